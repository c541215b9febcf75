/*
 * Shows a paged grid of products fetched from a REST endpoint and lets the user put a chosen
 * quantity of any of them into the local cart database. onCreate builds the views and calls
 * requestAction(1), which waits a second on the handler and then enqueues requestListProduct. Its
 * Retrofit callback either appends the page through displayApiResult or records the page in
 * onFailRequest for the retry button. Scrolling to the end and swipe-to-refresh feed the same
 * request path, the latter after cancelling the current call and clearing the list. Tapping a
 * product opens newdialogProductAction when no cart row exists for its id and newdialogownproduct
 * when one does; both keep their running count and totals in shared activity fields that each
 * dialog resets when it opens.
 */
package ir.eldevel.afshinfarcompany.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.adapter.AdapterProduct;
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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides the views, the fields hold request paging state (callbackCall, post_total, failed_page)
 * and the running values of whichever product dialog is open (number_of_item and the price doubles
 * and strings).
 */
public class ActivityCustomProduct extends AppCompatActivity {

    private View parent_view;
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    /**
     * Starts empty; each successful page is appended with insertData, and a swipe refresh empties
     * it with resetListData before page 1 is requested again.
     */
    private AdapterProduct mAdapter;
    /**
     * Shows the spinner for page 1 requests; later pages use the adapter's loading state set in
     * requestAction instead.
     */
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Holds the most recently created instance. It is assigned in onCreate, cleared in onDestroy
     * while it is still this one, and returned by getInstance(), which the image click handler and the back/home navigation pass as a context.
     */
    static ActivityCustomProduct activityCustomProduct;
    private Button fab;
    private Button cat;
    private TextView counter;
    /**
     * Read once in onCreate; its currency and mizankharidtxt fields are used by both dialogs.
     */
    private Info info;
    private NavigationView nav_view;
    /**
     * Loaded once in initComponent and replayed on the counter badge by updateNavCounter.
     */
    private Animation shake;
    /**
     * Local cart database; every cart lookup, save, delete and count in this activity goes through
     * it.
     */
    private DatabaseHandler db;
    private SharedPref sharedPref;
    /**
     * Set by refreshCartButton, after a save or removal, to whether the cart database holds a row
     * for that product id.
     */
    private boolean flag_cart = false;
    private Toolbar toolbar;
    private boolean refresh = false;
    /**
     * The most recent product request; it is replaced on every requestListProduct call and kept so
     * that a swipe refresh and onDestroy can cancel it.
     */
    private Call<CallbackProduct> callbackCall = null;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main looper; requestAction delays through it and removeCallbacksAndMessages(null) drops
     * every pending request at once.
     */
    private final Handler handler = new Handler();
    /**
     * Count shown in whichever product dialog is open. Both dialogs and all their buttons read and
     * write this one field; newdialogProductAction sets it to inkol or 1 on opening,
     * newdialogownproduct to the stored cart amount.
     */
    private int number_of_item =1;
    private int number_of_itemkol =0;
    private Double _naghdikol = 0.0 ;
    /**
     * _naghdi and _cheki, with their formatted strings, track unit price times number_of_item and
     * are recomputed after every step; "%1$,.0f" in Locale.US groups thousands with commas and
     * drops decimals, so 30000.0 becomes "30,000".
     */
    private Double _naghdi = 0.0;
    private Double _chekikol = 0.0;
    private Double _cheki = 0.0;
    private String _naghdikol_string = "";
    private String _naghdi_string = "";
    private String _chekikol_string = "";
    private String _cheki_string = "";
    private Double _price_product = 0.0;
    private String _price_product_string = "";
    /**
     * Total product count reported in the last successful response; onLoadMore compares it with
     * the adapter's item count to decide whether another page exists.
     */
    private int post_total = 0;
    /**
     * Page number of the last failed request, reused by the retry button; it stays 0 until a
     * request fails.
     */
    private int failed_page = 0;
    Long sendid = -1L;


    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to the views this
     * activity inflates; the framework calls this before onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public static ActivityCustomProduct getInstance() {
        return activityCustomProduct;
    }

