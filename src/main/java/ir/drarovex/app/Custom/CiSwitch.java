/*
 * Builds a titled yes/no row: tapping either option clears both backgrounds, highlights the tapped
 * one and records the choice in value, which getValue returns. Choosing yes shows a description
 * built from 2500 formatted by G.formatNumber, and choosing no hides the description. The info
 * icon, once setInformation shows it, opens a dialog with the title and information text.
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

public class CiSwitch extends LinearLayout {

  Context context;
  View rootView;

  TextView titleView, descView;
  ImageView infoView;
  LinearLayout noView, yesView;
  String title = "", desc = "", information = "";
  /**
   * Starts false, so getValue reports no until yes is tapped.
   */
  boolean value = false;

  public CiSwitch(Context c, AttributeSet attrs) {
    super(c, attrs);
    inflateLayout(c);
  }

  public CiSwitch(Context c) {
    super(c);
    inflateLayout(c);
  }

  private void setupListeners() {

    infoView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        new MaterialDialog.Builder(G.currentActivity)
            .title(title)
            .content(information)
            .positiveText(R.string.Accept)
            .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
            .show();
      }
    });

    yesView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Resetting both to the plain drawable first leaves exactly one option highlighted after
        // each tap.
        refreshButtons();
        G.setViewBackground(v, R.drawable.ci_button_select);
        value = true;
        // Goes through setDescText so the description also becomes visible.
        setDescText("کارمزد " + G.formatNumber(2500) + " تومان");
      }
    });

    noView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        refreshButtons();
        G.setViewBackground(v, R.drawable.ci_button_select);
        value = false;
        // GONE rather than INVISIBLE, so the row gives up the description's space.
        descView.setVisibility(GONE);
      }
    });

  }

  private void inflateLayout(Context context) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootView = inflater.inflate(R.layout.ci_switch, this, true);
    this.context = context;
    bindViews();
    // Listeners need the views found by bindViews, so this order matters.
    setupListeners();
  }

  private void refreshButtons() {
    G.setViewBackground(yesView, R.drawable.ci_button);
    G.setViewBackground(noView, R.drawable.ci_button);
  }

  private void bindViews() {
    titleView = (TextView) rootView.findViewById(R.id.CiSwitch_tvTitle);
    infoView = (ImageView) rootView.findViewById(R.id.CiSwitch_ivInfo);
    noView = (LinearLayout) rootView.findViewById(R.id.CiSwitch_llNo);
    yesView = (LinearLayout) rootView.findViewById(R.id.CiSwitch_llYes);
    descView = (TextView) rootView.findViewById(R.id.CiSwitch_tvDesc);
  }


  public boolean getValue() {
    return value;
  }

  public void setDescColor(int color) {
    descView.setTextColor(color);
  }

  public void setDescText(String descText) {
    // Shows the description; a later tap on no hides it again.
    this.desc = descText;
    descView.setText(desc);
    descView.setVisibility(VISIBLE);
  }

  public void setInformation(String informationText) {
    this.information = informationText;
    // Only the icon's visibility changes here; the text is read when the dialog opens.
    infoView.setVisibility(VISIBLE);
  }

  public void setTitleColor(int color) {
    titleView.setTextColor(color);
  }

  public void setTitleText(String titleText) {
    this.title = titleText;
    titleView.setText(title);
    titleView.setVisibility(VISIBLE);
  }


}
