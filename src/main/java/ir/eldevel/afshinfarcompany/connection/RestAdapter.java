package ir.eldevel.afshinfarcompany.connection;

import android.os.Handler;
import android.os.Looper;

import ir.eldevel.afshinfarcompany.data.Constant;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API on every call, so a reassigned Constant.WEB_URL takes effect at once.
 */
public class RestAdapter {

    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WEB_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread wherever Retrofit runs.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        return retrofit.create(API.class);
    }
}
