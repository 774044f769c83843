/*
 * Shows title/value pairs in list rows and keeps only entries whose subtitle carries a value. The
 * constructor filters the caller's list once into a private copy. getCount, getItem and getView
 * all index that filtered copy, so positions refer to it and not to the input list. getView reuses
 * rows through a holder kept in the view's tag and renders each row as "title: value", turning the
 * literal subtitle "true" into a localized word.
 */
package ir.drarovex.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.ConfirmItemBean;

import java.util.ArrayList;

public class ConfirmItemAdapter extends BaseAdapter {

    private ArrayList<ConfirmItemBean> items = new ArrayList<>();
    private Activity activity;
    private ConfirmViewHolder holder;

    public ConfirmItemAdapter(Activity activity, ArrayList<ConfirmItemBean> items) {
        this.activity = activity;

        // Drops null items, null or empty subtitles, and the literal strings "null" and "false";
        // for subtitles "abc", "", "false", "true" only "abc" and "true" are kept, in their
        // original order.
        for (ConfirmItemBean item : items) {
            if (item != null && item.getSubtitle() != null && item.getSubtitle().length() > 0 && !item.getSubtitle().equals("null") && !item.getSubtitle().equals("false")) {
                this.items.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * When v is null a fresh row is inflated and its holder is stored as the tag; a recycled row
     * gives its holder back through getTag, so findViewById runs only once per row view.
     */
    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_confirm, viewGroup, false);

            holder = new ConfirmViewHolder();
            holder.title = (TextView) v.findViewById(R.id.title);

            v.setTag(holder);
        } else {
            holder = (ConfirmViewHolder) v.getTag();
        }

        ConfirmItemBean item = items.get(i);
        String subTitle = item.getSubtitle();

        if (subTitle.equals("true")) {
            subTitle = "بله"; // Yes
        } else if (subTitle.equals("false")) {
            subTitle = "خیر"; // No
        }

        // For title "Insurance" and subtitle "true" this shows "Insurance: " followed by the
        // localized yes-word; other subtitles appear unchanged after the colon.
        holder.title.setText(item.getTitle() + ": " + subTitle);

        return v;
    }

    private static class ConfirmViewHolder {
        private TextView title;
    }
}
