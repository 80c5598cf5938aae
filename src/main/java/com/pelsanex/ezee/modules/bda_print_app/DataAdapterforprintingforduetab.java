/*
 * Binds a list of order JSON objects to rows of a RecyclerView, one row per list entry, filling
 * labelled text for order id, date, retailer, shop, agent number and status, plus an icon chosen
 * by whether the status is "due". Each row has two tap targets. One opens a products dialog with
 * the order's "products" array. The other opens a print dialog with the whole order and the agent
 * number read from the app session. Reads use JSONObject.get, so a missing key throws
 * JSONException, which is caught and logged.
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

public class DataAdapterforprintingforduetab extends RecyclerView.Adapter<DataAdapterforprintingforduetab.ViewHolder>
{
    /**
     * The caller's list itself is kept, not a copy, and getItemCount reports its size.
     */
    private ArrayList<JSONObject> orders;
    /**
     * Overwritten on each bind with that row's order; the click listeners do not read it, they
     * look the order up again by adapter position.
     */
    JSONObject jsonObject=null;
    int count=0;

    /**
     * Host activity, used both as the dialog owner and to reach the application's session.
     */
    HomeActivity parent;

    public DataAdapterforprintingforduetab(ArrayList<JSONObject> orders, HomeActivity parent) {
        this.parent = parent;
        this.orders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's params resolve.
        View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.xmlforprintorder, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        try
                {

                    // If any key below is absent, get throws, and the rest of the row keeps
                    // whatever text the recycled view last held.
                    jsonObject = orders.get(position);
                    viewHolder.orderID .setText("Order Id"+" :- " + jsonObject.get("order_id").toString());
                    viewHolder.orderDate .setText("Order Date"+" :- " + jsonObject.get("order_date").toString());
                    viewHolder.reatailerName .setText("Retailer Name"+" :- " + jsonObject.get("retailer_name").toString());
                    viewHolder.shopName .setText("Shop Name"+" :- " + jsonObject.get("shop_name").toString());
                    viewHolder.bdaNo .setText("Bda Number"+" :- " + jsonObject.get("bda_number").toString());
                    // Status carries no label, only the prefix, e.g. ":- due".
                    viewHolder.status .setText( ":- " + jsonObject.get("status").toString());

                    // Exact, case-sensitive match: "due" gets the queue icon, while "Due" or
                    // "paid" get the green sign.
                    if (jsonObject.get("status").toString().equals("due"))
                           viewHolder.imageView .setBackgroundResource(R.mipmap.icon_que);
                  else
                       viewHolder.imageView .setBackgroundResource(R.mipmap.greensign);

                    try
                    {
                        // Read once per bind and captured as final, so both click handlers use the
                        // value held at bind time.
                        final String bdaNo = ((EzeeApp) parent.getApplicationContext()).session.getBdano();

                        viewHolder.viewProduct.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try {
                                    // The position is re-read at click time because the bound
                                    // position can be stale once rows move; this local shadows the
                                    // method parameter.
                                    int position = viewHolder.getAdapterPosition();
                                    // getJSONArray throws if "products" is missing or not an
                                    // array, and the catch below only logs it.
                                    Utility.showDialogboxforProduct(parent, orders.get(position).getJSONArray("products"));
                                } catch (Exception e) {
                                    Log.e("Error::",e.toString());
                                }
                            }
                        });
                        // An order of the due list is paid and its receipt printed from its details.
                        viewHolder.viewDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utility.showDialogboxforprint(parent, orders.get(viewHolder.getAdapterPosition()), bdaNo);
                            }
                        });




                    }
                    catch (Exception e)
                    {
                    Log.e("Error", e.toString());
                    }
                }
                    catch (Exception e)
                     {
                    Log.e("Error", e.toString());
                    }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return orders.size();
    }

    /**
     * Child views are looked up once per inflated row, so each bind reuses them without searching
     * the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_country2;
        private TextView tv_country;
        private TextView orderID;
        private TextView orderDate;
        private TextView reatailerName;
        private TextView shopName;
        private TextView bdaNo;
        ImageView imageView;
        private TextView status;
        private TextView viewProduct;
        private TextView viewDetails;
        public ViewHolder(View itemView) {
            super(itemView);


            tv_country = itemView.findViewById(R.id.tv_country);
            orderID = itemView.findViewById(R.id.orderID);
            orderDate = itemView.findViewById(R.id.orderDate);
            reatailerName = itemView.findViewById(R.id.reatailerName);
            shopName = itemView.findViewById(R.id.shopName);
            bdaNo = itemView.findViewById(R.id.bdaNo);
            imageView = itemView.findViewById(R.id.imageView);
            status = itemView.findViewById(R.id.status);
            viewProduct = itemView.findViewById(R.id.viewProduct);
            viewDetails = itemView.findViewById(R.id.viewDetails);

        }
    }
}
