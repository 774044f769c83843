/*
 * Collects the details for charging a payment method chosen by the "pageKey" extra, then sends
 * them to the server and opens the confirmation screen on success. Card keys show card number and
 * holder fields, and every other key shows a wallet field instead. submitPayment validates the
 * visible fields and requires the agreement stored for this method key, showing the agreement
 * dialog if it is missing. It then builds a PayMethodGeneralBean and passes it to PaymentApi, with
 * this activity as the CalcListener. onSuccess completes the same bean with the server figures and
 * sends it to ConfirmActivity, while onError only reports. submitPending ties the submit button,
 * the toolbar action and the agreement dialog together.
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
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.PerfectMoneyChargeBean;
import ir.drarovex.app.Tools.Model.VisaChargeBean;
import ir.drarovex.app.Tools.Model.WebmoneyChargeBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.CalcListener;

public class ChargeActivity extends AppCompatActivity implements CalcListener
{
    CiToolBar toolbar;
    CiCurrency currencyView;
    CiText moneyText, walletText, descriptionText, cardNumberText, cardNameText;

    /**
     * Built once in bindViews and reused on every submit; it is shown only after validation and
     * the agreement check pass, and both server callbacks dismiss it.
     */
    MaterialDialog progressDialog;

    /**
     * Stays empty when no extras arrive; besides choosing the branch in submitPayment, it keys the
     * page title, the stored agreement flag and the agreement text.
     */
    String payMethodKey = "";
    /**
     * Replaced on each submit in submitPayment and completed in onSuccess, so it must be non-null
     * before a server callback reads it.
     */
    PayMethodGeneralBean payMethod;
    /**
     * onCreate sets at most one of hasCardNumber and hasWallet, and that flag picks which fields
     * submitPayment checks; submitPending tells the agreement dialog whether accepting should
     * resume a submit.
     */
    boolean hasCardNumber = false, hasWallet = false,submitPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        // G.currentActivity must be set before bindViews(), because the progress dialog is built
        // there with G.currentActivity as its context.
        G.currentActivity = this;

        bindViews();

        //Read Extra from intent
        Bundle bundle = getIntent().getExtras();
        // Without extras both flags stay false and no field is hidden, so submitPayment checks
        // only the amount and the agreement.
        if (bundle != null)
        {
            payMethodKey = bundle.getString("pageKey");

            // Only these two exact keys count as card methods; any other key, including an unknown
            // one, takes the wallet branch and disables currency options 1 and 2.
            if (payMethodKey.equals("MasterCard_ChargeCard") || payMethodKey.equals("Visa_ChargeCard"))
            {
                currencyView.disableOption(2);
                walletText.setVisibility(View.GONE);
                hasCardNumber = true;
            }
            else
            {
                currencyView.disableOption(1);
                currencyView.disableOption(2);
                cardNumberText.setVisibility(View.GONE);
                cardNameText.setVisibility(View.GONE);
                hasWallet = true;
            }
        }

        /*
         *   Setup ToolBar Page
         * ---------------------
         */
        toolbar.setTitleText(G.getPageTitle(payMethodKey));

        //Set Click Listener for Action Button 1

        toolbar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        toolbar.setListenerAction1(new CiToolBar.ActionListener()
        {
            @Override
            public void onActionClick()
            {
                submitPending = false;
                // Opens the same dialog used by submit, so the user can review, accept or decline
                // at any time; declining here clears the stored acceptance.
                showAgreementDialog();
            }
        });

        /*
         *   Setup Currency View
         * ---------------------
         */
        currencyView.setTitleText("نوع ارز");
        currencyView.setListener(new CiCurrency.OnCurrencySelectedListener()
        {
            @Override
            public void onCurrencySelected()
            {
                // Recomputes the toman line from the current amount each time the currency
                // changes; for example a currency value of 50000 with content "3" shows 150000,
                // formatted by G.formatNumber, followed by the toman label.
                int currency = currencyView.getCurrencyValue();
                moneyText.setCurrency(currency);
                moneyText.setDescText(G.formatNumber(currency * Integer.parseInt(moneyText.getContent())) + " تومان");
            }
        });
        currencyView.hideDesc();


        /*
         *   Setup Money CiText
         * ---------------------
         */
        moneyText.setTitleText("میزان ارز");
        moneyText.setInputNumber(2);
        moneyText.setTheme(1);
        moneyText.hideDesc();


        /*
         *  Setup Wallet CiText
         * ---------------------
         */
        walletText.setTitleText("کیف پول");
        walletText.setContentHint("xxxxxxxxxxxxx");

        /*
         *   Setup Card Number
         * ---------------------
         */
          cardNumberText.setTitleText("شماره کارت");
          cardNumberText.setContentHint("xxxx - xxxx - xxxx - xxxx");
          cardNumberText.enableNumberInput();
          cardNumberText.enableCardMode();

        /*
         *   Setup Card Holder
         * ---------------------
         */
        cardNameText.setTitleText("نام صاحب کارت");
        cardNameText.setContentHint("First name & Last name");
        cardNameText.setInformation("لطفاً نام هک شده بروی کارت را، به صورت لاتین وارد کنید.");


        /*
         *   Setup Description
         * ---------------------
         */
        descriptionText.setTitleText("توضیحات");
        descriptionText.setContentHint("درج توضیحات...");
        descriptionText.setInformation("اگر برای ثبت سفارش خود نیاز به درج اطلاعات و یا توضیحات خاصی دارید، در این کادر میتوانید آنها را درج کنید.");


        // Setup Submit Button
        findViewById(R.id.Charge_btnCheck).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitPayment();
            }
        });


        //Show on the toolbar icon whether the user has already accepted the agreement.
        if (G.getBooleanPref(G.getAgreementKey(payMethodKey), false))
        {
            toolbar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
        }
        else
        {
            toolbar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Restores G.currentActivity when this screen comes back to the front, so dialogs and
        // intents built on G.currentActivity belong to this screen again.
        G.currentActivity = this;
    }

    // Submit payment section
    private void submitPayment()
    {
        // Set before validation so that accepting the agreement dialog calls submitPayment()
        // again. The toolbar action clears it, so accepting from there only records the choice.
        submitPending = true;

        // Validate Money Input
        if (Integer.parseInt(moneyText.getContent()) == 0)
        {
            // Alert to input money
            YoYo.with(Techniques.Shake).duration(1000).playOn(moneyText);
            // A failing field turns its title red, and each check resets its title to ci_title
            // once it passes, so a corrected field loses the red on the next submit.
            moneyText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));

            G.showMessage(G.currentActivity.getString(R.string.Error_MoneyIsLow));
            return;
        }
        else
        {
            moneyText.setTitleColor(G.getColorCompat(R.color.ci_title));
        }

        // Validate user input
        if (hasCardNumber)
        {
            // Empty and short numbers are told apart so each gets its own message; only the length
            // is tested, and content below 16 characters is refused.
            if (cardNumberText.getContent().isEmpty())
            {
                // Alert to input card number
                YoYo.with(Techniques.Shake).duration(1000).playOn(cardNumberText);
                cardNumberText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));

                G.showMessage(G.currentActivity.getString(R.string.Error_EmptyInput));
                return;
            }
            else if (cardNumberText.getContent().length() < 16)
            {
                // Alert to input card number
                YoYo.with(Techniques.Shake).duration(1000).playOn(cardNumberText);
                cardNumberText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));

                G.showMessage(G.currentActivity.getString(R.string.Error_InputCard));
                return;
            }
            else
            {
                cardNumberText.setTitleColor(G.getColorCompat(R.color.ci_title));
            }


            // The holder name is checked only for being non-empty, with no format test on the
            // Latin letters the hint asks for.
            if (cardNameText.getContent().isEmpty())
            {
                // Alert to input card name
                YoYo.with(Techniques.Shake).duration(1000).playOn(cardNameText);
                cardNameText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));

                G.showMessage(G.currentActivity.getString(R.string.Error_EmptyInput));
                return;
            }
            else
            {
                cardNameText.setTitleColor(G.getColorCompat(R.color.ci_title));
            }
        }

        if (hasWallet)
        {
            // The wallet is checked only for being non-empty; its content is passed on as entered.
            if (walletText.getContent().isEmpty())
            {
                // Alert to input wallet
                YoYo.with(Techniques.Shake).duration(1000).playOn(walletText);
                walletText.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));

                G.showMessage(G.currentActivity.getString(R.string.Error_EmptyInput));
                return;
            }else
            {
                walletText.setTitleColor(G.getColorCompat(R.color.ci_title));
            }
        }


        // Check agreement
        if (!G.getBooleanPref(G.getAgreementKey(payMethodKey), false))
        {
            // All input validated, but the agreement must be accepted first
            showAgreementDialog();
            // Returning here leaves submitPending true, so accepting the dialog reruns
            // submitPayment from the top and validates every field again before sending.
            return;
        }

        // Shown only once all checks pass. It cannot be cancelled, so it closes only in
        // onSuccess or onError.
        progressDialog.show();

        // The amount comes from the same content that passed the zero check above, and the
        // description is optional, so it is sent even when empty.
        double money         = Double.parseDouble(moneyText.getContent());
        String description   = descriptionText.getContent();
        // The code from the currency view goes through Utils.getCurrencyCode before it is put into
        // the charge bean.
        String currency      = Utils.getCurrencyCode(currencyView.getCurrencyCode());
        String cardNum       = cardNumberText.getContent();
        String cardName      = cardNameText.getContent();
        String wallet        = walletText.getContent();


        // payMethod is rebuilt on each submit. The callbacks change whichever instance was built
        // last.
        // The charge beans take description, currency, wallet and card in other slots than their
        // names say, so each value is read back from the slot it was built into.
        switch (payMethodKey)
        {
            case "WebMoney_Charge":
                WebmoneyChargeBean chargeNetBean = new WebmoneyChargeBean(money, description, currency, wallet, null);

                payMethod = new PayMethodGeneralBean();
                // Each wallet key sets its own service type, 5 here and 10 for PerfectMoney, and
                // the wallet string ends up in the website slot.
                payMethod.setServiceType(5);
                payMethod.setLogoUrl(chargeNetBean.getName());
                payMethod.setFee(chargeNetBean.getAmount());
                payMethod.setHint(chargeNetBean.getDescription());
                payMethod.setWebsite(chargeNetBean.getAccount());
                // Passing this as the listener routes the result to onSuccess or
                // onError.
                PaymentApi.getInstance().chargeWebmoney(this,payMethod,null);
                break;
            case "PerfectMoney_Charge":
                PerfectMoneyChargeBean perfectChargeNetBean = new PerfectMoneyChargeBean(money, description, currency, wallet, null);

                payMethod = new PayMethodGeneralBean();
                payMethod.setServiceType(10);
                payMethod.setLogoUrl(perfectChargeNetBean.getEmail());
                payMethod.setFee(perfectChargeNetBean.getAmount());
                payMethod.setHint(perfectChargeNetBean.getDescription());
                payMethod.setWebsite(perfectChargeNetBean.getReference());
                PaymentApi.getInstance().chargePerfectMoney(this,payMethod,null);

                break;

            // Both card keys use VisaChargeBean, method type 8 and chargeVisa. The wallet
            // cases set a wallet and no card fields.
            case "Visa_ChargeCard":
                // The holder name lands in the logo URL slot and the card number in the website
                // slot, while the email and bank code slots take whatever the bean holds in those
                // positions.
                VisaChargeBean visaChargeBean = new VisaChargeBean(description, money, currency, cardNum, cardName, null);

                payMethod = new PayMethodGeneralBean();
                payMethod.setServiceType(8);
                payMethod.setLogoUrl(visaChargeBean.getHolderName());
                payMethod.setFee(visaChargeBean.getAmount());
                payMethod.setWebsite(visaChargeBean.getCardNumber());
                payMethod.setProvider(visaChargeBean.getEmail());
                payMethod.setSubtitle(visaChargeBean.getBankCode());
                PaymentApi.getInstance().chargeVisa(this,payMethod,null);

                break;

            case "MasterCard_ChargeCard":
                VisaChargeBean masterChargeBean = new VisaChargeBean(description, money, currency, cardNum, cardName, null);
                payMethod = new PayMethodGeneralBean();
                payMethod.setServiceType(8);
                payMethod.setLogoUrl(masterChargeBean.getHolderName());
                payMethod.setFee(masterChargeBean.getAmount());
                payMethod.setWebsite(masterChargeBean.getCardNumber());
                payMethod.setProvider(masterChargeBean.getEmail());
                payMethod.setSubtitle(masterChargeBean.getBankCode());
                PaymentApi.getInstance().chargeVisa(this,payMethod,null);

                break;

        }

    }

    /**
     * Builds a new dialog on each call, using G.currentActivity as context and text chosen by
     * payMethodKey. Agree stores true under this method's agreement key, Disagree stores false,
     * and Support opens SupportActivity without changing the flag. Either choice also updates the
     * toolbar icon to match.
     */
    private void showAgreementDialog()
    {
        new MaterialDialog.Builder(G.currentActivity)
                .title(R.string.Agreement_Title)
                .content(G.getAgreementText(payMethodKey))
                .positiveText(R.string.Agreement_Agree)
                .negativeText(R.string.Agreement_Disagree)
                .neutralText(R.string.Agreement_Support)
                .positiveColorRes(R.color.GREEN_DD_GREENSEA)
                .negativeColorRes(R.color.GRAY_DD_ASBESTOS)
                .neutralColorRes(R.color.BLUE_LD_BELIZEHOLE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog md, DialogAction which)
                    {
                        // Stored before the submit resumes, so the agreement check in
                        // submitPayment passes on the rerun instead of opening this dialog again.
                        G.setBooleanPref(G.getAgreementKey(payMethodKey), true);

                        //Change toolBar icon
                        toolbar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);

                        // The flag is true when submitPayment opened the dialog and false when the
                        // toolbar did, so only a submit is resumed.
                        if(submitPending)
                         submitPayment();

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog md, DialogAction which)
                    {
                        // Declining after an earlier acceptance revokes it, so the next submit
                        // shows the agreement dialog again before any request is sent.
                        G.setBooleanPref(G.getAgreementKey(payMethodKey), false);

                        //Change toolBar icon
                        toolbar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog md, DialogAction which)
                    {
                        // Start support page
                        G.currentActivity.startActivity(new Intent(G.currentActivity, SupportActivity.class));
                    }
                })
                .show();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout, and after
     * G.currentActivity is set, since the progress dialog takes it as context.
     */
    private void bindViews()
    {
        toolbar = (CiToolBar) findViewById(R.id.Charge_CiToolBar);
        currencyView = (CiCurrency) findViewById(R.id.Charge_ciCurrency);
        moneyText = (CiText) findViewById(R.id.Charge_ciMoney);
        walletText = (CiText) findViewById(R.id.Charge_ciWallet);
        cardNumberText = (CiText) findViewById(R.id.Charge_ciCardNumber);
        cardNameText = (CiText) findViewById(R.id.Charge_ciCardName);
        descriptionText = (CiText) findViewById(R.id.Charge_ciDescription);

        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true).widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();


    }

    /*
    * Handle response of server
     */
    @Override
    public void onSuccess(final CalculateAmountResponseBean response)
    {
        // runOnUiThread keeps the dialog dismissal and the start of the next screen on the UI
        // thread, whichever thread PaymentApi calls back on.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                progressDialog.dismiss();
                // Status 0 moves on to confirmation; any other status shows the server's message
                // and leaves the form filled in for another try.
                if (response.getStatus() == 0)
                {
                    Bundle bundle = new Bundle();
                    // Server figures are written into the bean from the latest submit: amount into
                    // sortOrder, totalAmount into limit, wage into id and code into code. The fee
                    // replaces the one copied from the charge bean.
                    payMethod.setDescription(response.getDescription());
                    payMethod.setSortOrder(response.getAmount());
                    payMethod.setLimit(response.getTotalAmount());
                    payMethod.setId(response.getWage());
                    payMethod.setCode(response.getCode());
                    payMethod.setFee(response.getFee());

                    bundle.putParcelable("general",payMethod);
                    Intent intent = new Intent(G.currentActivity, ConfirmActivity.class);
                    intent.putExtras(bundle);
                    // Request code 1000 marks the result that comes back from ConfirmActivity to
                    // this activity.
                    startActivityForResult(intent, 1000);
                }
                else
                {
                    G.showMessage(response.getMessage());
                }
            }
        });
    }

    /**
     * Every error dismisses the progress dialog and leaves the form as it was. Only 401 and 500
     * show a message, so any other code just closes the dialog.
     */
    @Override
    public void onError(final int errorCode)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                progressDialog.dismiss();
                switch (errorCode)
                {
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
}
