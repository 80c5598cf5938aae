/*
 * Binds a list of order objects to rows showing order id, date, retailer, shop, agent number and
 * status, with a tick icon for paid orders and a question icon for the rest. Tapping a row's
 * product view opens a dialog listing that order's products.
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
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class DataAdapterforprintforpaidtab extends RecyclerView.Adapter<DataAdapterforprintforpaidtab.ViewHolder> {

    HomeActivity parent;
    /**
     * The caller's list is kept by reference, so the row count follows its current size.
     */
    private ArrayList<JSONObject> orders;
    /**
     * Holds the order bound last and is overwritten by every bind, so the click handler reads its
     * order again from the row position instead.
     */
    JSONObject jsonObject = null;

    public DataAdapterforprintforpaidtab(ArrayList<JSONObject> orders, HomeActivity parent) {
        this.parent = parent;
        this.orders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dataadapterforprintforpaidtab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A missing key ends the bind at that point: views already set show this order, and later
        // ones keep what the recycled row had.
        try {
            jsonObject = orders.get(position);

            // The value follows the layout's label, separated by ":- "; the whole text is set, so
            // a recycled row shows only this order.
            holder.orderID.setText("Order Id:- " + jsonObject.get("order_id").toString());
            holder.orderDate.setText("Order Date:- " + jsonObject.get("order_date").toString());
            holder.reatailerName.setText("Retailer Name:- " + jsonObject.get("retailer_name").toString());
            holder.shopName.setText("Shop Name:- " + jsonObject.get("shop_name").toString());
            holder.bdaNo.setText("BDA No:- " + jsonObject.get("bda_number").toString());
            // Status gets only the ":- " separator, with no label word before it.
            holder.status.setText(":- " + jsonObject.get("status").toString());
            // Only the exact lowercase "paid" gets the tick; "Paid" or "PAID" gets the question
            // icon.
            if(jsonObject.get("status").toString().equals("paid")){
                holder.imageView.setBackgroundResource(R.mipmap.greensign);
            }else{
                holder.imageView.setBackgroundResource(R.mipmap.icon_que);
            }
            try {
                ((EzeeApp) parent.getApplicationContext()).session.getBdano();
                // Each bind replaces the row's listener, so a recycled row never opens its
                // previous order.
                holder.viewProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The position is read at click time, so it stays correct after rows
                            // move; during a removal it is NO_POSITION (-1), orders.get throws,
                            // and the error is only logged.
                            int pos=holder.getAdapterPosition();
                            JSONObject jsonObject=orders.get(pos);
                            // A missing or non-array products key throws and is only logged, so no
                            // dialog opens.
                            Utility.showDialogboxforProduct(parent,jsonObject.getJSONArray("products"));
                        } catch (Exception ex) {
                            Log.e("Error::", ex.toString());
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e("Error", ex.toString());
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
