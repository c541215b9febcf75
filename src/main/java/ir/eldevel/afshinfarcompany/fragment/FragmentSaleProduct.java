/*
 * Shows a horizontal strip of sale products fetched from the server and lets the user pick a
 * quantity to keep in the local cart database. onCreateView builds the list hidden with an empty
 * adapter, then requestListProduct fills it and reports success or failure to the MainActivity
 * singleton. The two dialog methods share the fields number_of_item and the price totals: one
 * starts a fresh count at 0, the other resumes from a saved Cart entry's amount. Both step the
 * count between min, qty and target, and both save through db.saveCart before refreshing the
 * navigation counter. Clicking a list card or its image opens ActivityProductDetails for that
 * product.
 */
package ir.eldevel.afshinfarcompany.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.activity.ActivityProductDetails;
import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.adapter.AdapterSaleProduct;
import ir.eldevel.afshinfarcompany.connection.RestAdapter;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackProduct;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Cart;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.utils.NetworkCheck;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network result, failure and cart change is reported through MainActivity.getInstance(), so
 * that instance has to exist whenever those paths run.
 */
public class FragmentSaleProduct extends Fragment {

    private SharedPref sharedPref;
    private Info info;
    private View root_view;
    private RecyclerView recyclerView;
    private AdapterSaleProduct adapter;
    private TextView counter;
    private DatabaseHandler db;
    /**
     * Set by refreshCartButton to whether the database holds a cart row for the product that was
     * just saved.
     */
    private boolean flag_cart;
    /**
     * Kept so onDestroy can cancel the pending list request if the fragment goes away first.
     */
    private Call<CallbackProduct> callbackCall;


    /**
     * Pack-level counterpart of number_of_item, reset to the product's minkol when the edit dialog
     * removes an entry.
     */
    private int number_of_itemkol;
    /**
     * Unit count of the open dialog. It is a field rather than a local so the decrease, increase
     * and save listeners all read and change the same value. Each dialog sets it when it opens (0
     * for a new item, cart.amount for an edit), so a count from an earlier dialog does not carry
     * into the steps of the next one.
     */
    private int number_of_item;


    /**
     * _naghdi and _cheki hold a unit price times number_of_item for the open dialog. The *_string
     * fields hold those totals formatted with Locale.US grouping and no decimals, so 1234567.6
     * becomes "1,234,568".
     */
    private Double _naghdikol;
    private Double _naghdi ;
    private Double _chekikol;
    private Double _cheki ;
    private String _naghdikol_string ;
    private String _naghdi_string;
    private String _chekikol_string;
    private String _cheki_string;


    /**
     * Starts every counter and total at zero and every display string empty, so the dialogs can
     * format values before any step.
     */
    public FragmentSaleProduct() {
        flag_cart = false;
        number_of_itemkol=0;
        number_of_item=0;
        _naghdikol=0.00;
        _naghdi=0.00;
        _chekikol=0.00;
        _cheki=0.00;
        _naghdikol_string="";
        _naghdi_string="";
        _chekikol_string="";
        _cheki_string="";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout_* attributes are not resolved against
        // container.
        root_view = inflater.inflate(R.layout.fragment_product, null);
        // initComponent must run before requestListProduct, because the response handler uses the
        // recyclerView and adapter it creates.
        initComponent();
        requestListProduct();
        return root_view;
    }



