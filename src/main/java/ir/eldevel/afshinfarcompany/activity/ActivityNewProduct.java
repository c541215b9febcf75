/*
 * Shows a paged grid of new products fetched from the server, and lets the user add a product to
 * the local cart or edit its existing cart entry through a quantity dialog. onCreate wires the
 * views, then requestAction posts a delayed requestListProduct call. Its Retrofit response either
 * goes to displayApiResult, which appends the page to the adapter, or to onFailRequest, which
 * shows an error view with a retry button. The adapter's load-more listener asks for the next page
 * while post_total exceeds the items held, and swipe-to-refresh cancels pending work and restarts
 * at page 1. Tapping a product opens one of two dialogs, chosen by whether DatabaseHandler already
 * holds a cart row for that id; both dialogs change the shared number_of_item and price fields and
 * persist through db.saveCart. The cart badge is recomputed from db.getActiveCartSize on resume
 * and after every cart change made here.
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
 * Also keeps a static reference to its newest instance, which listeners read through getInstance
 * when they hand a Context to navigation helpers.
 */
public class ActivityNewProduct extends AppCompatActivity {
    /**
     * Written in onCreate and cleared in onDestroy only when it still points at the instance being
     * destroyed, so an older instance's teardown cannot wipe a newer one.
     */
    static ActivityNewProduct activityNewProduct;
    private View parent_view;

    /**
     * Set by refreshCartButton to whether the last product id it checked has a cart row.
     */
    private boolean flag_cart = false;
    private RecyclerView recyclerView;
    private AdapterProduct mAdapter;
    private SwipeRefreshLayout swipe_refresh;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Latest Retrofit call. Each requestListProduct overwrites it, so swipe-to-refresh and
     * onDestroy can reach and cancel only the newest call.
     */
    private Call<CallbackProduct> callbackCall = null;
    /**
     * Created on the thread that builds the activity, the UI thread, so delayed fetches posted
     * here also run on that thread; removeCallbacksAndMessages(null) drops every one still
     * waiting.
     */
    private final Handler handler = new Handler();
    /**
     * Total product count reported by the last successful response; the load-more listener
     * compares it with the adapter's item count to decide whether another page exists.
     */
    private int post_total = 0;
    /**
     * Quantity shown in whichever product dialog is open. Both dialogs and all their buttons share
     * this one field, and each dialog resets it when it opens, so its value is only meaningful
     * while a dialog is showing.
     */
    private int number_of_item = 1;
    /**
     * Written only by the remove button of the edit dialog, which sets it to product.minkol.
     */
    private int number_of_itemkol = 0;
    private Double _naghdikol = 0.0;
    /**
     * _naghdi and _cheki hold the unit price times number_of_item for the two price fields. The
     * buttons recompute them on every press, but only _naghdi is displayed.
     */
    private Double _naghdi = 0.0;
    private Double _chekikol = 0.0;
    private Double _cheki = 0.0;
    private String _naghdikol_string = "";
    /**
     * String forms of the totals, built with "%1$,.0f" in Locale.US: comma grouping, no decimals,
     * half-up rounding. For example 1234567.8 becomes "1,234,568".
     */
    private String _naghdi_string = "";
    private String _chekikol_string = "";
    private String _cheki_string = "";
    private Double _price_product = 0.0;
    private String _price_product_string = "";
    private Button fab, cat;
    private TextView counter;
    private NavigationView nav_view;
    private DatabaseHandler db;
    private SharedPref sharedPref;
    private Info info;
    /**
     * Set to true in onCreate.
     */
    private boolean refresh = false;
    private Animation shake;
    Long sendid = -1l;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates; this has to happen in attachBaseContext, before setContentView
        // in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * This returns null before any instance has run onCreate, and again once the latest one is
     * destroyed.
     */
    public static ActivityNewProduct getInstance() {
        // Inside this class it is called only from listeners and handlers of a live instance,
        // where it returns this.
        return activityNewProduct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh flag is raised before any view exists.
        refresh = true;
        setContentView(R.layout.activity_new_product);

        // This is a process-wide static switch, so it affects views inflated later everywhere,
        // including the dialogs and list rows created here.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Configuration config = getResources().getConfiguration();
        // Configuration.setLayoutDirection exists only from API 17, hence the version check; it
        // changes the configuration object returned by getResources().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // Published before initComponent so listeners that call getInstance receive this activity.
        activityNewProduct = this;
        parent_view = findViewById(android.R.id.content);
        // db and sharedPref must exist before initComponent, because the click listeners and
        // updateNavCounter use them; info is read once here, and the dialogs take currency and the
        // limit-message text from it.
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();


        // Order matters: initComponent creates the adapter, the swipe layout and the counter,
        // which requestAction (through swipeProgress and showFailedView) and the toolbar setup
        // rely on.
        initComponent();
        initToolbar();
        requestAction(1);
    }