    /**
     * Order matters: the layout must be set before initComponent looks up views, db, sharedPref
     * and info must exist before any tap can open a dialog, and requestAction(1) comes last
     * because it needs swipe_refresh, recyclerView and mAdapter from initComponent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh = true;
        setContentView(R.layout.activity_new_product);
        // Process-wide AppCompat switch that allows vector drawables to be loaded from resources
        // on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Configuration config = getResources().getConfiguration();
        // Configuration.setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), hence the
        // version check; it derives the direction from a Persian locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // Published before the views are built so getInstance() returns this activity to the image
        // click handler and the home and back navigation.
        activityCustomProduct = this;
        parent_view = findViewById(android.R.id.content);
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();
        initComponent();
        initToolbar();
        requestAction(1);

    }

    /**
     * Wires the grid, its adapter and listeners, the basket and category buttons, load-more and
     * swipe refresh; it needs setContentView to have run because every view here comes from
     * findViewById.
     */
    private void initComponent() {
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        shake = AnimationUtils.loadAnimation(ActivityCustomProduct.this, R.anim.shake);

        recyclerView = findViewById(R.id.product_rcl);
        // Column count comes from Tools.getGridSpanCount for this context.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Tools.getGridSpanCount(this)));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on each change.
        recyclerView.setHasFixedSize(true);
        //set data and list adapter
        mAdapter = new AdapterProduct(this, recyclerView, new ArrayList<Product>(), 0);
        recyclerView.setAdapter(mAdapter);


        // on item list clicked
        mAdapter.setOnItemClickListener(new AdapterProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                // A product whose name is null or empty gets only a wait toast. Otherwise the cart
                // row stored for its id picks the dialog: a row opens the edit dialog with that
                // row, no row opens the add dialog.
                if (obj.name!=null && !obj.name.equals("") ) {
                    Cart cart = db.getCart(obj.id);
                    if (cart!=null) {
                        newdialogownproduct(obj,pos,cart);
                    } else {
                        newdialogProductAction(obj, pos);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A second listener, of the Onimageclicklistenr type, goes through an overload of the same
        // setter; tapping the image opens the details screen with the product's id, its three
        // category ids and false.
        mAdapter.setOnItemClickListener(new AdapterProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                ActivityProductDetails.navigate(getInstance(),obj.id,false,obj.maincat_id,obj.subcat_id,obj.lastcat_id);
            }
        });
        fab = findViewById(R.id.basket);
        cat = findViewById(R.id.categoryitem);
        counter = findViewById(R.id.text_count);
        // Hidden until updateNavCounter finds at least one active cart row.
        counter.setVisibility(View.GONE);

        // detect when scroll reach bottom
        mAdapter.setOnLoadMoreListener(new AdapterProduct.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Fetches only while the server total is larger than the adapter's item count and
                // current_page is not 0. With post_total 45, 20 items held and current_page 1,
                // page 2 is requested; with 45 items held it just calls setLoaded.
                if (post_total > mAdapter.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    requestAction(next_page);
                } else {
                    mAdapter.setLoaded();
                }
            }
        });

