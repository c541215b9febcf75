/*
 * Shows a camera barcode scanner and a search field that both feed a paged product search, and
 * lets the user add a found product to the cart kept through DatabaseHandler or edit the cart row
 * already stored for it. A scan or a typed search stores the query, cancels any request in flight,
 * clears the list and calls requestAction. requestAction shows progress and, a second later, runs
 * requestListProduct, whose Retrofit callback hands the page to displayApiResult or onFailRequest.
 * Tapping a product opens one of two quantity dialogs. Both step the shared number_of_item field,
 * show a pack and unit breakdown with a price, and write the result through DatabaseHandler before
 * updating the cart badge.
 */
package ir.eldevel.afshinfarcompany.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.Result;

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

/**
 * Per-screen state lives in the fields below and is shared by the list callbacks, the scanner
 * callback and whichever quantity dialog is open.
 */
public class ActivityBarcode extends AppCompatActivity  {
    public static final String BARCODE_KEY = "BARCODE";
    /**
     * Set to the newest instance in onCreate, and cleared in onDestroy only while it still points
     * to that instance.
     */
    static ActivityBarcode activityBarcode;
    /**
     * Intent extra keys written by the two navigate helpers.
     */
    private static final String EXTRA_CATEGORY_ID = "key.EXTRA_CATEGORY_ID";
    private static final String EXTRA_CATEGORY_NAME = "key.EXTRA_CATEGORY_NAME";
    private Toolbar toolbar;
    private ActionBar actionBar;
    private View parent_view;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView recyclerView;
    private Adaptersearch adapterProduct;
    /**
     * The latest search request. It is kept so a refresh or a new search can cancel it, and so
     * onFailure can tell a cancelled call from a real failure.
     */
    private Call<CallbackProduct> callbackCall = null;
    /**
     * Built while the activity is constructed on the main thread, so posted work runs there.
     * requestAction delays requests through it, and every pending post is dropped on refresh, on a
     * new search and in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Total product count reported by the server for the current query. onLoadMore compares it
     * with the adapter's item count to decide whether another page exists.
     */
    private int post_total = 0;
    /**
     * Page number of the last request that failed, recorded in onFailRequest.
     */
    private int failed_page = 0;
    private Button cat;
    private long category_id = -1;
    /**
     * Last non-empty search text. Swipe refresh and load-more reuse it, so they repeat the current
     * search instead of reading the field again.
     */
    private String query = "";
    private DatabaseHandler db;
    private Button fab;
    private Info info ;
    private SharedPref sharedPref;
    CodeScannerView scannerView;
    private CodeScanner mCodeScanner;
    private ImageButton bt_clear;
    private ImageButton bt_search;
    private boolean flag_cart = false;
    private NavigationView nav_view;
    private Animation shake;
    private TextView counter;
    /**
     * Counts edited by the open quantity dialog. Both dialogs share number_of_item, so each sets
     * it when it opens: the add dialog to one pack or 1, the edit dialog to the stored cart
     * amount.
     */
    private int number_of_itemkol = 0;
    private int number_of_item = 0;
    /**
     * Totals and their formatted strings for the open dialog. They are recomputed on every
     * quantity step as unit price times number_of_item.
     */
    private Double _naghdikol = 0.0;
    private Double _naghdi = 0.0;
    private Double _chekikol = 0.0;
    private Double _cheki = 0.0;
    private String _naghdikol_string = "";
    private String _naghdi_string = "";
    /**
     * Sent as the type argument with every search request to the API.
     */
    private String type ="barcode";

    private Button scannow;
    private String _chekikol_string = "";
    private String _cheki_string = "";
    private String TAG="SEARCH_";
    private long market_id;

    private EditText et_search;
    /**
     * Opens this screen with the id and name of the given Lastcat as category extras.
     */
    public static void navigate(Activity activity, Lastcat obj) {
        Intent i = new Intent(activity, ActivityBarcode.class);
        i.putExtra(EXTRA_CATEGORY_ID, obj.lastcat_id);
        i.putExtra(EXTRA_CATEGORY_NAME, obj.lastcat_name);
        activity.startActivity(i);
    }

