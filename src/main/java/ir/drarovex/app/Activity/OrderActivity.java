/*
 * Lists the user's orders fetched through PaymentApi, lets the user filter them by status, and
 * opens detail and payment screens. onCreate builds a blocking progress dialog and the toolbar
 * filter, prepares the RecyclerView, then calls loadOrders. Its callback stores the full result in
 * orders and hands it to showOrders. Every filter choice starts again from that stored list and
 * passes the subset to showOrders, which installs a fresh OrderAdapter each time. onActivityResult
 * turns a result with request code 1000 into a PayMethodActivity launch.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.OrderBean;
import ir.drarovex.app.Tools.Model.OrdersResponseBean;
import ir.drarovex.app.Tools.Model.PayMethodGeneralBean;
import ir.drarovex.app.Tools.callback.OrdersCallback;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.adapter.BaseListAdapter;
import ir.drarovex.app.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends AppCompatActivity {

    private CiToolBar toolBar;
    private RecyclerView recyclerView;
    /**
     * Full, unfiltered result of the last successful load. It is empty until the response arrives,
     * so filtering before then shows an empty list.
     */
    private ArrayList<OrderBean> orders = new ArrayList<>();
    MaterialDialog progressDialog;

    /**
     * Replaces the RecyclerView's adapter with a new one on every call rather than updating the
     * old one; the loop only logs each item's refundable, paid and item-count values.
     */
    private void showOrders(List<OrderBean> list) {
        for (int i = 0; i < list.size(); i++) {
            Log.i("ORDERS_TAG", "initList->Item isSubmit_pay : " + list.get(i).getRefundable());
            Log.i("ORDERS_TAG", "initList->Item isPaid : " + list.get(i).getPaid());
            Log.i("ORDERS_TAG", "initList->Item getTotal_price : " + list.get(i).getItemCount());
            Log.i("ORDERS_TAG", "initList->Item : " + "******************************");
        }
        OrderAdapter adapter = new OrderAdapter(this);
        adapter.setItems(list);
        // The clicked item is cast to OrderBean, so every list passed in must hold only OrderBean
        // objects.
        adapter.setClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, int position, Object item) {
                openOrderDetail(((OrderBean) item).getId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The order id travels to OrderDetailActivity as the int extra "id".
     */
    private void openOrderDetail(int order_id) {
        Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
        intent.putExtra("id", order_id);
        startActivity(intent);
    }

    private void loadOrders() {
        progressDialog.show();

        // Both callback methods post their work through runOnUiThread, so the dialog and the
        // RecyclerView are touched on the main thread whichever thread PaymentApi calls back on.
        PaymentApi.getInstance().getOrders(new OrdersCallback() {
            @Override
            public void onSuccess(final OrdersResponseBean ordersResponseBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Kept as the full list so later filter choices can be computed from it.
                        orders = ordersResponseBean.getOrders();
                        showOrders(orders);
                    }
                });
            }

            @Override
            public void onError(final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Codes 401 and 500 both show R.string.error_internet; any other code only
                        // dismisses the dialog and leaves the list as it was.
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1000 and non-null data leads anywhere; every other
        // result is ignored.
        switch (resultCode) {
            case RESULT_OK:

                switch (requestCode) {
                    case 1000:
                        if (data != null) {
                            // Missing extras default to 0. For id 37 and amount 120000 the bean
                            // carries service type 14, rank 37 and sort order 120000, and it goes
                            // to PayMethodActivity under the key "paymethod".
                            int orderId = data.getIntExtra("id", 0);
                            int amount = data.getIntExtra("amount", 0);
                            Bundle bundle = new Bundle();
                            PayMethodGeneralBean bean = new PayMethodGeneralBean();
                            bean.setServiceType(14);
                            bean.setRank(orderId);
                            bean.setSortOrder(amount);
                            bundle.putParcelable("paymethod", bean);
                            Intent intent = new Intent(OrderActivity.this, PayMethodActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        G.currentActivity = OrderActivity.this;

        // Built right after G.currentActivity is set, so the dialog belongs to this activity;
        // cancelable(false) keeps it on screen until a callback dismisses it.
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();


        toolBar = (CiToolBar) findViewById(R.id.Order_ciToolBar);
        toolBar.setTitleText("\u0633\u0641\u0627\u0631\u0634\u0627\u062a");
        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GRAY_LD_SILVER);

        toolBar.setListenerAction2(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // The switch below matches on the position of these labels, so their order must
                // stay in step with its cases.
                String[] items = {"\u0646\u0645\u0627\u06cc\u0634 \u0647\u0645\u0647",
                        "\u0627\u0646\u062c\u0640\u0640\u0627\u0645 \u0634\u062f\u0647",
                        "\u062f\u0631 \u0627\u0646\u062a\u0640\u0640\u0640\u0638\u0627\u0631",
                        "\u0645\u0639\u0640\u0640\u0644\u0642 \u0634\u062f\u0647",
                        "\u0644\u063a\u0640\u0640\u0640\u0640\u0648 \u0634\u062f\u0647"};

                new MaterialDialog.Builder(G.currentActivity)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                ArrayList<OrderBean> newOrders = new ArrayList<>();
                                // Index 0 passes the stored list itself and resets the icon tint.
                                // Indices 1 to 4 copy only the orders whose status is DONE,
                                // PROCCESSING, SUSPENDED or CANCELED respectively, and tint the
                                // icon a matching colour. Because every choice starts from orders,
                                // filters never stack. For example, with statuses DONE, CANCELED,
                                // DONE, index 1 shows two orders and index 4 shows one.
                                switch (which) {
                                    case 0:
                                        newOrders = orders;
                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GRAY_LD_SILVER);
                                        break;

                                    case 1:
                                        for (int x = 0; x < orders.size(); ++x)
                                            if (orders.get(x).getStatus() == OrderBean.OrderStatus.DONE)
                                                newOrders.add(orders.get(x));
                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GREEN_DL_TURQUOISE);
                                        break;

                                    case 2:
                                        for (int x = 0; x < orders.size(); ++x)
                                            if (orders.get(x).getStatus() == OrderBean.OrderStatus.PROCCESSING)
                                                newOrders.add(orders.get(x));
                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.YELLOW_LD_ORANGE);
                                        break;

                                    case 3:
                                        for (int x = 0; x < orders.size(); ++x)
                                            if (orders.get(x).getStatus() == OrderBean.OrderStatus.SUSPENDED)
                                                newOrders.add(orders.get(x));
                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.VIOLET_L_AMETHYEST);
                                        break;

                                    case 4:
                                        for (int x = 0; x < orders.size(); ++x)
                                            if (orders.get(x).getStatus() == OrderBean.OrderStatus.CANCELED)
                                                newOrders.add(orders.get(x));
                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.RED_L_ALIZARIN);
                                        break;
                                }
                                showOrders(newOrders);
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.Order_rvList);
        // setHasFixedSize(true) declares that the view's own size does not depend on adapter
        // content, so RecyclerView can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs last so that recyclerView and its layout manager exist before a response can reach
        // showOrders.
        loadOrders();
    }


    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = OrderActivity.this;
    }
}
