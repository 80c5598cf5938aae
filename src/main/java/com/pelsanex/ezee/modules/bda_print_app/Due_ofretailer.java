/*
 * Builds two lists from JSON array text passed in the fragment's arguments. Due orders fill the
 * upper RecyclerView, which is swapped for an empty message when there are none. Paid orders fill
 * a second list, and that list and its heading are both hidden when there are none.
 */
package com.pelsanex.ezee.modules.bda_print_app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Orders" tab of the collection screen (Tab_Adapter): the retailer's orders that are not paid
 * yet, from the "JSONARRAY" argument, then the paid ones from "PAIDARRAY". Each row can open the
 * products of its order; a due order's details take a payment for it and print its receipt.
 */
public class Due_ofretailer extends Fragment {

    HomeActivity parent;
    View view;
    RecyclerView recyclerView, paidList;
    TextView txtEmpty, txtPaid;
    /**
     * Kept as fields and cleared at the start of each onCreateView, so a recreated view does not
     * show the same orders twice.
     */
    ArrayList<JSONObject> dueOrders = new ArrayList<JSONObject>();
    ArrayList<JSONObject> paidOrders = new ArrayList<JSONObject>();
    DataAdapterforprintingforduetab adapter;

    public Due_ofretailer() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment is attached to a HomeActivity; the cast throws otherwise.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.due_ofretailer, container, false);
        recyclerView = view.findViewById(R.id.due_order_list);
        txtEmpty = view.findViewById(R.id.due_order_empty);
        paidList = view.findViewById(R.id.paid_order_list);
        txtPaid = view.findViewById(R.id.paid_order_heading);
        paidList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        dueOrders.clear();
        paidOrders.clear();
        // Both keys share one try. If the due text is malformed, ordersOf throws before addAll
        // runs and both lists stay empty. If only the paid text is malformed, the due orders still
        // show.
        try {
            dueOrders.addAll(ordersOf(getArguments(), "JSONARRAY"));
            paidOrders.addAll(ordersOf(getArguments(), "PAIDARRAY"));
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }

        // The adapter is given the list itself, the same one that was cleared and refilled above.
        adapter = new DataAdapterforprintingforduetab(dueOrders, parent);
        recyclerView.setAdapter(adapter);
        if (dueOrders.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }
        paidList.setAdapter(new DataAdapterforprintforpaidtab(paidOrders, parent));
        // The heading and the list are hidden together, so a "paid" heading never shows over an
        // empty list.
        txtPaid.setVisibility(paidOrders.size() == 0 ? View.GONE : View.VISIBLE);
        paidList.setVisibility(paidOrders.size() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    /** The orders in the JSON array text under key in the arguments; none when it is absent. */
    static ArrayList<JSONObject> ordersOf(Bundle args, String key) throws JSONException {
        ArrayList<JSONObject> orders = new ArrayList<JSONObject>();
        // A missing bundle or a missing key gives an empty list rather than an error.
        String text = args == null ? null : args.getString(key);
        if (text != null) {
            // Malformed text throws here. For example, "[{\"id\":1},{\"id\":2}]" yields two orders
            // in array order.
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, such as the 1 in "[1]", and
                // the whole call then fails with no partial list.
                orders.add(array.getJSONObject(i));
            }
        }
        return orders;
    }
}
