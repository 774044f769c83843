/*
 * A form widget that asks yes or no and, on yes, collects an account username and password through
 * input dialogs. The boolean value field holds the mode, and updateState redraws the two buttons
 * and swaps their click listeners to match it. A yes tap switches to credentials mode and shows
 * the clear icon. In that mode each button opens an input dialog that stores the text in user or
 * pass and shows a shortened copy on the button. The clear icon, or leaving credentials mode, runs
 * updateState(false), which empties both strings and marks "no" as selected.
 */
package ir.drarovex.app.Custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class CiAccount extends LinearLayout {

    View rootView;

    LinearLayout noLayout, yesLayout;
    TextView titleView, descView, yesText, noText;
    ImageView infoIcon, clearIcon;
    /**
     * titleText and information fill the info dialog. Both stay empty strings until setTitleText
     * and setInformation are called.
     */
    String titleText = "", descText = "", information = "";

    /**
     * Filled only by the input dialogs in credentials mode. Every updateState(false) call resets
     * both to empty strings.
     */
    String user = "", pass = "";

    /**
     * false means "no" is selected. true means the buttons collect credentials. It is changed only
     * by the yes, no and clear taps.
     */
    boolean value = false;

    /**
     * Kept for the input dialogs. The info dialog uses G.currentActivity instead.
     */
    Context context;

    public CiAccount(Context context) {
        super(context);
        init(context);
    }

    public CiAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        //Inflate the layout
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // and inflate returns this view, so rootView is the widget itself.
        rootView = li.inflate(R.layout.ci_account, this, true);

        this.context = context;

        //BINDING
        bindViews();

        //LISTENERS
        setupListeners();

        // This must run after bindViews, because it writes to the bound views. With value false it
        // starts the widget with "no" selected and both credentials empty.
        updateState(value);

    }

    //Connect the Views.
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.CiAccount_tvTitle);
        infoIcon = (ImageView) rootView.findViewById(R.id.CiAccount_ivInfo);
        clearIcon = (ImageView) rootView.findViewById(R.id.CiAccount_ivClear);
        noLayout = (LinearLayout) rootView.findViewById(R.id.CiAccount_llNo);
        yesLayout = (LinearLayout) rootView.findViewById(R.id.CiAccount_llYes);
        descView = (TextView) rootView.findViewById(R.id.CiAccount_tvDesc);
        noText = (TextView) rootView.findViewById(R.id.CiAccount_tvNo);
        yesText = (TextView) rootView.findViewById(R.id.CiAccount_tvYes);

    }

    //Set Listeners.
    private void setupListeners() {

        infoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setTitleText and setInformation are called, the dialog shows empty title
                // and content strings.
                new MaterialDialog.Builder(G.currentActivity)
                        .title(titleText)
                        .content(information)
                        .positiveText(R.string.Accept)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the widget back in its starting state. The clear icon hides, value becomes
                // false, and updateState(false) discards the entered username and password.
                clearIcon.setVisibility(GONE);
                resetButtons();
                value = false;
                updateState(value);
            }
        });
        
    }

    /**
     * Every call replaces both buttons' click listeners, so what a tap does depends on the last
     * state drawn. The parameter shadows the field, and callers set the field first and then pass
     * it in.
     */
    private void updateState(boolean value) {

        if (value) {

            // Neither button looks selected until something has been typed into it.
            resetButtons();

            yesText.setText("Username");
            noText.setText("Password");

            // In credentials mode the yes button opens the username prompt instead of choosing
            // "yes".
            yesLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    new MaterialDialog.Builder(context)
                            .content("نام کاربری حساب")
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                            .positiveText(R.string.Ok)
                            .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                            .input("Username / Email / Mobile", "", false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                    // Empty input is ignored: user keeps its previous value and
                                    // the button keeps its unselected background.
                                    if (charSequence.toString().length() > 0) {

                                        G.setViewBackground(yesLayout, R.drawable.ci_button_select);
                                        user = charSequence.toString();

                                        // Long input is shortened on the button only, while user
                                        // keeps the full text. For example "abcdefghi" (9
                                        // characters) shows as "abcde...", and an 8-character
                                        // entry is shown whole.
                                        if (charSequence.toString().length() > 8) {
                                            yesText.setText(charSequence.toString().subSequence(0, 5) + "...");
                                        } else {
                                            yesText.setText(charSequence.toString());
                                        }

                                    }
                                }
                            })
                            .show();
                }
            });

            // The no button now opens a password prompt, using the password input type.
            noLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    new MaterialDialog.Builder(context)
                            .content("رمز عبور حساب")
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            .positiveText(R.string.Ok)
                            .input("Password", "", false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                    // Same rules as the username prompt: empty input leaves pass
                                    // and the background unchanged.
                                    if (charSequence.toString().length() > 0) {

                                        pass = charSequence.toString();
                                        G.setViewBackground(noLayout, R.drawable.ci_button_select);

                                        // Same shortening as the username: more than 8 characters
                                        // shows the first five followed by "...".
                                        if (charSequence.toString().length() > 8) {
                                            noText.setText(charSequence.toString().subSequence(0, 5) + "...");
                                        } else {
                                            noText.setText(charSequence.toString());
                                        }

                                    }
                                }
                            }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                            .show();

                }
            });

        } else {

            // Out of credentials mode the buttons show the two choice labels again.
            yesText.setText("بلــه");
            noText.setText("خیــر");

            // Leaving credentials mode always throws away anything typed, so getUser and getPass
            // return empty strings while value is false.
            user = "";
            pass = "";

            // A yes tap turns on credentials mode, shows the clear icon and redraws, which rebinds
            // both buttons to the input prompts.
            yesLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetButtons();
                    CiAccount.this.value = true;
                    showClearIcon();
                    updateState(CiAccount.this.value);
                }
            });

            // A no tap keeps value false. The redraw that follows marks this button as selected
            // again and clears any credentials.
            noLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetButtons();
                    G.setViewBackground(v, R.drawable.ci_button_select);
                    CiAccount.this.value = false;
                    updateState(CiAccount.this.value);
                }
            });

            // "no" is the default selection whenever the widget is out of credentials mode.
            G.setViewBackground(yesLayout, R.drawable.ci_button);
            G.setViewBackground(noLayout, R.drawable.ci_button_select);
        }
    }

    /**
     * Called by the yes tap. It is also public, so the icon can be shown from outside.
     */
    public void showClearIcon() {
        clearIcon.setVisibility(VISIBLE);
    }

    //Reset the Select Button BG
    private void resetButtons() {
        G.setViewBackground(yesLayout, R.drawable.ci_button);
        G.setViewBackground(noLayout, R.drawable.ci_button);
    }

    //Get the Username and password
    public String getPass() {
        // Empty unless the widget is in credentials mode and a non-empty password was entered.
        return pass;
    }
    public String getUser() {
        // Empty unless the widget is in credentials mode and a non-empty username was entered.
        return user;
    }

    //Get Value
    public boolean getValue() {
        // true from a yes tap until the clear icon or a no tap is used.
        return value;
    }

    public void setDescColor(int color) {
        descView.setTextColor(color);
    }

    //Public Setters
    public void setDescText(String descText) {
        // Besides setting the text, this always makes the description view visible.
        this.descText = descText;
        descView.setText(this.descText);
        descView.setVisibility(VISIBLE);
    }

    public void setInformation(String information) {
        this.information = information;
        // The info icon becomes visible only after information is supplied, and its tap shows this
        // text.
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
