/*
 * Serves every route from in-memory state, which is lost when the process ends. handle reads the
 * exchange into a Request, runs route while holding the server's lock, and writes the result. Each
 * request is handled under that one lock, so requests never interleave. route checks the path
 * prefixes in order: /_test/, the gateway page, the blog list, stored files outside /api/v1/, then
 * login, register and forgetPassword, and then the API routes that need a token.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN, not the real thing: a small in-memory backend for every server the app talks to, on 127.0.0.1.
 * It stands in for the shop API (https://api.shop-gateway.example/api/v1/...), the gift-card list
 * (https://shop.example/api/v1/giftcards), the avatar, order-file and ticket-file hosts (uploads served back by
 * path, ?token= accepted), the WordPress blog (/blog/wp-json/wp/v2/posts) and the bank payment gateway.
 * The app replaces the scheme and host of those addresses with the system property drarovex.server, so all of
 * them arrive here on one port. Every answer is computed from the requests it got: accounts and tokens (HTTP 401
 * only for a bad token, business errors are HTTP 200 with the error flag), verification codes and new passwords
 * (printed to its log in place of SMS/email), quotes from a rate table, orders, wallet credit and transactions,
 * tickets, gift cards and blog posts. The gateway page answers unpaid; only a test's own call (/_test/pay)
 * marks a payment paid. Routes under /_test/ are for tests only (the app never calls them).
 */
public class BackendServer implements HttpHandler {

    /** Starts one stand-in on a free loopback port unless drarovex.server is set; returns the address. */
    public static synchronized String ensureStarted() {
        if (System.getProperty("drarovex.server") == null) {
            try {
                System.setProperty("drarovex.server", start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("drarovex.server");
    }

    /** Starts the stand-in on the given port (default 8080) and keeps it running. */
    public static void main(String[] args) throws Exception {
        String address = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + address);
        Thread.currentThread().join();
    }

    static String start(int port) throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new BackendServer(address));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread so that its dispatcher thread is a daemon too and never holds the JVM open
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return address;
    }

    static final Object UNAUTH = new Object();
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    static final List<String> DEPARTMENTS = Arrays.asList("SUPPORT", "FINANCIAL", "DRAFTS", "CASHINCOME", "CREDITCARDS");
    static final List<String> PRIORITIES = Arrays.asList("LOW", "MEDIUM", "HIGH", "URGENT");
    static final String[] STATUS_TYPES = {"email", "mobile", "phone", "national_code", "postcode"};
    /** Toman per unit of each currency the services take. */
    static final Map<String, Long> RATES = Map.of("USD", 60000L, "EUR", 65000L, "GBP", 76000L);
    /** Physical Visa cards: price in toman per VisaCardType; delivery fee per lowercased DeliveryOffice. */
    static final Map<String, Long> CARDS = Map.of("VISA_ELECTRON", 1500000L, "VISA_CLASSIC", 2500000L, "VISA_GOLD", 4000000L);
    static final Map<String, Long> SHIPPING = Map.of("tehran", 0L, "shiraz", 0L, "isfahan", 0L, "post", 15000L, "tehran_post", 15000L);
    /** path, order_type, title, fee (toman), fields that must be filled. */
    static final String[][] SERVICES = {
            {"giftcards/buy", "GIFT_BUY", "خرید گیفت کارت", "20000", ""},
            {"paypal/deposit", "PAYPAL_CHARGE", "شارژ حساب پی‌پال", "30000", "paypalEmail"},
            {"paypal/buy", "PAYPAL_BUY", "خرید با پی‌پال", "30000", "purchaseUrl"},
            {"paypal/openAccount", "PAYPAL_OPEN", "افتتاح حساب پی‌پال", "500000", "passportName email password birthDate"},
            {"webmoney/deposit", "WEBMONEY_CHARGE", "شارژ کیف پول وب‌مانی", "20000", "walletId"},
            {"webmoney/buy", "WEBMONEY_BUY", "خرید با وب‌مانی", "25000", "purchaseUrl"},
            {"visaMaster/buy", "VISA_BUY", "خرید با ویزا/مستر کارت", "25000", "purchaseUrl"},
            {"visaMaster/deposit", "VISA_CHARGE", "شارژ ویزا/مستر کارت", "30000", "cardNumber cardName"},
            {"westernUniown/order", "WU_ORDER", "حواله وسترن یونیون", "100000", "countryName receiverPassportName receiverPassportFamily"},
            {"perfectMoney/deposit", "PM_CHARGE", "شارژ کیف پول پرفکت‌مانی", "20000", "walletId"},
            {"perfectMoney/buy", "PM_BUY", "خرید با پرفکت‌مانی", "25000", "purchaseUrl"},
            {"visaMaster/order/travelEZ", "VISA_TRAVELEZ", "کارت تراول ایزی", "200000", "name family"},
            {"visaMaster/order/visa", "VISA_ORDER", "کارت ویزا فیزیکی", "0", "cardTypeId shippingMethod"},
    };
    /** request field -> order key. */
    static final String FIELD_KEYS = "description:user_description purchaseUrl:link username:username password:password "
            + "paypalEmail:customer_email email:customer_email walletId:customer_wallet cardNumber:customer_wallet "
            + "cardName:passport_name passportName:passport_name birthDate:birth_date birthday:birth_date "
            + "countryName:country province:province city:city address:address shippingMethod:deliver_type cardTypeId:card_type";
    static final String ORDER_KEYS = "admin_id process_time process_time_jalali admin_name dollar_amount customer_wallet "
            + "pm24_wallet deliver_type link username password foreign_address customer_email open_account transfer_date "
            + "passport_name product_id product_category card_type country income_source income_source_type transaction "
            + "city province address birth_date withdraw_type user_description admin_description assignee marketer_id marketer";
    /** Gift-card categories: id, name, supply_after_order (free amount), is_available, prices in USD (negative: no pins left). */
    static final Object[][] GIFTS = {
            {1, "Apple", false, true, new int[]{10, 25, 50, 100, -200}},
            {2, "Google Play", false, true, new int[]{10, 25, 50}},
            {3, "PlayStation", false, true, new int[]{10, 20, 50}},
            {4, "Xbox", false, true, new int[]{15, 25, 50}},
            {6, "Steam", false, false, new int[]{20, 50}},
            {8, "Amazon", true, true, new int[]{}},
    };

