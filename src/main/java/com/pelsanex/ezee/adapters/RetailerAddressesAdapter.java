/*
 * Lists the "name" of each object in a JSON array, one row per object. filter() narrows the rows
 * to names containing a query and restores the full array when the query is empty. The activity is
 * kept in a static field, so each new adapter replaces the one stored by the previous adapter.
 */
package com.pelsanex.ezee.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.CategoryList;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerAddressesAdapter extends RecyclerView.Adapter<RetailerAddressesAdapter.AddressHolder> {
    private JSONArray dataSet;
     /**
      * Static, so it is shared by every instance and holds the activity passed to the most recent
      * constructor.
      */
     public static HomeActivity activity;


    public static class AddressHolder extends RecyclerView.ViewHolder {
        // Define elements of a row here
        Context context;
        TextView info_text, info_text1;
        ImageView imageViewIcon;
        JSONObject objCategory;

        public AddressHolder(View itemView, final Context context) {
            super(itemView);
            // Find the elements of a row here
            this.info_text = itemView.findViewById(R.id.txt_list_addresses);


            // The click builds a CategoryList and keeps no reference to it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CategoryList cateGoryList = new CategoryList();

                }
            });


        }
    }

    public RetailerAddressesAdapter(JSONArray data, HomeActivity activity) {
        this.dataSet = data;
        RetailerAddressesAdapter.activity = activity;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.retailer_card_row, parent, false);
        // Return a new holder instance
        AddressHolder myViewHolder = new AddressHolder(view,parent.getContext());
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(AddressHolder holder,  int listPosition) {

        TextView textViewName = holder.info_text;

        try {
        // A row whose object has no "name" keeps the text from its previous binding.
        textViewName.setText(dataSet.getJSONObject(listPosition).getString("name").toString());
     } catch (JSONException e) {
           e.printStackTrace();
       }


    }

    @Override
    public int getItemCount() {
        // Unlike the addresses adapter, the count is just the number of top-level entries.
        return dataSet.length();
    }



    /**
     * Same rules as the other adapter: an empty query restores mainArray, a non-empty one keeps
     * the case-insensitive "name" matches, and a missing "name" stops the filter before it
     * refreshes the list.
     */
    public void filter(String charText,JSONArray mainArray) {
        try {
        charText = charText.toLowerCase(Locale.getDefault());
        if (charText.length() == 0) {
            this.dataSet = mainArray;
        } else {
            this.dataSet = new JSONArray();
            for (int c = 0; c < mainArray.length(); c++) {
                if(mainArray.getJSONObject(c).getString("name").toLowerCase().contains(charText.toLowerCase()))
                  this.dataSet.put(mainArray.get(c));
            }
        }
        notifyDataSetChanged();

        } catch (JSONException e) {
        e.printStackTrace();
    }
    }

}
