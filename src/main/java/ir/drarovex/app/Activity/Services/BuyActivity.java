/*
 * Collects a purchase order for one payment service, chosen by the "pageKey" extra, and sends it
 * through PaymentApi. The order holds a currency, an amount, a product link, optional account
 * credentials, a flag for details from outside the country, and a description. submitPayment
 * checks the inputs and the stored agreement in a fixed order, then copies a service-specific bean
 * into a PayMethodGeneralBean held in payMethod. The result arrives through the CalcListener
 * methods, which dismiss the shared progress dialog and, on success, complete payMethod and pass
 * it on to ConfirmActivity. G.currentActivity must point at this activity before any dialog is
 * built.
 */
package ir.drarovex.app.Activity.Services;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.Activity.ConfirmActivity;
import ir.drarovex.app.Activity.SupportActivity;
import ir.drarovex.app.Custom.CiAccount;
import ir.drarovex.app.Custom.CiCurrency;
import ir.drarovex.app.Custom.CiSwitch;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.PaypalBuyBean;
import ir.drarovex.app.Tools.Model.PerfectMoneyBuyBean;
import ir.drarovex.app.Tools.Model.VisaBuyBean;
import ir.drarovex.app.Tools.Model.WebmoneyBuyBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.CalcListener;

/**
 * Passes itself to each PaymentApi buy call. onSuccess and onError push their work through
 * runOnUiThread, so they can run from a thread other than the UI thread.
 */
