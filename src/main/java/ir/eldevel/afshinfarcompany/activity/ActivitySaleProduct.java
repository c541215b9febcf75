/*
 * Shows a paged grid of products loaded from the getsaleproduct2 endpoint and lets the user put a
 * chosen quantity of a product into the local cart kept by DatabaseHandler. requestAction hides
 * the status views and shows a spinner or the adapter's loading row. After a one-second Handler
 * delay, requestListProduct enqueues a Retrofit call; success appends rows through
 * displayApiResult, and failure goes to onFailRequest, which records the page for the retry
 * button. Tapping a row opens newdialogProductAction when the product has no cart row, or
 * newdialogownproduct, prefilled from the Cart, when it has one. Both dialogs change the shared
 * number_of_item and the _naghdi/_cheki totals through +/- buttons, write a Cart on save, and then
 * refresh the grid and the cart badge. onCreate publishes the instance through a static field
 * before wiring listeners and fetching page 1, and onDestroy cancels the last call, drops queued
 * requests and clears that field.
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
 * The activity keeps no list of its own: the product rows live in mAdapter, and cart state lives
 * in the SQLite-backed DatabaseHandler, which both dialogs and updateNavCounter query each time
 * rather than caching.
 */
public class ActivitySaleProduct extends AppCompatActivity {

    private View parent_view;

    private RecyclerView recyclerView;
    /**
     * fab opens the cart screen and cat opens MainActivity; both are wired in initComponent.
     */
    private Button fab, cat;
    private DatabaseHandler db;
    /**
     * Written only by refreshCartButton, which sets it to whether db still has a cart row for the
     * product just saved or removed.
     */
    private boolean flag_cart = false;
    private ActionBar actionBar;
    private SharedPref sharedPref;
    private Info info;
    private Toolbar toolbar;
    private boolean refresh = false;
    /**
     * Holds only the most recent Retrofit call, because each requestListProduct overwrites it; the
     * cancels in onRefresh and onDestroy therefore reach that call alone, and earlier calls that
     * are still running are not tracked.
     */
    private Call<CallbackProduct> callbackCall = null;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, so the
     * delayed fetches posted by requestAction run on the UI thread, where touching mAdapter and
     * the views is allowed.
     */
    private final Handler handler = new Handler();
    private AdapterProduct mAdapter;
    private SwipeRefreshLayout swipe_refresh;
    private NavigationView nav_view;
    /**
     * All the money fields start at 0.0 in their initialisers. number_of_item is the
     * one quantity shared by both dialogs, so each dialog overwrites it when it opens and it
     * always holds the count of the dialog opened last.
     */
    private int number_of_item = 1 ,number_of_itemkol = 0 ;  private Double _naghdikol = 0.0 , _naghdi = 0.0 , _chekikol = 0.0 , _cheki = 0.0 ; private    String _naghdikol_string = "" , _naghdi_string = "" ,_chekikol_string = "" , _cheki_string = "" ; private Double _price_product = 0.0 ;  private String _price_product_string = "" ;
    private TextView counter;
    private Animation shake;
    /**
     * Total product count the server reported in the last successful response; onLoadMore compares
     * it with the adapter's item count to decide whether another page exists. It stays 0 until the
     * first success.
     */
    private int post_total = 0;
    /**
     * Page number of the last request that failed; the retry button in showFailedView reads it
     * when clicked, not when the view is shown.
     */
    private int failed_page = 0;
    Long sendid=-1L;
    /**
     * Static handle read by getInstance; listeners and menu handlers in this class pass it to
     * other screens' navigate methods instead of using this.
     */
    static ActivitySaleProduct activitysale ;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before super receives it lets ViewPump intercept every view
        // this activity inflates, including the dialogs built later from this context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns whichever instance ran onCreate last. It is set in onCreate and cleared in onDestroy
     * while it is still that instance.
     */
    public static ActivitySaleProduct getInstance(){
        return    activitysale ;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refresh is set here and not read by any other code in this class.
        refresh = true;
        setContentView(R.layout.activity_new_product);
        // This is a static AppCompatDelegate setting, so it applies process-wide to later vector
        // drawable loading, not only to this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        final Configuration configuration = getResources().getConfiguration();
        // Configuration.setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), hence the
        // version guard; it changes the Configuration object returned by getResources().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale("fa"));
        }
       // Set before initComponent and the menu callbacks run, because the image-click listener,
       // the home item and onBackPressed all pass getInstance() on to other screens and would pass
       // null otherwise.
       activitysale=this ;
        parent_view = findViewById(android.R.id.content);

