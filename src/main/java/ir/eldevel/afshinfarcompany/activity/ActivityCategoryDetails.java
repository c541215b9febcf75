/*
 * Shows one level of a three-level product catalogue: the products under a category, subcategory
 * or last category, picked by the level passed to navigate, with a strip of child categories and a
 * strip of brands above a paged product grid. onCreate reads the level and its category object,
 * builds adapters and listeners in initComponent, sets the toolbar title, asks for the child list
 * and brands in displayCategoryData, and then starts page 1 through requestAction, which posts
 * requestListProduct after a delay. The brand filter in mybrand and the sort key in type are
 * fields read by every product request, so changing either one resets the list and reloads from
 * page 1. Tapping a product opens a quantity dialog that writes a Cart row through DatabaseHandler
 * and refreshes the cart badge; both dialogs share number_of_item and the price fields, and each
 * sets them again when it opens.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.adapter.AdapterBrand;
import ir.eldevel.afshinfarcompany.adapter.AdapterLastcategory;
import ir.eldevel.afshinfarcompany.adapter.AdapterProduct;
import ir.eldevel.afshinfarcompany.adapter.AdapterSubcategory;
import ir.eldevel.afshinfarcompany.connection.API;
import ir.eldevel.afshinfarcompany.connection.RestAdapter;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackLastCategory;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackProduct;
import ir.eldevel.afshinfarcompany.connection.callbacks.Callbackgeneral;
import ir.eldevel.afshinfarcompany.connection.callbacks.Callbacksubcategory;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Brand;
import ir.eldevel.afshinfarcompany.model.Cart;
import ir.eldevel.afshinfarcompany.model.Category;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.model.Lastcat;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.model.Subcat;
import ir.eldevel.afshinfarcompany.utils.NetworkCheck;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The same class is started again for each deeper level, so several instances can sit on the back
 * stack at once, each holding its own level, category object, brand filter and sort key.
 */
public class ActivityCategoryDetails extends AppCompatActivity {

    /**
     * Most recently created or resumed instance; child navigation, the product-detail link and
     * image loading pass it as their Activity. onDestroy clears it only while it still points to
     * the instance being destroyed, so a parent that has already resumed keeps its own reference.
     */
    static ActivityCategoryDetails activitydetail;
    boolean isSearchBarHide = false;
    private Info info;
    /**
     * Records whether the filter button last opened (true) or closed (false) the filter section.
     */
    private Boolean show = false;
    /**
     * Set by refreshCartButton to whether the product it was given has a cart row after a save or
     * remove.
     */
    private boolean flag_cart = false;
    private boolean refresh = false;
    private View parent_view;
    /**
     * Current product page request, kept so refresh, brand change, filter clear, a new page 1 and
     * onDestroy can cancel it before anything else is loaded.
     */
    private Call<CallbackProduct> callbackCall = null;
    /**
     * Main-thread handler used to delay product requests; its queue is cleared on every page-1
     * request and in onDestroy, so no queued request outlives a reset or the screen.
     */
    private final Handler handler = new Handler();
    /**
     * Subcategory request of level 1, set by requestListsubcat.
     */
    private Call<Callbacksubcategory> callbackCallsub = null;
    /**
     * Shared by the last-category request of level 2 and the brand request made at level 3; it
     * holds whichever of the two started last.
     */
    private Call<CallbackLastCategory> callbackCalllast = null;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private AdapterProduct mAdapter;
    private DatabaseHandler db;
    private SwipeRefreshLayout swipe_refresh;
    private NavigationView nav_view;
    private SharedPref sharedPref;
    /**
     * Written only by the remove button of the edit dialog, which sets it to model.minkol.
     */
    private int number_of_itemkol = 0;
    /**
     * Count being edited in the open quantity dialog. Both dialogs and all their buttons read and
     * write this one field; the add dialog starts it at 1 or model.inkol, the edit dialog at the
     * stored cart amount.
     */
    private int number_of_item = 0;
    private Double _naghdikol = 0.0;
    /**
     * _naghdi and _cheki hold model.naghdi and model.cheki multiplied by the current count; the
     * two _string fields hold the same totals formatted with thousands separators and no decimals.
     */
    private Double _naghdi = 0.0;
    private Double _chekikol = 0.0;
    private Double _cheki = 0.0;
    private String _naghdi_string = "";
    private String _cheki_string = "";
    private String TAG = "Activitycategory";
    private Button filteritem;
    private Button sort;
    private TextView filter;
    private TextView cattitle;
    private TextView brandselected;
    private TextView brandtitle;
    private RecyclerView recyclerViewproduct;
    private RecyclerView recyclerViewcat;
    private RecyclerView recyclerViewbrand;
    private AdapterSubcategory adapterSubcategory;
    private AdapterLastcategory adapterLastcategory;
    private AdapterBrand adapterBrand;
    /**
     * Brand id sent with every product request; "0" is the value used when no brand is chosen, and
     * the filter-clear button puts it back.
     */
    private String mybrand="0";
    /**
     * Sort key sent with every product request, set by the sort dialog to one of "0", "new",
     * "arzan", "avalible" or "unavalible".
     */
    private String type="0";
    /**
     * Name of the chosen brand, shown in brackets beside the brand label and cleared by the
     * filter-clear button.
     */
    private String selectedbrand="";
    private RelativeLayout filtersection;
    private CardView brandsection;
    private CardView catsection;

    private Animation shake;
    /**
     * count_total of the last successful product response; load-more compares it with the
     * adapter's item count to decide whether another page is requested.
     */
    private int post_total = 0;
    /**
     * Page of the last failed product request; the retry button asks for this page again. It stays
     * 0 until a request fails.
     */
    private int failed_page = 0;
    /**
     * Catalogue depth from the intent: 1 reads category, 2 reads subcategory, 3 reads
     * lastcategory. Every branch in this class tests these three values, so any other value
     * matches none of them.
     */
    private int level = 0;
    /**
     * Id of the current level's category, sent as the parent id of each product request; it stays
     * -1 only if the level matches none of the three branches in requestListProduct.
     */
    Long sendid = -1l;
    /**
     * Title text copied from the level's category object by initToolbar.
     */
    String catname = "";
    /**
     * Brands last received for this screen, or null when the brand request failed or brought none.
     * At level 3 a null value makes the filter button hide its section again and show a toast.
     */
    public List<Brand> mybrands = new ArrayList<>();

