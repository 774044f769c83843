/*
 * Gathers the passport name, birth date, email, password and description needed to open a PayPal
 * account, and sends them only after the email check passes and the page's agreement is accepted.
 * submitAccount builds a PaypalOpenBean from the fields, copies parts of it into a new
 * PayMethodGeneralBean and passes that to PaymentApi.openPaypalAccount with this activity as the
 * CalcListener. onSuccess adds the reply's figures to the same general bean and opens
 * ConfirmActivity with it under "general". The agreement flag is a boolean preference keyed by
 * pageKey, and submitRequested decides whether accepting it resumes the submit.
 */
package ir.drarovex.app.Activity.Services.PayPal;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.Activity.ConfirmActivity;
import ir.drarovex.app.Activity.SupportActivity;
import ir.drarovex.app.Custom.CiDate;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.PaypalOpenBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.CalcListener;

import java.io.File;

public class CreateAccountPayPalActivity extends AppCompatActivity implements CalcListener {
    CiText passportText, emailText, descriptionText, passwordText;
    CiDate birthDateView;
    CiToolBar toolBar;
    /**
     * Filled from the "pageKey" extra; it keys the title, the agreement text and the stored
     * agreement flag. It becomes null if extras exist but lack that key.
     */
    String pageKey = "";
    MaterialDialog progressDialog;
    private File pendingFile = null;
    /**
     * Shared by submitAccount, which creates it, and onSuccess, which completes it before sending
     * it on. It stays null until a submit gets past the agreement check.
     */
    private PayMethodGeneralBean payMethodBean;
    /**
     * True when the agreement dialog came from submitAccount, so agreeing sends the account
     * request; the toolbar action sets it false.
     */
    boolean submitRequested = false;

