/*
 * Checks each service order end to end through the app's screens, and checks that the forms refuse
 * bad input before sending anything. Every test signs in with 9,000,000 of credit and drives the
 * screens with ScreenDriver. Most order tests follow one path: fromMenu opens a form from a
 * main-screen icon, fill, choose and enter set its fields, and orderPaidByCredit agrees, reviews,
 * pays and fetches the resulting order from Backend with the test's token. The refusal tests open
 * forms directly with a "pageKey" extra and use refused, which resets toasts and then checks both
 * the message and that no screen was started.
 */
package ir.drarovex.app.Activity;

import static ir.drarovex.app.Activity.ScreenDriver.click;
import static ir.drarovex.app.Activity.ScreenDriver.dialogItems;
import static ir.drarovex.app.Activity.ScreenDriver.next;
import static ir.drarovex.app.Activity.ScreenDriver.open;
import static ir.drarovex.app.Activity.ScreenDriver.pick;
import static ir.drarovex.app.Activity.ScreenDriver.text;
import static ir.drarovex.app.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Activity.Services.BuyActivity;
import ir.drarovex.app.Activity.Services.ChargeActivity;
import ir.drarovex.app.Activity.Services.OrderVisaCardActivity;
import ir.drarovex.app.Activity.Services.PayPal.ChargeAccountPayPalActivity;
import ir.drarovex.app.Activity.Services.PayPal.CreateAccountPayPalActivity;
import ir.drarovex.app.Activity.Services.WesternActivity;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Backend;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Service orders (issue 7): each job from the main screen's menu through the form, the service agreement, the
 * quote, the review and payment by credit, to the order the backend stand-in then holds; then the checks the
 * forms make before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersTest {

    static {
        // Runs once when the class loads, so the log shows which Backend URL every test in this
        // class talks to.
        System.out.println("backend stand-in: " + Backend.URL);
    }

    /**
     * Set fresh before each test; orderPaidByCredit needs it to read the orders this user placed.
     */
    private String token;

    @Before
    public void signInWithCredit() {
        // Only the fourth element of the sign-in result is used here, as the token for later
        // Backend calls.
        token = Backend.signIn()[3];
        // This amount has to match the "9,000,000 تومان" that orderPaidByCredit waits for on the
        // payment screen, so change both together.
        Backend.addCredit(token, 9000000);
    }

    @Test
    public void giftCard() {
        MainActivity main = open(MainActivity.class, new Intent());
        // A click made before the card gets its listener does nothing, and next() would then wait
        // until it times out.
        waitFor(() -> main.findViewById(R.id.Main_cvGiftApple).hasOnClickListeners());
        click(main, R.id.Main_cvGiftApple);
        GiftActivity gift = next(main, GiftActivity.class);
        // the price list leaves out a price without pins
        waitFor(() -> {
            // The chooser is tapped again on every poll because a dialog opened before the price
            // list loaded stays empty; dialogItems reads only the dialog shown last.
            gift.findViewById(R.id.Gift_ciSelect).findViewById(R.id.CiSelect_btnChoose).performClick();
            return !dialogItems().isEmpty();
        });
        assertEquals(Arrays.asList("$10", "$25", "$50", "$100"), dialogItems());
        // Index 1 is "$25" in the list asserted above, which is why the order's amount is 25.00.
        pick(1);
        fill(gift, R.id.Gift_ciDescription, "برای هدیه");

        String order = orderPaidByCredit(gift, R.id.Gift_btnCheck, "1,520,000");
        assertField(order, "order_type", "GIFT_BUY");
        assertField(order, "card_type", "Apple");
        assertField(order, "amount", "25.00");
        assertField(order, "user_description", "برای هدیه");

        // reading the agreement again from the toolbar sends no second order
        agreeFromToolbarSendsNothing(gift);
    }

    @Test
    public void openPayPalAccount() {
        // Item 0 of the PayPal icon's menu opens the account form.
        CreateAccountPayPalActivity form = fromMenu(R.id.Main_ivCardPaypal, 0, CreateAccountPayPalActivity.class);
        fill(form, R.id.CreateAccountPayPal_ciPassport, "Ali Rezaei");
        fill(form, R.id.CreateAccountPayPal_ciEmail, "ali@example.com");
        fill(form, R.id.CreateAccountPayPal_ciPassword, "secret123");

        String order = orderPaidByCredit(form, R.id.CreateAccountPayPal_btnCheck, "500,000");
        assertField(order, "order_type", "PAYPAL_OPEN");
        assertField(order, "passport_name", "Ali Rezaei");
        assertField(order, "customer_email", "ali@example.com");
        assertField(order, "password", "secret123");
    }

    @Test
    public void chargePayPalAccount() {
        ChargeAccountPayPalActivity form = fromMenu(R.id.Main_ivCardPaypal, 1, ChargeAccountPayPalActivity.class);
        // The currency is chosen before the amount, and the order records it as EUR.
        form.findViewById(R.id.ChargeAccountPayPal_ciCurrency).findViewById(R.id.CiCurrency_llEuro).performClick();
        fill(form, R.id.ChargeAccountPayPal_ciMoney, "20");
        fill(form, R.id.ChargeAccountPayPal_ciEmail, "shop@example.com");

        // 20 EUR at 65,000 toman and a 30,000 toman wage
        String order = orderPaidByCredit(form, R.id.ChargeAccountPayPal_btnCheck, "1,330,000");
        assertField(order, "order_type", "PAYPAL_CHARGE");
        assertField(order, "currency", "EUR");
        assertField(order, "customer_email", "shop@example.com");
    }

    @Test
    public void buyWithPayPalThroughMyAccountAndAForeignAccount() {
        BuyActivity form = fromMenu(R.id.Main_ivCardPaypal, 2, BuyActivity.class);
        // Turning this switch on is what adds the 100,000 foreign_address_wage asserted below.
        form.findViewById(R.id.Buy_ciAbroad).findViewById(R.id.CiSwitch_llYes).performClick();
        // Choosing to use my account makes the form require a user name and a password; the
        // refusal test shows an empty one is rejected.
        form.findViewById(R.id.Buy_ciAccount).findViewById(R.id.CiAccount_llYes).performClick();
        // Each tap opens an input dialog. Per the assertions below, the text entered after the
        // llYes tap becomes username and the text after the llNo tap becomes password.
        enter(form.findViewById(R.id.Buy_ciAccount).findViewById(R.id.CiAccount_llYes), "shopuser");
        enter(form.findViewById(R.id.Buy_ciAccount).findViewById(R.id.CiAccount_llNo), "shoppass");

        // 10 USD, a 30,000 toman wage and 100,000 for the foreign account
        String order = buy(form, "730,000");
        assertField(order, "order_type", "PAYPAL_BUY");
        assertField(order, "username", "shopuser");
        assertField(order, "password", "shoppass");
        assertField(order, "foreign_address_wage", "100000");
    }

    @Test
    public void buyWithVisa() {
        // The Visa menu's item 2 opens the same BuyActivity as PayPal, but the order type follows
        // the page it was opened from.
        assertField(buy(fromMenu(R.id.Main_ivCardVisa, 2, BuyActivity.class), "625,000"), "order_type", "VISA_BUY");
    }

    @Test
    public void buyWithMasterCardInPounds() {
        BuyActivity form = fromMenu(R.id.Main_ivCardMastercard, 0, BuyActivity.class);
        form.findViewById(R.id.Buy_ciCurrency).findViewById(R.id.CiCurrency_llPound).performClick();
        // A MasterCard purchase is still recorded with order_type VISA_BUY, with GBP as the
        // currency.
        String order = buy(form, "785,000");
        assertField(order, "order_type", "VISA_BUY");
        assertField(order, "currency", "GBP");
    }

    @Test
    public void buyWithWebMoney() {
        assertField(buy(fromMenu(R.id.Main_ivCardWebmony, 1, BuyActivity.class), "625,000"), "order_type", "WEBMONEY_BUY");
    }

    @Test
    public void buyWithPerfectMoney() {
        assertField(buy(fromMenu(R.id.Main_ivCardPerfectMoney, 1, BuyActivity.class), "625,000"), "order_type", "PM_BUY");
    }

    @Test
    public void chargeVisaCard() {
        ChargeActivity form = fromMenu(R.id.Main_ivCardVisa, 1, ChargeActivity.class);
        fill(form, R.id.Charge_ciMoney, "10");
        // The number is typed with " - " separators, but the order holds only the 16 digits, so
        // the form strips them before sending.
        fill(form, R.id.Charge_ciCardNumber, "1234 - 5678 - 9012 - 3456");
        fill(form, R.id.Charge_ciCardName, "ALI REZAEI");

        String order = orderPaidByCredit(form, R.id.Charge_btnCheck, "630,000");
        assertField(order, "order_type", "VISA_CHARGE");
        assertField(order, "customer_wallet", "1234567890123456");
        assertField(order, "passport_name", "ALI REZAEI");
    }

    @Test
    public void chargeWebMoneyWallet() {
        ChargeActivity form = fromMenu(R.id.Main_ivCardWebmony, 0, ChargeActivity.class);
        fill(form, R.id.Charge_ciMoney, "10");
        fill(form, R.id.Charge_ciWallet, "Z123456789012");
        fill(form, R.id.Charge_ciDescription, "شارژ ماهانه");

        String order = orderPaidByCredit(form, R.id.Charge_btnCheck, "620,000");
        assertField(order, "order_type", "WEBMONEY_CHARGE");
        assertField(order, "customer_wallet", "Z123456789012");
        assertField(order, "user_description", "شارژ ماهانه");
    }

    @Test
    public void sendByWesternUnion() {
        WesternActivity form = fromMenu(R.id.Main_ivCardWestern, 0, WesternActivity.class);
        fill(form, R.id.WU_ciMoney, "100");
        fill(form, R.id.WU_ciName, "John");
        fill(form, R.id.WU_ciFamily, "Smith");
        // Index 3 of the country list is the one the order records as "DE".
        choose(form, R.id.WU_ciSelect, 3);

        String order = orderPaidByCredit(form, R.id.WU_btnCheck, "6,100,000");
        assertField(order, "order_type", "WU_ORDER");
        assertField(order, "country", "DE");
        // The name and family fields are joined with a single space into passport_name.
        assertField(order, "passport_name", "John Smith");
    }

    @Test
    public void orderPhysicalVisaCardWithPassportImage() throws Exception {
        OrderVisaCardActivity form = fromMenu(R.id.Main_ivCardVisa, 0, OrderVisaCardActivity.class);
        // Card index 0 and delivery index 3 end up as VISA_ELECTRON and post in the order.
        choose(form, R.id.OrderCard_ciSelectCard, 0);
        choose(form, R.id.OrderCard_ciSelectGet, 3);
        attachImage(form, R.id.OrderCard_ciSAttach);

        // a Visa Electron card and the post's 15,000 toman
        String order = orderPaidByCredit(form, R.id.OrderCard_btnCheck, "1,515,000");
        assertField(order, "order_type", "VISA_ORDER");
        assertField(order, "card_type", "VISA_ELECTRON");
        assertField(order, "deliver_type", "post");
        // The attached image must have been uploaded, since the order lists exactly one file under
        // /storage/orders/.
        assertTrue(order, order.matches("(?s).*\"user_files\":\\[\"/storage/orders/[^\"]+\"\\].*"));
    }

    @Test
    public void amountLinkAndAccountAreCheckedBeforeAnythingIsSent() {
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(() -> main.findViewById(R.id.Main_cvGiftAmazon).hasOnClickListeners());
        click(main, R.id.Main_cvGiftAmazon);
        GiftActivity amazon = next(main, GiftActivity.class);
        // Amazon cards take a free amount instead of a price list; an empty amount reads as 0
        assertEquals(View.GONE, amazon.findViewById(R.id.Gift_ciSelect).getVisibility());
        refused(amazon, R.id.Gift_btnCheck, R.string.Error_MoneyIsLow);

        // Opened directly with its pageKey instead of through the menu, because only the form's
        // checks are under test.
        BuyActivity buy = open(BuyActivity.class, new Intent().putExtra("pageKey", "PayPal_BuyWith"));
        fill(buy, R.id.Buy_ciMoney, "10");
        fill(buy, R.id.Buy_ciLink, "not a link");
        refused(buy, R.id.Buy_btnCheck, R.string.Error_LinkInput);
        fill(buy, R.id.Buy_ciLink, "https://shop.example.com/item/1");
        // using my account needs its user name and password
        buy.findViewById(R.id.Buy_ciAccount).findViewById(R.id.CiAccount_llYes).performClick();
        // The link is now valid, so the only thing left to refuse is the empty account name and
        // password.
        refused(buy, R.id.Buy_btnCheck, R.string.Error_EmptyInput);
    }

    @Test
    public void cardNumberAndEmailAreCheckedBeforeAnythingIsSent() {
        ChargeActivity charge = open(ChargeActivity.class, new Intent().putExtra("pageKey", "MasterCard_ChargeCard"));
        fill(charge, R.id.Charge_ciMoney, "10");
        fill(charge, R.id.Charge_ciCardNumber, "1234 - 5678");
        // Eight digits are too few for a card number.
        refused(charge, R.id.Charge_btnCheck, R.string.Error_InputCard);

        CreateAccountPayPalActivity open = open(CreateAccountPayPalActivity.class, new Intent().putExtra("pageKey", "PayPal_CreateAccount"));
        fill(open, R.id.CreateAccountPayPal_ciEmail, "ali@example");
        // An address without a dot after the "@" is refused as an email.
        refused(open, R.id.CreateAccountPayPal_btnCheck, R.string.Error_EmailInput);
    }

    @Test
    public void choicesAndThePassportImageAreCheckedBeforeAnythingIsSent() {
        WesternActivity western = open(WesternActivity.class, new Intent().putExtra("pageKey", "WesternUnion_Send"));
        fill(western, R.id.WU_ciMoney, "100");
        fill(western, R.id.WU_ciName, "John");
        fill(western, R.id.WU_ciFamily, "Smith");
        // Amount and name are filled but no country is chosen.
        refused(western, R.id.WU_btnCheck, R.string.Error_SelectItem);
        // a transfer to the United States needs the state and city in the description
        choose(western, R.id.WU_ciSelect, 0);
        // Tapped without refused because this message is a literal string rather than a string
        // resource.
        western.findViewById(R.id.WU_btnCheck).performClick();
        assertEquals("ایالت و شهر مورد نظر را درج کنید.", ShadowToast.getTextOfLatestToast());

        OrderVisaCardActivity visa = open(OrderVisaCardActivity.class, new Intent().putExtra("pageKey", "Visa_OrderBankCard"));
        choose(visa, R.id.OrderCard_ciSelectCard, 1);
        choose(visa, R.id.OrderCard_ciSelectGet, 0);
        // Both choices are made, so the missing image is the only reason left for the refusal.
        refused(visa, R.id.OrderCard_btnCheck, R.string.Error_AttachImage);
    }

    @Test
    public void aDeclinedAgreementStopsTheOrderAndIsAskedAgain() {
        ChargeActivity form = open(ChargeActivity.class, new Intent().putExtra("pageKey", "PerfectMoney_Charge"));
        fill(form, R.id.Charge_ciMoney, "10");
        fill(form, R.id.Charge_ciWallet, "U1234567");
        click(form, R.id.Charge_btnCheck);
        // Declining means neither the review screen nor any other screen starts. The two seconds
        // of idling give any delayed start time to show before it is checked.
        agreement().getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(form).getNextStartedActivity());
        // The lookup defaults to true, so a false result proves the decline was actually stored.
        assertFalse(G.getBooleanPref(G.getAgreementKey("PerfectMoney_Charge"), true));

        // asked again on the next try; support is one tap away, and agreeing sends the order on
        click(form, R.id.Charge_btnCheck);
        // The neutral button opens support instead of deciding, so the next tap on send asks
        // again.
        agreement().getActionButton(DialogAction.NEUTRAL).performClick();
        next(form, SupportActivity.class);
        click(form, R.id.Charge_btnCheck);
        agreement().getActionButton(DialogAction.POSITIVE).performClick();
        ConfirmActivity review = next(form, ConfirmActivity.class);
        // Ten units on this page are quoted at 620,000, the same as the WebMoney charge.
        assertEquals("620,000 تومان", text(review, R.id.Confirm_tvAmount));
        // stored for this page only
        assertTrue(G.getBooleanPref(G.getAgreementKey("PerfectMoney_Charge"), false));
        assertFalse(G.getBooleanPref(G.getAgreementKey("WebMoney_Charge"), false));
    }

    @Test
    public void agreeingFromTheToolbarAfterASubmitSendsNothing() {
        // a submit stopped by the empty amount (read as 0)
        WesternActivity western = open(WesternActivity.class, new Intent().putExtra("pageKey", "WesternUnion_Send"));
        // This first submit fails on the empty amount, so the form is then filled correctly and
        // only the toolbar agreement is tried.
        refused(western, R.id.WU_btnCheck, R.string.Error_MoneyIsLow);
        fill(western, R.id.WU_ciMoney, "100");
        fill(western, R.id.WU_ciName, "John");
        fill(western, R.id.WU_ciFamily, "Smith");
        choose(western, R.id.WU_ciSelect, 3);
        agreeFromToolbarSendsNothing(western);

        // a submit stopped by the declined agreement
        ChargeAccountPayPalActivity charge = open(ChargeAccountPayPalActivity.class, new Intent().putExtra("pageKey", "PayPal_ChargeAccount"));
        fill(charge, R.id.ChargeAccountPayPal_ciMoney, "20");
        fill(charge, R.id.ChargeAccountPayPal_ciEmail, "shop@example.com");
        click(charge, R.id.ChargeAccountPayPal_btnCheck);
        // A declined agreement leaves the form idle; agreeing afterwards from the toolbar still
        // must not send it.
        agreement().getActionButton(DialogAction.NEGATIVE).performClick();
        agreeFromToolbarSendsNothing(charge);
    }

    /** Opens the main screen, taps a service icon and an item of its menu, and opens the screen it starts. */
    private static <T extends Activity> T fromMenu(int icon, int item, Class<T> type) {
        // A fresh main screen is opened every time; pick taps the item in the icon's list dialog,
        // and next checks the class of the screen that starts.
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, icon);
        pick(item);
        return next(main, type);
    }

    /** Buys 10 units at https://shop.example.com/item/1 on a buy page; returns the order paid by credit. */
    private String buy(BuyActivity form, String toPay) {
        // Both fields get the same values on every buy page, so the shared link can be asserted
        // here for every buy test.
        fill(form, R.id.Buy_ciMoney, "10");
        fill(form, R.id.Buy_ciLink, "https://shop.example.com/item/1");
        String order = orderPaidByCredit(form, R.id.Buy_btnCheck, toPay);
        assertField(order, "link", "https://shop.example.com/item/1");
        return order;
    }

    /**
     * Sends the form, agrees to the service agreement, checks the quote on the review screen, pays by credit and
     * returns the order the stand-in then holds.
     */
    private String orderPaidByCredit(Activity form, int send, String toPay) {
        // The agreement dialog comes up on each send, and only its positive button lets the order
        // go on to the review screen.
        click(form, send);
        agreement().getActionButton(DialogAction.POSITIVE).performClick();
        ConfirmActivity review = next(form, ConfirmActivity.class);
        assertEquals(toPay + " تومان", text(review, R.id.Confirm_tvAmount));
        // The order total and the wage are joined the same way as the format string below, so the
        // two can be compared as a whole.
        String quote = text(review, R.id.Confirm_tvTotalCurrency) + " + " + text(review, R.id.Confirm_tvWage);
        click(review, R.id.Confirm_btnPay);
        PayMethodActivity payMethod = next(review, PayMethodActivity.class);
        assertEquals(toPay + " تومان", text(payMethod, R.id.PayMethod_tvAmount));
        // Credit is loaded while the screen is open, so the test waits for it instead of reading
        // it straight away.
        waitFor(() -> text(payMethod, R.id.PayMethod_tvCredit).equals("9,000,000 تومان"));
        click(payMethod, R.id.PayMethod_btnPayByCredit);
        PayMsgActivity result = next(payMethod, PayMsgActivity.class);
        assertEquals("تراکنش شما با موفقیت انجام شد..", text(result, R.id.PayMsg_tvMsg));

        // Takes order_id from the signed-in user's order list, then fetches that single order in
        // full.
        String orderId = Backend.field(Backend.get("/api/v1/orders", token), "order_id");
        String order = Backend.get("/api/v1/orders/" + orderId, token);
        assertField(order, "paid", "true");
        // The quote's commas are dropped to match the stored number, so "1,330,000" becomes
        // 1330000.
        assertField(order, "total_price", toPay.replace(",", ""));
        // the review showed the quote's order total and wage
        long wage = Long.parseLong(Backend.field(order, "wage")), total = Long.parseLong(toPay.replace(",", "")) - wage;
        // Example: toPay "1,330,000" with a wage of 30000 gives a total of 1,300,000, so the
        // review must have read "1,300,000 تومان + 30,000 تومان".
        assertEquals(String.format(Locale.US, "%,d تومان + %,d تومان", total, wage), quote);
        return order;
    }

    /** The service agreement dialog, once it shows. */
    private static MaterialDialog agreement() {
        // The title is checked because the dialog shown last might still be a list dialog or a
        // progress dialog, not the agreement.
        String title = RuntimeEnvironment.getApplication().getString(R.string.Agreement_Title);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals(title));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Rereads the agreement from the toolbar and agrees: nothing is sent. */
    private static void agreeFromToolbarSendsNothing(Activity form) {
        // This toolbar button opens the same agreement dialog that a submit shows.
        click(form, R.id.CiToolBar_ibAction1);
        agreement().getActionButton(DialogAction.POSITIVE).performClick();
        // no "please wait" dialog and no review screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Taps send and checks that the form refuses with that message and starts nothing. */
    private static void refused(Activity form, int send, int message) {
        // Cleared first so that a toast from an earlier step cannot satisfy the check.
        ShadowToast.reset();
        click(form, send);
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        // Idling for a moment lets any started screen show up before the test asserts that none
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Sets the content of the custom text field directly, without typing into it.
     */
    private static void fill(Activity form, int id, String text) {
        ((CiText) form.findViewById(id)).setContentText(text);
    }

    /** Picks an entry of a CiSelect's list. */
    private static void choose(Activity form, int id, int index) {
        // The chooser button sits inside the CiSelect view, so it is found under that view's id.
        form.findViewById(id).findViewById(R.id.CiSelect_btnChoose).performClick();
        pick(index);
    }

    /** Taps a CiAccount button and types the text into the dialog it opens. */
    private static void enter(View button, String text) {
        button.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The text goes into the dialog's input and is confirmed with the positive button, like a
        // user typing and accepting.
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Taps a CiAttach, grants the camera and storage it asks for, and picks an image from the gallery. */
    private static void attachImage(Activity form, int id) throws Exception {
        // Cleared before the picker runs; what Backend keeps there is not shown here.
        Backend.forgetFileProviderRoots();
        form.findViewById(id).findViewById(R.id.CiAttach_llChoose).performClick();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The order matters: camera first, then storage, in a single request.
        assertArrayEquals(asked, shadowOf(form).getLastRequestedPermission().requestedPermissions);
        // The permission request is recorded as a started activity, so it has to be taken off the
        // list before the chooser intent can be read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The grant is delivered by calling the screen's callback directly, with both results
        // granted.
        form.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(form).getNextStartedActivity();
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A four-byte stream is registered at this URI, so whatever the screen reads from the
        // picked image returns these bytes.
        shadowOf(form.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        // The chooser comes back with the image URI as its data, as a gallery pick would return
        // it.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static void assertField(String json, String name, String value) {
        // The whole order is the failure message, so a failed check shows every field.
        assertEquals(json, value, Backend.field(json, name));
    }
}
