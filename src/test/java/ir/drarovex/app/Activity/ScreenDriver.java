package ir.drarovex.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: drives the app's screens under Robolectric as a user would. */
final class ScreenDriver {

    /**
     * Kept so comeBackTo can find the controller that built an activity; weak keys let finished
     * activities be collected. An activity not opened through open is not in the map, and
     * comeBackTo then throws a NullPointerException.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private ScreenDriver() {
    }

    /** Opens a screen from the intent that starts it, as Android does. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the full create, start, resume and visible sequence, so the screen is ready
        // for taps when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to a screen opened before (it pauses and resumes). */
    static void comeBackTo(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Waits for the screen the given one starts next, checks its class and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Waits for the intent the given screen starts next. */
    static Intent nextIntent(Activity from) {
        // A one-slot array lets the lambda keep the intent; getNextStartedActivity removes it, so
        // the value that ended the wait must be held.
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Backend.waitFor, naming what was awaited when it times out. */
    static void waitFor(String what, BooleanSupplier condition) {
        try {
            Backend.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    static void waitForToast(String text) {
        Backend.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Taps an item of the list dialog shown last. */
    static void pick(int index) {
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Lays the list out first, since findViewHolderForAdapterPosition finds no holder for a
        // row that has not been laid out.
        rows(items);
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The items of the dialog shown last (none for a dialog without a list). */
    static List<String> dialogItems() {
        List<String> items = new ArrayList<>();
        List<CharSequence> shown = ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems();
        // getItems gives null for a dialog without a list, which reads as an empty list here.
        for (CharSequence item : shown == null ? new ArrayList<CharSequence>() : shown) {
            items.add(item.toString());
        }
        return items;
    }

    /** Waits until the list holds that many rows; returns them as rows() does. */
    static List<String> rows(RecyclerView list, int count) {
        // The adapter may not be set yet when polling starts.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    /** The rows a list shows: per row its visible texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // An exact 1080 by 20000 px size makes every row that fits in 20000 px a child; rows below
        // that are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The visible texts of a view and its children, joined by " | ". */
    static String texts(View view) {
        // Hidden and gone views add nothing, so labels the user cannot see never show up in rows.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // A separator goes only between two non-empty texts: children "a", "", "b" give "a |
            // b", and leading empty texts give no leading " | ".
            all.append(all.length() == 0 || text.isEmpty() ? "" : " | ").append(text);
        }
        return all.toString();
    }
}
