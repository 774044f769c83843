/*
 * Lets the user change their avatar, open the account edit screens and log out. Picking an avatar
 * runs through pickAvatar, then the runtime permission prompt if needed, then the ImagePicker
 * chooser, then onActivityResult, then showCropDialog, then uploadAvatar. The upload result comes
 * back through the AvatarListener methods onSuccess and onError. Those methods dismiss the shared
 * progressDialog and, on success, save the file path under PREF_AVATAR_FILE. onCreate reloads the
 * avatar from that key, and logout deletes the file at that path.
 */
package ir.drarovex.app.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.squareup.picasso.Picasso;

import ir.drarovex.app.Activity.User.ProfileEditActivity;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.callback.AvatarListener;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.Picker.ImagePickCallback;
import ir.drarovex.app.Tools.Picker.ImagePicker;
import ir.drarovex.app.Tools.Picker.ImagePicker.ImageSource;

import java.io.File;

public class ProfileActivity extends AppCompatActivity implements AvatarListener {

    private CiToolBar toolBar;
    /**
     * Filled from the saved avatar path in onCreate and reloaded after each successful upload.
     */
    ImageView avatarView;
    /**
     * Built in onCreate as a non-cancelable progress dialog. uploadAvatar shows it, and only
     * onSuccess or onError dismisses it.
     */
    MaterialDialog progressDialog;

    /**
     * Cleared when a new pick starts and set to the picked file in onImagePicked.
     */
    private File avatarFile;

