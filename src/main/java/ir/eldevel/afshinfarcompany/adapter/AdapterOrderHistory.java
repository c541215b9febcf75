/*
 * Binds a list of Orderhistory entries to order history rows in a RecyclerView. onCreateViewHolder
 * inflates item_order. onBindViewHolder fills the order code, the type and pay text, a status
 * button coloured by the color key, a price picked by the pay value, and the delivery and creation
 * dates, then wires the detail, repeat and uploadcheck buttons. Each button passes its view and
 * the bound order to one of three listeners, set through setOnItemClickListener overloads chosen
 * by interface type, and does nothing while that listener is null.
 */
package ir.eldevel.afshinfarcompany.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Orderhistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterOrderHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Orderhistory> items = new ArrayList<>();
    private Context ctx;
    private SharedPref sharedPref;
    /**
     * The three listener fields start null, and each overload of setOnItemClickListener fills
     * exactly one of them. All three interfaces share one method shape, so a lambda passed to a
     * setter needs a cast.
     */
    private AdapterOrderHistory.OnItemClickListener onItemClickListener;
    private OnCheckClickListener onCheckClickListener;
    private OnRepeatClickListener onRepeatClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, Orderhistory obj);
    }
    public void setOnItemClickListener(final AdapterOrderHistory.OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }
    public interface OnCheckClickListener {
        void onItemClick(View view, Orderhistory obj);
    }
    public void setOnItemClickListener(final OnCheckClickListener mItemClickListener) {
        this.onCheckClickListener = mItemClickListener;
    }
    public interface OnRepeatClickListener {
        void onItemClick(View view, Orderhistory obj);
    }
    public void setOnItemClickListener(final OnRepeatClickListener mItemClickListener) {
        this.onRepeatClickListener = mItemClickListener;
    }

    /**
     * Keeps the given list reference, so getItem returns this same list object until setItems
     * replaces it.
     */
    public AdapterOrderHistory(Context context, List<Orderhistory> items) {
        this.ctx = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button detail;
        public Button ordertype;
        public Button code;
        public Button statusbar;
        public Button uploadcheck;
        public MaterialRippleLayout lyt_parent;
        public Button repeat;
        public TextView date;
        public TextView price;
        public TextView recivedate;

        public ViewHolder(View v) {
            super(v);

            code = v.findViewById(R.id.ordercode);
            repeat = v.findViewById(R.id.repeat);
            detail= v.findViewById(R.id.detail);
            statusbar = v.findViewById(R.id.statusbar);
            uploadcheck= v.findViewById(R.id.uploadcheck);
            date= v.findViewById(R.id.orderdate);
            recivedate = v.findViewById(R.id.recivedate);
            ordertype = v.findViewById(R.id.ordertype);
            price= v.findViewById(R.id.price);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder vHolder = (ViewHolder) holder;
            // position must be within items and the order non-null, since its code, type, pay,
            // color, status, tahvil and created_at fields are all read below.
            final Orderhistory order = items.get(position);

            vHolder.code.setText(order.code);
            // type and pay are joined by a fixed separator word with a space on each side.
            vHolder.ordertype.setText(order.type + " و " + order.pay);

            // color must be non-null. These four keys set their own background; any other key
            // keeps colorPrimary, the colour the button shows before any bind.
            vHolder.statusbar.setBackgroundColor(ctx.getResources().getColor(R.color.colorPrimary));
            // The keys are tested in separate ifs, but each compares against a different literal,
            // so at most one of them can match.
            if(order.color.equals("ok")){
                vHolder.statusbar.setBackgroundColor(Color.parseColor("#0a6b1f"));
            }
            if(order.color.equals("load")){
                vHolder.statusbar.setBackgroundColor(Color.parseColor("#6464B6"));
            }
            if(order.color.equals("cancel")){
                vHolder.statusbar.setBackgroundColor(Color.parseColor("#ff0000"));
            }
            if(order.color.equals("ready")){
                vHolder.statusbar.setBackgroundColor(Color.parseColor("#04a00c"));
            }

            // pay must be non-null and match exactly. The matching total must parse as a double,
            // or parseDouble throws NumberFormatException. For example, "2500000" shows as
            // "2,500,000" followed by the unit. If pay matches neither string, price keeps its
            // current text and uploadcheck is hidden.
            if( order.pay.equals("تسویه نقدی") )
            {
                vHolder.price.setText(String.format(Locale.US, "%1$,.0f", Double.parseDouble(order.total_fees_naghdi))+ " تومان");
                vHolder.uploadcheck.setVisibility(View.GONE);
            }
            // uploadcheck is made visible and wired only for this pay value. Any other pay hides
            // it, so a recycled row does not keep showing it.
            if ( order.pay.equals("تسویه چکی") )
            {
                // Reads total_fees_checki instead of total_fees_naghdi, with the same formatting
                // and the same parse rule.
                vHolder.price.setText(String.format(Locale.US, "%1$,.0f", Double.parseDouble(order.total_fees_checki))+ " تومان");
                vHolder.uploadcheck.setVisibility(View.VISIBLE);
                // Each bind replaces the previous click handler, so a reused holder reports the
                // order it was last bound to.
                vHolder.uploadcheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onCheckClickListener != null) {
                            onCheckClickListener.onItemClick(view, order);
                        }
                    }
                });
            } else {
                vHolder.uploadcheck.setVisibility(View.GONE);
            }
            // The status text goes on the same button whose background the color key chose.
            vHolder.statusbar.setText(order.status);
            // tahvil must be non-null. An empty tahvil clears recivedate.
            if(!order.tahvil.equals("")) {
                vHolder.recivedate.setText("تاریخ تحویل : " + order.tahvil);
            } else {
                vHolder.recivedate.setText("");
            }
            vHolder.date.setText("تاریخ : " +  order.created_at);


            // Detail and repeat are wired on every row whatever the pay or status, and each passes
            // the order captured at bind time.
            vHolder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, order);
                    }
                }
            });
            vHolder.repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRepeatClickListener != null) {
                        onRepeatClickListener.onItemClick(view, order);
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
     * Returns the list the adapter currently reads, not a copy, so changes made through it show
     * only after a notify call.
     */
    public List<Orderhistory> getItem() {
        return items;
    }

    /**
     * Calls notifyDataSetChanged after the swap, so every visible row rebinds from the new list
     * without a separate call from the caller.
     */
    public void setItems(List<Orderhistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Ids equal positions, so an order's id follows its place in the list rather than the order
     * itself.
     */
    public long getItemId(int position) {
        return position;
    }

}