    /**
     * Opens this screen with only a category name, taken from the ALL string resource.
     */
    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, ActivityBarcode.class);
        i.putExtra(EXTRA_CATEGORY_NAME, activity.getString(R.string.ALL));
        activity.startActivity(i);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        activityBarcode=this;
        Configuration config = getResources().getConfiguration();
        // setLayoutDirection exists only from API 17, which is why the version is checked. It sets
        // the configuration returned by getResources to the layout direction of a Persian locale,
        // which is right to left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // The database, the shared preferences and the info object read from them are ready before
        // initComponent wires up any click handler that uses them.
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();
        // initComponent runs before setupToolbar; both only look up views from the layout set
        // above.
        initComponent();
        setupToolbar();
        // Camera access is asked for on every creation while it is not yet granted. The scanner
        // itself only starts when the user presses the scan button.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 50);

        }
    }
    /**
     * Finds the views, builds the list and the scanner, and wires every click, search, refresh and
     * load-more handler. It ends by showing the empty-state view until the first search.
     */
    private void initComponent() {
        parent_view = findViewById(android.R.id.content);
        scannerView = findViewById(R.id.scanner_view);
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        et_search = findViewById(R.id.et_search);
        fab = findViewById(R.id.basket);
        cat = findViewById(R.id.categoryitem);
        // Loaded once here and replayed on the cart badge by updateNavCounter.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        counter = findViewById(R.id.text_count);
        // The badge starts hidden. Only updateNavCounter shows it, and only once the cart has
        // rows.
        counter.setVisibility(View.GONE);
        scannow = findViewById(R.id.scannow);
        bt_clear = findViewById(R.id.bt_clear);
        bt_search = findViewById(R.id.bt_search);
        bt_clear.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        // The column count comes from Tools.getGridSpanCount for this activity.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Tools.getGridSpanCount(this)));
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        adapterProduct = new Adaptersearch(this, recyclerView, new ArrayList<Product>(), 1);
        // The adapter starts with an empty list. Results only arrive through insertData in
        // displayApiResult.
        recyclerView.setAdapter(adapterProduct);
        // The scanner is bound to its view here, but the preview only starts in startScan.
        mCodeScanner = new CodeScanner(this, scannerView);

        // on item list clicked
        adapterProduct.setOnItemClickListener(new Adaptersearch.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // A product whose name is null or empty gets only a wait message and no dialog.
                if(obj.name==null||obj.name.equals("")){
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                }else {
                    // A stored cart row for this product id selects the edit dialog, which starts
                    // from that row's amount. Without a row, the add dialog opens and starts from
                    // a fresh count.
                    Cart cart = db.getCart(obj.id);
                    if(cart!=null){
                        newdialogownproduct(obj, position,cart);
                    }else {
                        newdialogProductAction(obj, position);
                    }
                }

            }
        });

        // detect when scroll reach bottom
        adapterProduct.setOnLoadMoreListener(new Adaptersearch.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Another page is requested only while the server total exceeds what the adapter
                // holds and current_page is not 0. Example: post_total 45 with 20 items shown and
                // current_page 1 requests page 2. Once 45 are shown, setLoaded ends the loading
                // state instead.
                if (post_total > adapterProduct.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    requestAction(next_page,query);
                } else {
                    adapterProduct.setLoaded();
                }
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field and the list and shows the empty-state view without
                // sending any request.
                et_search.setText("");
                adapterProduct.resetListData();
                showNoItemView(true);
            }
        });

        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the keyboard's search action both hide the keyboard and
                // search with the trimmed text of the field.
                hideKeyboard();
                searchAction(et_search.getText().toString().trim());
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Any other action returns false, so the
                // default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    searchAction(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });


        // on swipe force request
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A call that already went out is cancelled, and its onFailure then skips
                // onFailRequest because isCanceled is true.
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                // Also drops a request that requestAction has posted but not yet run, so only the
                // page 1 request below goes out.
                handler.removeCallbacksAndMessages(null);
                adapterProduct.resetListData();
                // Reuses the stored query; before any search has been done, that is the empty
                // string.
                requestAction(1,query);
            }
        });
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the shopping cart screen on top of this one, which stays in the back
                // stack.
                Intent intent = new Intent(getApplicationContext(),ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        cat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Returns to the main screen and finishes this one, so pressing back there does
                // not come back here.
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        scannow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Shows the scanner and starts it, then clears the previous text and results
                // before a new code is read.
                scannerView.setVisibility(View.VISIBLE);
                startScan();
                et_search.setText("");
                adapterProduct.resetListData();
            }
        });
        showNoItemView(true);
    }

    /**
     * Starts the camera preview and sets the decode handler. A decoded code fills the search
     * field, runs the search, hides the scanner and releases the camera, so each start gives one
     * read.
     */
    private void startScan() {
        scannerView.setVisibility(View.VISIBLE);
        showNoItemView(false);
        mCodeScanner.startPreview();
        // The library may deliver this off the main thread, so all view work goes through
        // runOnUiThread.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                        // The text goes through the field because searchAction reads its query
                        // from there.
                        et_search.setText(result.getText());
                        searchAction(et_search.getText().toString().trim());

                        scannerView.setVisibility(View.GONE);
                        // Releasing here frees the camera after a read. The scan button runs
                        // startScan again for the next code.
                        mCodeScanner.releaseResources();
                    }
                });
            }
        });
        // Tapping the scanner view calls startPreview again on the same scanner.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
    }
    /**
     * Stores the trimmed field text as the query that refresh and load-more reuse, then starts at
     * page 1. An empty field only shows a toast and sends nothing.
     */
    private void searchAction(String query) {
        this.query= et_search.getText().toString().trim();
        if (!this.query.equals("")) {
            // An earlier search still pending or in flight is dropped, so its products don't
            // mix into the new list.
            if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
            handler.removeCallbacksAndMessages(null);
            // The list is emptied now, so old results do not stay on screen during the one-second
            // delay before the request.
            adapterProduct.resetListData();
            requestAction(1,query);
        } else {
            Toast.makeText(this, R.string.please_fill, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the right kind of progress for the page and hides the failed and empty views, which
     * also makes the list visible, before it schedules the network call.
     */
    private void requestAction(final int page_no,String query) {
        showFailedView(false, "");
        showNoItemView(false);
        // Page 1 uses the pull-to-refresh spinner. Later pages use the adapter's loading state
        // instead.
        if (page_no == 1) {
            swipeProgress(true);
        } else {
            adapterProduct.setLoading();
        }
        // The request goes out one second after the progress indicator is shown, through the
        // activity's main-thread handler, so a refresh, a new search or onDestroy can drop it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestListProduct(page_no,query);
            }
        }, 1000);

    }

    /**
     * Opens the add-to-cart dialog for a product not yet in the cart. The count starts at one pack
     * of model.inkol units for packed products, or at 1 otherwise. The minus and plus buttons step
     * the count within the limits, and save builds a Cart from the model and stores it.
     */
    @SuppressLint("DefaultLocale")
    private void newdialogProductAction(final Product model, final int position) {
        // These first values are overwritten below once the starting count is known.
        _naghdi = model.naghdi;

        _cheki = model.cheki;

        // Locale.US with %1$,.0f gives Western digits, comma grouping and no decimals. Example:
        // 1250000.0 becomes 1,250,000.
        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
        // A one-slot array, so the save listener in the inner class can write the packing text.
        final String[] packing = {""};
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        // Window parameters are copied from the dialog and widened to the full screen width. They
        // are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = dialog.findViewById(R.id.title);
        title.setText(model.name);
        TextView txtunit = dialog.findViewById(R.id.txtunit);
        TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView qty = dialog.findViewById(R.id.quantity);


        ImageView image = dialog.findViewById(R.id.image);
        // Constant builds the image URL from the product's image field.
        Tools.showimage(ActivityBarcode.this, image,Constant.getURLimgProduct(model.image));

        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView unit = dialog.findViewById(R.id.unit);
        RelativeLayout joz =  dialog.findViewById(R.id.joz);

        // is_pack is compared with the string "1". A packed product starts at one full pack, with
        // inkol parsed from its string form by Integer.valueOf; any other product starts at a
        // single unit. Example: inkol "12" starts the count at 12.
        if(model.is_pack.equals("1")){
            number_of_item = Integer.valueOf(model.inkol);
        }else {
            number_of_item=1;
        }
        Log.e(TAG, "parannn: "+number_of_item);
        qty.setText(String.valueOf(number_of_item));
        // Price for the starting count is the unit price times the count. Example: 1500.0 times 12
        // shows 18,000 followed by the currency from info.
        _naghdi = model.naghdi * number_of_item;
        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
        // Splits the count into whole packs and leftover units when inkol is positive. Example
        // with inkol 12: count 30 gives karton 2 and joz2 6, so txtkarton shows 2 with unitkol and
        // txtunit shows 6 with unit after a joining word. Count 24 leaves txtunit empty. Count 6
        // puts the total label on txtunit alone. With inkol 0 or below, the whole count goes to
        // txtunit.
        if(Integer.valueOf(model.inkol)>0) {
            int karton = number_of_item / Integer.valueOf(model.inkol);
            int joz2 = number_of_item % Integer.valueOf(model.inkol);
            if (karton > 0) {
                txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
            }else {
                txtkarton.setText(" ");
            }
            if (joz2 > 0) {
                if(karton>0) {
                    txtunit.setText(" و " + joz2 + " " + model.unit);
                }else {
                    txtunit.setText("تعداد کل " + joz2 + " " + model.unit);
                }
            }else {
                txtunit.setText("");
            }
        }else {
            txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
        }

        // The price row shows only when the product's qty is above zero; otherwise the joz layout
        // is hidden.
        if(model.qty>0){
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        }else {
            joz.setVisibility(View.GONE);
        }
        ImageView img_decrease = dialog.findViewById(R.id.img_decrease);
        // Minus button. Above model.min the count drops by one step, which is model.inkol for
        // packed products or 1 otherwise. At exactly model.min it drops straight to 0. Below the
        // minimum nothing changes. Every change recomputes both totals and the pack breakdown.
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                if (model.is_pack.equals("1")) {
                    if (number_of_item > model.min) {
                        // Example: inkol 12 and min 12 take count 36 to 24, then to 12, then to 0
                        // on the next press.
                        number_of_item = number_of_item - Integer.valueOf(model.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if(Integer.valueOf(model.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(model.inkol);
                            int joz = number_of_item % Integer.valueOf(model.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                if(karton>0) {
                                    txtunit.setText(" و " + joz + " " + model.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                        }
                    } else if (number_of_item == model.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if(Integer.valueOf(model.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(model.inkol);
                            int joz = number_of_item % Integer.valueOf(model.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                            }else
                            {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                if(karton>0) {
                                    txtunit.setText(" و " + joz + " " + model.unit);
                                }
                                else {
                                    txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                        }
                    }
                } else {
                    // Loose products step down by one. Example with min 3: count 5 goes to 4, then
                    // to 3, then to 0.
                    if (number_of_item > model.min) {
                        number_of_item = number_of_item - 1;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if(Integer.valueOf(model.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(model.inkol);
                            int joz = number_of_item % Integer.valueOf(model.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                if(karton>0) {
                                    txtunit.setText(" و " + joz + " " + model.unit);
                                }else {
                                    txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                        }
                    } else if (number_of_item == model.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if(Integer.valueOf(model.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(model.inkol);
                            int joz = number_of_item % Integer.valueOf(model.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                if(karton>0) {
                                    txtunit.setText(" و " + joz + " " + model.unit);
                                }
                                else {
                                    txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                }
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                        }
                    }
                }
            }
        });
        ImageView img_increase = dialog.findViewById(R.id.img_increase);
        // Plus button. Setting model.target here changes the shared Product object, so the
        // replacement stays in place for later dialogs opened on the same item.
        img_increase.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                if (model.is_pack.equals("1")) {
                    // a target of 0 means no purchase limit, so the stock is the limit
                    if (model.target==0) model.target = model.qty;
                    // The limit is checked on the count the press would give. Both the stock (qty)
                    // and the purchase target bound it, so the smaller one wins.
                    int next = number_of_item < model.min ? model.min : number_of_item + Integer.valueOf(model.inkol);
                    if (next <= model.qty && next <= model.target) {
                        // A count below the minimum jumps straight to model.min; otherwise it
                        // grows by one pack. Example with min 12, inkol 12, qty 40 and target 0,
                        // which becomes 40: count 0 goes to 12, then 24, then 36. At 36 the next
                        // count would be 48, so the press shows the limit message instead.
                        if (number_of_item < model.min)
                        {
                            number_of_item = model.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if(Integer.valueOf(model.inkol)>0) {
                                int karton = number_of_item / Integer.valueOf(model.inkol);
                                int joz = number_of_item % Integer.valueOf(model.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (joz > 0) {
                                    if(karton>0) {
                                        txtunit.setText(" و " + joz + " " + model.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                            }
                        }
                        else
                        {
                            number_of_item = number_of_item + Integer.valueOf(model.inkol);
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if(Integer.valueOf(model.inkol)>0) {
                                int karton = number_of_item / Integer.valueOf(model.inkol);
                                int joz = number_of_item % Integer.valueOf(model.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (joz > 0) {
                                    if(karton>0) {
                                        txtunit.setText(" و " + joz + " " + model.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                            }
                        }

                    } else {
                        // The limit text from info is split on '*'. The target is placed between
                        // its first two pieces, and the stock figure follows.
                        String[] msgdesc = info.mizankharidtxt.split("\\*");
                        Toast.makeText(ActivityBarcode.this.getApplicationContext(), msgdesc[0] + " " + model.target + msgdesc[1] + " و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    if (model.target==0) model.target = model.qty;
                    // Loose products step by 1 under the same limits. Example with min 2, qty 5
                    // and target 3: count 0 goes to 2, then to 3, and the next press shows the
                    // message because 4 exceeds the target.
                    int next = number_of_item < model.min ? model.min : number_of_item + 1;
                    if (next <= model.qty && next <= model.target) {
                        if (number_of_item < model.min)
                        {
                            number_of_item = model.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if(Integer.valueOf(model.inkol)>0) {
                                int karton = number_of_item / Integer.valueOf(model.inkol);
                                int joz = number_of_item % Integer.valueOf(model.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (joz > 0) {
                                    if(karton>0) {
                                        txtunit.setText(" و " + joz + " " + model.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                            }
                        }
                        else
                        {
                            number_of_item = number_of_item + 1;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = model.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = model.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if(Integer.valueOf(model.inkol)>0) {
                                int karton = number_of_item / Integer.valueOf(model.inkol);
                                int joz = number_of_item % Integer.valueOf(model.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton+" "+model.unitkol);
                                }else {
                                    txtkarton.setText(" ");
                                }
                                if (joz > 0) {
                                    if(karton>0) {
                                        txtunit.setText(" و " + joz + " " + model.unit);
                                    }else {
                                        txtunit.setText("تعداد کل " + joz + " " + model.unit);
                                    }
                                }else {
                                    txtunit.setText("");
                                }
                            }else {
                                txtunit.setText(" تعداد کل " + number_of_item+" "+model.unit);
                            }
                        }
                    }
                    else
                    {
                        String[] msgdesc = info.mizankharidtxt.split("\\*");
                        Toast.makeText(ActivityBarcode.this.getApplicationContext(), msgdesc[0] + " " + model.target + msgdesc[1] + " و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });


        Button bt_save = dialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 0, or one below the minimum or above the stock, is rejected, and the
                // dialog stays open.
                if(qty.getText().toString().equals("0")){
                    Toast.makeText(ActivityBarcode.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                }
                else if (number_of_item < model.min || number_of_item > model.qty) {
                    Toast.makeText(ActivityBarcode.this, "حداقل تعداد خرید این کالا " + model.min + " عدد و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The packing text saved with the cart is the pack label followed by the unit
                    // label, as currently shown.
                    packing[0] = txtkarton.getText().toString()+txtunit.getText().toString();
                    // The Cart copies prices, units, limits and inkol from the model. It takes the
                    // current count as its amount and the current time in milliseconds as a
                    // string.
                    final Cart cart = new Cart(model.id, model.name, model.image, packing[0], number_of_item, model.naghdi, model.naghdikol, model.cheki, model.chekikol, model.unit, model.unitkol, String.valueOf(System.currentTimeMillis()), model.qty, model.qtykol, model.target, model.targetkol, model.min, model.minkol, model.inkol);

                    try{
                        // Appends an entry of the form *p-<id>-0-<millis> to the log string kept
                        // in SharedPref, before the row is saved.
                        sharedPref.setlog(sharedPref.getlog() + "*p-" + model.id + "-0-" + System.currentTimeMillis());
                        db.saveCart(cart);
                        // Rebinds the list, refreshes flag_cart from the database and updates the
                        // cart badge.
                        adapterProduct.notifyDataSetChanged();
                        refreshCartButton(model.id);
                        updateNavCounter(nav_view);
                    }
                    catch (Exception ex)
                    {
                        // A failure in any of these steps is only logged, and the dialog still
                        // closes below.
                        Log.wtf("My ERROR : ", ex.getMessage());
                    }
                    dialog.dismiss();
                }
            }
        });

        Button bt_cancel = dialog.findViewById(R.id.bt_remove);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Applied after show(), so the width setting reaches the dialog's window.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens the same dialog layout to edit a product already in the cart. It starts from
     * cart.amount and relabels both buttons. Save replaces the stored row, and the second button
     * removes the row.
     */
    @SuppressLint("DefaultLocale")
    @SuppressWarnings("deprecation")
    private void newdialogownproduct(final Product model, final int position,final Cart cart) {
        // Starting totals come from the stored cart prices times the stored amount, not from the
        // current product prices.
        _naghdi = cart.naghdi * cart.amount;
        _cheki = cart.checki * cart.amount;
        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
        final Dialog owndialog = new Dialog(this);
        final String[] packing = {""};
        owndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        owndialog.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(owndialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = owndialog.findViewById(R.id.title);
        title.setText(model.name);

        final TextView qty = owndialog.findViewById(R.id.quantity);

        ImageView image = owndialog.findViewById(R.id.image);
        Tools.showimage(ActivityBarcode.this,image,Constant.getURLimgProduct(model.image));

        final TextView naghdi = owndialog.findViewById(R.id.naghdi);
        final TextView txtkarton =  owndialog.findViewById(R.id.txtkarton);
        final TextView txtunit =  owndialog.findViewById(R.id.txtunit);
        final TextView unit = owndialog.findViewById(R.id.unit);
        // The unit label is cleared in this dialog; the breakdown labels carry the unit names.
        unit.setText("");
        RelativeLayout joz =  owndialog.findViewById(R.id.joz);

        // The breakdown uses the stored cart's inkol and unit names. Example: amount 14 with inkol
        // "12" shows 1 pack and 2 units.
        number_of_item = cart.amount;
        if(Integer.valueOf(cart.inkol)>0) {

            int karton = number_of_item / Integer.valueOf(cart.inkol);
            int joz2 = number_of_item % Integer.valueOf(cart.inkol);
            if (karton > 0) {
                txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
            }else {
                txtkarton.setText(" ");
            }
            if (joz2 > 0) {
                if(karton>0) {
                    txtunit.setText(" و " + joz2 + " " + cart.unit);
                }else {
                    txtunit.setText("تعداد کل " + joz2 + " " + cart.unit);
                }
            }else {
                txtunit.setText("");
            }
        }else {
            txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
        }
        // The price row shows when the stored qty plus qtykol packs converted to units is
        // positive. Example: qty 0, inkol "12" and qtykol 1 give 12, so the row stays visible.
        if(cart.qty+Long.valueOf(cart.inkol)*cart.qtykol>0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        }else {
            joz.setVisibility(View.GONE);
        }

        qty.setText(String.valueOf(cart.amount));
        Button bt_save = owndialog.findViewById(R.id.bt_save);
        // Labels are set in code because the layout is shared with the add dialog.
        bt_save.setText("ویرایش سبد ");
        Button bt_cancel = owndialog.findViewById(R.id.bt_remove);
        bt_cancel.setText("حذف محصول ");


        ImageView img_decrease = owndialog.findViewById(R.id.img_decrease);
        // Minus button, with the same steps as the add dialog. The minimum comes from the stored
        // cart row and the breakdown from cart.inkol, while the step size and prices come from the
        // model.
        img_decrease.setOnClickListener(new View.OnClickListener() {
           @SuppressLint("DefaultLocale")
           @Override
           public void onClick(View v) {
               if (model.is_pack.equals("1")) {
                   if (number_of_item > cart.min) {
                       number_of_item = number_of_item - Integer.valueOf(model.inkol);
                       qty.setText(String.valueOf(number_of_item));
                       _naghdi = model.naghdi * number_of_item;
                       _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                       naghdi.setText(" " + _naghdi_string + " " + info.currency);
                       _cheki = model.cheki * number_of_item;
                       _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                       if(Integer.valueOf(cart.inkol)>0) {
                           int karton = number_of_item / Integer.valueOf(cart.inkol);
                           int joz = number_of_item % Integer.valueOf(cart.inkol);
                           if (karton > 0) {
                               txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                           }else {
                               txtkarton.setText(" ");
                           }
                           if (joz > 0) {
                               if(karton>0) {
                                   txtunit.setText(" و " + joz + " " + cart.unit);
                               }else {
                                   txtunit.setText("تعداد کل " + joz + " " + cart.unit);
                               }
                           }else {
                               txtunit.setText("");
                           }
                       }else {
                           txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                       }
                   } else if (number_of_item == cart.min) {
                       number_of_item = 0;
                       qty.setText(String.valueOf(number_of_item));
                       _naghdi = model.naghdi * number_of_item;
                       _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                       naghdi.setText(" " + _naghdi_string + " " + info.currency);
                       _cheki = model.cheki * number_of_item;
                       _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                       if(Integer.valueOf(cart.inkol)>0) {
                           int karton = number_of_item / Integer.valueOf(cart.inkol);
                           int joz = number_of_item % Integer.valueOf(cart.inkol);
                           if (karton > 0) {
                               txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                           }else {
                               txtkarton.setText(" ");
                           }
                           if (joz > 0) {
                               if(karton>0) {
                                   txtunit.setText(" و " + joz + " " + cart.unit);
                               }
                               else {
                                   txtunit.setText("تعداد کل " + joz + " " + cart.unit);
                               }
                           }else {
                               txtunit.setText("");
                           }
                       }else {
                           txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                       }
                   }
               } else {
                   if (number_of_item > cart.min) {
                       number_of_item = number_of_item - 1;
                       qty.setText(String.valueOf(number_of_item));
                       _naghdi = model.naghdi * number_of_item;
                       _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                       naghdi.setText(" " + _naghdi_string + " " + info.currency);
                       _cheki = model.cheki * number_of_item;
                       _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                       if(Integer.valueOf(cart.inkol)>0) {
                           int karton = number_of_item / Integer.valueOf(cart.inkol);
                           int joz = number_of_item % Integer.valueOf(cart.inkol);
                           if (karton > 0) {
                               txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                           }else {
                               txtkarton.setText(" ");
                           }
                           if (joz > 0) {
                               if(karton>0) {
                                   txtunit.setText(" و " + joz + " " + cart.unit);
                               }else {
                                   txtunit.setText("تعداد کل " + joz + " " + cart.unit);
                               }
                           }else {
                               txtunit.setText("");
                           }
                       }else {
                           txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                       }
                   } else if (number_of_item == cart.min) {
                       number_of_item = 0;
                       qty.setText(String.valueOf(number_of_item));
                       _naghdi = model.naghdi * number_of_item;
                       _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                       naghdi.setText(" " + _naghdi_string + " " + info.currency);
                       _cheki = model.cheki * number_of_item;
                       _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                       if(Integer.valueOf(cart.inkol)>0) {
                           int karton = number_of_item / Integer.valueOf(cart.inkol);
                           int joz = number_of_item % Integer.valueOf(cart.inkol);
                           if (karton > 0) {
                               txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                           }else {
                               txtkarton.setText(" ");
                           }
                           if (joz > 0) {
                               if(karton>0) {
                                   txtunit.setText(" و " + joz + " " + cart.unit);
                               }
                               else {
                                   txtunit.setText("تعداد کل " + joz + " " + cart.unit);
                               }
                           }else {
                               txtunit.setText("");
                           }
                       }else {
                           txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                       }
                   }
               }
           }
       });
        ImageView img_increase = owndialog.findViewById(R.id.img_increase);
        // Plus button. Limits come from the model, as in the add dialog, with a target of 0
        // replaced by the stock. The breakdown uses the cart's inkol and unit names.
        img_increase.setOnClickListener(new View.OnClickListener() {
           @SuppressLint("DefaultLocale")
           @Override
           public void onClick(View v) {
               if (model.is_pack.equals("1")) {
                   if (model.target==0) model.target = model.qty;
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
                        if(Integer.valueOf(cart.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(cart.inkol);
                            int joz = number_of_item % Integer.valueOf(cart.inkol);
                            if (karton > 0) {
                                if(joz==0){
                                    txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                                }else {
                                    txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                                }
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                // The joining word is used only when a pack count comes before it.
                                // Example with inkol 12: count 18 shows 1 pack and then 6 units
                                // after the joining word, while count 6 puts the total label
                                // before 6 units.
                                txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + joz + " " + cart.unit);
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                        }

                    }
                    else {
                        number_of_item = number_of_item + Integer.valueOf(model.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if(Integer.valueOf(cart.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(cart.inkol);
                            int joz = number_of_item % Integer.valueOf(cart.inkol);
                            if (karton > 0) {
                                if(joz==0){
                                    txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                                }else {
                                    txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                                }
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + joz + " " + cart.unit);
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                        }

                    }
                } else {
                    String[] msgdesc = info.mizankharidtxt.split("\\*");
                    Toast.makeText(ActivityBarcode.this.getApplicationContext(), msgdesc[0] + " " + model.target + msgdesc[1] + " و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();
                }
            }
            else {
                if (model.target==0) model.target = model.qty;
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
                        if(Integer.valueOf(cart.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(cart.inkol);
                            int joz = number_of_item % Integer.valueOf(cart.inkol);
                            if (karton > 0) {
                                if(joz==0){
                                    txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                                }else {
                                    txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                                }
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + joz + " " + cart.unit);
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                        }

                    }
                    else {
                        number_of_item = number_of_item + 1;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if(Integer.valueOf(cart.inkol)>0) {
                            int karton = number_of_item / Integer.valueOf(cart.inkol);
                            int joz = number_of_item % Integer.valueOf(cart.inkol);
                            if (karton > 0) {
                                if(joz==0){
                                    txtkarton.setText(" تعداد کل " + karton+" "+cart.unitkol);
                                }else {
                                    txtkarton.setText(" تعداد کل "+karton + " " + cart.unitkol);
                                }
                            }else {
                                txtkarton.setText(" ");
                            }
                            if (joz > 0) {
                                txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + joz + " " + cart.unit);
                            }else {
                                txtunit.setText("");
                            }
                        }else {
                            txtunit.setText(" تعداد کل " + number_of_item+" "+cart.unit);
                        }

                    }
                }

                else
                {
                    String[] msgdesc = info.mizankharidtxt.split("\\*");
                    Toast.makeText(ActivityBarcode.this.getApplicationContext(), msgdesc[0] + " " + model.target + msgdesc[1] + " و موجودی این کالا برابر " + model.qty + "می باشد .", Toast.LENGTH_LONG).show();
                }

            }
           }
        });


        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero count is refused here. The add dialog's save also checks the minimum
                // and the stock.
                if (number_of_item == 0) {
                    Toast.makeText(ActivityBarcode.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                packing[0] = txtkarton.getText().toString()+txtunit.getText().toString();
                final Cart cart = new Cart(model.id, model.name, model.image, packing[0], number_of_item, model.naghdi, model.naghdikol, model.cheki, model.chekikol, model.unit, model.unitkol, String.valueOf(System.currentTimeMillis()), model.qty, model.qtykol, model.target, model.targetkol, model.min, model.minkol, model.inkol);

                try{

                    // The old row for this product id is deleted before the new one is saved, so
                    // the edit replaces it.
                    db.deleteActiveCart(model.id);
                    sharedPref.setlog(sharedPref.getlog() + "*p-" + model.id + "-0-" + System.currentTimeMillis());
                    db.saveCart(cart);
                    adapterProduct.notifyDataSetChanged();
                    updateNavCounter(nav_view);
                    refreshCartButton(model.id);
                }
                catch (Exception ex)
                {
                    Log.wtf("My ERROR : ", ex.getMessage());
                }

                owndialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the product's row, refreshes the list, the badge and flag_cart, then
                // resets the shared counts to the model's minimums before closing.
                db.deleteActiveCart(model.id);
                adapterProduct.notifyDataSetChanged();
                updateNavCounter(nav_view);

                refreshCartButton(model.id);
                number_of_item = model.min;
                number_of_itemkol = model.minkol;
                owndialog.dismiss();
            }
        });
        owndialog.show();
        owndialog.getWindow().setAttributes(lp);
    }

    /**
     * flag_cart records whether a cart row exists for the id after a save or a removal.
     */
    private void refreshCartButton(Long id) {
        Cart cart = db.getCart(id);
        if (cart!=null)
            flag_cart=true;
        else flag_cart=false;
    }

    /**
     * The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected handles by
     * finishing.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void requestListProduct(final int page_no,String query) {
        // Requests one page of Constant.PRODUCT_PER_REQUEST products for the query, passing type
        // as the search kind. The call is stored so a refresh or a new search can cancel it.
        callbackCall = RestAdapter.createAPI().getsearchProduct(page_no, Constant.PRODUCT_PER_REQUEST,query,type);
        callbackCall.enqueue(new Callback<CallbackProduct>() {

            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // A body with status "success" updates post_total and shows the page. A null body
                // or any other status counts as a failure for this page.
                if (resp != null && resp.status.equals("success")) {
                    post_total = resp.count_total;
                    displayApiResult(resp.products, page_no);
                } else {
                    onFailRequest(page_no);
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable th) {
                // Cancelled calls come from a refresh or a new search and are not treated as
                // failures.
                if (!call.isCanceled()) onFailRequest(page_no);
            }

        });
    }

    /**
     * Ends the spinner once the items are in. An empty page hides the list behind the empty-state
     * view, including on a page after the first.
     */
    private void displayApiResult(final List<Product> items, int page_no) {
        // A first page replaces what is shown; later pages append to it.
        if (page_no == 1) {
            adapterProduct.resetListData();
            adapterProduct.notifyDataSetChanged();
        }
        adapterProduct.insertData(items);
        swipeProgress(false);
        if (items.size() == 0) showNoItemView(true);
    }

    /**
     * Records the page and ends both loading states. With a connection it shows the empty view;
     * without one it shows the failed view with the no-internet text.
     */
    private void onFailRequest(int page_no) {
        failed_page = page_no;
        adapterProduct.setLoaded();
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showNoItemView(true);
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    @Override
    protected void onResume() {
        // Rebinds the rows and recounts the badge from the database, so both match stored data
        // when the screen returns, for example from the cart screen.
        adapterProduct.notifyDataSetChanged();
        super.onResume();
        updateNavCounter(nav_view);
        // A scan that onPause stopped starts again.
        if (scannerView.getVisibility() == View.VISIBLE) mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // The camera is not held while this screen is in the background.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any request still waiting out requestAction's delay, so none runs after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Cleared only if no newer instance has replaced it.
        if (activityBarcode == this) activityBarcode = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the screen; every item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void hideKeyboard() {
        // Only a focused view gives a window token to close the keyboard from. With no focus,
        // nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Sets the message and toggles the failed layout against the list. This method and
     * showNoItemView both set the list's visibility, so whichever runs later decides it.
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
    }

    /**
     * Toggles the empty-state layout against the list. requestAction calls it with false before
     * every request, so the list shows while loading.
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
     * Hiding applies at once. Showing is posted to the view's queue, so it runs after the current
     * pass on the UI thread.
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
     * Shows the number of active cart rows on the badge and replays the shake from its start each
     * time. With an empty cart, the badge hides.
     */
    private void updateNavCounter(NavigationView nav_view) {
        int size = db.getActiveCartSize();
        if (size > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(size));
            // reset and clearAnimation let the shake start over even if it is still running.
            shake.reset();
            counter.clearAnimation();
            counter.startAnimation(shake);
        } else {
            counter.setVisibility(View.GONE);
        }
    }
}
