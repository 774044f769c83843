/*
 * Collects the amount, currency, PayPal email and description for a PayPal charge, checks them,
 * and requires the page's agreement before anything is sent. submitCharge validates the input and
 * builds a PaypalChargeBean. It copies that bean's values into a PayMethodGeneralBean and hands it
 * to PaymentApi.chargePaypal, with this activity as the CalcListener. onSuccess completes the same
 * PayMethodGeneralBean with the reply's figures and opens ConfirmActivity with it under the key
 * "general"; onError only shows a message. Acceptance is kept in a boolean preference keyed by
 * pageKey, and chargeRequested tells the agreement dialog whether agreeing should resume a submit.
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
import ir.drarovex.app.Custom.CiCurrency;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.PaypalChargeBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.CalcListener;

import java.io.File;

public class ChargeAccountPayPalActivity extends AppCompatActivity implements CalcListener {
    CiCurrency currencyView;
    CiText moneyText, emailText, descriptionText;
    CiToolBar toolBar;
    /**
     * Taken from the "pageKey" extra, it selects the page title, the agreement text and the
     * agreement preference key. It stays empty when there are no extras, and Bundle.getString
     * makes it null when extras exist without that key.
     */
    String pageKey = "";
    MaterialDialog progressDialog;
    private File pendingFile = null;
    /**
     * Created in submitCharge and completed in onSuccess, which parcels it to ConfirmActivity. It
     * is null until a submit first passes all checks.
     */
    private PayMethodGeneralBean payMethodBean;
    /**
     * True when the agreement dialog was reached from submitCharge, so pressing agree re-runs the
     * submit; the toolbar action clears it, so agreeing from there only stores the choice.
     */
    boolean chargeRequested = false;

    private void submitCharge() {
        // Set before any check, so if the agreement check below opens the dialog, accepting it
        // resumes this submit.
        chargeRequested = true;
        // Integer.parseInt throws NumberFormatException for empty or non-integer content such as
        // "12.5". Only an exact zero is rejected here: "0" stops the submit while "5" goes on.
        if (Integer.parseInt(moneyText.getContent()) == 0) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(moneyText);
            moneyText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_MoneyIsLow));
            return;
        } else {
            moneyText.setTitleColor(G.getColorCompat(R.color.ci_title));
        }

        // Each failing field shakes, turns its title red and returns, so one tap flags only the
        // first failing field; a field that passes gets its normal title colour back.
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

        // Shown only after all checks pass. Only onSuccess or onError dismiss it.
        progressDialog.show();

        // Later parsed with Double.parseDouble for the bean, so "25" becomes 25.0.
        String amount = moneyText.getContent();
        String description = this.descriptionText.getContent();
        // The code chosen in the currency view goes through Utils.getCurrencyCode before it
        // reaches the bean.
        String currencyCode = Utils.getCurrencyCode(currencyView.getCurrencyCode());
        String paypalEmail = emailText.getContent();

        PaypalChargeBean bean = new PaypalChargeBean(Double.parseDouble(amount), description, currencyCode,
                paypalEmail, pendingFile);


        // A new bean is built on every submit. onSuccess later adds description, code and
        // fee to this same object before passing it on, so it must not be replaced while a request
        // is pending.
        payMethodBean = new PayMethodGeneralBean();
        // ConfirmActivity receives this object, so these pairings fix where each value travels.
        // The email goes in logoUrl, the description in callbackUrl and the amount in fee, though
        // onSuccess later overwrites fee with the server's fee. This screen sends service type 2;
        // the account-opening screen sends 4.
        payMethodBean.setServiceType(2);
        payMethodBean.setLogoUrl(bean.getEmail());
        payMethodBean.setWebsite(bean.getReference());
        payMethodBean.setFee(bean.getAmount());
        payMethodBean.setCallbackUrl(bean.getDescription());
        payMethodBean.setReceipt(bean.getReceipt());

        // The reply arrives through onSuccess or onError on this activity.
        PaymentApi.getInstance().chargePaypal(this, payMethodBean, null);
    }

    /**
     * Looks up every view by id, so it has to run after setContentView; otherwise findViewById
     * finds nothing.
     */
    private void initViews() {
        toolBar = (CiToolBar) findViewById(R.id.ChargeAccountPayPal_CiToolBar);
        currencyView = (CiCurrency) findViewById(R.id.ChargeAccountPayPal_ciCurrency);
        moneyText = (CiText) findViewById(R.id.ChargeAccountPayPal_ciMoney);
        emailText = (CiText) findViewById(R.id.ChargeAccountPayPal_ciEmail);
        descriptionText = (CiText) findViewById(R.id.ChargeAccountPayPal_ciDescription);

        // Built with G.currentActivity, so onCreate has to set that field to this activity before
        // calling initViews.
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
     * Builds and shows a new dialog on each call. Agree stores true, switches the toolbar icon to
     * info and resumes the charge if chargeRequested is set. Disagree stores false and shows the
     * error icon. Support opens SupportActivity.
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
                        if (chargeRequested)
                            submitCharge();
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
        // Dismissing the dialog and starting the next activity happen on the UI thread, whatever
        // thread PaymentApi calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Status 0 is the only path forward; any other status shows the server's message
                // and keeps the user on this screen with the form intact.
                if (calc.getStatus() == 0) {
                    Bundle bundle = new Bundle();
                    // The reply's figures go into the general bean as follows: amount into
                    // sortOrder, totalAmount into limit, wage into id, plus description, code and
                    // fee.
                    payMethodBean.setDescription(calc.getDescription());
                    payMethodBean.setSortOrder(calc.getAmount());
                    payMethodBean.setLimit(calc.getTotalAmount());
                    payMethodBean.setId(calc.getWage());
                    payMethodBean.setCode(calc.getCode());
                    payMethodBean.setFee(calc.getFee());
                    bundle.putParcelable("general", payMethodBean);

                    Intent intent = new Intent(G.currentActivity, ConfirmActivity.class);
                    intent.putExtras(bundle);
                    // Started for result with request code 1000.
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
                // Only 401 and 500 produce a message; any other code just dismisses the progress
                // dialog.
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
        setContentView(R.layout.activity_charge_account_pay_pal);
        // Must come before initViews, which builds its dialog with G.currentActivity.
        G.currentActivity = this;
        initViews();

        // Read after initViews but before anything below uses pageKey for the title, agreement
        // text or preference.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageKey = extras.getString("pageKey");
        }

        toolBar.setTitleText(G.getPageTitle(pageKey));
        toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // Cleared so that agreeing from the toolbar only records consent and does not send
                // a charge.
                chargeRequested = false;
                showAgreementDialog();
            }
        });

        currencyView.setTitleText("نوع ارز");
        currencyView.hideDesc();
        currencyView.setListener(new CiCurrency.OnCurrencySelectedListener() {
            @Override
            public void onCurrencySelected() {
                // The description shows the currency value times the entered integer amount. For
                // example, a value of 50000 and content "3" gives 150000, formatted and followed
                // by the currency label.
                int currencyValue = currencyView.getCurrencyValue();
                moneyText.setCurrency(currencyValue);
                moneyText.setDescText(G.formatNumber(currencyValue * Integer.parseInt(moneyText.getContent())) + " تومان");
            }
        });

        moneyText.setTitleText("میزان ارز");
        moneyText.setInputNumber(2);
        moneyText.setTheme(1);
        moneyText.hideDesc();

        emailText.setTitleText("پست الکترونیک پی پال");
        emailText.enableEmail();

        descriptionText.setTitleText("توضیحات");
        descriptionText.setContentHint("درج توضیحات...");
        descriptionText.setInformation("اگر برای ثبت سفارش خود نیاز به درج اطلاعات و یا توضیحات خاصی دارید، در این کادر میتوانید آنها را درج کنید.");


        // A tap runs submitCharge, which sets chargeRequested before its checks.
        findViewById(R.id.ChargeAccountPayPal_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCharge();
            }
        });

        // Overrides the icon set earlier in onCreate so that it matches the stored choice: info
        // when the agreement was accepted, error otherwise.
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
        // Resets G.currentActivity on every return to this screen, so the agreement dialog and
        // ConfirmActivity intent, both built from it, use this activity again.
        G.currentActivity = this;
    }
}
