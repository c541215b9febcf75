/*
 * Shows each Social as an item_image_name row with its name and an image passed straight to
 * Tools.showimage. Row taps go to one optional listener together with the tapped Social. The
 * adapter reads the list it was given, or the one last passed to setItems, on every count and
 * bind.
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
import ir.eldevel.afshinfarcompany.model.Social;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * One social link per item: its image and name. A tap hands the Social to the listener;
 * the image is loaded from obj.image as given (Constant has no helper for social images).
 */
public class Adapter_Social extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Needed only for Tools.showimage during binding.
     */
    private Context ctx;
    private List<Social> items = new ArrayList<>();
    /**
     * May stay null; taps then do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Social obj);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public Adapter_Social(Context context, List<Social> items) {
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
        // Always true, as onCreateViewHolder creates only this ViewHolder type; the check guards
        // the cast.
        if (holder instanceof ViewHolder) {
            final ViewHolder vItem = (ViewHolder) holder;
            final Social obj = items.get(position);

            vItem.name.setText(obj.name);
            Tools.showimage(ctx, vItem.image, obj.image);

            // Set again on each bind, so the click reports the Social captured in obj for this
            // position, not the earlier item of a recycled row.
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
    public void setItems(List<Social> items) {
        // Swaps the reference rather than copying it, so the caller's list stays shared with the
        // adapter; notifyDataSetChanged then rebinds every visible row.
        this.items = items;
        notifyDataSetChanged();
    }

}
