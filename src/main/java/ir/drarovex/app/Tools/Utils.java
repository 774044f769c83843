/*
 * Static helpers shared across the app. They point request urls at an overriding server, build
 * query strings and log under one tag. They also cache the profile and gift card beans in the
 * preferences, map server codes to titles and currency names, and format numbers, dates and list
 * heights. The code tables are parallel arrays, so a code and its text are linked only by
 * position.
 */
package ir.drarovex.app.Tools;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import ir.drarovex.app.G;
import ir.drarovex.app.Tools.Model.GiftcardsResponseBean;
import ir.drarovex.app.Tools.Model.GregCalendarBean;
import ir.drarovex.app.Tools.Model.UserProfileResponseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;

public class Utils {

    private static final String TAG = "drarovex";

    // order_type codes the server sends, and their titles at the same index.
    private static final String[] PAYMENT_TYPES = {"GIFT_BUY", "PAYPAL_CHARGE", "PAYPAL_BUY", "PAYPAL_OPEN",
            "WEBMONEY_CHARGE", "WEBMONEY_BUY", "VISA_BUY", "VISA_CHARGE", "WU_ORDER", "PM_CHARGE", "PM_BUY",
            "VISA_TRAVELEZ", "VISA_ORDER"};
    /**
     * Must hold exactly one title per code in PAYMENT_TYPES, at the same index. An extra or
     * missing entry shifts every later title.
     */
    private static final String[] PAYMENT_TYPE_TITLES = {"خرید گیفت کارت", "شارژ حساب پی‌پال", "خرید با پی‌پال",
            "افتتاح حساب پی‌پال", "شارژ وب‌مانی", "خرید با وب‌مانی", "خرید با ویزا/مستر کارت", "شارژ ویزا/مستر کارت",
            "حواله وسترن یونیون", "شارژ پرفکت‌مانی", "خرید با پرفکت‌مانی", "ویزا کارت TravelEZ", "سفارش ویزا کارت"};

    private static final String[] CURRENCY_CODES = {"USD", "EUR", "GBP", "IRT"};
    private static final String[] CURRENCY_NAMES = {"دلار", "یورو", "پوند", "تومان"};

    /**
     * A name and an untyped value for one query parameter. buildUrl turns the value into text by
     * string concatenation, so null becomes the text null.
     */
    public static class NameValuePair {
        public String name;
        public Object value;

        public NameValuePair(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    // The address of the server the app talks to: the system property drarovex.server, when set,
    // replaces the scheme and host of url.
    public static String serverUrl(String url) {
        String server = System.getProperty("drarovex.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }

    public static String buildUrl(String url, ArrayList<NameValuePair> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (NameValuePair pair : params) {
            // appendQueryParameter percent-encodes both name and value. It keeps any query already
            // in url and adds the pairs in list order.
            builder.appendQueryParameter(pair.name, "" + pair.value);
        }
        return builder.build().toString();
    }

    // Cached beans are kept in G.preferences (so logout clears them) as their Parcel form in Base64;
    // null removes the key.
    private static void saveBean(String key, Parcelable bean) {
        String data = null;
        if (bean != null) {
            Parcel parcel = Parcel.obtain();
            bean.writeToParcel(parcel, 0);
            data = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
            parcel.recycle();
        }
        G.putString(key, data);
    }

    private static <T> T loadBean(String key, Parcelable.Creator<T> creator) {
        String data = G.getPrefString(key, null);
        if (data == null) {
            return null;
        }
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data. It must be reset to 0, or
        // createFromParcel would read past the bytes.
        parcel.setDataPosition(0);
        T bean = creator.createFromParcel(parcel);
        parcel.recycle();
        return bean;
    }

    public static void saveProfile(UserProfileResponseBean profile) {
        saveBean("PREF_PROFILE", profile);
    }

    public static UserProfileResponseBean loadProfile() {
        return loadBean("PREF_PROFILE", UserProfileResponseBean.CREATOR);
    }

    public static void saveGiftcards(GiftcardsResponseBean giftcards) {
        saveBean("PREF_GIFTCARDS", giftcards);
    }

    public static GiftcardsResponseBean loadGiftcards() {
        return loadBean("PREF_GIFTCARDS", GiftcardsResponseBean.CREATOR);
    }

    public static String getPaymentTypeTitle(String orderType) {
        int index = Arrays.asList(PAYMENT_TYPES).indexOf(orderType);
        // An unknown or null code comes back as given. For example, VISA_BUY sits at index 6 and
        // returns the seventh title.
        return index < 0 ? orderType : PAYMENT_TYPE_TITLES[index];
    }

    public static String getCurrencyName(String code) {
        int index = Arrays.asList(CURRENCY_CODES).indexOf(code);
        return index < 0 ? code : CURRENCY_NAMES[index];
    }

    // 0 dollar, 1 euro, 2 pound (CiCurrency.getCurrencyCode).
    public static String getCurrencyCode(int ciCurrencyCode) {
        // Indexes CURRENCY_CODES directly, so 3 gives IRT, and any value below 0 or above 3 throws
        // ArrayIndexOutOfBoundsException.
        return CURRENCY_CODES[ciCurrencyCode];
    }

    public static String addThousandsSeparators(String number) {
        // Accepts whole numbers only: "1234567" gives "1,234,567" and "-1500" gives "-1,500".
        // Decimals, spaces, empty or null text, or a value beyond the long range throw
        // NumberFormatException.
        return String.format(Locale.US, "%,d", Long.parseLong(number));
    }

    // Makes a ListView inside a scroll view as tall as all its rows.
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304, and no rows give 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static String formatDate(GregCalendarBean date) {
        // Values are printed as stored, zero-padded: year 987, month 3, day 7 gives 0987-03-07. A
        // month or day above 99 just prints wider.
        return String.format(Locale.US, "%04d-%02d-%02d", date.getYear(), date.getMonth(), date.getDay());
    }
}
