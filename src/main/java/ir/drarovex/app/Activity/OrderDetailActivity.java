/*
 * Shows one order fetched from the server and, when the order is flagged as payable, passes its id
 * and amount to the payment screen. onCreate binds the views and builds the progress dialog
 * through initViews, then styles the toolbar. Then loadOrderDetail shows the dialog and asks
 * PaymentApi for the order, passing this activity as the OrderDetailListener. The API answers
 * through onSuccess or onError, and both switch to the UI thread and dismiss the dialog before
 * filling the screen or reporting. Each optional card (details, user note, admin note, pin code)
 * is revealed only when the response carries data for it, with its own animation.
 */
package ir.drarovex.app.Activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.AdminDetail;
import ir.drarovex.app.Tools.Model.ConfirmItemBean;
import ir.drarovex.app.Tools.Model.OrderDetailBean;
import ir.drarovex.app.Tools.Model.OrderDetailResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.OrderDetailListener;
import ir.drarovex.app.adapter.ConfirmItemAdapter;

import java.util.ArrayList;

public class OrderDetailActivity extends AppCompatActivity implements OrderDetailListener {
    private CardView infoCard, moneyCard, detailCard, userDescCard, adminDescCard, pinCodeCard;
    private Button payButton;
    private TextView orderNameView, customerNameView, operatorView,
            statusView, dateView, orderNumberView, currencyView, amountView, wageView, userDescView, adminDescView, pinCodeDescView;
    private ListView additionalInfoList;
    private ImageView userAttachView, adminAttachView,pinCodeAttachView;
    /**
     * Order id from the launching intent's "id" extra, 0 when the extra is missing. It is sent to
     * the API, shown as the order number and later passed on as the payment bean's rank.
     */
    private int orderId;
    private MaterialDialog progressDialog;


    private void initViews() {
        // G.currentActivity must point here before the dialog builder below, which takes it as its
        // context.
        G.currentActivity = this;
        infoCard = (CardView) findViewById(R.id.OrderDetail_cvInfo);
        moneyCard = (CardView) findViewById(R.id.OrderDetail_cvMoney);
        orderNameView = (TextView) findViewById(R.id.OrderDetail_tvOrderName);
        customerNameView = (TextView) findViewById(R.id.OrderDetail_tvCustomerName);
        operatorView = (TextView) findViewById(R.id.OrderDetail_tvOperator);
        statusView = (TextView) findViewById(R.id.OrderDetail_tvStatus);
        dateView = (TextView) findViewById(R.id.OrderDetail_tvDate);
        orderNumberView = (TextView) findViewById(R.id.OrderDetail_tvOrderNumber);
        amountView = (TextView) findViewById(R.id.OrderDetail_tvAmount);
        currencyView = (TextView) findViewById(R.id.OrderDetail_tvCurrency);
        wageView = (TextView) findViewById(R.id.OrderDetail_tvWage);
        payButton = (Button) findViewById(R.id.OrderDetail_btnPay);
        detailCard = (CardView) findViewById(R.id.OrderDetail_cvDetail);
        additionalInfoList = (ListView) findViewById(R.id.OrderDetail_lvAdditionalInfo);
        userDescCard = (CardView) findViewById(R.id.OrderDetail_cvUserDesc);
        userDescView = (TextView) findViewById(R.id.OrderDetail_tvUserDesc);
        userAttachView = (ImageView) findViewById(R.id.OrderDetail_ivUserAttach);
        adminDescCard = (CardView) findViewById(R.id.OrderDetail_cvAdminDesc);
        adminDescView = (TextView) findViewById(R.id.OrderDetail_tvAdminDesc);
        adminAttachView = (ImageView) findViewById(R.id.OrderDetail_ivAdminAttach);
        pinCodeCard = (CardView) findViewById(R.id.OrderDetail_cvPinCode);
        pinCodeDescView = (TextView) findViewById(R.id.OrderDetail_tvPinCodeDesc);
        pinCodeAttachView = (ImageView) findViewById(R.id.OrderDetail_ivPinCodeAttach);

        // Hidden but still laid out, so the card keeps its space until a successful response plays
        // its entry animation.
        infoCard.setVisibility(View.INVISIBLE);

        orderId = getIntent().getIntExtra("id", 0);
        orderNumberView.setText("#" + orderId);
        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it; only
        // onSuccess or onError do.
        progressDialog = new MaterialDialog.Builder(G.currentActivity).content(R.string.PleaseWait).progress(true, 0).cancelable(false).progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(
                        Typeface.MONOSPACE,
                        Typeface.MONOSPACE).build();
    }

    /**
     * Shows the blocking dialog before sending the request, so it is already up when either
     * callback dismisses it.
     */
    private void loadOrderDetail() {
        progressDialog.show();
        PaymentApi.getInstance().getOrderDetail(orderId, this);
    }