    private void initComponent() {
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        recyclerView = findViewById(R.id.product_rcl);
        // Span count comes from Tools.getGridSpanCount for this context.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Tools.getGridSpanCount(this)));
        // Tells RecyclerView that adapter content changes do not resize the list view itself, so
        // it can skip a full relayout on insertions.
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        mAdapter = new AdapterProduct(this, recyclerView, new ArrayList<Product>(), 0);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(new AdapterProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // A product with a null or empty name is treated as not loaded yet: the user gets
                // a wait toast and no dialog opens.
                if (obj.name == null || obj.name.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is chosen by the cart row for this id: if one exists, the edit dialog
                // opens prefilled from it; otherwise the new-product dialog starts from the
                // product's own values.
                Cart cart = db.getCart(obj.id);
                if (null != cart) {
                    newdialogownproduct(obj, position, cart);
                } else {
                    newdialogProductAction(obj, position);
                }
            }
        });
        // This second setter takes the image-tap listener, which opens the details screen with the
        // product id, false, and the product's three category ids.
        mAdapter.setOnItemClickListener(new AdapterProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                ActivityProductDetails.navigate(getInstance(), obj.id, false, obj.maincat_id, obj.subcat_id, obj.lastcat_id);
            }
        });
        fab = findViewById(R.id.basket);
        cat = findViewById(R.id.categoryitem);
        counter = findViewById(R.id.text_count);
        // The badge stays hidden until updateNavCounter finds a nonzero active cart size.
        counter.setVisibility(View.GONE);
        mAdapter.setOnLoadMoreListener(new AdapterProduct.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Another page is requested only when the server total exceeds what the adapter
                // already holds and current_page is not 0. Example: post_total 45, item count 20,
                // current_page 2 gives a request for page 3; otherwise setLoaded ends the
                // adapter's loading state so the listener can fire again.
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
                // The in-flight or pending request is cancelled before the list is cleared, so a
                // late page cannot be appended to the fresh list. Cancelled calls are skipped in
                // onFailure.
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                // removeCallbacksAndMessages also drops a fetch still waiting out requestAction's
                // one-second delay; such a fetch has no Retrofit call yet for cancel to reach.
                handler.removeCallbacksAndMessages(null);
                // The list is emptied before page 1 is requested, so the fresh page is not
                // appended after the old rows.
                mAdapter.resetListData();
                requestAction(1);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The basket button opens the cart screen on top of this one, without finishing
                // it, so back returns here.
                Intent i = new Intent(getApplicationContext(), ActivityShoppingCart.class);
                startActivity(i);
            }
        });
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category button opens MainActivity and finishes this screen, so it leaves
                // the back stack.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The title is a fixed literal rather than a string resource.
        actionBar.setTitle("محصولات جدید");


        getSupportActionBar().setTitle("محصولات جدید");
        // Applies Tools' system bar styling for this activity.
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the category-details menu; the items are handled by id in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_activity_category_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes this screen and then opens MainActivity, passing this instance as the
        // Context.
        if (id == android.R.id.home) {
            finish();
            MainActivity.navigate(getInstance());
        } else if (id == R.id.action_search) {
            ActivitySearch.navigate(this);
        } else if (id == R.id.action_cart) {
            startActivity(new Intent(this, ActivityShoppingCart.class));

        }
        // Every branch, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop the stack: it finishes and explicitly opens MainActivity, the
        // same as the home arrow.
        finish();
        MainActivity.navigate(getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding every row on resume lets cart changes made on other screens, such as the cart
        // screen, show up in the grid; the badge is recomputed from the database at the same time.
        mAdapter.notifyDataSetChanged();
        updateNavCounter(nav_view);
    }

    // display data to UI
    private void displayApiResult(final List<Product> products) {
        // Each page is appended to what the adapter already holds; the spinner stops whether or
        // not the page had items.
        mAdapter.insertData(products);
        swipeProgress(false);
        // The check uses this page's list, not the total, so any empty page, including a later
        // one, brings up the no-item view, which hides the grid.
        if (products.size() == 0) showNoItemView(true);
    }


    private void newdialogProductAction(final Product product, final int position) {
        // The dialog starts from single-unit prices; _naghdi is recomputed once the starting count
        // is known, while _cheki keeps the unit price until a button is pressed.
        _naghdi = product.naghdi;
        _cheki = product.cheki;
        // A one-element array, so the anonymous save listener can assign the packing text while
        // the local stays effectively final.
        final String[] packing = {""};
        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);

        // A copy of the window's attributes is widened to full width; it takes effect through
        // setAttributes after dialog.show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView title = dialog.findViewById(R.id.title);
        title.setText(product.name);
        final TextView txtunit, txtkarton;
        txtunit = dialog.findViewById(R.id.txtunit);
        txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView qty = dialog.findViewById(R.id.quantity);
        ImageView image = dialog.findViewById(R.id.image);
        Tools.showimage(this, image, Constant.getURLimgProduct(product.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView txtidprice = dialog.findViewById(R.id.unit);
        RelativeLayout joz = dialog.findViewById(R.id.joz);
        // Packed products (is_pack equal to the string "1") start at one full pack, other products
        // at 1. For example inkol "12" gives 12. inkol is a String parsed on each use, so a
        // non-numeric value throws NumberFormatException.
        if (product.is_pack.equals("1")) {
            number_of_item = Integer.valueOf(product.inkol);
        } else {
            number_of_item = 1;
        }
        qty.setText(String.valueOf(number_of_item));
        // The total is unit price times count, e.g. 5000.0 x 12 = 60000.0, shown as "60,000".
        _naghdi = product.naghdi * number_of_item;
        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
        // The count is split into whole packs and loose units for the two labels. With count 30
        // and inkol 12, karton is 2 and unit is 6: txtkarton shows 2 with unitkol, and txtunit
        // shows the joining word with 6 units. With count 6, txtkarton becomes a single space and
        // txtunit carries the total prefix. When inkol is 0 or less, the division is skipped and
        // the whole count goes to txtunit.
        if (Integer.valueOf(product.inkol) > 0) {
            int karton = number_of_item / Integer.valueOf(product.inkol);
            int unit = number_of_item % Integer.valueOf(product.inkol);
            if (karton > 0) {
                txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
            } else {
                txtkarton.setText(" ");
            }
            if (unit > 0) {
                if (karton > 0) {
                    txtunit.setText(" و " + unit + " " + product.unit);
                } else {
                    txtunit.setText("تعداد کل " + unit + " " + product.unit);
                }
            } else {
                txtunit.setText("");
            }
        } else {
            txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
        }

        // The price line is shown only while stock qty is positive; otherwise the whole joz row is
        // hidden.
        if (product.qty > 0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        } else {
            joz.setVisibility(View.GONE);
        }

        final ImageView decrease = dialog.findViewById(R.id.img_decrease);
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packed products step by whole packs. Above min, a press removes one pack; at
                // exactly min, it drops to 0; below min, such as already at 0, nothing happens.
                // Example with min 12 and inkol 12: 24 becomes 12, 12 becomes 0, and a further
                // press does nothing.
                if (product.is_pack.equals("1")) {
                    if (number_of_item > product.min) {
                        // Each step recomputes both totals and redraws the pack and unit labels
                        // with the same split used when the dialog opened.
                        number_of_item = number_of_item - Integer.valueOf(product.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(product.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(product.inkol);
                            int unit = number_of_item % Integer.valueOf(product.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + product.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                        }
                    } else if (number_of_item == product.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(product.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(product.inkol);
                            int unit = number_of_item % Integer.valueOf(product.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + product.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                        }

                    }
                } else {
                    // Products sold by the unit follow the same rules with a step of 1. With min
                    // 3: 5 becomes 4, then 3, then 0.
                    if (number_of_item > product.min) {
                        number_of_item = number_of_item - 1;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(product.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(product.inkol);
                            int unit = number_of_item % Integer.valueOf(product.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + product.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                        }
                    } else if (number_of_item == product.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(product.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(product.inkol);
                            int unit = number_of_item % Integer.valueOf(product.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + product.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                        }
                    }
                }
            }
        });

        ImageView increase = dialog.findViewById(R.id.img_increase);
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product.is_pack.equals("1")) {
                    // A target of 0 is treated as no separate limit and replaced by stock qty.
                    // This writes into the Product object passed in, so the substitution stays on
                    // that object for later dialogs.
                    if (product.target == 0) {
                        product.target = product.qty;
                    }
                    // Increasing is allowed only while the count this press gives stays within
                    // both stock and target.
                    int next = number_of_item < product.min ? product.min : number_of_item + Integer.valueOf(product.inkol);
                    if (next <= product.qty && next <= product.target) {
                        // A count below min, such as 0 after stepping down, jumps straight to min
                        // instead of adding a pack. Example with min 12, inkol 12, qty 40 and
                        // target 40: 0 becomes 12, then 24, then 36; from 36 the next value would
                        // be 48, which exceeds 40, so the limit toast shows instead.
                        if (number_of_item < product.min) {
                            number_of_item = product.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(product.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(product.inkol);
                                int unit = number_of_item % Integer.valueOf(product.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    if (karton > 0) {
                                        txtunit.setText(" و " + unit + " " + product.unit);
                                    } else {
                                        txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                    }
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                            }
                        } else {
                            // From min upward the count grows by one pack, and next has already
                            // been checked against stock and target.
                            number_of_item = number_of_item + Integer.valueOf(product.inkol);
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(product.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(product.inkol);
                                int unit = number_of_item % Integer.valueOf(product.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    if (karton > 0) {
                                        txtunit.setText(" و " + unit + " " + product.unit);
                                    } else {
                                        txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                    }
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                            }
                        }
                    } else {
                        // The limit message text is split on '*': the part before the first '*'
                        // precedes the target, the part after it follows, and the stock count is
                        // appended. The text needs at least one '*', or tarazdata[1] throws
                        // ArrayIndexOutOfBoundsException.
                        String[] tarazdata = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), tarazdata[0] + " " + product.target + tarazdata[1] + " و موجودی این کالا برابر " + product.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Products sold by the unit use the same target substitution and limit check,
                    // with a step of 1. Example with min 2, qty 5 and target 4: 0 becomes 2, then
                    // 3, then 4, then the toast.
                    if (product.target == 0) {
                        product.target = product.qty;
                    }
                    int next = number_of_item < product.min ? product.min : number_of_item + 1;
                    if (next <= product.qty && next <= product.target) {
                        if (number_of_item < product.min) {
                            number_of_item = product.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(product.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(product.inkol);
                                int unit = number_of_item % Integer.valueOf(product.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    if (karton > 0) {
                                        txtunit.setText(" و " + unit + " " + product.unit);
                                    } else {
                                        txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                    }
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                            }
                        } else {
                            // Already at or above min, so one unit is added after next passed both
                            // limits.
                            number_of_item = number_of_item + 1;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(product.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(product.inkol);
                                int unit = number_of_item % Integer.valueOf(product.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + product.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    if (karton > 0) {
                                        txtunit.setText(" و " + unit + " " + product.unit);
                                    } else {
                                        txtunit.setText("تعداد کل " + unit + " " + product.unit);
                                    }
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + product.unit);
                            }
                        }
                    } else {
                        String[] tarazdata = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), tarazdata[0] + " " + product.target + tarazdata[1] + " و موجودی این کالا برابر " + product.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        Button save = dialog.findViewById(R.id.bt_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity view's text is checked rather than number_of_item, so a count
                // stepped down to 0 cannot be saved. A count below min or above stock is refused
                // too.
                if (qty.getText().toString().equals("0")) {
                    Toast.makeText(ActivityNewProduct.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                } else if (number_of_item < product.min || number_of_item > product.qty) {
                    Toast.makeText(ActivityNewProduct.this, "حداقل تعداد خرید این کالا " + product.min + " عدد و موجودی این کالا برابر " + product.qty + "می باشد .", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored packing text is the two labels exactly as displayed. The cart row
                    // also copies the product's prices, stock, target, min and pack size, plus the
                    // current time in milliseconds as a string.
                    packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();
                    Cart c = new Cart(product.id,
                            product.name, product.image, packing[0], number_of_item, product.naghdi, product.naghdikol, product.cheki, product.chekikol, product.unit, product.unitkol, String.valueOf(System.currentTimeMillis()), product.qty, product.qtykol, product.target, product.targetkol, product.min, product.minkol, product.inkol);

                    try {
                        // The steps run in order inside one try. The log kept in SharedPref gains
                        // one "*p-<id>-0-<millis>" entry per save, and if setlog throws, saveCart
                        // is skipped. Any exception is only logged through Log.wtf, and the dialog
                        // still closes.
                        sharedPref.setlog(sharedPref.getlog() + "*p-" + product.id + "-" + "0" + "-" + System.currentTimeMillis());
                        db.saveCart(c);
                        mAdapter.notifyDataSetChanged();
                        // Rebinding the adapter lets the grid show the new cart state; flag_cart
                        // and the badge are recomputed from the database right after.
                        refreshCartButton(product.id);

                        updateNavCounter(nav_view);
                    } catch (Exception e) {
                        Log.wtf("My ERROR : ", e.getMessage());
                    }
                    dialog.dismiss();
                }
            }
        });
        Button no = dialog.findViewById(R.id.bt_remove);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; nothing is stored, but number_of_item and the price
                // fields keep this dialog's last values until the next dialog resets them.
                dialog.dismiss();
            }
        });
        dialog.show();
        // Attributes are applied after show(), when the dialog's window is set up, so the
        // full-width layout takes effect.
        dialog.getWindow().setAttributes(lp);

    }

    private void newdialogownproduct(final Product product, final int position, final Cart c) {
        // The edit dialog opens with the cart row's stored prices times its stored amount, e.g.
        // 5000.0 x 24 = 120000.0, shown as "120,000". Button presses later recompute from the
        // product's current prices instead.
        _naghdi = c.naghdi * c.amount;
        _cheki = c.checki * c.amount;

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
        title.setText(product.name);

        final TextView qty = owndialog.findViewById(R.id.quantity);
        ImageView image = owndialog.findViewById(R.id.image);
        Tools.showimage(this, image, Constant.getURLimgProduct(product.image));
        final TextView naghdi = owndialog.findViewById(R.id.naghdi);
        final TextView txtunit, txtkarton;
        txtkarton = owndialog.findViewById(R.id.txtkarton);
        txtunit = owndialog.findViewById(R.id.txtunit);
        final TextView txtidprice = owndialog.findViewById(R.id.unit);
        // Unlike the new-product dialog, this one blanks the unit label.
        txtidprice.setText("");
        RelativeLayout joz = owndialog.findViewById(R.id.joz);
        // The count starts from the stored amount, and the labels use the cart row's pack size and
        // unit names.
        number_of_item = c.amount;

        if (Integer.valueOf(c.inkol) > 0) {
            int karton = number_of_item / Integer.valueOf(c.inkol);
            int unit = number_of_item % Integer.valueOf(c.inkol);
            if (karton > 0) {
                txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
            } else {
                txtkarton.setText(" ");
            }
            if (unit > 0) {
                if (karton > 0) {
                    txtunit.setText(" و " + unit + " " + c.unit);
                } else {
                    txtunit.setText("تعداد کل " + unit + " " + c.unit);
                }
            } else {
                txtunit.setText("");
            }
        } else {
            txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
        }

        // Stock counts as loose units plus whole packs converted to units. Example: qty 3, inkol
        // "12" and qtykol 2 give 3 + 24 = 27, so the price row shows; a total of 0 or less hides
        // joz.
        if (c.qty + (Long.valueOf(c.inkol) * c.qtykol) > 0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        } else {
            joz.setVisibility(View.GONE);
        }
        qty.setText(String.valueOf(c.amount));

        Button save = owndialog.findViewById(R.id.bt_save);
        // Same layout as the new-product dialog, with the two buttons relabelled for editing and
        // removing the cart entry.
        save.setText("ویرایش سبد ");
        Button no = owndialog.findViewById(R.id.bt_remove);
        no.setText("حذف محصول ");

        ImageView decrease = owndialog.findViewById(R.id.img_decrease);
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping down follows the new-product dialog, but the floor is the cart row's
                // min while the step size is the product's inkol and the labels use the cart row's
                // inkol and unit names.
                if (product.is_pack.equals("1")) {
                    if (number_of_item > c.min) {
                        number_of_item = number_of_item - Integer.valueOf(product.inkol);
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(c.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(c.inkol);
                            int unit = number_of_item % Integer.valueOf(c.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + c.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                        }
                    } else if (number_of_item == c.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(c.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(c.inkol);
                            int unit = number_of_item % Integer.valueOf(c.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + c.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                        }

                    }
                } else {
                    // Unit products step down by 1, using c.min as the floor and 0 below it.
                    if (number_of_item > c.min) {
                        number_of_item = number_of_item - 1;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(c.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(c.inkol);
                            int unit = number_of_item % Integer.valueOf(c.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + c.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                        }
                    } else if (number_of_item == c.min) {
                        number_of_item = 0;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = product.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);
                        _cheki = product.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(c.inkol) > 0) {
                            int karton = number_of_item / Integer.valueOf(c.inkol);
                            int unit = number_of_item % Integer.valueOf(c.inkol);
                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }
                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + c.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                        }
                    }
                }
            }
        });

        ImageView increase = owndialog.findViewById(R.id.img_increase);
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping up checks the product's min, qty and target, not the cart row's copies,
                // so a changed stock or target on the product applies here.
                if (product.is_pack.equals("1")) {
                    if (product.target == 0) {
                        product.target = product.qty;
                    }
                    int next = number_of_item < product.min ? product.min : number_of_item + Integer.valueOf(product.inkol);
                    if (next <= product.qty && next <= product.target) {
                        if (number_of_item < product.min) {
                            number_of_item = product.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(c.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(c.inkol);
                                int unit = number_of_item % Integer.valueOf(c.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    // The joining word is chosen inline: the "and" form after
                                    // whole packs, the total prefix when there are none, the same
                                    // strings as the nested if in the other handlers.
                                    txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                            }
                        } else {
                            number_of_item = number_of_item + Integer.valueOf(product.inkol);
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(c.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(c.inkol);
                                int unit = number_of_item % Integer.valueOf(c.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                            }
                        }
                    } else {
                        String[] tarazdata = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), tarazdata[0] + " " + product.target + tarazdata[1] + " و موجودی این کالا برابر " + product.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Unit products use the same target substitution and limit check with a step
                    // of 1.
                    if (product.target == 0) {
                        product.target = product.qty;
                    }
                    int next = number_of_item < product.min ? product.min : number_of_item + 1;
                    if (next <= product.qty && next <= product.target) {
                        if (number_of_item < product.min) {
                            number_of_item = product.min;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(c.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(c.inkol);
                                int unit = number_of_item % Integer.valueOf(c.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                            }
                        } else {
                            number_of_item = number_of_item + 1;
                            qty.setText(String.valueOf(number_of_item));
                            _naghdi = product.naghdi * number_of_item;
                            _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                            naghdi.setText(" " + _naghdi_string + " " + info.currency);
                            _cheki = product.cheki * number_of_item;
                            _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                            if (Integer.valueOf(c.inkol) > 0) {
                                int karton = number_of_item / Integer.valueOf(c.inkol);
                                int unit = number_of_item % Integer.valueOf(c.inkol);
                                if (karton > 0) {
                                    txtkarton.setText(" تعداد کل " + karton + " " + c.unitkol);
                                } else {
                                    txtkarton.setText(" ");
                                }
                                if (unit > 0) {
                                    txtunit.setText((karton > 0 ? " و " : "تعداد کل ") + unit + " " + c.unit);
                                } else {
                                    txtunit.setText("");
                                }
                            } else {
                                txtunit.setText(" تعداد کل " + number_of_item + " " + c.unit);
                            }
                        }
                    } else {
                        String[] tarazdata = info.mizankharidtxt.split("\\*");
                        Toast.makeText(getApplicationContext(), tarazdata[0] + " " + product.target + tarazdata[1] + " و موجودی این کالا برابر " + product.qty + "می باشد .", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the new-product dialog, only a count of 0 is refused here; there is no
                // min or stock check at save time.
                if (number_of_item == 0) {
                    Toast.makeText(ActivityNewProduct.this, "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();
                // This local c shadows the cart parameter inside the listener; it is a fresh row
                // built from the product's current fields and the edited count.
                Cart c = new Cart(product.id,
                        product.name, product.image, packing[0], number_of_item, product.naghdi, product.naghdikol, product.cheki, product.chekikol, product.unit, product.unitkol, String.valueOf(System.currentTimeMillis()), product.qty, product.qtykol, product.target, product.targetkol, product.min, product.minkol, product.inkol);

                try {
                    // The entry is replaced, not updated: the active row for this id is deleted,
                    // one log entry is appended, and the new row is saved. If a later step throws,
                    // the deleted row stays gone.
                    db.deleteActiveCart(product.id);
                    sharedPref.setlog(sharedPref.getlog() + "*p-" + product.id + "-" + "0" + "-" + System.currentTimeMillis());
                    db.saveCart(c);
                    // update data on adapter
                    mAdapter.notifyDataSetChanged();
                    updateNavCounter(nav_view);
                    refreshCartButton(product.id);
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                owndialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing deletes the row without a log entry, refreshes the grid and badge, and
                // resets number_of_item to product.min and number_of_itemkol to product.minkol
                // before closing.
                db.deleteActiveCart(product.id);
                mAdapter.notifyDataSetChanged();
                updateNavCounter(nav_view);
                refreshCartButton(product.id);
                number_of_item = product.min;
                number_of_itemkol = product.minkol;
                owndialog.dismiss();
            }
        });
        owndialog.show();
        owndialog.getWindow().setAttributes(lp);
    }


    private void refreshCartButton(final Long id) {
        // flag_cart becomes true exactly when getCart returns a row for the id.
        Cart cart = db.getCart(id);
        flag_cart = (null != cart);
    }

    private void requestListProduct(final int page_no) {
        // Asks for a page of new products of Constant.PRODUCT_PER_REQUEST items and stores the
        // call so refresh and onDestroy can cancel it.
        callbackCall = RestAdapter.createAPI().getNewProduct(page_no, Constant.PRODUCT_PER_REQUEST);
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // Success needs a non-null body whose status is "success"; a non-2xx HTTP reply
                // has a null body and goes to onFailRequest like any other bad response.
                if (resp != null && resp.status.equals("success")) {
                    // post_total is refreshed from every successful page before the items are
                    // appended.
                    post_total = resp.count_total;
                    displayApiResult(resp.products);
                } else {
                    onFailRequest(page_no);
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.d("ONFAIL :", "onFailure()", t);
                // A call cancelled by refresh or onDestroy also lands here; it is only logged, so
                // cancelling never brings up the failed view.
                if (!call.isCanceled()) onFailRequest(page_no);
            }

        });
    }

    /**
     * The page whose request last failed; the retry button asks for it again. It stays 0 until a
     * failure happens.
     */
    private int failed_page = 0;

    private void onFailRequest(int page_no) {
        failed_page = page_no;
        // setLoaded clears the adapter's loading state for a failed later page, and
        // swipeProgress(false) covers a failed first page. The message depends on connectivity:
        // connected but failed shows the no-product text, otherwise the no-internet text.
        mAdapter.setLoaded();
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.noproduct));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    private void requestAction(final int page_no) {
        // Any earlier error or empty view is hidden before the new request starts.
        showFailedView(false, "");
        showNoItemView(false);
        // Page 1 uses the swipe spinner; later pages use the adapter's loading state.
        if (page_no == 1) {
            swipeProgress(true);
        } else {
            mAdapter.setLoading();
        }
        // The actual fetch starts one second later on the handler. Example: load-more for page 3
        // calls setLoading now and requestListProduct(3) after 1000 ms; a refresh in between
        // removes this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestListProduct(page_no);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // After super, the spinner is stopped, any executed call is cancelled and pending delayed
        // fetches are removed, so no request starts after the screen is gone.
        super.onDestroy();
        swipeProgress(false);
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
        handler.removeCallbacksAndMessages(null);
        // The static reference is cleared only if a newer instance has not already replaced it.
        if (activityNewProduct == this) activityNewProduct = null;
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
        // The retry listener is installed again on every call; it always requests failed_page as
        // it stands when tapped.
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction(failed_page);
            }
        });
    }

    private void showNoItemView(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        // The no-item view and the grid are toggled in opposite directions, so they are never
        // visible together through this method.
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void updateNavCounter(NavigationView nav_view) {
        // The nav_view argument is not read; the badge shows the active cart size from the
        // database.
        int c = db.getActiveCartSize();
        if (c > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(c));
            // reset and clearAnimation before starting make the shake replay from the beginning on
            // each update, even while an earlier shake is still running.
            shake.reset();
            counter.clearAnimation();
            counter.startAnimation(shake);
        } else {
            counter.setVisibility(View.GONE);
        }
    }


    private void swipeProgress(final boolean show) {
        // Hiding is applied at once.
        if (!show) {
            swipe_refresh.setRefreshing(show);
            return;
        }
        // Showing is posted to the view's message queue, so setRefreshing(true) runs after the
        // work already queued, such as the first layout pass when called from onCreate.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

}
