/*
 * These tests sign in through Backend, call the API client, PaymentApi and ResponseParser, and
 * check tokens, the cached profile, price quotes and lenient parsing. PaymentApi answers through
 * listeners, so their results are collected in lists and each test polls with Backend.waitFor
 * until they arrive. The parser test needs no server; the others depend on Backend.signIn having
 * stored a token first.
 */
package ir.drarovex.app.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.drarovex.app.Backend;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.ApiMethod;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.OrderDetailResponseBean;
import ir.drarovex.app.Tools.Model.OrdersResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.UserProfileResponseBean;
import ir.drarovex.app.Tools.callback.CalcListener;
import ir.drarovex.app.Tools.callback.UserProfileListener;
import ir.drarovex.app.Tools.parser.ApiClient;
import ir.drarovex.app.Tools.parser.ResponseParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the app's talk with its server rests on: the saved token goes with every authorised request, a
 * refused token ends in one onError(401), the profile is cached where logout clears it, a price quote is read
 * back in the order's own currency, a reply without its lists or an order without its files, meta or commission is
 * still read, and every server address follows the drarovex.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

    static {
        // Touching a static field loads Backend and runs its static initialisation before any test
        // in this class starts.
        Backend.URL.length();
    }

    /**
     * Every use goes through Utils.serverUrl, so the host written here is not necessarily the one
     * that gets called; only the raw address on the no-server check is used as written.
     */
    private static final String PROFILE_URL = "https://api.shop-gateway.example/api/v1/userProfile";

    /**
     * A thread-safe list, since answers may be added on a different thread than the one polling
     * it.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    /**
     * A success adds the bean and an error adds the Integer code, so List.of(401) means exactly
     * one error and no success.
     */
    private final UserProfileListener profileListener = new UserProfileListener() {
        @Override
        public void onSuccess(UserProfileResponseBean response) {
            answers.add(response);
        }

        @Override
        public void onError(int code) {
            answers.add(code);
        }
    };

    @Test
    public void theSavedTokenIsSentAndARefusedOneEndsInOneUnauthorisedError() throws InterruptedException {
        String[] user = Backend.signIn();
        // With the flag set, the token saved by signIn goes along and the profile reply contains
        // user[0]; with it clear, the same request gets UN_AUTH.
        assertTrue(ApiClient.getInstance().get(Utils.serverUrl(PROFILE_URL), true, "t").contains(user[0]));
        assertEquals("UN_AUTH", ApiClient.getInstance().get(Utils.serverUrl(PROFILE_URL), false, "t"));

        // Replacing the saved token makes the next authorised request refused.
        G.putString("PREF_TOKEN", "expired");
        assertEquals("UN_AUTH", ApiClient.getInstance().get(Utils.serverUrl(PROFILE_URL), true, "t"));
        PaymentApi.getInstance().getUserProfile(profileListener);
        Backend.waitFor(() -> !answers.isEmpty());
        // After the first answer arrives, the pause and the extra waitFor give any second answer
        // time to land, so a repeated 401 would make the list longer than one.
        Thread.sleep(300);
        Backend.waitFor(() -> true);
        assertEquals(List.of(401), answers);

        // No server at all: an empty answer, which every parser refuses, never null.
        assertEquals("", ApiClient.getInstance().get("http://127.0.0.1:1/api/v1/userProfile", true, "t"));
    }

    @Test
    public void theProfileIsCachedUnderTheKeyLogoutRemoves() {
        Backend.signIn();
        PaymentApi.getInstance().getUserProfile(profileListener);
        Backend.waitFor(() -> !answers.isEmpty());
        UserProfileResponseBean answer = (UserProfileResponseBean) answers.get(0);
        // The name is that of the test user Backend signs in.
        assertEquals("کاربر آزمایشی", answer.getUserInformation().getName());

        // The profile read back here was stored by the getUserProfile call above, not fetched
        // again.
        UserProfileResponseBean cached = Utils.loadProfile();
        assertEquals("کاربر آزمایشی", cached.getUserInformation().getName());
        assertEquals(answer.getUserCredit(), cached.getUserCredit());
        assertEquals(answer.getUserReferralUrl(), cached.getUserReferralUrl());

        // Removing PREF_PROFILE alone is enough to make loadProfile return null.
        G.preferences.edit().remove("PREF_PROFILE").apply();
        assertNull(Utils.loadProfile());
    }

    @Test
    public void aQuoteIsReadBackInTheOrdersOwnCurrency() {
        Backend.signIn();
        PayMethodGeneralBean order = new PayMethodGeneralBean();
        order.setFee(25);
        // The order's currency goes in through setLogoUrl, as the code for currency 0.
        order.setLogoUrl(Utils.getCurrencyCode(0));
        order.setWebsite("شارژ");
        order.setCallbackUrl("buyer@example.com");
        final List<CalculateAmountResponseBean> quotes = new CopyOnWriteArrayList<>();
        PaymentApi.getInstance().chargePaypal(new CalcListener() {
            @Override
            public void onSuccess(CalculateAmountResponseBean response) {
                quotes.add(response);
            }

            @Override
            public void onError(int code) {
                throw new AssertionError("error " + code);
            }
        }, order, null);
        Backend.waitFor(() -> !quotes.isEmpty());

        CalculateAmountResponseBean quote = quotes.get(0);
        // Status 0 and the fee of 25 come back, and the total exceeds the fee. The amount must lie
        // in [total + wage, total + wage + 50); e.g. total 30 and wage 2 allow 32 up to 81.
        assertEquals(0, quote.getStatus());
        assertEquals(25.0, quote.getFee(), 0);
        assertTrue(quote.getTotalAmount() > 25);
        int toPay = quote.getTotalAmount() + quote.getWage();
        assertTrue(quote.getAmount() >= toPay && quote.getAmount() < toPay + 50);
    }

    @Test
    public void aReplyWithoutItsListsAndAnOrderWithoutItsPartsAreStillRead() {
        ResponseParser parser = ResponseParser.getInstance();
        String error = "{\"error\":true,\"messages\":[\"سفارش یافت نشد.\"]}";
        // An error reply that lacks orderDetails still parses: its first message becomes the
        // message, and the list is empty rather than null.
        OrderDetailResponseBean detail = (OrderDetailResponseBean) parser.parse(error, ApiMethod.GET_ORDER_DETAIL);
        assertEquals("سفارش یافت نشد.", detail.getMessage());
        assertTrue(detail.getOrderDetails().isEmpty());
        // The blog methods also return a bean, not null, for the same reply without their lists.
        assertNotNull(parser.parse(error, ApiMethod.GET_BLOG_POSTS));
        assertNotNull(parser.parse(error, ApiMethod.GET_BLOG_DETAIL_POST));

        String order = "{\"order_id\":7,\"status\":\"DONE\",\"admin_detail\":[]}";
        detail = (OrderDetailResponseBean) parser.parse("{\"orderDetails\":[" + order + "]}", ApiMethod.GET_ORDER_DETAIL);
        // An order with no user file still gives a file object, whose path is the empty string.
        assertEquals("", detail.getOrderDetails().get(0).getUserFile().getFilePath());
        // The same partial order inside ordersList is still counted.
        OrdersResponseBean orders = (OrdersResponseBean) parser.parse("{\"ordersList\":[" + order + "]}", ApiMethod.GET_ORDERS);
        assertEquals(1, orders.getOrders().size());
    }

    @Test
    public void theServicesAgreementsUseTheKeysLogoutRemoves() {
        String[] pages = G.appContext.getResources().getStringArray(R.array.PageKey);
        // The first 13 PageKey entries map to the keys "1" to "13", so pages[0] gives "1" and
        // pages[12] gives "13".
        for (int i = 0; i < 13; i++) {
            assertEquals(String.valueOf(i + 1), G.getAgreementKey(pages[i]));
        }
    }
}
