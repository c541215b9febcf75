/*
 * Adapts a list of brands to a RecyclerView, with one item_image_name row each. The owner gives
 * the list at construction or through setItems and may register a click listener. Each bind sets
 * the name, loads the image from the URL that Constant.getURLimgBrand builds, and attaches a tap
 * handler that forwards the Brand and its position.
 */
package ir.eldevel.afshinfarcompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.model.Brand;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * One brand per item: its image and name. A tap hands the Brand and its bind-time position to
 * the listener.
 */
public class AdapterBrand extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    /**
     * The initializer is always replaced by the constructor's list.
     */
    private List<Brand> items = new ArrayList<>();
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Brand obj, int pos);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public AdapterBrand(Context context, List<Brand> items) {
        this.ctx = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View lyt_parent;
        public ImageView image;
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only one holder type is created, so this check always passes for rows from
        // onCreateViewHolder.
        if (holder instanceof ViewHolder) {
            final ViewHolder vItem = (ViewHolder) holder;
            final Brand obj = items.get(position);

            vItem.name.setText(obj.name);
            Tools.showimage(ctx, vItem.image, Constant.getURLimgBrand(obj.image));

            // A new handler on each bind captures the position at that bind. setItems redraws
            // every row, so the positions are captured again.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, obj, position);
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
    public void setItems(List<Brand> items) {
        this.items = items;
        // Redraws all rows because the new list may differ in size and content.
        notifyDataSetChanged();
    }

}
