/*
 * Collects a card type, a delivery method, a passport image and an optional description, and sends
 * an order through PaymentApi.orderVisaPhysical. submitForm validates the fields, then checks an
 * agreement flag kept in preferences under a key built from pageKey. If the flag is unset, the
 * agreement dialog opens, and agreeing there calls submitForm again because submitted is already
 * true. The answer comes back through onSuccess or onError. These hop to the UI thread and dismiss
 * the progress dialog, then either open ConfirmActivity with the filled-in PayMethodGeneralBean or
 * show a message. G.currentActivity is set in onCreate and onResume because the dialogs and
 * intents here are built from it.
 */
package ir.drarovex.app.Activity.Services;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.Activity.ConfirmActivity;
import ir.drarovex.app.Activity.SupportActivity;
import ir.drarovex.app.Custom.CiAttach;
import ir.drarovex.app.Custom.CiSelect;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.callback.CalcListener;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.DeliveryOffice;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Model.VisaCardType;
import ir.drarovex.app.Tools.Model.VisaOrderPhysicalBean;
import ir.drarovex.app.Tools.Model.VisaPhysicalBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Picker.ImagePickCallback;
import ir.drarovex.app.Tools.Picker.ImagePicker;
import ir.drarovex.app.Tools.Utils;

import java.io.File;
import java.util.ArrayList;


/**
 * Order form for a physical visa card. It passes itself to PaymentApi as the CalcListener, so the
 * outcome of an order arrives through onSuccess or onError.
 */
public class OrderVisaCardActivity extends AppCompatActivity implements CalcListener {

    CiToolBar toolBar;
    CiSelect cardSelect, receiveSelect;
    CiText descriptionText;
    CiAttach imageAttach;
    /**
     * Parallel to the entries of R.array.VisaCard: the position chosen in cardSelect indexes this
     * list, so both must keep the same order.
     */
    ArrayList<VisaPhysicalBean> visaTypes;
    /**
     * Filled in onCreate from DeliveryOffice.values() in declaration order; receiveSelect's chosen
     * position indexes it.
     */
    ArrayList<DeliveryOffice> receiveMethods = new ArrayList<>();
    MaterialDialog progressDialog;
    /**
     * Set by every submit attempt and cleared by the toolbar action; the agreement dialog's
     * positive button only resumes the order when it is true.
     */
    boolean submitted = false;
    /**
     * Stays empty unless the launching intent carries a pageKey extra; it picks the toolbar title,
     * the agreement text and the preference key for the agreement flag.
     */
    String pageKey = "";
    private PayMethodGeneralBean generalBean;
    private File imageFile;

