package ir.drarovex.app.Custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.GregCalendarBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules of the form controls that the service, wallet and order screens rely on when they read
 * what the user entered.
 */
@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(MaterialDialog dialog, int position) {
        dialog.onItemSelected(dialog, new View(activity), position, dialog.getItems().get(position), false);
    }

    @Test
    public void ciTextNumberModeReadsZeroWhenEmptyAndShowsAmountTimesCurrency() {
        CiText text = new CiText(activity);
        text.setInputNumber(2);
        text.setCurrency(1000);
        EditText content = (EditText) text.findViewById(R.id.CiText_etContent);
        TextView desc = (TextView) text.findViewById(R.id.CiText_tvDesc);

        assertEquals("0", text.getContent());
        content.setText("3");
        assertEquals("3", text.getContent());
        assertEquals("3,000 تومان", desc.getText().toString());
        content.setText("1234567");
        assertEquals("the default limit is 5 digits", "12345", text.getContent());

        content.setText("");
        text.findViewById(R.id.CiText_ivNumDn2).performClick();
        assertEquals("the stepper never goes below zero", "0", text.getContent());
        text.findViewById(R.id.CiText_ivNumUp2).performClick();
        text.findViewById(R.id.CiText_ivNumUp2).performClick();
        assertEquals("2", text.getContent());
        assertEquals("2,000 تومان", desc.getText().toString());
    }

    @Test
    public void ciTextCardModeGroupsSixteenDigitsAndReturnsThemBare() {
        CiText text = new CiText(activity);
        text.enableCardMode();
        EditText content = (EditText) text.findViewById(R.id.CiText_etContent);
        for (char digit : "12345678901234567".toCharArray()) {
            content.append(String.valueOf(digit));
        }
        assertEquals("1234 - 5678 - 9012 - 3456", content.getText().toString());
        assertEquals("1234567890123456", text.getContent());
        for (int i = 0; i < 22; i++) {
            content.getText().delete(content.length() - 1, content.length());
        }
        assertEquals("backspace passes the group boundaries", "123", content.getText().toString());
    }

    @Test
    public void ciTextEmailModeColoursTheTitleByValidity() {
        CiText text = new CiText(activity);
        text.enableEmail();
        EditText content = (EditText) text.findViewById(R.id.CiText_etContent);
        TextView title = (TextView) text.findViewById(R.id.CiText_tvTitle);
        content.setText("user@");
        assertEquals(G.getColorCompat(R.color.YELLOW_DL_CARROT), title.getCurrentTextColor());
        content.setText("user@example.com");
        assertEquals(G.getColorCompat(R.color.BLACK_TRANSPARENT_085), title.getCurrentTextColor());
    }

    @Test
    public void ciSelectStartsWithTheHintAndNoPositionThenTakesThePick() {
        CiSelect select = new CiSelect(activity);
        assertEquals(activity.getString(R.string.CiSelectHint), select.getContent());
        assertEquals(-1, select.getContentPosition());

        select.setListArray(new ArrayList<>(Arrays.asList("سفارش پستی", "تحویل حضوری")));
        select.findViewById(R.id.CiSelect_btnChoose).performClick();
        pick(latestDialog(), 1);
        assertEquals("تحویل حضوری", select.getContent());
        assertEquals(1, select.getContentPosition());

        CiSelect fromResource = new CiSelect(activity);
        fromResource.setList(R.array.date_month);
        fromResource.findViewById(R.id.CiSelect_btnChoose).performClick();
        pick(latestDialog(), 2);
        assertEquals(activity.getResources().getStringArray(R.array.date_month)[2], fromResource.getContent());
        assertEquals(2, fromResource.getContentPosition());
    }

    @Test
    public void ciDateStartsTodayAndGivesThePickedDayMonthAndYear() {
        CiDate date = new CiDate(activity);
        Calendar today = Calendar.getInstance();
        GregCalendarBean start = date.getCalendar();
        assertEquals(today.get(Calendar.YEAR), start.getYear());
        assertEquals(today.get(Calendar.MONTH) + 1, start.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), start.getDay());

        date.findViewById(R.id.CiDate_btnDay).performClick();
        pick(latestDialog(), 0);
        date.findViewById(R.id.CiDate_btnMonth).performClick();
        pick(latestDialog(), 2);
        date.findViewById(R.id.CiDate_btnYear).performClick();
        pick(latestDialog(), 2);

        GregCalendarBean picked = date.getCalendar();
        int year = Integer.parseInt(activity.getResources().getStringArray(R.array.date_year)[2]);
        assertEquals(year, picked.getYear());
        assertEquals(3, picked.getMonth());
        assertEquals("the first entry of date_day is day 1", 1, picked.getDay());
        assertEquals(year + "/Mar/1", date.getDate());
    }

    @Test
    public void ciCurrencyAndCiSwitchReportTheChosenOption() {
        CiCurrency currency = new CiCurrency(activity);
        final int[] notified = {0};
        currency.setListener(new CiCurrency.OnCurrencySelectedListener() {
            @Override
            public void onCurrencySelected() {
                notified[0]++;
            }
        });
        assertEquals(0, currency.getCurrencyCode());
        currency.findViewById(R.id.CiCurrency_llEuro).performClick();
        assertEquals(1, currency.getCurrencyCode());
        assertEquals(1, notified[0]);
        currency.disableOption(2);
        currency.findViewById(R.id.CiCurrency_llPound).performClick();
        assertEquals("a disabled option can't be chosen", 1, currency.getCurrencyCode());

        CiSwitch choice = new CiSwitch(activity);
        assertFalse(choice.getValue());
        choice.findViewById(R.id.CiSwitch_llYes).performClick();
        assertTrue(choice.getValue());
        choice.findViewById(R.id.CiSwitch_llNo).performClick();
        assertFalse(choice.getValue());
        assertEquals(View.GONE, choice.findViewById(R.id.CiSwitch_tvDesc).getVisibility());
    }

    @Test
    public void ciAccountKeepsCredentialsOnlyWhileYesIsChosen() {
        CiAccount account = new CiAccount(activity);
        assertFalse(account.getValue());
        account.findViewById(R.id.CiAccount_llYes).performClick();
        assertTrue(account.getValue());

        account.findViewById(R.id.CiAccount_llYes).performClick();
        MaterialDialog userDialog = latestDialog();
        userDialog.getInputEditText().setText("john.smith@example.com");
        userDialog.getActionButton(DialogAction.POSITIVE).performClick();
        account.findViewById(R.id.CiAccount_llNo).performClick();
        MaterialDialog passDialog = latestDialog();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                passDialog.getInputEditText().getInputType());
        passDialog.getInputEditText().setText("secret");
        passDialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("john.smith@example.com", account.getUser());
        assertEquals("secret", account.getPass());
        assertEquals("john....", ((TextView) account.findViewById(R.id.CiAccount_tvYes)).getText().toString());

        account.findViewById(R.id.CiAccount_ivClear).performClick();
        assertFalse(account.getValue());
        assertEquals("", account.getUser());
        assertEquals("", account.getPass());
    }

    @Test
    public void ciAttachHoldsTheFileUntilCleared() {
        CiAttach attach = new CiAttach(activity);
        assertNull(attach.getImageFile());
        File image = new File(activity.getFilesDir(), "passport.jpg");
        attach.setImageFile(image);
        assertEquals(image, attach.getImageFile());
        attach.findViewById(R.id.CiAttach_ivClear).performClick();
        assertNull(attach.getImageFile());
        assertEquals(activity.getString(R.string.CiAttach_Hint),
                ((TextView) attach.findViewById(R.id.CiAttach_tvName)).getText().toString());
    }
}
