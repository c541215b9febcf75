package ir.eldevel.afshinfarcompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Cart;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Paged product grid. A null entry at the end of the list is the loading row shown by setLoading.
 * When the list is scrolled to its last row and no page is loading, the load-more listener gets
 * current_page = item count / Constant.PRODUCT_PER_REQUEST.
 */
public class AdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;

    private Context ctx;
    private List<Product> items = new ArrayList<>();
    // Callers pass 0 (AdapterProduct) or 1 (Adaptersearch); kept as given.
    private int type;
    private boolean loading;
    private DatabaseHandler db;
    private SharedPref sharedPref;
    private OnItemClickListener onItemClickListener;
    private Onimageclicklistenr onimageclicklistenr;
    private OnAwaremeClickListener onAwaremeClickListener;
    private OnLoadMoreListener onLoadMoreListener;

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
    public interface OnAwaremeClickListener {
        void onItemClick(View view, Product obj, int position);
    }
    public void setOnItemClickListener(final OnAwaremeClickListener mItemClickListener) {
        this.onAwaremeClickListener = mItemClickListener;
    }
    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and watches view's scrolling for load-more.
     */
    public AdapterProduct(Context context, RecyclerView view, List<Product> items, int type) {
        this.ctx = context;
        this.items = items;
        this.type = type;
        this.db = new DatabaseHandler(context);
        this.sharedPref = new SharedPref(context);
        lastItemViewDetector(view);
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public View lyt_parent;
        public ImageView image;
        public TextView name;
        public TextView price;
        public TextView amount;
        public Button bt_aware;

        public OriginalViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);
            amount = v.findViewById(R.id.amount);
            bt_aware = v.findViewById(R.id.bt_aware);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
            return new OriginalViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_loading, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final Product p = items.get(position);

            vItem.name.setText(p.name);
            if (p.naghdi != null) {
                String currency = sharedPref.getInfoData().currency;
                vItem.price.setText(String.format(Locale.US, "%1$,.0f", p.naghdi) + " " + (currency == null ? "" : currency));
            } else {
                vItem.price.setText("");
            }
            Tools.showimage(ctx, vItem.image, Constant.getURLimgProduct(p.image));

            // Read on every bind, so notifyDataSetChanged after a cart change shows the new amount.
            Cart cart = db.getCart(p.id);
            if (cart != null && cart.amount != null) {
                vItem.amount.setText("در سبد: " + cart.amount);
                vItem.amount.setVisibility(View.VISIBLE);
            } else {
                vItem.amount.setVisibility(View.GONE);
            }

            vItem.bt_aware.setVisibility(p.qty != null && p.qty <= 0 ? View.VISIBLE : View.GONE);

            // position is the one at bind time.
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
            vItem.bt_aware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAwaremeClickListener != null) {
                        onAwaremeClickListener.onItemClick(view, p, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The loading row spans the whole width of a grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == VIEW_PROG ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Appends a page, replacing the loading row, and ends the loading state.
     */
    public void insertData(List<Product> items) {
        removeLoadingRow();
        this.items.addAll(items);
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Ends the loading state and removes the loading row if there is one.
     */
    public void setLoaded() {
        loading = false;
        int last = items.size() - 1;
        if (removeLoadingRow()) {
            notifyItemRemoved(last);
        }
    }

    /**
     * Starts the loading state and adds the loading row at the end, once.
     */
    public void setLoading() {
        loading = true;
        if (items.isEmpty() || items.get(items.size() - 1) != null) {
            items.add(null);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void resetListData() {
        this.items.clear();
        loading = false;
        notifyDataSetChanged();
    }

    private boolean removeLoadingRow() {
        if (!items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            return true;
        }
        return false;
    }

    /**
     * Fires load-more when the last row is visible, the list is not empty, no page is loading and
     * this adapter is the one the list shows. The listener runs on the next loop, outside the
     * scroll callback, so it may add the loading row at once.
     */
    private void lastItemViewDetector(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (view.getAdapter() != AdapterProduct.this) return;
                if (!(view.getLayoutManager() instanceof LinearLayoutManager)) return;
                int lastPos = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                final int count = getItemCount();
                if (!loading && onLoadMoreListener != null && count > 0 && lastPos == count - 1) {
                    loading = true;
                    final int current_page = count / Constant.PRODUCT_PER_REQUEST;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped if the list changed meanwhile (a reset or a page arrived).
                            if (onLoadMoreListener != null && getItemCount() == count) {
                                onLoadMoreListener.onLoadMore(current_page);
                            }
                        }
                    });
                }
            }
        });
    }

}
