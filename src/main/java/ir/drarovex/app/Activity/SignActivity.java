/*
 * Drives one screen through four modes held in step (0 login, 1 register, 2 password recovery, 3
 * mobile code entry). setStep shows the fields and buttons of a mode, and the single check button
 * dispatches to login, register, recoverPassword or verifyActiveCode according to the current
 * step. Each action validates its inputs in a fixed order and stops at the first bad field, then
 * shows the blocking progress dialog and calls PaymentApi; every reply path dismisses that dialog
 * on the UI thread. The starting mode comes from the pageKey extra. A successful login or
 * registration writes the email, password, token and PREF_IS_LOGGED_IN through G, and registration
 * then requests a mobile code and moves to step 3.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.ForgotPassResponseBean;
import ir.drarovex.app.Tools.Model.LoginResponseBean;
import ir.drarovex.app.Tools.Model.RegisterResponseBean;
import ir.drarovex.app.Tools.callback.ForgotPassCallback;
import ir.drarovex.app.Tools.callback.LoginCallback;
import ir.drarovex.app.Tools.callback.MobileListener;
import ir.drarovex.app.Tools.callback.RegisterCallback;
import ir.drarovex.app.Tools.PaymentApi;

public class SignActivity extends AppCompatActivity implements ForgotPassCallback, RegisterCallback, MobileListener {

    /**
     * Read by the check and back button listeners on every tap, so it must match what setStep last
     * showed; initViews writes it and then passes the same value to setStep, which writes it
     * again.
     */
    int step = 0; //0-Login Mode  1-Register Mode:  2-forgotPass  3-Active code
    /**
     * Built non-cancelable in initViews, so every path that shows it must reach a dismiss or the
     * screen stays blocked; each PaymentApi reply handler here dismisses it first.
     */
    MaterialDialog progressDialog;

    // برای نگه داشتن ایمیل و پسورد و برای استفاده در شارد پرفرنسس پس از ثبت نام
    private String email, password, userName, mobile;

    CiText nameInput, mobileInput, emailInput, passwordInput, activeCodeInput;
    private Button checkButton, createButton, recoveryButton, resendCodeButton;
    private ImageButton backButton;

    /**
     * Sets the visibility of the views for the chosen mode and relabels checkButton. A value
     * outside 0 to 3 only updates step and leaves the views as they were. Case 3 does not touch
     * backButton, so it keeps the visibility of the previous mode, which is visible when coming
     * from register.
     */
    private void setStep(int step){
        this.step = step;
        switch (step){
            case 0:
                nameInput.setVisibility(View.GONE);
                mobileInput.setVisibility(View.GONE);
                emailInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                recoveryButton.setVisibility(View.VISIBLE);
                createButton.setVisibility(View.VISIBLE);
                activeCodeInput.setVisibility(View.GONE);
                resendCodeButton.setVisibility(View.GONE);
                checkButton.setText("ورود به حساب");
                break;
            case 1:
                nameInput.setVisibility(View.VISIBLE);
                mobileInput.setVisibility(View.VISIBLE);
                emailInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                recoveryButton.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                activeCodeInput.setVisibility(View.GONE);
                resendCodeButton.setVisibility(View.GONE);
                checkButton.setText("ایجاد حساب");
                break;
            case 2:
                backButton.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.GONE);
                mobileInput.setVisibility(View.GONE);
                emailInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.GONE);
                recoveryButton.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
                activeCodeInput.setVisibility(View.GONE);
                resendCodeButton.setVisibility(View.GONE);
                checkButton.setText("ارسال رمز عبور");
                break;
            case 3:
                activeCodeInput.setVisibility(View.VISIBLE);
                resendCodeButton.setVisibility(View.VISIBLE);
                emailInput.setVisibility(View.GONE);
                nameInput.setVisibility(View.GONE);
                mobileInput.setVisibility(View.GONE);
                emailInput.setVisibility(View.GONE);
                passwordInput.setVisibility(View.GONE);
                recoveryButton.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
                checkButton.setText("ارسال رمز عبور");
                break;
        }
    }

    /**
     * Binds views, builds the dialog, picks the start mode, then sets field titles, hints and
     * input rules; onCreate calls it before attaching listeners, which need these fields to be
     * non-null.
     */
    private void initViews(){
        // Assigned first because the progress dialog builder below takes G.currentActivity as its
        // context.
        G.currentActivity = this;

        nameInput = (CiText)findViewById(R.id.Sign_ciName);
        mobileInput = (CiText)findViewById(R.id.Sign_ciMobile);
        emailInput = (CiText)findViewById(R.id.Sign_ciEmail);
        passwordInput = (CiText)findViewById(R.id.Sign_ciPassword);
        activeCodeInput = (CiText)findViewById(R.id.Sign_ciActiveCode);

        checkButton = (Button)findViewById(R.id.Sign_btnCheck);
        createButton = (Button)findViewById(R.id.Sign_btnCreate);
        recoveryButton = (Button)findViewById(R.id.Sign_btnRecovery);
        resendCodeButton = (Button)findViewById(R.id.Sign_btnReSendCode);

        backButton = (ImageButton)findViewById(R.id.Sign_ibBack);

        progressDialog = new MaterialDialog.Builder(G.currentActivity).content(R.string.PleaseWait).progress(true, 0).cancelable(false).progressIndeterminateStyle(true).widgetColorRes(R.color.YELLOW_LD_ORANGE).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).build();

        Bundle extra = getIntent().getExtras();
        // With no extras the activity is finished, but finish() does not return, so the rest of
        // this method and onCreate still run, and step stays 0 without setStep being called.
        if (extra == null){
            G.showMessage("اطلاعات صفحه اشتباه است.");
            finish();
        }else {
            // Bundle.getInt returns 0 when pageKey is absent, so an intent that has other extras
            // but no pageKey opens in login mode.
            step = extra.getInt("pageKey");
            setStep(step);
        }

        nameInput.setTitleText("نام و نام خانوادگی");
        nameInput.setContentHint("علی محمدی");
        mobileInput.setTitleText("موبایل");
        mobileInput.setContentHint("09xxxxxxxxx");
        mobileInput.enableNumberInput();
        // Eleven characters matches the exact length register() requires, for example 09123456789.
        mobileInput.setMaxLengthChar(11);
        emailInput.setTitleText("پست الکترونیک");
        emailInput.enableEmail();
        passwordInput.setTitleText("رمز عبور");
        passwordInput.setContentHint("xxxxxxxx");
        passwordInput.enablePassword();
        passwordInput.showClear();
        passwordInput.setInformation("رمز عبور باید بیشتر از 8 حرف باشد.");

        activeCodeInput.setTitleText("کد تایید هویت");
        activeCodeInput.setContentHint("xxxxxxxx");
        activeCodeInput.setInformation("لطفاً تلفن همراه خود را بررسی و کد ارسالی را وارد کنید.");

    }

    /**
     * Validates the email, then a password of at least 8 characters, stopping at the first failure
     * with a 1000 ms shake, a red title and a message. A field that passes has its title colour
     * restored, so a corrected field loses its red mark on the next tap.
     */
    private void login(){
        if (emailInput.getContent().isEmpty() || !G.isValidEmail(emailInput.getContent())) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(emailInput);
            emailInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_EmailInput));
        } else {
            emailInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            // An empty or 7-character password fails here; 8 characters pass.
            if (passwordInput.getContent().isEmpty() || passwordInput.getContent().length() < 8) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(passwordInput);
                passwordInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                G.showMessage(G.appContext.getString(R.string.Error_Password));
            } else {
                passwordInput.setTitleColor(G.getColorCompat(R.color.ci_title));
                // Kept in fields because the anonymous callback writes them out later, after the
                // request returns.
                email = emailInput.getContent();
                password =  passwordInput.getContent();
                // ارسال درخواست به سرور جهت لاگین
                progressDialog.show();
                PaymentApi.getInstance().login(email, password, new LoginCallback() {
                    @Override
                    public void onError(final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Only code 500 gets a message; any other code just closes the
                                // dialog and leaves the form unchanged.
                                switch (code){
                                    case 500:
                                        G.showMessage(G.appContext.getString(R.string.error_internet));
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final LoginResponseBean response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // A reply with error 1 shows the server text. Otherwise login
                                // counts only if the token is non-empty and resultCode is 1, and a
                                // reply failing that test closes the dialog with no message.
                                if (response.getError() == 1){
                                    G.showMessage(response.getMessage());
                                }else{
                                    if (response.getToken().length() > 0 && response.getResultCode() == 1){
                                        G.showMessage(G.appContext.getString(R.string.success_login));

                                        // مقادیر کاربر را در شارد ذخیره میکنیم
                                        String token = response.getToken();
                                        G.putString("PREF_EMAIL", email);
                                        G.putString("PREF_PASSWORD", password);
                                        G.putString("PREF_TOKEN", token);
                                        // PREF_IS_LOGGED_IN is the flag SplashActivity reads to
                                        // choose between the intro and the main flow on later
                                        // launches.
                                        G.setBooleanPref("PREF_IS_LOGGED_IN", true);

                                        // This screen is finished after starting MainActivity, so
                                        // back from MainActivity does not return to the form.
                                        G.currentActivity.startActivity(new Intent(G.currentActivity, MainActivity.class));
                                        finish();
                                    }
                                }
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * Checks email, empty password, password under 8 characters, empty name and mobile in that
     * order, reporting only the first failure; each password case has its own message, unlike
     * login, which uses one.
     */
    private void register(){
        if (emailInput.getContent().isEmpty() || !G.isValidEmail(emailInput.getContent())) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(emailInput);
            emailInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_EmailInput));
        } else {
            emailInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            if (passwordInput.getContent().isEmpty()){
                YoYo.with(Techniques.Shake).duration(1000).playOn(passwordInput);
                passwordInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                G.showMessage(G.appContext.getString(R.string.Error_EmptyPass));
            }else{
                passwordInput.setTitleColor(G.getColorCompat(R.color.ci_title));
                if (passwordInput.getContent().length() < 8){
                    YoYo.with(Techniques.Shake).duration(1000).playOn(passwordInput);
                    passwordInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                    G.showMessage(G.appContext.getString(R.string.Error_PasswordIsLow));
                }else{
                    passwordInput.setTitleColor(G.getColorCompat(R.color.ci_title));

                    if (nameInput.getContent().isEmpty()){
                        YoYo.with(Techniques.Shake).duration(1000).playOn(nameInput);
                        nameInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                        G.showMessage(G.appContext.getString(R.string.Error_EmptyInput));
                    }else{
                        nameInput.setTitleColor(G.getColorCompat(R.color.ci_title));
                        // The mobile must be exactly 11 characters and start with 09: 09123456789
                        // passes, while 9123456789 (10 characters) and 19123456789 fail.
                        if (mobileInput.getContent().isEmpty() || mobileInput.getContent().length() !=11 || !mobileInput.getContent().startsWith("09")){
                            YoYo.with(Techniques.Shake).duration(1000).playOn(mobileInput);
                            mobileInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                            G.showMessage(G.appContext.getString(R.string.Error_Mobile));
                        }else{
                            mobileInput.setTitleColor(G.getColorCompat(R.color.ci_title));
                            // Stored in fields because onSuccess(RegisterResponseBean) saves email
                            // and password, and resendActiveCode sends mobile, after the reply
                            // arrives.
                            email = emailInput.getContent();
                            password = passwordInput.getContent();
                            userName = nameInput.getContent();
                            mobile = mobileInput.getContent();
                            // ارسال درخواست به سرور جهت رجیستر کردن کاربر
                            progressDialog.show();
                            // Passes this activity as the callback, so the reply arrives in
                            // onSuccess(RegisterResponseBean) or in the shared onError.
                            PaymentApi.getInstance().register(userName, mobile, email, password, SignActivity.this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the email is checked and stored. The reply comes to onSuccess(ForgotPassResponseBean)
     * or onError, and the screen stays in step 2 either way.
     */
    private void recoverPassword(){
        if (emailInput.getContent().isEmpty() || !G.isValidEmail(emailInput.getContent())) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(emailInput);
            emailInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_EmailInput));
        } else {
            emailInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            // ارسال درخواست به سرور جهت بازیابی رمز عبور
            email = emailInput.getContent();
            progressDialog.show();
            PaymentApi.getInstance().forgotPassword(email, SignActivity.this);
        }
    }

    /**
     * Sends the code as typed, with only an emptiness check; verifyMobile gets this activity, so a
     * confirmation lands in onMessage, which opens MainActivity.
     */
    private void verifyActiveCode(){
        String activeCode = activeCodeInput.getContent();
        if (activeCode.isEmpty()){
            YoYo.with(Techniques.Shake).duration(1000).playOn(activeCodeInput);
            activeCodeInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_EmptyInput));
        }else{
            activeCodeInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            progressDialog.show();
            PaymentApi.getInstance().verifyMobile(activeCode, SignActivity.this);
        }
    }

    /**
     * Requests a new code for the mobile saved by register(); an empty mobile sends the user back
     * to step 1 to enter it. This call passes its own MobileListener, so its onMessage only
     * returns to step 3 instead of running the activity's onMessage, which leaves the screen.
     */
    private void resendActiveCode(){
        if (mobile.isEmpty()){
            setStep(1);
            G.showMessage("شماره تلفن همراه خود را وارد کنید.");
        }else{
            progressDialog.show();
            PaymentApi.getInstance().sendMobileCode(mobile, new MobileListener() {
                @Override
                public void onMessage(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            G.showMessage(message);
                            setStep(3);
                        }
                    });
                }

                @Override
                public void onError(final int code) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            switch (code){
                                case 500:
                                    G.showMessage(getString(R.string.error_internet));
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }



    /************************** CallBacks  *************************/
    @Override
    public void onSuccess(final ForgotPassResponseBean response) {
        // Shows the server text when error is 1 or status is 1; any other reply only dismisses the
        // dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (response.getError() == 1){
                    G.showMessage(response.getMessage());
                }else{
                    if (response.getStatus() == 1){
                        G.showMessage(response.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(final RegisterResponseBean response) {
        // Registration succeeds when error is not 1 and the token is non-empty. The credentials
        // saved are the ones captured in register(), not the current field contents.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed here before resendActiveCode shows the dialog again for the code
                // request.
                progressDialog.dismiss();
                if (response.getError() == 1){
                    G.showMessage(response.getMessage());
                }else{
                    if (response.getToken().length() > 0){
                        G.showMessage(getString(R.string.success_register));

                        // مقادیر کاربر را در شارد ذخیره میکنیم
                        String token = response.getToken();
                        G.putString("PREF_EMAIL", email);
                        G.putString("PREF_PASSWORD", password);
                        G.putString("PREF_TOKEN", token);
                        G.setBooleanPref("PREF_IS_LOGGED_IN", true);

                        // ارسال کد فعل سازی به مشخصات کاربر
                        resendActiveCode();

                        // زمانی که برای ارسال کد اقدام کردیم صفحه کد فعال سازی رو اجرا میکنیم
                        setStep(3);
                        // setStep(3) switches to code entry right away while the code request is
                        // still in flight. This listener then replaces the one set in onCreate, so
                        // back from this point opens MainActivity instead of returning to step 1,
                        // since the user is already marked logged in.
                        backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                G.showMessage(" خوش آمدید.. ");
                                G.currentActivity.startActivity(new Intent(G.currentActivity, MainActivity.class));
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        // Any message from verifyMobile is shown and taken as success; MainActivity opens without
        // the message being inspected, and this screen is finished.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                G.showMessage(message);
                // یوزر تایید هویت شده است
                G.currentActivity.startActivity(new Intent(G.currentActivity, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onError(final int code) {
        // One override serves every implemented interface that declares onError(int), so failures
        // of register, forgotPassword and verifyMobile requests made with this activity all end
        // here; only code 500 shows a message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                switch (code){
                    case 500:
                        G.showMessage(getString(R.string.error_internet));
                        break;
                }
            }
        });
    }

    /************************** Ovverrides  ************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // Must run before the listeners below, since it binds the buttons they attach to.
        initViews();

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches on the step at tap time, so the same button performs whichever action
                // setStep last labelled it for.
                switch (step){
                    case 0:
                        login();
                        break;
                    case 1:
                        register();
                        break;
                    case 2:
                        recoverPassword();
                        break;
                    case 3:
                        verifyActiveCode();
                        break;
                }


            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStep(1);
            }
        });

        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStep(2);
            }
        });

        resendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendActiveCode();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From code entry, back returns to registration so the details can be corrected;
                // from any other mode it returns to login. After a successful registration,
                // onSuccess replaces this listener.
                if (step == 3){
                    // اگر از کد فعال سازی بک زده بود
                    setStep(1);
                }else{
                    setStep(0);
                }
            }
        });
    }
}
