/*
 * Drives the sign-in flows through real screens: each test starts on the intro or main screen,
 * types into the CiText fields, clicks buttons and follows the activity each click starts. Results
 * are checked in three places: the latest toast, the PREF_* values read through G, and Backend
 * replies fetched with the stored token. Accounts come from Backend.register or Backend.signIn,
 * and Backend.code supplies the confirmation codes and the recovery password, so each test sets up
 * its own user before touching a screen.
 */
package ir.drarovex.app.Activity;

import static ir.drarovex.app.Activity.ScreenDriver.click;
import static ir.drarovex.app.Activity.ScreenDriver.comeBackTo;
import static ir.drarovex.app.Activity.ScreenDriver.next;
import static ir.drarovex.app.Activity.ScreenDriver.open;
import static ir.drarovex.app.Activity.ScreenDriver.waitFor;
import static ir.drarovex.app.Activity.ScreenDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.drarovex.app.Activity.User.ProfileEditActivity;
import ir.drarovex.app.Backend;
import ir.drarovex.app.G;
import ir.drarovex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in (issue 4): log in, register and confirm the mobile code, recover the password and verify an email
 * with its code, from the screens the user starts them on, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    static {
        // The result is discarded. The line only touches Backend.URL while this class loads,
        // before any test asks Backend for an account or a code.
        Backend.URL.length();
    }

    /** The sign form as the intro's sign-in or sign-up button opens it. */
    static SignActivity signForm(int button) {
        IntroActivity intro = open(IntroActivity.class, new Intent());
        click(intro, button);
        // The intro's two buttons open the same SignActivity. StartTest shows they differ only in
        // the pageKey extra: 0 for sign-in, 1 for sign-up.
        return next(intro, SignActivity.class);
    }

    /** Types into the text field of a CiText. */
    static void type(Activity screen, int ciText, String text) {
        ((EditText) screen.findViewById(ciText).findViewById(R.id.CiText_etContent)).setText(text);
    }

    /**
     * Compares only the latest toast, so a check right after a click sees that click's message. An
     * older identical toast would also pass, which is why some tests reset ShadowToast first.
     */
    static void assertToast(int message) {
        assertEquals(G.appContext.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInStoresTheSessionAndOpensTheMainScreen() {
        // The returned array is used as user[0] typed as the email and user[1] typed as the
        // password.
        String[] user = Backend.register();
        SignActivity sign = signForm(R.id.Intro_btnSignIn);
        type(sign, R.id.Sign_ciEmail, user[0]);
        type(sign, R.id.Sign_ciPassword, user[1]);
        click(sign, R.id.Sign_btnCheck);

        next(sign, MainActivity.class);
        assertToast(R.string.success_login);
        // Reaching MainActivity is not enough on its own: the login flag and the email must also
        // have been stored.
        assertTrue(G.getBooleanPref("PREF_IS_LOGGED_IN", false));
        assertEquals(user[0], G.getPrefString("PREF_EMAIL", ""));
        // Proves the stored PREF_TOKEN is accepted by the profile route, whose reply must include
        // the signed-in email.
        assertTrue(Backend.get("/api/v1/userProfile", G.getPrefString("PREF_TOKEN", "")).contains(user[0]));
    }

    @Test
    public void registerThenTheMobileCodeConfirmsTheMobile() {
        // nanoTime keeps the email unused between runs. The mobile number is 0935 plus seven
        // digits, because %07d zero-pads the remainder mod 10,000,000; a remainder of 1234 gives
        // 09350001234.
        String email = "new" + System.nanoTime() + "@example.com", mobile = String.format("0935%07d", System.nanoTime() % 10000000);
        SignActivity sign = signForm(R.id.Intro_btnSignUp);
        type(sign, R.id.Sign_ciName, "کاربر تازه");
        type(sign, R.id.Sign_ciMobile, mobile);
        type(sign, R.id.Sign_ciEmail, email);
        type(sign, R.id.Sign_ciPassword, "12345678");
        click(sign, R.id.Sign_btnCheck);

        // Two toasts in order: the registration success, then the notice that a code went to the
        // typed mobile number.
        waitForToast(G.appContext.getString(R.string.success_register));
        waitForToast("کد تایید به " + mobile + " ارسال شد.");
        assertEquals(View.VISIBLE, sign.findViewById(R.id.Sign_ciActiveCode).getVisibility());
        // Registration signs the user in before the mobile number is confirmed. The same form then
        // shows the active-code field for the second step.
        assertTrue(G.getBooleanPref("PREF_IS_LOGGED_IN", false));
        // Backend.code(mobile) gives the code that was sent. With it typed, the same check button
        // submits the confirmation instead of a new registration.
        type(sign, R.id.Sign_ciActiveCode, Backend.code(mobile));
        click(sign, R.id.Sign_btnCheck);

        next(sign, MainActivity.class);
        assertEquals("شماره موبایل شما تایید شد.", ShadowToast.getTextOfLatestToast());
        String states = Backend.get("/api/v1/checkVerification", G.getPrefString("PREF_TOKEN", ""));
        // checkVerification must now list the mobile as VERIFIED. The whole reply is the failure
        // message, so a mismatch shows what came back.
        assertTrue(states, states.contains("\"mobile\":{\"status\":\"VERIFIED\""));
    }

    @Test
    public void recoverThePasswordThenLogInWithTheNewOne() {
        String[] user = Backend.register();
        SignActivity sign = signForm(R.id.Intro_btnSignIn);
        click(sign, R.id.Sign_btnRecovery);
        // Recovery mode hides the password field, so only the email is sent.
        assertEquals(View.GONE, sign.findViewById(R.id.Sign_ciPassword).getVisibility());
        type(sign, R.id.Sign_ciEmail, user[0]);
        click(sign, R.id.Sign_btnCheck);
        waitForToast("رمز عبور جدید به ایمیل شما ارسال شد.");

        click(sign, R.id.Sign_ibBack);
        // Back returns the form to sign-in. The recovery's new password is whatever
        // Backend.code(user[0]) returns for the email, and logging in with it must reach
        // MainActivity.
        type(sign, R.id.Sign_ciPassword, Backend.code(user[0]));
        click(sign, R.id.Sign_btnCheck);
        next(sign, MainActivity.class);
    }

    @Test
    public void verifyTheEmailWithItsCodeFromTheProfile() {
        // user[0] is the signed-in email; the verification code is later sent to that address.
        String[] user = Backend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_ivProfile);
        ProfileActivity profile = next(main, ProfileActivity.class);
        click(profile, R.id.Profile_btnUserInfo);
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);
        TextView emailState = (TextView) edit.findViewById(R.id.ProfileEdit_ciEmail).findViewById(R.id.CiText_tvDesc);
        // The profile edit screen fills the email's description asynchronously, so the test waits
        // for the not-verified label before acting on it.
        waitFor("the verification states", () -> emailState.getText().toString().equals("تایید نشده"));

        edit.findViewById(R.id.ProfileEdit_ciEmail).findViewById(R.id.CiText_ivVerified).performClick();
        VerifiyActivity verify = next(edit, VerifiyActivity.class);
        waitForToast("کد تایید به " + user[0] + " ارسال شد.");
        assertFalse(verify.isFinishing());
        // a wrong code: the stand-in leaves the email unverified and the screen stays
        type(verify, R.id.Verifiy_ciActiveCode, "1");
        click(verify, R.id.Verifiy_btnCheck);
        // The wrong code is judged only once the progress dialog closes; checking isFinishing any
        // earlier could pass before the answer arrived.
        waitFor("the answer", () -> !verify.progressDialog.isShowing());
        assertFalse(verify.isFinishing());

        type(verify, R.id.Verifiy_ciActiveCode, Backend.code(user[0]));
        click(verify, R.id.Verifiy_btnCheck);
        waitFor("the screen to close", verify::isFinishing);
        assertEquals("ایمیل شما تایید شد.", ShadowToast.getTextOfLatestToast());
        // Returning to the edit screen must refresh the email's state to the verified label.
        comeBackTo(edit);
        waitFor("the email verified", () -> emailState.getText().toString().equals("تایید شده"));
    }

    @Test
    public void theFormsRefuseBadInputAndShowTheStandInsRefusals() {
        String[] user = Backend.register();
        SignActivity sign = signForm(R.id.Intro_btnSignIn);
        // Local checks run in order. An empty email and then a malformed one both fail the email
        // check before the password is looked at.
        click(sign, R.id.Sign_btnCheck);
        assertToast(R.string.Error_EmailInput);
        type(sign, R.id.Sign_ciEmail, "not-an-email");
        click(sign, R.id.Sign_btnCheck);
        assertToast(R.string.Error_EmailInput);
        type(sign, R.id.Sign_ciEmail, user[0]);
        // Seven characters fail the sign-in password check with Error_Password. Sign-up reports
        // the same length with its own message, Error_PasswordIsLow.
        type(sign, R.id.Sign_ciPassword, "1234567");
        click(sign, R.id.Sign_btnCheck);
        assertToast(R.string.Error_Password);
        type(sign, R.id.Sign_ciPassword, "wrong-password");
        click(sign, R.id.Sign_btnCheck);
        waitForToast("ایمیل یا رمز عبور اشتباه است.");
        // After the server refuses the login, no activity may start and the login flag must still
        // be false.
        assertNull(shadowOf(sign).getNextStartedActivity());
        assertFalse(G.getBooleanPref("PREF_IS_LOGGED_IN", false));

        // Switches the form to sign-up. The email field keeps user[0], which the last sign-up
        // attempt relies on.
        click(sign, R.id.Sign_btnCreate);
        type(sign, R.id.Sign_ciPassword, "");
        click(sign, R.id.Sign_btnCheck);
        // In sign-up, an empty password gets Error_EmptyPass ahead of the length check, whose
        // failure follows.
        assertToast(R.string.Error_EmptyPass);
        type(sign, R.id.Sign_ciPassword, "1234567");
        click(sign, R.id.Sign_btnCheck);
        assertToast(R.string.Error_PasswordIsLow);
        type(sign, R.id.Sign_ciPassword, "12345678");
        click(sign, R.id.Sign_btnCheck);
        // An 8-character password passes, and the still-empty name and mobile fields now give
        // Error_EmptyInput.
        assertToast(R.string.Error_EmptyInput);
        type(sign, R.id.Sign_ciName, "کاربر");
        // A ten-digit number starting 08 fails the mobile check. The eleven-digit 0935 number
        // below passes, so the request reaches the server.
        type(sign, R.id.Sign_ciMobile, "0812345678");
        click(sign, R.id.Sign_btnCheck);
        assertToast(R.string.Error_Mobile);
        type(sign, R.id.Sign_ciMobile, "09351234567");
        click(sign, R.id.Sign_btnCheck);
        // The server refuses because user[0] was already registered by Backend.register.
        waitForToast("این ایمیل قبلا ثبت شده است.");

        click(sign, R.id.Sign_ibBack);
        click(sign, R.id.Sign_btnRecovery);
        type(sign, R.id.Sign_ciEmail, "nobody@example.com");
        click(sign, R.id.Sign_btnCheck);
        // Recovery for an address with no account ends in the server's not-found toast.
        waitForToast("کاربری با این ایمیل یافت نشد.");
    }
}
