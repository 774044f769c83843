/*
 * Robolectric tests of the signed-in user's main screen, the profile, the profile edit sections
 * and the about screen. Each test signs in a user on the Backend server and opens MainActivity.
 * From there it clicks views and picks menu items through ScreenDriver, then checks the next
 * started activity or intent, the toasts and dialogs, the saved preferences, and what the server
 * now holds. Server state is read back with Backend.get and Backend.field, using the user's token,
 * so a test checks both what the screen shows and what the server received.
 */
package ir.drarovex.app.Activity;

import static ir.drarovex.app.Activity.ScreenDriver.click;
import static ir.drarovex.app.Activity.ScreenDriver.comeBackTo;
import static ir.drarovex.app.Activity.ScreenDriver.next;
import static ir.drarovex.app.Activity.ScreenDriver.nextIntent;
import static ir.drarovex.app.Activity.ScreenDriver.open;
import static ir.drarovex.app.Activity.ScreenDriver.pick;
import static ir.drarovex.app.Activity.ScreenDriver.text;
import static ir.drarovex.app.Activity.ScreenDriver.waitFor;
import static ir.drarovex.app.Activity.ScreenDriver.waitForToast;
import static ir.drarovex.app.Activity.SignTest.assertToast;
import static ir.drarovex.app.Activity.SignTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.isseiaoki.simplecropview.CropImageView;

