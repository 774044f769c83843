/*
 * Wraps the backend's HTTP endpoints for orders, tickets, the user profile, account verification
 * and several payment gateways. Each public method builds a URL from API_BASE_URL and a query,
 * multipart form or JSON body, then sends it through the ApiClient singleton on a newly started
 * thread. In most methods the raw reply is first compared with the UN_AUTH marker and reported as
 * 401. Otherwise it becomes a typed bean through ResponseParser, or is read directly with
 * org.json, and a null bean is reported as 500. Every result reaches the caller only through the
 * supplied listener, called on that worker thread.
 */
package ir.drarovex.app.Tools;

import static ir.drarovex.app.Tools.Model.ApiMethod.CALC_AMOUNT;
import static ir.drarovex.app.Tools.Model.ApiMethod.CHANGE_PASSWORD;
import static ir.drarovex.app.Tools.Model.ApiMethod.CHECK_VERIFICATION;
import static ir.drarovex.app.Tools.Model.ApiMethod.FORGOT_PASS;
import static ir.drarovex.app.Tools.Model.ApiMethod.GET_GIFTCARD_CATEGORY;
import static ir.drarovex.app.Tools.Model.ApiMethod.GET_ORDERS;
import static ir.drarovex.app.Tools.Model.ApiMethod.GET_ORDER_DETAIL;
import static ir.drarovex.app.Tools.Model.ApiMethod.GET_TICKET;
import static ir.drarovex.app.Tools.Model.ApiMethod.GET_TICKETS;
import static ir.drarovex.app.Tools.Model.ApiMethod.GET_TRANSACTIONS;
import static ir.drarovex.app.Tools.Model.ApiMethod.GET_USER_PROFILE;
import static ir.drarovex.app.Tools.Model.ApiMethod.LOGIN;
import static ir.drarovex.app.Tools.Model.ApiMethod.NEW_TICKET;
import static ir.drarovex.app.Tools.Model.ApiMethod.PAY_GENERAL_SERVICE;
import static ir.drarovex.app.Tools.Model.ApiMethod.REGISTER;
import static ir.drarovex.app.Tools.Model.ApiMethod.UPDATE_TICKET;
import static ir.drarovex.app.Tools.Model.OrderType.DRAFT;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import ir.drarovex.app.G;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.ChangePasswordResponseBean;
import ir.drarovex.app.Tools.Model.CheckVerificationResponseBean;
import ir.drarovex.app.Tools.Model.ForgotPassResponseBean;
import ir.drarovex.app.Tools.Model.GiftcardCategoryResponseBean;
import ir.drarovex.app.Tools.Model.LoginResponseBean;
import ir.drarovex.app.Tools.Model.NewTicketBean;
import ir.drarovex.app.Tools.Model.NewTicketResponseBean;
import ir.drarovex.app.Tools.Model.OrderDetailResponseBean;
import ir.drarovex.app.Tools.Model.OrdersResponseBean;
import ir.drarovex.app.Tools.Model.PayGeneralServiceResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.RegisterResponseBean;
import ir.drarovex.app.Tools.Model.TicketDetailResponseBean;
import ir.drarovex.app.Tools.Model.TicketResponseBean;
import ir.drarovex.app.Tools.Model.TicketUpdateResponseBean;
import ir.drarovex.app.Tools.Model.TransactionResponseBean;
import ir.drarovex.app.Tools.Model.UserProfileResponseBean;
import ir.drarovex.app.Tools.callback.GiftcardCategoryCallback;
import ir.drarovex.app.Tools.callback.VerificationCallback;
import ir.drarovex.app.Tools.callback.AvatarListener;
import ir.drarovex.app.Tools.callback.CalcListener;
import ir.drarovex.app.Tools.callback.ChangePasswordListener;
import ir.drarovex.app.Tools.callback.CreateTicketListener;
import ir.drarovex.app.Tools.callback.ForgotPassCallback;
import ir.drarovex.app.Tools.callback.LoginCallback;
import ir.drarovex.app.Tools.callback.MobileListener;
import ir.drarovex.app.Tools.callback.TicketDetailListener;
import ir.drarovex.app.Tools.callback.OrderDetailListener;
import ir.drarovex.app.Tools.callback.OrdersCallback;
import ir.drarovex.app.Tools.callback.PayListener;
import ir.drarovex.app.Tools.callback.PhotoListener;
import ir.drarovex.app.Tools.callback.RegisterCallback;
import ir.drarovex.app.Tools.callback.TicketCallback;
import ir.drarovex.app.Tools.callback.TicketStatusListener;
import ir.drarovex.app.Tools.callback.TransactionCallback;
import ir.drarovex.app.Tools.callback.UserProfileListener;
import ir.drarovex.app.Tools.parser.ApiClient;
import ir.drarovex.app.Tools.parser.ResponseParser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no instance fields. Everything one request needs lives in locals captured by that
 * call's Runnable, so calls share nothing except the ApiClient and ResponseParser singletons.
 */
public class PaymentApi {

    /**
     * Prefix for every endpoint path below. It is computed once at class load through
     * Utils.serverUrl, so each method only appends a relative path such as "orders" or "tickets/"
     * followed by an id.
     */
    private static final String API_BASE_URL = Utils.serverUrl("https://api.shop-gateway.example/api/v1/");

    /**
     * Marker string that ApiClient returns in place of a body. Most methods compare the raw reply
     * with it before any parsing and turn it into STATUS_UN_AUTH.
     */
    private static final String RETURN_UN_AUTH = "UN_AUTH";
    /**
     * Codes handed to onError: 401 for the UN_AUTH marker, and 500 when no bean could be parsed or
     * the JSON could not be read. Some paths below pass 600 or 0 inline instead.
     */
    private static final int STATUS_UN_AUTH = 401;
    private static final int STATUS_ERROR = 500;

    /**
     * Labels passed as the last argument of each ApiClient call. Several requests share one:
     * getTicket and sendNewTicket both use API_TICKET, and every updateAccountInfo request
     * (avatar, photos, verification JSON) uses API_PROFILE_UPDATE.
     */
    private static final String API_GIFTCARD = "api.giftcards";
    private static final String API_ORDER = "api.order";
    private static final String API_TICKET = "api.ticket";
    private static final String API_TICKET_UPDATE = "api.ticket.update";
    private static final String API_TICKET_MESSAGE = "api.ticket.message";
    private static final String API_ORDER_PAY = "api.order.pay";
    private static final String API_PAYPAL_CHARGE = "api.paypal.charge";
    private static final String API_CHECK_VERIFICATION = "api.check.verification";
    private static final String API_ORDERS = "api.orders";
    private static final String API_TICKETS = "api.tickets";
    private static final String API_TRANSACTIONS = "api.transactions";
    private static final String API_USER_PROFILE = "api.user.profile";
    private static final String API_PROFILE_UPDATE = "api.profile.update";
    private static final String API_CHANGE_PASSWORD = "api.change.password";
    private static final String API_FORGOT_PASS = "api.forget.password";
    private static final String API_LOGIN = "api.login";
    private static final String API_REGISTER = "api.register";
    private static final String API_ADD_CREDIT = "api.add.credit";
    private static final String API_PAYPAL_OPEN = "api.paypal.open";
    private static final String API_PAYPAL_BUY = "api.paypal.buy";
    private static final String API_WEBMONEY_CHARGE = "api.webmoney.charge";
    private static final String API_WEBMONEY_BUY = "api.webmoney.buy";
    private static final String API_VISA_BUY = "api.visa.buy";
    private static final String API_VISA_CHARGE = "api.visa.charge";
    private static final String API_WU_ORDER = "api.western.order";
    private static final String API_PM_CHARGE = "api.perfectmoney.charge";
    private static final String API_PM_BUY = "api.perfectmoney.buy";
    private static final String API_VISA_TRAVELEZ = "api.visa.travelez";
    private static final String API_VISA_ORDER = "api.visa.order";
    private static final String API_BUY_GIFTCARD = "api.buy.giftcard";

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static PaymentApi instance = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PaymentApi() {
    }