    static class User {
        int id;
        String name, mobile, email, password, avatar = "";
        long credit;
        Map<String, String> info = new HashMap<>(), status = new HashMap<>(), codes = new HashMap<>();
        List<Map<String, Object>> orders = new ArrayList<>(), tickets = new ArrayList<>(), transactions = new ArrayList<>();

        String info(String key) {
            return info.getOrDefault(key, "");
        }
    }

    static class Payment {
        int id;
        User user;
        long amount;
        Map<String, Object> order;
        String status = "unpaid";
    }

    final String address;
    final Random random = new Random();
    int nextId = 1;
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<Integer, Map<String, Object>> orders = new HashMap<>(), tickets = new HashMap<>();
    final Map<Integer, List<Object>> replies = new HashMap<>();
    final Map<Integer, Payment> payments = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Object> outbox = new HashMap<>();
    final List<Object> posts = new ArrayList<>();

    BackendServer(String address) {
        this.address = address;
        files.put("/blog/wp-content/uploads/cover.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        for (int n = 1; n <= 12; n++) {
            posts.add(m("id", n, "title", m("rendered", "نوشته شماره " + n),
                    "content", m("rendered", "<p>متن نوشته شماره " + n + " در وبلاگ فروشگاه.</p>"),
                    "guid", m("rendered", "https://shop.example/blog/?p=" + n),
                    "better_featured_image", m("source_url", address + "/blog/wp-content/uploads/cover.png")));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Request request = new Request(exchange);
            Object result;
            synchronized (this) {
                result = route(request);
            }
            if (result == UNAUTH) {
                code = 401;
                result = m("error", true, "messages", list("Unauthenticated."));
            } else if (result == null) {
                code = 404;
                result = m("error", true, "messages", list("Not found."));
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = request.path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = json(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = json(m("error", true, "messages", list(String.valueOf(e)))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    Object route(Request r) {
        String path = r.path;
        if (path.startsWith("/_test/")) {
            return testRoute(r, path.substring(7).split("/"));
        }
        if (path.startsWith("/gateway/pay/")) {
            return gatewayPage(payments.get(toInt(path.substring(13))));
        }
        if (path.equals("/blog/wp-json/wp/v2/posts")) {
            // The per_page value is used however large it is; WordPress refuses a per_page above
            // 100 with a 400 error. Every other query parameter is ignored, whereas WordPress also
            // filters and sorts by ones such as search, categories, orderby and order.
            int perPage = r.q.containsKey("per_page") ? toInt(r.q.get("per_page")) : 10;
            // A page below 1 is raised to 1 here, whereas WordPress rejects it with a 400 error.
            // The page count is multiplied by per_page raised to at least 1. For example, page=2
            // with per_page=5 starts at index 5.
            int from = (Math.max(1, r.q.containsKey("page") ? toInt(r.q.get("page")) : 1) - 1) * Math.max(1, perPage);
            List<Object> newest = reversed(posts);
            // A page past the last post gives an empty array here, whereas WordPress answers 400
            // with the code rest_post_invalid_page_number. Unlike WordPress, no X-WP-Total or
            // X-WP-TotalPages headers are sent. Newest first means the posts added last come
            // first; with the 12 seeded posts, page 1 at 10 per page holds posts 12 down to 3.
            return from >= newest.size() ? list() : newest.subList(from, Math.min(newest.size(), from + perPage));
        }
        // Any other /blog/wp-json path also falls through to the file map. It gets this server's
        // own 404 body with error and messages, where WordPress answers 404 with its rest_no_route
        // error.
        if (!path.startsWith("/api/v1/")) {
            return files.get(path);
        }
        String api = path.substring(8);
        switch (api) {
            case "login":
                return login(r);
            case "register":
                return register(r);
            case "forgetPassword":
                return forgetPassword(r);
        }
        User u = tokens.get(r.token);
        if (u == null) {
            return UNAUTH;
        }
        String[] s = api.split("/");
        String id = s.length > 1 ? s[1] : "";
        switch (s[0]) {
            case "userProfile":
                return profile(u);
            case "checkVerification":
                return verification(u, new HashMap<>(), false);
            case "updateAccountInfo":
                return updateAccount(u, r);
            case "changepass":
                return changePassword(u, r);
            case "orders":
                if (s.length == 1) {
                    return m("error", false, "messages", list(), "ordersList", reversed(u.orders));
                }
                Map<String, Object> order = orders.get(toInt(id));
                return u.orders.contains(order) ? m("error", false, "messages", list(), "orderDetails", list(order))
                        : m("error", true, "messages", list("سفارش یافت نشد."), "orderDetails", list());
            case "transactions":
                return m("error", 0, "messages", list(), "userCredit", u.credit, "transactionsList", reversed(u.transactions));
            case "addCredit":
                long amount = (long) toNumber(r.f("amount"));
                if (amount <= 0) {
                    return error("مبلغ وارد شده معتبر نیست.");
                }
                return r.f("kind_pay").equals("online") ? gateway(r, u, amount, null) : error("روش پرداخت پشتیبانی نمی‌شود.");
            case "payOrder":
                Map<String, Object> unpaid = orders.get(toInt(id));
                if (!u.orders.contains(unpaid) || !Boolean.TRUE.equals(unpaid.get("submit_pay"))) {
                    return error("این سفارش قابل پرداخت نیست.");
                }
                return pay(r, u, unpaid, s.length > 2 ? s[2] : "");
            case "tickets":
                return tickets(u, r, s);
            case "giftcards":
                if (s.length == 1) {
                    List<Object> categories = list();
                    for (Object[] g : GIFTS) {
                        categories.add(m("id", g[0], "name", g[1], "supply_after_order", g[2], "note", "", "icon", "", "is_available", g[3]));
                    }
                    return m("error", 0, "messages", list(), "categories", categories);
                }
                Object[] gift = gift(toInt(id));
                if (s.length > 2) {
                    return service(u, r, "giftcards/buy", gift);
                }
                if (gift == null) {
                    return m("error", 1, "messages", list("دسته گیفت کارت یافت نشد."), "isEnabled", false, "note", "", "priceList", list());
                }
                List<Object> prices = list();
                int[] values = (int[]) gift[4];
                for (int i = 0; i < values.length; i++) {
                    prices.add(m("id", (Integer) gift[0] * 100 + i + 1, "name", "$" + Math.abs(values[i]),
                            "price", (double) Math.abs(values[i]), "icon", "", "has_pin", values[i] > 0));
                }
                return m("error", 0, "messages", list(), "isEnabled", gift[3], "note", "", "priceList", prices);
            default:
                return service(u, r, api, null);
        }
    }

    Object login(Request r) {
        User u = byEmail(r.f("email"));
        if (u == null || !u.password.equals(r.f("password"))) {
            return m("error", 1, "resultCode", 0, "messages", list("ایمیل یا رمز عبور اشتباه است."));
        }
        return m("error", 0, "resultCode", 1, "messages", list("با موفقیت وارد شدید."), "token", token(u));
    }

    Object register(Request r) {
        String name = r.f("name"), mobile = r.f("mobile"), email = r.f("email"), password = r.f("password");
        String problem = name.isEmpty() ? "نام خود را وارد کنید."
                : !email.matches(EMAIL) ? "ایمیل وارد شده معتبر نیست."
                : password.length() < 8 ? "رمز عبور باید حداقل ۸ کاراکتر باشد."
                : !mobile.matches("09\\d{9}") ? "شماره موبایل وارد شده معتبر نیست."
                : byEmail(email) != null ? "این ایمیل قبلا ثبت شده است."
                : byMobile(mobile) != null ? "این شماره موبایل قبلا ثبت شده است." : null;
        if (problem != null) {
            return error(problem);
        }
        User u = new User();
        u.id = nextId++;
        u.name = name;
        u.mobile = mobile;
        u.email = email;
        u.password = password;
        users.add(u);
        return m("error", 0, "messages", list("ثبت نام با موفقیت انجام شد."), "token", token(u));
    }

    Object forgetPassword(Request r) {
        User u = byEmail(r.f("email"));
        if (u == null) {
            return m("error", 1, "resultCode", 0, "messages", list("کاربری با این ایمیل یافت نشد."));
        }
        u.password = String.valueOf(10000000 + random.nextInt(90000000));
        send(u.email, "رمز عبور جدید شما: " + u.password, u.password);
        return m("error", 0, "resultCode", 1, "messages", list("رمز عبور جدید به ایمیل شما ارسال شد."));
    }

    Object profile(User u) {
        return m("error", false, "messages", list(),
                "userInformation", m("name", u.name, "national_code", u.info("national_code"), "email", u.email,
                        "phone", u.info("phone"), "mobile", u.mobile, "address", u.info("address"), "postcode", u.info("postcode"),
                        "balance", u.credit, "user_role", "USER", "approvals", "", "department", ""),
                "ordersCount", u.orders.size(), "ticketsCount", u.tickets.size(), "userCredit", u.credit,
                "userReferralUrl", "https://shop.example/?ref=" + u.id, "avatar", u.avatar);
    }

    /** The five verification states; a state gets "messages" only when this request said something about it. */
    Map<String, Object> verification(User u, Map<String, List<Object>> messages, boolean error) {
        List<Object> all = list();
        Map<String, Object> result = m("error", error, "messages", all);
        for (String type : STATUS_TYPES) {
            Map<String, Object> state = m("status", u.status.getOrDefault(type, "UNVERIFIED"));
            if (messages.containsKey(type)) {
                state.put("messages", messages.get(type));
                all.addAll(messages.get(type));
            }
            result.put(type, state);
        }
        return result;
    }

    Object updateAccount(User u, Request r) {
        if (!(r.json instanceof Map)) {
            if (r.files.containsKey("avatar")) {
                u.avatar = store("avatars/" + u.id, r.files.get("avatar"));
                return m("avatar", m("updated", true, "messages", list("تصویر پروفایل به روز شد.")));
            }
            boolean any = false;
            for (String key : new String[]{"img_bill", "img_idcard_front", "img_idcard_back"}) {
                if (r.files.containsKey(key)) {
                    store("documents/" + u.id, r.files.get(key));
                    u.status.put(key.equals("img_bill") ? "postcode" : "national_code", "PENDING");
                    any = true;
                }
            }
            return m("attachments", any ? m("error", 0, "messages", list("مدارک دریافت شد و در حال بررسی است."))
                    : m("error", 1, "messages", list("فایلی ارسال نشده است.")));
        }
        Map<String, List<Object>> messages = new HashMap<>();
        boolean wrongCode = false;
        Object items = ((Map<?, ?>) r.json).get("verification");
        for (Object item : items instanceof List ? (List<?>) items : list()) {
            Map<?, ?> v = (Map<?, ?>) item;
            String type = String.valueOf(v.get("type")), value = v.get("value") == null ? "" : String.valueOf(v.get("value")).trim();
            String message;
            if (v.containsKey("verification_code")) {
                if (!String.valueOf(v.get("verification_code")).trim().equals(u.codes.get(type))) {
                    // no messages under the type: the app reads that as "not verified" and stays on the code step
                    wrongCode = true;
                    continue;
                }
                u.codes.remove(type);
                u.status.put(type, "VERIFIED");
                message = type.equals("email") ? "ایمیل شما تایید شد." : "شماره موبایل شما تایید شد.";
            } else {
                message = setValue(u, type, value);
            }
            if (message != null) {
                messages.computeIfAbsent(type, k -> list()).add(message);
            }
        }
        Map<String, Object> result = verification(u, messages, wrongCode);
        if (wrongCode) {
            ((List<Object>) result.get("messages")).add("کد تایید وارد شده اشتباه است.");
        }
        return result;
    }

    /** Sets one account value; sends a code for a new or unverified email/mobile; others wait for review. */
    String setValue(User u, String type, String value) {
        boolean same = type.equals("email") ? value.equalsIgnoreCase(u.email) : type.equals("mobile") ? value.equals(u.mobile)
                : value.equals(u.info(type));
        if (type.equals("address")) {
            u.info.put(type, value);
            return null;
        }
        if (value.isEmpty() || same && !"UNVERIFIED".equals(u.status.getOrDefault(type, "UNVERIFIED"))) {
            return null;
        }
        if (type.equals("email") || type.equals("mobile")) {
            User other = type.equals("email") ? byEmail(value) : byMobile(value);
            if (!value.matches(type.equals("email") ? EMAIL : "09\\d{9}")) {
                return type.equals("email") ? "ایمیل وارد شده معتبر نیست." : "شماره موبایل وارد شده معتبر نیست.";
            }
            if (other != null && other != u) {
                return "این مقدار قبلا برای کاربر دیگری ثبت شده است.";
            }
            if (type.equals("email")) {
                u.email = value;
            } else {
                u.mobile = value;
            }
            String code = String.valueOf(10000 + random.nextInt(90000));
            u.codes.put(type, code);
            u.status.put(type, "UNVERIFIED");
            send(value, "کد تایید شما: " + code, code);
            return "کد تایید به " + value + " ارسال شد.";
        }
        if (!value.matches(type.equals("phone") ? "0\\d{10}" : "\\d{10}")) {
            return "مقدار وارد شده معتبر نیست.";
        }
        u.info.put(type, value);
        u.status.put(type, "PENDING");
        return "درخواست بررسی ارسال شد.";
    }

    Object changePassword(User u, Request r) {
        if (!u.password.equals(r.f("oldpass"))) {
            return m("error", 1, "resultCode", 0, "messages", list("رمز عبور فعلی اشتباه است."));
        }
        if (r.f("newpass").length() < 8) {
            return m("error", 1, "resultCode", 0, "messages", list("رمز عبور جدید باید حداقل ۸ کاراکتر باشد."));
        }
        u.password = r.f("newpass");
        return m("error", 0, "resultCode", 1, "messages", list("رمز عبور شما تغییر کرد."), "token", r.token);
    }

    Object tickets(User u, Request r, String[] s) {
        if (s.length == 1 && r.method.equals("GET")) {
            return m("error", false, "messages", list(), "ticketsList", reversed(u.tickets));
        }
        if (s.length == 1) {
            String department = r.f("ticketDepartment").toUpperCase(Locale.ROOT), priority = r.f("priority").toUpperCase(Locale.ROOT);
            String problem = !DEPARTMENTS.contains(department) ? "واحد انتخاب شده معتبر نیست."
                    : !priority.isEmpty() && !PRIORITIES.contains(priority) ? "اولویت انتخاب شده معتبر نیست."
                    : r.f("subject").isEmpty() || r.f("body").isEmpty() ? "عنوان و متن تیکت را وارد کنید." : null;
            if (problem != null) {
                return m("error", 1, "resultCode", 0, "messages", list(problem));
            }
            int id = nextId++;
            Map<String, Object> ticket = m("id", id, "user_id", String.valueOf(u.id), "admin_id", "", "title", r.f("subject"),
                    "content", r.f("body"), "priority", priority, "department", department, "status", "NOANSWER",
                    "attachments", stored(r, "image", "tickets/" + id), "closed", 0, "order_id", (int) toNumber(r.f("orderId")),
                    "creator", u.name, "creator_avatar", u.avatar, "created_at", now());
            tickets.put(id, ticket);
            u.tickets.add(ticket);
            replies.put(id, list());
            return m("error", 0, "resultCode", 1, "messages", list("تیکت شما ثبت شد."), "ticket_id", id);
        }
        Map<String, Object> ticket = tickets.get(toInt(s[1]));
        if (!u.tickets.contains(ticket)) {
            return m("error", true, "messages", list("تیکت یافت نشد."));
        }
        if (s.length == 2) {
            return m("error", false, "messages", list(), "ticketDetails", ticket, "replies", replies.get(ticket.get("id")));
        }
        if (s[2].equals("newMessage")) {
            if (ticket.get("closed").equals(1)) {
                return m("error", 1, "messages", list("این تیکت بسته شده است."));
            }
            if (r.f("content").isEmpty() && !r.files.containsKey("attachment")) {
                return m("error", 1, "messages", list("متن پیام را وارد کنید."));
            }
            reply(ticket, r, "USER", u.name, u.avatar);
            ticket.put("status", "NOANSWER");
            return m("error", 0, "messages", list("پیام شما ارسال شد."));
        }
        if (!s[2].equals("updstatus")) {
            return null;
        }
        String status = r.q.getOrDefault("status", "");
        if (!status.equals("resolved") && !status.equals("closed")) {
            return m("error", true, "messages", list("وضعیت درخواستی معتبر نیست."));
        }
        if (status.equals("resolved")) {
            ticket.put("status", "RESOLVED");
        }
        ticket.put("closed", 1);
        return m("error", false, "messages", list(status.equals("resolved") ? "تیکت حل شده اعلام شد." : "تیکت بسته شد."));
    }

    void reply(Map<String, Object> ticket, Request r, String kind, String name, String avatar) {
        int id = (Integer) ticket.get("id");
        replies.get(id).add(m("id", nextId++, "user_id", kind.equals("USER") ? ticket.get("user_id") : "0", "user_kind", kind,
                "content", r.f("content"), "attachments", stored(r, "attachment", "tickets/" + id),
                "responder_avatar", avatar, "responder", name, "created_at", now()));
    }

    /** A service order: the quote (calc=1) or, on the final submit, the order paid online or by credit. */
    Object service(User u, Request r, String path, Object[] gift) {
        String[] svc = null;
        for (String[] row : SERVICES) {
            if (row[0].equals(path)) {
                svc = row;
            }
        }
        if (svc == null) {
            return null;
        }
        String type = svc[1], currency = r.f("currencyType").toUpperCase(Locale.ROOT), problem = null;
        double amount = toNumber(r.f("amount"));
        long fee = Long.parseLong(svc[3]), wage = fee, foreignWage = 0, total;
        for (String key : svc[4].split(" ")) {
            if (!key.isEmpty() && blank(r.f(key))) {
                problem = "لطفا همه اطلاعات لازم را وارد کنید (" + key + ").";
            }
        }
        if (!blank(r.f("coupon"))) {
            problem = "کد تخفیف وارد شده معتبر نیست.";
        }
        String card = "", productId = "";
        if (type.equals("GIFT_BUY")) {
            currency = "USD";
            if (gift == null || !(Boolean) gift[3]) {
                problem = "این گیفت کارت در حال حاضر موجود نیست.";
            } else if (!(Boolean) gift[2]) {
                int[] values = (int[]) gift[4];
                problem = "مبلغ انتخاب شده برای این گیفت کارت موجود نیست.";
                for (int i = 0; i < values.length; i++) {
                    if (values[i] > 0 && values[i] == amount) {
                        problem = null;
                        productId = String.valueOf((Integer) gift[0] * 100 + i + 1);
                    }
                }
            }
            card = gift == null ? "" : (String) gift[1];
        }
        if (type.equals("PAYPAL_OPEN") || type.equals("VISA_ORDER")) {
            currency = "IRT";
            total = fee;
            wage = 0;
            if (type.equals("VISA_ORDER")) {
                Long price = CARDS.get(r.f("cardTypeId")), shipping = SHIPPING.get(r.f("shippingMethod"));
                if (price == null || shipping == null) {
                    problem = price == null ? "نوع کارت انتخاب شده معتبر نیست." : "روش تحویل انتخاب شده معتبر نیست.";
                }
                total = price == null ? 0 : price;
                wage = shipping == null ? 0 : shipping;
            }
            amount = total;
        } else {
            if (!RATES.containsKey(currency)) {
                problem = "ارز انتخاب شده معتبر نیست.";
            } else if (amount <= 0 || amount > 10000) {
                problem = "مبلغ وارد شده معتبر نیست (حداکثر ۱۰۰۰۰).";
            }
            if (type.equals("PAYPAL_BUY") && r.f("isForeignAccountNeeded").equals("true")) {
                foreignWage = 100000;
                wage += foreignWage;
            }
            total = Math.round(amount * RATES.getOrDefault(currency, 0L));
        }
        if (problem != null) {
            return error(problem);
        }
        long rate = RATES.getOrDefault(currency, 1L), toPay = (total + wage + 49) / 50 * 50;
        String amountText = currency.equals("IRT") ? String.valueOf(total) : String.format(Locale.US, "%.2f", amount);
        if (r.f("calc").equals("1")) {
            return m("error", 0, "messages", list(svc[2] + (card.isEmpty() ? "" : " " + card) + ": " + amountText + " " + currency),
                    "totalAmount", total, "currencyRate", rate, "toPayAmount", toPay, "wage", wage);
        }
        int id = nextId++;
        Map<String, Object> order = m("order_id", id, "order_type", type, "service_name", svc[2], "amount", amountText,
                "currency", currency, "total_price", toPay, "wage", wage, "buy_wage", wage - foreignWage, "foreign_address_wage", foreignWage,
                "operation_wage", 0, "discount", 0, "rate", String.valueOf(rate), "dollar_price", rate,
                "order_time", now(), "order_time_jalali", jalali(Calendar.getInstance()), "status", "PENDING", "paid", false,
                "submit_pay", true, "user", u.name, "card_type", card, "product_id", productId,
                "product_category", gift == null ? "" : String.valueOf(gift[0]), "user_files", list(), "admin_files", list(),
                "admin_detail", list(), "order_meta", m("pin_id", list()), "commission_data", m("total", 0, "price", 0, "rate", 0));
        for (String pair : FIELD_KEYS.split(" ")) {
            String[] kv = pair.split(":");
            if (!blank(r.f(kv[0]))) {
                order.put(kv[1], r.f(kv[0]));
            }
        }
        if (!blank(r.f("family"))) {
            order.put("passport_name", r.f("name") + " " + r.f("family"));
        }
        if (!blank(r.f("receiverPassportName"))) {
            order.put("passport_name", r.f("receiverPassportName") + " " + r.f("receiverPassportFamily"));
        }
        for (String key : ORDER_KEYS.split(" ")) {
            order.putIfAbsent(key, "");
        }
        Map<String, Object> result = pay(r, u, order, r.f("kind_pay"));
        if (result.get("error").equals(0)) {
            orders.put(id, order);
            u.orders.add(order);
            List<Object> userFiles = stored(r, "passportImage", "orders/" + id);
            userFiles.addAll(stored(r, "attachment", "orders/" + id));
            order.put("user_files", userFiles);
        }
        return result;
    }

    /** Pays an order by credit (refused when credit is short) or sends it to the gateway. */
    Map<String, Object> pay(Request r, User u, Map<String, Object> order, String kind) {
        long total = ((Number) order.get("total_price")).longValue();
        if (kind.equals("online")) {
            return gateway(r, u, total, order);
        }
        if (!kind.equals("credit")) {
            return error("روش پرداخت پشتیبانی نمی‌شود.");
        }
        if (u.credit < total) {
            return m("error", 1, "messages", list("موجودی کیف پول شما کافی نیست."), "userCredit", u.credit);
        }
        payByCredit(u, order);
        return m("error", 0, "messages", list("سفارش شما با موفقیت ثبت و پرداخت شد."), "redirect_url", "",
                "order_id", order.get("order_id"), "userCredit", u.credit);
    }

    void payByCredit(User u, Map<String, Object> order) {
        long total = ((Number) order.get("total_price")).longValue();
        u.credit -= total;
        transaction(u, -total, "credit", order.get("order_id"), "پرداخت سفارش #" + order.get("order_id"), "SUCCEED");
        order.put("paid", true);
        order.put("submit_pay", false);
        order.put("status", "PROCCESSING");
        order.put("process_time", now());
        order.put("process_time_jalali", jalali(Calendar.getInstance()));
    }

    Map<String, Object> gateway(Request r, User u, long amount, Map<String, Object> order) {
        Payment p = new Payment();
        p.id = nextId++;
        p.user = u;
        p.amount = amount;
        p.order = order;
        payments.put(p.id, p);
        return m("error", 0, "messages", list("در حال انتقال به درگاه پرداخت..."), "redirect_url", r.base + "/gateway/pay/" + p.id,
                "order_id", order == null ? 0 : order.get("order_id"), "userCredit", u.credit);
    }

    Object gatewayPage(Payment p) {
        if (p == null) {
            return null;
        }
        String state = p.status.equals("paid") ? "پرداخت شده" : p.status.equals("failed") ? "ناموفق" : "پرداخت نشده";
        return "<html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>درگاه پرداخت</title></head><body>"
                + "<h3>درگاه پرداخت (نمونه)</h3><p>پرداخت شماره " + p.id + ": " + p.amount + " تومان</p>"
                + "<p>وضعیت: " + state + "</p></body></html>";
    }

    void transaction(User u, long amount, String method, Object orderId, String description, String status) {
        u.transactions.add(m("trans_id", String.valueOf(nextId++), "order_id", orderId == null ? 0 : orderId,
                "trans_type", amount > 0 ? "واریز" : "برداشت", "trans_method", method, "trans_amount", amount,
                "created_at", now(), "trans_status", status, "trans_desc", description,
                "bank_name", method.equals("online") ? "درگاه پرداخت" : "", "bank_refid", method.equals("online") ? "REF" + nextId : "",
                "bank_status", "", "bank_recp", "", "admin_desc", "", "user_balance", u.credit));
    }

    /** Test-only routes (the app never calls them). */
    Object testRoute(Request r, String[] s) {
        switch (s[0]) {
            case "outbox":
                // the last SMS/email sent to that mobile or email: {"to","text","code"}
                return outbox.get(r.q.getOrDefault("to", "").toLowerCase(Locale.ROOT));
            case "pay":
                // the bank's answer for a payment: ?payment=ID or ?order=ID, &result=failed for a failed one
                Payment p = payments.get(toInt(r.q.getOrDefault("payment", "")));
                for (Payment candidate : payments.values()) {
                    if (p == null && candidate.order != null && candidate.status.equals("unpaid")
                            && candidate.order.get("order_id").equals(toInt(r.q.getOrDefault("order", "")))) {
                        p = candidate;
                    }
                }
                if (p == null || !p.status.equals("unpaid")) {
                    return null;
                }
                Object orderId = p.order == null ? 0 : p.order.get("order_id");
                if (r.q.getOrDefault("result", "paid").equals("failed")) {
                    p.status = "failed";
                    transaction(p.user, p.amount, "online", orderId, "پرداخت ناموفق", "FAILED");
                } else {
                    p.status = "paid";
                    p.user.credit += p.amount;
                    transaction(p.user, p.amount, "online", orderId, p.order == null ? "افزایش اعتبار" : "پرداخت آنلاین سفارش #" + orderId, "SUCCEED");
                    if (p.order != null && Boolean.TRUE.equals(p.order.get("submit_pay"))) {
                        payByCredit(p.user, p.order);
                    }
                }
                return m("error", 0, "payment", p.id, "status", p.status, "userCredit", p.user.credit);
            case "tickets":
                // the support side answers: POST /_test/tickets/{id}/reply (content, responder, optional file attachment)
                Map<String, Object> ticket = tickets.get(toInt(s.length > 1 ? s[1] : ""));
                if (ticket == null) {
                    return null;
                }
                reply(ticket, r, "ADMIN", r.f("responder").isEmpty() ? "پشتیبانی" : r.f("responder"), "");
                ticket.put("status", "ANSWERED");
                ticket.put("admin_id", "1");
                return m("error", 0, "ticketDetails", ticket, "replies", replies.get(ticket.get("id")));
            case "orders":
                // the operator works on an order: any order key (status, assignee, admin_description...), pin_code,
                // detail.LABEL=value for admin_detail, files admin_file and pin_image
                Map<String, Object> order = orders.get(toInt(s.length > 1 ? s[1] : ""));
                if (order == null) {
                    return null;
                }
                for (Map.Entry<String, String> e : r.fields.entrySet()) {
                    if (e.getKey().startsWith("detail.")) {
                        ((List<Object>) order.get("admin_detail")).add(m("label", e.getKey().substring(7), "value", e.getValue()));
                    } else if (e.getKey().equals("pin_code")) {
                        order.put("pin_codes", list(e.getValue()));
                    } else if (order.containsKey(e.getKey())) {
                        order.put(e.getKey(), e.getValue());
                    }
                }
                if (r.files.containsKey("admin_file")) {
                    order.put("admin_files", stored(r, "admin_file", "orders/" + s[1]));
                }
                if (r.files.containsKey("pin_image")) {
                    order.put("attaches", list(r.base + stored(r, "pin_image", "orders/" + s[1]).get(0)));
                }
                order.put("process_time", now());
                order.put("process_time_jalali", jalali(Calendar.getInstance()));
                return m("error", false, "orderDetails", list(order));
            case "posts":
                // blog posts as WordPress gives them: a JSON object or array; ?replace=1 drops the posts held before
                if (r.q.containsKey("replace")) {
                    posts.clear();
                }
                for (Object post : r.json instanceof List ? (List<?>) r.json : list(r.json)) {
                    posts.add(post);
                }
                return m("count", posts.size());
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    String token(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return token;
    }

    User byEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    void send(String to, String text, String code) {
        outbox.put(to.toLowerCase(Locale.ROOT), m("to", to, "text", text, "code", code));
        System.out.println("[backend stand-in] message to " + to + ": " + text);
    }

    /** Stores an uploaded file under /storage/DIR/ and returns its path in a list (empty if none was sent). */
    List<Object> stored(Request r, String part, String dir) {
        return r.files.containsKey(part) ? list(store(dir, r.files.get(part))) : list();
    }

    String store(String dir, Upload upload) {
        String name = upload.name.toLowerCase(Locale.ROOT);
        String path = "/storage/" + dir + "/" + nextId++ + (name.endsWith(".png") ? ".png" : ".jpg");
        files.put(path, upload.data);
        return path;
    }

    static Map<String, Object> error(String message) {
        return m("error", 1, "messages", list(message));
    }

    static boolean blank(String value) {
        return value.isEmpty() || value.equals("null");
    }

    static double toNumber(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static Object[] gift(int id) {
        for (Object[] g : GIFTS) {
            if (g[0].equals(id)) {
                return g;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /** Gregorian to Jalali (Solar Hijri) date and time, "1403/02/12 10:20". */
    static String jalali(Calendar c) {
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] daysBefore = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBefore[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format(Locale.US, "%d/%02d/%02d %02d:%02d", jy, jm, jd, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static List<Object> reversed(List<?> items) {
        List<Object> copy = new ArrayList<>(items);
        Collections.reverse(copy);
        return copy;
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                j.add(json(String.valueOf(e.getKey())) + ":" + json(e.getValue()));
            }
            return j.toString();
        }
        if (o instanceof Collection) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object item : (Collection<?>) o) {
                j.add(json(item));
            }
            return j.toString();
        }
        if (o instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return b.append('"').toString();
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    /** A minimal JSON reader: objects become LinkedHashMaps, arrays Lists, numbers Doubles. */
    static class JsonReader {
        final String s;
        int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    String key = (String) value();
                    space();
                    i++;
                    map.put(key, value());
                    space();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> items = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return items;
                }
                do {
                    items.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                return items;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                for (char ch; (ch = s.charAt(i++)) != '"'; ) {
                    if (ch == '\\') {
                        ch = s.charAt(i++);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else {
                            int k = "nrtbf".indexOf(ch);
                            ch = k < 0 ? ch : "\n\r\t\b\f".charAt(k);
                        }
                    }
                    b.append(ch);
                }
                return b.toString();
            }
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE
                    : word.equals("null") ? null : (Object) Double.valueOf(word);
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }

    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** One request: query, form fields (multipart or url-encoded), uploaded files, a JSON body, the token. */
    static class Request {
        final String method, path, base, token;
        final Map<String, String> q = new HashMap<>(), fields = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        Object json;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) {
                        continue;
                    }
                    String head = utf8(part.substring(0, split)), data = part.substring(split + 4);
                    data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
                    Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    if (!name.find()) {
                        continue;
                    }
                    if (file.find()) {
                        files.put(name.group(1), new Upload(file.group(1), data.getBytes(StandardCharsets.ISO_8859_1)));
                    } else {
                        fields.put(name.group(1), utf8(data));
                    }
                }
            } else if (type.contains("json")) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.isEmpty() ? null : new JsonReader(text).value();
            } else {
                form(new String(body, StandardCharsets.UTF_8), fields);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : q.getOrDefault("token", fields.get("token"));
        }

        String f(String key) {
            String value = fields.get(key);
            return value == null ? "" : value.trim();
        }

        static String utf8(String latin1) {
            return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }

        static void form(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
