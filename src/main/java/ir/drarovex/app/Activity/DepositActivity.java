/*
 * Lets the user top up a wallet. submitDeposit validates the typed amount, shows a wait dialog and
 * sends a PayMethodGeneralBean to PaymentApi.addCredit, with this activity as the PayListener. The
 * API answers through onSuccess or onError, which both switch to the UI thread. onSuccess passes
 * the response to handleDepositResponse, which dismisses the dialog and either reports success or
 * opens the returned URL in a browser. progressDialog is built in onCreate after G.currentActivity
 * is set, and each path that shows it relies on one of the callbacks to dismiss it.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.OrderType;
import ir.drarovex.app.Tools.Model.PayGeneralServiceResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.callback.PayListener;

public class DepositActivity extends AppCompatActivity implements PayListener {

    private Button checkButton;
    private CiText moneyInput;
    private CiToolBar toolBar;
    private MaterialDialog progressDialog;

    /**
     * Status 0 means success. A URL that is null, the text "null" or empty gets only a success
     * message, and the screen stays open. Any other URL is shown with the server's message and
     * opened in a browser after 2000 ms; this screen then returns RESULT_OK and closes. A non-zero
     * status shows the server's message only.
     */
    private void handleDepositResponse(PayGeneralServiceResponseBean response) {
        progressDialog.dismiss();

        int errorCode = response.getStatus();

        if (errorCode == 0) {
            String url = response.getUrl();

            if (url == null || url.equals("null") || url.equals(""))
                G.showMessage("عملیات با موفقیت انجام شد...");
            else {
                G.showMessage(response.getMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getUrl()));
                        startActivity(browserIntent);

                        setResult(RESULT_OK);
                        finish();
                    }
                }, 2000);
            }
        } else {
            G.showMessage(response.getMessage());
        }
    }

    /**
     * Rejects blank input and amounts under 100 with a shake and a red title. For example, "99"
     * stops here while "100" goes on. The title colour is reset to normal whenever a check passes.
     * Input that is not an integer makes parseInt throw.
     */
    private void submitDeposit() {
        int credit;
        if (moneyInput.getContent().trim().length() == 0) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(moneyInput);
            moneyInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage("لطفا مبلغ را وارد کنید.");
            return;
        } else {
            moneyInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            credit = Integer.parseInt(moneyInput.getContent());
            if (credit < 100) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(moneyInput);
                moneyInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                G.showMessage("مبلغ وارد شده کافی نیست!");
                return;
            } else moneyInput.setTitleColor(G.getColorCompat(R.color.ci_title));
        }

        progressDialog.show();

        // Parsed a second time from the same content, so this equals credit.
        int tempCredit = Integer.parseInt(moneyInput.getContent());

        // The amount travels in the sortOrder field, sent with service type 15, the ONLINE gateway
        // and enabled set to false.
        PayMethodGeneralBean bean = new PayMethodGeneralBean();
        bean.setServiceType(15);
        bean.setSortOrder(tempCredit);
        bean.setGateway(OrderType.ONLINE);
        bean.setEnabled(false);

        PaymentApi.getInstance().addCredit(bean, this);
    }

    @Override
    public void onSuccess(final PayGeneralServiceResponseBean response) {
        // Posted to the UI thread so the dialog and views are touched there, whatever thread the
        // API calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleDepositResponse(response);
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();

                // Only 401 and 500 get a message; any other code just closes the dialog.
                switch (errorCode) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK with request 10001 shows a success message, and with 10002 it passes RESULT_OK
        // on and leaves this screen. A cancelled result shows the unknown-error message whatever
        // the request code. Other result codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001) {
                G.showMessage("عملیات با موفقیت انجام شد");
            } else if (requestCode == 10002) {
                setResult(RESULT_OK);
                onBackPressed();
            }
        } else if (resultCode == RESULT_CANCELED) {
            G.showMessageRes(R.string.error_unknown);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // Set before the dialog builder below, which takes G.currentActivity as its context.
        G.currentActivity = this;

        toolBar = (CiToolBar) findViewById(R.id.Deposit_CiToolBar);
        toolBar.setTitleText("افزایش موجودی کیف پول");
        moneyInput = (CiText) findViewById(R.id.Deposit_ciMoney);
        checkButton = (Button) findViewById(R.id.Deposit_btnCheck);

        moneyInput.setTitleText("مبلغ");
        moneyInput.setInputNumberMaxLength(8);
        moneyInput.setInputNumber(2);
        moneyInput.setTheme(1);

        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeposit();
            }
        });
    }
}
