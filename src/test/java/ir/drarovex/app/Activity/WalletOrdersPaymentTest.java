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
import static ir.drarovex.app.Activity.ScreenDriver.waitFor;
import static ir.drarovex.app.Activity.ScreenDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.R;
import ir.drarovex.app.TestBackend;
import ir.drarovex.app.Tools.Model.OrderType;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet, orders and payment (issue 6): deposit, transactions, orders, order details, review, pay online or by
 * credit, and the payment result screen, driven from the screens the user starts them on against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletOrdersPaymentTest {

    static {
        System.out.println("backend stand-in: " + TestBackend.URL);
    }

    /** A 25 USD Apple gift card costs 25 x 60,000 + 20,000 wage toman on the stand-in. */
    private static final int GIFT_TOTAL = 1520000;

    @Test
    public void depositOpensTheGatewayWhichAnswersUnpaid() {
        TestBackend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_ibnAddMoney);

        String gateway = deposit(next(main, DepositActivity.class), "50000");

        assertTrue(gateway, gateway.startsWith(TestBackend.URL + "/gateway/pay/"));
        assertTrue(TestBackend.get(gateway, null).contains("پرداخت نشده"));
        assertEquals("0", TestBackend.field(TestBackend.get("/api/v1/userProfile", currentToken()), "userCredit"));
    }

    @Test
    public void aDepositThePaymentMarksPaidShowsInTheWalletAndTheCredit() {
        TestBackend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_ibnAddMoney);
        String gateway = deposit(next(main, DepositActivity.class), "50000");

        TestBackend.pay(gateway, true);
        // the bank sends the user back to the app, which shows the result and then the main screen
        SplashActivity splash = open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("payment24://paysuccessful")));
        PayMsgActivity result = next(splash, PayMsgActivity.class);
        click(result, R.id.PayMsg_btnClose);
        MainActivity back = next(result, MainActivity.class);
        waitFor("the credit", () -> text(back, R.id.Main_tvShowMoney).equals("50,000"));

        click(back, R.id.Main_btnWallet);
        WalletActivity wallet = next(back, WalletActivity.class);
        assertEquals("50,000", text(wallet, R.id.Wallet_tvMoney));
        List<String> rows = transactions(wallet, 1);
        assertTrue(rows.get(0), rows.get(0).contains("50,000 تومان"));
        assertTrue(rows.get(0), rows.get(0).contains("شماره تراکنش"));
    }

    @Test
    public void reviewThenPayOnlineOpensTheGatewayAndTheOrderWaitsUnpaid() {
        String token = TestBackend.signIn()[3];
        ConfirmActivity review = open(ConfirmActivity.class, new Intent().putExtra("general", giftCardReview()));
        assertEquals("1,520,000 تومان", text(review, R.id.Confirm_tvAmount));
        assertEquals("20,000 تومان", text(review, R.id.Confirm_tvWage));
        assertEquals("25.0 دلار", text(review, R.id.Confirm_tvCurrency));
        String info = listTexts(review.findViewById(R.id.Confirm_lvOrderInfo));
        assertTrue(info, info.contains("نوع سفارش: Apple"));

        click(review, R.id.Confirm_btnPay);
        PayMethodActivity payMethod = next(review, PayMethodActivity.class);
        assertEquals("1,520,000 تومان", text(payMethod, R.id.PayMethod_tvAmount));
        click(payMethod, R.id.PayMethod_btnPayOnline);

        waitForToast("در حال انتقال به درگاه پرداخت...");
        Intent browser = nextIntent(payMethod);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(TestBackend.get(browser.getData().toString(), null).contains("پرداخت نشده"));
        assertTrue(payMethod.isFinishing());
        // the review screen closes with the payment screen
        review.onActivityResult(1000, android.app.Activity.RESULT_OK, null);
        assertTrue(review.isFinishing());
        String orders = TestBackend.get("/api/v1/orders", token);
        assertTrue(orders, orders.contains("\"order_type\":\"GIFT_BUY\"") && orders.contains("\"paid\":false"));
    }

    @Test
    public void anOrderPaidByCreditBecomesPaidAndItsTransactionShows() {
        String token = TestBackend.signIn()[3];
        TestBackend.addCredit(token, 2000000);
        int orderId = unpaidGiftOrder(token);
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_btnOrder);
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.Order_rvList);
        waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).contains("پرداخت نشده"));

        list.getChildAt(0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor("the pay button", () -> detail.findViewById(R.id.OrderDetail_btnPay).getVisibility() == View.VISIBLE);
        click(detail, R.id.OrderDetail_btnPay);
        PayMethodActivity payMethod = next(detail, PayMethodActivity.class);
        assertEquals("1,520,000 تومان", text(payMethod, R.id.PayMethod_tvAmount));
        waitFor("the credit", () -> text(payMethod, R.id.PayMethod_tvCredit).equals("2,000,000 تومان"));
        click(payMethod, R.id.PayMethod_btnPayByCredit);

        PayMsgActivity result = next(payMethod, PayMsgActivity.class);
        assertEquals("تراکنش شما با موفقیت انجام شد..", text(result, R.id.PayMsg_tvMsg));
        OrderDetailActivity paid = open(OrderDetailActivity.class, new Intent().putExtra("id", orderId));
        waitFor("the order", () -> paid.findViewById(R.id.OrderDetail_cvInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paid.findViewById(R.id.OrderDetail_btnPay).getVisibility());
        assertEquals("480000", TestBackend.field(TestBackend.get("/api/v1/userProfile", token), "userCredit"));
        List<String> rows = transactions(open(WalletActivity.class, new Intent().putExtra("MONEY", "480,000")), 2);
        assertTrue(rows.toString(), rows.get(0).contains("-1,520,000 تومان"));
    }

    @Test
    public void shortCreditLeavesPayByCreditUnavailable() {
        String token = TestBackend.signIn()[3];
        TestBackend.addCredit(token, 100000);
        int orderId = unpaidGiftOrder(token);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("id", orderId));
        waitFor("the pay button", () -> detail.findViewById(R.id.OrderDetail_btnPay).getVisibility() == View.VISIBLE);
        click(detail, R.id.OrderDetail_btnPay);
        PayMethodActivity payMethod = next(detail, PayMethodActivity.class);

        waitFor("the credit", () -> text(payMethod, R.id.PayMethod_tvCredit).equals("100,000 تومان"));
        View byCredit = payMethod.findViewById(R.id.PayMethod_btnPayByCredit);
        assertEquals(0.5f, byCredit.getAlpha(), 0.001f);
        assertFalse(byCredit.performClick());
        assertNull(shadowOf(payMethod).getNextStartedActivity());
        assertTrue(TestBackend.get("/api/v1/orders/" + orderId, token).contains("\"paid\":false"));
    }

    @Test
    public void theOrdersFilterByStatus() {
        String token = TestBackend.signIn()[3];
        unpaidGiftOrder(token);
        int done = unpaidGiftOrder(token), canceled = unpaidGiftOrder(token);
        TestBackend.post("/_test/orders/" + done, null, "status", "DONE");
        TestBackend.post("/_test/orders/" + canceled, null, "status", "CANCELED");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_btnOrder);
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.Order_rvList);
        waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        String[] expected = {"3", "1", "0", "0", "1"};
        for (int filter = 0; filter < expected.length; filter++) {
            orders.findViewById(R.id.CiToolBar_ibAction2).performClick();
            assertEquals(5, dialogItems().size());
            pick(filter);
            assertEquals("filter " + filter, expected[filter], "" + rows(list).size());
        }
    }

    @Test
    public void theWalletFiltersDepositsWithdrawalsAndFailures() {
        String token = TestBackend.signIn()[3];
        TestBackend.addCredit(token, 2000000);
        TestBackend.pay(TestBackend.field(TestBackend.post("/api/v1/addCredit", token, "amount", "70000", "kind_pay", "online"), "redirect_url"), false);
        TestBackend.post("/api/v1/payOrder/" + unpaidGiftOrder(token) + "/credit", token);
        WalletActivity wallet = open(WalletActivity.class, new Intent().putExtra("MONEY", "480,000"));
        RecyclerView list = wallet.findViewById(R.id.Wallet_rvList);
        // "all" shows the succeeded ones only
        assertEquals(2, transactions(wallet, 2).size());

        String[] expected = {"2,000,000 تومان", "-1,520,000 تومان", "70,000 تومان"};
        for (int filter = 1; filter <= 3; filter++) {
            wallet.findViewById(R.id.CiToolBar_ibAction2).performClick();
            pick(filter);
            List<String> rows = rows(list);
            assertEquals("filter " + filter + ": " + rows, 1, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains(expected[filter - 1]));
        }
    }

    @Test
    public void orderDetailsShowTheOrderItsDetailsNotesAndPinCode() {
        String token = TestBackend.signIn()[3];
        int orderId = unpaidGiftOrder(token);
        TestBackend.post("/_test/orders/" + orderId, null, "status", "DONE", "assignee", "اپراتور یک",
                "admin_description", "کارت ارسال شد", "detail.کد پیگیری", "TRK-9", "pin_code", "PIN-1234-5678");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_btnOrder);
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.Order_rvList);
        waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor("the order", () -> detail.findViewById(R.id.OrderDetail_cvInfo).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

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
        ListView info = detail.findViewById(R.id.OrderDetail_lvAdditionalInfo);
        assertEquals("کد پیگیری: TRK-9", listTexts(info));
    }

    @Test
    public void theResultScreenFollowsEachPaymentLink() {
        TestBackend.signIn();
        SplashActivity paid = open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("payment24://paysuccessful")));
        PayMsgActivity success = next(paid, PayMsgActivity.class);
        assertEquals("تراکنش شما با موفقیت انجام شد..", text(success, R.id.PayMsg_tvMsg));

        SplashActivity failed = open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("payment24://payfailed")));
        PayMsgActivity failure = next(failed, PayMsgActivity.class);
        assertEquals("تراکنش شما با خطا روبرو شد..", text(failure, R.id.PayMsg_tvMsg));
        click(failure, R.id.PayMsg_btnClose);
        next(failure, MainActivity.class);
        assertTrue(failure.isFinishing());
    }

    @Test
    public void anEmptyOrTooSmallDepositIsRefusedWithoutARequest() {
        String token = TestBackend.signIn()[3];
        DepositActivity deposit = open(DepositActivity.class, new Intent());
        CiText money = deposit.findViewById(R.id.Deposit_ciMoney);

        click(deposit, R.id.Deposit_btnCheck);
        // an empty amount field reads as 0
        assertEquals("مبلغ وارد شده کافی نیست!", ShadowToast.getTextOfLatestToast());
        money.setContentText("99");
        ShadowToast.reset();
        click(deposit, R.id.Deposit_btnCheck);
        assertEquals("مبلغ وارد شده کافی نیست!", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(deposit).getNextStartedActivity());
        assertFalse(deposit.isFinishing());
        assertFalse(TestBackend.get("/api/v1/transactions", token).contains("trans_id"));
    }

    /** Enters the amount, asks for the top-up and returns the gateway address the browser is sent to. */
    private static String deposit(DepositActivity deposit, String amount) {
        ((CiText) deposit.findViewById(R.id.Deposit_ciMoney)).setContentText(amount);
        click(deposit, R.id.Deposit_btnCheck);
        waitForToast("در حال انتقال به درگاه پرداخت...");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent browser = nextIntent(deposit);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(deposit.isFinishing());
        return browser.getData().toString();
    }

    /** The rows of a plain list, joined by " | ". */
    private static String listTexts(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(i == 0 ? "" : " | ").append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    /** Waits until the wallet lists that many transactions; returns its rows. */
    private static List<String> transactions(WalletActivity wallet, int count) {
        RecyclerView list = wallet.findViewById(R.id.Wallet_rvList);
        waitFor("the transactions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    /** What a 25 USD Apple gift card's quote hands to the review screen. */
    private static PayMethodGeneralBean giftCardReview() {
        PayMethodGeneralBean bean = new PayMethodGeneralBean();
        bean.setMinAmount(1);
        bean.setRank(1);
        bean.setLogoUrl("USD");
        bean.setFee(25);
        bean.setImage("");
        bean.setWebsite("برای هدیه");
        bean.setAvailable(true);
        bean.setLabel("Apple");
        bean.setDescription("$25");
        bean.setLimit(1500000);
        bean.setId(20000);
        bean.setSortOrder(GIFT_TOTAL);
        bean.setGateway(OrderType.ONLINE);
        return bean;
    }

    /** A 25 USD Apple gift card ordered to be paid online and not paid yet; returns its order id. */
    private static int unpaidGiftOrder(String token) {
        String answer = TestBackend.post("/api/v1/giftcards/1/buy", token, "kind_pay", "online", "amount", "25", "coupon", "",
                "description", "برای هدیه");
        return Integer.parseInt(TestBackend.field(answer, "order_id"));
    }

    private static String currentToken() {
        return ir.drarovex.app.G.getPrefString("PREF_TOKEN", "");
    }
}
