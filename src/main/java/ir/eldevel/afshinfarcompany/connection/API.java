package ir.eldevel.afshinfarcompany.connection;

import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackCategory;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackInfo;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackLastCategory;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackProduct;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackProductDetails;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackSocial;
import ir.eldevel.afshinfarcompany.connection.callbacks.Callbackgeneral;
import ir.eldevel.afshinfarcompany.connection.callbacks.Callbacksubcategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The shop server's endpoints, relative to Constant.WEB_URL. Paged lists take a 1-based page and a
 * page size (count).
 */
public interface API {

    /**
     * Shop info (name, currency, texts).
     */
    @GET("services/info")
    Call<CallbackInfo> getInfo();

    /**
     * Main categories.
     */
    @GET("services/listCategory")
    Call<CallbackCategory> getListCategory();

    /**
     * One product by id.
     */
    @GET("services/getProductDetails")
    Call<CallbackProductDetails> getProductDetails(@Query("id") Long id);

    @GET("services/listSocial")
    Call<CallbackSocial> getListsocial();

    /**
     * Products sharing the given categories, the product pid itself left out.
     */
    @GET("services/getrelatedproduct")
    Call<CallbackProduct> getrelatedproduct(@Query("pid") String pid, @Query("mainid") String mainid,
                                            @Query("subid") String subid, @Query("lastid") String lastid);

    /**
     * Sale products for the home strip, unpaged.
     */
    @GET("services/getsaleproduct")
    Call<CallbackProduct> getsaleproduct();

    /**
     * Custom products for the home strip, unpaged.
     */
    @GET("services/getcustomproduct")
    Call<CallbackProduct> getcustomproduct();

    /**
     * type is "name" (part of the name) or "barcode" (the exact barcode).
     */
    @GET("services/getSearchProduct")
    Call<CallbackProduct> getsearchProduct(@Query("page") int page, @Query("count") int count,
                                           @Query("q") String query, @Query("type") String type);

    /**
     * Asks to be told when the product is back in stock.
     */
    @GET("services/awareme")
    Call<Callbackgeneral> awareme(@Query("user_id") String user_id, @Query("product_id") String product_id);

    /**
     * Brands of a last category's products.
     */
    @GET("services/finalbrand")
    Call<CallbackLastCategory> finalbrand(@Query("cat_id") Long cat_id);

    /**
     * Subcategories of a main category, with the brands of their products.
     */
    @GET("services/getsubcat")
    Call<Callbacksubcategory> getsubcat(@Query("cat_id") Long cat_id);

    /**
     * Last categories of a subcategory, with the brands of their products.
     */
    @GET("services/getlastcat")
    Call<CallbackLastCategory> getlastcat(@Query("subcat_id") Long subcat_id);

    /**
     * Products of category id at level (1 main, 2 sub, 3 last), brand ("0" for all) and sort
     * ("0", "new", "arzan", "avalible" or "unavalible").
     */
    @GET("services/listProduct")
    Call<CallbackProduct> getListProduct(@Query("page") int page, @Query("count") int count, @Query("id") Long id,
                                         @Query("level") int level, @Query("brand") String brand, @Query("sort") String sort);

    @GET("services/getCustomProducts")
    Call<CallbackProduct> getCustomProducts(@Query("page") int page, @Query("count") int count);

    /**
     * Newest first.
     */
    @GET("services/getNewProduct")
    Call<CallbackProduct> getNewProduct(@Query("page") int page, @Query("count") int count);

    @GET("services/getsaleproduct2")
    Call<CallbackProduct> getsaleproduct2(@Query("page") int page, @Query("count") int count);

}
