/*
 * Binds a list of Details to order rows in a RecyclerView, each with the product name, an optional
 * block holding packaging and two formatted prices, and two buttons. onCreateViewHolder inflates
 * item_product_order into a ViewHolder, and onBindViewHolder fills it from the Details at that
 * position and wires both buttons. Each button passes its view, the bound Details and the bound
 * position to the listener registered for it. While that listener is null, the button does
 * nothing.
 */
package ir.eldevel.afshinfarcompany.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Details;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterOrderDialog extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<Details> details = new ArrayList<>();
    private Integer product_counter = 1;
    /**
     * Both listeners stay null until the matching setOnItemClickListener overload is called, and
     * each click handler checks for null before calling its listener.
     */
    private OnItemClickListenerlike onlikeclicklistener;
    private OnItemClickListenerdislike ondislikeclicklistener;

    public interface OnItemClickListenerlike {
        void onItemClick(View view, Details obj , int pos);
    }
    /**
     * The two overloads differ only in the listener's interface type, and both interfaces have the
     * same method shape. A lambda argument is therefore ambiguous and needs a cast or an
     * explicitly typed listener.
     */
    public void setOnItemClickListener(final OnItemClickListenerlike mItemClickListener) {
        this.onlikeclicklistener = mItemClickListener;
    }
    public interface OnItemClickListenerdislike {
        void onItemClick(View view, Details obj , int pos);
    }
    public void setOnItemClickListener(final OnItemClickListenerdislike mItemClickListener) {
        this.ondislikeclicklistener = mItemClickListener;
    }
    public AdapterOrderDialog(Context context, List<Details> mylist) {
        this.ctx = context;
        this.details = mylist;
    }
    /**
     * Only swaps the list reference and notifies nothing, so the caller must call a notify method
     * before the rows redraw.
     */
    public void setItems(List<Details> items){
        this.details = items;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button dislike;
        public Button like;
        public TextView order_name;
        public TextView naghdi;
        public TextView checki;
        public TextView mypackage;
        public TextView naghdikol;
        public TextView checkikol;
        public LinearLayout joz;

        public ViewHolder(View v) {
            super(v);

            order_name = v.findViewById(R.id.order_name);
            joz = v.findViewById(R.id.joz);
            naghdi = v.findViewById(R.id.naghdi);
            mypackage = v.findViewById(R.id.mypackage);
            checki = v.findViewById(R.id.checki);
            naghdikol = v.findViewById(R.id.naghdikol);
            checkikol = v.findViewById(R.id.checkikol);
            like = v.findViewById(R.id.like);
            dislike = v.findViewById(R.id.dislike);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_order, parent, false);
        // Replaces the inflated layout params so each row spans the list's width and its height
        // wraps its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder vHolder = (ViewHolder) holder;
            final Details d = details.get(position);
            vHolder.order_name.setText(d.product_name);


            Log.e("TEST", "onBindViewHolder: "+ d.amountkol );
            // A positive amount shows joz with packaging and both prices, and zero or less hides
            // it. The else branch matters because holders are reused: without it, a row last bound
            // to a positive amount would keep showing the block.
            if(d.amount > 0)
            {
                vHolder.joz.setVisibility(View.VISIBLE);
                vHolder.mypackage.setText(d.packaging);
                // Locale.US with ,.0f rounds to a whole number and groups thousands with commas,
                // so 1234567.6 shows as 1,234,568. The currency string from SharedPref's info data
                // follows with no space.
                vHolder.naghdi.setText("نقدی : " + String.format(Locale.US,"%1$,.0f",d.naghdi) + new SharedPref(ctx).getInfoData().currency);
                vHolder.checki.setText("چکی : " + String.format(Locale.US,"%1$,.0f",d.checki) + new SharedPref(ctx).getInfoData().currency);
            }
            else{
                vHolder.joz.setVisibility(View.GONE);
            }
            // The handler captures d and position at bind time, so it reports the position the row
            // was bound at, not the holder's current adapter position.
            vHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onlikeclicklistener != null) {
                        onlikeclicklistener.onItemClick(view, d, position);
                    }
                }
            });
            vHolder.dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ondislikeclicklistener != null) {
                        ondislikeclicklistener.onItemClick(view, d, position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves in the list.
     */
    public long getItemId(int position) {
        return position;
    }
}
