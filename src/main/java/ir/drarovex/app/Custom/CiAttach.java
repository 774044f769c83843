/*
 * A form widget for attaching one image file. A tap on the choose area either hands off to an
 * OnChooseListener or, with no listener, checks camera and storage permissions and opens
 * ImagePicker. The chosen file comes in through setImageFile, which switches the row to an
 * "attached" look and shows the clear and preview icons. The clear icon restores the hint look and
 * sets imageFile back to null. The preview icon opens a dialog that loads imageFile with Picasso.
 */
package ir.drarovex.app.Custom;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.Picker.ImagePicker;

import java.io.File;

public class CiAttach extends LinearLayout {

    View rootView;

    LinearLayout chooseLayout;
    TextView titleView, descView, nameView;
    ImageView infoIcon, clearIcon, iconView, seeIcon;
    /**
     * titleText and information fill the info dialog. descText only mirrors what setDescText
     * shows.
     */
    String titleText = "", descText = "", information = "";
    //[init] Others
    Context context;
    //[init] File
    File imageFile;
    /**
     * Optional. When set, it fully replaces the built-in permission check and picker.
     */
    OnChooseListener listener;

    public CiAttach(Context context) {
        super(context);
        init(context);
    }

    public CiAttach(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        //Inflate the layout
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // and rootView is the widget itself.
        rootView = li.inflate(R.layout.ci_attach, this, true);

        this.context = context;

        //BINDING
        bindViews();

        //LISTENERS
        setupListeners();

    }

    //Connect the Views.
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.CiAttach_tvTitle);
        infoIcon = (ImageView) rootView.findViewById(R.id.CiAttach_ivInfo);
        clearIcon = (ImageView) rootView.findViewById(R.id.CiAttach_ivClear);
        seeIcon = (ImageView) rootView.findViewById(R.id.CiAttach_ivSee);
        chooseLayout = (LinearLayout) rootView.findViewById(R.id.CiAttach_llChoose);
        descView = (TextView) rootView.findViewById(R.id.CiAttach_tvDesc);
        nameView = (TextView) rootView.findViewById(R.id.CiAttach_tvName);
        iconView = (ImageView) rootView.findViewById(R.id.CiAttach_ivIcon);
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

        chooseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes over completely: no permission check runs and ImagePicker is
                // not opened.
                if (listener != null) {
                    listener.onChoose();
                } else {
                    // Both camera and storage must be granted before the chooser opens.
                    if (ActivityCompat.checkSelfPermission(G.currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(G.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Picker request code 0. The chosen image reaches this widget only when
                        // setImageFile is called with it.
                        ImagePicker.openChooser(G.currentActivity, G.currentActivity.getString(R.string.choose_image), 0);
                    } else {
                        // Both permissions are requested if either is missing, with request code
                        // 1000. This tap does not open the picker, so the user has to tap again
                        // after granting.
                        ActivityCompat.requestPermissions(G.currentActivity, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1000);
                    }
                }
            }
        });

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Undoes every change setImageFile makes: hint text in a faded colour, the
                // attachment icon tinted black at half alpha, clear and preview icons hidden, and
                // the file dropped.
                nameView.setText(G.currentActivity.getString(R.string.CiAttach_Hint));
                nameView.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_050));
                iconView.setImageResource(R.drawable.ic_attachment);
                iconView.setColorFilter(G.getColorCompat(R.color.BLACK));
                iconView.setAlpha(0.5F);
                clearIcon.setVisibility(GONE);
                seeIcon.setVisibility(GONE);
                imageFile = null;

            }
        });

        seeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview is a separate dialog built from its own layout, and the image view
                // is looked up inside it.
                Dialog dialog = new Dialog(G.currentActivity, R.style.Theme_Dialog);
                dialog.setContentView(R.layout.dialog_ticket_reply_attach);
                dialog.setCancelable(true);
                // show is skipped when the activity is finishing, but the image is still looked up
                // and loaded into the dialog that was not shown.
                if (!G.currentActivity.isFinishing()) {
                    dialog.show();
                }
                ImageView img = (ImageView) dialog.findViewById(R.id.attach);
                try {

                    // Picasso shows the attachment icon while loading and the error icon if the
                    // file cannot be decoded. Exceptions thrown right here are logged and not
                    // rethrown.
                    Picasso.with(G.currentActivity)
                            .load(imageFile)
                            .error(R.drawable.ic_error)
                            .placeholder(R.drawable.ic_attachment)
                            .into(img);

                } catch (Exception ex) {
                    Utils.logException(ex);
                }
            }
        });
    }

    /**
     * Returns null when nothing is attached or after the clear icon was used.
     */
    public File getImageFile() {
        return imageFile;
    }

    public void setDescColor(int color) {
        descView.setTextColor(color);
    }

    //Public Setters
    public void setDescText(String descText) {
        this.descText = descText;
        descView.setText(this.descText);
        descView.setVisibility(VISIBLE);
    }

    /**
     * Sets the "attached" look and both icons no matter what file is passed. The file is neither
     * checked for null nor for existence.
     */
    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
        nameView.setText("تصویـر ضمیمه شد");
        nameView.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_085));
        iconView.setImageResource(R.drawable.ic_checked);
        iconView.setColorFilter(G.getColorCompat(R.color.GREEN_DD_GREENSEA));
        iconView.setAlpha(1.0F);
        clearIcon.setVisibility(VISIBLE);
        seeIcon.setVisibility(VISIBLE);
    }

    public void setInformation(String information) {
        this.information = information;
        // The info icon becomes visible only once information is supplied.
        infoIcon.setVisibility(VISIBLE);
    }

    /**
     * Passing null goes back to the built-in permission check and picker.
     */
    public void setOnClick(OnChooseListener listener) {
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

    /**
     * A callback for a tap on the choose area. It receives no arguments, and the host reports the
     * chosen file through setImageFile.
     */
    public interface OnChooseListener {

        void onChoose();

    }
}