    /**
     * Returns the shared instance, creating it on the first call. Later calls return that same
     * object.
     */
    public static PaymentApi getInstance() {
        if (instance == null) {
            instance = new PaymentApi();
        }
        return instance;
    }

    /**
     * Fetches the categories of one gift card with a GET on giftcards/{giftId}, so giftId 7 gives
     * giftcards/7. The callback gets onError(401) for the marker, onError(500) when
     * GET_GIFTCARD_CATEGORY parsing returns null, and onSuccess with the bean otherwise.
     */
    public void getGiftCardCategory(final int giftId, final GiftcardCategoryCallback callback) {
        // Each call gets its own thread, so this method returns at once. The callback then runs on
        // that worker thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {



                String url = API_BASE_URL + "giftcards/" + giftId;
                String str = ApiClient.getInstance().get(url, true, API_GIFTCARD);

                // The marker check comes before logging and parsing. Returning here keeps the
                // marker text away from the parser.
                if (str.equals(RETURN_UN_AUTH)) {
                    callback.onError(STATUS_UN_AUTH);
                    return;
                }

                Utils.logDebug("getGiftCardCategory = " + str);
                // The ApiMethod constant picks what the parser builds, and the cast must agree
                // with it: GET_GIFTCARD_CATEGORY has to yield a GiftcardCategoryResponseBean or
                // the cast throws on this thread.
                GiftcardCategoryResponseBean response = (GiftcardCategoryResponseBean) ResponseParser.getInstance().parse(str, GET_GIFTCARD_CATEGORY);

                if (response == null) {
                    callback.onError(STATUS_ERROR);
                } else {
                    callback.onSuccess(response);
                }
            }
        }).start();
    }

    /**
     * Loads one order with GET orders/{id}. It has the same three outcomes as getGiftCardCategory:
     * 401 for the marker, 500 for a null bean, and onSuccess with an OrderDetailResponseBean
     * otherwise.
     */
    public void getOrderDetail(final int id, final OrderDetailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = API_BASE_URL + "orders/" + id;
                String str = ApiClient.getInstance().get(url, true, API_ORDER);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                    return;
                }

                Utils.logDebug("getOrderDetail = " + str);
                // GET_ORDER_DETAIL must match the OrderDetailResponseBean cast, in the same way as
                // every other parse-and-cast pair in this class.
                OrderDetailResponseBean response = (OrderDetailResponseBean) ResponseParser.getInstance().parse(str, GET_ORDER_DETAIL);

                if (response == null) {
                    listener.onError(STATUS_ERROR);
                } else {
                    listener.onSuccess(response);
                }
            }
        }).start();
    }

    /**
     * Loads one ticket with GET tickets/{id}. sendTicketReply also calls this after a successful
     * reply and passes its own listener, so the same TicketDetailListener then receives the
     * reloaded ticket.
     */
    public void getTicket(final int id, final TicketDetailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "tickets/" + id;
                String str = ApiClient.getInstance().get(url, true, API_TICKET);

                // Unlike the two getters above, the reply is logged before the marker check, so an
                // UN_AUTH reply also appears in the debug log.
                Utils.logDebug("getTicket = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    TicketDetailResponseBean response = (TicketDetailResponseBean) ResponseParser.getInstance().parse(str, GET_TICKET);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Changes a ticket's status with a POST to tickets/{id}/updstatus that carries the new status
     * only as a query parameter. On success the listener gets an int derived from the status
     * string together with the parsed TicketUpdateResponseBean.
     */
    public void updateTicket(final int id, final String status, final TicketStatusListener listener) {
        // Built on the calling thread before the worker starts. The status is appended verbatim,
        // so "closed" gives status=closed.
        final String statusQuery = "status=" + status;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "tickets/" + id + "/updstatus?" + statusQuery;

                // The JSON media type wraps an empty string, so the request has no payload beyond
                // its URL. An empty pair list goes with it.
                String str = ApiClient.getInstance().post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ""), new ArrayList<Utils.NameValuePair>(), true, API_TICKET_UPDATE);

                Utils.logDebug("updateTicket = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    TicketUpdateResponseBean response = (TicketUpdateResponseBean) ResponseParser.getInstance().parse(str, UPDATE_TICKET);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        // state is 1 only for the exact, case-sensitive status "closed". Any other
                        // value, such as "open" or "Closed", leaves it at 0.
                        int state = 0;
                        if(status.equals("closed")){
                            state =1;
                        }

                        listener.onSuccess(state,response);
                    }
                }
            }
        }).start();
    }

    /**
     * Posts a reply to tickets/{id}/newMessage as a multipart form with a "content" field and,
     * when file is non-null, an "attachment" image part. On success it parses no bean; it starts
     * getTicket instead. A non-zero "error" field is reported as 600, and unreadable JSON as 500.
     */
    public void sendTicketReply(final int id, final String content, final File file, final TicketDetailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One pair only. The same list is used to build the form parts and is also passed
                // to ApiClient.
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new Utils.NameValuePair("content", content));

                String url = API_BASE_URL + "tickets/" + id + "/newMessage";

                MultipartBody multipartBody;
                // Both branches add the same form fields. They differ only in the leading
                // attachment part, which takes the file's name and is typed image/jpeg whatever
                // the file's real format.
                if (file != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        // Concatenating with "" turns each value into text. A null content is
                        // therefore sent as the four letters null.
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                // The pair list is passed along with the finished multipart body.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_TICKET_MESSAGE);

                Utils.logDebug("sendTicketReply = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    try {
                        // The reply is read directly rather than through ResponseParser. Only the
                        // integer "error" key is looked at.
                        JSONObject jsonObject = new JSONObject(str);
                        int error = jsonObject.getInt("error");
                        // Zero means success, and the listener then hears nothing from this
                        // thread. getTicket starts a second worker, so onSuccess or onError
                        // arrives later from that one, and a failed reload shows up as that call's
                        // 401 or 500.
                        if (error == 0) {
                            // reload the ticket so the new message shows up
                            getTicket(id, listener);
                        } else {
                            // 600 marks a reply the server itself flagged with a non-zero error.
                            // It is kept apart from the 500 used when the JSON cannot be read at
                            // all.
                            listener.onError(600);
                        }
                    } catch (Exception e) {
                        // Covers a non-JSON body or a missing or non-integer "error" key. The
                        // exception is logged through Utils before the listener gets 500.
                        Utils.logException(e);
                        listener.onError(STATUS_ERROR);
                    }

                }
            }
        }).start();
    }

    /**
     * Creates a ticket with a POST to tickets, sent as a multipart form built from the
     * NewTicketBean (subject, ticketDepartment, orderId, priority and body) plus an optional
     * "image" part. The reply is parsed as NEW_TICKET, and a null bean gives 500.
     */
    public void sendNewTicket(final NewTicketBean newTicket, final CreateTicketListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                // These names are the form field names sent to the server. Values are turned into
                // text with "" + value when the parts are built, so a null getter result is sent
                // as the text null rather than being left out.
                nameValuePairs.add(new Utils.NameValuePair("subject", newTicket.getSubject()));
                nameValuePairs.add(new Utils.NameValuePair("ticketDepartment", newTicket.getDepartment()));
                nameValuePairs.add(new Utils.NameValuePair("orderId", newTicket.getOrderId()));
                nameValuePairs.add(new Utils.NameValuePair("priority", newTicket.getPriority()));
                nameValuePairs.add(new Utils.NameValuePair("body", newTicket.getBody()));

                String url = API_BASE_URL + "tickets";

                MultipartBody multipartBody;
                // The image part is named "image" here, while ticket replies and payment receipts
                // use "attachment". When present it precedes the five text fields.
                if (newTicket.getImage() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("image", newTicket.getImage().getName(), RequestBody.create(MediaType.parse("image/jpeg"), newTicket.getImage()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                // Shares the API_TICKET tag with getTicket, although this call is a multipart
                // POST.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_TICKET);

                Utils.logDebug("sendNewTicket = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    NewTicketResponseBean response = (NewTicketResponseBean) ResponseParser.getInstance().parse(str, NEW_TICKET);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Pays an existing order with a GET whose path carries the order id from getRank and the
     * gateway name. Only draft payments add query parameters. The reply is parsed as
     * PAY_GENERAL_SERVICE.
     */
    public void payOrder(final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                // Only the DRAFT gateway sends extra data: getExtra as bank_variz_date,
                // getPaymentType as bank_variz and getNote as fish_number. Any other gateway sends
                // an empty pair list.
                if (method.getGateway() == DRAFT) {
                    nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                    nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                    nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                }


                // The enum constant's name is lower-cased into the path, so rank 42 with gateway
                // DRAFT gives payOrder/42/draft.
                String url = API_BASE_URL + "payOrder/" + method.getRank() + "/" + method.getGateway().name().toLowerCase();
                // Utils.buildUrl merges the pairs into the URL, because this GET has no body to
                // carry them.
                url = Utils.buildUrl(url, nameValuePairs);

                // The full URL, including any draft data, goes to the debug log before the request
                // is sent.
                Utils.logDebug("ws = " + url);
                String str = ApiClient.getInstance().get(url, true, API_ORDER_PAY);

                Utils.logDebug("payOrder = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Deposits funds through paypal/deposit. With a non-null CalcListener the request is a quote:
     * it sends calc=1, the reply goes to callback as a CalculateAmountResponseBean, and listener
     * is ignored. With a null callback it submits the deposit with kind_pay and reports to
     * listener.
     */
    public void chargePaypal(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                // The mode switch decides both which fields are sent and which listener hears the
                // result. When callback is null, listener is called without a null check, so it
                // must be set.
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    // kind_pay is the lower-cased gateway name; DRAFT becomes "draft", and only
                    // that gateway adds the three draft fields. method must be non-null in both
                    // modes, because the shared fields below read from it.
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                // These fields are sent in both modes. Bean getters are reused with other meanings
                // per endpoint: here getFee is the amount, getLogoUrl the currency type,
                // getWebsite the description and getCallbackUrl the account email.
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("paypalEmail", method.getCallbackUrl()));
                // clientver sends the app version from G on this and the other payment requests.
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));

                String url = API_BASE_URL + "paypal/deposit";

                MultipartBody multipartBody;
                // A receipt image, if set, goes first as the "attachment" part. The form fields
                // follow in the order they were added.
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                // Both modes post to the same endpoint with the same tag and differ only in their
                // form fields.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_PAYPAL_CHARGE);

                Utils.logDebug("paypalCharge = " + str);

                // Reply handling follows the mode chosen above: CALC_AMOUNT parsing for the quote
                // and PAY_GENERAL_SERVICE for the real request, each with its own 401 and 500
                // paths.
                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    // Submit mode. Here the listener gets the result and callback is null.
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Asks checkVerification for the account's verification state with a GET. updateProfile parses
     * its reply with the same CHECK_VERIFICATION constant, so both listeners receive a
     * CheckVerificationResponseBean.
     */
    public void checkVerification(final VerificationCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "checkVerification";

                // true is passed as ApiClient's boolean argument, as in every request except
                // login, register and forgotPassword.
                String str = ApiClient.getInstance().get(url, true, API_CHECK_VERIFICATION);

                Utils.logDebug("checkVerification = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    CheckVerificationResponseBean response = (CheckVerificationResponseBean) ResponseParser.getInstance().parse(str, CHECK_VERIFICATION);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Lists orders with GET orders, handled like the single-item getters: 401 for the marker, 500
     * for a null bean.
     */
    public void getOrders(final OrdersCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "orders";
                String str = ApiClient.getInstance().get(url, true, API_ORDERS);

                Utils.logDebug("getOrders = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    // GET_ORDERS yields the list bean; GET_ORDER_DETAIL is used only for single
                    // orders.
                    OrdersResponseBean response = (OrdersResponseBean) ResponseParser.getInstance().parse(str, GET_ORDERS);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Lists tickets with GET tickets and parses them as GET_TICKETS, with the same 401 and 500
     * outcomes.
     */
    public void getTickets(final TicketCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "tickets";

                String str = ApiClient.getInstance().get(url, true, API_TICKETS);

                Utils.logDebug("getTickets = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    TicketResponseBean response = (TicketResponseBean) ResponseParser.getInstance().parse(str, GET_TICKETS);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Lists transactions with GET transactions and parses them as GET_TRANSACTIONS, with the same
     * 401 and 500 outcomes.
     */
    public void getTransactions(final TransactionCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = API_BASE_URL + "transactions";
                String str = ApiClient.getInstance().get(url, true, API_TRANSACTIONS);

                Utils.logDebug("getTransactions = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    TransactionResponseBean response = (TransactionResponseBean) ResponseParser.getInstance().parse(str, GET_TRANSACTIONS);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the profile and stores it through Utils.saveProfile before telling the listener.
     * listener may be null, which turns the call into a background refresh of the saved profile.
     */
    public void getUserProfile(final UserProfileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "userProfile";

                String str = ApiClient.getInstance().get(url, true, API_USER_PROFILE);

                Utils.logDebug("getUserProfile = " + str);

                // With a null listener the marker does not end the method. The UN_AUTH text goes
                // on to the parser, and whatever the parser returns is passed to saveProfile.
                if (str.equals(RETURN_UN_AUTH) && listener != null) {
                    listener.onError(STATUS_UN_AUTH);
                    return;
                }

                UserProfileResponseBean response = (UserProfileResponseBean) ResponseParser.getInstance().parse(str, GET_USER_PROFILE);

                // Saving comes before the null check, so saveProfile also receives a null bean
                // when parsing fails.
                Utils.saveProfile(response);

                // onSuccess and onError run only after saveProfile has returned, and only when a
                // listener was given.
                if (listener != null) {
                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads a new avatar to updateAccountInfo as a single "avatar" part and reads the result
     * from JSON: an "avatar" object with a boolean "updated" and an optional "messages" array.
     * file must be non-null, because its name is read while the part is built.
     */
    public void setAvatar(final File file, final AvatarListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "updateAccountInfo";

                // No other fields go with the avatar, and the pair list passed along is empty.
                MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file)).build();
                String str = ApiClient.getInstance().post(url, multipartBody, new ArrayList<Utils.NameValuePair>(), true, API_PROFILE_UPDATE);

                Utils.logDebug("setAvatar = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    boolean updated;
                    String message;
                    try {
                        JSONObject json = new JSONObject(str);
                        // Narrows the reply to the "avatar" object. A reply without that object
                        // throws and is reported as 500.
                        json = json.getJSONObject("avatar");
                        updated = json.getBoolean("updated");
                        message = "";
                        // messages is optional. When present, only its first entry is kept, and an
                        // empty array makes getString(0) throw, which is also reported as 500.
                        if (json.has("messages")) {
                            JSONArray array = json.getJSONArray("messages");
                            message = array.getString(0);
                        }

                        // The uploaded file is passed back with the result. updated false still
                        // arrives through onSuccess, with the server message or an empty string.
                        listener.onSuccess(updated, message, file);
                    } catch (Exception e) {
                        // Any JSON problem becomes 500. Unlike sendTicketReply, the exception is
                        // not logged.
                        listener.onError(STATUS_ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads a bill image as "img_bill" to updateAccountInfo. The part is added only when file is
     * non-null, and the request carries no text fields.
     */
    public void uploadBillPhoto(final File file, final PhotoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "updateAccountInfo";

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (file != null) {
                    builder.addFormDataPart("img_bill", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
                }
                MultipartBody multipartBody = builder.build();

                String str = ApiClient.getInstance().post(url, multipartBody, new ArrayList<Utils.NameValuePair>(), true, API_PROFILE_UPDATE);

                Utils.logDebug("uploadBillPhoto = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    int error;
                    String message;
                    try {
                        JSONObject json = new JSONObject(str);
                        // Reads the reply under "attachments": an integer "error" and a "messages"
                        // array whose first entry is required. A reply without messages, or with
                        // an empty array, is reported as 500.
                        json = json.getJSONObject("attachments");
                        error = json.getInt("error");
                        JSONArray array = json.getJSONArray("messages");
                        message = array.getString(0);

                        // The server's error code goes to the listener unchanged through
                        // onSuccess, and the listener decides what it means.
                        listener.onSuccess(error, message);
                    } catch (Exception e) {
                        listener.onError(STATUS_ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads both sides of the identity card in one request as "img_idcard_front" and
     * "img_idcard_back". Each side is added only when its file is non-null, so one side can be
     * sent alone.
     */
    public void uploadNationalPhotos(final File frontFile, final File backFile, final PhotoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = API_BASE_URL + "updateAccountInfo";

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (frontFile != null) {
                    builder.addFormDataPart("img_idcard_front", frontFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), frontFile));
                }
                if (backFile != null) {
                    builder.addFormDataPart("img_idcard_back", backFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), backFile));
                }
                MultipartBody multipartBody = builder.build();
                // Same endpoint and tag as the avatar and bill uploads. The server tells them
                // apart only by the part names.
                String str = ApiClient.getInstance().post(url, multipartBody, new ArrayList<Utils.NameValuePair>(), true, API_PROFILE_UPDATE);

                Utils.logDebug("uploadNationalPhotos = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    int error;
                    String message;
                    try {
                        JSONObject json = new JSONObject(str);
                        // Read exactly like uploadBillPhoto's reply, under the shared
                        // "attachments" key, with the first message required.
                        json = json.getJSONObject("attachments");
                        error = json.getInt("error");
                        JSONArray array = json.getJSONArray("messages");
                        message = array.getString(0);

                        listener.onSuccess(error, message);
                    } catch (Exception e) {
                        listener.onError(STATUS_ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * Changes the password by posting email, newpass and oldpass to changepass. Only the new
     * password comes from the caller; the email and current password are read from saved
     * preferences.
     */
    public void changePassword(final String pass, final ChangePasswordListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                // Both values default to an empty string when the preference was never written,
                // and are then sent empty.
                String email = G.getPrefString("PREF_EMAIL", "");
                String oldPass = G.getPrefString("PREF_PASSWORD", "");
                nameValuePairs.add(new Utils.NameValuePair("email", email));
                nameValuePairs.add(new Utils.NameValuePair("newpass", pass));
                nameValuePairs.add(new Utils.NameValuePair("oldpass", oldPass));

                String url = API_BASE_URL + "changepass";

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Utils.NameValuePair pair : nameValuePairs) {
                    builder.addFormDataPart(pair.name, "" + pair.value);
                }
                MultipartBody multipartBody = builder.build();
                // The pairs are sent as form parts and also passed to ApiClient, as in the other
                // form posts.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_CHANGE_PASSWORD);

                Utils.logDebug("changePassword = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {

                    ChangePasswordResponseBean response = (ChangePasswordResponseBean) ResponseParser.getInstance().parse(str, CHANGE_PASSWORD);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Requests a password reset for an email through forgetPassword. It passes false as
     * ApiClient's boolean argument, as login and register do, and has no UN_AUTH branch, so that
     * marker would reach the parser like any other text.
     */
    public void forgotPassword(final String email, final ForgotPassCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new Utils.NameValuePair("email", email));

                String url = API_BASE_URL + "forgetPassword";

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Utils.NameValuePair pair : nameValuePairs) {
                    builder.addFormDataPart(pair.name, "" + pair.value);
                }
                MultipartBody multipartBody = builder.build();
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, false, API_FORGOT_PASS);

                Utils.logDebug("forgotPass = " + str);

                // Success or failure depends only on whether FORGOT_PASS parsing returns a bean.
                // Any error detail inside the bean is left for the listener to read.
                ForgotPassResponseBean response = (ForgotPassResponseBean) ResponseParser.getInstance().parse(str, FORGOT_PASS);

                if (response == null) {
                    listener.onError(STATUS_ERROR);
                } else {
                    listener.onSuccess(response);
                }
            }
        }).start();
    }

    /**
     * Submits a mobile number for verification by posting
     * {"verification":[{"type":"mobile","value":...}]} as JSON to updateAccountInfo, then reports
     * the first message under the reply's "mobile" key. listener may be null; the request is still
     * sent and the reply is only logged.
     */
    public void sendMobileCode(final String value, final MobileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the request text, and stays an empty string if building the JSON fails
                // below.
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jo = new JSONObject();
                    jo.put("type", "mobile");
                    jo.put("value", value);
                    jsonArray.put(jo);
                    jsonObject.put("verification", jsonArray);
                    json = jsonObject.toString();
                } catch (JSONException e) {

                    // The failure is only printed. The method goes on to post whatever json holds,
                    // possibly the empty string.
                    e.printStackTrace();
                }

                Utils.logDebug("json = " + json);

                String url = API_BASE_URL + "updateAccountInfo";

                // The same string goes into the body and is also passed to postJson as a separate
                // argument.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                String str = ApiClient.getInstance().postJson(url, body, json, true, API_PROFILE_UPDATE);

                Utils.logDebug("sendMobileCode = " + str);

                if (listener != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        try {
                            // Expects a "mobile" object holding a "messages" array. If either is
                            // missing an exception is thrown, which ends in onError(0).
                            JSONObject jsonObject = new JSONObject(str);
                            jsonObject = jsonObject.getJSONObject("mobile");
                            JSONArray jsonArray = jsonObject.getJSONArray("messages");
                            // An empty messages array gives an empty string rather than an error.
                            // A first entry that is not a String fails the cast and becomes
                            // onError(0).
                            listener.onMessage((0 < jsonArray.length()) ? (String) jsonArray.get(0) : "");
                        } catch (Exception e) {
                            // These verification helpers pass 0 rather than 500 for unreadable
                            // replies, so a listener sees 0 for both JSON and cast failures.
                            listener.onError(0);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Logs in by posting email and password as form fields to login, with false as ApiClient's
     * boolean argument. There is no marker check: the reply goes straight to LOGIN parsing, and
     * the only failure reported is a null bean, as 500.
     */
    public void login(final String email, final String password, final LoginCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new Utils.NameValuePair("email", email));
                nameValuePairs.add(new Utils.NameValuePair("password", password));

                String url = API_BASE_URL + "login";
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Utils.NameValuePair pair : nameValuePairs) {
                    builder.addFormDataPart(pair.name, "" + pair.value);
                }
                MultipartBody multipartBody = builder.build();
                // false here, unlike the true passed by the requests that follow a login.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, false, API_LOGIN);

                Utils.logDebug("login = " + str);

                LoginResponseBean response = (LoginResponseBean) ResponseParser.getInstance().parse(str, LOGIN);

                if (response == null) {
                    listener.onError(STATUS_ERROR);
                } else {
                    listener.onSuccess(response);
                }
            }
        }).start();
    }

    /**
     * Creates an account from name, mobile, email and password, posted as form fields to register
     * with the same false flag as login. The reply is parsed as REGISTER, and a null bean is
     * reported as 500.
     */
    public void register(final String name, final String mobile, final String email, final String password, final RegisterCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new Utils.NameValuePair("name", name));
                nameValuePairs.add(new Utils.NameValuePair("mobile", mobile));
                nameValuePairs.add(new Utils.NameValuePair("email", email));
                nameValuePairs.add(new Utils.NameValuePair("password", password));

                String url = API_BASE_URL + "register";

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Utils.NameValuePair pair : nameValuePairs) {
                    builder.addFormDataPart(pair.name, "" + pair.value);
                }
                MultipartBody multipartBody = builder.build();
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, false, API_REGISTER);

                Utils.logDebug("register = " + str);

                RegisterResponseBean response = (RegisterResponseBean) ResponseParser.getInstance().parse(str, REGISTER);

                if (response == null) {
                    listener.onError(STATUS_ERROR);
                } else {
                    listener.onSuccess(response);
                }
            }
        }).start();
    }

    /**
     * Submits six profile fields in one JSON request to updateAccountInfo, each as a {type, value}
     * entry under "verification", in the order national_code, email, mobile, phone, postcode,
     * address. The reply is parsed as CHECK_VERIFICATION, so the listener receives the same bean
     * type as checkVerification.
     */
    public void updateProfile(final String nationalCode, final String email, final String mobile, final String phone, final String postcode, final String address, final VerificationCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jo = new JSONObject();
                    jo.put("type", "national_code");
                    // Values are put as given. org.json drops a key whose value is null, so a null
                    // argument yields an entry that holds only its type.
                    jo.put("value", nationalCode);
                    jsonArray.put(jo);
                    // A fresh object is created for each entry. Reusing jo would put one shared
                    // object into the array several times, and every entry would show the last
                    // type and value.
                    jo = new JSONObject();
                    jo.put("type", "email");
                    jo.put("value", email);
                    jsonArray.put(jo);
                    jo = new JSONObject();
                    jo.put("type", "mobile");
                    jo.put("value", mobile);
                    jsonArray.put(jo);
                    jo = new JSONObject();
                    jo.put("type", "phone");
                    jo.put("value", phone);
                    jsonArray.put(jo);
                    jo = new JSONObject();
                    jo.put("type", "postcode");
                    jo.put("value", postcode);
                    jsonArray.put(jo);
                    jo = new JSONObject();
                    jo.put("type", "address");
                    jo.put("value", address);
                    jsonArray.put(jo);
                    jsonObject.put("verification", jsonArray);
                    json = jsonObject.toString();
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Utils.logDebug("json = " + json);
                String url = API_BASE_URL + "updateAccountInfo";

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                // Posted with the profile tag shared by every updateAccountInfo call. listener is
                // used without a null check below.
                String str = ApiClient.getInstance().postJson(url, body, json, true, API_PROFILE_UPDATE);

                Utils.logDebug("updateProfile = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    // The verification-state bean is reused for this reply, so the listener sees
                    // the updated state in the same shape as checkVerification returns it.
                    CheckVerificationResponseBean response = (CheckVerificationResponseBean) ResponseParser.getInstance().parse(str, CHECK_VERIFICATION);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Tops up the account balance by posting to addCredit. Unlike the deposit methods it has no
     * quote mode and uploads no receipt: each call sends kind_pay, the amount and clientver, with
     * the three draft fields first when the gateway is DRAFT.
     */
    public void addCredit(final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (method.getGateway() == DRAFT) {
                    nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                    nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                    nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                }
                // The amount comes from getSortOrder here, while the deposit and buy methods read
                // it from getFee.
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getSortOrder()));
                // In this request the draft fields come before kind_pay, which changes only the
                // order of the form parts.
                nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));

                String url = API_BASE_URL + "addCredit";

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Utils.NameValuePair pair : nameValuePairs) {
                    builder.addFormDataPart(pair.name, "" + pair.value);
                }
                MultipartBody multipartBody = builder.build();
                // Own tag API_ADD_CREDIT. The reply shares PAY_GENERAL_SERVICE parsing with
                // payOrder and the submit mode of the gateway methods.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_ADD_CREDIT);

                Utils.logDebug("addCredit = " + str);

                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                    if (response == null) {
                        listener.onError(STATUS_ERROR);
                    } else {
                        listener.onSuccess(response);
                    }
                }
            }
        }).start();
    }

    /**
     * Requests a new account through paypal/openAccount, with the same quote-or-submit switch as
     * chargePaypal. It sends no amount; instead it forwards personal details taken from reused
     * bean getters, including an account email and password.
     */
    public void openPaypalAccount(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                // Quote mode adds only calc=1. Submit mode adds kind_pay and, for DRAFT, the three
                // draft fields.
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                // Getter-to-field mapping for this endpoint: getImage is the coupon, getColor the
                // birth date, getWebsite the description, getCategory the passport name,
                // getCallbackUrl the email and getMerchantId the password. Code that fills the
                // bean for this call has to follow this mapping.
                nameValuePairs.add(new Utils.NameValuePair("coupon", method.getImage()));
                nameValuePairs.add(new Utils.NameValuePair("birthDate", method.getColor()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("passportName", method.getCategory()));
                nameValuePairs.add(new Utils.NameValuePair("email", method.getCallbackUrl()));
                nameValuePairs.add(new Utils.NameValuePair("password", method.getMerchantId()));

                String url = API_BASE_URL + "paypal/openAccount";
                MultipartBody multipartBody;
                // The receipt, if set, is attached as "attachment" before the fields, as in the
                // deposit methods.
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                // Uses its own tag, API_PAYPAL_OPEN, and logs under paypalOpen.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_PAYPAL_OPEN);

                Utils.logDebug("paypalOpen = " + str);

                // Same split as chargePaypal: callback receives the quote and listener the
                // submitted result.
                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Sends an email address for verification. It works like sendMobileCode, except that the entry
     * type and the reply key are both "email".
     */
    public void sendEmailCode(final String value, final MobileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jo = new JSONObject();
                    // Only the type differs from sendMobileCode's payload; value carries the
                    // address.
                    jo.put("type", "email");
                    jo.put("value", value);
                    jsonArray.put(jo);
                    jsonObject.put("verification", jsonArray);
                    json = jsonObject.toString();
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Utils.logDebug("json = " + json);

                String url = API_BASE_URL + "updateAccountInfo";

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                String str = ApiClient.getInstance().postJson(url, body, json, true, API_PROFILE_UPDATE);

                Utils.logDebug("sendEmailCode = " + str);

                if (listener != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // Read under "email" here. A reply keyed otherwise throws and gives
                            // onError(0).
                            jsonObject = jsonObject.getJSONObject("email");
                            JSONArray jsonArray = jsonObject.getJSONArray("messages");
                            listener.onMessage((0 < jsonArray.length()) ? (String) jsonArray.get(0) : "");
                        } catch (Exception e) {
                            listener.onError(0);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Buys through paypal/buy with the quote-or-submit switch. Besides coupon, amount, currency,
     * description and clientver it sends purchaseUrl from getGatewayUrl, optional account
     * credentials, and isForeignAccountNeeded from isFeatured.
     */
    public void buyPaypal(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                nameValuePairs.add(new Utils.NameValuePair("coupon", method.getImage()));
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                nameValuePairs.add(new Utils.NameValuePair("purchaseUrl", method.getGatewayUrl()));
                // Credentials are added only when isSecure is true: getAccount as username and
                // getMerchantId as password. Otherwise neither field is sent.
                if (method.isSecure()) {
                    nameValuePairs.add(new Utils.NameValuePair("username", method.getAccount()));
                    nameValuePairs.add(new Utils.NameValuePair("password", method.getMerchantId()));
                }
                // The boolean becomes the text "true" or "false" when the form parts are built.
                nameValuePairs.add(new Utils.NameValuePair("isForeignAccountNeeded", method.isFeatured()));

                // Uses the buy endpoint; the deposit variant is chargePaypal's paypal/deposit.
                String url = API_BASE_URL + "paypal/buy";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_PAYPAL_BUY);

                Utils.logDebug("paypalBuy = " + str);

                // Quote replies go to callback as CALC_AMOUNT and submit replies to listener as
                // PAY_GENERAL_SERVICE, each with its own 401 and 500.
                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Confirms the mobile number by sending the received code under "verification_code" in place
     * of "value". Unlike sendMobileCode, listener is used without a null check, so it must be
     * supplied.
     */
    public void verifyMobile(final String code, final MobileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jo = new JSONObject();
                    jo.put("type", "mobile");
                    // The code goes under its own key, which lets the server tell a confirmation
                    // apart from a new number submitted with "value".
                    jo.put("verification_code", code);
                    jsonArray.put(jo);
                    jsonObject.put("verification", jsonArray);
                    json = jsonObject.toString();
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Utils.logDebug("json = " + json);

                String url = API_BASE_URL + "updateAccountInfo";
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                String str = ApiClient.getInstance().postJson(url, body, json, true, API_PROFILE_UPDATE);

                Utils.logDebug("verifyMobile = " + str);

                // No null guard here, unlike sendMobileCode and sendEmailCode.
                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Reply handling matches sendMobileCode: the first message under "mobile",
                        // or an empty string.
                        jsonObject = jsonObject.getJSONObject("mobile");
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        listener.onMessage((0 < jsonArray.length()) ? (String) jsonArray.get(0) : "");
                    } catch (Exception e) {
                        listener.onError(0);
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Deposits through webmoney/deposit with the quote-or-submit switch. Besides the common
     * amount, currency and description fields it sends walletId from getHint.
     */
    public void chargeWebmoney(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                // walletId is read from getHint, the same getter chargePerfectMoney uses for its
                // wallet.
                nameValuePairs.add(new Utils.NameValuePair("walletId", method.getHint()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));

                // Deposit endpoint; buyWebmoney uses webmoney/buy.
                String url = API_BASE_URL + "webmoney/deposit";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_WEBMONEY_CHARGE);

                Utils.logDebug("webmoneyCharge = " + str);

                // Same reply split as the other gateway methods, under the tag
                // API_WEBMONEY_CHARGE.
                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Submits a landline number for verification under type "phone". The reply may hold either a
     * message list or only an "updated" flag, and both shapes are handled.
     */
    public void verifyPhone(final String phone, final MobileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jo = new JSONObject();
                    // Uses "value" like sendMobileCode. There is no matching confirmation method
                    // taking a code for this type.
                    jo.put("type", "phone");
                    jo.put("value", phone);
                    jsonArray.put(jo);
                    jsonObject.put("verification", jsonArray);
                    json = jsonObject.toString();
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Utils.logDebug("json = " + json);

                String url = API_BASE_URL + "updateAccountInfo";
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                String str = ApiClient.getInstance().postJson(url, body, json, true, API_PROFILE_UPDATE);

                Utils.logDebug("verifyPhone = " + str);

                // listener may be null; the request is still sent and only the handling below is
                // skipped.
                if (listener != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // Read under "phone". A reply without that object throws and becomes
                            // onError(0).
                            jsonObject = jsonObject.getJSONObject("phone");
                            // Three outcomes: a messages array gives its first entry, or an empty
                            // string; no messages with updated true gives a fixed Persian
                            // confirmation text; updated false gives onError(0).
                            if (jsonObject.has("messages")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("messages");
                                listener.onMessage((0 < jsonArray.length()) ? (String) jsonArray.get(0) : "");
                            } else {
                                // getBoolean also throws when "updated" is missing, which ends in
                                // onError(0) through the catch.
                                if (jsonObject.getBoolean("updated")) {
                                    listener.onMessage("درخواست بررسی ارسال شد.");
                                } else {
                                    listener.onError(0);
                                }
                            }
                        } catch (Exception e) {
                            listener.onError(0);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Buys through webmoney/buy. The fields are the same as buyPaypal's, without the coupon and
     * the isForeignAccountNeeded flag.
     */
    public void buyWebmoney(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }

                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                nameValuePairs.add(new Utils.NameValuePair("purchaseUrl", method.getGatewayUrl()));
                // Same conditional credentials as buyPaypal, sent only when isSecure is true.
                if (method.isSecure()) {
                    nameValuePairs.add(new Utils.NameValuePair("username", method.getAccount()));
                    nameValuePairs.add(new Utils.NameValuePair("password", method.getMerchantId()));
                }

                // Buy endpoint, paired with chargeWebmoney's webmoney/deposit.
                String url = API_BASE_URL + "webmoney/buy";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_WEBMONEY_BUY);

                Utils.logDebug("webmoneyBuy = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Confirms the email with the received code under "verification_code" and reads the reply
     * under "email". listener is used without a null check.
     */
    public void verifyEmail(final String code, final MobileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jo = new JSONObject();
                    jo.put("type", "email");
                    // The confirmation counterpart of sendEmailCode's "value" entry.
                    jo.put("verification_code", code);
                    jsonArray.put(jo);
                    jsonObject.put("verification", jsonArray);
                    json = jsonObject.toString();
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Utils.logDebug("json = " + json);

                String url = API_BASE_URL + "updateAccountInfo";
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                String str = ApiClient.getInstance().postJson(url, body, json, true, API_PROFILE_UPDATE);

                Utils.logDebug("verifyEmail = " + str);

                // Same structure as verifyMobile, but reading the "email" key.
                if (str.equals(RETURN_UN_AUTH)) {
                    listener.onError(STATUS_UN_AUTH);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        jsonObject = jsonObject.getJSONObject("email");
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        listener.onMessage((0 < jsonArray.length()) ? (String) jsonArray.get(0) : "");
                    } catch (Exception e) {
                        listener.onError(0);
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Buys through visaMaster/buy with the same fields as buyPaypal except isForeignAccountNeeded,
     * including coupon, purchaseUrl and the isSecure credentials.
     */
    public void buyVisa(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                nameValuePairs.add(new Utils.NameValuePair("coupon", method.getImage()));
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                // purchaseUrl comes from getGatewayUrl, as in the other buy methods.
                nameValuePairs.add(new Utils.NameValuePair("purchaseUrl", method.getGatewayUrl()));
                if (method.isSecure()) {
                    nameValuePairs.add(new Utils.NameValuePair("username", method.getAccount()));
                    nameValuePairs.add(new Utils.NameValuePair("password", method.getMerchantId()));
                }

                // Buy endpoint, paired with chargeVisa's visaMaster/deposit.
                String url = API_BASE_URL + "visaMaster/buy";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_VISA_BUY);

                Utils.logDebug("visaBuy = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Deposits through visaMaster/deposit. To the common amount, currency and description fields
     * it adds cardNumber from getSubtitle and cardName from getProvider.
     */
    public void chargeVisa(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                // Card details are reused getters: getSubtitle holds the card number and
                // getProvider the card name.
                nameValuePairs.add(new Utils.NameValuePair("cardNumber", method.getSubtitle()));
                nameValuePairs.add(new Utils.NameValuePair("cardName", method.getProvider()));

                // Deposit endpoint for this gateway; the reply goes through the usual
                // quote-or-submit split.
                String url = API_BASE_URL + "visaMaster/deposit";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_VISA_CHARGE);

                Utils.logDebug("visaCharge = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Places an order through westernUniown/order with the quote-or-submit switch. Beyond the
     * common fields it sends a country from getCurrency, receiver names from getProvider and
     * getCode, and blank province and city.
     */
    public void orderWesternUnion(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();

                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                // countryName comes from getCurrency, another getter reused with a different
                // meaning for this endpoint.
                nameValuePairs.add(new Utils.NameValuePair("countryName", method.getCurrency()));
                // province and city are sent as empty strings, so the fields are present but carry
                // no text.
                nameValuePairs.add(new Utils.NameValuePair("province", ""));
                nameValuePairs.add(new Utils.NameValuePair("city", ""));
                nameValuePairs.add(new Utils.NameValuePair("receiverPassportName", method.getProvider()));
                nameValuePairs.add(new Utils.NameValuePair("receiverPassportFamily", method.getCode()));

                // The path is spelled as it stands here, and changing it changes the endpoint hit.
                String url = API_BASE_URL + "westernUniown/order";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_WU_ORDER);

                Utils.logDebug("wuSend = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Deposits through perfectMoney/deposit with the same fields as chargeWebmoney, including
     * walletId from getHint.
     */
    public void chargePerfectMoney(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                // Wallet id from getHint, as in chargeWebmoney.
                nameValuePairs.add(new Utils.NameValuePair("walletId", method.getHint()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));

                // Deposit endpoint; buyPerfectMoney posts to perfectMoney/buy.
                String url = API_BASE_URL + "perfectMoney/deposit";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_PM_CHARGE);

                Utils.logDebug("perfectCharge = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Buys through perfectMoney/buy with the same fields as buyWebmoney, including the conditional
     * credentials.
     */
    public void buyPerfectMoney(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }

                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                nameValuePairs.add(new Utils.NameValuePair("purchaseUrl", method.getGatewayUrl()));
                // Credentials go only when isSecure is true, as in the other buy methods.
                if (method.isSecure()) {
                    nameValuePairs.add(new Utils.NameValuePair("username", method.getAccount()));
                    nameValuePairs.add(new Utils.NameValuePair("password", method.getMerchantId()));
                }

                // Buy endpoint for this gateway, logged under perfectMoneyBuy.
                String url = API_BASE_URL + "perfectMoney/buy";
                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_PM_BUY);

                Utils.logDebug("perfectMoneyBuy = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Orders a travelEZ card through visaMaster/order/travelEZ. Besides the common fields it sends
     * coupon, shippingMethod from getName, holder name and family from getProvider and getCode,
     * birthday from getColor, and five address fields as empty strings.
     */
    public void orderTravelEz(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();

                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                } else {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                }
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("currencyType", method.getLogoUrl()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                // Coupon and shipping method are reused getters: getImage and getName.
                nameValuePairs.add(new Utils.NameValuePair("coupon", method.getImage()));
                nameValuePairs.add(new Utils.NameValuePair("shippingMethod", method.getName()));
                // The five address fields are part of the form but carry no text; this request
                // collects no shipping address.
                nameValuePairs.add(new Utils.NameValuePair("province", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("city", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("address", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("postCode", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("tell", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("name", method.getProvider()));
                nameValuePairs.add(new Utils.NameValuePair("family", method.getCode()));
                nameValuePairs.add(new Utils.NameValuePair("birthday", method.getColor()));

                // Shares the visaMaster/order prefix with orderVisaPhysical but has its own tag,
                // API_VISA_TRAVELEZ.
                String url = API_BASE_URL + "visaMaster/order/travelEZ";

                MultipartBody multipartBody;
                if (method.getReceipt() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }
                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_VISA_TRAVELEZ);

                Utils.logDebug("travelEZ = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * Orders a physical card through visaMaster/order/visa. It sends no amount; cardTypeId from
     * getTitle identifies what is ordered. In quote mode kind_pay is fixed to online.
     */
    public void orderVisaPhysical(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();

                // In quote mode kind_pay is "online" whatever the gateway. In submit mode it is
                // the lower-cased gateway name, added after the draft fields.
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", "online"));
                } else {
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));
                }

                // getTitle supplies the card type id. Coupon, shippingMethod and description
                // follow as in orderTravelEz.
                nameValuePairs.add(new Utils.NameValuePair("cardTypeId", method.getTitle()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));
                nameValuePairs.add(new Utils.NameValuePair("coupon", method.getImage()));
                nameValuePairs.add(new Utils.NameValuePair("shippingMethod", method.getName()));
                // Blank address fields again, but the postcode field is named posti here, not
                // postCode as in orderTravelEz.
                nameValuePairs.add(new Utils.NameValuePair("province", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("city", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("address", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("posti", "")); // empty
                nameValuePairs.add(new Utils.NameValuePair("tell", "")); // empty
                String url = API_BASE_URL + "visaMaster/order/visa";
                MultipartBody multipartBody;
                // The passport image from getIcon decides the shape of the body: with it, the
                // parts are passportImage, then the receipt if present, then the fields.
                if (method.getIcon() != null) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("passportImage", method.getIcon().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getIcon()));
                    // The receipt is nested inside the passport branch, so it is attached only
                    // when a passport image is also set.
                    if (method.getReceipt() != null) {
                        builder.addFormDataPart("attachment", method.getReceipt().getName(), RequestBody.create(MediaType.parse("image/jpeg"), method.getReceipt()));
                    }
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }

                    multipartBody = builder.build();
                } else {
                    // Without a passport image only the form fields are sent; a receipt set on the
                    // bean is not attached in this branch.
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Utils.NameValuePair pair : nameValuePairs) {
                        builder.addFormDataPart(pair.name, "" + pair.value);
                    }

                    multipartBody = builder.build();
                }
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_VISA_ORDER);

                Utils.logDebug("visaPhysical = " + str);

                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * Buys a gift card through giftcards/{rank}/buy, with getRank as the gift card id, and uploads
     * no attachment. Quote mode sends kind_pay=online and then calc=1; submit mode sends the draft
     * fields if needed and the gateway name.
     */
    public void buyGiftcard(final CalcListener callback, final PayMethodGeneralBean method, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Utils.NameValuePair> nameValuePairs = new ArrayList<>();

                // Quote mode fixes kind_pay to "online", as orderVisaPhysical does.
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", "online"));
                } else {
                    if (method.getGateway() == DRAFT) {
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz_date", method.getExtra()));
                        nameValuePairs.add(new Utils.NameValuePair("bank_variz", method.getPaymentType()));
                        nameValuePairs.add(new Utils.NameValuePair("fish_number", method.getNote()));
                    }
                    nameValuePairs.add(new Utils.NameValuePair("kind_pay", method.getGateway().name().toLowerCase()));

                }
                // calc is added in a separate check after kind_pay, so in quote mode kind_pay
                // comes before calc, the reverse of the other gateway methods.
                if (callback != null) {
                    nameValuePairs.add(new Utils.NameValuePair("calc", 1));
                }

                // Coupon, amount, description and clientver are sent in both modes, with getImage
                // reused for the coupon.
                nameValuePairs.add(new Utils.NameValuePair("coupon", method.getImage()));
                nameValuePairs.add(new Utils.NameValuePair("amount", method.getFee()));
                nameValuePairs.add(new Utils.NameValuePair("description", method.getWebsite()));
                nameValuePairs.add(new Utils.NameValuePair("clientver", G.getAppVersion()));

                String url;
                // A single form build with no file branch, since this request never carries an
                // attachment.
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Utils.NameValuePair pair : nameValuePairs) {
                    builder.addFormDataPart(pair.name, "" + pair.value);
                }
                MultipartBody multipartBody = builder.build();
                // rank 12 gives giftcards/12/buy. The URL is built after the body, which does not
                // change the request.
                url = API_BASE_URL + "giftcards/" + method.getRank() + "/buy";

                // Own tag API_BUY_GIFTCARD, while getGiftCardCategory reads the same giftcards
                // prefix with API_GIFTCARD.
                String str = ApiClient.getInstance().post(url, multipartBody, nameValuePairs, true, API_BUY_GIFTCARD);

                Utils.logDebug("buyGiftcard = " + str);

                // Same reply split as the other gateway methods: callback gets the CALC_AMOUNT
                // quote, listener the PAY_GENERAL_SERVICE result.
                if (callback != null) {
                    if (str.equals(RETURN_UN_AUTH)) {
                        callback.onError(STATUS_UN_AUTH);
                    } else {
                        CalculateAmountResponseBean response = (CalculateAmountResponseBean) ResponseParser.getInstance().parse(str, CALC_AMOUNT);

                        if (response == null) {
                            callback.onError(STATUS_ERROR);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                } else {
                    if (str.equals(RETURN_UN_AUTH)) {
                        listener.onError(STATUS_UN_AUTH);
                    } else {
                        PayGeneralServiceResponseBean response = (PayGeneralServiceResponseBean) ResponseParser.getInstance().parse(str, PAY_GENERAL_SERVICE);

                        if (response == null) {
                            listener.onError(STATUS_ERROR);
                        } else {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
        }).start();
    }
}
