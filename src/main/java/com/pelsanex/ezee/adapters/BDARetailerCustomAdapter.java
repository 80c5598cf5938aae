/*
 * Backs a retailer search box: rows come from a list of BdaRetailersPojo, and typing narrows them
 * to retailers whose shop name starts with the typed text. The adapter shares the caller's list as
 * its contents, while allCustomers keeps a separate copy so each filter pass starts from the full
 * set. performFiltering builds the matches on a worker thread, then publishResults swaps them into
 * the shown rows; convertResultToString gives the shop name that fills the text field when a
 * suggestion is picked.
 */
package com.pelsanex.ezee.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.pojo.BdaRetailersPojo;

import java.util.ArrayList;

public class BDARetailerCustomAdapter extends ArrayAdapter<BdaRetailersPojo> {

    Activity parent;
    /**
     * Same list object the constructor hands to ArrayAdapter, so clear() and add() in
     * publishResults change it too.
     */
    ArrayList<BdaRetailersPojo> customers;
    /**
     * Snapshot taken at construction and never reassigned; filtering reads only this, so a
     * narrower earlier search does not limit later matches.
     */
    ArrayList<BdaRetailersPojo> allCustomers;
    ArrayList<BdaRetailersPojo> suggestions;

    public BDARetailerCustomAdapter(Context context,
                                    ArrayList<BdaRetailersPojo> objects,Activity parent) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.customers = objects;
        this.allCustomers = new ArrayList<BdaRetailersPojo>(objects);
        this.suggestions = new ArrayList<BdaRetailersPojo>(objects);
        this.parent = parent;

    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent)
    {
        BdaRetailersPojo customer = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.retailer_name_filter, parent, false);
        }

        TextView shopName = convertView.findViewById(R.id.shopName);
        TextView firstName = convertView.findViewById(R.id.firstName);
        TextView mobileNo = convertView.findViewById(R.id.mobileNo);

        if (shopName != null) {
            shopName.setText(customer.getShopname());
        }
        if (firstName != null) {
            firstName.setText(customer.getFirstname());
        }
        if (mobileNo != null) {
            mobileNo.setText(customer.getMobile());
        }

        // Rows alternate colours by position: 0, 2, 4 take R.color.odd and 1, 3, 5 take
        // R.color.even. parent here is the ViewGroup argument, which hides the Activity field.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(parent.getResources().getColor(R.color.odd));
        } else {
            convertView.setBackgroundColor(parent.getResources().getColor(R.color.even));
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            BdaRetailersPojo customer = (BdaRetailersPojo) resultValue;
            return customer.getShopname();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            if (constraint != null) {
                // A new list each pass (this runs on a worker thread): the list published by the
                // previous pass may still be read by publishResults.
                suggestions = new ArrayList<BdaRetailersPojo>();
                for (BdaRetailersPojo people : allCustomers) {
                    // Case-insensitive prefix test on the shop name only: typing "ab" keeps "ABC
                    // Traders" but drops "Cab Corner".
                    if (people.getShopname().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                // A null constraint gives empty results with count 0, which publishResults treats
                // as nothing to change.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<BdaRetailersPojo> c = (ArrayList<BdaRetailersPojo>) results.values;
            // Only a non-empty result replaces the rows; when nothing matches, the previously
            // shown suggestions stay in place.
            if (results != null && results.count > 0) {
                clear();
                for (BdaRetailersPojo cust : c) {
                    add(cust);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
