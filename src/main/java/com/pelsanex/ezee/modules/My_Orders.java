/*
 * Lists the user's orders in a RecyclerView, with a button that goes to HomeCategory to start
 * shopping. onCreateView sets up the header and the list, then getOrders fetches on a background
 * thread. Back on the main thread, each value of the returned JSON object becomes one list row, or
 * the empty layout is shown when no object came back.
 */
package com.pelsanex.ezee.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.CategoryItemAdapterOrders;
import com.pelsanex.ezee.io.JSONTaskField;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.pojo.ObjectField;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class My_Orders extends Fragment {

    View view;
    HomeActivity parent;
    Button start_shoping;
    private RecyclerView recyclerView;
    private CategoryItemAdapterOrders adapter;
    private RecyclerView.LayoutManager layoutManager;
    int counter=0;
     private LinearLayout linearLayout = null;
    public My_Orders() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parent must be a HomeActivity, since onCreateView and getOrders use its header, search
        // bar and fragment manager.
        parent = (HomeActivity)getContext();
     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_orders, null);
        Utility.toolbar(parent,this);
        parent.mainframe_lay.setBackgroundColor(android.graphics.Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.GONE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setText("My Orders");
        start_shoping = view.findViewById(R.id.start_shoping) ;
        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        linearLayout = view.findViewById(R.id.empty);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Utility.hideCircularMenu(parent,view);

        view.setFocusableInTouchMode(true);
        view.requestFocus();


        try {
            getOrders();
        } catch (JSONException e) {
        }
        start_shoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeCategory  homeCategory = new HomeCategory();
                // The transaction is added to the back stack, so Back returns to this order list.
                parent.fragmentManager.beginTransaction().addToBackStack( null ).replace(R.id.flContent,homeCategory).commit();
            }
        });

        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    /**
     * Runs JSONTaskField.getOrderNoData against Config.orderApI2 off the main thread with a null
     * request object, and onPostExecute then fills the adapter.
     */
    private void getOrders() throws JSONException {
        JSONObject requestObj = null;
        new AsyncTask<Void, Void, ObjectField>() {
            @Override
            protected ObjectField doInBackground(Void... params) {
                return new JSONTaskField(Config.orderApI2, requestObj, parent.getApplicationContext()).getOrderNoData();
            }

            @Override
            protected void onPostExecute(ObjectField mjsonObject) {
                try {
                    // Any reply object hides the empty layout, even one that turns out to hold no
                    // orders; only a null object shows it.
                    if(mjsonObject.getJSONObject() != null){
                        linearLayout.setVisibility(View.GONE);
                        JSONArray jsonArray=new JSONArray();

                        // Object values become array entries in key-iteration order, so
                        // {"a":{...},"b":{...}} gives a two-row list; the keys themselves are
                        // dropped.
                        Iterator<String> keys=mjsonObject.getJSONObject().keys();
                        while(keys.hasNext()) {
                            String key = keys.next();
                            jsonArray.put(mjsonObject.getJSONObject().get(key));
                            Log.d("jsonArray", "****jsonArray"+ jsonArray);
                        }
                        adapter = new CategoryItemAdapterOrders(jsonArray, parent);
                        recyclerView.setAdapter(adapter);
                        // An object with no keys gives an empty adapter and this dialog, while the
                        // empty layout stays hidden.
                        if(jsonArray.length() == 0){
                            Utility.showDialogwelcome(parent, "No orders placed yet");
                        }
                    }else {
                        Utility.showDialogwelcome(parent, "You don't have recent orders.");
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                }
            }
        }.execute();
    }

}
