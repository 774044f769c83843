/*
 * Collects an amount, a currency, the recipient's first and last name, a destination country and a
 * description, and sends a transfer order through PaymentApi.orderWesternUnion. submitForm
 * validates the fields, then checks the agreement flag stored in preferences under a key derived
 * from pageKey. If the flag is unset, the agreement dialog opens, and agreeing reruns submitForm
 * because submitted is true. The currency picker updates the amount field's converted display
 * whenever a currency is chosen. Results come back through onSuccess and onError, which switch to
 * the UI thread, dismiss the progress dialog and either open ConfirmActivity or show a message.
 */
package ir.drarovex.app.Activity.Services;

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
import ir.drarovex.app.Custom.CiSelect;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.callback.CalcListener;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.WUSendBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;

import java.io.File;


public class WesternActivity extends AppCompatActivity implements CalcListener {

    CiToolBar toolBar;
    CiText amountText, nameText, familyText, descriptionText;
    CiCurrency currencyView;
    /**
     * The chosen position indexes R.array.CountryCode, so CountryList and CountryCode must have
     * the same order and length.
     */
    CiSelect countrySelect;
    MaterialDialog progressDialog;
    /**
     * Set by each submit attempt and cleared by the toolbar action; the agreement dialog resumes
     * the order only when it is true.
     */
    boolean submitted = false;
    /**
     * Stays empty unless the intent carries a pageKey extra; it selects the title, the agreement
     * text and the agreement preference key.
     */
    String pageKey = "";
    private File imageFile = null;
    private PayMethodGeneralBean generalBean;


