/*
 * Lets the user pay for a service, described by a PayMethodGeneralBean from the "paymethod" extra,
 * either online or from account credit. onCreate shows the amount (getSortOrder) and the balance
 * from the cached profile, then refreshes the profile through loadUserProfile. The credit button
 * works only while the balance covers the amount. Both pay buttons set the gateway on the bean and
 * call submitPayment, which routes the bean to a PaymentApi call chosen by its service type, with
 * this activity as the PayListener. onSuccess then opens the returned payment URL or shows the
 * result screen, and onError reports network or auth failures.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.OrderType;
import ir.drarovex.app.Tools.Model.PayGeneralServiceResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.UserProfileResponseBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.PayListener;
import ir.drarovex.app.Tools.callback.UserProfileListener;

public class PayMethodActivity extends AppCompatActivity implements PayListener {
    /**
     * A blocking dialog that submitPayment shows and both PayListener callbacks dismiss.
     */
    MaterialDialog progressDialog;
    private PayMethodGeneralBean payMethodBean;
    private TextView amountView, creditView;
    private ImageView refreshView;
    private Button payByCreditButton, payOnlineButton;
    /**
     * The gateway chosen by the last pay button pressed; ONLINE until one is pressed.
     */
    private OrderType payMethodType = OrderType.ONLINE;

    /**
     * Opens the payment URL with a VIEW intent so another app such as a browser handles it, then
     * returns RESULT_OK to the caller and closes this screen.
     */
    private void openPaymentUrl(PayGeneralServiceResponseBean genBean) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(genBean.getUrl())));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The fetched response is not read here; showCreditBalance reads the profile back through
     * Utils.loadProfile. A failed fetch changes nothing on screen.
     */
    private void loadUserProfile() {
        PaymentApi.getInstance().getUserProfile(new UserProfileListener() {
            @Override
            public void onSuccess(UserProfileResponseBean response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCreditBalance();
                    }
                });
            }

            @Override
            public void onError(int status) {
            }
        });
    }

    private void showCreditBalance() {
        // With no stored profile nothing changes, and the credit button keeps its state from the
        // layout.
        if (Utils.loadProfile() != null) {
            int credit = Utils.loadProfile().getUserCredit();
            creditView.setText(Utils.addThousandsSeparators(credit + "") + " " + getString(R.string.tooman));
            // For example, a credit of 200000 against an amount of 150000 enables the button at
            // full opacity. A credit of 100000 dims it to half and removes its listener, so a
            // later refresh can turn it off again.
            if (credit >= payMethodBean.getSortOrder()) {
                payByCreditButton.setAlpha(1f);
                payByCreditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payMethodType = OrderType.CREDIT;
                        payMethodBean.setGateway(payMethodType);
                        submitPayment();
                    }
                });
            } else {
                payByCreditButton.setOnClickListener(null);
                payByCreditButton.setAlpha(0.5f);
            }
        }
    }

    private void submitPayment() {
        progressDialog.show();
        // The call is chosen by getServiceType(). Values 14 and 15 use their own methods, which take
        // no leading null argument.
        switch (payMethodBean.getServiceType()) {
            case 1:
                PaymentApi.getInstance().buyGiftcard(null, payMethodBean, this);
                break;
            case 2:
                PaymentApi.getInstance().chargePaypal(null, payMethodBean, this);
                break;
            case 3:
                PaymentApi.getInstance().buyPaypal(null, payMethodBean, this);
                break;
            case 4:
                PaymentApi.getInstance().openPaypalAccount(null, payMethodBean, this);
                break;
            case 5:
                PaymentApi.getInstance().chargeWebmoney(null, payMethodBean, this);
                break;

            case 6:
                PaymentApi.getInstance().buyWebmoney(null, payMethodBean, this);
                break;
            case 7:
                PaymentApi.getInstance().buyVisa(null, payMethodBean, this);
                break;
            case 8:
                PaymentApi.getInstance().chargeVisa(null, payMethodBean, this);
                break;
            case 9:
                PaymentApi.getInstance().orderWesternUnion(null, payMethodBean, this);
                break;
            case 10:
                PaymentApi.getInstance().chargePerfectMoney(null, payMethodBean, this);
                break;
            case 11:
                PaymentApi.getInstance().buyPerfectMoney(null, payMethodBean, this);
                break;
            case 12:
                PaymentApi.getInstance().orderTravelEz(null, payMethodBean, this);
                break;
            case 13:
                PaymentApi.getInstance().orderVisaPhysical(null, payMethodBean, this);
                break;
            case 14:
                PaymentApi.getInstance().payOrder(payMethodBean, this);
                break;
            case 15:
                PaymentApi.getInstance().addCredit(payMethodBean, this);
                break;
        }
    }

    @Override
    public void onSuccess(final PayGeneralServiceResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Status 0 means success; any other status only shows the response message.
                if (response.getStatus() == 0) {
                    String payUrl = response.getUrl();
                    //Not NULL URL
                    if (payUrl != null && !payUrl.equals("null") && !payUrl.equals("")) {
                        // A usable URL excludes null, the text "null" and the empty string. The
                        // message is shown first, then a background thread waits 1.5 s before
                        // opening the URL on the UI thread, so the message is visible before the
                        // URL opens.
                        G.showMessage(response.getMessage());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openPaymentUrl(response);
                                    }
                                });

                            }
                        }).start();
                    }
                    // NULL Pay Url
                    else {
                        // Success without a URL opens the result screen with HOST_REPORT set to
                        // true, which PayMsgActivity shows as success; this screen stays open.
                        Intent i = new Intent(G.currentActivity, PayMsgActivity.class);
                        i.putExtra("HOST_REPORT", true);
                        startActivity(i);
                    }
                }
                //Pay Error Return
                else {
                    G.showMessage(response.getMessage());
                }

            }
        });
    }

    @Override
    public void onError(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Only 500 and 401 produce a message; any other status just dismisses the dialog.
                switch (status) {
                    case 500:
                        G.showMessage(getString(R.string.error_internet));
                        break;
                    case 401:
                        G.showMessage(getString(R.string.error_unauth));
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with RESULT_OK opens the success screen. Request 1001 with RESULT_OK passes
        // RESULT_OK back and closes this screen.
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    case RESULT_OK:
                        Intent i = new Intent(G.currentActivity, PayMsgActivity.class);
                        i.putExtra("HOST_REPORT", true);
                        startActivity(i);
                    default:
                        break;
                }
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        setResult(RESULT_OK);
                        finish();
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method);
        G.currentActivity = this;
        refreshView = (ImageView) findViewById(R.id.PayMethod_ivRefresh);
        amountView = (TextView) findViewById(R.id.PayMethod_tvAmount);
        creditView = (TextView) findViewById(R.id.PayMethod_tvCredit);
        payByCreditButton = (Button) findViewById(R.id.PayMethod_btnPayByCredit);
        payOnlineButton = (Button) findViewById(R.id.PayMethod_btnPayOnline);
        progressDialog = new MaterialDialog.Builder(G.currentActivity).content(R.string.PleaseWait).progress(true, 0).cancelable(false).progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(
                        Typeface.MONOSPACE,
                        Typeface.MONOSPACE).build();
        CiToolBar toolbar = (CiToolBar) findViewById(R.id.PayMethod_ciToolBar);
        toolbar.setTitleText("نحوه پرداخت");
        // The listener reads payMethodBean only when clicked, which is after the bean is loaded
        // from the intent below.
        payOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethodType = OrderType.ONLINE;
                payMethodBean.setGateway(payMethodType);
                submitPayment();
            }
        });
        // getExtras() is dereferenced directly, so this screen requires the "paymethod" extra.
        payMethodBean = getIntent().getExtras().getParcelable("paymethod");
        amountView.setText(Utils.addThousandsSeparators(payMethodBean.getSortOrder() + "") + " " + getString(R.string.tooman));
        // A bean whose isEnabled is false hides the credit option altogether.
        if (!payMethodBean.isEnabled()) payByCreditButton.setVisibility(View.GONE);
        // The cached balance shows first, then a fresh fetch runs. The refresh icon and the credit
        // text both start the fetch again.
        showCreditBalance();
        loadUserProfile();
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile();
            }
        });
        creditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on resume because other screens overwrite the shared reference, and the success
        // path builds intents from it.
        G.currentActivity = this;
    }

}