    /**
     * Shows a crop dialog for the picked file and uploads the file only after the cropped image
     * has been saved.
     */
    private void showCropDialog(final File imgFile) {
        final Dialog dialog = new Dialog(G.currentActivity, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_crop_image);
        dialog.setCancelable(true);
        // The dialog is shown only while the host activity is not finishing, but the crop view
        // below is set up either way.
        if (!G.currentActivity.isFinishing()) {
            dialog.show();
        }
        final CropImageView cropView = (CropImageView) dialog.findViewById(R.id.cropImageView);
        cropView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        cropView.setCompressQuality(90);
        // The crop output is capped at 400 by 400 pixels and written as JPEG at quality 90, so the
        // uploaded avatar stays small.
        cropView.setOutputMaxSize(400, 400);
        cropView.setAnimationEnabled(true);
        cropView.setAnimationDuration(200);
        cropView.setInterpolator(new AccelerateDecelerateInterpolator());

        Utils.logDebug("cropAvatar1");
        final Uri imageUri = Uri.fromFile(imgFile);
        cropView.startLoad(imageUri, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                // If the image cannot be loaded into the cropper, the user gets a message and the
                // dialog stays open.
                G.showMessage(getString(R.string.error_photo));
            }
        });
        ImageView buttonDone = (ImageView) dialog.findViewById(R.id.done);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source URI is also passed as the save target, so once the save succeeds
                // imgFile holds the cropped image. Crop or save errors have empty handlers, which
                // leaves the dialog open with no upload.
                cropView.startCrop(imageUri, new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                    }

                    @Override
                    public void onError() {
                    }
                }, new SaveCallback() {
                    @Override
                    public void onSuccess(Uri outputUri) {
                        // The dialog is dismissed before uploading, so only the progress dialog is
                        // visible during the request.
                        dialog.dismiss();
                        uploadAvatar(imgFile);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    private void uploadAvatar(File file) {
        progressDialog.show();
        // This activity is passed as the AvatarListener, so the result comes back to onSuccess or
        // onError below.
        PaymentApi.getInstance().setAvatar(file, this);
    }

    private void pickAvatar() {
        // Resets any earlier pick, so the field only holds a file from the current flow.
        avatarFile = null;
        // The chooser opens only when both the camera and the storage-write permission are
        // granted. Otherwise both are requested together with request code 1000, which
        // onRequestPermissionsResult handles.
        if (ActivityCompat.checkSelfPermission(G.currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(G.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.openChooser(G.currentActivity, getString(R.string.choose_image)
                    , 0);
        } else {
            ActivityCompat.requestPermissions(G.currentActivity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
        }
    }

    /**
     * Clears the stored session and profile keys, deletes the local avatar file and returns to
     * IntroActivity.
     */
    private void logout() {
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.remove("PREF_EMAIL");
        editor.remove("PREF_IS_LOGGED_IN");
        editor.remove("PREF_PASSWORD");
        editor.remove("PREF_TOKEN");
        editor.remove("PREF_PROFILE");
        editor.remove("PREF_SERVICE_DETAIL");
        editor.remove("1");
        editor.remove("2");
        editor.remove("3");
        editor.remove("4");
        editor.remove("5");
        editor.remove("6");
        editor.remove("7");
        editor.remove("8");
        editor.remove("9");
        editor.remove("10");
        editor.remove("11");
        editor.remove("12");
        editor.remove("13");

        // The avatar path is read before its key is removed, so the file itself can be deleted.
        // The removals only take effect at apply below.
        String savedAvatarPath = G.getPrefString("PREF_AVATAR_FILE", "");
        if (!savedAvatarPath.equals("")) {
            File savedAvatarFile = new File(savedAvatarPath);
            if (savedAvatarFile.exists()) {
                savedAvatarFile.delete();
            }
        }
        editor.remove("PREF_AVATAR_FILE");

        editor.apply();
        // finish() removes this screen, so Back does not return to the logged-out profile.
        G.currentActivity.startActivity(new Intent(G.currentActivity, IntroActivity.class));
        finish();
    }

    @Override
    public void onSuccess(final boolean success, final String message, final File file) {
        // The callback is posted to the UI thread so the dialog and the ImageView are touched
        // there, whatever thread PaymentApi calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (success) {
                    // The path is stored before loading so that onCreate and logout can find this
                    // file later.
                    G.putString("PREF_AVATAR_FILE", file.getAbsolutePath());
                    try {
                        // Picasso errors are logged and do not stop the success message.
                        Picasso.with(G.currentActivity)
                                .load(file)
                                .placeholder(R.drawable.img_profile)
                                .into(avatarView);
                    } catch (Exception e) {
                        Utils.logException(e);
                    }
                    G.showMessage(getString(R.string.success_upload_avatar));
                } else {
                    // On failure, the server-supplied message is shown as is.
                    G.showMessage(message);
                }
            }
        });
    }

    @Override
    public void onError(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Only 401 and 500 produce a message. Any other code just dismisses the progress
                // dialog.
                switch (code) {
                    case 401:
                        G.showMessage(getString(R.string.error_unauth));
                        break;
                    case 500:
                        G.showMessage(getString(R.string.error_internet));
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker decodes the chooser result and reports it through exactly one of the three
        // callbacks below.
        ImagePicker.handleActivityResult(requestCode, resultCode, data, G.currentActivity, new ImagePickCallback() {
            @Override
            public void onCanceled(ImageSource source, int requestCode) {
                G.showMessage(getString(R.string.error_photo));
                // On a cancelled camera capture, the file ImagePicker reports as the last camera
                // file is deleted so it is not left behind.
                if (source == ImageSource.CAMERA) {
                    File cameraFile = ImagePicker.getLastCameraFile(G.currentActivity);
                    if (cameraFile != null) {
                        cameraFile.delete();
                    }
                }
            }

            @Override
            public void onImagePicked(File file, ImageSource source, int requestCode) {
                // The picked file is kept and handed straight to the crop dialog, which leads to
                // the upload.
                avatarFile = file;
                showCropDialog(avatarFile);
            }

            @Override
            public void onImagePickerError(Exception e, ImageSource source, int requestCode) {
                Utils.logException(e);
                G.showMessage(getString(R.string.error_photo));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // G.currentActivity is a shared field used as the context throughout this class, so it is set
        // before anything below uses it.
        G.currentActivity = this;

        // The dialog is not cancelable, so the user cannot dismiss it while an upload is pending.
        progressDialog = new MaterialDialog.Builder(G.currentActivity).content(R.string.PleaseWait).progress(true, 0).cancelable(false).progressIndeterminateStyle(true).widgetColorRes(R.color.YELLOW_LD_ORANGE).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).build();

        avatarView = (ImageView) findViewById(R.id.Profile_ivAvatar);

        String savedAvatarPath = G.getPrefString("PREF_AVATAR_FILE", "");
        // An empty path means no avatar has been saved yet, and the layout's default image stays.
        if (!savedAvatarPath.equals("")) {
            try {
                Picasso.with(G.currentActivity)
                        .load(new File(savedAvatarPath))
                        .placeholder(R.drawable.img_profile)
                        .into(avatarView);
            } catch (Exception e) {
                Utils.logException(e);
            }
        }

        toolBar = (CiToolBar) findViewById(R.id.Profile_ciToolBar);
        toolBar.setTitleText("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc");
        toolBar.setAction1Icon(R.drawable.ic_exit, R.color.YELLOW_LD_ORANGE);
        toolBar.flipAction1Icon();
        // The toolbar action asks for confirmation first. Only the positive button logs out, and
        // the negative button does nothing.
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                new MaterialDialog.Builder(G.currentActivity)
                        .content("\u0622\u06cc\u0627 \u062a\u0645\u0627\u06cc\u0644 \u062f\u0627\u0631\u06cc\u062f \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f")
                        .contentColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .positiveText(R.string.Yes)
                        .negativeText(R.string.No)
                        .positiveColorRes(R.color.RED_D_POMEGRANATE)
                        .negativeColorRes(R.color.GRAY_DD_ASBESTOS)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                logout();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.Profile_llUserAvatar).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        pickAvatar();
                    }
                }
        );

        // Each edit entry opens ProfileEditActivity. DATA selects the section: UserInfo here,
        // UserFinancial and UserPassword below. TITLE is the tapped button's text.
        findViewById(R.id.Profile_btnUserInfo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Button b = (Button) view;
                        Intent intent = new Intent(G.currentActivity, ProfileEditActivity.class);
                        intent.putExtra("TITLE", b.getText());
                        intent.putExtra("DATA", "UserInfo");
                        G.currentActivity.startActivity(intent);
                    }
                }
        );

        findViewById(R.id.Profile_btnUserFinancial).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Button b = (Button) view;
                        Intent intent = new Intent(G.currentActivity, ProfileEditActivity.class);
                        intent.putExtra("TITLE", b.getText());
                        intent.putExtra("DATA", "UserFinancial");
                        G.currentActivity.startActivity(intent);
                    }
                }
        );

        findViewById(R.id.Profile_llUserPass).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent = new Intent(G.currentActivity, ProfileEditActivity.class);
                        // This entry passes a fixed title instead of reading text from the clicked
                        // view.
                        intent.putExtra("TITLE", "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631");
                        intent.putExtra("DATA", "UserPassword");
                        G.currentActivity.startActivity(intent);
                    }
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                // Only the first grant result is checked. When it is granted, the chooser opens
                // with the same request code 0 that pickAvatar uses.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.openChooser(G.currentActivity, getString(R.string.choose_image), 0);
                } else {
                    G.showMessage("\u0645\u062c\u0648\u0632 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062a\u0635\u0627\u0648\u06cc\u0631\u060c \u0635\u0627\u062f\u0631 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a!");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume so G.currentActivity again refers to this screen once it is back in
        // front.
        G.currentActivity = this;
    }
}