    private void initComponent() {
        db = new DatabaseHandler(getActivity());
        sharedPref = new SharedPref(getActivity());
        info = sharedPref.getInfoData();
        recyclerView = root_view.findViewById(R.id.recyclerView);
        // Overrides smoothScrollToPosition so any programmatic smooth scroll on this list uses the
        // slower scroller below instead of the default one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(FragmentSaleProduct.this.getActivity()) {
                    private static final float SPEED = 2000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel; densityDpi is pixels per inch, so this
                        // is 2000 ms per inch on any screen. At 480 dpi it is 2000/480 ≈ 4.17 ms
                        // per pixel, so scrolling 960 px takes about 4 seconds.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        recyclerView.setItemViewCacheSize(10);
        // Together with the 10-item view cache, this keeps recently shown cards ready while the
        // horizontal strip is scrolled back and forth.
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // Starts with an empty list; requestListProduct later adds the server products with
        // insertData.
        adapter = new AdapterSaleProduct(getActivity(), recyclerView, new ArrayList<Product>());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Hidden until the first successful response, so an empty strip never shows; it stays
        // hidden if the request fails or returns a non-success status.
        recyclerView.setVisibility(View.GONE);
        // on item list clicked
        adapter.setOnItemClickListener(new AdapterSaleProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                // Only products with a non-null, non-empty name open the details screen. Any other
                // card shows the please_wait_text toast and opens nothing.
                if((null != obj.name) && !obj.name.equals("")) {
                    db.getCart(obj.id);
                    ActivityProductDetails.navigate(getActivity(), obj.id, false,obj.maincat_id,obj.subcat_id,obj.lastcat_id);
                }else{
                    Toast.makeText(getContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // on item image clicked
        adapter.setOnItemClickListener(new AdapterSaleProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                // Image clicks skip the name check and open the details screen for any product.
                ActivityProductDetails.navigate(getActivity(), obj.id, false,obj.maincat_id,obj.subcat_id,obj.lastcat_id);
            }
        });
    }
    /**
     * Add-to-cart dialog for a product: the count starts at 0, the arrows step it within min, qty
     * and target, and saving stores a new Cart built from the product.
     */
    private void dialogProductAction(final Product model, final int pos){
        _naghdi=model.naghdi;
        _cheki=model.cheki;
        // A one-element array so the anonymous save listener can assign it, since captured locals
        // must be effectively final.
        final String[] packing = {""};

        // Before any step, _naghdi is the plain unit price, so the dialog opens showing the price
        // of one unit.
        _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
        _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes and widens them to full width. They are applied
        // only after dialog.show() at the end of the method.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.title)).setText(model.name);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView quantity = dialog.findViewById(R.id.quantity);
        ImageView image = dialog.findViewById(R.id.image);
        Tools.showimage(getContext(),image, Constant.getURLimgProduct(model.image));

        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView unit = dialog.findViewById(R.id.unit);
        final RelativeLayout joz = dialog.findViewById(R.id.joz);

        // Stepping in this dialog always starts from 0, and the quantity view shows that 0.
        number_of_item=0;
        quantity.setText(String.valueOf(number_of_item));
        // With qty of 0 or less, the price block (joz) is hidden, although the arrows stay active.
        if(model.qty>0){
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
            unit.setText("هر " + model.unit);
        }else{
            joz.setVisibility(View.GONE);
        }


        ImageView decrease = dialog.findViewById(R.id.img_decrease);
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count cannot be stepped one by one below min. Above min it drops by one, and
                // at exactly min it jumps to 0, which clears the item. With min=5 the sequence
                // from 7 is 7, 6, 5, 0. At 0 with min=5 neither branch runs, so the tap does
                // nothing.
                if(number_of_item>model.min){
                    number_of_item--;
                    quantity.setText(String.valueOf(number_of_item));
                    // Totals are recomputed from the unit price on each step, not adjusted by one
                    // unit. For example, a naghdi of 12500 and a count of 4 gives "50,000".
                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);
                    _cheki=model.cheki * number_of_item;
                    _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                    // With inkol > 0 the count is split into whole packs and leftover units. With
                    // inkol=12 and a count of 27, karton=2 and joz=3, so txtkarton shows 2 packs and
                    // txtunit shows "و 3" units. With inkol of 0 or less, the plain count is shown
                    // instead.
                    if(Integer.valueOf(model.inkol)>0) {
                        final int karton = number_of_item / Integer.valueOf(model.inkol);
                        final int joz = number_of_item % Integer.valueOf(model.inkol);
                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل "+karton + " " + model.unitkol);
                        }else{
                            txtkarton.setText(" ");
                        }
                        if (joz > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + joz + " " + model.unit);
                            } else {
                                txtunit.setText("تعداد کل " + joz + " " + model.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    }else{
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }
                }else if(number_of_item==model.min) {
                    // Dropping to 0 also resets the displays: 0 divided by inkol and 0 modulo
                    // inkol are both 0, so txtkarton becomes " " and txtunit "". With inkol of 0
                    // or less, the plain branch shows a total of 0 units.
                    number_of_item=0;
                    quantity.setText(String.valueOf(number_of_item));
                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);
                    _cheki=model.cheki * number_of_item;
                    _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                    if(Integer.valueOf(model.inkol)>0) {
                        final int karton = number_of_item / Integer.valueOf(model.inkol);
                        final int joz = number_of_item % Integer.valueOf(model.inkol);
                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل "+karton + " " + model.unitkol);
                        }else{
                            txtkarton.setText(" ");
                        }
                        if (joz > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + joz + " " + model.unit);
                            } else {
                                txtunit.setText("تعداد کل " + joz + " " + model.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    }else{
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }
                }
            }
        });
        ImageView increase = dialog.findViewById(R.id.img_increase);
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increases only while the count it would reach is within both qty and target.
                // Otherwise it shows a toast with both limits.
                int next = number_of_item < model.min ? model.min : number_of_item + 1;
                // Worked case: min=6, qty=20, target=8. From 0, next is 6 and the count jumps
                // straight to 6; then it goes to 7 and 8. At 8, next is 9, which exceeds target,
                // so the toast shows. If qty were 5, even the first jump to 6 would be refused.
                if (next <= model.qty && next <= model.target) {
                    // The first accepted tap lifts the count to min in one step, so a count
                    // between 1 and min-1 is never reached by increasing.
                    if(number_of_item<model.min){
                        number_of_item=model.min;
                        quantity.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki=model.cheki * number_of_item;
                        _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                        if(Integer.valueOf(model.inkol)>0) {
                            final int karton = number_of_item / Integer.valueOf(model.inkol);
                            final int joz = number_of_item % Integer.valueOf(model.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل "+karton + " " + model.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + joz + " " + model.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                    }else{
                        number_of_item++;
                        quantity.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki=model.cheki * number_of_item;
                        _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                        if(Integer.valueOf(model.inkol)>0) {
                            final int karton = number_of_item / Integer.valueOf(model.inkol);
                            final int joz = number_of_item % Integer.valueOf(model.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل "+karton + " " + model.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + joz + " " + model.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                    }

                }else{
                    // The toast text is built from info.mizankharidtxt split at "*": the piece
                    // before the first *, then target, then the second piece, then the stock qty.
                    // The text needs at least one * for items[1] to exist.
                    String[] items =info.mizankharidtxt.split("\\*");
                    Toast.makeText(getContext(),items[0]+" " +String.valueOf(model.target)+items[1]+" و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button bt_cart = dialog.findViewById(R.id.bt_save);
        bt_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses to save while the shown count text is "0", which also covers a count
                // dropped to 0 by the decrease arrow.
                if(quantity.getText().toString().equals("0")){
                    Toast.makeText(getContext(),"مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید",Toast.LENGTH_SHORT).show();
                }else {
                    // The packing label is the pack text followed by the unit text, exactly as
                    // displayed. A count of 27 with inkol 12 stores the pack phrase for 2 and the
                    // unit phrase for 3.
                    packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();

                    // The Cart gets the product's unit prices and limits, not the computed totals,
                    // plus number_of_item as the amount. The current time in milliseconds, as a
                    // string, fills the slot after unitkol.
                    Cart newData = new Cart(model.id, model.name, model.image,packing[0],number_of_item,model.naghdi,model.naghdikol,model.cheki,model.chekikol,model.unit,model.unitkol,String.valueOf(System.currentTimeMillis()),model.qty,model.qtykol,model.target,model.targetkol,model.min,model.minkol,model.inkol);
                    try {
                        // Any exception from saving or refreshing is logged with Log.wtf and
                        // swallowed. The dialog is dismissed either way, so a failed save closes
                        // silently.
                        db.saveCart(newData);
                        adapter.notifyDataSetChanged();
                        // Reads the row back so flag_cart reflects whether the save left a cart
                        // entry for this product.
                        refreshCartButton(model.id);
                        updateNavCounter();
                    } catch (Exception e) {
                        Log.wtf("My ERROR : ", e.getMessage());
                    }
                    dialog.dismiss();
                }
            }
        });

        Button bt_remove = dialog.findViewById(R.id.bt_remove);
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the add dialog, the remove button only closes the dialog; nothing is written.
                dialog.dismiss();
            }
        });
        dialog.show();
        // Applies the full-width, content-height attributes once the window exists on screen.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Edit dialog for an existing Cart entry. It starts from cart.amount and steps the count like
     * the add dialog. It then either saves the current count or deletes the entry.
     */
    private void dialogownproduct(final Product model, final int pos, final Cart cart){

        // The opening totals use the prices stored in the cart entry. Steps later recompute them
        // from model.naghdi and model.cheki, so if the two differ, the shown total changes basis
        // on the first tap.
        _naghdi=cart.naghdi*cart.amount;
        _cheki=cart.checki*cart.amount;

        _naghdikol_string=String.format(Locale.US,"%1$,.0f",_naghdikol);
        _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
        _chekikol_string=String.format(Locale.US,"%1$,.0f",_chekikol);
        _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
        final Dialog dialog = new Dialog(getContext());
        final String[] packing = {""};
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.title)).setText(model.name);
        final TextView quantity = dialog.findViewById(R.id.quantity);
        final ImageView image = dialog.findViewById(R.id.image);
        Tools.showimage(getContext(),image, Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView unit = dialog.findViewById(R.id.unit);
        // The per-unit label is cleared here; the price line shows the total for the whole saved
        // amount.
        unit.setText("");
        final RelativeLayout joz = dialog.findViewById(R.id.joz);


        // The count resumes from the saved amount rather than 0. The pack split below is drawn
        // from it before any tap, using the inkol stored in the cart.
        number_of_item = cart.amount;


            // Same split as in the add dialog: an amount of 30 with inkol 12 gives karton 2 and
            // joz_ 6. The name joz_ keeps it apart from the joz layout declared above.
            if (Integer.valueOf(cart.inkol) > 0) {
                final int karton = number_of_item / Integer.valueOf(cart.inkol);
                final int joz_ = number_of_item % Integer.valueOf(cart.inkol);
                if (karton > 0) {
                    txtkarton.setText(" تعداد کل " + karton + " " + cart.unitkol);
                } else {
                    txtkarton.setText(" ");
                }
                if (joz_ > 0) {
                    if (karton > 0) {
                        txtunit.setText(" و " + joz_ + " " + cart.unit);
                    } else {
                        txtunit.setText("تعداد کل " + joz_ + " " + cart.unit);
                    }
                } else {
                    txtunit.setText("");
                }
            } else { txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit); }

        // Counts stock in units: loose qty plus inkol units per pack times qtykol, computed as a
        // long. For example, qty 3, inkol 12 and qtykol 2 give 27, which is greater than 0, so the
        // total price shows. The price block is hidden only when this sum is 0 or less.
        if(cart.qty+Long.valueOf(cart.inkol)*cart.qtykol>0){
            naghdi.setText(" " + _naghdi_string + " " + info.currency);

        }else{
            joz.setVisibility(View.GONE);
        }
        quantity.setText(String.valueOf(cart.amount));
        final Button bt_cart = dialog.findViewById(R.id.bt_save);
        // Both buttons are relabelled so the same layout serves as an editor: save writes the new
        // count, remove deletes the entry.
        bt_cart.setText("ویرایش سبد ");
        final Button bt_remove = dialog.findViewById(R.id.bt_remove);
        bt_remove.setText("حذف محصول ");

        ImageView decrease = dialog.findViewById(R.id.img_decrease);
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrease checks the cart's stored min, while increase below checks the product's
                // current min, qty and target.
                if(number_of_item>cart.min){
                    number_of_item--;
                    quantity.setText(String.valueOf(number_of_item));
                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);

                    _cheki=model.cheki * number_of_item;
                    _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                    if(Integer.valueOf(cart.inkol)>0) {
                        final int karton = number_of_item / Integer.valueOf(cart.inkol);
                        final int joz_ = number_of_item % Integer.valueOf(cart.inkol);
                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                        }else{
                            txtkarton.setText(" ");
                        }
                        if (joz_ > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + joz_ + " " + cart.unit);
                            } else {
                                txtunit.setText("تعداد کل " + joz_ + " " + cart.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    }else{
                        txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                    }
                }else if(number_of_item==cart.min) {
                    // As in the add dialog, stepping down from min drops straight to 0. Saving is
                    // then refused, so the remove button is the way to take the item out.
                    number_of_item=0;
                    quantity.setText(String.valueOf(number_of_item));
                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);

                    _cheki=model.cheki * number_of_item;
                    _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                    if(Integer.valueOf(cart.inkol)>0) {
                        final int karton = number_of_item / Integer.valueOf(cart.inkol);
                        final int joz_ = number_of_item % Integer.valueOf(cart.inkol);
                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                        }else{
                            txtkarton.setText(" ");
                        }
                        if (joz_ > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + joz_ + " " + cart.unit);
                            } else {
                                txtunit.setText("تعداد کل " + joz_ + " " + cart.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    }else{
                        txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                    }
                }
            }
        });

        ImageView increase = dialog.findViewById(R.id.img_increase);
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same stepping rule as the add dialog. It is checked against model.qty and
                // model.target, the product's current values, not those saved in the cart.
                int next = number_of_item < model.min ? model.min : number_of_item + 1;
                if (next <= model.qty && next <= model.target) {
                    if(number_of_item<model.min){
                        number_of_item=model.min;
                        quantity.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);

                        _cheki=model.cheki * number_of_item;
                        _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                        if(Integer.valueOf(cart.inkol)>0) {
                            final int karton = number_of_item / Integer.valueOf(cart.inkol);
                            final int joz_ = number_of_item % Integer.valueOf(cart.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (joz_ > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + joz_ + " " + cart.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + joz_ + " " + cart.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                        }
                    }else{

                        number_of_item++;
                        quantity.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string=String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);

                        _cheki=model.cheki * number_of_item;
                        _cheki_string=String.format(Locale.US,"%1$,.0f",_cheki);
                        if(Integer.valueOf(cart.inkol)>0) {
                            final int karton = number_of_item / Integer.valueOf(cart.inkol);
                            final int joz_ = number_of_item % Integer.valueOf(cart.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (joz_ > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + joz_ + " " + cart.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + joz_ + " " + cart.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                        }
                    }
                }else{
                    String[] items =info.mizankharidtxt.split("\\*");
                    Toast.makeText(getContext(),items[0]+" " +String.valueOf(model.target)+items[1]+" و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Overwrites the entry with the current count and the product's current data. A count of
        // 0 is refused, as in the add dialog.
        bt_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number_of_item == 0) {
                    Toast.makeText(getContext(), "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();
                // Builds the Cart from the product's current fields, so stored prices and limits
                // are refreshed along with the amount.
                Cart newData = new Cart(model.id, model.name, model.image,packing[0],number_of_item,model.naghdi,model.naghdikol,model.cheki,model.chekikol,model.unit,model.unitkol,String.valueOf(System.currentTimeMillis()),model.qty,model.qtykol,model.target,model.targetkol,model.min,model.minkol,model.inkol);
                try {
                    db.saveCart(newData);
                    adapter.notifyDataSetChanged();
                    refreshCartButton(model.id);
                    updateNavCounter();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialog.dismiss();

            }
        });


        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the product's active cart entry, refreshes the list and the navigation
                // counter, and closes the dialog.
                db.deleteActiveCart(model.id);
                adapter.notifyDataSetChanged();
                updateNavCounter();
                // Resets the shared counters to the product minimums. The next dialog sets
                // number_of_item again when it opens.
                number_of_item=model.min;
                number_of_itemkol=model.minkol;

                dialog.dismiss();

            }
        });


        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void updateNavCounter() {
        // Delegates to the MainActivity singleton to redraw the navigation counter after a cart
        // change.
        MainActivity.getInstance().updatenav();
    }
    private void refreshCartButton(Long id) {
        // A non-null row from getCart means the product is in the cart after the last save.
        if (db.getCart(id) != null) {
            flag_cart=true;
        } else {
            flag_cart=false;
        }
    }



    private void requestListProduct() {
        // Kept in callbackCall for onDestroy. Retrofit's enqueue runs the request off the main
        // thread and, on Android, delivers the callbacks on the main thread, so the view changes
        // below run on the UI thread.
        callbackCall = RestAdapter.createAPI().getsaleproduct();
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // Success needs both a parsed body and a status of "success". A non-2xx response
                // has a null body and takes the else branch, which calls hidenvizhe. On success,
                // the list is shown and filled before MainActivity is told that product_load is
                // true.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.insertData(resp.products);
                    MainActivity.getInstance().product_load =true;
                    MainActivity.getInstance().showDataLoaded();
                    MainActivity.getInstance().showvizhe();
                }else{
                    MainActivity.getInstance().hidenvizhe();
                }
            }
            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancel from onDestroy also reaches onFailure; the isCanceled check keeps it
                // from raising a failure dialog.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isExecuted is true once the call has been enqueued, so only a request that was actually
        // issued is cancelled.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }

    private void onFailRequest() {
        // Picks the message by connectivity: with a connection, the load-failure message; without
        // one, the no-internet message.
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    private void showFailedView(int msg) {
        // The failure dialog is shown by MainActivity, not by this fragment.
        MainActivity.getInstance().showDialogFailed(msg);
    }

}