    /**
     * Validates amount, first name, last name, country and the description rule in that order,
     * stopping at the first failure. A passing field has its title color reset, so an older
     * highlight is cleared.
     */
    private void submitForm() {
        submitted = true;
        // Only a parsed value of exactly 0 is rejected here, e.g. "5" passes.
        if (Integer.parseInt(amountText.getContent()) == 0) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(amountText);
            amountText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_MoneyIsLow));
            return;
        }
        amountText.setTitleColor(G.getColorCompat(R.color.ci_title));

        if (nameText.getContent().isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(nameText);
            nameText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_EmptyInput));
            return;
        }
        nameText.setTitleColor(G.getColorCompat(R.color.ci_title));

        if (familyText.getContent().isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(familyText);
            familyText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_EmptyInput));
            return;
        }
        familyText.setTitleColor(G.getColorCompat(R.color.ci_title));

        if (countrySelect.getContent().equals(G.appContext.getString(R.string.CiSelectHint))) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(countrySelect);
            countrySelect.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_SelectItem));
            return;
        }
        countrySelect.setTitleColor(G.getColorCompat(R.color.ci_title));

        // transfers to the United States need the state and city in the description
        if (countrySelect.getContent().toLowerCase().equals("united states") && descriptionText.getContent().isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(descriptionText);
            descriptionText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage("ایالت و شهر مورد نظر را درج کنید.");
            return;
        }
        descriptionText.setTitleColor(G.getColorCompat(R.color.ci_title));
        //End of Validation!

        if (!G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            // Nothing is sent yet; because submitted is true, pressing Agree reruns the whole
            // validation and then sends.
            showAgreement();
            return;
        }
        // The country code is taken by position, e.g. the fourth country in the list picks the
        // fourth entry of R.array.CountryCode.
        String[] countryCodes = getResources().getStringArray(R.array.CountryCode);
        progressDialog.show();
        String amount = amountText.getContent();
        String description = descriptionText.getContent();
        // The picker's code goes through Utils.getCurrencyCode before it reaches the request bean.
        String currencyCode = Utils.getCurrencyCode(currencyView.getCurrencyCode());
        String countryCode = countryCodes[countrySelect.getContentPosition()];
        String first = nameText.getContent();
        String last = familyText.getContent();

        // The amount text is parsed as a double here. Only the values copied from this bean into
        // generalBean below reach PaymentApi.
        WUSendBean bean = new WUSendBean(Double.parseDouble(amount), description,
                currencyCode,
                countryCode, first, last, null);
        // Kept in a field so onSuccess can add the server's description and fee
        // before handing it to ConfirmActivity.
        generalBean = new PayMethodGeneralBean();
        generalBean.setServiceType(9);
        generalBean.setLogoUrl(bean.getLogoUrl());
        generalBean.setWebsite(bean.getWebsite());
        generalBean.setFee(bean.getFee());
        generalBean.setDescription(bean.getDescription());
        generalBean.setProvider(bean.getProvider());
        generalBean.setCode(bean.getCode());
        generalBean.setCurrency(bean.getCurrency());

        // Returns before any answer; onSuccess or onError closes the progress dialog.
        PaymentApi.getInstance().orderWesternUnion(this, generalBean, null);
    }

    /**
     * Builds a new dialog on each call. Agree stores true, shows the info icon and resumes a
     * pending submit. Disagree stores false and shows the error icon. The neutral button opens
     * SupportActivity and leaves the flag as it was.
     */
    private void showAgreement() {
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
                        toolBar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
                        if (submitted)
                            submitForm();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                G.setBooleanPref(G.getAgreementKey(pageKey), false);
                toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                G.currentActivity.startActivity(new Intent(G.currentActivity, SupportActivity.class));
            }
        })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_western);
        // Set before initViews, which builds the progress dialog on G.currentActivity.
        G.currentActivity = this;
        initViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageKey = extras.getString("pageKey");
        }
        toolBar.setTitleText(G.getPageTitle(pageKey));
        toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // A toolbar tap is not a submit attempt, so agreeing from it must not send an
                // order.
                submitted = false;
                showAgreement();
            }
        });

        currencyView.setTitleText("نوع ارز");
        currencyView
                .setListener(new CiCurrency.OnCurrencySelectedListener() {
                    @Override
                    public void onCurrencySelected() {
                        // Recomputes the converted total on each currency choice, e.g. a currency
                        // value of 50000 and an amount of 20 gives G.formatNumber(1000000)
                        // followed by the toman label.
                        int currencyValue = currencyView.getCurrencyValue();
                        amountText.setCurrency(currencyValue);
                        amountText.setDescText(G.formatNumber(currencyValue * Integer.parseInt(amountText.getContent())) + " تومان");
                    }
                });
        currencyView.disableOption(2);
        currencyView.hideDesc();

        amountText.setTitleText("میزان ارز");
        amountText.setInputNumber(2);
        amountText.setTheme(1);

        countrySelect.setTitleText("کشور");
        // The list order must match R.array.CountryCode, which submitForm indexes with the same
        // position.
        countrySelect.setList(R.array.CountryList);

        nameText.setTitleText("نام");
        nameText.setContentHint("نام دریافت كننده(لاتین)");
        nameText.setInformation("لطفاً نام درج شده در پاستورت دریافت كننده وجه را به صورت لاتین وارد کنید.");

        familyText.setTitleText("نام خانوادگی");
        familyText.setContentHint("نام خانوادگی دریافت كننده(لاتین)");
        familyText.setInformation("لطفاً نام خانوادگی درج شده در پاستورت دریافت كننده وجه را به صورت لاتین وارد کنید.");

        descriptionText.setTitleText("توضیحات");
        descriptionText.setContentHint("درج توضیحات...");
        descriptionText.setInformation("اگر برای ثبت سفارش خود نیاز به درج اطلاعات و یا توضیحات خاصی دارید، در این کادر میتوانید آنها را درج کنید.");


        findViewById(R.id.WU_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });


        // Replaces the default error icon with the info icon when the agreement is already stored.
        if (!G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        } else {
            toolBar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
        }
    }

    private void initViews() {
        toolBar = (CiToolBar) findViewById(R.id.WU_CiToolBar);
        currencyView = (CiCurrency) findViewById(R.id.WU_ciCurrency);
        amountText = (CiText) findViewById(R.id.WU_ciMoney);
        countrySelect = (CiSelect) findViewById(R.id.WU_ciSelect);
        nameText = (CiText) findViewById(R.id.WU_ciName);
        familyText = (CiText) findViewById(R.id.WU_ciFamily);
        descriptionText = (CiText) findViewById(R.id.WU_ciDescription);

        // Built once and reused for every submit; cancelable(false) keeps the user from closing
        // it.
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait).progress(true, 0).cancelable(false).progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).build();
    }

    /**
     * Status 0 writes the response's description, amount (into sortOrder), total amount (into
     * limit), wage (into id) and fee into generalBean and opens ConfirmActivity with it as
     * "general" under request code 1000. Unlike the visa order screen, the code copied from the
     * request bean is kept. Any other status shows the server's message.
     */
    @Override
    public void onSuccess(final CalculateAmountResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();
                if (response.getStatus() == 0) {
                    Bundle bundle = new Bundle();
                    generalBean.setDescription(response.getDescription());
                    generalBean.setSortOrder(response.getAmount());
                    generalBean.setLimit(response.getTotalAmount());
                    generalBean.setId(response.getWage());
                    generalBean.setFee(response.getFee());
                    bundle.putParcelable("general", generalBean);
                    Intent intent = new Intent(G.currentActivity, ConfirmActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                } else {
                    G.showMessage(response.getMessage());
                }
            }
        });

    }

    /**
     * Only 401 and 500 show a message; any other code just closes the progress dialog.
     */
    @Override
    public void onError(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();
                switch (code) {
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
    protected void onResume() {
        super.onResume();
        // Restores G.currentActivity after returning from ConfirmActivity or SupportActivity, so
        // dialogs built later attach to this screen.
        G.currentActivity = this;

    }
}
