/*
 * Shows the user's support tickets in a list and lets them filter it by status, call an office,
 * open a ticket's chat or start a new ticket. onCreate builds a shared progress dialog and the
 * toolbar actions, then loadTickets asks PaymentApi for the tickets, passing this activity as the
 * TicketCallback. onSuccess and onError run on the UI thread, dismiss the dialog, and then either
 * store the list in tickets and render it or show an error message. Each filter choice builds a
 * new list from tickets and hands it to showTickets, which replaces the RecyclerView adapter.
 * Setting reloadOnResume when a new ticket is started makes onResume fetch again, and filterMode
 * and tickets go through the saved instance state.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.TicketBean;
import ir.drarovex.app.Tools.Model.TicketResponseBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.callback.TicketCallback;
import ir.drarovex.app.adapter.BaseListAdapter;
import ir.drarovex.app.adapter.SupportTicketAdapter;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity implements TicketCallback {

    private CiToolBar toolBar;
    private RecyclerView recyclerView;

    /**
     * Built once in onCreate and shown by loadTickets. It is not cancelable, so only onSuccess or
     * onError can close it.
     */
    MaterialDialog progressDialog;

    /**
     * Starts false so the first onResume after onCreate does not fetch a second time. Only the
     * new-ticket button sets it, and nothing sets it back, so from then on each onResume reloads.
     */
    boolean reloadOnResume = false;

    /**
     * Index of the last choice in the filter dialog, where 0 shows every ticket. It is only
     * written there and in onRestoreInstanceState, and read when saving state.
     */
    private int filterMode = 0;
    /**
     * Full unfiltered list from the last successful response. The filter dialog always filters
     * this list rather than what is on screen, so one filter never narrows another.
     */
    private ArrayList<TicketBean> tickets = new ArrayList<>();


    /**
     * Passes the whole ticket as an extra along with the page key Chat_Body; the floating button
     * instead sends Chat_New and no ticket.
     */
    private void openChat(TicketBean ticket) {

        Intent intent = new Intent(SupportActivity.this, ChatActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("pageKey", "Chat_Body");
        startActivity(intent);
    }

    /**
     * Makes a fresh adapter on every call instead of updating the old one, so every load or filter
     * change rebuilds the whole list.
     */
    private void showTickets(List<TicketBean> listdata) {

        SupportTicketAdapter adapter = new SupportTicketAdapter(SupportActivity.this);
        adapter.setItems(listdata);

        adapter.setClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, int position, Object item) {
                // The switch has no cases, so every row, whatever its position, falls to default
                // and opens the chat for the TicketBean bound to that row.
                switch (position) {


                    default:
                        openChat((TicketBean) item);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void loadTickets() {

        // The dialog is shown before the request so the user cannot act until a callback dismisses
        // it.
        progressDialog.show();
        // Passing this routes the reply to this activity's onSuccess or onError.
        PaymentApi.getInstance().getTickets(this);
    }


    @Override
    public void onSuccess(final TicketResponseBean response) {
        // The reply may arrive off the UI thread, and the dialog and RecyclerView may only be
        // touched on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();
                // The new response replaces the stored list, which is then shown in full rather
                // than through the last chosen filter.
                tickets = response.getTickets();
                showTickets(tickets);

            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();

                // Only 401 and 500 show a message, and both show the same internet-error text. Any
                // other code just closes the dialog.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // Set before the builder below because the dialog takes G.currentActivity as its context,
        // as do the toolbar dialogs built later.
        G.currentActivity = this;
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();

        toolBar = (CiToolBar) findViewById(R.id.Support_ciToolBar);
        toolBar.setTitleText("\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc");
        toolBar.setAction1Icon(R.drawable.ic_phone, R.color.GREEN_DD_GREENSEA);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                // Each entry's index matches a case below, so the array and the cases must change
                // together.
                String[] items = new String[]{
                    "\u062f\u0641\u062a\u0631 \u062a\u0647\u0631\u0627\u0646",
                    "\u062f\u0641\u062a\u0631 \u0634\u06cc\u0631\u0627\u0632",
                    "\u062f\u0641\u062a\u0631 \u0627\u0635\u0641\u0647\u0627\u0646"
                };

                new MaterialDialog.Builder(G.currentActivity)
                        .title("\u062a\u0645\u0627\u0633 \u0628\u0627...")
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog fDialog, View view, int index, CharSequence text) {
                                switch (index) {

                                    case 0: {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and leaves placing the call to the user, so no call
                                        // permission is needed.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:02100000001"));
                                        startActivity(intent);
                                        break;
                                    }
                                    case 1: {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:07100000002"));
                                        startActivity(intent);
                                        break;
                                    }
                                    case 2: {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:03100000003"));
                                        startActivity(intent);
                                        break;
                                    }
                                }
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();
            }
        });
        // Starts gray, the same color as filter 0. Each filter choice recolors this icon so it
        // shows which filter is active.
        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GRAY_LD_SILVER);
        toolBar.setListenerAction2(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {
                String[] items = new String[]{
                        "\u0646\u0645\u0627\u06cc\u0634 \u0647\u0645\u0647 \u0633\u0648\u0627\u0644\u0627\u062a",
                    "\u0633\u0648\u0627\u0644\u0627\u062a \u0628\u062f\u0648\u0646 \u067e\u0627\u0633\u062e",
                    "\u0633\u0648\u0627\u0644\u0627\u062a \u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc",
                    "\u0633\u0648\u0627\u0644\u0627\u062a \u067e\u0627\u0633\u062e \u062f\u0627\u062f\u0647 \u0634\u062f\u0647",
                    "\u0633\u0648\u0627\u0644\u0627\u062a \u0628\u0633\u062a\u0647 \u0634\u062f\u0647"
                };

                new MaterialDialog.Builder(G.currentActivity)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog fDialog, View view, int index, CharSequence text) {
                                // Each case number is the position of an item in the items array
                                // above, so the array and these cases must be reordered together.
                                // Cases 1 to 3 skip tickets whose closed flag is exactly 1, and
                                // case 4 takes only those, whatever their status. For example, a
                                // NOANSWER ticket with closed flag 1 appears under 0 and 4 but not
                                // under 1.
                                ArrayList<TicketBean> ticketFilterList = new ArrayList<TicketBean>();
                                // Stored before filtering so that a saved state records the chosen
                                // index.
                                filterMode = index;
                                switch (index) {
                                    case 0:
                                        // Hands over the stored list itself rather than a copy, so
                                        // the adapter and tickets share one list object.
                                        ticketFilterList = tickets;
                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GRAY_LD_SILVER);
                                        break;
                                    case 1:
                                        for (int i = 0; i < tickets.size(); i++)
                                            if (tickets.get(i).getStatus() == TicketBean.Status.NOANSWER && tickets.get(i).getClosed() != 1)
                                                ticketFilterList.add(tickets.get(i));

                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.YELLOW_DL_CARROT);
                                        break;
                                    case 2:
                                        for (int i = 0; i < tickets.size(); i++)
                                            if (tickets.get(i).getStatus() == TicketBean.Status.PENDING && tickets.get(i).getClosed() != 1)
                                                ticketFilterList.add(tickets.get(i));

                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.BLUE_LL_PETERRIVER);
                                        break;
                                    case 3:
                                        for (int i = 0; i < tickets.size(); i++)
                                            if ((tickets.get(i).getStatus() == TicketBean.Status.RESOLVED ||
                                                tickets.get(i).getStatus() == TicketBean.Status.ANSWERED ) && tickets.get(i).getClosed() != 1)
                                                ticketFilterList.add(tickets.get(i));

                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.GREEN_DL_TURQUOISE);
                                        break;
                                    case 4:
                                        for (int i = 0; i < tickets.size(); i++)
                                            if (tickets.get(i).getClosed() == 1)
                                                ticketFilterList.add(tickets.get(i));

                                        toolBar.setAction2Icon(R.drawable.ic_filter, R.color.RED_L_ALIZARIN);
                                        break;
                                }

                                // If no ticket matches the chosen filter, the list is shown empty.
                                showTickets(ticketFilterList);
                            }
                        })
                        .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                        .show();

            }
        });


        //---- Floating Action Button ----
        findViewById(R.id.Support_fabTicket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Set before launching the new-ticket screen so that returning here fetches the
                // list again, including the ticket just made.
                reloadOnResume = true;
                Intent intent = new Intent(G.currentActivity, ChatActivity.class);
                intent.putExtra("pageKey", "Chat_New");
                G.currentActivity.startActivity(intent);

            }
        });

        //---- RecyclerView -----
        recyclerView = (RecyclerView) findViewById(R.id.Support_rvList);
        // Tells RecyclerView its own size does not change with the adapter's contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Called last because onSuccess calls showTickets, which needs recyclerView to be assigned
        // already.
        loadTickets();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The keys must match those written in onSaveInstanceState. This runs after onCreate has
        // already started a request, whose onSuccess later overwrites tickets. The restored list
        // is not drawn here.
        filterMode = savedInstanceState.getInt("FILTER_MODE");
        tickets = savedInstanceState.getParcelableArrayList("ITEMS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = this;

        // Fetches only after the new-ticket button has set the flag. Otherwise the list from
        // onCreate stays on screen.
        if ( reloadOnResume )
            loadTickets();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before the call to super, under the keys that onRestoreInstanceState reads back.
        outState.putInt("FILTER_MODE", filterMode);
        outState.putParcelableArrayList("ITEMS", tickets);

        super.onSaveInstanceState(outState);
    }

}
