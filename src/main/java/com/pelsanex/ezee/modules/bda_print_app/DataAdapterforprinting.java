/*
 * Binds a list of order objects to rows showing order id, date, retailer, shop, agent number and
 * status, marking due orders with a question icon and all others with a tick. Rows only display
 * data; no click handling is set.
 */
package com.pelsanex.ezee.modules.bda_print_app;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class DataAdapterforprinting extends RecyclerView.Adapter<DataAdapterforprinting.ViewHolder> {

    HomeActivity parent;
    /**
     * The caller's list is kept by reference, so the row count follows its current size.
     */
    private ArrayList<JSONObject> orders;


    public DataAdapterforprinting(ArrayList<JSONObject> orders, HomeActivity parent) {
        this.parent = parent;
        this.orders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmlforprintorder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A missing key ends the bind at that point: views already set show this order, and later
        // ones keep what the recycled row had.
        try {
            JSONObject jsonObject = orders.get(position);

            // The value follows the layout's label; the whole text is set, so a recycled row shows
            // only this order.
            holder.orderID.setText("Order Id:- " + jsonObject.get("order_id").toString());
            holder.orderDate.setText("Order Date:- " + jsonObject.get("order_date").toString());
            holder.reatailerName.setText("Retailer Name:- " + jsonObject.get("retailer_name").toString());
            holder.shopName.setText("Shop Name:- " + jsonObject.get("shop_name").toString());
            holder.bdaNo.setText("BDA No:- " + jsonObject.get("bda_number").toString());
            // Status is shown with just a leading space, unlike the labelled fields above.
            holder.status.setText(" " + jsonObject.get("status").toString());
            // Only the exact lowercase "due" gets the question icon; "Due", "pending" or any other
            // status gets the tick.
            if(jsonObject.get("status").toString().equals("due")){
                holder.imageView.setBackgroundResource(R.mipmap.icon_que);
            }else{
                holder.imageView.setBackgroundResource(R.mipmap.greensign);
            }
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up each row's views once, when the row is created, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_country, tv_country2, orderID, orderDate, reatailerName, shopName, bdaNo, status, viewProduct, viewDetails;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_country = itemView.findViewById(R.id.tv_country);
            this.orderID = itemView.findViewById(R.id.orderID);
            this.orderDate = itemView.findViewById(R.id.orderDate);
            this.reatailerName = itemView.findViewById(R.id.reatailerName);
            this.shopName = itemView.findViewById(R.id.shopName);
            this.bdaNo = itemView.findViewById(R.id.bdaNo);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.status = itemView.findViewById(R.id.status);
            this.viewProduct = itemView.findViewById(R.id.viewProduct);
            this.viewDetails = itemView.findViewById(R.id.viewDetails);
        }
    }
}
