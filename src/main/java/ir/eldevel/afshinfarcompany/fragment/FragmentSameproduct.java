/*
 * Shows a horizontal row of products related to the one named by the pid, mainid, subid and lastid
 * fragment arguments, and opens the product details screen when one is tapped. onCreateView reads
 * the arguments, initComponent builds the RecyclerView and an empty adapter, and
 * requestListProduct then fetches the list through Retrofit; its callback fills the adapter and
 * tells MainActivity and ActivityProductDetails whether anything loaded. Two quantity dialogs, one
 * that starts a new cart line from a Product and one that edits an existing Cart, share the
 * number_of_item counter and the price fields. Both step that counter within min, qty and target
 * limits and save through DatabaseHandler.saveCart. The Call is kept in a field so onDestroy can
 * cancel a request still in flight.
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

public class FragmentSameproduct extends Fragment {

    /**
     * Created in initComponent; the save and remove paths of both dialogs and refreshCartButton
     * read and write the cart through it, so none of them can run before initComponent.
     */
    private DatabaseHandler db;
    private SharedPref sharedPref;
    private View root_view;
    private RecyclerView recyclerView;
    private AdapterSaleProduct adapter;
    /**
     * Set by refreshCartButton after each save to whether db.getCart finds a line for the saved
     * product id.
     */
    private boolean flag_cart = false;
    private Call<CallbackProduct> callbackCall = null;
    private TextView counter;
    /**
     * Reset to model.minkol by the edit dialog's remove button.
     */
    private int number_of_itemkol = 0;
    /**
     * The count in whichever quantity dialog is open. Because it is a field and not a local, any
     * two dialogs open at once would share it. dialogProductAction starts it at 0 and
     * dialogownproduct starts it at cart.amount.
     */
    private int number_of_item = 0;
    /**
     * Totals and their display strings. Each button press recomputes them as unit price times
     * number_of_item, formatted with grouping commas and no decimals. For example, 12500.0 × 3 =
     * 37500.0 is shown as "37,500".
     */
    private Double _naghdikol=0.0;
    private Double _naghdi=0.0;
    private Double _chekikol=0.0;
    private Double _cheki=0.0;
    private String _naghdikol_string="";
    private String _naghdi_string="";
    private String _chekikol_string="";
    private String _cheki_string="";
    /**
     * Loaded from SharedPref in initComponent. Its currency is appended to each price the dialogs
     * show, and its mizankharidtxt supplies the over-limit message.
     */
    private Info info;
    /**
     * Filled in onCreateView from the arguments, which replace the "0" defaults. Bundle.getString
     * gives null for a missing key. All four ids are sent unchanged to getrelatedproduct.
     */
    private String mainid="0";
    private String subid="0";
    private String lastid="0";
    private String pid="0";

    public FragmentSameproduct() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_product, null);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. The
        // ids are read before requestListProduct, which sends them.
        mainid = getArguments().getString("mainid");
        subid = getArguments().getString("subid");
        lastid = getArguments().getString("lastid");
        pid = getArguments().getString("pid");
        // initComponent must come before requestListProduct, because the response callback writes
        // to recyclerView and adapter, which initComponent creates.
        initComponent();
        requestListProduct();
        return root_view;
    }

    private void initComponent() {
        db = new DatabaseHandler(getActivity());
        sharedPref = new SharedPref(getActivity());
        info = sharedPref.getInfoData();
        recyclerView = root_view.findViewById(R.id.recyclerView);
        // An anonymous LinearLayoutManager that overrides smoothScrollToPosition so that smooth
        // scrolls use a slower scroller.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                    private static final float SPEED = 2000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel. At 480 dpi this is 2000 / 480 ≈ 4.17 ms
                        // per pixel, so a 1000 px scroll takes about 4.2 s. The stock
                        // LinearSmoothScroller uses 25 / densityDpi, so this scroller is 80 times
                        // slower.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                // The target is the adapter position passed to smoothScrollToPosition, and
                // startSmoothScroll runs the scroller on this layout manager.
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        ((LinearLayoutManager)mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so item changes need
        // no full relayout of the parent.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 10 off-screen item views bound, so scrolling back to them does not rebind.
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        //set data and list adapter
        adapter = new AdapterSaleProduct(getActivity(), recyclerView, new ArrayList<Product>());
        recyclerView.setAdapter(adapter);

        // With nested scrolling off, this list does not pass its scroll to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);


        // Stays hidden until a successful response makes it visible, so an empty or failed load
        // shows no row.
        recyclerView.setVisibility(View.GONE);

        adapter.setOnItemClickListener(new AdapterSaleProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                // Opens the details screen with the tapped product's id and its three category
                // ids; the false flag is passed as is.
                ActivityProductDetails.navigate(getActivity(), obj.id, false,obj.maincat_id,obj.subcat_id,obj.lastcat_id);
            }
        });

    }

    /**
     * Dialog for starting a new cart line. The counter starts at 0, the price row shows the unit
     * price, and the buttons step the count and save a Cart built from the product.
     */
    private void dialogProductAction(final Product model, final int position) {
        _naghdi=model.naghdi;
        _cheki=model.cheki;
        // A one-element array so the final local can be filled from inside the save listener,
        // which cannot assign to a captured local.
        final String[] packing = {""};
        // Formats with grouping commas and no decimals under Locale.US, whatever the device
        // locale. For example, 1234567.6 becomes "1,234,568".
        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        // lp copies the dialog window's attributes so that only width and height change. It is
        // applied only after dialog.show() at the end of this method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.title)).setText(model.name);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView qty= dialog.findViewById(R.id.quantity);
        final ImageView image = dialog.findViewById(R.id.image);
        Tools.showimage(getContext(),image,Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView unitview = dialog.findViewById(R.id.unit);
        RelativeLayout joz = dialog.findViewById(R.id.joz);


        // number_of_item is a field shared by every dialog in this fragment. It is reset to 0
        // before qty shows it, so the shown and saved counts agree.
        number_of_item=0;
        qty.setText(String.valueOf(number_of_item));

        // When model.qty is above zero, the price row shows the unit price and a per-unit label;
        // otherwise the whole joz row is hidden.
        if(model.qty>0){
            naghdi.setText(" "+_naghdi_string+" "+info.currency);
            unitview.setText("هر "+model.unit);
        }else{
            joz.setVisibility(View.GONE);
        }

        // Steps down by one while above model.min. At exactly min the next press drops straight to
        // 0, so counts from 1 to min - 1 are never reached from here. With min 5 the steps run 7,
        // 6, 5, 0. At 0 a press does nothing.
        dialog.findViewById(R.id.img_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (number_of_item > model.min) {
                        number_of_item--;
                        qty.setText(String.valueOf(number_of_item));
                        // Totals are recomputed from the unit price on each step, not adjusted, so
                        // they always match the shown count.
                        _naghdi=model.naghdi*number_of_item;
                        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+_naghdi_string+" "+info.currency);
                        _cheki=model.cheki*number_of_item;
                        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                        // A positive inkol splits the count into whole kartonat and leftover
                        // jozat. With inkol 12 and a count of 30, kartonat is 2 and jozat is 6, so
                        // txtkarton names 2 unitkol and txtunit adds 6 unit. When inkol is 0 or
                        // less, only txtunit is used, with the full count.
                        if (Integer.valueOf(model.inkol)>0){
                            int kartonat=number_of_item/Integer.valueOf(model.inkol);
                            int jozat=number_of_item%Integer.valueOf(model.inkol);
                            if (kartonat>0){
                                txtkarton.setText(" تعداد کل "+kartonat+" "+model.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (jozat>0){
                                if (kartonat>0){
                                    // The leading joiner is used only when a karton count comes
                                    // before it, because save joins txtkarton and txtunit into a
                                    // single packing text.
                                    txtunit.setText(" و "+jozat+" "+model.unit);
                                }else{
                                    txtunit.setText("تعداد کل "+jozat+" "+model.unit);
                                }

                            }else{
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل "+number_of_item+" "+model.unit);
                        }
                    } else if (number_of_item == model.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi=model.naghdi*number_of_item;
                        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+_naghdi_string+" "+info.currency);
                        _cheki=model.cheki*number_of_item;
                        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                        if (Integer.valueOf(model.inkol)>0){
                            int kartonat=number_of_item/Integer.valueOf(model.inkol);
                            int jozat=number_of_item%Integer.valueOf(model.inkol);
                            if (kartonat>0){
                                txtkarton.setText(" تعداد کل "+kartonat+" "+model.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (jozat>0){
                                if (kartonat>0){
                                    txtunit.setText(" و "+jozat+" "+model.unit);
                                }else{
                                    txtunit.setText("تعداد کل "+jozat+" "+model.unit);
                                }

                            }else{
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل "+number_of_item+" "+model.unit);
                        }
                    }
            }
        });
        dialog.findViewById(R.id.img_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An increase is allowed only while the count it would reach is within both the
                // stock qty and the purchase target. The first press from below min jumps straight
                // to min instead of adding one.
                int next = number_of_item < model.min ? model.min : number_of_item + 1;
                // With min 5, qty 20 and target 10: from 0, next is 5 and the count jumps to 5. At
                // 10, next is 11, which is above target, so the toast is shown and the count stays
                // at 10.
                if (next <= model.qty && next <= model.target) {
                    if (number_of_item<model.min){
                        number_of_item=model.min;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi=model.naghdi*number_of_item;
                        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+_naghdi_string+" "+info.currency);
                        _cheki=model.cheki*number_of_item;
                        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                        if (Integer.valueOf(model.inkol)>0){
                            int kartonat=number_of_item/Integer.valueOf(model.inkol);
                            int jozat=number_of_item%Integer.valueOf(model.inkol);
                            if (kartonat>0){
                                txtkarton.setText(" تعداد کل "+kartonat+" "+model.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (jozat>0){
                                if (kartonat>0){
                                    txtunit.setText(" و "+jozat+" "+model.unit);
                                }else{
                                    txtunit.setText("تعداد کل "+jozat+" "+model.unit);
                                }

                            }else{
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل "+number_of_item+" "+model.unit);
                        }
                    }else{
                        number_of_item++;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi=model.naghdi*number_of_item;
                        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+_naghdi_string+" "+info.currency);
                        _cheki=model.cheki*number_of_item;
                        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                        if (Integer.valueOf(model.inkol)>0){
                            int kartonat=number_of_item/Integer.valueOf(model.inkol);
                            int jozat=number_of_item%Integer.valueOf(model.inkol);
                            if (kartonat>0){
                                txtkarton.setText(" تعداد کل "+kartonat+" "+model.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (jozat>0){
                                if (kartonat>0){
                                    txtunit.setText(" و "+jozat+" "+model.unit);
                                }else{
                                    txtunit.setText("تعداد کل "+jozat+" "+model.unit);
                                }

                            }else{
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل "+number_of_item+" "+model.unit);
                        }
                    }

                } else {
                        // info.mizankharidtxt needs at least one '*'. The target is placed where
                        // it was split, between strings[0] and strings[1], and strings[1] is read
                        // without a length check.
                        String textinputed=info.mizankharidtxt;
                        String [] strings =textinputed.split("\\*");
                    Toast.makeText(getContext(),strings[0]+" " + model.target + strings[1]+" و موجودی این کالا برابر "+model.qty+"می باشد .", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the shown text. It mirrors number_of_item here because each change to the
                // counter in this dialog sets qty right after.
                if(qty.getText().toString().equals("0")){
                    Toast.makeText(getContext(), "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                }else {
                    // packing is the readable split built by the buttons, for example the karton
                    // text followed by " و 6 unit" for 30 with inkol 12. It is stored on the Cart
                    // next to the raw count.
                    packing[0] =txtkarton.getText().toString()+txtunit.getText().toString();
                    // The Cart copies the product's prices, units and limits, plus the current
                    // time in milliseconds as text.
                    Cart c = new Cart(model.id, model.name, model.image, packing[0], number_of_item, model.naghdi, model.naghdikol, model.cheki, model.chekikol,model.unit,model.unitkol, String.valueOf(System.currentTimeMillis()), model.qty, model.qtykol, model.target, model.targetkol,model.min,model.minkol,model.inkol);
                    // Any exception from saving, refreshing or updating the navigation is only
                    // logged, and the dialog is dismissed either way.
                    try {
                        db.saveCart(c);
                        adapter.notifyDataSetChanged();
                        refreshCartButton(model.id);
                        // MainActivity.getInstance() must return a live activity here, or this
                        // line throws, is logged, and the dismiss still runs.
                        MainActivity.getInstance().updatenav();
                    }catch (Exception e){
                        Log.wtf("My ERROR : ",e.getMessage());
                    }
                    dialog.dismiss();
                }
            }
        });
        // In this dialog the remove button only closes it and leaves the cart untouched.
        dialog.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Dialog for editing a line already in the cart. The counter starts at cart.amount, and the
     * labels and price are filled from the Cart before any press. Save calls saveCart with a new
     * Cart built from the product, and remove deletes the line by product id.
     */
    private void dialogownproduct(final Product model, final int position, final Cart cart) {
        // The opening total uses the price stored in the cart times its amount, while the buttons
        // below recompute from the model's price.
        _naghdi=cart.naghdi*cart.amount;
        _cheki=cart.checki*cart.amount;
        _naghdikol_string=String.format(Locale.US, "%1$,.0f",_naghdikol);
        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
        _chekikol_string=String.format(Locale.US, "%1$,.0f",_chekikol);
        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);
        final Dialog dialog = new Dialog(getContext());
        final String[] packing = {""};
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.title)).setText(model.name);
        final TextView qty= dialog.findViewById(R.id.quantity);
        final ImageView image = dialog.findViewById(R.id.image);
        Tools.showimage(getContext(),image,Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView unitview = dialog.findViewById(R.id.unit);
        // The per-unit label is blank in this dialog, unlike in the add dialog.
        unitview.setText("");
        RelativeLayout joz = dialog.findViewById(R.id.joz);
        // Seeds the shared counter with the saved amount so the first press steps from there. The
        // split below fills the labels the same way the buttons do.
        number_of_item=cart.amount;
        if (Integer.valueOf(cart.inkol)>0){
            int kartonat=number_of_item/Integer.valueOf(cart.inkol);
            int jozat=number_of_item%Integer.valueOf(cart.inkol);
            if (kartonat>0){
                txtkarton.setText(" تعداد کل "+kartonat+" "+cart.unitkol);
            }else{
                txtkarton.setText(" ");
            }
            if (jozat>0){
                if (kartonat>0){
                    txtunit.setText(" و "+jozat+" "+cart.unit);
                }else{
                    txtunit.setText("تعداد کل "+jozat+" "+cart.unit);
                }

            }else{
                txtunit.setText("");
            }
        }else{
            txtunit.setText(" تعداد کل "+number_of_item+" "+cart.unit);
        }

        // The price row stays when cart.qty plus inkol times cart.qtykol is above zero. For
        // example, qty 0, inkol 12 and qtykol 1 gives 12, so the row is shown.
        if(cart.qty+(Long.valueOf(cart.inkol)*cart.qtykol)>0){
            naghdi.setText(" "+_naghdi_string+" "+info.currency);
        }else{
            joz.setVisibility(View.GONE);
        }


        qty.setText(String.valueOf(cart.amount));
        Button add= dialog.findViewById(R.id.bt_save);
        // Same layout as the add dialog, relabelled so that bt_save edits the line and bt_remove
        // deletes it.
        add.setText("ویرایش سبد ");
        Button remove= dialog.findViewById(R.id.bt_remove);
        remove.setText("حذف محصول ");
        dialog.findViewById(R.id.img_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound here is cart.min, while the increase listener below checks
                // model.min, model.qty and model.target. With min 5 the steps run 7, 6, 5, 0.
                if (number_of_item > cart.min) {
                    number_of_item--;
                    qty.setText(String.valueOf(number_of_item));
                    _naghdi=model.naghdi*number_of_item;
                    _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                    naghdi.setText(" "+_naghdi_string+" "+info.currency);
                    _cheki=model.cheki*number_of_item;
                    _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                    if (Integer.valueOf(cart.inkol)>0){
                        int kartonat=number_of_item/Integer.valueOf(cart.inkol);
                        int jozat=number_of_item%Integer.valueOf(cart.inkol);
                        if (kartonat>0){
                            txtkarton.setText(" تعداد کل "+kartonat+" "+cart.unitkol);
                        }else{
                            txtkarton.setText(" ");
                        }
                        if (jozat>0){
                            if (kartonat>0){
                                txtunit.setText(" و "+jozat+" "+cart.unit);
                            }else{
                                txtunit.setText("تعداد کل "+jozat+" "+cart.unit);
                            }

                        }else{
                            txtunit.setText("");
                        }
                    }else{
                        txtunit.setText(" تعداد کل "+number_of_item+" "+cart.unit);
                    }
                } else if (number_of_item == cart.min) {
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));
                    _naghdi=model.naghdi*number_of_item;
                    _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                    naghdi.setText(" "+_naghdi_string+" "+info.currency);
                    _cheki=model.cheki*number_of_item;
                    _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                    if (Integer.valueOf(cart.inkol)>0){
                        int kartonat=number_of_item/Integer.valueOf(cart.inkol);
                        int jozat=number_of_item%Integer.valueOf(cart.inkol);
                        if (kartonat>0){
                            txtkarton.setText(" تعداد کل "+kartonat+" "+cart.unitkol);
                        }else{
                            txtkarton.setText(" ");
                        }
                        if (jozat>0){
                            if (kartonat>0){
                                txtunit.setText(" و "+jozat+" "+cart.unit);
                            }else{
                                txtunit.setText("تعداد کل "+jozat+" "+cart.unit);
                            }

                        }else{
                            txtunit.setText("");
                        }
                    }else{
                        txtunit.setText(" تعداد کل "+number_of_item+" "+cart.unit);
                    }
                }
            }

        });
        dialog.findViewById(R.id.img_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = number_of_item < model.min ? model.min : number_of_item + 1;
                // Uses the same bounds and the same jump to min as the add dialog's increase, all
                // read from the product model.
                if (next <= model.qty && next <= model.target) {
                    if (number_of_item<model.min){
                        number_of_item=model.min;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi=model.naghdi*number_of_item;
                        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+_naghdi_string+" "+info.currency);
                        _cheki=model.cheki*number_of_item;
                        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                        if (Integer.valueOf(cart.inkol)>0){
                            int kartonat=number_of_item/Integer.valueOf(cart.inkol);
                            int jozat=number_of_item%Integer.valueOf(cart.inkol);
                            if (kartonat>0){
                                txtkarton.setText(" تعداد کل "+kartonat+" "+cart.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (jozat>0){
                                if (kartonat>0){
                                    txtunit.setText(" و "+jozat+" "+cart.unit);
                                }else{
                                    txtunit.setText("تعداد کل "+jozat+" "+cart.unit);
                                }

                            }else{
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل "+number_of_item+" "+cart.unit);
                        }
                    }else{
                        number_of_item++;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi=model.naghdi*number_of_item;
                        _naghdi_string=String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+_naghdi_string+" "+info.currency);
                        _cheki=model.cheki*number_of_item;
                        _cheki_string=String.format(Locale.US, "%1$,.0f",_cheki);

                        if (Integer.valueOf(cart.inkol)>0){
                            int kartonat=number_of_item/Integer.valueOf(cart.inkol);
                            int jozat=number_of_item%Integer.valueOf(cart.inkol);
                            if (kartonat>0){
                                txtkarton.setText(" تعداد کل "+kartonat+" "+cart.unitkol);
                            }else{
                                txtkarton.setText(" ");
                            }
                            if (jozat>0){
                                if (kartonat>0){
                                    txtunit.setText(" و "+jozat+" "+cart.unit);
                                }else{
                                    txtunit.setText("تعداد کل "+jozat+" "+cart.unit);
                                }

                            }else{
                                txtunit.setText("");
                            }
                        }else{
                            txtunit.setText(" تعداد کل "+number_of_item+" "+cart.unit);
                        }
                    }

                } else {
                    String textinputed=info.mizankharidtxt;
                    String [] strings =textinputed.split("\\*");
                    Toast.makeText(getContext(), strings[0]+" " +  model.target +strings[1]+" و موجودی این کالا برابر "+model.qty+"می باشد .", Toast.LENGTH_LONG).show();
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the counter itself rather than the qty text. A decrease pressed at min
                // sets it to 0, which ends here without saving.
                if (number_of_item == 0) {
                    Toast.makeText(getContext(), "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                    packing[0] =txtkarton.getText().toString()+txtunit.getText().toString();
                    // Built from model, not from the existing cart, so the saved prices and limits
                    // are the product's current ones.
                    Cart c = new Cart(model.id, model.name, model.image, packing[0], number_of_item, model.naghdi, model.naghdikol, model.cheki, model.chekikol,model.unit,model.unitkol, String.valueOf(System.currentTimeMillis()), model.qty, model.qtykol, model.target, model.targetkol,model.min,model.minkol,model.inkol);
                    try {
                        db.saveCart(c);
                        adapter.notifyDataSetChanged();
                        refreshCartButton(model.id);
                        MainActivity.getInstance().updatenav();
                    }catch (Exception e){
                        Log.wtf("My ERROR : ",e.getMessage());
                    }
                    dialog.dismiss();
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by product id, then resets the shared counters to the product minimums
                // before the dialog closes.
                db.deleteActiveCart(model.id);
                adapter.notifyDataSetChanged();
                MainActivity.getInstance().updatenav();
                number_of_item=model.min;
                number_of_itemkol=model.minkol;
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Delegates to MainActivity's navigation refresh, so MainActivity.getInstance() must be
     * non-null when it is called.
     */
    private void updateNavCounter() {
        MainActivity.getInstance().updatenav();
    }

    /**
     * Turns a lookup into a flag: true when db.getCart finds a line for the id, false when it
     * returns null. This parameter shadows the pid field.
     */
    private void refreshCartButton(Long pid) {
        flag_cart = (db.getCart(pid) != null) ? true : false;
    }

    /**
     * Asks the server for products related to pid within the three categories. A success status
     * fills and shows the list; anything else, including a failure not caused by cancelling, tells
     * ActivityProductDetails to hide.
     */
    private void requestListProduct() {
        // The call is kept in a field so onDestroy can cancel it; the cancel is seen in onFailure.
        callbackCall = RestAdapter.createAPI().getrelatedproduct(pid, mainid,subid,lastid);
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // A null body, which Retrofit gives for a non-2xx response, counts as no data, as
                // does any status other than "success". resp.status must be non-null whenever a
                // body arrives.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter was created empty, so this first insert holds the whole related
                    // list.
                    adapter.insertData(resp.products);
                    // Sets MainActivity's product_load flag and calls showDataLoaded, then asks
                    // ActivityProductDetails to show. Both getInstance() calls must return live
                    // activities when the response arrives.
                    MainActivity.getInstance().product_load=true;
                    MainActivity.getInstance().showDataLoaded();
                    ActivityProductDetails.getInstance().show();
                }else{
                    ActivityProductDetails.getInstance().hiden();
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                // A cancel from onDestroy also ends up here. The isCanceled checks stop hiden()
                // and the failure dialog for a destroyed fragment, while the log line runs in both
                // cases.
                if (!call.isCanceled()) ActivityProductDetails.getInstance().hiden();
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isExecuted becomes true once enqueue has run, so only a call that has been started is
        // cancelled.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }

    private void onFailRequest() {
        // Chooses the message by connectivity at the time of failure: a connected device gets the
        // load-failed text, and an offline one gets the no-internet text.
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    /**
     * The failure is shown through MainActivity's dialog, not inside this fragment's own view.
     */
    private void showFailedView(int id) {
        MainActivity.getInstance().showDialogFailed(id);
    }
}
