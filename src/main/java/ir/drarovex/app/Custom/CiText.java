/*
 * Builds a titled text field whose behaviour is switched on by calls made after construction:
 * number input with stepper buttons and a live total, email checking, password masking, and
 * card-number formatting. One TextWatcher reacts to each edit according to the mode flags,
 * recolouring the title, rewriting the description or inserting separators, and getContent
 * normalises the text for each mode. Optional icons for info, clear, verify, accept and attach are
 * revealed by their setters, which also store the listener a click forwards to. The methods that
 * set length filters replace any earlier filter, so the last one called decides the limit.
 */
package ir.drarovex.app.Custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class CiText extends LinearLayout {

  // Interface
  public interface VerifiedListener {
    void onVerifiedClick();
  }

  public interface AcceptedListener {
    void onAcceptedClick();
  }
  
  public interface AttachListener {
    void onAttachClick();
  }

  // Var for interface
  VerifiedListener verifiedListener;
  AcceptedListener acceptedListener;
  AttachListener attachListener;

  View rootView;

  TextView
      titleView,
      descView;

  EditText
      contentView;

  ImageView
      seeView,
      clearView,
      infoView,
      numUpView,
      numDnView,
      numUp2View,
      numDn2View,
      signView,
      acceptedView,
      verifiedView,
      attachView;

  LinearLayout
      contentLayout,
      numValueLayout;

  String
      title = "",
      content = "",
      desc = "",
      info = "";

  boolean
      numberInput = false,
      emailMode = false,
      passwordMode = false,
      requireInput = false,
      passwordShown = false,
      cardMode = false,
      descHidden = false;

  /**
   * currency multiplies the typed number for the description; inputMaxLength caps digits both for
   * the filter set by setInputNumber and for the up buttons.
   */
  int
      inputNumberType = 1,
      currency = 1,
      inputMaxLength = 5;

  public CiText(Context c, AttributeSet attrs, int defStyle) {
    super(c, attrs, defStyle);
    inflateLayout(c);
  }

  public CiText(Context c, AttributeSet attrs) {
    super(c, attrs);
    inflateLayout(c);
  }

  public CiText(Context c) {
    super(c);
    inflateLayout(c);
  }

  private void inflateLayout(Context context) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootView = inflater.inflate(R.layout.ci_text, this, true);
    bindViews();
    setupListeners();
  }

  private void setupListeners() {

    contentView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Number mode rewrites the description on every edit: text 12 with currency 1000 gives
        // G.formatNumber(12000) plus a fixed suffix.
        if (numberInput) {

          if (!descHidden)
            descView.setVisibility(View.VISIBLE);

          // getContent yields "0" for empty text, and text that Integer.parseInt rejects also
          // counts as 0.
          String thisNumber = getContent();
          int number;

          try {
            number = Integer.parseInt(thisNumber);
          } catch (NumberFormatException e) {
            number = 0;
            e.printStackTrace();
          }

          setDescText(G.formatNumber(number * currency)
              + " تومان");
        }

        if (emailMode) {
          // A required empty field turns the title red and ends the handler, so the card-mode step
          // below is skipped for this edit.
          if (requireInput && getContent().length() < 1) {
            setTitleColor(G.getColorCompat(R.color.RED_D_POMEGRANATE));
            return;
          } else {
            // Empty, non-required text falls to the normal colour, since only non-empty text is
            // checked for email form.
            if (!G.isValidEmail(getContent()) && getContent().length() >= 1) {
              setTitleColor(G.getColorCompat(R.color.YELLOW_DL_CARROT));
            } else {
              setTitleColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_085));
            }
          }
        }

        if (cardMode) {

          int size = contentView.getText().length();

          // The clear icon tracks whether there is any text.
          if (size > 0)
            clearView.setVisibility(VISIBLE);
          else
            clearView.setVisibility(INVISIBLE);

          // count > 0 means characters were inserted, so deleting never adds a separator. After 4
          // digits the text becomes "1234 - " (7 chars); 4 more reach 11, then 18, and the
          // sixteenth digit reaches 25, the limit set by enableCardMode. The setText below
          // re-enters this watcher, but the new length is not 4, 11 or 18, so it does not loop.
          if (count > 0 && (size == 4 || size == 11 || size == 18)) {
            contentView.setText(contentView.getText().toString() + " - ");
            // setText puts the cursor at the start, so it is moved back to the end.
            contentView
                .setSelection(contentView.getText().length());
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    seeView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The first click after enablePassword reveals the text, and the next click masks it again.
        if (passwordShown) {
          seeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_see_on));
          passwordShown = false;
          contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
          seeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_see_off));
          passwordShown = true;
          // Plain TYPE_CLASS_TEXT drops the password variation, so the characters show.
          contentView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
      }
    });

    clearView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing goes through the watcher, so number mode then shows the total for 0.
        setContentText("");
      }
    });

    infoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new MaterialDialog.Builder(G.currentActivity)
            .title(title)
            .content(info)
            .positiveText(R.string.Accept)
            .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
            .show();
      }
    });

    numUpView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String thisNumber = getContent();
        int number;

        try {
          number = Integer.parseInt(thisNumber);
        } catch (NumberFormatException e) {
          number = 0;
          e.printStackTrace();
        }

        // The step is refused when the result would need more than inputMaxLength digits; with 5,
        // 99999 stays 99999, but its text is still rewritten.
        if (String.valueOf(number + 1).length() <= inputMaxLength) number++;

        setContentText(number + "");
      }
    });

    numDnView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String thisNumber = getContent();
        int number;

        try {
          number = Integer.parseInt(thisNumber);
        } catch (NumberFormatException e) {
          number = 0;
          e.printStackTrace();
        }

        // Never steps below zero; at 0 the text is left as it is, even when empty.
        if (number > 0) {

          number--;

          setContentText(number + "");
        }
      }
    });

    // Same stepping as numUpView, for the second pair of buttons that setInputNumber shows for
    // type 2.
    numUp2View.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String thisNumber = getContent();
        int number;

        try {
          number = Integer.parseInt(thisNumber);
        } catch (NumberFormatException e) {
          number = 0;
          e.printStackTrace();
        }

        if (String.valueOf(number + 1).length() <= inputMaxLength) number++;

        setContentText(number + "");
      }
    });

    // Mirrors numDnView for the type 2 pair.
    numDn2View.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String thisNumber = getContent();
        int number;

        try {
          number = Integer.parseInt(thisNumber);
        } catch (NumberFormatException e) {
          number = 0;
          e.printStackTrace();
        }

        if (number > 0) {

          number--;

          setContentText(number + "");
        }
      }
    });

    verifiedView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The null check makes clicks do nothing before setVerified supplies a listener; the
        // accept and attach icons work the same way.
        if (verifiedListener != null) {
          verifiedListener.onVerifiedClick();
        }
      }
    });

    acceptedView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (acceptedListener != null) {
          acceptedListener.onAcceptedClick();
        }
      }
    });
    
    attachView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (attachListener != null) {
          attachListener.onAttachClick();
        }
      }
    });
  }

  private void bindViews() {
    titleView = (TextView) rootView.findViewById(R.id.CiText_tvTitle);
    infoView = (ImageView) rootView.findViewById(R.id.CiText_ivInfo);
    clearView = (ImageView) rootView.findViewById(R.id.CiText_ivClear);
    seeView = (ImageView) rootView.findViewById(R.id.CiText_ivSee);
    acceptedView = (ImageView) rootView.findViewById(R.id.CiText_ivAccepted);
    verifiedView = (ImageView) rootView.findViewById(R.id.CiText_ivVerified);
    attachView = (ImageView) rootView.findViewById(R.id.CiText_ivAttach);
    contentView = (EditText) rootView.findViewById(R.id.CiText_etContent);
    contentLayout = (LinearLayout) rootView.findViewById(R.id.CiText_llContent);
    numValueLayout = (LinearLayout) rootView.findViewById(R.id.CiText_llNumValue);
    numUpView = (ImageView) rootView.findViewById(R.id.CiText_ivNumUp);
    numDnView = (ImageView) rootView.findViewById(R.id.CiText_ivNumDn);
    numUp2View = (ImageView) rootView.findViewById(R.id.CiText_ivNumUp2);
    numDn2View = (ImageView) rootView.findViewById(R.id.CiText_ivNumDn2);
    signView = (ImageView) rootView.findViewById(R.id.CiText_ivSign);
    descView = (TextView) rootView.findViewById(R.id.CiText_tvDesc);
  }

  public void showSign() {
    signView.setVisibility(VISIBLE);
  }

  public void showClear() {
    clearView.setVisibility(VISIBLE);
  }

  public void enablePassword() {
    passwordMode = true;
    seeView.setVisibility(VISIBLE);
    contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  }

  public void enableEmail() {
    // Only the hint and input type change here; the title colour is checked on later edits.
    setContentHint("email@example.com");
    emailMode = true;
    contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
  }

  public void enableNumberInput() {
    // Sets the keyboard only; getContent's "0" default, the description total and the steppers
    // need setInputNumber.
    contentView.setInputType(InputType.TYPE_CLASS_NUMBER);
  }

  public void enableCardMode() {
    cardMode = true;
    InputFilter[] thisFilter = new InputFilter[1];
    // 25 fits 16 digits plus three " - " separators, as built by the watcher.
    thisFilter[0] = new InputFilter.LengthFilter(25);
    contentView.setFilters(thisFilter);
  }

  public void hideDesc() {
    // The flag also stops setDescText and number-mode edits from showing the description again.
    this.descHidden = true;
    descView.setVisibility(INVISIBLE);
  }

  /**
   * Normalises per mode: empty number input reads as "0", card mode strips the " - " separators so
   * "1234 - 5678" becomes "12345678", and other text is returned as typed.
   */
  public String getContent() {
    if (numberInput
        && contentView.getText().toString().isEmpty())
      return "0";
    else if (cardMode)
      return contentView.getText().toString().replaceAll(" - ", "");
    else
      return contentView.getText().toString();
  }

  public void disableInput() {
    contentView.setEnabled(false);
  }

  public void hideAttach() {
    // Only hides the icon; a stored attach listener is kept.
    attachView.setVisibility(GONE);
  }

  public void setAccepted(AcceptedListener listener) {
    acceptedView.setVisibility(VISIBLE);
    this.acceptedListener = listener;
  }

  public void setAttach(AttachListener listener) {
    attachView.setVisibility(VISIBLE);
    this.attachListener = listener;
  }

  public void setContentColor(int color) {
    contentView.setTextColor(color);
  }

  public void setContentHint(String hintText) {
    contentView.setHint(hintText);
  }

  public void setContentText(String contentText) {
    this.content = contentText;
    // setText fires the TextWatcher, so mode handling runs for text set from code too.
    contentView.setText(content);
  }

  public void setCurrency(int currency) {
    this.currency = currency;
  }

  public void setDescColor(int color) {
    descView.setTextColor(color);
  }

  public void setDescText(String descText) {
    this.desc = descText;
    descView.setText(desc);
    if (!descHidden)
      descView.setVisibility(VISIBLE);
  }

  public void setInformation(String infoText) {
    this.info = infoText;
    infoView.setVisibility(VISIBLE);
  }

  public void setInputNumber(int type) {
    setContentHint("0");
    InputFilter[] thisFilter = new InputFilter[1];
    // inputMaxLength is read here, so setInputNumberMaxLength must come first for the filter; the
    // up buttons read it on each click.
    thisFilter[0] = new InputFilter.LengthFilter(inputMaxLength);
    contentView.setFilters(thisFilter);
    numberInput = true;
    inputNumberType = type;
    // Type 1 reveals numValueLayout, type 2 reveals the second up/down pair, and any other value
    // reveals neither.
    switch (inputNumberType) {
      case 1:
        numValueLayout.setVisibility(View.VISIBLE);
        break;
      case 2:
        numUp2View.setVisibility(View.VISIBLE);
        numDn2View.setVisibility(View.VISIBLE);
        break;
    }

    contentView.setInputType(InputType.TYPE_CLASS_NUMBER);

    if (!descHidden)
      descView.setVisibility(VISIBLE);
    // Starts at a zero total until the first edit recomputes it.
    setDescText("0 تومان");
  }

  public void setInputNumberMaxLength(int maxlength) {
    // Affects later setInputNumber filters and the up-button limit, not a filter already set.
    this.inputMaxLength = maxlength;
  }

  public void setMaxLengthChar(int count) {
    // Replaces all filters, including one set by setInputNumber or enableCardMode.
    InputFilter[] thisFilter = new InputFilter[1];
    thisFilter[0] = new InputFilter.LengthFilter(count);
    contentView.setFilters(thisFilter);
  }

  public void setTheme(int theme) {
    // Only 1 selects the first drawable set; any other value uses the theme2 drawables.
    if (theme == 1) {
      G.setViewBackground(titleView, R.drawable.ci_title_theme);
      G.setViewBackground(contentLayout, R.drawable.ci_content_theme);
      G.setViewBackground(descView, R.drawable.ci_desc_theme);
    } else {
      G.setViewBackground(titleView, R.drawable.ci_title_theme2);
      G.setViewBackground(contentLayout, R.drawable.ci_content_theme2);
      G.setViewBackground(descView, R.drawable.ci_desc_theme2);
    }
  }

  public void setTitleColor(int color) {
    titleView.setTextColor(color);
  }

  public void setTitleText(String titleText) {
    this.title = titleText;
    titleView.setText(title);
    titleView.setVisibility(VISIBLE);
  }

  public void setVerified(VerifiedListener listener) {
    verifiedView.setVisibility(VISIBLE);
    this.verifiedListener = listener;
  }

}
