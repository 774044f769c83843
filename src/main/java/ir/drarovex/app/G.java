/*
 * Application subclass that fills app-wide static fields once in onCreate and offers static
 * helpers over them: colors, drawables, default shared preferences, toasts, dp conversion, email
 * checks and per-page texts looked up by key. Helpers that read appContext or preferences must not
 * run before the application's onCreate. currentActivity follows the activity lifecycle callbacks
 * and serves as the context for dialogs and navigation, as ProfileEditActivity uses it.
 */
package ir.drarovex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Locale;

public class G extends Application {

    public static Context appContext;
    /**
     * Created in onCreate on the main thread, so it posts work to the main looper.
     */
    public static Handler handler;
    public static LayoutInflater layoutInflater;
    public static SharedPreferences preferences;
    /**
     * Holds the last activity created or resumed.
     */
    public static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        handler = new Handler();
        layoutInflater = LayoutInflater.from(appContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        // A screen's onCreate may already need the current activity before its onResume stores it.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { currentActivity = activity; }

            @Override
            public void onActivityResumed(Activity activity) { currentActivity = activity; }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static int getColorCompat(int colorRes) {
        return ContextCompat.getColor(appContext, colorRes);
    }

    public static Drawable getDrawableCompat(int drawableRes) {
        return ContextCompat.getDrawable(appContext, drawableRes);
    }

    public static void setViewBackground(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    public static String getPrefString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static void setBooleanPref(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // The per-page texts are parallel arrays in the resources, in the order of R.array.PageKey.
    private static int pageIndex(String pageKey) {
        // Returns -1 when the key is not in PageKey.
        return Arrays.asList(appContext.getResources().getStringArray(R.array.PageKey)).indexOf(pageKey);
    }

    private static String pageText(int arrayRes, String pageKey) {
        int index = pageIndex(pageKey);
        // An unknown key yields an empty string. Each text array needs at least as many entries as
        // PageKey for the index to be valid.
        return index < 0 ? "" : appContext.getResources().getStringArray(arrayRes)[index];
    }

    // The keys of the services are "1" to "13", the numeric keys logout removes.
    public static String getAgreementKey(String pageKey) {
        // The key at index 0 gives "1"; an unknown key gives -1 + 1, so "0".
        return "" + (pageIndex(pageKey) + 1);
    }

    public static String getAgreementText(String pageKey) {
        return pageText(R.array.PageAgreement, pageKey);
    }

    public static String guideText(String pageKey) {
        return pageText(R.array.PageGuide, pageKey);
    }

    public static String getPageTitle(String pageKey) {
        return pageText(R.array.PageTitle, pageKey);
    }

    public static String formatNumber(int number) {
        // Locale.US fixes the grouping separator to a comma whatever the device locale: 1234567
        // becomes 1,234,567.
        return String.format(Locale.US, "%,d", number);
    }

    public static void showMessage(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageRes(int stringRes) {
        showMessage(appContext.getString(stringRes));
    }

    public static int dpToPx(float dp) {
        // At density 2.0, 16dp gives 32px; at 1.5, 3dp is 4.5 and rounds to 5.
        return Math.round(dp * appContext.getResources().getDisplayMetrics().density);
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty input returns false before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getAppVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives an empty version string.
            return "";
        }
    }
}
