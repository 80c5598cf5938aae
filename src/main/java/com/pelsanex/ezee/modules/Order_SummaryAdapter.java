/*
 * Shows each cart item as a summary row with its name, weight, unit price with tax, quantity, a
 * line total worked out from price and quantity, and the product image loaded with Picasso. Each
 * holder looks up its six views once. Binding then reads the item's productJSON and qty for the
 * given position. The context is saved in onCreateViewHolder, so binding relies on a holder having
 * been created first. The list passed to the constructor is held by reference, not copied.
 */
package com.pelsanex.ezee.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.models.CartItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class Order_SummaryAdapter extends RecyclerView.Adapter<Order_SummaryAdapter.MyViewHolder> {
    /**
     * Finds the row's views once per inflated row, so binding a recycled row does not repeat the
     * lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtProduct;
        ImageView imgProd;
        TextView txtWeight;
        TextView txtQlt;
        TextView txtPriceValue;
        TextView txtTotalValue;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.txtProduct = itemView.findViewById(R.id.txtProduct);
            this.imgProd = itemView.findViewById(R.id.imgProd);
            this.txtWeight = itemView.findViewById(R.id.txtWeight);
            this.txtQlt = itemView.findViewById(R.id.txtQlt);
            this.txtPriceValue = itemView.findViewById(R.id.txtPriceValue);
            this.txtTotalValue = itemView.findViewById(R.id.txtTotalValue);
        }
    }

    Context context;
    private ArrayList<CartItem> dataSet;


    /**
     * Rows read this same list object, so later changes to it appear only after the adapter is
     * notified.
     */
    public Order_SummaryAdapter(ArrayList<CartItem> data) {
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picasso needs a non-null context to load product images
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_order_summary_row, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView txtProduct = holder.txtProduct;
        ImageView imgProd = holder.imgProd;
        TextView txtWeight = holder.txtWeight;
        TextView txtQlt = holder.txtQlt;
        TextView txtPriceValue = holder.txtPriceValue;
        TextView txtTotalValue = holder.txtTotalValue;


        // A missing JSON key or an unparsable price throws partway through. The exception is only
        // printed, so views not yet set keep whatever a recycled row showed before.
        try
        {
            txtProduct.setText(dataSet.get(listPosition).productJSON.getString("name"));
            txtWeight.setText(dataSet.get(listPosition).productJSON.getString("weight")  +" gm");
            txtPriceValue.setText("\u20b9" +" " + dataSet.get(listPosition).productJSON.getString("final_price_with_tax"));
            txtQlt.setText(String.valueOf(dataSet.get(listPosition).qty)  +" Items");
            // Example: a price of "49.5" and a qty of 3 give 148.5, displayed as "₹ 148.5".
            // The double is concatenated without formatting.
            double price = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("final_price_with_tax"));
            // qty goes through String.valueOf and then parseInt, so its printed form must be a
            // plain integer.
            int qty = Integer.parseInt(String.valueOf(dataSet.get(listPosition).qty));
            double total = price * qty;
            txtTotalValue.setText("\u20b9" +" " + total);
            // Shows the defaults drawable while loading and topbg1 if the load fails. fit with
            // centerInside scales the image to the view's bounds without cropping.
            Picasso.with(context).load(dataSet.get(listPosition).productJSON.getString("image_url")).placeholder(R.drawable.defaults).fit().centerInside().error(R.drawable.topbg1).into(imgProd);

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return dataSet.size();
    }

}
