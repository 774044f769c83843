/*
 * Lists payment transactions by reusing the support-ticket row layout: onCreateViewHolder inflates
 * item_support into a TransactionViewHolder, and onBindViewHolder routes through bindTransaction
 * to bind. bind reads the TransactionBean at the holder's adapter position from the inherited
 * items list. It fills the ticket-named views with transaction data: a label and the transaction
 * id in the title slot, the type in status, the description in department, the formatted amount in
 * priority, plus Jalali date and time. On every bind it also writes each bean field through
 * Utils.logDebug and sets a card click handler that passes the card id, position and bean to the
 * inherited clickListener.
 */
package ir.drarovex.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.TransactionBean;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.parser.JalaliDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransactionAdapter extends BaseListAdapter {

    public TransactionAdapter(Context context) {
        super(context);
    }

    public TransactionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // The ticket row is reused, so the holder looks up the ItemSupport view ids and the layout
        // root must be a CardView.
        return new TransactionViewHolder(inflater.inflate(R.layout.item_support, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The cast holds because onCreateViewHolder here only creates TransactionViewHolder
        // instances.
        bindTransaction((TransactionViewHolder) viewholder, position);
    }


    public void bindTransaction(TransactionViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public TransactionBean getTransaction(int pos) {
        // Every getter below goes through this cast, so the inherited items list must hold
        // TransactionBean objects at the requested positions.
        return (TransactionBean) items.get(pos);
    }

    public String getDescription(int pos) {
        // Falls back to a fixed placeholder when the description is null and also when it is the
        // four-letter string "null".
        if (getTransaction(pos).getTrans_desc() != null && !getTransaction(pos).getTrans_desc().equals("null"))
            return getTransaction(pos).getTrans_desc();
        else
            return  "نامشخص";
    }
    public String getAmountText(int pos) {
        // Appending "" turns the amount into its decimal text, e.g. 150000 becomes "150000",
        // before separators are inserted; a space and the currency word follow.
        return Utils.addThousandsSeparators(getTransaction(pos).getTrans_amount() + "") + " " + "تومان";
    }

    public String getTransactionType(int pos) {
        // The type is returned as stored and shown unchanged in the status slot.
        return getTransaction(pos).getTrans_type();
    }

    public String getDate(int pos) {
        Date date = getTransaction(pos).getCreated_at();
        // Calendar.getInstance uses the device's default time zone, so the Jalali date reflects
        // local time; created_at must be non-null for setTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return new JalaliDate(calendar).format();
    }

    public String getTime(int pos) {
        Date date = getTransaction(pos).getCreated_at();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        JalaliDate jalaliDate = new JalaliDate(calendar);
        String date_str = jalaliDate.format();
        String time_str = date_str + " " + "ساعت ";
        // The returned text is a leading space, the hour label, then 24-hour HH:mm with ASCII
        // digits from Locale.US; 8:30 am gives " <label> 08:30".
        time_str = " " + "ساعت " + String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        return time_str;
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        /**
         * Field names follow the ticket layout, but bind fills them with transaction data; for
         * example, priorityView shows the amount.
         */
        TextView titleView;
        TextView statusView;
        TextView departmentView;
        TextView priorityView;
        TextView dateView;
        TextView timeView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView;
            titleView = (TextView) itemView.findViewById(R.id.ItemSupport_tvTitle);
            statusView = (TextView) itemView.findViewById(R.id.ItemSupport_tvStatus);
            departmentView = (TextView) itemView.findViewById(R.id.ItemSupport_tvDepartment);
            priorityView = (TextView) itemView.findViewById(R.id.ItemSupport_tvPriority);
            dateView = (TextView) itemView.findViewById(R.id.ItemSupport_tvDate);
            timeView = (TextView) itemView.findViewById(R.id.ItemSupport_tvTime);

        }

        public void bind() {
            // The title is a fixed label joined with the transaction id.
            titleView.setText("شماره تراکنش " + getTransaction(getAdapterPosition()).getTrans_id());
            statusView.setText(getTransactionType(getAdapterPosition()));
            departmentView.setText(getDescription(getAdapterPosition()));
            priorityView.setText(getAmountText(getAdapterPosition()));
            dateView.setText(getDate(getAdapterPosition()));
            timeView.setText(getTime(getAdapterPosition()));

            // Debug dump of the bound transaction
            Utils.logDebug("----------------------------------------------");
            // Each line fetches the bean again by the current adapter position, so the dump
            // matches the row being bound.
            Utils.logDebug("getAdmin_desc :  " +getTransaction(getAdapterPosition()).getAdmin_desc());
            Utils.logDebug("getBank_name :  " +getTransaction(getAdapterPosition()).getBank_name());
            Utils.logDebug("getBank_recp :  " +getTransaction(getAdapterPosition()).getBank_recp());
            Utils.logDebug("getBank_refid :  " +getTransaction(getAdapterPosition()).getBank_refid());
            Utils.logDebug("getBank_status :  " +getTransaction(getAdapterPosition()).getBank_status());
            Utils.logDebug("getTrans_desc :  " +getTransaction(getAdapterPosition()).getTrans_desc());
            Utils.logDebug("getTrans_id :  " +getTransaction(getAdapterPosition()).getTrans_id());
            Utils.logDebug("getTrans_method :  " +getTransaction(getAdapterPosition()).getTrans_method());
            Utils.logDebug("getTrans_type :  " +getTransaction(getAdapterPosition()).getTrans_type());
            Utils.logDebug("getCreated_at :  " +getTransaction(getAdapterPosition()).getCreated_at());
            Utils.logDebug("getOrder_id :  " +getTransaction(getAdapterPosition()).getOrder_id());
            Utils.logDebug("getTrans_amount :  " +getTransaction(getAdapterPosition()).getTrans_amount());
            // This line is labelled getTrans_status, but its value comes from getStatus.
            Utils.logDebug("getTrans_status :  " +getTransaction(getAdapterPosition()).getStatus());
            Utils.logDebug("getUser_balance :  " +getTransaction(getAdapterPosition()).getUser_balance());

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and bean are read at click time, not at bind time, so they follow
                    // moves made after binding.
                    if (clickListener != null)
                        clickListener.onItemClick(cardView.getId(), getAdapterPosition(), getTransaction(getAdapterPosition()));
                }
            });
        }


    }
}
