/*
 * Adapts a list of last-level categories to a RecyclerView, with one item_category_name row
 * showing each lastcat_name. The owner gives the list at construction or through setItems. A tap
 * forwards only the Lastcat, with no position, to the optional listener.
 */
package ir.eldevel.afshinfarcompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.model.Lastcat;

import java.util.ArrayList;
import java.util.List;

/**
 * One last-level category name per item. A tap hands the Lastcat to the listener.
 */
public class AdapterLastcategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    /**
     * The initializer is always replaced by the constructor's list.
     */
    private List<Lastcat> items = new ArrayList<>();
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Lastcat obj);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public AdapterLastcategory(Context context, List<Lastcat> items) {
        this.ctx = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View lyt_parent;
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only one holder type is created here, so the cast always applies.
        if (holder instanceof ViewHolder) {
            final ViewHolder vItem = (ViewHolder) holder;
            final Lastcat obj = items.get(position);

            vItem.name.setText(obj.lastcat_name);

            // The handler closes over the bound Lastcat, so a tap reports the row as it was last
            // bound.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, obj);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItems(List<Lastcat> items) {
        this.items = items;
        // Redraws all rows, since the list size and content may both change.
        notifyDataSetChanged();
    }

}
