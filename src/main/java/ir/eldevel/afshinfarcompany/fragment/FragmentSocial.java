/*
 * Fetches a list of social links from the server, shows them in a horizontal list and opens a
 * tapped link in whatever app can handle it. onCreateView inflates the layout, initComponent sets
 * up the RecyclerView and adapter, and then requestListSocial queues a Retrofit call. A successful
 * reply fills the adapter and reports to MainActivity's shared instance through social_load and
 * showDataLoaded. A network failure opens MainActivity's failure dialog unless the call was
 * canceled, and onDestroy cancels the call.
 */
package ir.eldevel.afshinfarcompany.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.adapter.Adapter_Social;
import ir.eldevel.afshinfarcompany.connection.RestAdapter;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackSocial;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Social;
import ir.eldevel.afshinfarcompany.utils.NetworkCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSocial extends Fragment {

    private View root_view;
    private RecyclerView recyclerView;
    private Adapter_Social adapter;

    /**
     * Kept as a field so onDestroy can cancel the request that requestListSocial started.
     */
    private Call<CallbackSocial> callbackCall;
    private SharedPref sharedPref;

    public FragmentSocial() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_category, null);

        // Must run before requestListSocial, because the response callback uses recyclerView and
        // adapter.
        initComponent();

        sharedPref = new SharedPref(getContext());

            requestListSocial();


        return root_view;
    }

    /**
     * Builds a horizontal, non-reversed list with an adapter over an empty list, so onResponse
     * only needs to hand over items.
     */
    private void initComponent() {
        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new Adapter_Social(getActivity(), new ArrayList<Social>());
        recyclerView.setAdapter(adapter);
        // The list stays hidden until onResponse gets a "success" status, so nothing shows while
        // loading or after a bad reply.
        recyclerView.setVisibility(View.GONE);
        // on item list clicked
        adapter.setOnItemClickListener(new Adapter_Social.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Social obj) {

                    // The link is passed to Uri.parse exactly as the server sent it. ACTION_VIEW
                    // leaves it to the system to pick the app that opens it; when none can, a toast
                    // says so.
                    String link = obj.link;

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "برنامه ای برای باز کردن این لینک یافت نشد", Toast.LENGTH_SHORT).show();
                    }
            }
        });

    }


    /**
     * The call is asynchronous: this returns at once, and the list is filled later in onResponse.
     */
    private void requestListSocial() {
        callbackCall = RestAdapter.createAPI().getListsocial();
        callbackCall.enqueue(new Callback<CallbackSocial>() {
            @Override
            public void onResponse(Call<CallbackSocial> call, Response<CallbackSocial> response) {
                CallbackSocial resp = response.body();
                // A null body or any status other than "success" takes the else branch: the list
                // stays hidden, social_load becomes false and no dialog is shown.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setItems(resp.list);
                    // The flag is set before showDataLoaded is called, so that call already sees
                    // this section marked as loaded.
                    MainActivity.getInstance().social_load = true;
                    MainActivity.getInstance().showDataLoaded();
                } else {

                    MainActivity.getInstance().social_load = false;
                }
            }

            @Override
            public void onFailure(Call<CallbackSocial> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // Cancelling in onDestroy also lands here, and the isCanceled check keeps the
                // failure dialog from opening for a fragment that is already gone.
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isExecuted is true once enqueue has run, so only a request that was actually sent gets
        // cancelled.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }


    /**
     * Chooses the message from the current connection: connected gives msg_failed_load_data,
     * offline gives no_internet_text.
     */
    private void onFailRequest() {
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    /**
     * Passes only the string resource id, and MainActivity's shared instance shows the dialog.
     */
    private void showFailedView(int errorR) {
        MainActivity.getInstance().showDialogFailed(errorR);

    }



}
