/*
 * Shows the wallet's transactions beside a balance passed in by the caller, and lets the user
 * filter them, open a transaction's order or go to a deposit screen. onCreate sets up the progress
 * dialog, the toolbar filter, the balance text, the floating button and the list, then
 * loadTransactions fetches the transactions from PaymentApi through an anonymous
 * TransactionCallback. Both the fetched result and each filter choice end in showTransactions,
 * which filters transactions by filterMode, recolors the filter icon and sets a new adapter.
 * transactions always holds the full list, and filterMode is the only filter state.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.TransactionBean;
import ir.drarovex.app.Tools.Model.TransactionResponseBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.callback.TransactionCallback;
import ir.drarovex.app.adapter.BaseListAdapter;
import ir.drarovex.app.adapter.TransactionAdapter;

import java.util.ArrayList;

public class WalletActivity extends AppCompatActivity {

    private CiToolBar toolBar;
    private RecyclerView recyclerView;

    MaterialDialog progressDialog;


    /**
     * Defaults to 0, so the first display uses case 0. Only the filter dialog changes it.
     */
    private int filterMode;
    /**
     * Starts empty and is replaced whole by each successful response. Filtering reads from it and
     * never changes it.
     */
    private ArrayList<TransactionBean> transactions = new ArrayList<>();


    private void openOrderDetail(int order_id) {

        Intent intent = new Intent(WalletActivity.this, OrderDetailActivity.class);
        // The order id is sent as an int under the key id.
        intent.putExtra("id", order_id);
        startActivity(intent);
    }

    private void loadTransactions() {

        progressDialog.show();
        // An anonymous callback is used rather than having the activity implement the interface,
        // and its runnables post through the enclosing activity's runOnUiThread.
        PaymentApi.getInstance().getTransactions(new TransactionCallback() {
            @Override
            public void onSuccess(final TransactionResponseBean response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        // After the replacement, showTransactions applies the current filterMode,
                        // so a filter chosen before the reply still holds.
                        transactions = response.getTransactions();

                        // show data
                        showTransactions();

                    }
                });
            }

            @Override
            public void onError(final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        // Only 401 and 500 show a message, both the same internet-error text.
                        // Other codes only close the dialog.
                        switch (errorCode) {

                            case 401:
                                G.showMessage(getString(R.string.error_internet));
                                break;

                            case 500:
                                G.showMessage(getString(R.string.error_internet));
                                break;

                        }
                    }
                });
            }


        });
    }

    private void showTransactions() {

        ArrayList<TransactionBean> listdata = new ArrayList<>();

            // Case 0 takes only SUCCEED or ACCEPTED rows. Cases 1 and 2 split those rows by the
            // sign of the amount, so a zero amount falls in neither, and case 3 takes REJECTED or
            // FAILED. For example, an ACCEPTED row of -500 shows under 0 and 2, and a FAILED row
            // of 200 only under 3. A filterMode above 3 leaves the list empty and the icon
            // unchanged.
            switch (filterMode) {

                case 0:
                    toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GRAY_LD_SILVER);
                    for (TransactionBean trans : transactions)
                        if (trans.getStatus() == TransactionBean.Status.SUCCEED || trans.getStatus() == TransactionBean.Status.ACCEPTED)
                            listdata.add(trans);
                    break;

                case 1:
                    toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GREEN_DL_TURQUOISE);
                    for (TransactionBean trans : transactions)
                        if ((trans.getStatus() == TransactionBean.Status.SUCCEED || trans.getStatus() == TransactionBean.Status.ACCEPTED) && trans.getTrans_amount() > 0)
                            listdata.add(trans);
                    break;

                case 2:
                    toolBar.setAction2Icon(R.drawable.ic_filter, R.color.RED_D_POMEGRANATE);
                    for (TransactionBean trans : transactions)
                        if ((trans.getStatus() == TransactionBean.Status.SUCCEED || trans.getStatus() == TransactionBean.Status.ACCEPTED) && trans.getTrans_amount() < 0)
                            listdata.add(trans);
                    break;

                case 3:
                    toolBar.setAction2Icon(R.drawable.ic_filter, R.color.YELLOW_DL_CARROT);
                    for (TransactionBean trans : transactions)
                        if (trans.getStatus() == TransactionBean.Status.REJECTED || trans.getStatus() == TransactionBean.Status.FAILED)
                            listdata.add(trans);
                    break;
            }

            // افزودن اطلاعات جدید
            TransactionAdapter transAdapter = new TransactionAdapter(WalletActivity.this);
            // A new adapter is made on every call, so each filter change rebuilds the whole list.
            transAdapter.setItems(listdata);

            // Every row opens the order detail page using the transaction's order id.
            transAdapter.setClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int viewId, int position, Object item) {
                    TransactionBean transaction = (TransactionBean) item;
                    openOrderDetail(transaction.getOrder_id());
                }
            });

            recyclerView.setAdapter(transAdapter);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        G.currentActivity = this;
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();

        toolBar = (CiToolBar) findViewById(R.id.Wallet_ciToolBar);
        toolBar.setTitleText("\u06a9\u06cc\u0641 \u067e\u0648\u0644");
        // Starts gray, the same color that case 0 sets.
        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GRAY_LD_SILVER);
        toolBar.setListenerAction2(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // The four entries map by index to cases 0 to 3 in showTransactions, so the array
                // and the cases must change together.
                String[] items = new String[]{
                        "\u0647\u0645\u0647",
                        "\u0648\u0627\u0631\u06cc\u0632 \u0628\u0647 \u062d\u0633\u0627\u0628",
                        "\u0628\u0631\u062f\u0627\u0634\u062a \u0627\u0632 \u062d\u0633\u0627\u0628",
                        "\u0646\u0627\u0645\u0648\u0641\u0642"
                };

                new MaterialDialog.Builder(G.currentActivity)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog fDialog, View view, int index, CharSequence text) {
                                // Stores the choice and refilters from the full list without a new
                                // request.
                                filterMode = index;
                                showTransactions();
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();

            }
        });

        // دریافت پول کیف پول
        TextView tvMoney = (TextView) findViewById(R.id.Wallet_tvMoney);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The balance is shown exactly as the MONEY string extra was passed. Without extras
            // the TextView keeps its layout text.
            tvMoney.setText(bundle.getString("MONEY"));
        }

        //---- Floating Action Button ----
        findViewById(R.id.Wallet_fabAddMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the deposit screen from G.currentActivity, which onCreate and onResume
                // set to this screen.
                G.currentActivity.startActivity(new Intent(G.currentActivity, DepositActivity.class));
            }
        });


        //---- Recycling Trans. View ----
        recyclerView = (RecyclerView) findViewById(R.id.Wallet_rvList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Called last because the reply calls showTransactions, which uses both toolBar and
        // recyclerView.
        loadTransactions();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Other screens overwrite G.currentActivity, so it is set back here whenever this screen
        // returns.
        G.currentActivity = this;
    }

}
