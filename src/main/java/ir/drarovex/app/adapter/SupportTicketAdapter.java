/*
 * Renders support tickets in a RecyclerView list: onCreateViewHolder inflates item_support into a
 * TicketViewHolder that caches six TextViews, and onBindViewHolder hands the holder to bindTicket,
 * which calls bind. bind takes its adapter position and asks the adapter's per-position getters
 * for the title, status, department, priority, Jalali date and time text. Each getter reads the
 * TicketBean from the inherited items list. bind then colors the status text and sets the priority
 * background by enum value. Last, it installs a card click handler that forwards the card id,
 * position and ticket to the inherited clickListener when one is set.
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
import ir.drarovex.app.Tools.Model.TicketBean;
import ir.drarovex.app.Tools.parser.JalaliDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SupportTicketAdapter extends BaseListAdapter {

    public SupportTicketAdapter(Context context) {
        super(context);
    }

    public TicketViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the root of
        // item_support must be a CardView, since the holder casts it.
        return new TicketViewHolder(inflater.inflate(R.layout.item_support, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The cast holds because onCreateViewHolder here only creates TicketViewHolder instances.
        bindTicket((TicketViewHolder) viewholder, position);
    }


    public void bindTicket(TicketViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public TicketBean getTicket(int pos) {
        // Every getter below goes through this cast, so the inherited items list must hold
        // TicketBean objects at the requested positions.
        return (TicketBean) items.get(pos);
    }

    public String getTitle(int pos) {
        // The title row shows the customer's name rather than a ticket subject.
        return getTicket(pos).getCustomerName();
    }

    public String getDepartment(int pos) {
        return getTicket(pos).getCategory().toString();
    }

    public String getStatus(int pos) {
        return getTicket(pos).getStatus().toString();
    }

    public String getDate(int pos) {
        // Calendar.getInstance uses the device's default time zone, so the Jalali date reflects
        // local time; createdAt must be non-null for setTime.
        Date date = getTicket(pos).getCreatedAt();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return new JalaliDate(calendar).format();
    }

    public String getTime(int pos) {
        Date date = getTicket(pos).getCreatedAt();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        JalaliDate jalaliDate = new JalaliDate(calendar);
        String date_str = jalaliDate.format();
        String time_str = date_str + " " + "ساعت ";
        // The returned text is a leading space, the hour label, then 24-hour HH:mm; Locale.US
        // keeps the digits ASCII, so 9:05 pm gives " <label> 21:05".
        time_str = " " + "ساعت " + String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        return time_str;
    }

    public String getPriority(int pos) {
        return getTicket(pos).getPriority().toString();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView titleView;
        TextView statusView;
        TextView departmentView;
        TextView priorityView;
        TextView dateView;
        TextView timeView;

        public TicketViewHolder(View itemView) {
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
            // Each getter is passed the holder's current adapter position rather than the position
            // argument given to bindTicket.
            titleView.setText(getTitle(getAdapterPosition()));
            statusView.setText(getStatus(getAdapterPosition()));
            departmentView.setText(getDepartment(getAdapterPosition()));
            priorityView.setText(getPriority(getAdapterPosition()));
            dateView.setText(getDate(getAdapterPosition()));
            timeView.setText(getTime(getAdapterPosition()));

            // A status outside these four cases keeps whatever text color the view already had.
            switch (getTicket(getAdapterPosition()).getStatus()){

                case PENDING:
                    statusView.setTextColor(G.getColorCompat(R.color.YELLOW_DL_CARROT));
                    break;
                case ANSWERED:
                    statusView.setTextColor(G.getColorCompat(R.color.GREEN_DD_GREENSEA));
                    break;
                case RESOLVED:
                    statusView.setTextColor(G.getColorCompat(R.color.RED_D_POMEGRANATE));
                    break;
                case NOANSWER:
                    statusView.setTextColor(G.getColorCompat(R.color.VIOLET_L_AMETHYEST));
                    break;
            }


            switch (getTicket(getAdapterPosition()).getPriority()) {
                // LOW, MEDIUM and HIGH share the gray translucent circle; only URGENT gets the
                // yellow one.
                case LOW:
                    priorityView.setBackground(G.getDrawableCompat(R.drawable.btn_circle_gray_alpha));
                    break;
                case MEDIUM:
                    priorityView.setBackground(G.getDrawableCompat(R.drawable.btn_circle_gray_alpha));
                    break;
                case HIGH:
                    priorityView.setBackground(G.getDrawableCompat(R.drawable.btn_circle_gray_alpha));
                    break;
                case URGENT:
                    priorityView.setBackground(G.getDrawableCompat(R.drawable.btn_circle_yellow));
                    break;
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and ticket are read when the click happens, not at bind time, so
                    // they follow moves made after binding.
                    if (clickListener != null)
                        clickListener.onItemClick(cardView.getId(), getAdapterPosition(), getTicket(getAdapterPosition()));
                }
            });
        }


    }
}
