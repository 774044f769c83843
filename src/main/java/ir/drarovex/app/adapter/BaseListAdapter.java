package ir.drarovex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.Collections;
import java.util.List;

/**
 * Rows come from an untyped list, and subclasses cast each element when reading it. A list of the
 * wrong element type therefore fails only when a row is bound.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected LayoutInflater inflater;
    protected List<?> items;
    protected Context context;
    protected OnItemClickListener clickListener;

    public BaseListAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Starts empty so getItemCount never sees null.
        items = Collections.emptyList();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Set the listener notified when an item is clicked
     *
     * @param clickListener listener to set
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set the item list shown by the adapter; null is treated as an empty list
     *
     * @param items item list to show
     */
    public void setItems(List<?> items) {
        // Nothing here notifies the view, so the caller must do that after swapping lists.
        this.items = items == null ? Collections.emptyList() : items;
    }

    /**
     * Listener for item click in the recycler view
     */
    public interface OnItemClickListener {
        void onItemClick(int viewClicked, int position, Object item);
    }
}
