package ir.drarovex.app.Activity;

import static ir.drarovex.app.Activity.ScreenDriver.click;
import static ir.drarovex.app.Activity.ScreenDriver.dialogItems;
import static ir.drarovex.app.Activity.ScreenDriver.next;
import static ir.drarovex.app.Activity.ScreenDriver.nextIntent;
import static ir.drarovex.app.Activity.ScreenDriver.open;
import static ir.drarovex.app.Activity.ScreenDriver.pick;
import static ir.drarovex.app.Activity.ScreenDriver.rows;
import static ir.drarovex.app.Activity.ScreenDriver.text;
import static ir.drarovex.app.Activity.ScreenDriver.texts;
import static ir.drarovex.app.Activity.ScreenDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import ir.drarovex.app.Backend;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet, orders and payment (issue 6): deposit, transactions, orders, order details, review, pay online or by
 * credit and the payment result, from the screens the user starts them on, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletOrdersPaymentTest {

    static {
        // Discarded read; it only touches Backend.URL while this class loads.
        Backend.URL.length();
    }

    @Test
    public void aDepositOpensTheGatewayAndOncePaidShowsInTheWalletAndCredit() {
        String token = Backend.signIn()[3];
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_ibnAddMoney);
        // Depositing 50,000 must send the browser to a gateway page on Backend.
        String gateway = deposit(next(main, DepositActivity.class), "50000");
        assertTrue(gateway, gateway.startsWith(Backend.URL + "/gateway/pay/"));
        assertTrue(Backend.get(gateway, null).contains("پرداخت نشده"));
        // Until the gateway is paid, the deposit adds nothing: userCredit stays "0".
        assertEquals("0", Backend.field(Backend.get("/api/v1/userProfile", token), "userCredit"));

        // Marks the gateway payment as successful on the server's side.
        Backend.pay(gateway, true);
        // the bank sends the user back to the app: the result screen, then the main screen
        SplashActivity splash = open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("payment24://paysuccessful")));
        PayMsgActivity result = next(splash, PayMsgActivity.class);
        click(result, R.id.PayMsg_btnClose);
        MainActivity back = next(result, MainActivity.class);
        // The main screen loads the balance asynchronously; 50000 is shown with a thousands
        // separator as 50,000.
        Backend.waitFor(() -> text(back, R.id.Main_tvShowMoney).equals("50,000"));
        click(back, R.id.Main_btnWallet);
        WalletActivity wallet = next(back, WalletActivity.class);
        assertEquals("50,000", text(wallet, R.id.Wallet_tvMoney));
        // The wallet's single row is the deposit, with a transaction number and the amount in
        // toman.
        String row = rows(wallet.findViewById(R.id.Wallet_rvList), 1).get(0);
        assertTrue(row, row.contains("شماره تراکنش") && row.contains("50,000 تومان"));
    }

    @Test
    public void anEmptyOrTooSmallDepositIsRefusedWithoutARequest() {
        String token = Backend.signIn()[3];
        DepositActivity deposit = open(DepositActivity.class, new Intent());
        // an empty amount field reads as 0
        click(deposit, R.id.Deposit_btnCheck);
        // The same refusal follows for both 0 and 99.
        assertEquals("مبلغ وارد شده کافی نیست!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((CiText) deposit.findViewById(R.id.Deposit_ciMoney)).setContentText("99");
        click(deposit, R.id.Deposit_btnCheck);
        assertEquals("مبلغ وارد شده کافی نیست!", ShadowToast.getTextOfLatestToast());

        // Lets three seconds of posted main-thread work run, so a delayed browser start would
        // already be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(deposit).getNextStartedActivity());
        // Neither refused attempt reached the server: no transaction exists.
        assertFalse(Backend.get("/api/v1/transactions", token).contains("trans_id"));
    }

    @Test
    public void aReviewedOrderPaidOnlineOpensTheGatewayAndWaitsUnpaid() {
        String token = Backend.signIn()[3];
        // Gives the review screen a fixed quote in place of one fetched from a gift-card screen.
        ConfirmActivity review = open(ConfirmActivity.class, new Intent().putExtra("general", giftCardQuote()));
        assertEquals("25.0 دلار", text(review, R.id.Confirm_tvCurrency));
        assertEquals("1,500,000 تومان", text(review, R.id.Confirm_tvTotalCurrency));
        assertEquals("20,000 تومان", text(review, R.id.Confirm_tvWage));
        assertEquals("1,520,000 تومان", text(review, R.id.Confirm_tvAmount));
        // The info list joins its rows with " | ", so a contains check finds the order-type row
        // among them.
        assertTrue(listTexts(review.findViewById(R.id.Confirm_lvOrderInfo)).contains("نوع سفارش: Apple"));

        click(review, R.id.Confirm_btnPay);
        PayMethodActivity payMethod = next(review, PayMethodActivity.class);
        assertEquals("1,520,000 تومان", text(payMethod, R.id.PayMethod_tvAmount));
        click(payMethod, R.id.PayMethod_btnPayOnline);
        // Paying online shows the redirect toast and opens the gateway page in a browser, which
        // must still read unpaid.
        waitForToast("در حال انتقال به درگاه پرداخت...");
        Intent browser = nextIntent(payMethod);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(Backend.get(browser.getData().toString(), null).contains("پرداخت نشده"));
        assertTrue(payMethod.isFinishing());
        // onActivityResult is called directly with request code 1000 and RESULT_OK; the review
        // screen must finish on it.
        review.onActivityResult(1000, Activity.RESULT_OK, null);
        assertTrue(review.isFinishing());
        String orders = Backend.get("/api/v1/orders", token);
        // Opening the gateway has already created a GIFT_BUY order, still marked unpaid.
        assertTrue(orders, orders.contains("\"order_type\":\"GIFT_BUY\"") && orders.contains("\"paid\":false"));
    }

    @Test
    public void anOrderPaidByCreditBecomesPaidAndItsTransactionShows() {
        String token = Backend.signIn()[3];
        // 2,000,000 covers the 1,520,000 order.
        Backend.addCredit(token, 2000000);
        int orderId = unpaidGiftOrder(token);
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_btnOrder);
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.Order_rvList);
        // The new order appears as the first row, marked unpaid.
        assertTrue(rows(list, 1).get(0).contains("پرداخت نشده"));
        list.getChildAt(0).performClick();
        PayMethodActivity payMethod = payFromDetail(next(orders, OrderDetailActivity.class));
        // The credit figure loads asynchronously; pay-by-credit is pressed only once the full
        // balance shows.
        Backend.waitFor(() -> text(payMethod, R.id.PayMethod_tvCredit).equals("2,000,000 تومان"));
        click(payMethod, R.id.PayMethod_btnPayByCredit);

        PayMsgActivity result = next(payMethod, PayMsgActivity.class);
        assertEquals("تراکنش شما با موفقیت انجام شد..", text(result, R.id.PayMsg_tvMsg));
        OrderDetailActivity paid = open(OrderDetailActivity.class, new Intent().putExtra("id", orderId));
        Backend.waitFor(() -> paid.findViewById(R.id.OrderDetail_cvInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paid.findViewById(R.id.OrderDetail_btnPay).getVisibility());
        // 2,000,000 − 1,520,000 = 480,000 is left, and the profile reports it without separators.
        assertEquals("480000", Backend.field(Backend.get("/api/v1/userProfile", token), "userCredit"));
        List<String> rows = rows(open(WalletActivity.class, new Intent()).findViewById(R.id.Wallet_rvList), 2);
        // Two wallet rows, the credit payment first, shown as a negative amount.
        assertTrue(rows.toString(), rows.get(0).contains("-1,520,000 تومان"));
    }

    @Test
    public void shortCreditLeavesPayByCreditUnavailable() {
        String token = Backend.signIn()[3];
        // 100,000 is short of 1,520,000.
        Backend.addCredit(token, 100000);
        int orderId = unpaidGiftOrder(token);
        PayMethodActivity payMethod = payFromDetail(open(OrderDetailActivity.class, new Intent().putExtra("id", orderId)));
        Backend.waitFor(() -> text(payMethod, R.id.PayMethod_tvCredit).equals("100,000 تومان"));
        View byCredit = payMethod.findViewById(R.id.PayMethod_btnPayByCredit);
        // The dimmed button, at alpha 0.5, marks pay-by-credit as unavailable.
        assertEquals(0.5f, byCredit.getAlpha(), 0.001f);
        // performClick returns false because the button has no click listener, so nothing starts
        // and the order stays unpaid.
        assertFalse(byCredit.performClick());
        assertNull(shadowOf(payMethod).getNextStartedActivity());
        assertTrue(Backend.get("/api/v1/orders/" + orderId, token).contains("\"paid\":false"));
    }

    @Test
    public void theOrdersFilterByStatus() {
        String token = Backend.signIn()[3];
        unpaidGiftOrder(token);
        // Three orders: one left as created, one set to DONE and one set to CANCELED through the
        // /_test route.
        Backend.post("/_test/orders/" + unpaidGiftOrder(token), null, "status", "DONE");
        Backend.post("/_test/orders/" + unpaidGiftOrder(token), null, "status", "CANCELED");
        OrderActivity orders = open(OrderActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.Order_rvList);
        rows(list, 3);
        // all, done, in progress, suspended, canceled
        int[] expected = {3, 1, 0, 0, 1};
        // Worked example: all gives 3; done gives 1; in progress and suspended give 0, so the
        // untouched order falls in neither; canceled gives 1.
        for (int filter = 0; filter < expected.length; filter++) {
            click(orders, R.id.CiToolBar_ibAction2);
            assertEquals(5, dialogItems().size());
            pick(filter);
            assertEquals("filter " + filter, expected[filter], rows(list).size());
        }
    }

    @Test
    public void theWalletFiltersDepositsWithdrawalsAndFailures() {
        String token = Backend.signIn()[3];
        Backend.addCredit(token, 2000000);
        // An online top-up of 70,000 whose gateway payment fails (false), giving a failed
        // transaction next to the 2,000,000 credit.
        Backend.pay(Backend.field(Backend.post("/api/v1/addCredit", token, "amount", "70000", "kind_pay", "online"), "redirect_url"), false);
        Backend.post("/api/v1/payOrder/" + unpaidGiftOrder(token) + "/credit", token);
        // MONEY is passed as the screen's balance: 2,000,000 − 1,520,000 = 480,000.
        WalletActivity wallet = open(WalletActivity.class, new Intent().putExtra("MONEY", "480,000"));
        RecyclerView list = wallet.findViewById(R.id.Wallet_rvList);
        // "all" shows the succeeded ones
        assertEquals(2, rows(list, 2).size());
        // Filters 1 to 3 show one row each: the 2,000,000 deposit, the −1,520,000 withdrawal and
        // the failed 70,000.
        String[] expected = {"2,000,000 تومان", "-1,520,000 تومان", "70,000 تومان"};
        for (int filter = 1; filter <= 3; filter++) {
            click(wallet, R.id.CiToolBar_ibAction2);
            pick(filter);
            List<String> rows = rows(list);
            assertEquals(rows.toString(), 1, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains(expected[filter - 1]));
        }
    }

    @Test
    public void anOrderShowsItsDetailsNotesAndPinCode() {
        String token = Backend.signIn()[3];
        int orderId = unpaidGiftOrder(token);
        // Sets the status, the operator, the admin note, one detail entry and the PIN. The
        // "detail." prefix puts a key into the order's additional info, which appears below as
        // "key: value".
        Backend.post("/_test/orders/" + orderId, null, "status", "DONE", "assignee", "اپراتور یک",
                "admin_description", "کارت ارسال شد", "detail.کد پیگیری", "TRK-9", "pin_code", "PIN-1234-5678");
        OrderActivity orders = open(OrderActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.Order_rvList);
        rows(list, 1);
        list.getChildAt(0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        Backend.waitFor(() -> detail.findViewById(R.id.OrderDetail_cvInfo).getVisibility() == View.VISIBLE);
        // The info card becomes visible before the remaining fields finish filling, so posted work
        // is run for three more seconds first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The order number is shown with a leading "#".
        assertEquals("#" + orderId, text(detail, R.id.OrderDetail_tvOrderNumber));
        // a gift card order is titled by its card
        assertEquals("Apple", text(detail, R.id.OrderDetail_tvOrderName));
        assertEquals("کاربر آزمایشی", text(detail, R.id.OrderDetail_tvCustomerName));
        assertEquals("25.00 دلار", text(detail, R.id.OrderDetail_tvCurrency));
        assertEquals("1,520,000 تومان", text(detail, R.id.OrderDetail_tvAmount));
        assertEquals("20,000 تومان", text(detail, R.id.OrderDetail_tvWage));
        assertEquals("اپراتور یک", text(detail, R.id.OrderDetail_tvOperator));
        assertEquals("کارت ارسال شد", text(detail, R.id.OrderDetail_tvAdminDesc));
        assertEquals("PIN-1234-5678", text(detail, R.id.OrderDetail_tvPinCodeDesc));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.OrderDetail_cvDetail).getVisibility());
        // Compared for equality: the single detail row has no " | " separator.
        assertEquals("کد پیگیری: TRK-9", listTexts(detail.findViewById(R.id.OrderDetail_lvAdditionalInfo)));
    }

    @Test
    public void theFailedPaymentLinkShowsTheFailure() {
        // the deposit test follows payment24://paysuccessful
        Backend.signIn();
        // Opening the splash with the failure link leads to the result screen's failure message,
        // and closing it goes to MainActivity.
        SplashActivity failed = open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("payment24://payfailed")));
        PayMsgActivity failure = next(failed, PayMsgActivity.class);
        assertEquals("تراکنش شما با خطا روبرو شد..", text(failure, R.id.PayMsg_tvMsg));
        click(failure, R.id.PayMsg_btnClose);
        next(failure, MainActivity.class);
        assertTrue(failure.isFinishing());
    }

    /** Enters the amount, asks for the top-up and returns the gateway address the browser is sent to. */
    private static String deposit(DepositActivity deposit, String amount) {
        ((CiText) deposit.findViewById(R.id.Deposit_ciMoney)).setContentText(amount);
        // Both the toast and the started browser intent are needed; the screen must finish after
        // handing off to the gateway.
        click(deposit, R.id.Deposit_btnCheck);
        waitForToast("در حال انتقال به درگاه پرداخت...");
        // Lets posted main-thread work up to two seconds ahead run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent browser = nextIntent(deposit);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(deposit.isFinishing());
        return browser.getData().toString();
    }

    /** The detail screen's Pay button, which leads to the payment screen showing the order's amount. */
    private static PayMethodActivity payFromDetail(OrderDetailActivity detail) {
        // The Pay button appears only after the order loads, so it is waited for before clicking.
        Backend.waitFor(() -> detail.findViewById(R.id.OrderDetail_btnPay).getVisibility() == View.VISIBLE);
        click(detail, R.id.OrderDetail_btnPay);
        PayMethodActivity payMethod = next(detail, PayMethodActivity.class);
        // The payment screen must show the gift card's total of 1,520,000.
        assertEquals("1,520,000 تومان", text(payMethod, R.id.PayMethod_tvAmount));
        return payMethod;
    }

    private static String listTexts(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter with no recycled view. Rows are joined with
            // " | " and none precede the first; an empty list gives "".
            all.append(i == 0 ? "" : " | ").append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    /** What the quote of a 25 USD Apple gift card (25 x 60,000 + 20,000 toman) hands to the review screen. */
    private static PayMethodGeneralBean giftCardQuote() {
        // The review screen's assertions expect 25.0, 1,500,000, 20,000 and 1,520,000, matching
        // the values set below in fee, limit, id and sort order.
        PayMethodGeneralBean bean = new PayMethodGeneralBean();
        bean.setServiceType(1);
        bean.setRank(1);
        bean.setLogoUrl("USD");
        bean.setFee(25);
        bean.setImage("");
        bean.setWebsite("برای هدیه");
        bean.setAvailable(true);
        bean.setLabel("Apple");
        bean.setLimit(1500000);
        bean.setId(20000);
        bean.setSortOrder(1520000);
        return bean;
    }

    /** A 25 USD Apple gift card ordered to be paid online and not paid yet; returns its order id. */
    private static int unpaidGiftOrder(String token) {
        // Buys the 25-unit gift card to be paid online. The reply's order_id is parsed, and a
        // non-numeric one throws NumberFormatException.
        return Integer.parseInt(Backend.field(Backend.post("/api/v1/giftcards/1/buy", token, "kind_pay", "online",
                "amount", "25", "coupon", "", "description", "برای هدیه"), "order_id"));
    }
}
