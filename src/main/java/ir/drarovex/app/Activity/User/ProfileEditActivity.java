/*
 * Shows one editing section of a shared layout, chosen in onCreate from the DATA key, and sends
 * the single check button to the matching action: saving contact details, uploading photos or
 * changing the password. Server work goes through PaymentApi. Each callback switches to the UI
 * thread before touching views and ends with the shared progress dialog closed. The contact
 * section also shows a status line per field, fetched on every resume and after each save or phone
 * request. Picking an image passes through a permission check, the ImagePicker chooser and
 * onActivityResult, with pickingAttach remembering which field receives the file.
 */
package ir.drarovex.app.Activity.User;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.Activity.VerifiyActivity;
import ir.drarovex.app.Custom.CiAttach;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.ChangePasswordResponseBean;
import ir.drarovex.app.Tools.Model.CheckVerificationResponseBean;
import ir.drarovex.app.Tools.Model.CheckVerificationResponseBean.VerificationStatus;
import ir.drarovex.app.Tools.Model.UserProfileResponseBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Picker.ImagePickCallback;
import ir.drarovex.app.Tools.Picker.ImagePicker;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.VerificationCallback;
import ir.drarovex.app.Tools.callback.ChangePasswordListener;
import ir.drarovex.app.Tools.callback.MobileListener;
import ir.drarovex.app.Tools.callback.PhotoListener;

import java.io.File;

/**
 * Edits one part of the account, chosen by the "DATA" extra ProfileActivity sends: "UserInfo"
 * (contact details with their verification states; email and mobile are checked in
 * VerifiyActivity, the phone is sent for review), "UserFinancial" (ID-card and bill photos) or
 * "UserPassword".
 */
public class ProfileEditActivity extends AppCompatActivity {

    CiToolBar toolBar;
    CiText nationalCodeInput, emailInput, mobileInput, phoneInput, postcodeInput, addressInput, passwordInput;
    /**
     * pickingAttach is set by pickImage before either the permission request or the chooser opens,
     * and read in onImagePicked. The file therefore lands in the tapped field even when the
     * permission dialog comes first.
     */
    CiAttach idCardFrontAttach, idCardBackAttach, billAttach, pickingAttach;
    /**
     * Non-cancelable, so only the reply callbacks and showError close it; every path that shows it
     * must end in one of them.
     */
    MaterialDialog progressDialog;

    /**
     * Section key from the DATA extra; onCreate, the check button and onResume all switch on it.
     * Only the fields of the matching init method are looked up, so the fields of the other
     * sections stay null.
     */
    String data = "";

