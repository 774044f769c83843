/*
 * Shows orders as card rows in a RecyclerView. onCreateViewHolder and onBindViewHolder hand off to
 * createOrderHolder and bindOrder, and the holder's bind fills the row. It reads all data back
 * through the adapter's position-based getters, which cast entries of the base class's items list
 * to OrderBean. Items must therefore be OrderBean instances passed through setItems before rows
 * bind. Row taps go to the base adapter's clickListener with the card id, position and order.
 */
package ir.drarovex.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.OrderBean;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.parser.JalaliDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrderAdapter extends BaseListAdapter {

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * All rows use the item_support layout, so viewType is ignored.
     */
    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflater.inflate(R.layout.item_support, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    /**
     * position is unused; bind looks up its own row through getAdapterPosition instead.
     */
    public void bindOrder(OrderViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    public OrderBean getOrder(int position) {
        return (OrderBean) items.get(position);
    }

    public String getTitle(int position) {
        // The title comes from the order number, mapped through Utils.getPaymentTypeTitle.
        return Utils.getPaymentTypeTitle(getOrder(position).getOrderNumber());
    }

    public String getAmountText(int position) {
        // Joins the display amount and the currency name derived from the description with one
        // space; amount "1,000" and currency "X" give "1,000 X".
        return getOrder(position).getDisplayAmount() + " " + Utils.getCurrencyName(getOrder(position).getDescription());
    }

    public String getStatus(int position) {
        // Uses the status enum's toString, which is the constant name unless the enum overrides
        // it.
        return getOrder(position).getStatus().toString();
    }

    /**
     * Loads createdAt into a Calendar in the device's default time zone and formats that day as a
     * Jalali date.
     */
    public String getDate(int position) {
        Date date = getOrder(position).getCreatedAt();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new JalaliDate(c).format();
    }

    /**
     * Returns a leading space, the word for hour and HH:mm; 9:05 gives " ساعت 09:05". Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    public String getDateTime(int position) {
        Date date = getOrder(position).getCreatedAt();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String dateString = new JalaliDate(c).format();
        dateString += " " + "ساعت ";
        // only the time of day is returned; the date is shown by getDate
        return " " + "ساعت " + String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * Holds one card row's views; the view named department shows the amount text, and the
     * priority view shows the unpaid label.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView title, status, department, priority, date, time;

        public OrderViewHolder(View itemView) {
            super(itemView);

            card = (CardView) itemView;
            title = (TextView) itemView.findViewById(R.id.ItemSupport_tvTitle);
            status = (TextView) itemView.findViewById(R.id.ItemSupport_tvStatus);
            department = (TextView) itemView.findViewById(R.id.ItemSupport_tvDepartment);
            priority = (TextView) itemView.findViewById(R.id.ItemSupport_tvPriority);
            date = (TextView) itemView.findViewById(R.id.ItemSupport_tvDate);
            time = (TextView) itemView.findViewById(R.id.ItemSupport_tvTime);
        }

        /**
         * Fills every text view from the adapter getters, then sets the unpaid label, colors the
         * status, writes debug logs and attaches the tap listener, all for the holder's current
         * adapter position.
         */
        public void bind() {
            Log.i("TAG_TAG", "onBind : " + getAdapterPosition() + " , Title : " + getTitle(getAdapterPosition()));
            title.setText(getTitle(getAdapterPosition()));
            status.setText(getStatus(getAdapterPosition()));
            department.setText(getAmountText(getAdapterPosition()));
            date.setText(getDate(getAdapterPosition()));
            time.setText(getDateTime(getAdapterPosition()));

            // Unpaid orders show the not_paid label; paid ones clear it and use INVISIBLE rather
            // than GONE, so the label's space is kept and the row layout does not shift between
            // the two cases.
            if (!getOrder(getAdapterPosition()).getPaid()) {
                priority.setText(R.string.not_paid);
                priority.setVisibility(View.VISIBLE);
            } else {
                priority.setText("");
                priority.setVisibility(View.INVISIBLE);
            }

            // Each status constant gets its own text color; the color is set on every bind, so a
            // recycled row does not keep the previous order's color for these five values.
            switch (getOrder(getAdapterPosition()).getStatus()) {
                case PENDING:
                    status.setTextColor(G.getColorCompat(R.color.BLUE_LD_BELIZEHOLE));
                    break;

                case PROCCESSING:
                    status.setTextColor(G.getColorCompat(R.color.YELLOW_DL_CARROT));
                    break;

                case SUSPENDED:
                    status.setTextColor(G.getColorCompat(R.color.VIOLET_L_AMETHYEST));
                    break;

                case DONE:
                    status.setTextColor(G.getColorCompat(R.color.GREEN_DD_GREENSEA));
                    break;

                case CANCELED:
                    status.setTextColor(G.getColorCompat(R.color.RED_D_POMEGRANATE));
                    break;
            }

            Utils.logDebug("---------------------------------------------");
            Utils.logDebug("getUser :  " + getOrder(getAdapterPosition()).getPayer());
            Utils.logDebug("getAdmin_name :  " + getOrder(getAdapterPosition()).getStatusLabel());
            Utils.logDebug("getCard_type :  " + getOrder(getAdapterPosition()).getReceiptNumber());
            Utils.logDebug("getLink :  " + getOrder(getAdapterPosition()).getTrackingCode());
            Utils.logDebug("getMarketer :  " + getOrder(getAdapterPosition()).getPayee());
            Utils.logDebug("getMarketer_id :  " + getOrder(getAdapterPosition()).getNote());
            Utils.logDebug("getCommission_data :  " + getOrder(getAdapterPosition()).getCommission());
            Utils.logDebug("getOrder_type :  " + getOrder(getAdapterPosition()).getOrderNumber());
            Utils.logDebug("getTotal_price :  " + getOrder(getAdapterPosition()).getItemCount());
            Utils.logDebug("getStatus :  " + getOrder(getAdapterPosition()).getStatus());
            Utils.logDebug("getProcess_time :  " + getOrder(getAdapterPosition()).getUpdatedAt());

            // Re-attached on every bind. Position and order are read at tap time through
            // getAdapterPosition, so the listener reports the row's current position. If no
            // listener was set, the tap is ignored.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(card.getId(), getAdapterPosition(), getOrder(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