    private void submitAccount() {
        // Set first, so an agreement dialog opened by the check below knows to resume this submit
        // once accepted.
        submitRequested = true;
        // Email is the only field validated. An empty or invalid address shakes the field, reddens
        // its title and stops the submit, while a valid one restores the title colour.
        if (emailText.getContent().isEmpty() || !G.isValidEmail(emailText.getContent())) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(emailText);
            emailText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_EmailInput));
            return;
        } else {
            emailText.setTitleColor(G.getColorCompat(R.color.ci_title));
        }

        // the agreement has to be accepted before the request is sent
        if (!G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            showAgreementDialog();
            return;
        }

        // Shown only once the checks pass. Only onSuccess or onError dismiss it.
        progressDialog.show();

        String fullName = passportText.getContent();
        // The calendar from the date view is turned into a string by Utils.formatDate.
        String birthDate = Utils.formatDate(birthDateView.getCalendar());
        String email = emailText.getContent();
        String password = this.passwordText.getContent();
        String description = descriptionText.getContent();
        // Always empty on this screen.
        String epinCode = "";

        PaypalOpenBean bean = new PaypalOpenBean(epinCode, birthDate, description, fullName, email, password, pendingFile);

        // Built fresh for each submit. onSuccess fills in description, code and fee on
        // this same instance, so it must stay in place until the reply arrives.
        payMethodBean = new PayMethodGeneralBean();
        // Service type 4 marks the account-opening request, where the charge screen sends 2. The
        // logoUrl field carries the fixed string "IRT" rather than an email.
        payMethodBean.setServiceType(4);
        payMethodBean.setLogoUrl("IRT");
        // These fields are copied from the PaypalOpenBean's getters, not from the form strings
        // directly.
        payMethodBean.setImage(bean.getImage());
        payMethodBean.setColor(bean.getColor());
        payMethodBean.setWebsite(bean.getWebsite());
        payMethodBean.setCategory(bean.getCategory());
        payMethodBean.setCallbackUrl(bean.getCallbackUrl());
        payMethodBean.setMerchantId(bean.getMerchantId());

        // The reply arrives through onSuccess or onError on this activity.
        PaymentApi.getInstance().openPaypalAccount(this, payMethodBean, null);
    }

    /**
     * Binds the views by id; it must follow setContentView, or every lookup finds nothing.
     */
    private void initViews() {
        toolBar = (CiToolBar) findViewById(R.id.CreateAccountPayPal_CiToolBar);
        passportText = (CiText) findViewById(R.id.CreateAccountPayPal_ciPassport);
        birthDateView = (CiDate) findViewById(R.id.CreateAccountPayPal_ciBirthDate);
        emailText = (CiText) findViewById(R.id.CreateAccountPayPal_ciEmail);
        passwordText = (CiText) findViewById(R.id.CreateAccountPayPal_ciPassword);
        descriptionText = (CiText) findViewById(R.id.CreateAccountPayPal_ciDescription);

        // Uses G.currentActivity, so onCreate has to set that field before initViews runs.
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();
    }

    /**
     * Creates a fresh dialog on each call. Agree saves true, shows the info icon and calls
     * submitAccount again if submitRequested is set. Disagree saves false and shows the error
     * icon. Support opens SupportActivity.
     */
    private void showAgreementDialog() {
        new MaterialDialog.Builder(G.currentActivity)
                .title(R.string.Agreement_Title)
                .content(G.getAgreementText(pageKey))
                .positiveText(R.string.Agreement_Agree)
                .negativeText(R.string.Agreement_Disagree)
                .neutralText(R.string.Agreement_Support)
                .positiveColorRes(R.color.GREEN_DD_GREENSEA)
                .negativeColorRes(R.color.GRAY_DD_ASBESTOS)
                .neutralColorRes(R.color.BLUE_LD_BELIZEHOLE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        G.setBooleanPref(G.getAgreementKey(pageKey), true);
                        toolBar.setAction1Icon(R.drawable.ic_info_outline,
                                R.color.YELLOW_LL_SUNFLOWER);
                        if (submitRequested)
                            submitAccount();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        G.setBooleanPref(G.getAgreementKey(pageKey), false);
                        toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        G.currentActivity.startActivity(new Intent(G.currentActivity, SupportActivity.class));
                    }
                })
                .show();
    }

    @Override
    public void onSuccess(final CalculateAmountResponseBean calc) {
        // Moves the dialog dismissal and activity start onto the UI thread, whichever thread
        // PaymentApi replies on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Only status 0 leads to confirmation; any other status shows the reply's message
                // and leaves the form as it was.
                if (calc.getStatus() == 0) {
                    Bundle bundle = new Bundle();
                    // Fills the bean from the reply: amount into sortOrder, totalAmount into
                    // limit, wage into id, along with description, code and fee.
                    payMethodBean.setDescription(calc.getDescription());
                    payMethodBean.setSortOrder(calc.getAmount());
                    payMethodBean.setLimit(calc.getTotalAmount());
                    payMethodBean.setId(calc.getWage());
                    payMethodBean.setCode(calc.getCode());
                    payMethodBean.setFee(calc.getFee());
                    bundle.putParcelable("general", payMethodBean);

                    Intent intent = new Intent(G.currentActivity, ConfirmActivity.class);
                    intent.putExtras(bundle);
                    // Opened for result with request code 1000.
                    startActivityForResult(intent, 1000);

                } else {
                    G.showMessage(calc.getMessage());
                }
            }
        });
    }


    @Override
    public void onError(final int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Only 401 and 500 are turned into messages; other codes dismiss the progress
                // dialog without a message.
                switch (error) {
                    case 401:
                        G.showMessage(getString(R.string.error_unauth));
                        break;
                    case 500:
                        G.showMessage(getString(R.string.error_internet));
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_pay_pal);
        // Must precede initViews, whose progress dialog is built with G.currentActivity.
        G.currentActivity = this;
        initViews();

        // pageKey is read here, before the title and the agreement state below depend on it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageKey = extras.getString("pageKey");
        }

        toolBar.setTitleText(G.getPageTitle(pageKey));
        // This warning icon is replaced at the end of onCreate by the info or error icon for the
        // stored agreement.
        toolBar.setAction1Icon(R.drawable.ic_warning, R.color.YELLOW_LL_SUNFLOWER);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // Reset so that agreeing from the toolbar stores consent without sending the
                // account request.
                submitRequested = false;
                showAgreementDialog();
            }
        });

        passportText.setTitleText("نام گذرنامه");
        passportText.setContentHint("First name & Last name");

        birthDateView.setTitleText("تاریخ تولد");

        emailText.setTitleText("پست الکترونیک");
        emailText.enableEmail();

        passwordText.setTitleText("رمز عبور");
        passwordText.setContentHint("xxxxxxxx");
        // The password field is set up for password entry and shows its clear control.
        passwordText.enablePassword();
        passwordText.showClear();

        descriptionText.setTitleText("توضیحات");
        descriptionText.setContentHint("درج توضیحات...");
        descriptionText.setInformation("اگر برای ثبت سفارش خود نیاز به درج اطلاعات و یا توضیحات خاصی دارید، در این کادر میتوانید آنها را درج کنید.");


        // Each tap goes through submitAccount, which marks submitRequested before checking.
        findViewById(R.id.CreateAccountPayPal_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccount();
            }
        });

        // Shows info when the agreement is already stored as accepted and error otherwise,
        // overriding the earlier warning icon.
        if (G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            toolBar.setAction1Icon(R.drawable.ic_info_outline,
                    R.color.YELLOW_LL_SUNFLOWER);
        } else {
            toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores G.currentActivity when this screen comes back, since the agreement dialog, the
        // support intent and the ConfirmActivity intent are all built from it.
        G.currentActivity = this;
    }
}
