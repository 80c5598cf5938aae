/*
 * Lists orders from a JSONArray in a RecyclerView, one row per array element. onCreateViewHolder
 * inflates the myorders_listview row and CategoryItemHolder looks up its views once;
 * onBindViewHolder then reads the element's shopname, firstname, entity_id and status and writes
 * them into those views. The constructor stores the activity in a static field, so it is shared by
 * every instance and holds whichever activity was passed last.
 */
package com.pelsanex.ezee.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.pojo.Item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BdaOrderListAdapter extends RecyclerView.Adapter<BdaOrderListAdapter.CategoryItemHolder> {

    public static HomeActivity activity;
    private JSONArray  dataSet;
    private ArrayList<Item> itemList;
    HomeActivity parent;
    Dialog dialog = null;
    MyOrderAdapters adapter;
    ArrayList<HashMap<String, Object>> list;

    public BdaOrderListAdapter(JSONArray data, HomeActivity d) {
        this.dataSet = data;
        this.activity =d;
    }

    @Override
    public BdaOrderListAdapter.CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorders_listview, parent, false);
        BdaOrderListAdapter.CategoryItemHolder myViewHolder = new BdaOrderListAdapter.CategoryItemHolder(view, parent.getContext());
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(BdaOrderListAdapter.CategoryItemHolder holder, int listPosition) {
        try {
            // Each key is read with getString, which throws JSONException when the key is missing;
            // the catch below then skips the remaining setters, so a recycled holder keeps the
            // earlier row's text in those views.
            holder.info_text.setText(dataSet.getJSONObject(listPosition).getString("shopname" ));
            holder.info_text1.setText("Scheduled for "+dataSet.getJSONObject(listPosition).getString("firstname"));
            holder.info_text3.setText("OrderID: "+dataSet.getJSONObject(listPosition).getString("entity_id" ));
            // Only the exact string "pending" picks the queue icon; any other status, including
            // "Pending", gets the green sign.
            if(dataSet.getJSONObject(listPosition).getString("status").equals("pending")) {
                holder.stausImg.setBackgroundResource(R.mipmap.icon_que);
            } else {
                holder.stausImg.setBackgroundResource(R.mipmap.greensign);
            }
            holder.info_statud.setText(dataSet.getJSONObject(listPosition).getString("status"));
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // Row count is the array's current length; the array is held by reference, so a caller
        // that changes it must notify the adapter.
        return dataSet.length();
    }

    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView info_text,info_text1,info_text2,info_statud,txtView;
        ImageView stausImg;
        TextView info_text3;
        Context context;
        JSONObject objCategory;

        public CategoryItemHolder(View itemView, Context externalContext) {
            super(itemView);
            this.info_text = itemView.findViewById(R.id.txt_myoder_header);
            this.info_text1 = itemView.findViewById(R.id.txt_myoder_txt);
            this.info_text2 = itemView.findViewById(R.id.txt_myoder_txt1);
            // info_text2 is made bold here, but onBindViewHolder sets no text on it, so it shows
            // whatever the layout gives it.
            this.info_text2.setTypeface(Typeface.DEFAULT_BOLD);
            this.info_text3 = itemView.findViewById(R.id.txt_myoder_txt2);
            stausImg = itemView.findViewById(R.id.imageView);
            this.info_statud = itemView.findViewById(R.id.txt_order_status);
            this.txtView = itemView.findViewById(R.id.txtView);
        }


    }
}