        // db, sharedPref and info must exist before initComponent: the dialogs read info.currency
        // and info.mizankharidtxt, and the save buttons and updateNavCounter read db and
        // sharedPref.
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();
        // initComponent must run before requestAction(1), because requestAction uses
        // swipe_refresh, mAdapter and the list views that initComponent creates.
        initComponent();
        initToolbar();
        // Page numbering starts at 1; page 1 shows the swipe spinner instead of the adapter's
        // loading row.
        requestAction(1);
    }

    /**
     * Builds the grid, its click, load-more and refresh listeners, and the two bottom buttons. It
     * relies on the layout already set by setContentView in onCreate.
     */
    private void initComponent() {
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
       shake = AnimationUtils.loadAnimation(this, R.anim.shake);


        // set data and list adapter
        recyclerView = findViewById(R.id.product_rcl);
        // The column count comes from Tools.getGridSpanCount, evaluated once here, so it stays the
        // same for the life of this layout manager.
        recyclerView.setLayoutManager(new GridLayoutManager(this,Tools.getGridSpanCount(this)));
        recyclerView.setHasFixedSize(true);
        //set data and list adapter
        mAdapter = new AdapterProduct(this, recyclerView , new ArrayList<Product>(), 0);
        // The adapter starts with an empty list; rows arrive only through insertData in
        // displayApiResult.
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
         mAdapter.setOnItemClickListener(new AdapterProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Product obj, int position) {
                // A row whose name is null or empty gets only a wait toast, and no dialog opens
                // for it.
                if(obj.name !=null && !obj.name.equals("")){
                      // The cart lookup picks the dialog: an existing row opens the edit dialog
                      // seeded from cart.amount, and no row opens the new-item dialog with a fresh
                      // count.
                      Cart cart = db.getCart(obj.id);
                      if(cart!=null)
                               newdialogownproduct(obj , position,cart);

                         else
                    newdialogProductAction(obj , position);
                    }  else
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
             }
        });
        // on item image clicked
        mAdapter.setOnItemClickListener(new AdapterProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View v, Product obj, int position) {
                // Opens the details screen with the product id and its three category ids; the
                // activity is taken from getInstance(), which onCreate has already set.
                ActivityProductDetails.navigate(ActivitySaleProduct.getInstance(), obj.id, false,obj.maincat_id,obj.subcat_id,obj.lastcat_id);
            }
        });

        fab = findViewById(R.id.basket);
         cat = findViewById(R.id.categoryitem);

        counter = findViewById(R.id.text_count);
        // The badge starts hidden; updateNavCounter shows it once the cart holds at least one
        // item.
        counter.setVisibility(View.GONE);

        // detect when scroll reach bottom
        mAdapter.setOnLoadMoreListener(new AdapterProduct.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Another page is requested only while the server total exceeds the rows loaded
                // and the adapter reports a non-zero page. Example: post_total 45, 20 rows,
                // current_page 1 leads to requestAction(2); with 45 rows nothing is fetched and
                // the loading state is ended.
                if (post_total > mAdapter.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    requestAction( next_page);
                } else {
                    // Without setLoaded the adapter would stay in its loading state and could not
                    // fire onLoadMore again.
                    mAdapter.setLoaded();
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancel any in-flight or pending request before clearing the list. onFailure
                // ignores cancelled calls, so a stale page cannot show the failed view.
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                handler.removeCallbacksAndMessages(null);
                // The list is emptied before page 1 is requested again, so the fresh first page is
                // not appended after the old rows.
                mAdapter.resetListData();
                requestAction(1);
            }
        });




        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityShoppingCart.class);
                // The cart screen is started without finishing this one, so back returns here, and
                // onResume then refreshes the rows and the badge.
                startActivity(intent);
            }
        });
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Unlike the cart button, this finishes the activity, so MainActivity replaces it
                // in the back stack.
                finish();
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        actionBar.setTitle("تخفیف دارها");
        getSupportActionBar().setTitle("تخفیف دارها");
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action_search and action_cart items handled below come from this menu resource.
        getMenuInflater().inflate(R.menu.menu_activity_category_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // finish() only schedules destruction, and onDestroy has not run yet, so getInstance()
            // on the next line still returns this activity.
            finish();
            MainActivity.navigate(getInstance());
        } else if (id == R.id.action_search) {
            ActivitySearch.navigate(this);
        } else if (id == R.id.action_cart) {
            startActivity(new Intent(this, ActivityShoppingCart.class));
        }
        // The result comes from super, so the items handled above do not mark the event as
        // consumed by this method.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; leaving goes through finish() and an explicit
        // navigation to MainActivity, the same as the home item.
        finish();
        MainActivity.navigate(getInstance());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing all rows picks up cart changes made on other screens, such as
        // ActivityShoppingCart, while this one was in the background.
        mAdapter.notifyDataSetChanged();

        // The badge count is read from db again on each resume, so removals made on the cart
        // screen are reflected.
        updateNavCounter(nav_view);

    }

    private void displayApiResult(final List<Product> product) {
        // Rows are appended to what the adapter already holds; only onRefresh empties the list
        // first.
        mAdapter.insertData(product);
        swipeProgress(false);
        // A page with zero products swaps the grid for the no-item layout via showNoItemView.
        if (product.size() == 0) showNoItemView(true);
    }
    /**
     * Quantity dialog for a product with no cart row. Its listeners write the shared
     * number_of_item and the _naghdi/_cheki totals, so only one such dialog should be open at a
     * time.
     */
    private void newdialogProductAction(Product obj , int position ){
        _naghdi = obj.naghdi ;
        _cheki = obj.cheki ;
        // A one-element array lets the anonymous save listener assign the label text while the
        // local reference stays effectively final.
        final String pack[]={""};
        // "%1$,.0f" with Locale.US groups thousands with commas and drops decimals, rounding half
        // up; for example 1234567.6 becomes "1,234,568", whatever the device locale.
        _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
        _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
        final  Dialog dialog;
        dialog= new Dialog(this);
        // requestWindowFeature must come before setContentView; the platform rejects feature
        // requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // The window's current attributes are copied and only the size is changed; the result is
        // applied after show() at the end of the method.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) dialog.findViewById(R.id.title)).setText(obj.name);

        final TextView  txtunit = dialog.findViewById(R.id.txtunit);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView qty = dialog.findViewById(R.id.quantity);
        Tools.showimage(this, dialog.findViewById(R.id.image), Constant.getURLimgProduct(obj.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView  unit = dialog.findViewById(R.id.unit);
        final RelativeLayout joz = dialog.findViewById(R.id.joz);
        // obj.inkol is a String parsed here and in every label step, so it must hold a decimal
        // integer; otherwise Integer.valueOf throws NumberFormatException. Pack products start at
        // one inkol step and others start at 1, without checking min or qty, which bt_save checks
        // later.
        if(obj.is_pack.equals("1")){
            number_of_item = Integer.valueOf(obj.inkol);
        }else {
            number_of_item =  1;
        }


        qty.setText(String.valueOf(number_of_item));
        // The shown total is the unit amount times the starting count; for example obj.naghdi
        // 25000 and count 12 give "300,000".
        _naghdi = obj.naghdi * number_of_item;
        _naghdi_string = String.format(Locale.US, "%1$,.0f",_naghdi);

        // The count is split into kol = count / inkol and joz1 = count % inkol. Example with inkol
        // 12 and count 30: kol 2, so txtkarton shows 2 with unitkol; joz1 6, so txtunit shows 6
        // with unit after a joining prefix. Count 24 leaves txtunit empty, and count 5 blanks
        // txtkarton and gives txtunit the total prefix.
        if (Integer.valueOf(obj.inkol)>0){
            int kol = (number_of_item/Integer.valueOf(obj.inkol));
            int joz1 = (number_of_item%Integer.valueOf(obj.inkol));
            if(kol>0) txtkarton.setText(" تعداد کل "+ kol +" " +obj.unitkol);
            else txtkarton.setText(" ");
            if(joz1>0) {
                if( kol>0) txtunit.setText(" و " + joz1 + " " + obj.unit);
                else txtunit.setText( "تعداد کل " +joz1+" " +obj.unit);
            } else  txtunit.setText("");
        }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);
        // With no stock (qty 0 or less) the amount text is never filled and the joz layout is
        // hidden.
        if (obj.qty>0)

            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        else
            joz.setVisibility(View.GONE);

        ImageView img_decrease = dialog.findViewById(R.id.img_decrease);
        // Lowering rules: above min, pack mode subtracts one inkol step and other mode subtracts
        // 1; at exactly min the count drops straight to 0; below min the press does nothing. Each
        // change recomputes both totals and both labels.
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(obj.is_pack.equals("1")){
                    // Example with min 12 and inkol 12: presses go 36, 24, 12, 0, and further
                    // presses change nothing because 0 is below min.
                    if (number_of_item > obj.min ) {
                        number_of_item = number_of_item -Integer.valueOf(obj.inkol) ;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi =  obj.naghdi * number_of_item ;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki =  obj.cheki * number_of_item ;
                        _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                        if (Integer.valueOf(obj.inkol)>0){
                            int kol = (number_of_item/Integer.valueOf(obj.inkol));
                            int joz = (number_of_item%Integer.valueOf(obj.inkol));
                            if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                            else txtkarton.setText(" ");
                            if(joz>0) {
                                if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                                else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                            } else  txtunit.setText("");
                        }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);

                    } else if (number_of_item == obj.min ) {
                        // At min the count jumps to 0 instead of going under min, so the only
                        // value below min the dialog can show is 0, which bt_save refuses.
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi =  obj.naghdi * number_of_item ;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki =  obj.cheki * number_of_item ;
                        _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                        if (Integer.valueOf(obj.inkol)>0){
                            int kol = (number_of_item/Integer.valueOf(obj.inkol));
                            int joz = (number_of_item%Integer.valueOf(obj.inkol));
                            if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                            else txtkarton.setText(" ");
                            if(joz>0) {
                                        if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                                        else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                                } else  txtunit.setText("");
                        }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);

                    }
                }else{
                // Example with min 3 in non-pack mode: presses go 5, 4, 3, 0.
                if (number_of_item > obj.min ) {
                    number_of_item--;
                    qty.setText(String.valueOf(number_of_item));
                    _naghdi =  obj.naghdi * number_of_item ;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);
                    _cheki =  obj.cheki * number_of_item ;
                    _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                    if (Integer.valueOf(obj.inkol)>0){
                        int kol = (number_of_item/Integer.valueOf(obj.inkol));
                        int joz = (number_of_item%Integer.valueOf(obj.inkol));
                        if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                        else txtkarton.setText(" ");
                        if(joz>0) {
                            if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                            else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                        } else  txtunit.setText("");
                    }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);

                } else if (number_of_item == obj.min ) {
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));
                    _naghdi =  obj.naghdi * number_of_item ;
                    _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);
                    _cheki =  obj.cheki * number_of_item ;
                    _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                    if (Integer.valueOf(obj.inkol)>0){
                        int kol = (number_of_item/Integer.valueOf(obj.inkol));
                        int joz = (number_of_item%Integer.valueOf(obj.inkol));
                        if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                        else txtkarton.setText(" ");
                        if(joz>0) {
                            if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                            else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                        } else  txtunit.setText("");
                    }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);

                }
                }
            }
        });

        // on clicked action ( + )
        ImageView img_increase = dialog.findViewById(R.id.img_increase);
        // Raising rules: below min the first press jumps to min, and later presses add one inkol
        // step in pack mode or 1 otherwise. A press is applied only if the resulting count stays
        // within both qty and target.
        img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(obj.is_pack.equals("1")){
                    // A target of 0 is replaced by the stock, and because the assignment writes
                    // into obj itself, the change stays on that Product for later openings of
                    // either dialog.
                    if(obj.target == 0 ) obj.target = obj.qty;
                    // Growth needs the count this press gives to stay within both stock and
                    // target. Otherwise the limit toast is shown.
                    int next = number_of_item < obj.min ? obj.min : number_of_item + Integer.valueOf(obj.inkol);
                    if (next <= obj.qty && next <= obj.target) {
                        if (number_of_item < obj.min) {
                            number_of_item = obj.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi =  obj.naghdi * number_of_item ;
                            _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki =  obj.cheki * number_of_item ;
                            _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                            if (Integer.valueOf(obj.inkol)>0){
                                int kol = (number_of_item/Integer.valueOf(obj.inkol));
                                int joz = (number_of_item%Integer.valueOf(obj.inkol));
                                if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                                else txtkarton.setText(" ");
                                if(joz>0) {
                                    if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                                    else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                                } else  txtunit.setText("");
                            }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);

                        } else {
                            // Pack mode steps up by a whole carton.
                            number_of_item = number_of_item + Integer.valueOf(obj.inkol);
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi =  obj.naghdi * number_of_item ;
                            _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki =  obj.cheki * number_of_item ;
                            _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                            if (Integer.valueOf(obj.inkol)>0){
                                int kol = (number_of_item/Integer.valueOf(obj.inkol));
                                int joz = (number_of_item%Integer.valueOf(obj.inkol));
                                if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                                else txtkarton.setText(" ");
                                if(joz>0) {
                                    if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                                    else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                                } else  txtunit.setText("");
                            }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);
                        }
                    } else {
                        // The limit message is built around a single '*' in info.mizankharidtxt,
                        // with target placed between the two parts. There must be non-empty text
                        // after the star, because split drops trailing empty strings; otherwise
                        // txt[1] throws ArrayIndexOutOfBoundsException.
                        String[] txt =info.mizankharidtxt.split("\\*") ;
                        Toast.makeText(getApplicationContext(), txt[0] +" "+obj.target+ txt[1] +" و موجودی این کالا برابر "+obj.qty+"می باشد .", Toast.LENGTH_LONG).show();
                    }
                }else{
                if(obj.target == 0 ) obj.target = obj.qty;
                // Example with min 3, qty 10 and target 5: the count goes 1 to 3 (jump to min),
                // then 4, then 5; the next press would give 6, which exceeds target, so the toast
                // appears.
                int next = number_of_item < obj.min ? obj.min : number_of_item + 1;
                if (next <= obj.qty && next <= obj.target) {
                    if (number_of_item < obj.min) {
                        number_of_item = obj.min;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi =  obj.naghdi * number_of_item ;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki =  obj.cheki * number_of_item ;
                        _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                        if (Integer.valueOf(obj.inkol)>0){
                            int kol = (number_of_item/Integer.valueOf(obj.inkol));
                            int joz = (number_of_item%Integer.valueOf(obj.inkol));
                            if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                            else txtkarton.setText(" ");
                            if(joz>0) {
                                if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                                else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                            } else  txtunit.setText("");
                        }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);

                    } else {
                        // Only this branch moves by exactly 1; the branch above it moves straight
                        // to min.
                        number_of_item++;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi =  obj.naghdi * number_of_item ;
                        _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki =  obj.cheki * number_of_item ;
                        _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                        if (Integer.valueOf(obj.inkol)>0){
                            int kol = (number_of_item/Integer.valueOf(obj.inkol));
                            int joz = (number_of_item%Integer.valueOf(obj.inkol));
                            if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +obj.unitkol);
                            else txtkarton.setText(" ");
                            if(joz>0) {
                                if( kol>0) txtunit.setText(" و " + joz + " " + obj.unit);
                                else txtunit.setText( "تعداد کل " +joz+" " +obj.unit);
                            } else  txtunit.setText("");
                        }else   txtunit.setText(" تعداد کل " +number_of_item+" " +obj.unit);
                    }
                } else {
                    String[] txt =info.mizankharidtxt.split("\\*") ;
                    Toast.makeText(getApplicationContext(), txt[0] +" "+obj.target+ txt[1] +" و موجودی این کالا برابر "+obj.qty+"می باشد .", Toast.LENGTH_LONG).show();
                }
                }
            }
        });

        // on click action ( Add )
        Button bt_save = dialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Saving is refused when the shown quantity is exactly "0" (the check reads the
                // TextView, not number_of_item), or when the count is below min or above stock.
                if(qty.getText().toString().equals("0")) {
                    Toast.makeText(ActivitySaleProduct.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return ;
                }
                if (number_of_item < obj.min || number_of_item > obj.qty) {
                    Toast.makeText(ActivitySaleProduct.this, "حداقل تعداد خرید این کالا " + obj.min + " عدد و موجودی این کالا برابر " + obj.qty + "می باشد .", Toast.LENGTH_SHORT).show();
                    return ;
                }
                // The label saved with the cart row is the two TextViews joined as displayed, for
                // example the kol part followed by the joz part.
                pack[0] =txtkarton.getText().toString() +  txtunit.getText().toString() ;
                // save to db
                Cart p = new Cart(obj.id, obj.name, obj.image, pack[0] , number_of_item, obj.naghdi, obj.naghdikol, obj.cheki, obj.chekikol, obj.unit, obj.unitkol, String.valueOf(System.currentTimeMillis()),obj.qty,obj.qtykol,obj.target,obj.targetkol,obj.min,obj.minkol,obj.inkol);
                try {
                    // Appends one "*p-<id>-0-<millis>" entry to the stored log string, reading the
                    // whole log back first; this runs before saveCart, so it is recorded even if
                    // saving then throws.
                    sharedPref.setlog(sharedPref.getlog()+"*p-"+obj.id+"-0-"+System.currentTimeMillis());
                    db.saveCart(p);

                    mAdapter.notifyDataSetChanged();
                    // Refreshes flag_cart and then the badge, so both reflect the row just saved.
                    refreshCartButton(obj.id);
                    updateNavCounter(nav_view);

                } catch (Exception e) {
                    // Any exception from logging, saving or the refresh calls is only logged; the
                    // dialog is dismissed below either way.
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialog.dismiss();
            }
        });
        // In this dialog the second button only closes it; db and number_of_item are left as they
        // are.
        Button bt_remove = dialog.findViewById(R.id.bt_remove);
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The size set up at the start is applied only now, after show() has created the window's
        // layout.
        dialog.getWindow().setAttributes(params);

    }
   /**
    * Edit dialog for a product that already has a cart row. It starts from cart.amount and
    * replaces the row on save or deletes it on remove; it shares number_of_item and the totals
    * with the new-item dialog.
    */
   private void newdialogownproduct(Product obj , int position , Cart cart) {
       // The opening totals use the amounts stored in the cart row, while every +/- press below
       // recomputes from obj.naghdi and obj.cheki.
       _naghdi = cart.naghdi * cart.amount ;
       _cheki = cart.checki * cart.amount ;
       _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
       _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
       final  Dialog dialog;
       dialog= new Dialog(this);
       final String pack[]={""};
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.dialog_product_option_new);

       WindowManager.LayoutParams params = new WindowManager.LayoutParams();

       params.copyFrom(dialog.getWindow().getAttributes());
       params.width = WindowManager.LayoutParams.MATCH_PARENT;
       params.height = WindowManager.LayoutParams.WRAP_CONTENT;

       ((TextView) dialog.findViewById(R.id.title)).setText(obj.name);
       final TextView qty = dialog.findViewById(R.id.quantity);
       Tools.showimage(this, dialog.findViewById(R.id.image), Constant.getURLimgProduct(obj.image));
       final TextView naghdi = dialog.findViewById(R.id.naghdi);
       final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
       final TextView txtunit = dialog.findViewById(R.id.txtunit);
       final TextView  unit = dialog.findViewById(R.id.unit);
       // The unit TextView is blanked here; the new-item dialog leaves it as the layout sets it.
       unit.setText("");
       final RelativeLayout joz = dialog.findViewById(R.id.joz);
       // The shared count is reset to the stored amount, so a value left over from an earlier
       // dialog does not carry into this one.
       number_of_item = cart.amount ;
       // Labels here are split by cart.inkol with cart.unitkol and cart.unit, using the same
       // quotient and remainder rule as the new-item dialog.
       if (Integer.valueOf(cart.inkol)>0){
           int kol = (number_of_item/Integer.valueOf(cart.inkol));
           int joz1 = (number_of_item%Integer.valueOf(cart.inkol));
           if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
           else txtkarton.setText(" ");
           if(joz1>0) {
               if( kol>0) txtunit.setText(" و " + joz1 + " " + cart.unit);
               else txtunit.setText( "تعداد کل " +joz1+" " +cart.unit);
           } else  txtunit.setText("");
       }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);
           // Stock here is cart.qty plus cart.inkol times cart.qtykol, computed as a long.
           // Example: qty 0, inkol "12", qtykol 2 give 24, so the amount is shown; only a total of
           // 0 or less hides the joz layout.
           if (cart.qty + Long.valueOf(cart.inkol)*cart.qtykol > 0)
               naghdi.setText(" " + (_naghdi_string) + " " + info.currency);
           else
               joz.setVisibility(View.GONE);

       qty.setText(String.valueOf(cart.amount));

       Button bt_save = dialog.findViewById(R.id.bt_save);
       // Both dialogs share one layout, so the two buttons are given edit and delete labels here.
       bt_save.setText("ویرایش سبد ");
       Button bt_remove = dialog.findViewById(R.id.bt_remove);
       bt_remove.setText("حذف محصول ");
       // on cliked action ( - )
       ImageView img_decrease = dialog.findViewById(R.id.img_decrease);
       // Lowering follows the new-item dialog's rules, but min comes from cart.min, the step from
       // obj.inkol and the label split from cart.inkol.
       img_decrease.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(obj.is_pack.equals("1")){
                   if (number_of_item > cart.min) {
                       number_of_item = number_of_item -Integer.valueOf(obj.inkol) ;
                       qty.setText(String.valueOf(number_of_item));
                       _naghdi =  obj.naghdi * number_of_item ;
                       _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                       naghdi.setText(" " + _naghdi_string + " " + info.currency);
                       _cheki =  obj.cheki * number_of_item ;
                       _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                       if (Integer.valueOf(cart.inkol)>0){
                           int kol = (number_of_item/Integer.valueOf(cart.inkol));
                           int joz = (number_of_item%Integer.valueOf(cart.inkol));
                           if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                           else txtkarton.setText(" ");
                           if(joz>0) {
                               if( kol>0) txtunit.setText(" و " + joz + " " + cart.unit);
                               else txtunit.setText( "تعداد کل " +joz+" " +cart.unit);
                           } else  txtunit.setText("");
                       }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);
                   } else if (number_of_item == cart.min ) {
                       // At cart.min the count drops to 0, which bt_save below refuses, so the row
                       // is cleared only through bt_remove.
                       number_of_item = 0;
                       qty.setText(String.valueOf(number_of_item));
                       _naghdi =  obj.naghdi * number_of_item ;
                       _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                       naghdi.setText(" " + _naghdi_string + " " + info.currency);
                       _cheki =  obj.cheki * number_of_item ;
                       _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                       if (Integer.valueOf(cart.inkol)>0){
                           int kol = (number_of_item/Integer.valueOf(cart.inkol));
                           int joz = (number_of_item%Integer.valueOf(cart.inkol));
                           if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                           else txtkarton.setText(" ");
                           if(joz>0) {
                               if( kol>0) txtunit.setText(" و " + joz + " " + cart.unit);
                               else txtunit.setText( "تعداد کل " +joz+" " +cart.unit);
                           } else  txtunit.setText("");
                       }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);
                   }
               }else{ if (number_of_item > cart.min ) {
                   // Non-pack products step down by 1 until cart.min and then jump to 0, as in the
                   // new-item dialog.
                   number_of_item--;
                   qty.setText(String.valueOf(number_of_item));
                   _naghdi =  obj.naghdi * number_of_item ;
                   _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                   naghdi.setText(" " + _naghdi_string + " " + info.currency);
                   _cheki =  obj.cheki * number_of_item ;
                   _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                   if (Integer.valueOf(cart.inkol)>0){
                       int kol = (number_of_item/Integer.valueOf(cart.inkol));
                       int joz = (number_of_item%Integer.valueOf(cart.inkol));
                       if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                       else txtkarton.setText(" ");
                       if(joz>0) {
                           if( kol>0) txtunit.setText(" و " + joz + " " + cart.unit);
                           else txtunit.setText( "تعداد کل " +joz+" " +cart.unit);
                       } else  txtunit.setText("");
                   }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);
               } else if (number_of_item == cart.min ) {
                   number_of_item = 0;
                   qty.setText(String.valueOf(number_of_item));
                   _naghdi =  obj.naghdi * number_of_item ;
                   _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                   naghdi.setText(" " + _naghdi_string + " " + info.currency);
                   _cheki =  obj.cheki * number_of_item ;
                   _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                   if (Integer.valueOf(cart.inkol)>0){
                       int kol = (number_of_item/Integer.valueOf(cart.inkol));
                       int joz = (number_of_item%Integer.valueOf(cart.inkol));
                       if(kol>0) txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                       else txtkarton.setText(" ");
                       if(joz>0) {
                           if( kol>0) txtunit.setText(" و " + joz + " " + cart.unit);
                           else txtunit.setText( "تعداد کل " +joz+" " +cart.unit);
                       } else  txtunit.setText("");
                   }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);
               }
               }
           }
       });

       // on clicked action ( + )
       ImageView img_increase = dialog.findViewById(R.id.img_increase);
       // Raising limits come from obj (min, qty, target), while labels use cart.inkol,
       // cart.unitkol and cart.unit.
       img_increase.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(obj.is_pack.equals("1")){
                   // Fills obj.target from obj.qty when it is 0, as in the new-item dialog, and
                   // the value stays on obj afterwards.
                   if(obj.target == 0 ) obj.target = obj.qty;
                   int next = number_of_item < obj.min ? obj.min : number_of_item + Integer.valueOf(obj.inkol);
                   if (next <= obj.qty && next <= obj.target) {
                       if (number_of_item < obj.min) {
                           number_of_item = obj.min;
                           qty.setText(String.valueOf(number_of_item));
                           _naghdi =  obj.naghdi * number_of_item ;
                           _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                           naghdi.setText(" " + _naghdi_string + " " + info.currency);
                           _cheki =  obj.cheki * number_of_item ;
                           _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                           if (Integer.valueOf(cart.inkol)>0){
                               int kol = (number_of_item/Integer.valueOf(cart.inkol));
                               int joz = (number_of_item%Integer.valueOf(cart.inkol));
                               if(kol>0) {
                                        txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                               }
                               else txtkarton.setText(" ");
                               // The conditional picks the joining prefix when kol is positive and
                               // the total prefix otherwise, giving the same text as the nested if
                               // in the new-item dialog.
                               if(joz>0) {    txtunit.setText((kol>0 ? " و " : "تعداد کل ") +joz+" " +cart.unit);
                               } else  txtunit.setText("");
                           }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);

                       } else {
                           // Adds one obj.inkol step; obj.inkol and cart.inkol are parsed
                           // separately, so the step and the label split come from different
                           // objects.
                           number_of_item = number_of_item+Integer.valueOf(obj.inkol) ;
                           qty.setText(String.valueOf(number_of_item));
                           _naghdi =  obj.naghdi * number_of_item ;
                           _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                           naghdi.setText(" " + _naghdi_string + " " + info.currency);
                           _cheki =  obj.cheki * number_of_item ;
                           _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                           if (Integer.valueOf(cart.inkol)>0){
                               int kol = (number_of_item/Integer.valueOf(cart.inkol));
                               int joz = (number_of_item%Integer.valueOf(cart.inkol));
                               if(kol>0) {txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                               }
                               else txtkarton.setText(" ");

                               if(joz>0) {    txtunit.setText((kol>0 ? " و " : "تعداد کل ") +joz+" " +cart.unit);
                               } else  txtunit.setText("");
                           }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);
                       }
                   } else {
                       String[] txt =info.mizankharidtxt.split("\\*") ;
                       Toast.makeText(getApplicationContext(), txt[0] +" "+obj.target+ txt[1] +" و موجودی این کالا برابر "+obj.qty+"می باشد .", Toast.LENGTH_LONG).show();
                   }
               }else{
                   if(obj.target == 0 ) obj.target = obj.qty;
                   // Non-pack raising: below obj.min the count jumps to min, otherwise it adds 1,
                   // and both stock and target must admit the result.
                   int next = number_of_item < obj.min ? obj.min : number_of_item + 1;
                   if (next <= obj.qty && next <= obj.target) {
                       if (number_of_item < obj.min) {
                           number_of_item = obj.min;
                           qty.setText(String.valueOf(number_of_item));
                           _naghdi =  obj.naghdi * number_of_item ;
                           _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                           naghdi.setText(" " + _naghdi_string + " " + info.currency);
                           _cheki =  obj.cheki * number_of_item ;
                           _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                           if (Integer.valueOf(cart.inkol)>0){
                               int kol = (number_of_item/Integer.valueOf(cart.inkol));
                               int joz = (number_of_item%Integer.valueOf(cart.inkol));
                               if(kol>0) {txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                               }
                               else txtkarton.setText(" ");

                               if(joz>0) {    txtunit.setText((kol>0 ? " و " : "تعداد کل ") +joz+" " +cart.unit);
                               } else  txtunit.setText("");
                           }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);

                       } else {
                           number_of_item = number_of_item+1 ;
                           qty.setText(String.valueOf(number_of_item));
                           _naghdi =  obj.naghdi * number_of_item ;
                           _naghdi_string = String.format(Locale.US,"%1$,.0f", _naghdi);
                           naghdi.setText(" " + _naghdi_string + " " + info.currency);
                           _cheki =  obj.cheki * number_of_item ;
                           _cheki_string = String.format(Locale.US,"%1$,.0f", _cheki);
                           if (Integer.valueOf(cart.inkol)>0){
                               int kol = (number_of_item/Integer.valueOf(cart.inkol));
                               int joz = (number_of_item%Integer.valueOf(cart.inkol));
                               if(kol>0) {txtkarton.setText(" تعداد کل " +kol+" " +cart.unitkol);
                               }
                               else txtkarton.setText(" ");

                               if(joz>0) {    txtunit.setText((kol>0 ? " و " : "تعداد کل ") +joz+" " +cart.unit);
                               } else  txtunit.setText("");
                           }else   txtunit.setText(" تعداد کل " +number_of_item+" " +cart.unit);
                       }
                   } else {
                       // Same '*'-split message as in the new-item dialog, with the same need for
                       // non-empty text after the star.
                       String[] txt =info.mizankharidtxt.split("\\*") ;
                       Toast.makeText(getApplicationContext(), txt[0] +" "+obj.target+ txt[1] +" و موجودی این کالا برابر "+obj.qty+"می باشد .", Toast.LENGTH_LONG).show();
                   }
               }
           }
       });

       // on click action ( Add )

       bt_save.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(final View view) {
               // This save refuses only a count of 0; min and stock are applied here only through
               // the +/- buttons.
               if (number_of_item == 0) {
                   Toast.makeText(ActivitySaleProduct.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                   return;
               }
               pack[0] =txtkarton.getText().toString() +  txtunit.getText().toString() ;
               // save to db
               Cart p = new Cart(obj.id, obj.name, obj.image, pack[0] , number_of_item, obj.naghdi, obj.naghdikol, obj.cheki, obj.chekikol, obj.unit, obj.unitkol, String.valueOf(System.currentTimeMillis()),obj.qty,obj.qtykol,obj.target,obj.targetkol,obj.min,obj.minkol,obj.inkol);

               try {
                   // The product's old row is removed through deleteActiveCart before the new Cart
                   // is saved, so the edit replaces it; the log entry has the same format as a
                   // first save.
                   db.deleteActiveCart(obj.id);
                   sharedPref.setlog(sharedPref.getlog()+"*p-"+obj.id+"-0-"+System.currentTimeMillis());
                   db.saveCart(p);
                   mAdapter.notifyDataSetChanged();
                   updateNavCounter(nav_view);
                   // flag_cart is recomputed after the badge; both read db after the replacement.
                   refreshCartButton(obj.id);


               } catch (Exception e) {
                   // Failures are only logged, and the dialog still closes, leaving whatever the
                   // delete and save managed to do.
                   Log.wtf("My ERROR : ", e.getMessage());
               }
               dialog.dismiss();
           }
       });
       bt_remove.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(final View view) {
               // The row is deleted directly with no confirmation; the grid, badge and flag_cart
               // are refreshed from db.
               db.deleteActiveCart(obj.id);
               mAdapter.notifyDataSetChanged();
               updateNavCounter(nav_view);
               refreshCartButton(obj.id);
               // Resets the shared counts to obj's minimums after removal; the next dialog opened
               // sets number_of_item again in any case.
               number_of_item = obj.min;
               number_of_itemkol = obj.minkol;


               dialog.dismiss();
           }
       });
       dialog.show();
       dialog.getWindow().setAttributes(params);

   }
    /**
     * The parameter sendid hides the field of the same name; flag_cart ends true only when db
     * still returns a cart for that id.
     */
    private void refreshCartButton(Long sendid) {
        flag_cart = false;
        if (db.getCart(sendid) != null) flag_cart = true;
    }

    private void requestListProduct(final int page_no) {
        // The page size is Constant.PRODUCT_PER_REQUEST; the call is stored before enqueue so
        // onRefresh and onDestroy can cancel it.
        callbackCall = RestAdapter.createAPI().getsaleproduct2(page_no, Constant.PRODUCT_PER_REQUEST);
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                // body() is null for non-2xx responses, and anything other than a "success" status
                // counts as a failure for the same page.
                CallbackProduct resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    // The total is updated on every successful page, so onLoadMore always compares
                    // against the latest server count.
                    post_total = resp.count_total;
                    displayApiResult(resp.products);
                } else {
                    onFailRequest(page_no);
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.d("ONFAIL :", "onFailure()", t);
                if (!call.isCanceled()) onFailRequest(page_no);
            }

        });
    }

    /**
     * Records the page for the retry button, ends any loading state, and picks the message by
     * whether NetworkCheck reports a connection.
     */
    private void onFailRequest(int page_no) {
        failed_page = page_no;
        // Ending the loading state here lets a later scroll trigger onLoadMore again after the
        // failure.
        mAdapter.setLoaded();
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.noproduct));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Hides the failed and no-item views and shows progress before the request, then fetches after
     * a fixed 1000 ms delay. The delayed post is why onRefresh and onDestroy also clear the
     * handler.
     */
    private void requestAction(final int page_no) {
        showFailedView(false, "");
        showNoItemView(false);
        if (page_no == 1) {
            // Page 1 uses the pull-to-refresh spinner; later pages use the adapter's loading row.
            swipeProgress(true);
        } else {
            mAdapter.setLoading();
        }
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
        // Hiding the spinner here is immediate; only showing it is deferred by swipeProgress.
        swipeProgress(false);
        if (callbackCall != null && callbackCall.isExecuted()) {
            callbackCall.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // The static is cleared only if it still points here, so a newer instance whose onCreate
        // ran first keeps its reference.
        if (activitysale == this) activitysale = null;
    }

    /**
     * The message is set even when hiding, as an empty string from requestAction. The retry
     * listener is attached again on each call and retries failed_page as it is at click time.
     */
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
            public void onClick(View view) {
                requestAction(failed_page);
            }
        });
    }

    /**
     * Only the recycler view and the no-item layout are toggled; the failed layout is left as it
     * is.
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

    private void updateNavCounter(NavigationView nav_view) {
        // The count comes from db on each call rather than from a cached value, so it reflects
        // changes made anywhere in the app.
        int count = db.getActiveCartSize();
        if (count > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(count));
            // The animation is reset and cleared before starting, so the badge shakes again on
            // each update with a non-zero count.
            shake.reset();
            counter.clearAnimation();
            counter.startAnimation(shake);
        } else {
            counter.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding is applied at once; showing is posted to the view's queue so setRefreshing(true) runs
     * after work already queued there, such as the first layout after onCreate.
     */
    private void swipeProgress(final boolean show) {
        if (!show) {
            swipe_refresh.setRefreshing(show);
            return;
        }
        swipe_refresh.post(new Runnable() {
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

}
