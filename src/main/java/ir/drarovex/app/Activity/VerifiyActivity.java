/*
 * Checks an email address or mobile number with a code. onCreate reads the page extra to pick the
 * email or mobile path, wires the check and resend buttons, and at once sends a first code. Each
 * request goes to PaymentApi with this activity as MobileListener, and replies come to onMessage
 * or onError on the UI thread. The checking flag tells onMessage whether a reply answers a check,
 * which closes the screen, or a send, which leaves it open.
 */
package ir.drarovex.app.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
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
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.callback.MobileListener;

public class VerifiyActivity extends AppCompatActivity implements MobileListener {


    CiToolBar toolBar;
    Button resendButton, checkButton;
    CiText codeInput;

    MaterialDialog progressDialog;

    String email, mobile;

    /**
     * False by default, so any page value other than email takes the mobile path for both sending
     * and checking.
     */
    boolean byEmail = false;

    /**
     * The reply to a code send also arrives in onMessage; only the reply to a check closes the
     * screen.
     */
    boolean checking = false;


    private void sendEmailCode() {
        // Cleared first so the reply to this send does not close the screen, even when an earlier
        // check left the flag true.
        checking = false;
        progressDialog.show();
        PaymentApi.getInstance().sendEmailCode(email, this);
    }

    private void sendMobileCode() {
        checking = false;
        progressDialog.show();
        PaymentApi.getInstance().sendMobileCode(mobile, this);
    }

    @Override
    public void onMessage(final String result){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();

                G.showMessage(result);

                // The server's result text is shown, and after a check the screen closes.
                if (checking)
                    finish();

            }
        });
    }

    /**
     * Only 500 shows a message, and any other code just closes the dialog. checking is left as it
     * was, so the screen stays open after a failed check.
     */
    @Override
    public void onError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();

                switch (errorCode) {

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
        setContentView(R.layout.activity_verifiy);

        G.currentActivity = this;
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();


        toolBar = (CiToolBar) findViewById(R.id.Verifiy_CiToolBar);

        // Receive Data From Bundle:
        Bundle extras = getIntent().getExtras();
        // finish does not stop onCreate, so the views and the first send are all set up in the
        // else branch only.
        if (extras == null) {

            G.showMessage("خطایی رخ داده!");
            finish();
        } else {

            // The two page tests are separate ifs, and the title stays unset if page matches
            // neither.
            if ( extras.getString("page").equals("email") ) {

                toolBar.setTitleText("بررسی آدرس پست الکترونیک");
                byEmail = true;
                email = extras.getString("email");
            }
            if ( extras.getString("page").equals("mobile") ) {

                toolBar.setTitleText("بررسی شماره موبایل");
                mobile = extras.getString("mobile");
            }

            codeInput = (CiText) findViewById(R.id.Verifiy_ciActiveCode);
            codeInput.setTitleText("کد تایید هویت");

            checkButton = (Button) findViewById(R.id.Verifiy_btnCheck);
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty code shakes the field for 1000 ms, turns its title red and shows a
                    // message, and sends nothing.
                    if ( codeInput.getContent().isEmpty() ) {
                        YoYo.with(Techniques.Shake).duration(1000).playOn(codeInput);
                        codeInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                        G.showMessage(G.appContext.getString(R.string.Error_EmptyInput));
                    } else {
                        // Clears any red from an earlier empty attempt.
                        codeInput.setTitleColor(G.getColorCompat(R.color.ci_title));
                        progressDialog.show();
                        // Set before the request so the reply arriving in onMessage closes the
                        // screen.
                        checking = true;
                        if ( byEmail )
                            PaymentApi.getInstance().verifyEmail(codeInput.getContent(), VerifiyActivity.this);
                        else
                            PaymentApi.getInstance().verifyMobile(codeInput.getContent(), VerifiyActivity.this);
                    }

                }
            });


            resendButton = (Button) findViewById(R.id.Verifiy_btnReSendCode);
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The resend goes through sendEmailCode or sendMobileCode, which clear
                    // checking, so the reply to the resend keeps the screen open.
                    G.showMessage(" شکیبا باشید.. ");

                    if ( byEmail )
                        sendEmailCode();
                    else
                        sendMobileCode();
                }
            });


            // اولین بار فرستادن کد
            if ( byEmail )
                sendEmailCode();
            else
                sendMobileCode();


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens set G.currentActivity in their own onCreate and onResume, so it is set
        // back here whenever this screen returns.
        G.currentActivity = this;
    }
}
