/*
 * A form widget with three currency buttons (dollar, euro, pound), where one can be selected. Each
 * button's tap runs the same sequence: all backgrounds are reset, the tapped one is highlighted,
 * and the description shows that currency's rate unless it is hidden. Then the currency name is
 * recorded and the optional listener is notified. The getters turn the recorded name into a
 * numeric code or a rate. disableOption uses the same 0, 1, 2 numbering as getCurrencyCode.
 */
package ir.drarovex.app.Custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class CiCurrency extends LinearLayout {

    View rootView;

    LinearLayout dollarLayout, poundLayout, euroLayout;
    TextView titleView, descView;
    ImageView infoIcon;
    String titleText = "", descText = "", information = "";

    /**
     * These are final and initialised with literals, so they are compile-time constants. That is
     * what allows them to be case labels in the switch statements below.
     */
    final String
            dollarKey = "dollar",
            euroKey = "euro",
            poundKey = "pound"
                    ;

    /**
     * The rate for each currency, shown in the description and returned by getCurrencyValue. Each
     * stays at 1 because nothing in this class changes it.
     */
    int
            dollarValue = 1,
            euroValue = 1,
            poundValue = 1
            ;

    /**
     * Once true, it stops both the taps and setDescText from showing the description again. Only
     * hideDesc sets it.
     */
    boolean descHidden = false;

    Context context;
    OnCurrencySelectedListener listener;

    /**
     * Starts as the dollar key, so the getters report dollar, code 0, even before any button is
     * tapped.
     */
    String currencyName = dollarKey;

    public CiCurrency(Context context) {
        super(context);
        init(context);
    }

    public CiCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        //Inflate the layout
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // and rootView is the widget itself.
        rootView = li.inflate(R.layout.ci_currency, this, true);

        this.context = context;

        //BINDING
        bindViews();

        //LISTENERS
        setupListeners();

    }

    //Connect the Views.
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.CiCurrency_tvTitle);
        infoIcon = (ImageView) rootView.findViewById(R.id.CiCurrency_ivInfo);
        dollarLayout = (LinearLayout) rootView.findViewById(R.id.CiCurrency_llDollar);
        poundLayout = (LinearLayout) rootView.findViewById(R.id.CiCurrency_llPound);
        euroLayout = (LinearLayout) rootView.findViewById(R.id.CiCurrency_llEuro);
        descView = (TextView) rootView.findViewById(R.id.CiCurrency_tvDesc);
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

        // The three currency listeners differ only in the key and rate they use.
        poundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtons();
                G.setViewBackground(v, R.drawable.ci_button_select);
                // The text is a fixed prefix, then the rate formatted by G.formatNumber, then a
                // fixed suffix. With poundValue at 1 it carries a formatted 1.
                if (!descHidden) {
                    descView.setVisibility(VISIBLE);
                    setDescText("نرخ روز " + G.formatNumber(poundValue) + " تومان");
                }
                // The name is recorded before the listener runs, so a listener that calls the
                // getters already sees the new choice.
                currencyName = poundKey;
                if (listener != null) {
                    listener.onCurrencySelected();
                }
            }
        });

        euroLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtons();
                G.setViewBackground(v, R.drawable.ci_button_select);
                if (!descHidden) {
                    descView.setVisibility(VISIBLE);
                    setDescText("نرخ روز " + G.formatNumber(euroValue) + " تومان");
                }
                currencyName = euroKey;
                if (listener != null) {
                    listener.onCurrencySelected();
                }
            }
        });

        dollarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtons();
                G.setViewBackground(v, R.drawable.ci_button_select);
                if (!descHidden) {
                    descView.setVisibility(VISIBLE);
                    setDescText("نرخ روز " + G.formatNumber(dollarValue) + " تومان");
                }
                currencyName = dollarKey;
                if (listener != null) {
                    listener.onCurrencySelected();
                }
            }
        });
    }

    //Reset the Select Button BG
    private void resetButtons() {
        G.setViewBackground(dollarLayout, R.drawable.ci_button);
        G.setViewBackground(euroLayout, R.drawable.ci_button);
        G.setViewBackground(poundLayout, R.drawable.ci_button);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE. The flag keeps it hidden
     * through later taps and setDescText calls.
     */
    public void hideDesc() {
        descHidden = true;
        descView.setVisibility(INVISIBLE);
    }

    //Disables Currency Item
    public void disableOption(int option) {
        // 0 means dollar, 1 euro and 2 pound, matching getCurrencyCode. Any other value does
        // nothing. The option loses its listener, is disabled and drawn at half alpha, and nothing
        // in this class turns it back on. A disabled option that is already the current name keeps
        // being reported.
        switch (option) {
            case 0: //Dollar
                dollarLayout.setOnClickListener(null);
                dollarLayout.setEnabled(false);
                dollarLayout.setAlpha(0.5F);
                break;

            case 1: //Euro
                euroLayout.setOnClickListener(null);
                euroLayout.setEnabled(false);
                euroLayout.setAlpha(0.5F);
                break;

            case 2: //Pound
                poundLayout.setOnClickListener(null);
                poundLayout.setEnabled(false);
                poundLayout.setAlpha(0.5F);
                break;
        }
    }

    public int getCurrencyCode() {
        // Any name other than the three keys falls through to 0, the same code as dollar.
        switch (getCurrencyName()) {
            case dollarKey:
                return 0;
            case euroKey:
                return 1;
            case poundKey:
                return 2;
        }
        return 0;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getCurrencyValue() {
        // Any name other than the three keys gives 0, which no rate field starts at.
        switch (currencyName) {
            case dollarKey:
                return dollarValue;
            case euroKey:
                return euroValue;
            case poundKey:
                return poundValue;
        }
        return 0;
    }

    public void setDescColor(int color) {
        descView.setTextColor(color);
    }

    //Public Setters
    public void setDescText(String descText) {
        // The taps also call this, so every selection overwrites descText with the new rate line.
        this.descText = descText;
        descView.setText(this.descText);
        if (!descHidden) {
            descView.setVisibility(VISIBLE);
        }
    }

    public void setInformation(String information) {
        this.information = information;
        infoIcon.setVisibility(VISIBLE);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null turns
     * notifications off.
     */
    public void setListener(OnCurrencySelectedListener listener) {
        this.listener = listener;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        titleView.setText(this.titleText);
        titleView.setVisibility(VISIBLE);
    }

    public interface OnCurrencySelectedListener {

        void onCurrencySelected();

    }
}