    /**
     * Checks the fields in a fixed order and stops at the first failure, shaking that view,
     * reddening its title and showing a message. A field that passes gets the normal title color
     * back, so a highlight left by an earlier attempt is cleared.
     */
    private void submitForm() {
        submitted = true;
        // A CiSelect with nothing chosen shows the hint string as its content, so equality with
        // R.string.CiSelectHint means no selection.
        if (cardSelect.getContent().equals(G.appContext.getString(R.string.CiSelectHint))) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(cardSelect);
            cardSelect.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_SelectItem));
            return;
        }
        cardSelect.setTitleColor(G.getColorCompat(R.color.ci_title));
        if (receiveSelect.getContent().equals(G.appContext.getString(R.string.CiSelectHint))) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(receiveSelect);
            receiveSelect.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_SelectItem));
            return;
        }
        receiveSelect.setTitleColor(G.getColorCompat(R.color.ci_title));

        // The file is put there by onActivityResult through ImagePicker; without it the order
        // stops here.
        if (imageAttach.getImageFile() == null) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(imageAttach);
            imageAttach.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
            G.showMessage(G.appContext.getString(R.string.Error_AttachImage));
            return;
        }
        imageAttach.setTitleColor(G.getColorCompat(R.color.ci_title));
        //End of Validation!

        if (!G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            // Nothing is sent yet; since submitted is true, pressing Agree reruns submitForm from
            // the top, validation included.
            showAgreement();
            return;
        }
        // The progress dialog is dismissed only in onSuccess or onError.
        progressDialog.show();
        String description = descriptionText.getContent();
        // Maps the chosen position back to its DeliveryOffice constant and sends the constant's
        // name in lower case.
        String receive = receiveMethods.get(receiveSelect.getContentPosition()).name().toLowerCase();
        // Sends the enum constant name of the chosen card type, e.g. position 1 gives
        // "VISA_CLASSIC".
        String type = visaTypes.get(cardSelect.getContentPosition()).getCardType().name();
        File attached = imageAttach.getImageFile();

        // Only the values copied from this bean into generalBean below are passed to PaymentApi;
        // the bean itself goes no further.
        VisaOrderPhysicalBean bean = new VisaOrderPhysicalBean(
                description,
                receive,
                type, "", attached,
                imageFile);
        // Kept in a field because onSuccess adds the server's description, code and fee
        // before passing it to ConfirmActivity.
        generalBean = new PayMethodGeneralBean();
        generalBean.setServiceType(13);
        generalBean.setLogoUrl("USD");
        generalBean.setWebsite(bean.getWebsite());
        generalBean.setFee(1.0);
        generalBean.setDescription(bean.getDescription());
        generalBean.setLabel(bean.getLabel());
        generalBean.setServiceType(bean.getServiceType());
        generalBean.setTitle(bean.getTitle());
        generalBean.setImage(bean.getImage());
        generalBean.setName(receive);
        generalBean.setIcon(attached);

        // Returns before any answer; the result arrives through this activity's CalcListener
        // methods.
        PaymentApi.getInstance().orderVisaPhysical(this, generalBean, null);
    }

    /**
     * Builds a new dialog on each call. Agree stores true under the page's agreement key, switches
     * the toolbar icon to info and resumes a pending submit. Disagree stores false and restores
     * the error icon. The neutral button opens SupportActivity and leaves the flag unchanged.
     */
    private void showAgreement() {
        new MaterialDialog.Builder(G.currentActivity)
                .title(R.string.Agreement_Title)
                .content(G.getAgreementText(pageKey))
                .positiveText(R.string.Agreement_Agree)
                .negativeText(R.string.Agreement_Disagree)
                .neutralText(R.string.Agreement_Support)
                .positiveColorRes(R.color.GREEN_DD_GREENSEA)
                .negativeColorRes(R.color.GRAY_DD_ASBESTOS)
                .neutralColorRes(R.color.BLUE_LD_BELIZEHOLE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        G.setBooleanPref(G.getAgreementKey(pageKey), true);
                        toolBar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
                        if (submitted)
                            submitForm();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                G.setBooleanPref(G.getAgreementKey(pageKey), false);
                toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                G.currentActivity.startActivity(new Intent(G.currentActivity, SupportActivity.class));
            }
        })
                .show();
    }


    /**
     * Hands every result to ImagePicker.handleActivityResult; a picked image is stored in
     * imageAttach, where submitForm looks for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        ImagePicker.handleActivityResult(requestCode, resultCode, imageReturnedIntent, G.currentActivity, new ImagePickCallback() {
            @Override
            public void onCanceled(ImagePicker.ImageSource source, int count) {
                G.showMessage(getString(R.string.error_photo));
                // For a cancelled camera capture, the last camera file, if ImagePicker returns
                // one, is deleted.
                if (source == ImagePicker.ImageSource.CAMERA) {
                    File photoFile = ImagePicker.getLastCameraFile(G.currentActivity);
                    if (photoFile != null) photoFile.delete();
                }
            }

            @Override
            public void onImagePicked(File imageFile, ImagePicker.ImageSource source, int type) {
                imageAttach.setImageFile(imageFile.getAbsoluteFile());
            }

            @Override
            public void onImagePickerError(Exception e, ImagePicker.ImageSource source, int type) {
                Utils.logException(e);
                G.showMessage(getString(R.string.error_photo));
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // G.currentActivity must be set before initViews, because the progress dialog is built on
        // it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_visa_card);
        G.currentActivity = this;
        initViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageKey = extras.getString("pageKey");
        }

        toolBar.setTitleText(G.getPageTitle(pageKey));
        toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // Opening the agreement from the toolbar is not a submit attempt, so agreeing
                // there must not send an order.
                submitted = false;
                showAgreement();
            }
        });


        cardSelect.setTitleText("نوع کارت");
        cardSelect.setList(R.array.VisaCard);

        // Order matches R.array.VisaCard: electron, classic, gold. Only the card type of each
        // entry is read in this file.
        visaTypes = new ArrayList<>();
        visaTypes.add(new VisaPhysicalBean(VisaCardType.VISA_ELECTRON, 249, 0, 0));
        visaTypes.add(new VisaPhysicalBean(VisaCardType.VISA_CLASSIC, 349, 0, 100));
        visaTypes.add(new VisaPhysicalBean(VisaCardType.VISA_GOLD, 349, 0, 500));

        receiveSelect.setTitleText("روش دریافت");
        receiveSelect.setList(R.array.GetOrder);
        // Names are added in the same loop as receiveMethods, so a list position in receiveSelect
        // maps straight back to its constant.
        ArrayList<String> receiveNames = new ArrayList<String>();
        for (DeliveryOffice o : DeliveryOffice.values()) {
            receiveMethods.add(o);
            receiveNames.add(o.toString());
        }
        receiveSelect.setListArray(receiveNames);

        imageAttach.setTitleText("تصویر پاسپورت");


        descriptionText.setTitleText("توضیحات");
        descriptionText.setContentHint("درج توضیحات...");
        descriptionText.setInformation("اگر برای ثبت سفارش خود نیاز به درج اطلاعات و یا توضیحات خاصی دارید، در این کادر میتوانید آنها را درج کنید.");


        findViewById(R.id.OrderCard_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });


        // Replaces the default error icon with the info icon when the agreement is already stored.
        if (!G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        } else {
            toolBar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
        }
    }

    private void initViews() {
        toolBar = (CiToolBar) findViewById(R.id.OrderCard_CiToolBar);
        cardSelect = (CiSelect) findViewById(R.id.OrderCard_ciSelectCard);
        receiveSelect = (CiSelect) findViewById(R.id.OrderCard_ciSelectGet);
        imageAttach = (CiAttach) findViewById(R.id.OrderCard_ciSAttach);
        descriptionText = (CiText) findViewById(R.id.OrderCard_ciDescription);

        // Built once in initViews and reused for each submit; cancelable(false) keeps the user
        // from closing it.
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait).progress(true, 0).cancelable(false).progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).build();
    }

    /**
     * Status 0 means the order was accepted. The response's figures are written into generalBean:
     * amount into sortOrder, total amount into limit, wage into id, plus description, code and
     * fee. The bean is then sent to ConfirmActivity as the "general" parcelable with request code
     * 1000. Any other status shows the server's message and leaves the form as it is.
     */
    @Override
    public void onSuccess(final CalculateAmountResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();
                if (response.getStatus() == 0) {
                    Bundle bundle = new Bundle();
                    generalBean.setDescription(response.getDescription());
                    generalBean.setSortOrder(response.getAmount());
                    generalBean.setLimit(response.getTotalAmount());
                    generalBean.setId(response.getWage());
                    generalBean.setCode(response.getCode());
                    generalBean.setFee(response.getFee());
                    bundle.putParcelable("general", generalBean);
                    Intent intent = new Intent(G.currentActivity, ConfirmActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                } else {
                    G.showMessage(response.getMessage());
                }
            }
        });

    }

    /**
     * Only 401 and 500 show a message; any other code just closes the progress dialog.
     */
    @Override
    public void onError(final int code) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 opens the image chooser once the first permission is granted; a denial
        // or an empty result array does nothing.
        switch (requestCode) {
            case 1000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.openChooser(G.currentActivity, getString(R.string.choose_image), 0);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores G.currentActivity after returning from ConfirmActivity, SupportActivity or the
        // image chooser, so later dialogs attach to this screen.
        G.currentActivity = this;

    }
}