import ir.drarovex.app.Activity.Services.BuyActivity;
import ir.drarovex.app.Activity.Services.ChargeActivity;
import ir.drarovex.app.Activity.Services.OrderVisaCardActivity;
import ir.drarovex.app.Activity.Services.PayPal.ChargeAccountPayPalActivity;
import ir.drarovex.app.Activity.Services.PayPal.CreateAccountPayPalActivity;
import ir.drarovex.app.Activity.Services.WesternActivity;
import ir.drarovex.app.Activity.User.ProfileEditActivity;
import ir.drarovex.app.Backend;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Utility.JustifiedTextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main screen, profile and about (issue 5), from the main screen of a signed-in user, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProfileTest {

    static {
        // Reading Backend.URL only forces the Backend class to load and initialise before any test
        // in this class runs.
        Backend.URL.length();
    }

    private static MaterialDialog dialog() {
        // Assumes the latest dialog is a MaterialDialog. Any other dialog type makes the cast
        // throw.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String state(Activity edit, int ciText) {
        // A custom row's status text lives in its CiText_tvDesc child.
        return ((TextView) edit.findViewById(ciText).findViewById(R.id.CiText_tvDesc)).getText().toString();
    }

    /** A profile edit section as the main screen's avatar, then the profile screen's button, open it. */
    private static ProfileEditActivity editSection(int button) {
        MainActivity main = open(MainActivity.class, new Intent());
        // Waits for the name in the header, so that the profile has loaded before the avatar is
        // tapped.
        waitFor("the header", () -> !text(main, R.id.Main_tvName).isEmpty());
        click(main, R.id.Main_ivProfile);
        ProfileActivity profile = next(main, ProfileActivity.class);
        click(profile, button);
        return next(profile, ProfileEditActivity.class);
    }

    /** Taps the view, grants the camera and storage, and picks a 600x400 PNG from the gallery. */
    private static void pickImage(Activity screen, View tapped) {
        // The camera and storage permissions are granted up front, so the tap goes straight to the
        // picker instead of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Backend.forgetFileProviderRoots();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 600x400 RGB image is encoded as PNG in memory, to serve as the picked photo.
            ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", png);
            tapped.performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            // nanoTime makes each pick a new content URI, so a second pick never reads a stream
            // registered for an earlier one.
            Uri image = Uri.parse("content://media/external/images/media/" + System.nanoTime());
            shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
            // The activity started for result is answered with RESULT_OK and the URI, as a gallery
            // pick would return it.
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theHeaderShowsTheNameCreditAndTheAvatarUploadedFromTheProfile() {
        // Index 0 of the returned array is the login email and index 3 the token, as the
        // Backend.get and Backend.post calls below use them.
        String[] user = Backend.signIn();
        Backend.addCredit(user[3], 50000);
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor("the header", () -> text(main, R.id.Main_tvName).equals("کاربر آزمایشی"));
        // 50000 of credit is shown with digit grouping.
        assertEquals("50,000", text(main, R.id.Main_tvShowMoney));
        assertEquals(View.GONE, main.findViewById(R.id.Main_progressBar).getVisibility());

        click(main, R.id.Main_ivProfile);
        ProfileActivity profile = next(main, ProfileActivity.class);
        pickImage(profile, profile.findViewById(R.id.Profile_llUserAvatar));
        CropImageView crop = (CropImageView) ShadowDialog.getLatestDialog().findViewById(R.id.cropImageView);
        waitFor("the image in the crop frame", () -> crop.getDrawable() != null);
        // the dialog is laid out at the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        waitForToast(G.appContext.getString(R.string.success_upload_avatar));
        // Checks that the upload reached the server: the avatar URL comes from the server's
        // profile and is fetched with the user's token.
        String avatar = Backend.field(Backend.get("/api/v1/userProfile", user[3]), "avatar");
        assertFalse(Backend.get(avatar, user[3]).startsWith("HTTP"));

        // another phone: no avatar file yet, so the main screen shows the one served
        G.putString("PREF_AVATAR_FILE", "");
        ImageView avatarView = (ImageView) open(MainActivity.class, new Intent()).findViewById(R.id.Main_ivProfile);
        // Picasso hands its results over in batches 200 ms apart
        waitFor("the avatar", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return avatarView.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void eachServiceMenuItemOpensItsScreen() {
        Backend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        // Each row gives the card icon to tap, the menu position to pick, the activity expected to
        // start and its expected pageKey extra.
        Object[][] items = {
                {R.id.Main_ivCardPaypal, 0, CreateAccountPayPalActivity.class, "PayPal_CreateAccount"},
                {R.id.Main_ivCardPaypal, 1, ChargeAccountPayPalActivity.class, "PayPal_ChargeAccount"},
                {R.id.Main_ivCardPaypal, 2, BuyActivity.class, "PayPal_BuyWith"},
                {R.id.Main_ivCardMastercard, 0, BuyActivity.class, "MasterCard_BuyWith"},
                {R.id.Main_ivCardMastercard, 1, ChargeActivity.class, "MasterCard_ChargeCard"},
                {R.id.Main_ivCardVisa, 0, OrderVisaCardActivity.class, "Visa_OrderBankCard"},
                {R.id.Main_ivCardVisa, 1, ChargeActivity.class, "Visa_ChargeCard"},
                {R.id.Main_ivCardVisa, 2, BuyActivity.class, "Visa_BuyWith"},
                {R.id.Main_ivCardWebmony, 0, ChargeActivity.class, "WebMoney_Charge"},
                {R.id.Main_ivCardWebmony, 1, BuyActivity.class, "WebMoney_BuyWith"},
                {R.id.Main_ivCardPerfectMoney, 0, ChargeActivity.class, "PerfectMoney_Charge"},
                {R.id.Main_ivCardPerfectMoney, 1, BuyActivity.class, "PerfectMoney_BuyWith"},
                {R.id.Main_ivCardWestern, 0, WesternActivity.class, "WesternUnion_Send"}};
        for (Object[] item : items) {
            click(main, (Integer) item[0]);
            pick((Integer) item[1]);
            Intent started = nextIntent(main);
            assertEquals(((Class<?>) item[2]).getName(), started.getComponent().getClassName());
            assertEquals(item[3], started.getStringExtra("pageKey"));
        }
    }

    @Test
    public void onlyAvailableGiftCategoriesOpenTheGiftScreen() {
        Backend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        // An alpha of 1 on the Apple tile marks the gift categories as loaded.
        waitFor("the gift list", () -> main.findViewById(R.id.Main_cvGiftApple).getAlpha() == 1);
        // Steam is unavailable on the stand-in and Windows has no category
        for (int tile : new int[]{R.id.Main_cvGiftSteam, R.id.Main_cvGiftWindows}) {
            // A disabled tile is drawn at 0.4 alpha, and tapping it starts nothing.
            assertEquals(0.4f, main.findViewById(tile).getAlpha(), 0.01);
            click(main, tile);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        click(main, R.id.Main_cvGiftAmazon);
        Intent amazon = nextIntent(main);
        assertEquals(GiftActivity.class.getName(), amazon.getComponent().getClassName());
        assertEquals("Gift_Amazon", amazon.getStringExtra("pageKey"));
        // Amazon opens with category id 8 and supply set to true. Apple still opens, but with
        // supply set to false.
        assertEquals(8, amazon.getBundleExtra("GIFT_CARD_DATA").getInt("id"));
        assertTrue(amazon.getBundleExtra("GIFT_CARD_DATA").getBoolean("supply"));
        click(main, R.id.Main_cvGiftApple);
        assertFalse(nextIntent(main).getBundleExtra("GIFT_CARD_DATA").getBoolean("supply"));
    }

    @Test
    public void infoPagesThePagerAndTheAboutScreen() throws ReflectiveOperationException {
        // the texts are 14 dip, 28 pixels on a screen of density 2
        RuntimeEnvironment.setQualifiers("+xhdpi");
        String[] user = Backend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_cvEmbassyCanada);
        InfoServiceActivity info = next(main, InfoServiceActivity.class);
        // The info screen's title is item 0 of the embassy string array.
        String[] canada = main.getResources().getStringArray(R.array.EmbassyCanada);
        assertEquals(canada[0], text(info, R.id.CiToolBar_tvTitle));
        assertEquals(28f, textSize(info, R.id.InfoService_jtvBody), 0.01f);
        click(info, R.id.InfoService_btnCheck);
        assertEquals("Visa_BuyWith", nextIntent(info).getStringExtra("pageKey"));

        ViewPager pager = (ViewPager) main.findViewById(R.id.Main_viewPager);
        waitFor("the pager pages", () -> pager.getChildCount() == 2);
        View referral = null, blog = null;
        for (int i = 0; i < 2; i++) {
            View page = pager.getChildAt(i);
            String title = ((TextView) page.findViewById(R.id.ItemMain_tvTitle)).getText().toString();
            // Pages are told apart by title prefix, and whichever page is not the referral page is
            // taken as the blog page.
            if (title.startsWith("همکاری")) referral = page; else blog = page;
        }
        referral.performClick();
        // Confirming the referral dialog shares the userReferralUrl held in the server's profile.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent share = nextIntent(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Backend.field(Backend.get("/api/v1/userProfile", user[3]), "userReferralUrl"), share.getStringExtra(Intent.EXTRA_TEXT));
        blog.performClick();
        assertEquals(BlogActivity.class.getName(), nextIntent(main).getComponent().getClassName());

        click(main, R.id.Main_ivCompany);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals(28f, textSize(about, R.id.About_jtvInfo), 0.01f);
        click(about, R.id.CiToolBar_ibAction1);
        // Menu item 1 of the toolbar action starts a dial intent with a tel: URI.
        pick(1);
        Intent dial = nextIntent(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());
        click(about, R.id.About_ivTelegram);
        assertEquals(Intent.ACTION_VIEW, nextIntent(about).getAction());
        click(about, R.id.About_btnHonors);
        assertEquals("افتخارات", dialog().getTitleView().getText().toString());

        click(main, R.id.Main_ivMore);
        pick(2);
        // Menu item 2 shows a dialog whose title holds the app version.
        assertTrue(dialog().getTitleView().getText().toString().contains("(v"));
    }

    /** The size, in pixels, that a justified text draws its letters at. */
    private static float textSize(Activity screen, int id) throws ReflectiveOperationException {
        // Reads the view's private paint field by reflection, so this breaks if that field is
        // renamed.
        Field paint = JustifiedTextView.class.getDeclaredField("paint");
        paint.setAccessible(true);
        return ((TextPaint) paint.get(screen.findViewById(id))).getTextSize();
    }

    @Test
    public void logOutFromTheMenuOrTheProfileClearsTheSession() {
        Backend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_ivMore);
        // More-menu item 1 logs out after confirmation. The session is gone afterwards: the
        // logged-in flag is false, the token is empty, and the app is back at IntroActivity.
        pick(1);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(IntroActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(G.getBooleanPref("PREF_IS_LOGGED_IN", false));
        assertEquals("", G.getPrefString("PREF_TOKEN", ""));

        Backend.signIn();
        MainActivity again = open(MainActivity.class, new Intent());
        click(again, R.id.Main_ivMore);
        // Item 0 opens the profile. Its toolbar action offers the same confirmed logout.
        pick(0);
        ProfileActivity profile = next(again, ProfileActivity.class);
        click(profile, R.id.CiToolBar_ibAction1);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(IntroActivity.class.getName(), nextIntent(profile).getComponent().getClassName());
        assertFalse(G.getBooleanPref("PREF_IS_LOGGED_IN", false));
    }

    @Test
    public void userInfoSendsThePhoneForReviewAndUpdatesTheProfile() {
        String[] user = Backend.signIn();
        ProfileEditActivity edit = editSection(R.id.Profile_btnUserInfo);
        waitFor("the verification states", () -> state(edit, R.id.ProfileEdit_ciPhone).equals("تایید نشده"));
        type(edit, R.id.ProfileEdit_ciPhone, "02112345678");
        // Tapping the phone row's verify icon sends the number for review, and the row's status
        // text changes to the review state.
        edit.findViewById(R.id.ProfileEdit_ciPhone).findViewById(R.id.CiText_ivVerified).performClick();
        waitForToast("درخواست بررسی ارسال شد.");
        waitFor("the phone in review", () -> state(edit, R.id.ProfileEdit_ciPhone).equals("در انتظار بررسی"));

        type(edit, R.id.ProfileEdit_ciNationalCode, "0012345678");
        type(edit, R.id.ProfileEdit_ciPostcode, "1234567890");
        type(edit, R.id.ProfileEdit_ciAddress, "تهران، خیابان آزادی");
        // Saving sends the national code, postcode and address. Those rows move to the review
        // state while email stays unverified, and the server's profile holds the new values.
        click(edit, R.id.ProfileEdit_btnCheck);
        waitFor("the new states", () -> state(edit, R.id.ProfileEdit_ciPostcode).equals("در انتظار بررسی"));
        assertEquals("در انتظار بررسی", state(edit, R.id.ProfileEdit_ciNationalCode));
        assertEquals("تایید نشده", state(edit, R.id.ProfileEdit_ciEmail));
        String profile = Backend.get("/api/v1/userProfile", user[3]);
        assertTrue(profile, profile.contains("\"national_code\":\"0012345678\"") && profile.contains("تهران، خیابان آزادی"));
    }

    @Test
    public void userFinancialUploadsTheIdCardAndBillPhotos() {
        String[] user = Backend.signIn();
        ProfileEditActivity edit = editSection(R.id.Profile_btnUserFinancial);
        pickImage(edit, edit.findViewById(R.id.ProfileEdit_ciIdCardFront).findViewById(R.id.CiAttach_llChoose));
        pickImage(edit, edit.findViewById(R.id.ProfileEdit_ciBill).findViewById(R.id.CiAttach_llChoose));
        click(edit, R.id.ProfileEdit_btnCheck);
        waitForToast("مدارک دریافت شد و در حال بررسی است.");
        // The regex expects PENDING for national_code and then for postcode, one from each
        // uploaded photo, in that order in the reply.
        waitFor("both uploads", () -> Backend.get("/api/v1/checkVerification", user[3])
                .matches(".*\"national_code\":\\{\"status\":\"PENDING\".*\"postcode\":\\{\"status\":\"PENDING\".*"));
    }

    @Test
    public void userPasswordChangesThePasswordUsedToLogIn() {
        String[] user = Backend.signIn();
        ProfileEditActivity edit = editSection(R.id.Profile_llUserPass);
        type(edit, R.id.ProfileEdit_ciPassword, "new-password");
        click(edit, R.id.ProfileEdit_btnCheck);
        waitForToast("رمز عبور شما تغییر کرد.");
        assertTrue(edit.isFinishing());
        assertEquals("new-password", G.getPrefString("PREF_PASSWORD", ""));
        // A resultCode of 1 from the server's login with the new password shows that the change
        // reached the server, not only the saved preference.
        assertEquals("1", Backend.field(Backend.post("/api/v1/login", null, "email", user[0], "password", "new-password"), "resultCode"));
    }

    @Test
    public void theProfileSectionsRefuseBadInput() {
        Backend.signIn();
        ProfileEditActivity info = editSection(R.id.Profile_btnUserInfo);
        waitFor("the verification states", () -> !state(info, R.id.ProfileEdit_ciEmail).isEmpty());
        type(info, R.id.ProfileEdit_ciEmail, "no-email");
        click(info, R.id.ProfileEdit_btnCheck);
        assertToast(R.string.Error_EmailInput);
        type(info, R.id.ProfileEdit_ciEmail, "a@example.com");
        // The email is fixed first, so this click reaches the mobile check, which rejects a
        // 4-digit number.
        type(info, R.id.ProfileEdit_ciMobile, "0912");
        click(info, R.id.ProfileEdit_btnCheck);
        assertToast(R.string.Error_Mobile);

        // Pressing Check with no photo attached is refused before anything is sent.
        click(editSection(R.id.Profile_btnUserFinancial), R.id.ProfileEdit_btnCheck);
        assertToast(R.string.Error_AttachImage);

        ProfileEditActivity password = editSection(R.id.Profile_llUserPass);
        type(password, R.id.ProfileEdit_ciPassword, "short");
        click(password, R.id.ProfileEdit_btnCheck);
        assertToast(R.string.Error_PasswordIsLow);
        // The saved password no longer matches the server's, so the change is refused with the
        // server's message and the screen stays open.
        G.putString("PREF_PASSWORD", "not-the-password");
        type(password, R.id.ProfileEdit_ciPassword, "new-password");
        click(password, R.id.ProfileEdit_btnCheck);
        waitForToast("رمز عبور فعلی اشتباه است.");
        assertFalse(password.isFinishing());

        // With a token the server does not accept, replies are HTTP 401, which ApiClient turns
        // into UN_AUTH. Returning to the info screen makes it request again and show the
        // unauthorised toast.
        G.putString("PREF_TOKEN", "expired");
        comeBackTo(info);
        waitForToast(G.appContext.getString(R.string.error_unauth));
    }
}