public class BuyActivity extends AppCompatActivity
        implements CalcListener {

    CiToolBar toolBar;
    CiCurrency currencyInput;
    CiText moneyInput;
    CiText linkInput;
    CiText descriptionInput;
    CiSwitch abroadSwitch;
    CiAccount accountInput;
    MaterialDialog progressDialog;
    /**
     * Read from the launching intent in onCreate. It selects the submit branch, the agreement text
     * and preference key, the toolbar title, and which inputs are shown or limited.
     */
    String pageKey = "";
    // Set once the user has tried to submit, so accepting the agreement resumes the submission
    boolean pendingCheck = false;
    /**
     * Filled in submitPayment and completed in onSuccess, so a calculation result is only
     * handled after a submit has built it.
     */
    private PayMethodGeneralBean payMethod;

    /**
     * Caches each custom input view once. Every later method reads the form through these fields,
     * so it must run after setContentView.
     */
    private void bindViews() {
        toolBar = (CiToolBar) findViewById(R.id.Buy_CiToolBar);
        currencyInput = (CiCurrency) findViewById(R.id.Buy_ciCurrency);
        moneyInput = (CiText) findViewById(R.id.Buy_ciMoney);
        linkInput = (CiText) findViewById(R.id.Buy_ciLink);
        abroadSwitch = (CiSwitch) findViewById(R.id.Buy_ciAbroad);
        accountInput = (CiAccount) findViewById(R.id.Buy_ciAccount);
        descriptionInput = (CiText) findViewById(R.id.Buy_ciDescription);
        // The dialog is built on G.currentActivity, so onCreate has to set it before calling this.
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
     * Shows the agreement for the current service. Every button click writes through G and updates
     * the toolbar icon, except Support, which leaves the stored choice as it is.
     */
    private void showAgreement() {
        new MaterialDialog.Builder(G.currentActivity).title(R.string.Agreement_Title)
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
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Stored under a per-service key, so agreeing to one service does not
                        // cover another. submitPayment and onCreate both read this key.
                        G.setBooleanPref(G.getAgreementKey(pageKey), true);
                        // The info icon marks the agreement as accepted. ic_error is used whenever
                        // it is not.
                        toolBar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
                        // pendingCheck is only set by submitPayment. Agreeing from the toolbar
                        // just records the choice; agreeing in the dialog a submit attempt
                        // opened sends the order straight away.
                        if (pendingCheck) {
                            submitPayment();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Stores false rather than clearing the key, so the next submit opens this
                        // dialog again instead of ordering.
                        G.setBooleanPref(G.getAgreementKey(pageKey), false);
                        toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Opens support without recording a choice. The dialog closes and the
                        // agreement stays as it was.
                        G.currentActivity.startActivity(new Intent(G.currentActivity, SupportActivity.class));
                    }
                }).show();
    }

    /**
     * Checks run in a fixed order: amount, then link, then account credentials, then agreement.
     * Only the first failing check is reported. A failure shakes the field, turns its title red
     * where that applies, shows a message and sends nothing. A passing field has its title colour
     * reset, so an earlier red mark clears once it is corrected.
     */
    private void submitPayment() {
        pendingCheck = true;
        // The amount is parsed as an integer. For example, "0" stops here with the low-amount
        // message, while "25" continues to the link check.
        if (Integer.parseInt(moneyInput.getContent()) == 0) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(moneyInput);
            moneyInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_MoneyIsLow));
        } else {
            moneyInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            if (linkInput.getContent().isEmpty() || !Patterns.WEB_URL.matcher(linkInput.getContent()).matches()) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(linkInput);
                linkInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                G.showMessage(G.appContext.getString(R.string.Error_LinkInput));
            } else {
                linkInput.setTitleColor(G.getColorCompat(R.color.ci_title));
                // Credentials are only required when the account switch is on. With it off, an
                // empty user and password still pass.
                if (accountInput.getValue() && (accountInput.getUser().isEmpty() || accountInput.getPass().isEmpty())) {
                    YoYo.with(Techniques.Shake).duration(1000).playOn(accountInput);
                    G.showMessage(G.appContext.getString(R.string.Error_EmptyInput));
                } else {
                    // The agreement for this service has to be accepted before ordering
                    if (!G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
                        // pendingCheck is already true here, so pressing Agree reruns
                        // submitPayment. That rerun repeats every check before ordering.
                        showAgreement();
                    } else {
                        // Stays visible until onSuccess or onError dismisses it.
                        progressDialog.show();
                        String money = moneyInput.getContent();
                        String link = linkInput.getContent();
                        String user = accountInput.getUser();
                        String pass = accountInput.getPass();
                        String description = descriptionInput.getContent();
                        boolean useAccount = accountInput.getValue();
                        boolean abroad = abroadSwitch.getValue();
                        // The code from the currency view is converted by Utils before it goes
                        // into the service bean.
                        String currency = Utils.getCurrencyCode(currencyInput.getCurrencyCode());
                        // Each branch builds the service's own bean from the same form values,
                        // copies its fields into a fresh payMethod, and calls the matching
                        // PaymentApi method. The switch has no default branch.
                        switch (pageKey) {
                            case "PayPal_BuyWith":
                                PaypalBuyBean paypalBuyBean = new PaypalBuyBean(Double.parseDouble(money), currency, description, link, user, pass, null, abroad, useAccount, "");
                                payMethod = new PayMethodGeneralBean();
                                // Each service sets its own type: 3 for PayPal, 7 for Visa and
                                // MasterCard, 6 for WebMoney and 11 for PerfectMoney.
                                payMethod.setServiceType(3);
                                payMethod.setLogoUrl(paypalBuyBean.getLogoUrl());
                                payMethod.setWebsite(paypalBuyBean.getWebsite());
                                payMethod.setLabel(paypalBuyBean.getLabel());
                                payMethod.setAccount(paypalBuyBean.getAccount());
                                payMethod.setMerchantId(paypalBuyBean.getMerchantId());
                                payMethod.setGatewayUrl(paypalBuyBean.getGatewayUrl());
                                payMethod.setDescription(paypalBuyBean.getDescription());
                                payMethod.setTitle(paypalBuyBean.getTitle());
                                // This second setDescription overwrites the first with getDetails.
                                // onSuccess later replaces the description again with the server's
                                // text.
                                payMethod.setDescription(paypalBuyBean.getDetails());
                                payMethod.setImage(paypalBuyBean.getImage());
                                // The fee holds the amount as typed. For example, "25" is stored
                                // as 25.0.
                                payMethod.setFee(Double.parseDouble(money));
                                // Secure carries the use-account switch and featured carries the
                                // abroad switch. The abroad value is only passed for PayPal, the
                                // one service whose abroad switch stays visible.
                                payMethod.setSecure(useAccount);
                                payMethod.setFeatured(abroad);
                                PaymentApi.getInstance().buyPaypal(this, payMethod, null);
                                break;
                            // Unlike PayPal, the Visa bean takes no abroad argument and no title
                            // is copied.
                            case "Visa_BuyWith":
                                VisaBuyBean visaBean = new VisaBuyBean(Double.parseDouble(money), currency, description, link, user, pass, null, useAccount, "");
                                payMethod = new PayMethodGeneralBean();
                                payMethod.setServiceType(7);
                                payMethod.setLogoUrl(visaBean.getLogoUrl());
                                payMethod.setWebsite(visaBean.getWebsite());
                                payMethod.setLabel(visaBean.getLabel());
                                payMethod.setAccount(visaBean.getAccount());
                                payMethod.setMerchantId(visaBean.getMerchantId());
                                payMethod.setGatewayUrl(visaBean.getGatewayUrl());
                                payMethod.setDescription(visaBean.getDescription());
                                payMethod.setDescription(visaBean.getDetails());
                                payMethod.setImage(visaBean.getImage());
                                payMethod.setFee(Double.parseDouble(money));
                                payMethod.setSecure(useAccount);
                                PaymentApi.getInstance().buyVisa(this, payMethod, null);
                                break;

                            // Builds the same VisaBuyBean, service type and buyVisa call as the
                            // Visa branch. Only the case label differs.
                            case "MasterCard_BuyWith":
                                VisaBuyBean masterBean = new VisaBuyBean(Double.parseDouble(money), currency, description, link, user, pass, null, useAccount, "");
                                payMethod = new PayMethodGeneralBean();
                                payMethod.setServiceType(7);
                                payMethod.setLogoUrl(masterBean.getLogoUrl());
                                payMethod.setWebsite(masterBean.getWebsite());
                                payMethod.setLabel(masterBean.getLabel());
                                payMethod.setAccount(masterBean.getAccount());
                                payMethod.setMerchantId(masterBean.getMerchantId());
                                payMethod.setGatewayUrl(masterBean.getGatewayUrl());
                                payMethod.setDescription(masterBean.getDescription());
                                payMethod.setDescription(masterBean.getDetails());
                                payMethod.setImage(masterBean.getImage());
                                payMethod.setFee(Double.parseDouble(money));
                                payMethod.setSecure(useAccount);
                                PaymentApi.getInstance().buyVisa(this, payMethod, null);
                                break;
                            // The WebMoney and PerfectMoney branches copy no image and take no
                            // abroad flag.
                            case "WebMoney_BuyWith":
                                WebmoneyBuyBean webmoneyBuyBean = new WebmoneyBuyBean(Double.parseDouble(money), currency, description, link, user, pass,null, useAccount);
                                payMethod = new PayMethodGeneralBean();
                                payMethod.setServiceType(6);
                                payMethod.setLogoUrl(webmoneyBuyBean.getLogoUrl());
                                payMethod.setWebsite(webmoneyBuyBean.getWebsite());
                                payMethod.setLabel(webmoneyBuyBean.getLabel());
                                payMethod.setAccount(webmoneyBuyBean.getAccount());
                                payMethod.setMerchantId(webmoneyBuyBean.getMerchantId());
                                payMethod.setGatewayUrl(webmoneyBuyBean.getGatewayUrl());
                                payMethod.setDescription(webmoneyBuyBean.getDescription());
                                payMethod.setDescription(webmoneyBuyBean.getDetails());
                                payMethod.setFee(Double.parseDouble(money));
                                payMethod.setSecure(useAccount);
                                PaymentApi.getInstance().buyWebmoney(this, payMethod, null);
                                break;
                            case "PerfectMoney_BuyWith":
                                PerfectMoneyBuyBean perfectMoneyBuyBean = new PerfectMoneyBuyBean(Double.parseDouble(money), currency, description, link, user, pass,null, useAccount);
                                payMethod = new PayMethodGeneralBean();
                                payMethod.setServiceType(11);
                                payMethod.setLogoUrl(perfectMoneyBuyBean.getLogoUrl());
                                payMethod.setWebsite(perfectMoneyBuyBean.getWebsite());
                                payMethod.setLabel(perfectMoneyBuyBean.getLabel());
                                payMethod.setAccount(perfectMoneyBuyBean.getAccount());
                                payMethod.setMerchantId(perfectMoneyBuyBean.getMerchantId());
                                payMethod.setGatewayUrl(perfectMoneyBuyBean.getGatewayUrl());
                                payMethod.setDescription(perfectMoneyBuyBean.getDescription());
                                payMethod.setDescription(perfectMoneyBuyBean.getDetails());
                                payMethod.setFee(Double.parseDouble(money));
                                payMethod.setSecure(useAccount);
                                PaymentApi.getInstance().buyPerfectMoney(this, payMethod, null);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A status of 0 is the only case that moves on to confirmation. Any other status shows the
     * response's own message and leaves the form as it is.
     */
    @Override
    public void onSuccess(final CalculateAmountResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the status check, so the dialog closes on both outcomes.
                progressDialog.dismiss();
                if (response.getStatus() == 0) {
                    Bundle bundle = new Bundle();
                    // Response values are copied into the same payMethod built by submitPayment:
                    // amount to sortOrder, total amount to limit and wage to id. ConfirmActivity
                    // reads them back under those field names.
                    payMethod.setDescription(response.getDescription());
                    payMethod.setSortOrder(response.getAmount());
                    payMethod.setLimit(response.getTotalAmount());
                    payMethod.setId(response.getWage());
                    payMethod.setCode(response.getCode());
                    payMethod.setLabel(response.getLabel());
                    // Sent as the Parcelable "general" and started with request code 1000.
                    bundle.putParcelable("general", payMethod);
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
     * Only 401 and 500 show a message. Any other code just closes the progress dialog, and the
     * user can press Check again.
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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        // Set before bindViews because the progress dialog is built on G.currentActivity. onResume
        // sets it again after returning from another screen.
        G.currentActivity = this;
        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageKey = extras.getString("pageKey");
            // The abroad switch is hidden for every service except PayPal, matching the only
            // branch that passes its value on.
            if (!pageKey.equals("PayPal_BuyWith")) {
                abroadSwitch.setVisibility(View.GONE);
            }
        }

        toolBar.setTitleText(G.getPageTitle(pageKey));
        toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // Clearing pendingCheck makes agreeing from the toolbar only record the choice. It
                // does not send an order.
                pendingCheck = false;
                showAgreement();
            }
        });
        currencyInput.setTitleText("نوع ارز");
        currencyInput.setListener(new CiCurrency.OnCurrencySelectedListener() {
            @Override
            public void onCurrencySelected() {
                // Shows the amount converted at the selected currency's value, as the formatted
                // product followed by the unit suffix. For example, a value of 50000 and an amount
                // of 2 show 100000.
                int currencyValue = currencyInput.getCurrencyValue();
                moneyInput.setCurrency(currencyValue);
                moneyInput.setDescText(G.formatNumber(currencyValue * Integer.parseInt(moneyInput.getContent())) + " تومان");
            }
        });
        currencyInput.hideDesc();

        if (pageKey.equals("WebMoney_BuyWith")
                || pageKey.equals("PerfectMoney_BuyWith")) {
            // These two currency options cannot be chosen for WebMoney and PerfectMoney.
            currencyInput.disableOption(1);
            currencyInput.disableOption(2);
        }

        moneyInput.setTitleText("میزان ارز");
        moneyInput.setInputNumber(2);
        moneyInput.setTheme(1);
        moneyInput.hideDesc();

        linkInput.setTitleText("آدرس خرید محصول");
        linkInput.setContentHint("http://www.example.com/product");
        linkInput.setInformation("برای خرید، آدرس اینترنتی محصول یا سرویس مورد نظر خود را در این کادر درج کنید.");

        abroadSwitch.setTitleText("مشخصات خارج کشور");
        abroadSwitch.setInformation("آیا برای پرداخت، نیاز به ساخت اكانت با مشخصات خارج كشور دارید؟");

        accountInput.setTitleText("حساب کاربر");
        accountInput.setInformation("آیا برای پرداخت، باید به حساب کاربری شما وارد شویم؟");

        descriptionInput.setTitleText("توضیحات");
        descriptionInput.setContentHint("درج توضیحات...");
        descriptionInput.setInformation("اگر برای ثبت سفارش خود نیاز به درج اطلاعات و یا توضیحات خاصی دارید، در این کادر میتوانید آنها را درج کنید.");

        // The Check button is the only place on the form that starts submitPayment. The other
        // caller is the agreement dialog.
        findViewById(R.id.Buy_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });
        // Replaces the default icon set above with one that reflects the stored agreement for this
        // service.
        if (G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            toolBar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
        } else {
            toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores G.currentActivity after another screen has taken it, so agreement dialogs and
        // intents built later use this activity.
        G.currentActivity = this;
    }

}
