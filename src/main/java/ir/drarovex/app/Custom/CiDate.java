/*
 * A form widget for picking a date with three buttons: year, month and day. init fills them from
 * today's date. Each button opens a list dialog built from an array resource, and picking an item
 * updates that button's label and, for month and day, an index field. getDate rebuilds the date
 * string from the three labels. getCalendar reads the year from the year label and the month and
 * day from the indexes.
 */
package ir.drarovex.app.Custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.GregCalendarBean;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CiDate extends LinearLayout {

    View rootView;

    Button yearButton, monthButton, dayButton;
    TextView titleView, descView;
    ImageView infoIcon;
    /**
     * dateText is rewritten by getDate. titleText and information fill the info dialog.
     */
    String titleText = "", dateText = "", yearText = "", monthText = "", dayText = "", descText = "", information = "";

    //Other
    Context context;
    /**
     * monthIndex is 0-based like Calendar.MONTH (0 is January). dayIndex is the 1-based day of the
     * month.
     */
    int monthIndex = 0, dayIndex = 0;

    public CiDate(Context context) {
        super(context);
        init(context);
    }

    public CiDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Uses the month names of the default locale. Any position outside 0 to 11 returns the literal
     * text "wrong".
     */
    private String getMonthName(int position) {

        String monthName = "";

        // DateFormatSymbols.getMonths returns 13 entries, so the range check keeps the lookup to
        // the twelve real months.
        String[] months = new DateFormatSymbols().getMonths();
        if (position >= 0 && position <= 11) {
            monthName = months[position];
        } else {
            monthName = "wrong";
        }
        return monthName;
    }

    private void init(Context context) {

        //Inflate the layout
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.ci_date, this, true);

        this.context = context;

        //BINDING
        bindViews();

        //LISTENERS
        setupListeners();

        //Set A Date
        Calendar cal = Calendar.getInstance();
        // The widget starts on the current date, read once at construction.
        yearText = cal.get(Calendar.YEAR) + "";
        // The label is the month name cut to three characters, for example "January" becomes
        // "Jan" in an English locale.
        monthText = String.format("%.3s", getMonthName(cal.get(Calendar.MONTH)));
        dayText = cal.get(Calendar.DAY_OF_MONTH) + "";
        // This is only the starting value, because getDate rebuilds dateText from the button
        // labels each time it is called.
        dateText = yearText + "/" + monthText + "/" + dayText;
        // Stored with the same bases as the pickers use later: the month 0-based and the day
        // 1-based.
        monthIndex = cal.get(Calendar.MONTH);
        dayIndex = cal.get(Calendar.DAY_OF_MONTH);
        yearButton.setText(yearText);
        monthButton.setText(monthText);
        dayButton.setText(dayText);
    }

    //Connect the Views.
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.CiDate_tvTitle);
        infoIcon = (ImageView) rootView.findViewById(R.id.CiDate_ivInfo);
        yearButton = (Button) rootView.findViewById(R.id.CiDate_btnYear);
        monthButton = (Button) rootView.findViewById(R.id.CiDate_btnMonth);
        dayButton = (Button) rootView.findViewById(R.id.CiDate_btnDay);
        descView = (TextView) rootView.findViewById(R.id.CiDate_tvDesc);
    }

    //Set Listeners.
    private void setupListeners() {

        infoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setTitleText and setInformation are called, the dialog shows empty
                // strings.
                new MaterialDialog.Builder(G.currentActivity)
                        .title(titleText)
                        .content(information)
                        .positiveText(R.string.Accept)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });

        dayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title("انتخاب روز")
                        .items(R.array.date_day)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                dayButton.setText(text);
                                // which is the 0-based position in the date_day list, so day 1
                                // is stored as 1, the same as init.
                                dayIndex = which + 1;
                            }
                        }).positiveText(R.string.Ok)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });

        monthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title("انتخاب ماه")
                        .items(R.array.date_month)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The label keeps only the first three characters of the chosen
                                // item, which requires each date_month item to have at least three
                                // characters. Otherwise subSequence throws.
                                monthButton.setText(text.subSequence(0, 3));
                                // The 0-based list position is kept as-is, the same base init uses
                                // from Calendar.MONTH.
                                monthIndex = which;
                            }
                        }).positiveText(R.string.Ok)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });

        yearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title("انتخاب سال")
                        .items(R.array.date_year)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The year is kept only as the button text. getCalendar and
                                // getDate read it back from there.
                                yearButton.setText(text);
                            }
                        }).positiveText(R.string.Ok)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });
    }

    /**
     * The year comes from parsing the year label, so a label that is not all digits makes
     * Integer.valueOf throw NumberFormatException.
     */
    public GregCalendarBean getCalendar() {

        GregorianCalendar cal = new GregorianCalendar();
        int year = Integer.valueOf(yearButton.getText().toString());
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthIndex + 1);

        // The month is converted to 1-based here, for example monthIndex 2 gives 3. dayIndex is
        // passed as-is. Nothing checks the day against the month's length.
        return new GregCalendarBean(year, monthIndex + 1, dayIndex);

    }

    public String getDate() {
        // Built from the visible labels, so the month appears as its three-character name rather
        // than a number: year/Mon/day.
        dateText = yearButton.getText().toString() + "/" + monthButton.getText().toString() + "/" + dayButton.getText().toString();
        return dateText;
    }

    public void setDescColor(int color) {
        descView.setTextColor(color);
    }

    //Public setters
    public void setDescText(String descText) {
        this.descText = descText;
        descView.setText(this.descText);
        // Besides setting the text, this always makes the description view visible.
        descView.setVisibility(VISIBLE);
    }

    public void setInformation(String information) {
        this.information = information;
        // The info icon becomes visible only once information is supplied.
        infoIcon.setVisibility(VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        titleView.setText(this.titleText);
        titleView.setVisibility(VISIBLE);
    }
}
