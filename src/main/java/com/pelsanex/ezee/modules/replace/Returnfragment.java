/*
 * Screen where the user builds a list of products to return and then opens the return summary. A
 * search dialog sends each query through a Retrofit service on the filter's background thread and
 * stores the hits in suggestions. Picking a hit fetches that product's details by its id and
 * appends it, with quantity "0", to productDetail, the list handed to CustomAdapter. The return
 * button reads the adapter's product list and opens Replacesummery only if no item has a null or
 * "0" quantity. The Retrofit client is built in onCreateView, so the search works only after the
 * view exists.
 */
package com.pelsanex.ezee.modules.replace;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.replace.adapters.CustomAdapter;
import com.pelsanex.ezee.modules.replace.core.BaseFilter;
import com.pelsanex.ezee.modules.replace.core.BaseSearchDialogCompat;
import com.pelsanex.ezee.modules.replace.core.SearchResultListener;
import com.pelsanex.ezee.modules.replace.core.Searchable;
import com.pelsanex.ezee.modules.replace.models.DataModel;
import com.pelsanex.ezee.modules.replace.models.ProductDetails;
import com.pelsanex.ezee.modules.replace.models.SearchModel;
import com.pelsanex.ezee.modules.replace.models.UserModel;
import com.pelsanex.ezee.modules.replace.services.UsersService;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Returnfragment extends Fragment {
    View view;
    HomeActivity parent;
    TextView Search_and_replace,returnButton;
    public RecyclerView.Adapter adapter;
    public  RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<DataModel> data;
    public UsersService mUsersService;
    public CustomAdapter mAdapter;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    /**
     * Backing list passed to CustomAdapter; items are appended here and the adapter is notified
     * afterwards.
     */
    ArrayList<ProductDetails> productDetail = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.returnlayout, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.return_str));
        // Sets the main frame to white at alpha 0x50, so it is semi-transparent.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

        Search_and_replace  = view.findViewById(R.id.Search_and_replace);
        // The return action is the view with id txtTolAmount.
        returnButton = view.findViewById(R.id.txtTolAmount);
        mRecyclerView = view.findViewById(R.id.replace_item_list);
        mRecyclerView.setHasFixedSize(true);     // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CustomAdapter(productDetail, parent);
        mRecyclerView.setAdapter(adapter);

        ButterKnife.bind(getActivity());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Adds JSON Content-Type and Accept headers to every request and keeps its original method
        // and body.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request request = original.newBuilder()
                        .header("Content-Type", "application/json")
                        .header("Accept", "application/json")
                        .method(original.method(), original.body())
                        .build();

                return chain.proceed(request);
            }
        });
        mOkHttpClient = httpClient.build();
        // Gson turns the service's JSON responses into model objects; the base URL comes from
        // Config.IPCONFIG_SERVER.
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.IPCONFIG_SERVER)
                .client(mOkHttpClient)
                .build();
        UsersService service = mRetrofit.create(UsersService.class);
        // Kept in a field because the search filter calls it on every query.
        mUsersService = service;


        Search_and_replace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                provideSimpleDialogWithApiCalls();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ArrayList<ProductDetails> cartPro = ((CustomAdapter) adapter).getProductList();
                boolean flag = true;
                // The loop does not stop at the first bad item, so each product with a missing or
                // "0" quantity gets its own dialog. For example, two unsaved items give two
                // dialogs.
                for (int i = 0; i < cartPro.size(); i++) {
                    ProductDetails productDetail = cartPro.get(i);
                    // Only null and the exact string "0" are rejected; any other text passes on to
                    // the summary.
                    if(productDetail.getQty()== null || productDetail.getQty().toString().equals("0"))
                    {
                        Utility.showDialogwelcome(parent, "Please save Qty in product field :: "+productDetail.getName());
                        flag = false;
                    }
                }
                // An empty list also passes, and the summary then reports that a product must be
                // added when the user confirms.
                if(flag)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ListObject",cartPro);
                    Replacesummery replace = new Replacesummery();
                    replace.setArguments(bundle);
                    replace.setCancelable(true);
                    // Shown through the child fragment manager, so the dialog belongs to this
                    // fragment.
                    replace.show(getChildFragmentManager(), "zbutton");
                }
            }
        });

        return view ;
    }

    /**
     * Written by the filter on its worker thread and read by position when a result is picked. The
     * picked position is assumed to index the latest search results.
     */
    ArrayList<SearchModel> suggestions;
    void provideSimpleDialogWithApiCalls() {
        SimpleSearchDialogCompat<UserModel> searchDialog = new SimpleSearchDialogCompat<>(getActivity(),
                "Search...", "What are you looking for...?", null, new ArrayList(),
                new SearchResultListener<Searchable>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, Searchable item, int position) {
                        try {
                            // The details URL is the product-details endpoint followed by the
                            // suggestion's id.
                            final String productUrl = Config.getProductDetails + suggestions.get(position).getmId();
                            new AsyncTask<Void, Void, JSONObject>() {
                                @Override
                                protected JSONObject doInBackground(Void... params) {
                                    return HttpURLUtility.getRequestObject(productUrl);
                                }

                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    try {
                                        ArrayList<ProductDetails> cartPro = ((CustomAdapter) adapter).getProductList();
                                        // A product counts as a duplicate when its entity_id
                                        // string equals one already in the list.
                                        boolean flag = false;
                                        for (int i = 0; i < cartPro.size(); i++) {
                                            if (cartPro.get(i).getEntity_id().equals(jsonObject.get("entity_id").toString())) {
                                                flag = true;
                                            }
                                        }
                                        if(flag)
                                        {
                                            Utility.showDialogwelcome(parent,"Product already in list. Please add QTY.");
                                        }
                                        else {
                                            ProductDetails productDetails = new ProductDetails();
                                            // If the fetch returned null, jsonObject.get throws,
                                            // the catch below logs it and nothing is added.
                                            productDetails.setEntity_id(jsonObject.get("entity_id").toString());
                                            productDetails.setName(jsonObject.get("name").toString());
                                            productDetails.setImage_url(jsonObject.get("image_url").toString());
                                            // New items start at "0", which the return button
                                            // rejects until a real quantity is saved.
                                            productDetails.setQty("0");
                                            productDetail.add(productDetails);
                                            // Redraws the list from productDetail, the same list
                                            // given to the adapter in onCreateView.
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog closes as soon as the fetch starts, before its result
                        // arrives.
                        dialog.dismiss();
                    }
                });

        BaseFilter apiFilter = new BaseFilter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                doBeforeFiltering();
                ArrayList<SearchModel> filteredUsers = new ArrayList<SearchModel>();
                FilterResults filteredResult = new FilterResults();
                filteredResult.values = filteredUsers;
                filteredResult.count = 0;
                try {
                    // Retrofit's execute() is synchronous, which works here because
                    // performFiltering runs on a background thread.
                    suggestions = (ArrayList) mUsersService.searchProducts(constraint.toString()).execute().body();
                    if(suggestions != null) {
                        filteredResult.values = suggestions;
                        filteredResult.count = suggestions.size();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a network failure the results become null, and publishResults then does
                    // nothing, including skipping doAfterFiltering.
                    filteredResult = null;
                }

                return filteredResult;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                if(filterResults != null) {
                    @SuppressWarnings("unchecked") ArrayList<UserModel> filteredUsers = (ArrayList<UserModel>) filterResults.values;
                    if(filteredUsers != null) {
                        // Hands the fetched suggestions to the search dialog so it can list them.
                        searchDialog.getFilterResultListener().onFilter(filteredUsers);
                    }
                    doAfterFiltering();
                }
            }
        };
        // The API-backed filter replaces the dialog's own filtering, so every query goes to the
        // server.
        searchDialog.setFilter(apiFilter);
        searchDialog.show();

    }
}
