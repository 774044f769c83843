/*
 * Builds a toolbar row with a back button, a title, an optional description and two optional
 * action icons. Back finishes the activity held in G.currentActivity, and each action icon
 * forwards clicks to the listener set for it, if any. The icon setters show the button, set its
 * image and tint it with a colour looked up from a resource id, while the text colour setters take
 * a colour value directly.
 */
package ir.drarovex.app.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class CiToolBar extends LinearLayout {

  public interface ActionListener {
    void onActionClick();
  }

  View rootView;
  ImageButton backButton, action1Button, action2Button;
  LinearLayout bodyLayout;
  TextView titleView, descView;
  String title = "", note = "", desc = "", information = "";

  ActionListener action1Listener, action2Listener;

  public CiToolBar(Context c, AttributeSet attrs) {
    super(c, attrs);
    inflateLayout(c);
  }

  public CiToolBar(Context c) {
    super(c);
    inflateLayout(c);
  }

  private void inflateLayout(Context context) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, inflate returns this view, so rootView is this.
    rootView = inflater.inflate(R.layout.ci_toolbar, this, true);
    bindViews();
    // setupListeners uses the buttons found by bindViews, so it must run second.
    setupListeners();
  }

  private void setupListeners() {

    backButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The activity is read from G.currentActivity when the click happens, not from this view's
        // context.
        G.currentActivity.finish();
      }
    });

    action1Button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks do nothing until setListenerAction1 supplies a listener; action 2 works the same
        // way.
        if (action1Listener != null)
          action1Listener.onActionClick();
      }
    });

    action2Button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (action2Listener != null)
          action2Listener.onActionClick();
      }
    });

  }

  private void bindViews() {
    bodyLayout = (LinearLayout) rootView.findViewById(R.id.CiToolBar_llBody);
    backButton = (ImageButton) rootView.findViewById(R.id.CiToolBar_ibBack);
    titleView = (TextView) rootView.findViewById(R.id.CiToolBar_tvTitle);
    descView = (TextView) rootView.findViewById(R.id.CiToolBar_tvDesc);
    action1Button = (ImageButton) rootView.findViewById(R.id.CiToolBar_ibAction1);
    action2Button = (ImageButton) rootView.findViewById(R.id.CiToolBar_ibAction2);
  }

  public void flipAction1Icon() {
    // A scale of -1 mirrors the icon horizontally; the image resource itself is unchanged.
    action1Button.setScaleX(-1.0F);
  }

  public void setAction1Icon(int iconResId, int colorResId) {
    action1Button.setVisibility(VISIBLE);
    action1Button.setImageResource(iconResId);
    // colorResId is a colour resource id, resolved through G.getColorCompat before tinting.
    action1Button.setColorFilter(G.getColorCompat(colorResId));
  }

  public void setAction2Icon(int iconResId, int colorResId) {
    action2Button.setVisibility(VISIBLE);
    action2Button.setImageResource(iconResId);
    action2Button.setColorFilter(G.getColorCompat(colorResId));
  }

  public void setBackButtonColor(int resId) {
    // Takes a resource id like the action icon setters, not a colour value.
    this.backButton.setColorFilter(G.getColorCompat(resId));
  }

  @Override
  public void setBackgroundColor(int color) {
    // Overrides the View method so the colour lands on bodyLayout rather than on this outer
    // layout.
    bodyLayout.setBackgroundColor(color);
  }

  public void setDescColor(int color) {
    descView.setTextColor(color);
  }

  public void setDescText(String descText) {
    this.desc = descText;
    descView.setText(desc);
    // Shows the description, which otherwise keeps the visibility the layout gave it.
    descView.setVisibility(VISIBLE);
  }

  public void setInformation(String informationText) {
    this.information = informationText;
  }

  public void setListenerAction1(ActionListener listener) {
    this.action1Listener = listener;
  }

  public void setListenerAction2(ActionListener listener) {
    this.action2Listener = listener;
  }

  public void setTitleColor(int color) {
    titleView.setTextColor(color);
  }

  public void setTitleText(String titleText) {
    this.title = titleText;
    titleView.setText(title);
    titleView.setVisibility(VISIBLE);
  }

  public void setVisibilityAction1(int visibility) {
    // 0 hides with GONE, 1 shows, and 2 hides but keeps the space; other values leave the button
    // unchanged.
    switch (visibility) {
      case 0:
        action1Button.setVisibility(GONE);
        break;
      case 1:
        action1Button.setVisibility(VISIBLE);
        break;
      case 2:
        action1Button.setVisibility(INVISIBLE);
        break;
    }
  }

  public void setVisibilityAction2(int visibility) {
    // Same codes as setVisibilityAction1.
    switch (visibility) {
      case 0:
        action2Button.setVisibility(GONE);
        break;
      case 1:
        action2Button.setVisibility(VISIBLE);
        break;
      case 2:
        action2Button.setVisibility(INVISIBLE);
        break;
    }
  }

}
