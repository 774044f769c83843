/*
 * Builds a titled chooser row: its button opens a centred MaterialDialog list, and the picked item
 * becomes the button text while its index is kept for getContentPosition. Items come from
 * listArray when it has any entries, otherwise from the array resource given to setList; with
 * neither, the button does nothing. The info icon, once setInformation shows it, opens a dialog
 * with the title and information text. After setCost, a pick from the resource list writes that
 * item's amount, quantity and price into the description line.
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

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.VisaPhysicalBean;

import java.util.ArrayList;

public class CiSelect extends LinearLayout {

  Context context;
  View rootView;

  TextView titleView, descView;
  Button chooseButton;
  ImageView infoView;
  /**
   * title and information are read when the info dialog opens, so setting them later still takes
   * effect.
   */
  String title = "", desc = "", information = "";

  /**
   * selectedPosition stays -1 until the user picks an item; setContentText does not change it.
   */
  int listResId = 0, selectedPosition = -1;
  ArrayList<String> listArray = new ArrayList<>();
  boolean hasCost = false;
  ArrayList<VisaPhysicalBean> costs;

  public CiSelect(Context c, AttributeSet attrs) {
    super(c, attrs);
    inflateLayout(c);
  }

  public CiSelect(Context c) {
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

    chooseButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        if (listResId == 0 && listArray.isEmpty()) {
          return;
        }

        // A non-empty listArray wins over listResId, even when both are set.
        if (!listArray.isEmpty()) {

          new MaterialDialog.Builder(context)
              .items(listArray)
              .itemsGravity(GravityEnum.CENTER)
              .itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog1, View itemView, int position, CharSequence text) {
                  chooseButton.setText(text);
                  selectedPosition = position;
                  chooseButton.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_085));
                  // In this branch the description keeps whatever text it already had; only its
                  // visibility changes.
                  if (hasCost) {
                    descView.setVisibility(VISIBLE);
                  }
                }
              })
              .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
              .show();


        } else {
          new MaterialDialog.Builder(context)
              .items(listResId)
              .itemsGravity(GravityEnum.CENTER)
              .itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog1, View itemView, int position, CharSequence text) {
                  chooseButton.setText(text);
                  selectedPosition = position;
                  chooseButton.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_085));
                  if (hasCost) {
                    // costs is indexed by the picked position, so it must hold at least as many
                    // entries as the resource list; picking the third item, for example, reads
                    // costs.get(2).
                    descView.setText("هزینه کارت: " + costs.get(position).getAmount() + "$" + " | موجودی اولیه: " + costs.get(position).getQuantity() + "$" + " | سپرده: " + costs.get(position).getPrice() + "$");
                    descView.setVisibility(VISIBLE);
                  }
                }
              })
              .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
              .show();
        }
      }
    });
  }

  private void inflateLayout(Context context) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, inflate returns this view, so rootView and this are the same object.
    rootView = inflater.inflate(R.layout.ci_select, this, true);
    this.context = context;
    // bindViews must run before setupListeners, which attaches listeners to the views it finds.
    bindViews();
    setupListeners();
  }

  private void bindViews() {
    titleView = (TextView) rootView.findViewById(R.id.CiSelect_tvTitle);
    infoView = (ImageView) rootView.findViewById(R.id.CiSelect_ivInfo);
    chooseButton = (Button) rootView.findViewById(R.id.CiSelect_btnChoose);
    descView = (TextView) rootView.findViewById(R.id.CiSelect_tvDesc);
  }

  /**
   * Returns the button text, which is whatever the layout gave the button until a pick or
   * setContentText.
   */
  public String getContent() {
    return chooseButton.getText().toString();
  }

  public int getContentPosition() {
    return selectedPosition;
  }

  public void setContentText(String contentText) {
    chooseButton.setText(contentText);
    chooseButton.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_085));
  }


  public void setCost(ArrayList<VisaPhysicalBean> costs) {
    // Only records the costs; they are shown on the next pick from the resource list.
    this.hasCost = true;
    this.costs = costs;
  }

  public void setDescColor(int color) {
    descView.setTextColor(color);
  }

  public void setDescText(String descText) {
    this.desc = descText;
    descView.setText(desc);
    descView.setVisibility(VISIBLE);
  }

  public void setInformation(String informationText) {
    this.information = informationText;
    infoView.setVisibility(VISIBLE);
  }

  public void setList(int resId) {
    listResId = resId;
  }

  public void setListArray(ArrayList<String> listArray) {
    // Keeps the caller's list itself, so later changes to it appear the next time the chooser
    // opens.
    this.listArray = listArray;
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