    @Override
    public void onSuccess(final OrderDetailResponseBean response) {
        // Wrapped in runOnUiThread so the view changes happen on the UI thread, whatever thread
        // the API answers on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // An error response only shows its message, and every card stays hidden.
                if (response.isError()) {
                    G.showMessage(response.getMessage());
                } else {
                    // An empty list leaves the screen as initViews set it up. When there are
                    // several entries, only the first is shown.
                    if (response.getOrderDetails().size() != 0) {
                        final OrderDetailBean bean = response.getOrderDetails().get(0);
                        // The info card bounces in over one second, and when that ends the money
                        // card pulses, so the two animations play one after the other.
                        YoYo.with(Techniques.BounceInDown).duration(1000).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                YoYo.with(Techniques.Pulse).duration(1000).playOn(moneyCard);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(infoCard);
                        infoCard.setVisibility(View.VISIBLE);
                        customerNameView.setText(bean.getExtra());
                        // The status text comes from the enum's toString. The switch only sets the
                        // color, and a status not listed keeps the layout's default color.
                        statusView.setText(bean.getStatus().toString());
                        switch (bean.getStatus()) {
                            case PENDING:
                                statusView.setTextColor(G.getColorCompat(R.color.BLUE_LD_BELIZEHOLE));
                                break;
                            case PROCCESSING:
                                statusView.setTextColor(G.getColorCompat(R.color.YELLOW_DL_CARROT));
                                break;
                            case SUSPENDED:
                                statusView.setTextColor(G.getColorCompat(R.color.VIOLET_L_AMETHYEST));
                                break;
                            case DONE:
                                statusView.setTextColor(G.getColorCompat(R.color.GREEN_DD_GREENSEA));
                                break;
                            case CANCELED:
                                statusView.setTextColor(G.getColorCompat(R.color.RED_D_POMEGRANATE));
                                break;
                        }
                        dateView.setText(bean.getTag());
                        // For "GIFT_BUY" orders the title comes from getShippingCity; for any
                        // other value, Utils.getPaymentTypeTitle maps it to a title.
                        if (bean.getPayerAddress().equals("GIFT_BUY")) {
                            orderNameView.setText(bean.getShippingCity());
                        } else {
                            orderNameView.setText(Utils.getPaymentTypeTitle(bean.getPayerAddress()));
                        }
                        // The currency line joins getDescription and the currency name looked up
                        // from getStatusText, with one space between them.
                        currencyView.setText(bean.getDescription() + " " + Utils.getCurrencyName(bean.getStatusText()));
                        // The wage comes from getAmount and the total from getCount. Each number
                        // is turned into a string, grouped by Utils.addThousandsSeparators and
                        // given the Toman suffix. getCount is also the amount later sent to
                        // payment.
                        wageView.setText(Utils.addThousandsSeparators(bean.getAmount() + "") + " تومان");
                        amountView.setText(Utils.addThousandsSeparators(bean.getCount() + "") + " تومان");
                        // A null reference and the literal text "null" both count as no operator
                        // and clear the field.
                        if (bean.getMemo() == null || bean.getMemo().equals("null")) {
                            operatorView.setText("");
                        } else {
                            operatorView.setText(bean.getMemo());
                        }

                        // The details card appears only when the admin detail has at least one
                        // item. A null admin detail or a null item list skips the card.
                        if (bean.getAdminDetail() != null && bean.getAdminDetail().getItems() != null && bean.getAdminDetail().getItems().size() > 0) {
                            // This fade starts 800 ms later than the others, and the card is made
                            // visible only when the animation starts, so it does not show before
                            // its fade.
                            YoYo.with(Techniques.FadeIn).delay(800).duration(1000).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    detailCard.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(detailCard);
                            // Each admin item becomes a name and value row for ConfirmItemAdapter,
                            // kept in the order received.
                            ArrayList<ConfirmItemBean> items = new ArrayList<>();
                            for (AdminDetail detail : bean.getAdminDetail().getItems()) {
                                items.add(new ConfirmItemBean(detail.getName(), detail.getValue()));
                            }
                            ConfirmItemAdapter adapter = new ConfirmItemAdapter(OrderDetailActivity.this, items);
                            additionalInfoList.setAdapter(adapter);
                            // Called after setAdapter so it works on the rows just bound.
                            Utils.fitListViewHeight(additionalInfoList);
                        }

                        // The user note card opens when the region holds text other than "null", a
                        // single space or an empty string, or when the user file has a non-empty
                        // path. For example, region " " with an empty path keeps the card hidden.
                        if ((bean.getCustomerRegion() != null && !bean.getCustomerRegion().equals("null") && !bean.getCustomerRegion().equals(" ") && !bean.getCustomerRegion().equals(""))
                                || bean.getUserFile().getFilePath().length() > 0) {
                            YoYo.with(Techniques.FadeIn).duration(1000).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    userDescCard.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(userDescCard);
                            // When the card opened only because of the attachment, the region may
                            // be null or "null", and then the text is cleared. Any other value,
                            // including " ", is shown as it is.
                            if (bean.getCustomerRegion() == null || bean.getCustomerRegion().equals("null")) {
                                userDescView.setText("");
                            } else {
                                userDescView.setText("");
                                userDescView.setText(bean.getCustomerRegion());
                            }
                            if (bean.getUserFile().getFilePath().length() > 0) {
                                userAttachView.setVisibility(View.VISIBLE);
                                try {
                                    // The image URL is the server host plus the file path, passed
                                    // through Utils.serverUrl, with the stored PREF_TOKEN added as
                                    // a "token" query parameter (empty when no token is saved).
                                    // Picasso shows a placeholder until the image loads. Any
                                    // exception here is logged, and the rest of the screen still
                                    // fills.
                                    String path = Utils.serverUrl("https://orders.example" + bean.getUserFile().getFilePath());
                                    String url = path + "?token=" + G.getPrefString("PREF_TOKEN", "");
                                    Utils.logDebug("path = " + path);
                                    Picasso.with(OrderDetailActivity.this).load(url).placeholder(R.drawable.ic_attachment).into(userAttachView);
                                } catch (Exception e) {
                                    Utils.logException(e);
                                }
                            }
                        }

                        // Unlike the user note, only null and "null" count as no admin text here,
                        // so an empty or blank zip still opens the card.
                        if ((bean.getCustomerZip() != null && !bean.getCustomerZip().equals("null")) || bean.getAdminFile().getPath().length() > 0) {
                            YoYo.with(Techniques.FadeIn).duration(1000).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    adminDescCard.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(adminDescCard);
                            if (bean.getCustomerZip() == null || bean.getCustomerZip().equals("null")) {
                                adminDescView.setText("");
                            } else {
                                adminDescView.setText(bean.getCustomerZip());
                            }
                            if (bean.getAdminFile().getPath().length() > 0) {
                                adminAttachView.setVisibility(View.VISIBLE);
                                try {
                                    // Built by the same rule as the user attachment URL, without
                                    // the debug log.
                                    String path = Utils.serverUrl("https://orders.example" + bean.getAdminFile().getPath());
                                    path = path + "?token=" + G.getPrefString("PREF_TOKEN", "");
                                    Picasso.with(OrderDetailActivity.this).load(path).placeholder(R.drawable.ic_attachment).into(adminAttachView);
                                } catch (Exception e) {
                                    Utils.logException(e);
                                }
                            }
                        }

                        // The pin code card opens for a non-empty label, a non-empty name, or
                        // both. Each part is filled only when its own value is present.
                        if ((bean.getLabel() != null && bean.getLabel().length() > 0) || (bean.getName() != null && bean.getName().length() > 0)) {
                            YoYo.with(Techniques.FadeIn).duration(1000).playOn(pinCodeCard);
                            pinCodeCard.setVisibility(View.VISIBLE);
                            if (bean.getLabel() != null && bean.getLabel().length() > 0) {
                                pinCodeDescView.setText(bean.getLabel());
                            }
                            if (bean.getName() != null && bean.getName().length() > 0) {
                                pinCodeAttachView.setVisibility(View.VISIBLE);
                                try {
                                    // The name is used as a complete URL with no host prefix; only
                                    // the token parameter is added.
                                    String path = bean.getName();
                                    path = path + "?token=" + G.getPrefString("PREF_TOKEN", "");
                                    Picasso.with(OrderDetailActivity.this).load(path).placeholder(R.drawable.ic_attachment).into(pinCodeAttachView);
                                } catch (Exception e) {
                                    Utils.logException(e);
                                }
                            }
                        }

                        // The pay button appears only when isPaid is true, and it shakes once
                        // after a two-second delay.
                        if (bean.isPaid()) {
                            payButton.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Shake).delay(2000).duration(1000).playOn(payButton);
                            payButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Service type 14 makes PayMethodActivity.submitPayment call
                                    // payOrder. Rank carries the order id, and sortOrder carries
                                    // the amount, which that screen shows and compares with the
                                    // user's credit.
                                    PayMethodGeneralBean payBean = new PayMethodGeneralBean();
                                    payBean.setServiceType(14);
                                    payBean.setRank(orderId);
                                    payBean.setSortOrder(bean.getCount());
                                    Intent intent = new Intent(G.currentActivity, PayMethodActivity.class);
                                    intent.putExtra("paymethod", payBean);
                                    G.currentActivity.startActivity(intent);
                                    // This screen finishes after starting payment, so going back
                                    // from the payment screen does not return here.
                                    finish();
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Only 500 and 401 produce a message; any other status just dismisses the dialog.
                switch (status) {
                    case 500:
                        G.showMessage(getString(R.string.error_internet));
                        break;
                    case 401:
                        G.showMessage(getString(R.string.error_unauth));
                        break;
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initViews must run after setContentView because it looks up views in this layout.
        // Loading starts last, once the dialog and views exist.
        initViews();
        CiToolBar toolbar = (CiToolBar) findViewById(R.id.OrderDetail_ciToolBar);
        toolbar.setTitleColor(G.getColorCompat(R.color.BLUE_DD_MIDNIGHTBLUE));
        toolbar.setDescColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_060));
        toolbar.setBackgroundColor(Color.parseColor("#e0e0e0"));
        toolbar.setBackButtonColor(R.color.BLUE_DL_WETASPHALT);
        toolbar.setTitleText("جزئیات سفارش");
        loadOrderDetail();
    }
}
