/*
 * Orders a gift card in one of two modes, chosen by the "supply" flag in the GIFT_CARD_DATA extra.
 * In supply mode the user types a card balance; otherwise the user picks from a price list that
 * requestPrices loads into categorySelect. submit checks the input and the stored agreement for
 * pageKey, builds a PayMethodGeneralBean and sends it to PaymentApi.buyGiftcard. The calculation
 * answer arrives in onSuccess(CalculateAmountResponseBean), which completes that same bean and
 * opens ConfirmActivity. API callbacks hop to the UI thread and dismiss the shared progress
 * dialog.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.Custom.CiSelect;
import ir.drarovex.app.Custom.CiText;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.GiftcardCategoryResponseBean;
import ir.drarovex.app.Tools.Model.GiftcardPriceBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.callback.GiftcardCategoryCallback;
import ir.drarovex.app.Tools.callback.CalcListener;

import java.util.ArrayList;

public class GiftActivity extends AppCompatActivity implements CalcListener, GiftcardCategoryCallback {

    CiSelect categorySelect;
    CiText moneyInput;
    CiText descriptionInput;
    CiToolBar toolBar;
    /**
     * Passed to G to pick the agreement text, guide text and agreement preference for this page.
     * It stays empty when the activity starts without extras.
     */
    String pageKey = "";
    /**
     * True when submit opened the agreement dialog, so accepting it submits right away. The
     * toolbar's agreement button clears it, so accepting from there only records consent.
     */
    boolean pendingSubmit = false;
    MaterialDialog progressDialog;
    private boolean supplyMode;
    private String giftTitle;
    private String selectedTitle;
    private double amount;
    private int giftId;
    private PayMethodGeneralBean payMethod;
    /**
     * Enabled prices in the order received. Entry i here matches entry i of categorySelect's list,
     * so the selected position picks the price.
     */
    private ArrayList<GiftcardPriceBean> priceList;

    /**
     * Sets pendingSubmit first, so that if the agreement is still needed, accepting it calls
     * submit again and repeats these checks. In supply mode a typed zero is refused, and empty
     * text makes parseInt throw. Otherwise the select must not still show its hint text.
     */
    private void submit() {
        pendingSubmit = true;

        if (supplyMode) {
            if (Integer.parseInt(moneyInput.getContent()) == 0) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(moneyInput);
                moneyInput.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                G.showMessage(G.appContext.getString(R.string.Error_MoneyIsLow));
                return;
            } else {
                moneyInput.setTitleColor(G.getColorCompat(R.color.ci_title));
            }
        } else {
            if (categorySelect.getContent().equals(G.appContext.getString(R.string.CiSelectHint))) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(categorySelect);
                categorySelect.setTitleColor(G.getColorCompat(R.color.RED_L_ALIZARIN));
                G.showMessage(G.appContext.getString(R.string.Error_SelectItem));
                return;
            } else {
                categorySelect.setTitleColor(G.getColorCompat(R.color.ci_title));
            }
        }

        // the page agreement has to be accepted before an order is placed
        if (!G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            showAgreement();
        } else {
            // Supply mode takes the typed balance as the amount. Otherwise the amount and chosen
            // title come from the priceList entry at the selected position; for example, position
            // 2 reads the third enabled price.
            amount = 0;

            if (supplyMode) {
                amount = Double.parseDouble(moneyInput.getContent());
            } else {
                GiftcardPriceBean bean = priceList.get(categorySelect.getContentPosition());
                amount = bean.getPrice();
                selectedTitle = bean.getTitle();
            }

            progressDialog.show();
            // This is kept in a field because onSuccess fills in the server's
            // description, amount and fee on this same object before forwarding it.
            payMethod = new PayMethodGeneralBean();
            // Field roles: fee carries the amount, rank the gift id, label the gift title, website
            // the user's description, and logoUrl the currency code that ConfirmActivity turns
            // into a name.
            payMethod.setServiceType(1);
            payMethod.setLogoUrl("USD");
            payMethod.setWebsite(descriptionInput.getContent());
            payMethod.setFee(amount);
            payMethod.setRank(giftId);
            payMethod.setImage("");
            payMethod.setAvailable(true);
            payMethod.setLabel(giftTitle);
            // The response description replaces this in onSuccess.
            payMethod.setDescription(selectedTitle);

            // The reply arrives in onSuccess(CalculateAmountResponseBean) or onError, and each of
            // them dismisses the dialog shown above.
            PaymentApi.getInstance().buyGiftcard(this, payMethod, null);
        }
    }

    private void initViews() {
        toolBar = (CiToolBar) findViewById(R.id.Gift_CiToolBar);
        categorySelect = (CiSelect) findViewById(R.id.Gift_ciSelect);
        moneyInput = (CiText) findViewById(R.id.Gift_ciMoney);
        descriptionInput = (CiText) findViewById(R.id.Gift_ciDescription);

        // Uses G.currentActivity, which onCreate assigns before calling initViews.
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();
    }

    private void showGuide() {
        new MaterialDialog.Builder(G.currentActivity)
                .title("راهنما")
                .content(G.guideText(pageKey))
                .positiveText(R.string.Accept)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .show();
    }

    /**
     * Agree stores true under the page's agreement key, switches the toolbar to the info icon and,
     * if submit opened the dialog, submits again. Disagree stores false and restores the error
     * icon. The neutral button opens SupportActivity. The stored flag is what submit and onCreate
     * read.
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

                        if (pendingSubmit) {
                            submit();
                        }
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
        }).show();
    }

    /**
     * Loads the price list for giftId. The dialog stays up until onSuccess or one of the
     * error callbacks dismisses it.
     */
    private void requestPrices() {
        progressDialog.show();

        PaymentApi.getInstance().getGiftCardCategory(giftId, this);
    }

    @Override
    public void onSuccess(final CalculateAmountResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();

                int errorCode = response.getStatus();

                if (errorCode == 0) {
                    Bundle bundle = new Bundle();
                    payMethod.setDescription(response.getDescription());
                    payMethod.setLimit(response.getTotalAmount());
                    payMethod.setId(response.getWage());
                    payMethod.setSortOrder(response.getAmount());
                    payMethod.setFee(response.getFee());

                    bundle.putParcelable("general", payMethod);

                    Intent intent = new Intent(G.currentActivity, ConfirmActivity.class);
                    intent.putExtras(bundle);
                    // ConfirmActivity is started for a result with request code 1000.
                    startActivityForResult(intent, 1000);
                } else {
                    G.showMessage(response.getMessage());
                }
            }
        });
    }

    @Override
    public void onSuccess(final GiftcardCategoryResponseBean category) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();

                ArrayList<String> titles = new ArrayList<>();
                priceList = new ArrayList<>();

                for (GiftcardPriceBean bean : category.getPrices()) {
                    if (bean.getEnabled()) {
                        titles.add(bean.getTitle());
                        priceList.add(bean);
                    }
                }

                categorySelect.setListArray(titles);
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();

                switch (errorCode) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // Set before initViews because the progress dialog builder there uses it.
        G.currentActivity = this;
        initViews();

        Bundle extras = getIntent().getExtras();
        // Expects GIFT_CARD_DATA whenever there are extras; a missing inner bundle makes the next
        // line throw. Without any extras, pageKey stays empty and giftTitle stays null.
        if (extras != null) {
            pageKey = extras.getString("pageKey");

            Bundle giftBundle = extras.getBundle("GIFT_CARD_DATA");
            giftId = giftBundle.getInt("id", 0);
            supplyMode = giftBundle.getBoolean("supply", false);
            giftTitle = giftBundle.getString("title");

            if (supplyMode) {
                moneyInput.setVisibility(View.VISIBLE);
                categorySelect.setVisibility(View.GONE);
            } else {
                // The category select stays visible and is filled once the price list arrives.
                moneyInput.setVisibility(View.GONE);
                requestPrices();
            }
        }

        toolBar.setTitleText(giftTitle);
        toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                pendingSubmit = false;
                showAgreement();
            }
        });
        toolBar.setAction2Icon(R.drawable.ic_help_outline, R.color.BLUE_LL_PETERRIVER);
        toolBar.setListenerAction2(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                showGuide();
            }
        });

        categorySelect.setTitleText("نوع کارت");

        moneyInput.setTitleText("میزان موجودی کارت");
        moneyInput.setInputNumber(2);
        moneyInput.showSign();
        moneyInput.hideDesc();

        descriptionInput.setTitleText("توضیحات");
        descriptionInput.setContentHint("درج توضیحات...");
        descriptionInput.setInformation("اگر برای ثبت سفارش خود نیاز به درج اطلاعات و یا توضیحات خاصی دارید، در این کادر میتوانید آنها را درج کنید.");

        findViewById(R.id.Gift_btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Sets the agreement icon from the saved flag. This overrides the error icon set above
        // when the page was already accepted.
        if (G.getBooleanPref(G.getAgreementKey(pageKey), false)) {
            toolBar.setAction1Icon(R.drawable.ic_info_outline, R.color.YELLOW_LL_SUNFLOWER);
        } else {
            toolBar.setAction1Icon(R.drawable.ic_error, R.color.YELLOW_LL_SUNFLOWER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume so dialogs built from G.currentActivity attach to this screen after
        // returning from another one.
        G.currentActivity = this;
    }
}
