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

/**
 * Lets the user pay the amount in the "paymethod" extra online or from account credit, then routes
 * the result.
 */
public class PayMethodActivity extends AppCompatActivity implements PayListener {
    MaterialDialog progressDialog;
    private PayMethodGeneralBean payMethodBean;
    private TextView amountView, creditView;
    private ImageView refreshView;
    private Button payByCreditButton, payOnlineButton;
    /**
     * Online is the default gateway; credit is chosen only by the credit button.
     */
    private OrderType payMethodType = OrderType.ONLINE;

    /**
     * The payment continues in an external viewer; this screen reports OK and closes.
     */
    private void openPaymentUrl(PayGeneralServiceResponseBean genBean) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(genBean.getPayUrl())));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * On success the balance is redrawn from the stored profile, not from the response object.
     * Errors are ignored and the last shown balance stays.
     */
    private void loadUserProfile() {
        PaymentApi.getInstance().getUserProfile(new UserProfileListener() {
            @Override
            public void onUserProfileSuccess(UserProfileResponseBean response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCreditBalance();
                    }
                });
            }

            @Override
            public void onUserProfileError(int status) {
            }
        });
    }

    /**
     * Without a stored profile nothing changes. The credit button gets a listener only when the
     * balance covers getSortOrder(), the amount shown at the top: a total of 50,000 against 60,000
     * only dims the button.
     */
    private void showCreditBalance() {
        if (Utils.loadProfile() != null) {
            int total = Utils.loadProfile().getTotal();
            creditView.setText(Utils.addThousandsSeparators(total + "") + " " + getString(R.string.tooman));
            if (total >= payMethodBean.getSortOrder()) {
                payByCreditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payMethodType = OrderType.CREDIT;
                        payMethodBean.setGateway(payMethodType);
                        submitPayment();
                    }
                });
            } else {
                payByCreditButton.setAlpha(0.5f);
            }
        }
    }

    private void submitPayment() {
        progressDialog.show();
        // The call is chosen by getMinAmount(). Values 14 and 15 use their own methods, which take
        // no leading null argument.
        switch (payMethodBean.getMinAmount()) {
            case 1:
                PaymentApi.getInstance().payServiceType1(null, payMethodBean, this);
                break;
            case 2:
                PaymentApi.getInstance().payServiceType2(null, payMethodBean, this);
                break;
            case 3:
                PaymentApi.getInstance().payServiceType3(null, payMethodBean, this);
                break;
            case 4:
                PaymentApi.getInstance().payServiceType4(null, payMethodBean, this);
                break;
            case 5:
                PaymentApi.getInstance().payServiceType5(null, payMethodBean, this);
                break;

            case 6:
                PaymentApi.getInstance().payServiceType6(null, payMethodBean, this);
                break;
            case 7:
                PaymentApi.getInstance().payServiceType7(null, payMethodBean, this);
                break;
            case 8:
                PaymentApi.getInstance().payServiceType8(null, payMethodBean, this);
                break;
            case 9:
                PaymentApi.getInstance().payServiceType9(null, payMethodBean, this);
                break;
            case 10:
                PaymentApi.getInstance().payServiceType10(null, payMethodBean, this);
                break;
            case 11:
                PaymentApi.getInstance().payServiceType11(null, payMethodBean, this);
                break;
            case 12:
                PaymentApi.getInstance().payServiceType12(null, payMethodBean, this);
                break;
            case 13:
                PaymentApi.getInstance().payServiceType13(null, payMethodBean, this);
                break;
            case 14:
                PaymentApi.getInstance().payOrder(payMethodBean, this);
                break;
            case 15:
                PaymentApi.getInstance().payServiceType15(payMethodBean, this);
                break;
        }
    }

    @Override
    public void onPayResponse(final PayGeneralServiceResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // A result code of 0 means success; any other code only shows the server message.
                if (response.getResultCode() == 0) {
                    String payUrl = response.getPayUrl();
                    //Not NULL URL
                    if (payUrl != null && !payUrl.equals("null") && !payUrl.equals("")) {
                        G.showMessage(response.getMessage());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The 1500 ms pause keeps the message visible before the
                                    // viewer opens; the sleep runs off the UI thread so the screen
                                    // does not freeze.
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
    public void onPayError(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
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
        // Set before the dialog builder, which takes G.currentActivity as its context.
        G.currentActivity = this;
        refreshView = (ImageView) findViewById(R.id.PayMethod_ivRefresh);
        amountView = (TextView) findViewById(R.id.PayMethod_tvAmount);
        creditView = (TextView) findViewById(R.id.PayMethod_tvCredit);
        payByCreditButton = (Button) findViewById(R.id.PayMethod_btnPayByCredit);
        payOnlineButton = (Button) findViewById(R.id.PayMethod_btnPayOnline);
        progressDialog = new MaterialDialog.Builder(G.currentActivity).d(R.string.PleaseWait).a(true, 0).b(false).a(true)
                .q(R.color.YELLOW_LD_ORANGE)
                .a(
                        Typeface.MONOSPACE,
                        Typeface.MONOSPACE).b();
        CiToolBar toolbar = (CiToolBar) findViewById(R.id.PayMethod_ciToolBar);
        toolbar.setTitleText("نحوه پرداخت");
        payOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethodType = OrderType.ONLINE;
                payMethodBean.setGateway(payMethodType);
                submitPayment();
            }
        });
        // The "paymethod" Parcelable extra is required; getExtras() and the bean must be non-null
        // for the lines below.
        payMethodBean = getIntent().getExtras().getParcelable("paymethod");
        amountView.setText(Utils.addThousandsSeparators(payMethodBean.getSortOrder() + "") + " " + getString(R.string.tooman));
        if (!payMethodBean.isEnabled()) payByCreditButton.setVisibility(View.GONE);
        // Shows the stored balance at once, then refreshes it from the server.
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
        // Other screens overwrite G.currentActivity, so it is reclaimed on every resume.
        G.currentActivity = this;
    }

}