        // on swipe list
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isExecuted is true once the call has been enqueued. The call is cancelled and
                // pending handler posts are dropped before resetListData, so the previous request
                // is stopped before the list is cleared and page 1 is requested again.
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                handler.removeCallbacksAndMessages(null);
                mAdapter.resetListData();
                requestAction(1);
            }
        });
        // Opens the shopping cart screen; this activity stays underneath.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        // Opens MainActivity and finishes this one, so pressing back there does not return here.
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * setSupportActionBar must run first so getSupportActionBar returns the toolbar's bar, which
     * gets an up arrow and a fixed title.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("اجناس زیر 100 هزارتومان");
        this.getSupportActionBar().setTitle("اجناس زیر 100 هزارتومان");
        Tools.systemBarLolipop(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_category_details, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch, including default, falls through to super.onOptionsItemSelected, whose
        // result is returned.
        switch (item.getItemId()) {
            // finish() only schedules destruction, so getInstance() still holds this activity,
            // unless a newer instance was created, when MainActivity.navigate runs; onDestroy
            // clears it later.
            case android.R.id.home:
                finish();
                MainActivity.navigate(getInstance());
                break;
            case R.id.action_search:
                ActivitySearch.navigate(this);
                break;
            case R.id.action_cart:
                Intent intent = new Intent(this, ActivityShoppingCart.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same finish-then-navigate step as the home
        // button; super.onBackPressed is never called.
        finish();
        MainActivity.navigate(getInstance());

    }
    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, for example from the cart, so
        // the adapter rebinds its rows and the badge is recounted from the database.
        super.onResume();
        mAdapter.notifyDataSetChanged();
        updateNavCounter(nav_view);
    }

    private void displayApiResult(final List<Product> items) {
        // Appends one page and stops the swipe spinner. An empty page, whatever its number,
        // switches to the no-item view and hides the grid.
        mAdapter.insertData(items);
        swipeProgress(false);
        if (items.size() == 0) showNoItemView(true);
    }
    // opening dialog options product
    private void newdialogProductAction(final Product p, final int position) {
        // Both prices start as the product's unit values; the shown price becomes unit price times
        // the opening count below, as after each button press.
        _naghdi = p.naghdi;
        _cheki = p.cheki;
        // A one-element array so the anonymous save handler can assign it; on save it becomes the
        // two quantity labels joined and is stored in the Cart.
        final String[] packing = {""};
        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
        // Builds an untitled full-width dialog with the product's title, image, count and price,
        // then attaches step, save and close handlers that all work on number_of_item.
        final Dialog dialog = new Dialog(ActivityCustomProduct.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // lp starts as a copy of the dialog window's attributes with width widened to the screen;
        // it is applied after show() at the end of the method.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView title = dialog.findViewById(R.id.title);
        title.setText(p.name);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView qty = dialog.findViewById(R.id.quantity);
        ImageView image = dialog.findViewById(R.id.image);
        Tools.showimage(this,image, Constant.getURLimgProduct(p.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        TextView cheki = dialog.findViewById(R.id.unit);
        final RelativeLayout joz = dialog.findViewById(R.id.joz);
        // Pack products (is_pack "1") open at one inkol, e.g. inkol "12" gives 12; others open at
        // 1. is_pack must be non-null and inkol a numeric string, or these calls throw.
        if (p.is_pack.equals("1")){
            number_of_item = Integer.valueOf(p.inkol);
        }else {
            number_of_item =1;
        }
        qty.setText(String.valueOf(number_of_item));
        // Unit price times opening count, e.g. naghdi 2500.0 and count 12 give 30000.0, shown as
        // "30,000". _cheki keeps the unit value from above until a button is pressed.
        _naghdi = p.naghdi * number_of_item;
        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
        // With positive inkol the count splits into num_kol = count / inkol and num_joz = count %
        // inkol. Count 30, inkol 12 gives 2 and 6: txtkarton shows 2 with unitkol, txtunit adds 6
        // with unit. Count 12 gives 1 and 0, leaving txtunit empty. Count 5 gives 0 and 5, so
        // txtkarton holds a space and txtunit carries the whole count. With inkol 0 or less
        // txtunit shows the plain count.
        if (Integer.valueOf(p.inkol) > 0) {
            int num_kol = number_of_item / Integer.valueOf(p.inkol);
            int num_joz = number_of_item % Integer.valueOf(p.inkol);
            if (num_kol>0){
                txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
            }else {
                txtkarton.setText(" ");
            }
            if (num_joz>0){
                if (num_kol>0) {
                    txtunit.setText(" و " + num_joz + " " + p.unit);
                }else {
                    txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                }
            }else {
                txtunit.setText("");
            }
        }else {
            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
        }
        // The price line is filled only when p.qty is above 0; with no stock the joz layout is
        // hidden instead.
        if (p.qty>0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        } else {
            joz.setVisibility(View.GONE);
        }
        // button decrease
        ImageView bt_decrease = dialog.findViewById(R.id.img_decrease);
        bt_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pack products step down by one inkol while above p.min and drop straight to 0 at
                // exactly p.min; below p.min, e.g. already 0, the press does nothing. With min 12
                // and inkol 12: 24 to 12, 12 to 0, 0 stays 0.
                if (p.is_pack.equals("1")){
                    if (number_of_item > p.min) {
                        number_of_item = number_of_item - Integer.valueOf(p.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        // Same kol/joz label rule as at opening, recomputed from the new count.
                        if (Integer.valueOf(p.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(p.inkol);
                            int num_joz = number_of_item % Integer.valueOf(p.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + p.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                        }
                    }else if (number_of_item == p.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        if (Integer.valueOf(p.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(p.inkol);
                            int num_joz = number_of_item % Integer.valueOf(p.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + p.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                        }
                    }

                }else {
                    // Non-pack products step by 1 with the same floor: above p.min decrement, at
                    // p.min jump to 0. With min 3 the presses give 5, 4, 3, 0.
                    if (number_of_item > p.min) {
                        number_of_item--;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        if (Integer.valueOf(p.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(p.inkol);
                            int num_joz = number_of_item % Integer.valueOf(p.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + p.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                        }
                    }else if (number_of_item == p.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        if (Integer.valueOf(p.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(p.inkol);
                            int num_joz = number_of_item % Integer.valueOf(p.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + p.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                        }
                    }
                }

            }
        });
        // button increase
        ImageView bt_increase = dialog.findViewById(R.id.img_increase);
        bt_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (p.is_pack.equals("1")){
                    // A target of 0 is replaced by p.qty on the Product object itself, so later
                    // presses and the Cart built on save see the substituted value.
                    if (p.target == 0){
                        p.target = p.qty;
                    }
                    // Increasing is allowed only while the count it gives stays within stock and target. A
                    // count below p.min, such as 0 after stepping down, jumps straight to p.min.
                    // Otherwise a pack product grows by one inkol.
                    int next = number_of_item < p.min ? p.min : number_of_item + Integer.valueOf(p.inkol);
                    // Example with qty 30, target 0 (so 30), min 12 and inkol 12: 0 goes to 12, 12
                    // to 24, and from 24 next is 36, which fails both limits, so the toast appears
                    // and the count stays.
                    if (next <= p.qty && next <= p.target) {
                        if (number_of_item < p.min) {
                            number_of_item = p.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(p.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(p.inkol);
                                int num_joz = number_of_item % Integer.valueOf(p.inkol);
                                if (num_kol>0){
                                    txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    if (num_kol>0) {
                                        txtunit.setText(" و " + num_joz + " " + p.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                            }
                        } else {
                            // Normal pack step of one inkol; with inkol 12 the count goes from 12
                            // to 24.
                            number_of_item = number_of_item + Integer.valueOf(p.inkol);
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(p.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(p.inkol);
                                int num_joz = number_of_item % Integer.valueOf(p.inkol);
                                if (num_kol>0){
                                    txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    if (num_kol>0) {
                                        txtunit.setText(" و " + num_joz + " " + p.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                            }
                        }
                    } else {
                        // The text is info.mizankharidtxt split on '*' with p.target placed
                        // between the first two parts, so that text needs at least one '*' or
                        // mizan[1] throws ArrayIndexOutOfBoundsException.
                        final String[] mizan = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), mizan[0]+" "+p.target + mizan[1] +" و موجودی این کالا برابر "+ p.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }

                }else {
                    if (p.target == 0){
                        p.target = p.qty;
                    }
                    // Non-pack rule: from below p.min jump to p.min, otherwise add 1, allowed only
                    // while the result stays within both p.qty and p.target.
                    int next = number_of_item < p.min ? p.min : number_of_item + 1;
                    if (next <= p.qty && next <= p.target) {
                        if (number_of_item < p.min) {
                            number_of_item = p.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(p.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(p.inkol);
                                int num_joz = number_of_item % Integer.valueOf(p.inkol);
                                if (num_kol>0){
                                    txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    if (num_kol>0) {
                                        txtunit.setText(" و " + num_joz + " " + p.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                            }
                        } else {
                            // Normal non-pack step of one unit.
                            number_of_item++;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(p.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(p.inkol);
                                int num_joz = number_of_item % Integer.valueOf(p.inkol);
                                if (num_kol>0){
                                    txtkarton.setText(" تعداد کل "+num_kol + " "+ p.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    if (num_kol>0) {
                                        txtunit.setText(" و " + num_joz + " " + p.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + num_joz + " " + p.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ p.unit);
                            }
                        }
                    } else {
                        final String[] mizan = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), mizan[0]+" "+p.target + mizan[1] +" و موجودی این کالا برابر "+ p.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // button save
        Button bt_save = dialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save first checks the shown quantity text for "0", then requires number_of_item
                // within p.min and p.qty; only after both pass is a Cart row written.
                if (qty.getText().toString().equals("0")) {
                    Toast.makeText(ActivityCustomProduct.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                } else if (number_of_item < p.min || number_of_item > p.qty) {
                    Toast.makeText(ActivityCustomProduct.this, "حداقل تعداد خرید این کالا " + p.min + " عدد و موجودی این کالا برابر " + p.qty + "می باشد .", Toast.LENGTH_SHORT).show();
                } else {
                    // packing joins the kol and unit labels exactly as displayed, including the
                    // lone space txtkarton holds when num_kol is 0.
                    packing[0] = txtkarton.getText().toString()+txtunit.getText().toString();
                    // The row holds number_of_item as amount, the product's unit prices rather
                    // than totals, its limits and units, and the current time in milliseconds as a
                    // string.
                    Cart c = new Cart(p.id,p.name,p.image,packing[0], number_of_item, p.naghdi, p.naghdikol, p.cheki,p.chekikol, p.unit, p.unitkol,String.valueOf(System.currentTimeMillis()),p.qty,p.qtykol,p.target,p.targetkol,p.min,p.minkol,p.inkol);
                    try {
                        // Appends an entry of the form *p-<id>-0-<millis> to the log string kept
                        // in SharedPref before writing the row.
                        sharedPref.setlog(sharedPref.getlog() + "*p-" + p.id + "-" + 0 + "-" + System.currentTimeMillis());
                            db.saveCart(c);
                        mAdapter.notifyDataSetChanged();
                        refreshCartButton(p.id);
                        updateNavCounter(nav_view);
                    } catch (Exception e) {
                        Log.wtf("My ERROR : ", e.getMessage());
                    }
                    dialog.dismiss();
                }
            }
        });
        Button bt_remove = dialog.findViewById(R.id.bt_remove);
        // In the add dialog this button just closes it; nothing is written and number_of_item
        // keeps its last value until the next dialog resets it.
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
    // opening dialog options product
    private void newdialogownproduct(final Product p, final int position,final Cart _cart) {
        // Starting totals come from the stored row: its unit price times its amount, e.g. naghdi
        // 2500.0 and amount 24 give 60000.0.
        _naghdi = _cart.naghdi * _cart.amount;
        _cheki = _cart.checki * _cart.amount;
        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
        // Same layout as the add dialog, opened for an existing row: labels use the row's inkol,
        // unit and unitkol, while stepping uses p.inkol, p.min, p.qty and p.target, except that
        // the decrease floor is _cart.min.
        final Dialog owndialog = new Dialog(ActivityCustomProduct.this);
        final String[] packing = {""};
        owndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        owndialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(owndialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView title = owndialog.findViewById(R.id.title);
        title.setText(p.name);
        final TextView qty = owndialog.findViewById(R.id.quantity);
        ImageView image = owndialog.findViewById(R.id.image);
        Tools.showimage(this,image, Constant.getURLimgProduct(p.image));
        final TextView naghdi = owndialog.findViewById(R.id.naghdi);
        final TextView txtkarton = owndialog.findViewById(R.id.txtkarton);
        final TextView txtunit = owndialog.findViewById(R.id.txtunit);
        TextView cheki = owndialog.findViewById(R.id.unit);
        // The unit label is cleared in this dialog.
        cheki.setText("");
        final RelativeLayout joz = owndialog.findViewById(R.id.joz);
        // The count starts at the stored amount, so the shared field now reflects this row rather
        // than the last dialog.
        number_of_item = _cart.amount;
        if (Integer.valueOf(_cart.inkol) > 0) {
            int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
            int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
            if (num_kol>0){
                txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
            }else {
                txtkarton.setText(" ");
            }
            if (num_joz>0){
                if (num_kol>0) {
                    txtunit.setText(" و " + num_joz + " " + _cart.unit);
                }else {
                    txtunit.setText("تعداد کل " + num_joz + " " + _cart.unit);
                }
            }else {
                txtunit.setText("");
            }
        }else {
            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
        }
        // The price shows when the row's qty plus inkol times qtykol is positive, e.g. qty 0,
        // inkol "12", qtykol 2 gives 24; otherwise the joz layout is hidden.
        if (_cart.qty+(Long.valueOf(_cart.inkol)*_cart.qtykol) > 0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        } else {
            joz.setVisibility(View.GONE);
        }
        qty.setText(String.valueOf(_cart.amount));
        final Button bt_save = owndialog.findViewById(R.id.bt_save);
        // Save and remove buttons get edit-specific labels here.
        bt_save.setText("ویرایش سبد ");
        Button bt_remove = owndialog.findViewById(R.id.bt_remove);
        bt_remove.setText("حذف محصول ");
        // button decrease
        ImageView bt_decrease = owndialog.findViewById(R.id.img_decrease);
        bt_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same step-down rule as the add dialog, with _cart.min as the floor and p.inkol
                // as the step for pack products.
                if (p.is_pack.equals("1")){
                    if (number_of_item > _cart.min) {
                        number_of_item = number_of_item - Integer.valueOf(p.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        if (Integer.valueOf(_cart.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                            int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + _cart.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + _cart.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                        }
                    }else if (number_of_item == _cart.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        if (Integer.valueOf(_cart.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                            int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + _cart.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + _cart.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                        }
                    }
                }else {
                    // Non-pack branch: decrement by 1 above _cart.min, jump to 0 at exactly
                    // _cart.min.
                    if (number_of_item > _cart.min) {
                        number_of_item--;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        if (Integer.valueOf(_cart.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                            int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + _cart.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + _cart.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                        }
                    }else if (number_of_item == _cart.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = p.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                        naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                        _cheki = p.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                        if (Integer.valueOf(_cart.inkol) > 0) {
                            int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                            int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                            if (num_kol>0){
                                txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (num_joz>0){
                                if (num_kol>0) {
                                    txtunit.setText(" و " + num_joz + " " + _cart.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + num_joz + " " + _cart.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                        }
                    }
                }

            }
        });
        // button increase
        ImageView bt_increase = owndialog.findViewById(R.id.img_increase);
        bt_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same step-up rule and limits as the add dialog, read from p; only the labels
                // come from _cart.
                if (p.is_pack.equals("1")){
                    if (p.target == 0){
                        p.target = p.qty;
                    }
                    // For a row stored at amount 24 with p.qty 30 and inkol 12, next is 36 and the
                    // toast fires; with p.qty 40 the count becomes 36, giving num_kol 3 and
                    // num_joz 0.
                    int next = number_of_item < p.min ? p.min : number_of_item + Integer.valueOf(p.inkol);
                    if (next <= p.qty && next <= p.target) {
                        if (number_of_item < p.min) {
                            number_of_item = p.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(_cart.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                                int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                                if (num_kol>0){
                                    if (num_joz==0){
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }else {
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    // The prefix depends on num_kol: one text when whole kol units
                                    // are also shown, another when num_joz stands alone.
                                    txtunit.setText((num_kol > 0 ? " و " : "تعداد کل ") + num_joz + " "+ _cart.unit);
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                            }
                        } else {
                            // The step uses p.inkol while the labels below divide by _cart.inkol.
                            number_of_item = number_of_item + Integer.valueOf(p.inkol);
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;

                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(_cart.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                                int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                                if (num_kol>0){
                                    if (num_joz==0){
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }else {
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    txtunit.setText((num_kol > 0 ? " و " : "تعداد کل ") + num_joz + " "+ _cart.unit);
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                            }
                        }
                    } else {
                        final String[] mizan = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), mizan[0]+" "+p.target + mizan[1] +" و موجودی این کالا برابر "+ p.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                }else {
                    // A zero target is again replaced by p.qty on the Product object itself.
                    if (p.target == 0){
                        p.target = p.qty;
                    }
                    int next = number_of_item < p.min ? p.min : number_of_item + 1;
                    if (next <= p.qty && next <= p.target) {
                        if (number_of_item < p.min) {
                            number_of_item = p.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(_cart.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                                int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                                if (num_kol>0){
                                    if (num_joz==0){
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }else {
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    txtunit.setText((num_kol > 0 ? " و " : "تعداد کل ") + num_joz + " "+ _cart.unit);
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                            }
                        } else {
                            number_of_item++;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = p.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);
                            naghdi.setText(" "+ _naghdi_string + " " + info.currency);
                            _cheki = p.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f",_cheki);
                            if (Integer.valueOf(_cart.inkol) > 0) {
                                int num_kol = number_of_item / Integer.valueOf(_cart.inkol);
                                int num_joz = number_of_item % Integer.valueOf(_cart.inkol);
                                if (num_kol>0){
                                    if (num_joz==0){
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }else {
                                        txtkarton.setText(" تعداد کل "+num_kol + " "+ _cart.unitkol);
                                    }
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (num_joz>0){
                                    txtunit.setText((num_kol > 0 ? " و " : "تعداد کل ") + num_joz + " "+ _cart.unit);
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " +String.valueOf(number_of_item)+ " "+ _cart.unit);
                            }
                        }
                    } else {
                        // Same '*'-split message as the add dialog, with the same need for at
                        // least one '*' in mizankharidtxt.
                        final String[] mizan = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), mizan[0]+" "+p.target + mizan[1] +" و موجودی این کالا برابر "+ p.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        // button save
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save here checks only that number_of_item is not 0 before writing.
                if (number_of_item == 0) {
                    Toast.makeText(ActivityCustomProduct.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                packing[0] = txtkarton.getText().toString()+txtunit.getText().toString();
                Cart c = new Cart(p.id,p.name,p.image,packing[0], number_of_item, p.naghdi,p.naghdikol, p.cheki,p.chekikol, p.unit,p.unitkol,String.valueOf(System.currentTimeMillis()),p.qty,p.qtykol,p.target,p.targetkol,p.min,p.minkol,p.inkol);
                try {
                    // The row is replaced: the old active row for this id is deleted first, then
                    // the new one saved. If saveCart throws after the delete, the error is only
                    // logged and the dialog still closes with no row for this id.
                    db.deleteActiveCart(p.id);
                    sharedPref.setlog(sharedPref.getlog() + "*p-" + p.id + "-" + 0 + "-" + System.currentTimeMillis());
                    db.saveCart(c);
                    mAdapter.notifyDataSetChanged();
                    updateNavCounter(nav_view);
                    refreshCartButton(p.id);
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                owndialog.dismiss();
            }
        });
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row, refreshes the grid and badge, and resets number_of_item and
                // number_of_itemkol to the product's minimums; the next dialog overwrites
                // number_of_item again when it opens.
                db.deleteActiveCart(p.id);
                mAdapter.notifyDataSetChanged();
                updateNavCounter(nav_view);
                refreshCartButton(p.id);
                number_of_item = p.min;
                number_of_itemkol = p.minkol;
                owndialog.dismiss();
            }
        });
        owndialog.show();
        owndialog.getWindow().setAttributes(lp);
    }

    private void refreshCartButton(Long id) {
        // flag_cart becomes true when a row exists for id and false when db.getCart returns null.
        Cart cart =db.getCart(id);
        if (cart!=null){
            flag_cart = true;}else {
            flag_cart = false;
        }
    }

    private void requestListProduct(final int page_no) {
            // Builds the request for one page of PRODUCT_PER_REQUEST items and stores it in
            // callbackCall before enqueueing, so cancellation targets the newest call.
            callbackCall = RestAdapter.createAPI().getCustomProducts(page_no, Constant.PRODUCT_PER_REQUEST);
            // enqueue runs the request off the main thread; Retrofit on Android delivers both
            // callbacks on the main thread, where views may be touched.
            callbackCall.enqueue(new Callback<CallbackProduct>() {
                @Override
                public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                    CallbackProduct resp = response.body();
                    // A result counts only with a non-null body whose status is "success"; an HTTP
                    // error with no body or any other status goes to onFailRequest. post_total is
                    // refreshed from every successful page.
                    if (resp != null && resp.status.equals("success")) {
                        post_total = resp.count_total;
                        displayApiResult(resp.products);
                    } else {
                        onFailRequest(page_no);
                    }

                }

                @Override
                public void onFailure(Call<CallbackProduct> call, Throwable t) {
                    Log.d("ONFAIL :", "onFailure()", t);
                    // A call cancelled by swipe refresh or onDestroy also ends here; the
                    // isCanceled check keeps it from showing the failed view.
                    if (!call.isCanceled()) onFailRequest(page_no);
                }

            });
    }
    private void onFailRequest(int page_no) {
        // Records the page for retry and ends both loading indicators, then picks the message by
        // connectivity: no-product text when NetworkCheck reports a connection, no-internet text
        // otherwise.
        failed_page = page_no;
        mAdapter.setLoaded();
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.noproduct));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }
    private void requestAction(final int page_no) {
        // Clears the failed and no-item views first so the grid is visible again; page 1 shows the
        // swipe spinner, any other page the adapter's loading state.
        showFailedView(false, "");
        showNoItemView(false);
        if (page_no == 1) {
            swipeProgress(true);
        } else {
            mAdapter.setLoading();
        }
        // The request starts after 1000 ms through the activity's main-thread handler, so a refresh
        // or onDestroy can drop it before it runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestListProduct(page_no);
            }
        }, 1000);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the current request and drops any delayed one. The static field is cleared only if
        // it still points here, since a newer instance may already have replaced it.
        swipeProgress(false);
        if (callbackCall != null && callbackCall.isExecuted()) {
            callbackCall.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (activityCustomProduct == this) activityCustomProduct = null;
    }
    private void showFailedView(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAction(failed_page);
            }
        });
    }
    private void showNoItemView(boolean show) {
        // Toggles between the grid and the no-item layout; requestAction hides it before each
        // request.
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }
    private void updateNavCounter(NavigationView nav_view) {
        // Counts active rows from the database; with at least one, the badge shows the number and
        // replays the shake.
        int count = db.getActiveCartSize();
        if (count > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(count));
            // reset and clearAnimation come first so a shake still running restarts from its
            // beginning.
            shake.reset();
            counter.clearAnimation();
            counter.startAnimation(shake);
        } else {
            counter.setVisibility(View.GONE);
        }
    }
    private void swipeProgress(final boolean show) {
        // Hiding applies at once. Showing is posted to the layout's message queue so it runs after
        // the current pass, e.g. when called from onCreate before the layout has been laid out.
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
}