    /**
     * Called from network callbacks, so it switches to the UI thread first. It always dismisses
     * the dialog, but only codes 401 and 500 show a message; any other code closes the dialog
     * without one.
     */
    private void showError(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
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

    /**
     * Shared by loadVerification and saveUserInfo, so both a plain status check and a profile
     * update refresh the five status lines from the same reply.
     */
    private final VerificationCallback verificationCallback = new VerificationCallback() {
        @Override
        public void onSuccess(final CheckVerificationResponseBean response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // An empty message is skipped, so a plain status refresh shows no toast.
                    if (!response.getMessage().isEmpty()) {
                        G.showMessage(response.getMessage());
                    }
                    showStatus(nationalCodeInput, response.getNational().getStatus());
                    showStatus(emailInput, response.getEmail().getStatus());
                    showStatus(mobileInput, response.getMobile().getStatus());
                    // Phone and postal expose their status through getState and
                    // getVerificationStatus instead of getStatus; showStatus receives a
                    // VerificationStatus from each.
                    showStatus(phoneInput, response.getPhone().getState());
                    showStatus(postcodeInput, response.getPostal().getVerificationStatus());
                }
            });
        }

        @Override
        public void onError(int code) {
            showError(code);
        }
    };

    /**
     * Serves both upload calls in sendPhotos, so uploading card images and a bill together yields
     * two replies and two toasts. The error argument is not read; the message is shown as sent.
     */
    private final PhotoListener photoListener = new PhotoListener() {
        @Override
        public void onSuccess(int error, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    G.showMessage(message);
                }
            });
        }

        @Override
        public void onError(int code) {
            showError(code);
        }
    };

    /**
     * Only VERIFIED also calls setAccepted(null). PENDING gets its own text, and every other value
     * falls to the default text.
     */
    private void showStatus(CiText input, VerificationStatus status) {
        switch (status) {
            case VERIFIED:
                input.setDescText("تایید شده");
                input.setAccepted(null);
                break;
            case PENDING:
                input.setDescText("در انتظار بررسی");
                break;
            default:
                input.setDescText("تایید نشده");
                break;
        }
    }

    /**
     * The dialog opened here is closed by verificationCallback, either on success or through
     * showError.
     */
    private void loadVerification() {
        progressDialog.show();
        PaymentApi.getInstance().checkVerification(verificationCallback);
    }

    /**
     * The page name is used twice: as the value of the page extra and as the key of the typed
     * value. For example, openVerify("mobile", x) puts page=mobile and mobile=x into the intent.
     */
    private void openVerify(String page, String value) {
        Intent intent = new Intent(G.currentActivity, VerifiyActivity.class);
        intent.putExtra("page", page);
        intent.putExtra(page, value);
        G.currentActivity.startActivity(intent);
    }

    private void saveUserInfo() {
        // Checks stop at the first failure. The email must match the platform email pattern; then
        // the mobile must be exactly 11 characters starting with 09, so 09 plus nine digits passes
        // and a 10-character number fails. National code, phone, postcode and address are sent as
        // typed.
        if (!G.isValidEmail(emailInput.getContent())) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(emailInput);
            emailInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(getString(R.string.Error_EmailInput));
        } else if (mobileInput.getContent().length() != 11 || !mobileInput.getContent().startsWith("09")) {
            // The email has passed by this point, so its title color is reset before the mobile
            // field is marked.
            emailInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            YoYo.with(Techniques.Shake).duration(1000).playOn(mobileInput);
            mobileInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(getString(R.string.Error_Mobile));
        } else {
            emailInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            mobileInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            // The reply goes to verificationCallback, which refreshes the status lines; the screen
            // stays open after a save.
            progressDialog.show();
            PaymentApi.getInstance().updateProfile(nationalCodeInput.getContent(), emailInput.getContent(), mobileInput.getContent(),
                    phoneInput.getContent(), postcodeInput.getContent(), addressInput.getContent(), verificationCallback);
        }
    }

    private void sendPhotos() {
        // At least one of the three images is required; with none, the front-card field shakes and
        // nothing is sent.
        if (idCardFrontAttach.getImageFile() == null && idCardBackAttach.getImageFile() == null && billAttach.getImageFile() == null) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(idCardFrontAttach);
            G.showMessage(getString(R.string.Error_AttachImage));
            return;
        }
        progressDialog.show();
        // Both card sides go in one call even when only one is set, so one argument may be null.
        // The bill is a separate call, and both calls may run on the same tap.
        if (idCardFrontAttach.getImageFile() != null || idCardBackAttach.getImageFile() != null) {
            PaymentApi.getInstance().uploadNationalPhotos(idCardFrontAttach.getImageFile(), idCardBackAttach.getImageFile(), photoListener);
        }
        if (billAttach.getImageFile() != null) {
            PaymentApi.getInstance().uploadBillPhoto(billAttach.getImageFile(), photoListener);
        }
    }

    private void changePassword() {
        final String password = passwordInput.getContent();
        // Eight characters is the minimum accepted: a 7-character password is rejected here, an
        // 8-character one is sent.
        if (password.length() < 8) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(passwordInput);
            passwordInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(getString(R.string.Error_PasswordIsLow));
            return;
        }
        passwordInput.setTitleColor(G.getColorCompat(R.color.ci_title));
        progressDialog.show();
        PaymentApi.getInstance().changePassword(password, new ChangePasswordListener() {
            @Override
            public void onSuccess(final ChangePasswordResponseBean response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        G.showMessage(response.getMessage());
                        // On a nonzero error the dialog closes and the message is shown, but the
                        // screen stays open for another try.
                        if (response.getError() == 0) {
                            // changePassword sends the stored password as the old one, so the
                            // new one is stored for the next change.
                            G.putString("PREF_PASSWORD", password);
                            // The stored token is replaced only when the reply carries a non-empty
                            // one; otherwise the previous token stays.
                            if (response.getToken().length() > 0) {
                                G.putString("PREF_TOKEN", response.getToken());
                            }
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(int code) {
                showError(code);
            }
        });
    }

    /**
     * The chooser result fills the attach field that was tapped.
     */
    private void pickImage(CiAttach attach) {
        pickingAttach = attach;
        // The chooser opens directly only when both camera and storage permission are already
        // granted; otherwise both are requested and onRequestPermissionsResult opens the chooser.
        if (ActivityCompat.checkSelfPermission(G.currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(G.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.openChooser(G.currentActivity, getString(R.string.choose_image), 0);
        } else {
            // Request code 1000 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(G.currentActivity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
        }
    }

    /**
     * Limits the national code and postcode to 10 characters and the mobile to 11, fills the
     * fields from the stored profile, and wires the verify actions.
     */
    private void initUserInfo() {
        findViewById(R.id.ProfileEdit_llUserInfo).setVisibility(View.VISIBLE);
        nationalCodeInput = (CiText) findViewById(R.id.ProfileEdit_ciNationalCode);
        emailInput = (CiText) findViewById(R.id.ProfileEdit_ciEmail);
        mobileInput = (CiText) findViewById(R.id.ProfileEdit_ciMobile);
        phoneInput = (CiText) findViewById(R.id.ProfileEdit_ciPhone);
        postcodeInput = (CiText) findViewById(R.id.ProfileEdit_ciPostcode);
        addressInput = (CiText) findViewById(R.id.ProfileEdit_ciAddress);

        nationalCodeInput.setTitleText("کد ملی");
        nationalCodeInput.enableNumberInput();
        nationalCodeInput.setMaxLengthChar(10);
        emailInput.setTitleText("پست الکترونیک");
        emailInput.enableEmail();
        mobileInput.setTitleText("موبایل");
        mobileInput.setContentHint("09xxxxxxxxx");
        mobileInput.enableNumberInput();
        mobileInput.setMaxLengthChar(11);
        phoneInput.setTitleText("تلفن ثابت");
        phoneInput.enableNumberInput();
        postcodeInput.setTitleText("کد پستی");
        postcodeInput.enableNumberInput();
        postcodeInput.setMaxLengthChar(10);
        addressInput.setTitleText("آدرس");

        // With no stored profile the fields stay empty.
        UserProfileResponseBean profile = Utils.loadProfile();
        if (profile != null) {
            nationalCodeInput.setContentText(profile.getUserInformation().getNational_code());
            emailInput.setContentText(profile.getUserInformation().getEmail());
            mobileInput.setContentText(profile.getUserInformation().getMobile());
            phoneInput.setContentText(profile.getUserInformation().getPhone());
            postcodeInput.setContentText(profile.getUserInformation().getPostcode());
            addressInput.setContentText(profile.getUserInformation().getAddress());
        }

        // Email and mobile are verified in VerifiyActivity using the value currently typed, not
        // the saved one; onResume reloads the states on return.
        emailInput.setVerified(new CiText.VerifiedListener() {
            @Override
            public void onVerifiedClick() {
                openVerify("email", emailInput.getContent());
            }
        });
        mobileInput.setVerified(new CiText.VerifiedListener() {
            @Override
            public void onVerifiedClick() {
                openVerify("mobile", mobileInput.getContent());
            }
        });
        // The phone has no separate screen: the number goes straight to verifyPhone, and the
        // status lines are reloaded after the answer.
        phoneInput.setVerified(new CiText.VerifiedListener() {
            @Override
            public void onVerifiedClick() {
                progressDialog.show();
                PaymentApi.getInstance().verifyPhone(phoneInput.getContent(), new MobileListener() {
                    @Override
                    public void onMessage(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                G.showMessage(message);
                                // loadVerification shows the already open dialog again and its
                                // callback dismisses it, so this path needs no dismiss of its own.
                                loadVerification();
                            }
                        });
                    }

                    @Override
                    public void onError(int code) {
                        showError(code);
                    }
                });
            }
        });
    }

    /**
     * Each attach field passes itself to pickImage, so the chosen image goes back to the field
     * that was tapped.
     */
    private void initUserFinancial() {
        findViewById(R.id.ProfileEdit_llUserFinancial).setVisibility(View.VISIBLE);
        idCardFrontAttach = (CiAttach) findViewById(R.id.ProfileEdit_ciIdCardFront);
        idCardBackAttach = (CiAttach) findViewById(R.id.ProfileEdit_ciIdCardBack);
        billAttach = (CiAttach) findViewById(R.id.ProfileEdit_ciBill);

        idCardFrontAttach.setTitleText("تصویر روی کارت ملی");
        idCardBackAttach.setTitleText("تصویر پشت کارت ملی");
        billAttach.setTitleText("تصویر قبض");

        idCardFrontAttach.setOnClick(new CiAttach.OnChooseListener() {
            @Override
            public void onChoose() {
                pickImage(idCardFrontAttach);
            }
        });
        idCardBackAttach.setOnClick(new CiAttach.OnChooseListener() {
            @Override
            public void onChoose() {
                pickImage(idCardBackAttach);
            }
        });
        billAttach.setOnClick(new CiAttach.OnChooseListener() {
            @Override
            public void onChoose() {
                pickImage(billAttach);
            }
        });
    }

    /**
     * Unlike the other sections, only the single password field is made visible, not a container.
     */
    private void initUserPassword() {
        passwordInput = (CiText) findViewById(R.id.ProfileEdit_ciPassword);
        passwordInput.setVisibility(View.VISIBLE);
        passwordInput.setTitleText("رمز عبور جدید");
        passwordInput.setContentHint("xxxxxxxx");
        passwordInput.enablePassword();
        passwordInput.setInformation("رمز عبور باید بیشتر از 8 حرف باشد.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // Built before the extras check so every later path can show it. G.currentActivity already
        // refers to this screen here, since G records activities on creation.
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();

        toolBar = (CiToolBar) findViewById(R.id.ProfileEdit_ciToolBar);

        // Without extras the screen cannot tell which section to show, so it closes at once.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            G.showMessage("خطایی رخ داده!");
            finish();
            return;
        }
        // Concatenating with an empty string turns the CharSequence into a String; a missing TITLE
        // shows as the text null.
        toolBar.setTitleText("" + extras.getCharSequence("TITLE"));
        data = extras.getString("DATA");

        // A DATA value other than the three keys leaves every section hidden and gives the check
        // button no action.
        switch (data) {
            case "UserInfo":
                initUserInfo();
                break;
            case "UserFinancial":
                initUserFinancial();
                break;
            case "UserPassword":
                initUserPassword();
                break;
        }

        // Switches on the same key as the setup, so each action touches only the fields its
        // section initialized.
        findViewById(R.id.ProfileEdit_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (data) {
                    case "UserInfo":
                        saveUserInfo();
                        break;
                    case "UserFinancial":
                        sendPhotos();
                        break;
                    case "UserPassword":
                        changePassword();
                        break;
                }
            }
        });
    }

    /**
     * Passes the result to ImagePicker, which reports through the callback whether an image was
     * picked, canceled or failed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        ImagePicker.handleActivityResult(requestCode, resultCode, result, G.currentActivity, new ImagePickCallback() {
            @Override
            public void onCanceled(ImagePicker.ImageSource source, int type) {
                // Only for the camera source, the file from getLastCameraFile is deleted when
                // present, so a canceled capture leaves no file behind.
                if (source == ImagePicker.ImageSource.CAMERA) {
                    File photoFile = ImagePicker.getLastCameraFile(G.currentActivity);
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                }
            }

            @Override
            public void onImagePicked(File imageFile, ImagePicker.ImageSource source, int type) {
                // pickingAttach was set by pickImage on the tap that opened the chooser.
                pickingAttach.setImageFile(imageFile);
            }

            @Override
            public void onImagePickerError(Exception e, ImagePicker.ImageSource source, int type) {
                Utils.logException(e);
                G.showMessage(getString(R.string.error_photo));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the request, so index 0 is the camera permission; the
        // chooser then opens for the same pickingAttach.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.openChooser(G.currentActivity, getString(R.string.choose_image), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Verification states change in VerifiyActivity, so they are read again on each return.
        if (data.equals("UserInfo")) {
            // Also runs on first display, because onResume follows onCreate. Only the contact
            // section has the inputs that showStatus writes to.
            loadVerification();
        }
    }
}
