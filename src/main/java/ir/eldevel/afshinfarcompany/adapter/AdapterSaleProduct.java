/*
 * Binds a list of Product objects to RecyclerView rows built from item_product_sale. Each row
 * shows the product name and its naghdi price, formatted with thousands separators and followed by
 * the shop currency read from SharedPref. The image is loaded with Tools.showimage from a URL that
 * Constant builds. Row taps and image taps go to two separate optional listeners, each given the
 * product and its adapter position. The item list is shared with the caller and grows through
 * insertData.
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
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One product per item of a horizontal strip: image, name and cash price. No paging.
 */
public class AdapterSaleProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to load product images while binding.
     */
    private Context ctx;
    private List<Product> items = new ArrayList<>();
    /**
     * Created once in the constructor and read on every bind for the currency label.
     */
    private SharedPref sharedPref;
    private OnItemClickListener onItemClickListener;
    /**
     * Receives taps on the image view; either listener may stay null, and then its taps do
     * nothing.
     */
    private Onimageclicklistenr onimageclicklistenr;

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj, int position);
    }
    /**
     * The overloads differ only by listener type, so pass a typed instance, not a lambda.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }
    public interface Onimageclicklistenr {
        void onItemClick(View view, Product obj, int position);
    }
    public void setOnItemClickListener(final Onimageclicklistenr mItemClickListener) {
        this.onimageclicklistenr = mItemClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy. The RecyclerView is not needed here.
     */
    public AdapterSaleProduct(Context context, RecyclerView view, List<Product> items) {
        this.ctx = context;
        this.items = items;
        this.sharedPref = new SharedPref(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View lyt_parent;
        public ImageView image;
        public TextView name;
        public TextView price;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_sale, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Always true, since onCreateViewHolder creates only this ViewHolder type; the check just
        // guards the cast.
        if (holder instanceof ViewHolder) {
            final ViewHolder vItem = (ViewHolder) holder;
            final Product p = items.get(position);

            vItem.name.setText(p.name);
            // Price example: naghdi 1234567.4 with currency X formats as "1,234,567 X". Locale.US
            // fixes comma grouping whatever the device locale, and .0f rounds away the fraction. A
            // null currency leaves a trailing space.
            if (p.naghdi != null) {
                String currency = sharedPref.getInfoData().currency;
                vItem.price.setText(String.format(Locale.US, "%1$,.0f", p.naghdi) + " " + (currency == null ? "" : currency));
            } else {
                // Cleared here because a recycled holder would otherwise keep the previous
                // product's price.
                vItem.price.setText("");
            }
            Tools.showimage(ctx, vItem.image, Constant.getURLimgProduct(p.image));

            // Listeners are set again on every bind, so a recycled row reports its current
            // product, captured in p.
            vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, p, position);
                    }
                }
            });
            vItem.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onimageclicklistenr != null) {
                        onimageclicklistenr.onItemClick(view, p, position);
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
     * Appends the items and redraws the strip.
     */
    public void insertData(List<Product> items) {
        // Appends to the same list the caller passed to the constructor, so that list must be
        // modifiable, and the caller sees the new items too.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