    private Category category;
    private Subcat subcategory;
    private Lastcat lastcategory;
    /**
     * Intent extra keys; navigate writes all four and onCreate reads all four.
     */
    private static final String CAT_OBJ = "key.Category_obj";
    private static final String SUB_OBJ = "key.SUB_OBJ";
    private static final String LAST_OBJ = "key.Last_OBJ";
    private static final String LEVEL = "key.LEVEL";

    /**
     * Request made by the last tap on a product's aware-me button.
     */
    private Call<Callbackgeneral> generalCall;

    /**
     * Starts a new instance at the given level. Only the object matching the level is read: level
     * 1 uses category, 2 uses subcategory, 3 uses lastcategory, so the callers here pass null for
     * the other two. The three objects go in as Serializable extras and onCreate casts them back
     * to their types.
     */
    public static void navigate(Activity activity, Category category, Subcat subcategory, Lastcat lastcategory, int level) {
        Intent i = new Intent(activity, ActivityCategoryDetails.class);
        i.putExtra(CAT_OBJ, category);
        i.putExtra(SUB_OBJ, subcategory);
        i.putExtra(LAST_OBJ, lastcategory);
        i.putExtra(LEVEL, level);
        activity.startActivity(i);
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Returns the screen shown last: set on create and on resume, so after back from a deeper
     * level it points to this one again.
     */
    public static ActivityCategoryDetails getInstance() {
        return activitydetail;
    }

    /**
     * Order matters here: the intent extras and level must be read before initComponent and
     * initToolbar, which branch on level and dereference the matching category object, and
     * requestAction(1) comes last because it uses the product adapter and views built in
     * initComponent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh = true;
        setContentView(R.layout.activity_category_details);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Sets the layout direction of the Persian locale on the Configuration object held by the
        // resources; setLayoutDirection exists only from API 17, hence the version check.
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLayoutDirection(new Locale("fa"));

        // Published before initComponent so listeners and image loading that call getInstance
        // already see this screen.
        activitydetail = ActivityCategoryDetails.this;
        parent_view = findViewById(android.R.id.content);
        category = (Category) getIntent().getSerializableExtra(CAT_OBJ);
        lastcategory = (Lastcat) getIntent().getSerializableExtra(LAST_OBJ);
        subcategory = (Subcat) getIntent().getSerializableExtra(SUB_OBJ);
        // navigate stores the level as an Integer extra; the cast unboxes it to int.
        level = (int) getIntent().getSerializableExtra(LEVEL);
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();
        // Reads the user's info record once; the dialogs take the currency label and the
        // purchase-limit text from it.
        initComponent();
        initToolbar();
        // Loads the child category strip and brands for levels 1 and 2; level 3 asks for nothing
        // here and gets its brands from requestListProduct instead.
        displayCategoryData();
        Log.e("PARAN", "fortest: 1");
        // Queues the first product page; requestAction shows the pull spinner and starts the
        // request after its delay.
        requestAction(1);
    }


    /**
     * Finds the views, creates the product, brand and child-category adapters and attaches every
     * listener. Refresh, brand choice, filter clear and each sort option call it again, so each
     * call installs new empty mAdapter and adapterBrand instances, re-registers all listeners and,
     * at every level, appends another visit entry to the stored log.
     */
    private void initComponent() {
        nav_view = findViewById(R.id.home_nav);
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        cattitle = findViewById(R.id.cattitle);
        filtersection = findViewById(R.id.filtersection);
        brandtitle = findViewById(R.id.brandtitle);
        brandsection=findViewById(R.id.brandsection);
        catsection=findViewById(R.id.catsection);
        recyclerViewproduct = findViewById(R.id.product_rcl);
        recyclerViewcat = findViewById(R.id.cat_rcl);
        recyclerViewbrand = findViewById(R.id.brand_rcl);

//        set data and list adapter
        recyclerViewproduct.setLayoutManager(new GridLayoutManager(this, Tools.getGridSpanCount(this)));
        recyclerViewproduct.setHasFixedSize(true);
        // The product adapter starts with an empty list; pages are appended by displayApiResult as
        // they arrive.
        mAdapter = new AdapterProduct(this, recyclerViewproduct, new ArrayList<Product>(), 0);
        recyclerViewproduct.setAdapter(mAdapter);
        recyclerViewcat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewbrand.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The brand adapter starts empty; requestListsubcat, requestListlastcat or requestbrand
        // fill it depending on the level.
        adapterBrand = new AdapterBrand(this, new ArrayList<Brand>());
        recyclerViewbrand.setAdapter(adapterBrand);
        // Only levels 1 and 2 get a child-category adapter; level 3 hides the strip because there
        // is no deeper level to open.
        if(level==1){
            // Appends a visit entry of the form "*c-level-id-time" to the stored log string, time
            // in milliseconds; for level 1, cat_id 7 and time 1000 it adds "*c-1-7-1000".
            sharedPref.setlog(sharedPref.getlog()+"*c-"+level+"-"+category.cat_id+"-"+System.currentTimeMillis());
            adapterSubcategory = new AdapterSubcategory(this, new ArrayList<Subcat>());
            recyclerViewcat.setAdapter(adapterSubcategory);
            adapterSubcategory.setOnItemClickListener(new AdapterSubcategory.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Subcat obj) {
                    // Tapping a subcategory opens a new level-2 screen with only the subcategory
                    // set.
                    ActivityCategoryDetails.navigate(ActivityCategoryDetails.getInstance(), null, obj, null,2);
                }
            });
        }
        else if(level==2){
            sharedPref.setlog(sharedPref.getlog()+"*c-"+level+"-"+subcategory.subcat_id+"-"+System.currentTimeMillis());
            adapterLastcategory = new AdapterLastcategory(this, new ArrayList<Lastcat>());
            recyclerViewcat.setAdapter(adapterLastcategory);
            adapterLastcategory.setOnItemClickListener(new AdapterLastcategory.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Lastcat obj) {
                    // Tapping a last category opens a new level-3 screen with only the last
                    // category set.
                    ActivityCategoryDetails.navigate(ActivityCategoryDetails.getInstance(),null, null, obj,3);
                }
            });
        }
        else  if(level==3){
            // Level 3 logs with lastcat_id and hides both the child list and its card.
            sharedPref.setlog(sharedPref.getlog()+"*c-"+level+"-"+lastcategory.lastcat_id+"-"+System.currentTimeMillis());
            recyclerViewcat.setVisibility(View.GONE);
            catsection.setVisibility(View.GONE);
        }


        // on item list clicked
        mAdapter.setOnItemClickListener(new AdapterProduct.OnItemClickListener() {
            // Each of the three registrations passes a different listener interface, so the
            // adapter's overload for that interface receives it: row tap, image tap and aware-me
            // tap.
            @Override
            public void onItemClick(View v, Product obj, int position) {
                // A product with a null or empty name only gets a please-wait toast. Otherwise an
                // existing cart row for its id opens the edit dialog, and no row opens the add
                // dialog.
                if (obj.name == null || obj.name.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                } else {
                    Cart cart = db.getCart(obj.id);
                    if (cart != null) {
                        newdialogownproduct(obj, position, cart);
                    } else {
                        newdialogProductAction(obj, position);
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new AdapterProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View v, Product obj, int position) {
                // Image tap opens the product detail screen with the product id and all three of
                // its category ids.
                ActivityProductDetails.navigate(ActivityCategoryDetails.getInstance(), obj.id, false, obj.maincat_id,obj.subcat_id,obj.lastcat_id);
            }
        });
        // on aware me in list clicked
        mAdapter.setOnItemClickListener(new AdapterProduct.OnAwaremeClickListener() {
            // Aware-me tap sends the stored user id and the product id to the server; a "success"
            // status shows a fixed confirmation toast.
            @Override
            public void onItemClick(View v, Product obj, int position) {
                API api;
                try {
                    api = RestAdapter.createAPI();
                    generalCall= api.awareme(sharedPref.getuserid(),String.valueOf(obj.id));
                    generalCall.enqueue(new Callback<Callbackgeneral>() {
                        @Override
                        public void onResponse(Call<Callbackgeneral> call, Response<Callbackgeneral> response) {
                            Callbackgeneral resp = response.body();
                            // Any other status, or an empty body, calls the no-argument
                            // onFailRequest, which hides the child category list; a cancelled call
                            // skips even that.
                            if(resp!=null && resp.status.equals("success")){
                                Toast.makeText( ActivityCategoryDetails.this ,"درخواست شما ثبت شد، بعد از موجودی کالا به شما اطلاع میدهیم", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                onFailRequest();
                            }
                        }
                        @Override
                        public void onFailure(Call<Callbackgeneral> call, Throwable t) {
                            Log.e("onFailure", "" + t.getMessage());
                            if (!call.isCanceled()) {
                                onFailRequest();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // An exception from creating or enqueueing the call is only logged; the user
                    // sees nothing.
                    Log.wtf("My ERROR : ", ex.getMessage());
                }
            }
        });

        filteritem= findViewById(R.id.filteritem);
        sort= findViewById(R.id.categoryitem);
        filter= findViewById(R.id.filter);
        brandselected= findViewById(R.id.brandselected);
        // Clear-brand button: empties the brand name, puts mybrand back to "0", cancels the
        // running page call, rebuilds the lists and reloads page 1 with the current sort key kept,
        // then hides itself.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedbrand="";
                mybrand="0";
                // isExecuted turns true once the call is enqueued, so only a started call is
                // cancelled; its onFailure then sees isCanceled and skips the error view.
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                mAdapter.resetListData();
                // initComponent then installs a fresh empty product adapter and re-attaches all
                // listeners before the reload below.
                initComponent();
                displayCategoryData();
                requestAction(1);
                filter.setVisibility(View.GONE);
                brandselected.setText("");
            }
        });

        // Requests current_page + 1 only while the server total exceeds the items shown and
        // current_page is not 0; otherwise it just ends the loading state. With post_total 45, 20
        // items and current_page 1 it requests page 2.
        mAdapter.setOnLoadMoreListener(new AdapterProduct.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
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
                // Pull-to-refresh cancels the running page call, rebuilds the lists, reloads page
                // 1 with the current brand and sort key, and refreshes the cart badge.
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                updateNavCounter(nav_view);
            }
        });
        //Filter
        filteritem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the filter section with a 500 ms slide; setFillAfter keeps the
                // animation's end position applied after it finishes.
                if (filtersection.getVisibility() == View.VISIBLE) {
                    // Closing moves the section along Y from 0 to its width; opening moves it from
                    // minus its width to 0. Both offsets are taken from getWidth.
                    TranslateAnimation animate = new TranslateAnimation(0.0f,
                            0.0f,
                            0.0f,
                            filtersection.getWidth());
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    filtersection.startAnimation(animate);
                    filtersection.setVisibility(View.GONE);
                    show=false;
                } else {
                    TranslateAnimation animate = new TranslateAnimation(0.0f,
                            0.0f,
                            -filtersection.getWidth(),
                            0.0f);
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    filtersection.startAnimation(animate);
                    filtersection.setVisibility(View.VISIBLE);
                    show=true;
                }

                // Checked after the toggle: at level 3 with mybrands null the section is hidden
                // again straight away and a fixed toast is shown instead.
                if (level==3 && mybrands==null) {
                    filtersection.setVisibility(View.GONE);
                    Toast.makeText(ActivityCategoryDetails.this , "برای این دسته بندی برندی تعریف نشده است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The sort button opens the sort dialog; the chosen key is applied there.
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialogsort();
            }
        });
        // Choosing a brand stores its id in mybrand, cancels the running page call, rebuilds the
        // lists, reloads page 1 filtered by that brand, shows the clear-brand button and puts the
        // brand name in brackets.
        adapterBrand.setOnItemClickListener(new AdapterBrand.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Brand obj, int pos) {
                mybrand=obj.id;

                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }

                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                filter.setVisibility(View.VISIBLE);
                selectedbrand=obj.name;
                brandselected.setText("( "+selectedbrand+")");
            }
        });
    }

    /**
     * Fetches brands for a last category and fills the brand strip. A success with brands sets
     * mybrands to them and shows the card; a success with null brands clears mybrands and hides
     * the card; any other status hides the child list and clears mybrands; a failure clears
     * mybrands.
     */
    private void requestbrand(Long cat_id) {
        final API api = RestAdapter.createAPI();
        // Kept in callbackCalllast, the same field the level-2 last-category request uses.
        callbackCalllast = api.finalbrand(cat_id);
        callbackCalllast.enqueue(new Callback<CallbackLastCategory>() {
            @Override
            public void onResponse(Call<CallbackLastCategory> call, Response<CallbackLastCategory> response) {
                CallbackLastCategory resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    if(resp.brands!=null){
                        recyclerViewbrand.setVisibility(View.VISIBLE);
                        brandsection.setVisibility(View.VISIBLE);
                        adapterBrand.setItems(resp.brands);
                        mybrands=resp.brands;
                    }
                    else{
                        mybrands=null;
                        brandsection.setVisibility(View.GONE);
                    }
                } else {
                    onFailRequest();
                    mybrands=null;
                }
            }
            @Override
            public void onFailure(Call<CallbackLastCategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) {
                    onFailRequest();
                }
                mybrands=null;
            }

        });
    }
    /**
     * Five buttons, one per sort key. Each sets type and the sort button's label, swaps the button
     * background on API 21 and above (tab1 for the default, tab3 for the other four), rebuilds the
     * lists, reloads page 1 with the current brand, updates the badge and closes the dialog.
     */
    private void dialogsort() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sort);
        // Copies the dialog window's attributes and changes only width and height, so the dialog
        // spans the screen width and wraps its content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Button defult = dialog.findViewById(R.id.defult);
        defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="0";
                sort.setText("مرتب سازی (پیشفرض)");
                // Context.getDrawable(int) exists only from API 21; older devices keep the
                // background the button already had.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sort.setBackground(filter.getContext().getDrawable(R.drawable.tab1));
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                updateNavCounter(nav_view);
                dialog.dismiss();

            }
        });
        Button btnew = dialog.findViewById(R.id.btnew);
        btnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="new";
                sort.setText("مرتب سازی (جدید ترین)");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sort.setBackground(filter.getContext().getDrawable(R.drawable.tab3));
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                updateNavCounter(nav_view);
                dialog.dismiss();

            }
        });
        Button btprice = dialog.findViewById(R.id.btprice);
        btprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="arzan";
                sort.setText("مرتب سازی (ارزان ترین)");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sort.setBackground(filter.getContext().getDrawable(R.drawable.tab3));
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                updateNavCounter(nav_view);
                dialog.dismiss();

            }
        });
        Button btmojood = dialog.findViewById(R.id.btmojood);
        btmojood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="avalible";
                sort.setText("مرتب سازی (موجودی)");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sort.setBackground(filter.getContext().getDrawable(R.drawable.tab3));
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                updateNavCounter(nav_view);
                dialog.dismiss();
            }
        });
        Button btnamojood = dialog.findViewById(R.id.btnamojood);
        btnamojood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="unavalible";
                sort.setText("مرتب سازی (ناموجود)");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sort.setBackground(filter.getContext().getDrawable(R.drawable.tab3));
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                Log.e("PARAN", "fortest: 10");
                requestAction(1);
                updateNavCounter(nav_view);
                dialog.dismiss();

            }
        });
        // The copied attributes are applied once the dialog is shown.
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Requests the strip above the products for levels 1 and 2; at level 3 nothing is requested
     * here.
     */
    private void displayCategoryData() {
        if(level==1){
            requestListsubcat(category.cat_id);
        }
        else if(level==2){
            requestListlastcat(subcategory.subcat_id);
        }
    }

    /**
     * Level 1: loads the subcategories and brands of cat_id in one response.
     */
    private void requestListsubcat(Long cat_id) {
        final API api = RestAdapter.createAPI();
        callbackCallsub = api.getsubcat(cat_id);
        callbackCallsub.enqueue(new Callback<Callbacksubcategory>() {
            @Override
            public void onResponse(Call<Callbacksubcategory> call, Response<Callbacksubcategory> response) {
                Callbacksubcategory resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    recyclerViewcat.setVisibility(View.VISIBLE);
                    recyclerViewbrand.setVisibility(View.VISIBLE);
                    adapterSubcategory.setItems(resp.subcat);
                    adapterBrand.setItems(resp.brands);
                    // An empty brand list hides the brand card; size() is called directly, so a
                    // success response is expected to carry a brand list, empty or not.
                    if(resp.brands.size()==0){
                        brandsection.setVisibility(View.GONE);
                    }
                    mybrands=resp.brands;
                } else {
                    // A non-success body hides the child list through onFailRequest, hides both
                    // cards and clears mybrands.
                    onFailRequest();
                    brandsection.setVisibility(View.GONE);
                    catsection.setVisibility(View.GONE);
                    mybrands=null;
                }
            }
            @Override
            public void onFailure(Call<Callbacksubcategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancelled call skips onFailRequest, but the cards are hidden and mybrands
                // cleared either way.
                if (!call.isCanceled()) {
                    onFailRequest();
                }
                brandsection.setVisibility(View.GONE);
                catsection.setVisibility(View.GONE);
                mybrands=null;
            }

        });
    }
    /**
     * Level 2: loads the last categories and brands of the subcategory. Null brands hide the brand
     * title, list and card; null lastcat hides the category title, list and card. Each part is set
     * visible again when present, because visibility set by an earlier load persists.
     */
    private void requestListlastcat(Long cat_id) {
        final API api = RestAdapter.createAPI();
        callbackCalllast = api.getlastcat(cat_id);
        callbackCalllast.enqueue(new Callback<CallbackLastCategory>() {
            @Override
            public void onResponse(Call<CallbackLastCategory> call, Response<CallbackLastCategory> response) {
                CallbackLastCategory resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    if(resp.brands==null){
                        brandtitle.setVisibility(View.GONE);
                        recyclerViewbrand.setVisibility(View.GONE);
                        brandsection.setVisibility(View.GONE);
                        mybrands=null;
                    }
                    else{
                        recyclerViewbrand.setVisibility(View.VISIBLE);
                        brandsection.setVisibility(View.VISIBLE);
                        adapterBrand.setItems(resp.brands);
                        mybrands=resp.brands;
                    }
                    if(resp.lastcat==null){
                        cattitle.setVisibility(View.GONE);
                        recyclerViewcat.setVisibility(View.GONE);
                        catsection.setVisibility(View.GONE);
                    }
                    else{
                        recyclerViewcat.setVisibility(View.VISIBLE);
                        catsection.setVisibility(View.VISIBLE);
                        adapterLastcategory.setItems(resp.lastcat);
                    }
                } else {
                    // A non-success body hides the child list and clears mybrands; the cards keep
                    // their current visibility.
                    onFailRequest();
                    mybrands=null;

                }
            }
            @Override
            public void onFailure(Call<CallbackLastCategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) {
                    onFailRequest();
                }
                mybrands=null;

            }

        });
    }

    /**
     * Failure handler for the side lists: it hides only the child category list. The int overload
     * below handles product-page failures.
     */
    private void onFailRequest() {
        recyclerViewcat.setVisibility(View.GONE);
    }

    /**
     * Sets up the toolbar with an up arrow, takes the title from the level's category object and
     * wires the search and basket buttons.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        if (level == 1) {
            actionBar.setTitle(category.cat_name);
            catname = category.cat_name;
        } else if (level == 2) {
            actionBar.setTitle(subcategory.subcat_name);
            catname = subcategory.subcat_name;
        }
        else if (level == 3) {
            actionBar.setTitle(lastcategory.lastcat_name);
            catname = lastcategory.lastcat_name;
        }

        ImageButton action_search = findViewById(R.id.action_search);
        action_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearch.navigate(ActivityCategoryDetails.this);
            }
        });
        ImageButton action_basket = findViewById(R.id.action_basket);
        action_basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityShoppingCart.navigate(ActivityCategoryDetails.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the back key.
        if (id == android.R.id.home) {
                super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on first start and when returning from details, cart or a deeper level: it reclaims the
     * static instance, redraws the product rows and reloads the badge from the database.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activitydetail = this;
        mAdapter.notifyDataSetChanged();
        updateNavCounter(nav_view);
    }

    /**
     * Appends one page to the adapter and stops the spinner. An empty list on any page, not only
     * the first, switches to the no-item view.
     */
    private void displayApiResult(final List<Product> items) {
        mAdapter.insertData(items);
        swipeProgress(false);
        if (items.size() == 0) showNoItemView(true);
    }

    /**
     * Add-to-cart dialog for a product without a cart row. It starts from 1, or from model.inkol
     * when is_pack is "1", steps by model.inkol or by 1, and on save writes a new Cart row.
     */
    private void newdialogProductAction(final Product model, final int position) {
        // One-element array so the click listener, an inner class, can assign the packing text; a
        // plain local could not be reassigned from it.
        final String[] packing = {""};
        // The price shown is model.naghdi × count, from the starting count on.
        _naghdi = model.naghdi;
        _cheki = model.cheki;
        // Locale.US with "%1$,.0f" groups thousands with commas and rounds to a whole number:
        // 1234567.8 becomes "1,234,568".
        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.title)).setText(model.name);
        // txtkarton shows the whole groups in model.unitkol and txtunit the rest in model.unit; on
        // save their texts are joined into the Cart packing text.
        TextView txtunit=dialog.findViewById(R.id.txtunit);
        TextView txtkarton=dialog.findViewById(R.id.txtkarton);
        final TextView qty = dialog.findViewById(R.id.quantity);
        ImageView image = dialog.findViewById(R.id.image);
        // The image loads with the static instance as its context.
        Tools.showimage(ActivityCategoryDetails.getInstance(),image, Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView unit = dialog.findViewById(R.id.unit);
        final RelativeLayout joz= dialog.findViewById(R.id.joz);
        // Starting count: 1, or one model.inkol for pack products. inkol is a String and has to
        // parse as an integer, or Integer.valueOf throws.
        number_of_item=1;
        if(model.is_pack.equals("1")) {
            number_of_item=Integer.valueOf(model.inkol);
        }
        Log.e(TAG,"parannn: "+number_of_item);
        qty.setText(String.valueOf(number_of_item));
        // The starting total is recomputed for the starting count; _cheki keeps the single-unit
        // value until a button is pressed.
        _naghdi = model.naghdi * number_of_item;
        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
        // Splits the count into bast = count / inkol whole groups and joznumber = count % inkol
        // left over. With inkol 12: count 30 gives 2 in txtkarton and the joining prefix with 6 in
        // txtunit; 24 leaves txtunit empty; 5 blanks txtkarton and shows 5 with the full-count
        // prefix. An inkol of 0 or less skips the split.
        if (Integer.valueOf(model.inkol)>0) {
                int bast=number_of_item/Integer.valueOf(model.inkol);
                int joznumber=number_of_item%Integer.valueOf(model.inkol);
                if(bast>0){
                    txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                }
                else{
                    txtkarton.setText(" ");
                }
                if(joznumber>0){
                    if(bast>0){
                        txtunit.setText(" و "+joznumber+" "+model.unit);
                    }
                    else{
                        txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                    }
                }
                else{
                    txtunit.setText("");
                }
        }
        else{
            txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
        }

        // The price is shown only when stock qty is above 0; with no stock the joz layout is
        // hidden.
        if(model.qty> 0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        }
        else{
            joz.setVisibility(View.GONE);
        }
        (dialog.findViewById(R.id.img_decrease)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrease: above min it subtracts one step, model.inkol for packs or 1 otherwise;
                // at exactly min it drops to 0; below min, including 0, nothing changes. A pack
                // with min 12 and inkol 12 goes 36, 24, 12, 0.
                if(model.is_pack.equals("1")) {
                    if (number_of_item > model.min ) {
                            // The subtraction is not clamped at min: with min 12 and inkol 12 a
                            // count of 30 goes to 18 and then 6, and 6 matches neither branch.
                            number_of_item=number_of_item-Integer.valueOf(model.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(model.inkol);
                            int joznumber=number_of_item%Integer.valueOf(model.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+model.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                        }
                    } else if (number_of_item == model.min ) {
                        // At exactly min the count goes straight to 0; save then refuses a count
                        // of 0.
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(model.inkol);
                            int joznumber=number_of_item%Integer.valueOf(model.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+model.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                        }
                    }
                }
                else{
                    // Non-pack products step down by 1 with the same min and 0 rules.
                    if (number_of_item > model.min ) {
                        number_of_item=number_of_item-1;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(model.inkol);
                            int joznumber=number_of_item%Integer.valueOf(model.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+model.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                        }
                    } else if (number_of_item == model.min ) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(model.inkol);
                            int joznumber=number_of_item%Integer.valueOf(model.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+model.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                        }
                    }
                }
            }
        });
        (dialog.findViewById(R.id.img_increase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A target of 0 is replaced by qty before the check, written back into the Product
                // object itself, so later dialogs for the same product see that target.
                if(model.is_pack.equals("1")) {
                if(model.target == 0) model.target = model.qty;
                // Increase is allowed only while the count it would give stays within both stock
                // (qty) and target. For example, with qty 20, count 12 and inkol 12, the press is
                // refused.
                int next = number_of_item < model.min ? model.min : number_of_item + Integer.valueOf(model.inkol);
                if (next <= model.qty && next <= model.target) {
                    if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(model.inkol);
                            int joznumber=number_of_item%Integer.valueOf(model.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+model.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                        }
                    } else {
                        number_of_item=number_of_item+Integer.valueOf(model.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(model.inkol);
                            int joznumber=number_of_item%Integer.valueOf(model.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+model.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                        }
                    }
                } else {
                    // Refusal toast: mizankharidtxt is split on '*' and the target goes between
                    // the first two pieces, so the text needs at least one '*'; the stock qty is
                    // appended after it.
                    String[] itemnames = info.mizankharidtxt.split("\\*");
                    Toast.makeText(getApplicationContext(), itemnames[0]+" " + model.target + itemnames[1]+" و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();

                }
            }
                else {
                    if(model.target == 0) model.target = model.qty;

                    // Non-pack products use the same rule with a step of 1: with qty 5, target 3
                    // and count 3, next is 4, above target, so the toast appears.
                    int next = number_of_item < model.min ? model.min : number_of_item + 1;
                    if (next <= model.qty && next <= model.target) {
                        if (number_of_item < model.min) {
                            number_of_item = model.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(model.inkol)>0) {
                                int bast=number_of_item/Integer.valueOf(model.inkol);
                                int joznumber=number_of_item%Integer.valueOf(model.inkol);
                                if(bast>0){
                                    txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                                }
                                else{
                                    txtkarton.setText(" ");
                                }
                                if(joznumber>0){
                                    if(bast>0){
                                        txtunit.setText(" و "+joznumber+" "+model.unit);
                                    }
                                    else{
                                        txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                    }
                                }
                                else{
                                    txtunit.setText("");
                                }
                            }
                            else{
                                txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                            }
                        } else {
                            number_of_item=number_of_item+1;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(model.inkol)>0) {
                                int bast=number_of_item/Integer.valueOf(model.inkol);
                                int joznumber=number_of_item%Integer.valueOf(model.inkol);
                                if(bast>0){
                                    txtkarton.setText(" تعداد کل "+bast+" "+model.unitkol);
                                }
                                else{
                                    txtkarton.setText(" ");
                                }
                                if(joznumber>0){
                                    if(bast>0){
                                        txtunit.setText(" و "+joznumber+" "+model.unit);
                                    }
                                    else{
                                        txtunit.setText("تعداد کل "+joznumber+" "+model.unit);
                                    }
                                }
                                else{
                                    txtunit.setText("");
                                }
                            }
                            else{
                                txtunit.setText(" تعداد کل "+number_of_item +" "+model.unit);
                            }
                        }
                    } else {
                        String[] itemnames = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), itemnames[0]+" " + model.target + itemnames[1]+" و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        // Save checks in order: a shown count of "0" is refused, then a count below min or above
        // qty; only then is a Cart row written.
        dialog.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the quantity TextView's text rather than number_of_item; every button
                // sets both together.
                if(qty.getText().toString().equals("0")){
                    Toast.makeText( ActivityCategoryDetails.this ,"مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                }
                else if (number_of_item < model.min || number_of_item > model.qty) {
                    Toast.makeText(ActivityCategoryDetails.this, "حداقل تعداد خرید این کالا " + model.min + " عدد و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_SHORT).show();
                }
                else {
                        // packing is the two label texts joined exactly as they are shown at save
                        // time.
                        packing[0] =txtkarton.getText().toString()+txtunit.getText().toString();
                        // The Cart stores the per-unit prices and the count, not the totals, along
                        // with a creation time in milliseconds as text and the product's stock,
                        // target, min and inkol values.
                        Cart cart = new Cart(model.id, model.name, model.image, packing[0],
                                number_of_item, model.naghdi,model.naghdikol,model.cheki,model.chekikol,model.unit,model.unitkol,String.valueOf(System.currentTimeMillis()),model.qty,model.qtykol,model.target,model.targetkol,model.min,model.minkol,model.inkol);
                        // Save errors are only logged; the dialog still closes, since dismiss sits
                        // outside the try.
                        try {
                            db.saveCart(cart);
                            mAdapter.notifyDataSetChanged();
                            // refreshCartButton sets flag_cart from the row just written.
                            refreshCartButton(model.id);
                            updateNavCounter(nav_view);
                        } catch (Exception e) {
                            Log.wtf("My ERROR : ", e.getMessage());
                        }
                    dialog.dismiss();
                }
            }
        });
        (dialog.findViewById(R.id.bt_remove)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button only closes this dialog; nothing is written to the cart.
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * Edit dialog for a product already in the cart. It starts from the stored amount, relabels
     * the two buttons to edit and remove, replaces the row on save and deletes it on remove.
     * Decrease compares with carta.min, increase with model.min, qty and target; labels use
     * carta.inkol and units while steps use model.inkol.
     */
    private void newdialogownproduct(final Product model, final int position, final Cart carta) {
        // One-element array for the same reason as in the add dialog: the save listener assigns
        // it.
        final String[] packing = {""};
        // Totals start from the stored cart prices: carta.naghdi 2500 with amount 4 gives 10000,
        // shown as "10,000".
        _naghdi = carta.naghdi * carta.amount;
        _cheki = carta.checki * carta.amount;
        _naghdi_string = String.format(Locale.US,"%1$,.0f",_naghdi);
        _cheki_string = String.format(Locale.US,"%1$,.0f",_cheki);
        final Dialog owndialog = new Dialog(this);
        owndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        owndialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(owndialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((TextView) owndialog.findViewById(R.id.title)).setText(model.name);
        final TextView qty = owndialog.findViewById(R.id.quantity);
        ImageView image = owndialog.findViewById(R.id.image);
        Tools.showimage(ActivityCategoryDetails.getInstance(),image,Constant.getURLimgProduct(model.image));
        final TextView naghdi = owndialog.findViewById(R.id.naghdi);
        final TextView txtkarton =owndialog.findViewById(R.id.txtkarton);
        final TextView txtunit =owndialog.findViewById(R.id.txtunit);
        final TextView unit = owndialog.findViewById(R.id.unit);
        unit.setText("");
        final RelativeLayout joz= owndialog.findViewById(R.id.joz);
        // number_of_item takes the stored amount, so the buttons continue counting from it.
        number_of_item=carta.amount;
        if (Integer.valueOf(carta.inkol)>0) {
            int bast=number_of_item/Integer.valueOf(carta.inkol);
            int joznumber=number_of_item%Integer.valueOf(carta.inkol);
            if(bast>0){
                txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
            }
            else{
                txtkarton.setText(" ");
            }
            if(joznumber>0){
                if(bast>0){
                    txtunit.setText(" و "+joznumber+" "+carta.unit);
                }
                else{
                    txtunit.setText("تعداد کل "+joznumber+" "+carta.unit);
                }
            }
            else{
                txtunit.setText("");
            }
        }
        else{
            txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
        }
        // The price is shown when carta.qty plus inkol × qtykol is above 0; for qty 0, inkol 12
        // and qtykol 2 that sum is 24, so it shows.
        if(carta.qty+(Long.valueOf(carta.inkol)*carta.qtykol)> 0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        }
        else{
            joz.setVisibility(View.GONE);
        }
        qty.setText(String.valueOf(carta.amount));
        Button bt_save = owndialog.findViewById(R.id.bt_save);
        bt_save.setText("ویرایش سبد ");
        Button bt_remove = owndialog.findViewById(R.id.bt_remove);
        bt_remove.setText("حذف محصول ");
        (owndialog.findViewById(R.id.img_decrease)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decrease rules as the add dialog, with carta.min as the limit and
                // model.inkol as the pack step.
                if(model.is_pack.equals("1")) {
                    if (number_of_item > carta.min) {
                        number_of_item=number_of_item-Integer.valueOf(model.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(carta.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(carta.inkol);
                            int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+carta.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+carta.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                        }
                    } else if (number_of_item == carta.min ) {
                        // At exactly carta.min the count drops to 0; edit save refuses a count of
                        // 0.
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(carta.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(carta.inkol);
                            int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+carta.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+carta.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                        }
                    }
                }
                else{
                    // Non-pack products step down by 1 to carta.min, then to 0.
                    if (number_of_item > carta.min ) {
                        number_of_item=number_of_item-1;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(carta.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(carta.inkol);
                            int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+carta.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+carta.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                        }
                    } else if (number_of_item == carta.min ) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(carta.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(carta.inkol);
                            int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                            if(bast>0){
                                txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                if(bast>0){
                                    txtunit.setText(" و "+joznumber+" "+carta.unit);
                                }
                                else{
                                    txtunit.setText("تعداد کل "+joznumber+" "+carta.unit);
                                }
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                        }
                    }
                }
            }
        });
        (owndialog.findViewById(R.id.img_increase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(model.is_pack.equals("1")) {
                    // As in the add dialog, a zero target is replaced by qty on the Product object
                    // before the check.
                    if(model.target == 0) model.target = model.qty;
                    // From below model.min the first press jumps to model.min; later presses add
                    // one model.inkol, allowed only while the result stays within qty and target.
                    int next = number_of_item < model.min ? model.min : number_of_item + Integer.valueOf(model.inkol);
                    if (next <= model.qty && next <= model.target) {
                        if (number_of_item < model.min) {
                            number_of_item = model.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(carta.inkol)>0) {
                                int bast=number_of_item/Integer.valueOf(carta.inkol);
                                int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                                // Both branches of the joznumber test set the same txtkarton text.
                                if(bast>0) {
                                    if(joznumber==0) {
                                        txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                    }
                                    else{
                                        txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                    }
                                }
                                else{
                                    txtkarton.setText(" ");
                                }
                                if(joznumber>0){
                                    // The prefix is picked in one expression: the joining prefix
                                    // when there are whole groups, the full-count prefix
                                    // otherwise.
                                    txtunit.setText((bast > 0 ? " و " : "تعداد کل ") + joznumber+" "+carta.unit);
                                }
                                else{
                                    txtunit.setText("");
                                }
                            }
                            else{
                                txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                            }
                        }
                        else {
                            number_of_item=number_of_item+Integer.valueOf(model.inkol);
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(carta.inkol)>0) {
                                int bast=number_of_item/Integer.valueOf(carta.inkol);
                                int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                                if(bast>0) {
                                    if(joznumber==0) {
                                        txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                    }
                                    else{
                                        txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                    }
                                }
                                else{
                                    txtkarton.setText(" ");
                                }
                                if(joznumber>0){
                                    txtunit.setText((bast > 0 ? " و " : "تعداد کل ") + joznumber+" "+carta.unit);
                                }
                                else{
                                    txtunit.setText("");
                                }
                            }
                            else{
                                txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                            }
                        }
                    } else {
                        // Refusal toast built from the '*'-split mizankharidtxt with the target
                        // between its first two pieces and the stock appended.
                        String[] itemnames = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), itemnames[0]+" " + model.target + itemnames[1]+" و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();

                    }
                }
               else {


                // Non-pack products: the target fallback and the stock and target limits apply
                // with a step of 1.
                if(model.target == 0) model.target = model.qty;
                int next = number_of_item < model.min ? model.min : number_of_item + 1;
                if (next <= model.qty && next <= model.target) {
                    if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(carta.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(carta.inkol);
                            int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                            if(bast>0) {
                                if(joznumber==0) {
                                    txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                }
                                else{
                                    txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                }
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                txtunit.setText((bast > 0 ? " و " : "تعداد کل ") + joznumber+" "+carta.unit);
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                        }
                    } else {
                        number_of_item=number_of_item+1;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(carta.inkol)>0) {
                            int bast=number_of_item/Integer.valueOf(carta.inkol);
                            int joznumber=number_of_item%Integer.valueOf(carta.inkol);
                            if(bast>0) {
                                if(joznumber==0) {
                                    txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                }
                                else{
                                    txtkarton.setText(" تعداد کل "+bast+" "+carta.unitkol);
                                }
                            }
                            else{
                                txtkarton.setText(" ");
                            }
                            if(joznumber>0){
                                txtunit.setText((bast > 0 ? " و " : "تعداد کل ") + joznumber+" "+carta.unit);
                            }
                            else{
                                txtunit.setText("");
                            }
                        }
                        else{
                            txtunit.setText(" تعداد کل "+number_of_item +" "+carta.unit);
                        }
                    }
                } else {
                    String[] itemnames = info.mizankharidtxt.split("\\*");
                    Toast.makeText(getApplicationContext(), itemnames[0]+" " + model.target + itemnames[1]+" و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();

                }
            }
            }
        });
        // Edit save checks only for a count of 0, which shows a toast and returns with the dialog
        // still open.
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number_of_item == 0) {
                    Toast.makeText(ActivityCategoryDetails.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                // packing is the two label texts joined as shown.
                packing[0] =txtkarton.getText().toString()+txtunit.getText().toString();
                Cart cart = new Cart(model.id, model.name, model.image, packing[0],
                        number_of_item, model.naghdi,model.naghdikol,model.cheki,model.chekikol,model.unit,model.unitkol,String.valueOf(System.currentTimeMillis()),model.qty,model.qtykol,model.target,model.targetkol,model.min,model.minkol,model.inkol);
                try {
                    // The old row is deleted before the new one is saved so the product keeps a
                    // single active row; a log entry "*p-id-0-time" is appended between the two
                    // steps.
                    db.deleteActiveCart(model.id);
                    sharedPref.setlog(sharedPref.getlog()+"*p-"+model.id+"-0-"+System.currentTimeMillis());
                    db.saveCart(cart);
                    mAdapter.notifyDataSetChanged();
                    updateNavCounter(nav_view);
                    refreshCartButton(model.id);
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                // The dialog closes even when the database work threw, since dismiss sits outside
                // the try.
                owndialog.dismiss();
            }
        });
        // Remove deletes the row, refreshes the list, badge and flag_cart, then resets the shared
        // counts to the product's min values.
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.deleteActiveCart(model.id);
                mAdapter.notifyDataSetChanged();
                updateNavCounter(nav_view);
                refreshCartButton(model.id);
                number_of_item = model.min;
                number_of_itemkol =model .minkol;
                owndialog.dismiss();
            }
        });
        owndialog.show();
        owndialog.getWindow().setAttributes(lp);

    }

    /**
     * Looks up the product's cart row and stores whether it exists in flag_cart.
     */
    private void refreshCartButton(Long product_id) {
        Cart cart = db.getCart(product_id);
        flag_cart = (cart != null);
    }

    /**
     * Picks the parent id for the level and requests one page of PRODUCT_PER_REQUEST products,
     * filtered by mybrand and sorted by type. Level 3 also reloads its brands on every page
     * request, not only the first.
     */
    private void requestListProduct(final int page_no) {
        final API api = RestAdapter.createAPI();
        if (level == 1) {
            sendid = category.cat_id;
        } else if (level == 2) {
            sendid = subcategory.subcat_id;
        } else if (level == 3) {
            sendid = lastcategory.lastcat_id;
            requestbrand(sendid);
        }
        // Stored in callbackCall so a later reset or onDestroy can cancel it.
        callbackCall = api.getListProduct(page_no, Constant.PRODUCT_PER_REQUEST, sendid, level,mybrand,type);
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // A success shows the grid, takes the new total and appends the page; anything
                // else goes to the page failure handler.
                if (resp != null && resp.status.equals("success")) {
                    recyclerViewproduct.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    // post_total is refreshed from each page, so load-more always uses the latest
                    // server total.
                    post_total = resp.count_total;
                    displayApiResult(resp.products);
                } else {
                    onFailRequest(page_no);
                }
            }
            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.d("ONFAIL :", "onFailure()", t);
                // A cancelled call, as made by a reset, skips the error view so it does not cover
                // the new request's results.
                if (!call.isCanceled()) {
                    onFailRequest(page_no);
                }
            }

        });
    }

    /**
     * Remembers the page for retry, ends the loading row and the spinner, and shows the failed
     * view with a no-product text when the device is connected or a no-internet text when it is
     * not.
     */
    private void onFailRequest(int page_no) {
        failed_page = page_no;
        mAdapter.setLoaded();
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.noproduct));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Common entry for every product load: it hides the failed and empty views, then shows either
     * the pull spinner for page 1 or the adapter's loading row for later pages.
     */
    private void requestAction(final int page_no) {
        showFailedView(false, "");
        showNoItemView(false);
        if (page_no == 1) {
            swipeProgress(true);
            // A new first page (refresh, sort, brand) drops any earlier request, pending or in
            // flight, so only its own products fill the list.
            handler.removeCallbacksAndMessages(null);
            if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
        } else {
            mAdapter.setLoading();
        }
        // The product request starts 1000 ms after this call.
        handler.postDelayed(new Runnable() {
            // Runs on the main thread once the delay passes, unless a page-1 request or onDestroy
            // has cleared the queue first.
            @Override
            public void run() {
                requestListProduct(page_no);
            }
        }, 1000);
    }

    /**
     * Stops the spinner, cancels the running page call and drops any queued delayed request, so
     * nothing calls back into a destroyed screen; the static instance is cleared only while it
     * still refers to this one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        swipeProgress(false);
        if (callbackCall != null && callbackCall.isExecuted()) {
            callbackCall.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (activitydetail == this) activitydetail = null;
    }

    /**
     * Switches between the product list and the failed layout and sets the message text. The retry
     * listener is attached again on every call and asks for failed_page through requestAction.
     */
    private void showFailedView(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            recyclerViewproduct.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerViewproduct.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("PARAN", "fortest: 11");
                requestAction(failed_page);
            }
        });
    }

    /**
     * Switches between the product list and the no-item layout.
     */
    private void showNoItemView(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        if (show) {
            recyclerViewproduct.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerViewproduct.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the number of active cart rows on the toolbar badge, read from the database each time.
     */
    private void updateNavCounter(NavigationView nav) {
        TextView cart_badge = findViewById(R.id.cart_badge);
        cart_badge.setText(String.valueOf(db.getActiveCartSize()));
    }

    /**
     * Hiding is applied at once. Showing is posted to the layout's queue, so setRefreshing(true)
     * runs after the work already queued, including the first layout pass when this is called from
     * onCreate.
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

}
