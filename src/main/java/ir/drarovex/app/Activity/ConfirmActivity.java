/*
 * Shows an order summary built from a PayMethodGeneralBean passed under the "general" extra, then
 * hands that same bean on for payment. onCreate reads the bean once into payMethod, fills the
 * money card from its fee, limit, id and sortOrder fields, and builds a list of labelled rows for
 * a ConfirmItemAdapter. The pay button starts PayMethodActivity with request code 1000. When that
 * screen returns RESULT_OK, onActivityResult passes RESULT_OK back to this screen's caller and
 * finishes. G.currentActivity is set in initViews and again in onResume, so dialogs built from it
 * attach to this screen.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.ConfirmItemBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.adapter.ConfirmItemAdapter;

import java.util.ArrayList;

public class ConfirmActivity extends AppCompatActivity {
    private ListView orderInfoList;
    private CardView moneyCard;
    MaterialDialog progressDialog;
    /**
     * Kept in a field so the pay button's listener, which runs later, can forward the same
     * instance that onCreate read.
     */
    private PayMethodGeneralBean payMethod;
    private TextView amountView, currencyView, wageView, totalCurrencyView;

    private void initViews() {
        // This must be set before the progress dialog is built below, because the builder takes
        // G.currentActivity as its context.
        G.currentActivity = this;

        moneyCard = (CardView) findViewById(R.id.Confirm_cvMoney);
        amountView = (TextView) findViewById(R.id.Confirm_tvAmount);
        currencyView = (TextView) findViewById(R.id.Confirm_tvCurrency);
        totalCurrencyView = (TextView) findViewById(R.id.Confirm_tvTotalCurrency);
        wageView = (TextView) findViewById(R.id.Confirm_tvWage);
        orderInfoList = (ListView) findViewById(R.id.Confirm_lvOrderInfo);


        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000, the payment screen started by the pay button, is handled. On
        // RESULT_OK this screen reports RESULT_OK to its own caller and closes, so a finished
        // payment unwinds back through the callers. Any other result leaves the user here.
        if (requestCode == 1000) {
            switch (resultCode) {
                case RESULT_OK:
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        initViews();

        CiToolBar toolBar = (CiToolBar) findViewById(R.id.Confirm_ciToolBar);
        toolBar.setTitleText("بررسی سفارش");

        moneyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explains the rounding of the payable amount. The dialog uses G.currentActivity,
                // which initViews has already set to this screen.
                new MaterialDialog.Builder(G.currentActivity)
                        .title("توجه!")
                        .content("مبلغ قابل پرداخت تا 50 تومان رُند شده است.")
                        .positiveText(R.string.Accept)
                        .positiveColorRes(R.color.GREEN_DD_GREENSEA)
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });

        // Expects the caller to put a bean under "general", as GiftActivity does. Without extras,
        // getExtras returns null and the reads below throw.
        Bundle bundle = getIntent().getExtras();
        payMethod = bundle.getParcelable("general");

        // The fee is shown with a currency name derived from logoUrl, which GiftActivity sets to
        // "USD". The total comes from limit, the wage from id and the amount from sortOrder. These
        // are the fields that GiftActivity.onSuccess fills from the calculation response.
        currencyView.setText(payMethod.getFee() + " " + Utils.getCurrencyName(payMethod.getLogoUrl()));
        totalCurrencyView.setText(Utils.addThousandsSeparators("" + payMethod.getLimit()) + " " + getString(R.string.tooman));
        // The id field carries the wage here, not an identifier.
        int wage = payMethod.getId();
        wageView.setText(Utils.addThousandsSeparators("" + wage) + " " + getString(R.string.tooman));
        amountView.setText(Utils.addThousandsSeparators("" + payMethod.getSortOrder()) + " " + getString(R.string.tooman));

        // Each row pairs a fixed label with one bean field. Rows are added to the list in the
        // order written below.
        ArrayList<ConfirmItemBean> data = new ArrayList<>();

        data.add(new ConfirmItemBean("شماره کارت", payMethod.getSubtitle()));
        data.add(new ConfirmItemBean("نوع کارت", payMethod.getTitle()));
        data.add(new ConfirmItemBean("روش دریافت", payMethod.getName()));
        data.add(new ConfirmItemBean("نام", payMethod.getProvider()));
        data.add(new ConfirmItemBean("نام خانوادگی", payMethod.getCode()));
        // Treats the currency field as a country code and looks it up through two resource arrays
        // used as parallel lists: the index of the matching code picks the name from CountryList.
        // With no match the row shows an empty name. The loop does not stop early, so if a code
        // appears twice the last match wins. The whole row is skipped when the field is null.
        String countryCode = payMethod.getCurrency();
        if (countryCode != null) {
            String countryName = "";
            String[] countryCodes = getResources().getStringArray(R.array.CountryCode);
            for (int i = 0; i < countryCodes.length; i++) {
                if (countryCodes[i].equals(countryCode))
                    countryName = getResources().getStringArray(R.array.CountryList)[i];
            }
            data.add(new ConfirmItemBean("کشور", countryName));
        }
        // These two rows appear only for beans marked available. GiftActivity always sets that
        // flag, with label holding the gift title and description holding the server's
        // description.
        if (payMethod.isAvailable()) {
            data.add(new ConfirmItemBean("نوع سفارش", "" + payMethod.getLabel()));
            data.add(new ConfirmItemBean("نوع کارت", "" + payMethod.getDescription()));
        }
        // Non-string fields are turned into text by concatenating them with an empty string, so a
        // boolean shows as true or false.
        data.add(new ConfirmItemBean("نیاز به ورود به حساب کاربری", "" + payMethod.isSecure()));
        data.add(new ConfirmItemBean("کیف پول", "" + payMethod.getHint()));
        data.add(new ConfirmItemBean("کوپن تخفیف", payMethod.getImage()));
        data.add(new ConfirmItemBean("تاریخ تولد", payMethod.getColor()));
        data.add(new ConfirmItemBean("مشخصات خارج کشور", "" + payMethod.isFeatured()));
        data.add(new ConfirmItemBean("آدرس خرید", payMethod.getGatewayUrl()));
        data.add(new ConfirmItemBean("نام کاربری", payMethod.getAccount()));
        data.add(new ConfirmItemBean("رمز عبور", payMethod.getMerchantId()));
        data.add(new ConfirmItemBean("ایمیل", payMethod.getCallbackUrl()));
        data.add(new ConfirmItemBean("توضیحات", payMethod.getWebsite()));

        ConfirmItemAdapter adapter = new ConfirmItemAdapter(ConfirmActivity.this, data);
        orderInfoList.setAdapter(adapter);
        // Called after setAdapter, so it works on the list with its rows already in place.
        Utils.fitListViewHeight(orderInfoList);

        findViewById(R.id.Confirm_btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The same bean instance read from the intent is forwarded, this time under the
                // "paymethod" key.
                bundle.putParcelable("paymethod", payMethod);

                Intent intent1 = new Intent(ConfirmActivity.this, PayMethodActivity.class);
                intent1.putExtras(bundle);

                // Request code 1000 is the only one onActivityResult checks.
                startActivityForResult(intent1, 1000);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every resume so that dialogs built from G.currentActivity attach to this
        // activity after returning from another screen.
        G.currentActivity = this;
    }
}
