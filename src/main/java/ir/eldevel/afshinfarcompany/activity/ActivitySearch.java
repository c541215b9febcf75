/*
 * Product search screen: the user types a term, a paged product search is sent to the REST API
 * after a one-second delay, and the results fill a grid whose adapter asks for further pages as it
 * scrolls. Tapping a product opens one of two quantity dialogs, one for a product not yet in the
 * cart and one that edits or removes the stored cart row; both write through DatabaseHandler and
 * then refresh the grid and the cart badge. Search, swipe refresh, load more and retry share
 * request state: the current query, the delayed Handler post, the last Call, post_total and
 * failed_page. So every page-1 request first cancels the old call and the pending post, then
 * resets the list. Both dialogs also share number_of_item and the price fields, which each dialog
 * overwrites when it opens.
 */
package ir.eldevel.afshinfarcompany.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.adapter.Adaptersearch;
import ir.eldevel.afshinfarcompany.connection.RestAdapter;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackProduct;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Cart;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.model.Lastcat;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.utils.NetworkCheck;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySearch extends AppCompatActivity {

    /**
     * Intent extra keys written by the two navigate overloads.
     */
    private static final String EXTRA_CATEGORY_ID = "key.EXTRA_CATEGORY_ID";
    private static final String EXTRA_CATEGORY_NAME = "key.EXTRA_CATEGORY_NAME";

    private long market_id;
    private DatabaseHandler db;
    private Info info;
    private SharedPref sharedPref;

    private View parent_view;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private EditText et_search;
    private ImageButton bt_clear;
    private ImageButton bt_search;
    private SwipeRefreshLayout swipe_refresh;
    private NavigationView nav_view;
    private RecyclerView recyclerView;
    private Adaptersearch adapterProduct;

    private Button fab;
    private Button cat;
    private TextView counter;
    private Animation shake;
    /**
     * Last request issued, kept so a refresh or a new search can cancel it.
     */
    private Call<CallbackProduct> callbackCall = null;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the delayed page requests posted by requestAction run on the main thread. Search and refresh
     * clear it with removeCallbacksAndMessages(null) to drop a request still waiting out its
     * delay.
     */
    private final Handler handler = new Handler();
    /**
     * count_total from the last successful response. onLoadMore compares it with the adapter's
     * item count to decide whether another page exists.
     */
    private int post_total = 0;
    /**
     * Page number of the last failed request; the retry button in the failed view asks for this
     * page again.
     */
    private int failed_page = 0;
    private long category_id = -1;
    /**
     * Current search term, set only by searchAction. Refresh, load more and retry all reuse it, so
     * before the first search they send an empty string.
     */
    private String query = "";
    private boolean flag_cart = false;
    /**
     * Count chosen in whichever quantity dialog is open. Both dialogs and all their buttons read
     * and write this one field, and each dialog resets it when it opens.
     */
    private int number_of_itemkol = 0;
    private int number_of_item = 0;
    /**
     * Running price totals. Each dialog's plus and minus handlers rewrite _naghdi and _cheki and
     * their formatted strings as the count changes.
     */
    private Double _naghdikol =0D;
    private Double _naghdi =0D;
    private Double _chekikol =0D;
    private Double _cheki =0D;
    private String _naghdikol_string ="";
    private String _naghdi_string ="";
    private String _chekikol_string ="";
    private String _cheki_string ="";


    /**
     * Starts this screen with the Lastcat's id and name as extras. The calling activity is not
     * finished.
     */
    public static void navigate(Activity activity, Lastcat obj) {
        Intent i = new Intent(activity, ActivitySearch.class);
        i.putExtra(EXTRA_CATEGORY_ID, obj.lastcat_id);
        i.putExtra(EXTRA_CATEGORY_NAME, obj.lastcat_name);
        activity.startActivity(i);
    }
    /**
     * Starts this screen with only a name extra, taken from the ALL string resource, and no
     * category id extra.
     */
    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, ActivitySearch.class);
        i.putExtra(EXTRA_CATEGORY_NAME,activity.getString(R.string.ALL));
        activity.startActivity(i);
    }

    /**
     * Wraps the base context with ViewPump, so views inflated by this activity pass through
     * ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // On API 17 and above, where Configuration.setLayoutDirection exists, the resources'
        // configuration object gets the layout direction of the "fa" locale.
        Configuration config = getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            config.setLayoutDirection(new Locale("fa"));

        }

        // The database, preferences and Info data are created before initComponent, because the
        // listeners and dialogs set up there use db, sharedPref and info.currency.
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();

        initComponent();
        setupToolbar();
    }

    private void initComponent() {
        parent_view = findViewById(android.R.id.content);
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        et_search = findViewById(R.id.et_search);
        bt_search = findViewById(R.id.bt_search);
        fab = findViewById(R.id.basket);
        cat = findViewById(R.id.categoryitem);
        // The shake animation is loaded once and replayed on the cart counter by updateNavCounter
        // each time the cart holds items.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        counter = findViewById(R.id.text_count);
        // The badge starts hidden. updateNavCounter shows it only when the active cart has at
        // least one row.
        counter.setVisibility(View.GONE);
        bt_clear = findViewById(R.id.bt_clear);
        bt_clear.setVisibility(View.GONE);

        // set recycler view for product list
        recyclerView = findViewById(R.id.recyclerView);
        // The column count comes from Tools.getGridSpanCount. Fixed size is set because changes in
        // the adapter's content do not change the RecyclerView's own size.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Tools.getGridSpanCount(this)));
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        adapterProduct = new Adaptersearch(this, recyclerView, new ArrayList<Product>(),1);
        // The adapter starts with an empty list; rows arrive only through insertData in
        // displayApiResult.
        recyclerView.setAdapter(adapterProduct);

        // on item click or on item list click listener
        adapterProduct.setOnItemClickListener(new Adaptersearch.OnItemClickListener() {
            // An empty or null name is treated as a placeholder row whose data is not ready, and
            // only a wait toast is shown. Otherwise the product id is looked up in the local cart.
            // A stored row opens the edit dialog with that Cart; no row opens the add dialog.
            @Override
            public void onItemClick(View v, Product obj, int position) {
                if (obj.name == null || obj.name.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                } else {
                    final Cart cart = db.getCart(obj.id);
                    if (cart != null) {
                        newdialogownproduct(obj, position,cart);
                    } else {
                        newdialogProductAction(obj, position);
                    }
                }
            }
        });
        adapterProduct.setOnItemClickListener(new Adaptersearch.Onimageclicklistenr() {
            // This second listener is for taps on the product image. It opens the details screen
            // with the product id, false, and the product's maincat, subcat and lastcat ids.
            @Override
            public void onItemClick(View v, Product obj, int position) {
                ActivityProductDetails.navigate(ActivitySearch.this, obj.id,false,obj.maincat_id,obj.subcat_id,obj.lastcat_id);
            }
        });

        // detect when scroll reach bottom
        adapterProduct.setOnLoadMoreListener(new Adaptersearch.OnLoadMoreListener() {
            // A next page is requested only while the server's total exceeds the rows already
            // shown and the adapter reports a non-zero page. For example, with post_total 45 and
            // 20 rows shown, page current_page + 1 is requested. With 45 rows shown, setLoaded
            // ends the loading state and no request is sent.
            @Override
            public void onLoadMore(int current_page) {
                if (post_total > adapterProduct.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    requestAction(next_page, query);
                } else {
                    adapterProduct.setLoaded();
                }
            }
        });

        // Clearing empties the field and the list and shows the no-item view. The stored query
        // field is left as it was.
        bt_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et_search.setText("");
                adapterProduct.resetListData();
                showNoItemView(true);
            }
        });

        // Both the search button and the keyboard's search action hide the keyboard first, then
        // pass the trimmed text to searchAction.
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchAction(et_search.getText().toString().trim());
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    searchAction(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        //set listener swipe refresh
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Any call still in flight or pending is cancelled so its response is not appended
                // to the list that is about to be reset. onFailure ignores cancelled calls, so this
                // produces no error view.
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                handler.removeCallbacksAndMessages(null);
                adapterProduct.resetListData();
                // The refresh always reloads from page 1 with the stored query, so an empty search
                // field has no effect here.
                requestAction(1, query);
            }
        });

        // Opens the shopping cart screen on top of this one. onResume refreshes the grid and the
        // badge when the user returns.
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ActivityShoppingCart.class);
                startActivity(i);
            }
        });
        // Opens MainActivity and finishes this screen, so back from MainActivity does not return
        // here.
        cat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        // The screen opens in the empty state until a first search returns rows.
        showNoItemView(true);
    }

    /**
     * query is reread from the field rather than taken from term. Both callers pass the same
     * trimmed text. An empty term shows a toast and leaves the list untouched. A new search
     * cancels the previous request, in flight or pending, before the list is reset.
     */
    private void searchAction(String term) {
        query = et_search.getText().toString().trim();
        if (!query.equals("")) {
            if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
            handler.removeCallbacksAndMessages(null);
            adapterProduct.resetListData();
            requestAction(1, term);
        } else {
            Toast.makeText(ActivitySearch.this, R.string.please_fill, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to the default back handling, which finishes the activity.
        super.onBackPressed();
    }

    /**
     * The parameter query shadows the field of the same name; the posted Runnable captures the
     * parameter. Both status views are hidden first, so a retry or a new page clears an earlier
     * failure.
     */
    private void requestAction(final int page_no, String query) {
        showFailedView(false, "");
        showNoItemView(false);
        // Page 1 shows the swipe spinner because the list was just reset. Later pages instead show
        // the adapter's loading footer below the existing rows.
        if (page_no == 1) {
            swipeProgress(true);
        } else {
            adapterProduct.setLoading();
        }
        // The real request starts one second later on the main-thread handler. A search or refresh
        // issued during that second removes the pending post so the older request never starts.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        requestListProduct(page_no, query);
                    }
                }, 1000);
    }

    /**
     * The toolbar becomes the support action bar with an up arrow; onOptionsItemSelected turns
     * that arrow into finish().
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sends one page of size Constant.PRODUCT_PER_REQUEST, sorted by name. The Call is kept in
     * callbackCall before enqueue so a later search or refresh can cancel it. Retrofit delivers
     * both callbacks on the main thread, so they can touch the views directly.
     */
    private void requestListProduct(final int page_no, String query) {
        String sort = "name";
        callbackCall = RestAdapter.createAPI().getsearchProduct(page_no, Constant.PRODUCT_PER_REQUEST, query, sort);
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // A response counts as success only with a non-null body whose status equals
                // "success". A null body, for example from an HTTP error code, or any other status
                // goes to onFailRequest with the same page number.
                if (resp != null && resp.status.equals("success")) {
                    post_total = resp.count_total;
                    displayApiResult(resp.products);
                } else {
                    onFailRequest(page_no);
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                // Cancelled calls are ignored, so a cancel from search or refresh leaves the new
                // request's views untouched.
                if (!call.isCanceled()) onFailRequest(page_no);
            }

        });
    }
    /**
     * Add-to-cart dialog for a product with no cart row. The count starts at one pack or at 1. The
     * minus and plus buttons step it and redraw the pack breakdown and price, and save builds a
     * Cart from the product and the count. Like the edit dialog, it works on the shared
     * number_of_item field.
     */
    private void newdialogProductAction(final Product model, final int position) {



        // The unit prices are taken first; the totals below overwrite them once the starting count
        // is known.
        _naghdi = model.naghdi;
        _cheki = model.cheki;
        // A one-element final array, so the anonymous save listener can assign the packing text.
        final String[] packing = {""};

        // Locale.US with "%1$,.0f" groups thousands with commas and drops decimals, for example
        // 37500.0 becomes "37,500".
        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);
        final Dialog dialog = new Dialog(ActivitySearch.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        // The window size is prepared on a copy of the dialog's attributes. It is applied after
        // show() at the end of this method so the dialog fills the width and wraps its height.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = dialog.findViewById(R.id.title);
        title.setText(model.name);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView qty = dialog.findViewById(R.id.quantity);
        ImageView img = dialog.findViewById(R.id.image);
        Tools.showimage(ActivitySearch.this,img, Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView unit = dialog.findViewById(R.id.unit);

        final RelativeLayout joz = dialog.findViewById(R.id.joz);

        // A packed product starts at one whole pack of inkol units; any other product starts at 1.
        // inkol is a string and must parse as an integer, otherwise Integer.valueOf throws.
        if(model.is_pack.equals("1"))
        {
            number_of_item = Integer.valueOf(model.inkol);
        }
        else
        {
            number_of_item = 1;
        }

        qty.setText(String.valueOf(number_of_item));


        // The count is split into whole packs and leftover units. For example, inkol 12 and count
        // 30 give tedad 2 and reshte 6. txtkarton shows the 2 with unitkol, and txtunit shows the
        // 6 with unit behind a joining prefix. With no whole packs, txtunit carries the total
        // prefix itself. With no remainder, txtunit is cleared.
        if(Integer.valueOf(model.inkol)>0)
        {
            int tedad = (number_of_item) / Integer.valueOf(model.inkol);

            int reshte =(number_of_item) % Integer.valueOf(model.inkol);

            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
            else{txtkarton.setText(" " );}

            if (reshte>0)
            {  if(tedad>0){


                txtunit.setText(" و "+reshte+ " "+model.unit );

            }
            else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
            }else{
                txtunit.setText("");
            }

        }
        else
        {
            // When inkol is 0 or less no pack split is possible, so txtunit shows the plain count
            // with unit.
            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
        }



        // The total price is shown only when the product has stock. With qty 0 or less, the whole
        // joz block is hidden.
        if (model.qty>0)
        {
        _naghdi = model.naghdi * number_of_item;
        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
        naghdi.setText(" "+ _naghdi_string + " " + info.currency);}
        else{joz.setVisibility(View.GONE);}

        ImageView img_decrease = dialog.findViewById(R.id.img_decrease);
        // Minus steps down by a pack for packed products and by 1 otherwise, but never below min
        // except by dropping straight to 0. For example, with min 12 and inkol 12 the count goes
        // 36, 24, 12, 0. At 0 with a positive min, neither branch matches and nothing changes.
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(model.is_pack.equals("1"))
                {
                    if (number_of_item > model.min) {
                    // The step is subtracted with no check of the result against min. For example,
                    // min 10, inkol 12 and count 22 give 10.
                    number_of_item = number_of_item - Integer.valueOf(model.inkol);
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);


                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(model.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {
                            if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+model.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }
                    }
                    else if(number_of_item == model.min)
                    {
                    // At exactly min the next press clears the count to 0 instead of going below
                    // min. Save then refuses a 0 count.
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);


                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(model.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {  if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+model.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }
                    }

                }
                else {
                    if (number_of_item > model.min) {
                    // Non-packed products step by single units, with the same fall from min to 0
                    // as the packed branch.
                    number_of_item = number_of_item - 1;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(model.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {  if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+model.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }
                    }
                    else if(number_of_item == model.min)
                    {
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(model.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {   if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+model.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }
                    }
                }

            }
        });
        ImageView img_increase = dialog.findViewById(R.id.img_increase);
        // Plus computes the candidate count first and applies it only if it fits both stock and
        // target. For example, with min 12, inkol 12, qty 40 and target 0: target becomes 40, and
        // the count goes 12, 24, 36. The next press would give 48, so the toast is shown instead.
        img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(model.is_pack.equals("1"))
                {

                    // A target of 0 is replaced by the stock value. This writes to the Product
                    // object itself, so later dialogs opened for the same object see the new
                    // target.
                    if(model.target==0){model.target=model.qty;}

                    // Increase is allowed only while the quantity this press gives stays within
                    // both the stock (qty) and the target. Otherwise nothing changes and the limit
                    // toast is shown.
                    int next = number_of_item < model.min ? model.min : number_of_item + Integer.valueOf(model.inkol);
                    if (next <= model.qty && next <= model.target) {

                        // From below min, for example the starting pack count when it is smaller
                        // than min, the first press jumps straight to min instead of adding a
                        // step.
                        if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);


                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(model.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            { if(tedad>0){


                                txtunit.setText(" و "+reshte+ " "+model.unit );

                            }
                            else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                        }
                        else{
                            // At or above min, one pack of inkol units is added.
                            number_of_item = number_of_item + Integer.valueOf(model.inkol);
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);


                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(model.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            {  if(tedad>0){


                                txtunit.setText(" و "+reshte+ " "+model.unit );

                            }
                            else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                        }}
                    else{

                        // The limit message is built by splitting info.mizankharidtxt on '*' and
                        // placing the target between the two parts. The text needs a '*' followed
                        // by at least one character, because split drops trailing empty strings
                        // and separated[1] must exist.
                        String[] separated = info.mizankharidtxt.split("\\*");

                        Toast.makeText(getApplicationContext(), separated[0]+" "+model.target+separated[1]+" و موجودی این کالا برابر "+model.qty + "می باشد ." , Toast.LENGTH_LONG).show();

                    }



                }
                else {


                    if(model.target==0){model.target=model.qty;}

                    // Same rule as the packed branch but in single units. For example, with min 3,
                    // qty 5 and target 4, a count of 0 jumps to 3, then 4, and the next press is
                    // refused.
                    int next = number_of_item < model.min ? model.min : number_of_item + 1;
                    if (next <= model.qty && next <= model.target) {

                        if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);


                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(model.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            {  if(tedad>0){


                                txtunit.setText(" و "+reshte+ " "+model.unit );

                            }
                            else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                        }
                        else{
                            number_of_item = number_of_item + 1;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(model.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(model.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(model.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+model.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            {  if(tedad>0){


                                txtunit.setText(" و "+reshte+ " "+model.unit );

                            }
                            else{ txtunit.setText("تعداد کل "+reshte+ " "+model.unit );}
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                        }}
                    else{
                        String[] separated = info.mizankharidtxt.split("\\*");

                        Toast.makeText(getApplicationContext(), separated[0]+" "+model.target+separated[1]+" و موجودی این کالا برابر "+model.qty + "می باشد ." , Toast.LENGTH_LONG).show();

                    }
                }

            }
        });


        // On a valid count, the packing text and a new Cart are built, a log token is appended,
        // and the cart row is written. The grid and badge are refreshed and the dialog closes. On
        // an invalid count, the dialog stays open.
        Button save = dialog.findViewById(R.id.bt_save);
        save.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving is refused while the shown quantity is "0", or while the count is
                        // below min or above stock.
                        if(qty.getText().toString().equals("0"))
                        {
                            Toast.makeText(ActivitySearch.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                        }
                        else if (number_of_item < model.min || number_of_item > model.qty)
                        {
                            Toast.makeText(ActivitySearch.this, "حداقل تعداد خرید این کالا " + model.min + " عدد و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                        // The breakdown text shown in the dialog, pack part then unit part, is
                        // stored with the cart row as its packing description.
                        packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();

                        // The Cart takes unit prices from the product, not the totals, together
                        // with the chosen count. The current time in milliseconds, as a string, is
                        // its timestamp, and the stock, target, min and inkol values are copied
                        // along.
                        final Cart cart = new Cart(model.id, model.name, model.image,packing[0], number_of_item, model.naghdi, model.naghdikol, model.cheki, model.chekikol, model.unit, model.unitkol, String.valueOf(System.currentTimeMillis()),model.qty,model.qtykol,model.target,model.targetkol,model.min,model.minkol,model.inkol);
                        try {

                        // The preference log grows by one "*p-<id>-0-<millis>" token per save.
                        // Each token starts with '*', so the tokens can be split apart again.
                        sharedPref.setlog(sharedPref.getlog()+"*p-"+String.valueOf(model.id)+"-0-"+ System.currentTimeMillis());

                            db.saveCart(cart);
                            adapterProduct.notifyDataSetChanged();
                            updateNavCounter(nav_view);
                            db.deleteActiveCart(model.id);
                            db.saveCart(cart);
                            adapterProduct.notifyDataSetChanged();
                            updateNavCounter(nav_view);
                        } catch (Exception e) {
                            // Any exception from the log or database calls is only logged with
                            // Log.wtf, and the dialog is still dismissed after this block.
                            Log.wtf("My ERROR : ", e.getMessage());
                        }
                        dialog.dismiss();}
                    }
                }
        );
        Button remove = dialog.findViewById(R.id.bt_remove);
        remove.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this dialog the second button only closes it and writes nothing.
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();
        // The size prepared earlier is applied after show(), once the dialog's window exists.
        dialog.getWindow().setAttributes(lWindowParams);


    }
    /**
     * Edit dialog for a product already in the cart. The count, the starting totals and the
     * breakdown labels come from the stored Cart obj. The step size, the stock and target limits
     * and the prices used while stepping come from model. Save replaces the active row for the
     * product, and remove deletes it.
     */
    private void newdialogownproduct(final Product model, final int position,final Cart obj) {

        // The starting totals are the cart row's unit prices times its stored amount; for example
        // 12500 times 3 shows "37,500".
        _naghdi = obj.naghdi * obj.amount;
        _cheki = obj.checki * obj.amount;

        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

        final Dialog dialog = new Dialog(ActivitySearch.this);
        final String[] packing = {""};
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = dialog.findViewById(R.id.title);
        title.setText(model.name);
        final TextView qty = dialog.findViewById(R.id.quantity);
        ImageView img = dialog.findViewById(R.id.image);
        Tools.showimage(ActivitySearch.this,img, Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView unit = dialog.findViewById(R.id.unit);
        // The unit label is blanked in this dialog; units appear only inside the breakdown text.
        unit.setText("");


        final RelativeLayout joz = dialog.findViewById(R.id.joz);


                // The shared count starts from the stored amount, replacing whatever an earlier
                // dialog left in it.
                number_of_item = obj.amount;



        // The breakdown is drawn from the cart row's inkol, unit and unitkol. obj.inkol must parse
        // as an integer.
        if(Integer.valueOf(obj.inkol)>0)
        {
            int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

            int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
            else{txtkarton.setText(" " );}

            if (reshte>0)
            {  if(tedad>0){


                txtunit.setText(" و "+reshte+ " "+obj.unit );

            }
            else{ txtunit.setText("تعداد کل "+reshte+ " "+obj.unit );}
            }else{
                txtunit.setText("");
            }

        }
        else
        {
            txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
        }


        // Total stock is taken as loose units plus inkol times qtykol. For example, qty 5, inkol
        // 12 and qtykol 2 give 29, so the price block stays visible. When the sum is 0 or less,
        // the joz block is hidden.
        if (obj.qty+(Long.valueOf(obj.inkol)*obj.qtykol)>0)
        {
            naghdi.setText(" "+ _naghdi_string + " " + info.currency);}
        else{joz.setVisibility(View.GONE);}


        // This is the same quantity view as qty, looked up again, and it is set to the stored
        // amount.
        final TextView amount = dialog.findViewById(R.id.quantity);

        amount.setText(String.valueOf(obj.amount));

        Button save = dialog.findViewById(R.id.bt_save);
        // The add dialog's layout is reused, so both buttons are relabelled for editing and
        // removing.
        save.setText("ویرایش سبد ");
        Button remove = dialog.findViewById(R.id.bt_remove);
        remove.setText("حذف محصول ");


        ImageView img_decrease = dialog.findViewById(R.id.img_decrease);
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus works as in the add dialog, but the lower bound is the cart row's min,
                // while the step is the product's inkol.
                if(model.is_pack.equals("1"))
                {
                    if (number_of_item > obj.min) {
                    number_of_item = number_of_item - Integer.valueOf(model.inkol);
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(obj.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {  if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+obj.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+obj.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                    }
                    }else if(number_of_item ==obj.min)
                {
                    // At exactly the stored min the count falls to 0. Save in this dialog then
                    // refuses to proceed.
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(obj.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {  if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+obj.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+obj.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                    }

                }

                }
                else{

                    if (number_of_item > obj.min) {
                    // Single-unit step for products that are not packed, bounded below by the cart
                    // row's min.
                    number_of_item = number_of_item - 1;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(obj.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {  if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+obj.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+obj.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                    }
                    }else if(number_of_item ==obj.min)
                {
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                    naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                    if(Integer.valueOf(obj.inkol)>0)
                    {
                        int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                        int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                        if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                        else{txtkarton.setText(" " );}

                        if (reshte>0)
                        {  if(tedad>0){


                            txtunit.setText(" و "+reshte+ " "+obj.unit );

                        }
                        else{ txtunit.setText("تعداد کل "+reshte+ " "+obj.unit );}
                        }else{
                            txtunit.setText("");
                        }

                    }
                    else
                    {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                    }

                }
                }

            }
        });
        ImageView img_increase = dialog.findViewById(R.id.img_increase);
        img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus uses the product's min, stock and target, as in the add dialog, and
                // replaces a 0 target with the stock on the Product object.
                if(model.is_pack.equals("1"))
                {

                    if(model.target==0){model.target=model.qty;}

                    // For example, with a stored amount of 24, inkol 12, qty 30 and target 30:
                    // next is 36, which is over 30, so the limit toast is shown and the count
                    // stays 24.
                    int next = number_of_item < model.min ? model.min : number_of_item + Integer.valueOf(model.inkol);
                    if (next <= model.qty && next <= model.target) {

                        if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(obj.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            {
                                // The ternary gives the same labels as the nested if in the other
                                // blocks: a joining prefix after whole packs, or the total prefix
                                // when there are none.
                                txtunit.setText((tedad>0 ? " و " : "تعداد کل ")+reshte+ " "+obj.unit );
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                        }
                        }else {
                            // The pack step is the product's inkol, while the breakdown below
                            // divides by the cart row's inkol.
                            number_of_item = number_of_item + Integer.valueOf(model.inkol);
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(obj.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            {
                                    txtunit.setText((tedad>0 ? " و " : "تعداد کل ")+reshte+ " "+obj.unit );
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                        }
                        }}
                    else{

                        // Same split of mizankharidtxt as in the add dialog, so the same '*'
                        // requirement applies.
                        String[] separated = info.mizankharidtxt.split("\\*");

                        Toast.makeText(getApplicationContext(), separated[0]+" "+model.target+separated[1]+" و موجودی این کالا برابر "+model.qty + "می باشد ." , Toast.LENGTH_LONG).show();

                    }



                }
                else {


                    if(model.target==0){model.target=model.qty;}

                    // Single-unit variant: from below min the count jumps to min, otherwise it
                    // grows by 1 while within stock and target.
                    int next = number_of_item < model.min ? model.min : number_of_item + 1;
                    if (next <= model.qty && next <= model.target) {

                        if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(obj.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            {
                                    txtunit.setText((tedad>0 ? " و " : "تعداد کل ")+reshte+ " "+obj.unit );
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                        }
                        }else{
                            number_of_item = number_of_item + 1;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);

                        if(Integer.valueOf(obj.inkol)>0)
                        {
                            int tedad = (number_of_item) / Integer.valueOf(obj.inkol);

                            int reshte =(number_of_item) % Integer.valueOf(obj.inkol);

                            if (tedad>0){txtkarton.setText(" تعداد کل "+tedad+ " "+obj.unitkol );}
                            else{txtkarton.setText(" " );}

                            if (reshte>0)
                            {
                                    txtunit.setText((tedad>0 ? " و " : "تعداد کل ")+reshte+ " "+obj.unit );
                            }else{
                                txtunit.setText("");
                            }

                        }
                        else
                        {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + obj.unit);
                        }
                        }}
                    else{
                        String[] separated = info.mizankharidtxt.split("\\*");

                        Toast.makeText(getApplicationContext(), separated[0]+" "+model.target+separated[1]+" و موجودی این کالا برابر "+model.qty + "می باشد ." , Toast.LENGTH_LONG).show();

                    }
                }

            }
        });



        save.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a zero count is refused here, and the dialog stays open. The other
                        // limits are applied by the plus and minus handlers.
                        if (number_of_item == 0) {
                            Toast.makeText(ActivitySearch.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The packing text is rebuilt from the labels as they stand after the last
                        // button press.
                        packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();

                        // The replacement row is built from the current Product, so its prices and
                        // limits come from the latest search result. The amount is the edited
                        // count, and the timestamp is new.
                        final Cart cart = new Cart(model.id, model.name, model.image, packing[0],number_of_item, model.naghdi, model.naghdikol, model.cheki, model.chekikol, model.unit, model.unitkol, String.valueOf(System.currentTimeMillis()),model.qty,model.qtykol,model.target,model.targetkol,model.min,model.minkol,model.inkol);
                        try {

                            // The active entry is deleted before the new one is saved, so the edit
                            // replaces it instead of adding a second row.
                            db.deleteActiveCart(model.id);
                            // The same "*p-<id>-0-<millis>" token is appended as for an add.
                            sharedPref.setlog(sharedPref.getlog()+"*p-"+String.valueOf(model.id)+"-0-"+ System.currentTimeMillis());
                            db.saveCart(cart);
                            adapterProduct.notifyDataSetChanged();
                            updateNavCounter(nav_view);
                        } catch (Exception e) {
                            Log.wtf("My ERROR : ", e.getMessage());
                        }
                        dialog.dismiss();
                    }
                }
        );
        remove.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The active row for this product is deleted, and the grid and badge are
                        // refreshed. The shared counts are then reset to the product's minimums,
                        // and nothing is logged.
                        db.deleteActiveCart(model.id);
                        adapterProduct.notifyDataSetChanged();
                        updateNavCounter(nav_view);

                        number_of_item = model.min;
                        number_of_itemkol = model.minkol;

                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
        dialog.getWindow().setAttributes(lWindowParams);


    }
    /**
     * The adapter appends the rows to those already shown, so pages accumulate until a reset. An
     * empty result on any page switches to the no-item view.
     */
    private void displayApiResult(final List<Product> items) {
        adapterProduct.notifyDataSetChanged();
        adapterProduct.insertData(items);
        swipeProgress(false);
        if (items.size() == 0) showNoItemView(true);
    }

    private void onFailRequest(int page_no) {
        // The page is remembered for the retry button. A reachable network with a failed answer
        // shows the no-item view; no connection shows the failed view with the no-internet text.
        failed_page = page_no;
        adapterProduct.setLoaded();
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showNoItemView(true);
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * The grid is redrawn and the badge recounted on each return to this screen, so changes made
     * in the cart screen appear here.
     */
    @Override
    protected void onResume() {
        adapterProduct.notifyDataSetChanged();
        super.onResume();
        updateNavCounter(nav_view);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity. Other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when some view holds focus, using that view's window token.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The message is set even when hiding, so a hidden failed view ends up with an empty text.
     * Showing either status view hides the list, and hiding it makes the list visible again.
     */
    private void showFailedView(boolean flag, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (flag) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        // The retry listener is set again on every call. Each press repeats the failed page with
        // the query current at that moment.
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction(failed_page, query);
            }
        });
    }

    /**
     * The no-item view and the list are shown one at a time; show false makes the list visible
     * again.
     */
    private void showNoItemView(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding is applied at once. Showing is queued with post() so it runs on a later pass of the
     * main thread, after the layout has been attached.
     */
    private void swipeProgress(final boolean show) {
        if (!show) {
            swipe_refresh.setRefreshing(show);
            return;
        }
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    /**
     * The count comes from db.getActiveCartSize, and the badge is hidden when it is 0. The
     * animation is reset and cleared before each start so the shake plays again on every update.
     */
    private void updateNavCounter(NavigationView nav_view) {
        int cart_count = db.getActiveCartSize();
        if (cart_count > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(cart_count));
            shake.reset();
            counter.clearAnimation();
            counter.startAnimation(shake);
        } else {
            counter.setVisibility(View.GONE);
        }
    }
}
