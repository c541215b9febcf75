package ir.eldevel.afshinfarcompany.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.model.Product;

import java.util.List;

/**
 * AdapterProduct under the name the search and barcode screens use. The nested listener
 * interfaces are inherited, so Adaptersearch.OnItemClickListener is AdapterProduct's.
 */
public class Adaptersearch extends AdapterProduct {

    public Adaptersearch(Context context, RecyclerView view, List<Product> items, int type) {
        super(context, view, items, type);
    }

}
