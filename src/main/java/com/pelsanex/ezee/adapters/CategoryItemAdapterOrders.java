/*
 * Shows past orders from a JSONArray in a RecyclerView, one row per order object, with its date,
 * order id, who placed it and a status icon. Tapping a row's view text opens a dialog that lists
 * that order's items as checkable entries. The dialog's print button adds each checked item back
 * into the app-wide cart kept in EzeeApp.arrCart. For each item, a background product-details
 * request fills in prices and totals, merges the item with any cart entry for the same product,
 * updates the cart badge and switches to the cart fragment. The dialog, item lists and list
 * adapter are fields shared by all rows, so callbacks act on whichever dialog was opened most
 * recently.
 */
package com.pelsanex.ezee.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.modules.CartList;
import com.pelsanex.ezee.pojo.Item;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemAdapterOrders extends RecyclerView.Adapter<CategoryItemAdapterOrders.CategoryItemHolder> {
    /**
     * Holds the order-details dialog that is open now. Each View tap replaces it, and addToCart's
     * callback dismisses whatever dialog is stored here when its request finishes.
     */
    Dialog dialog = null;
    private JSONArray dataSet;
    /**
     * Static, so every adapter instance shares the activity from the last constructor call. It is
     * used to build dialogs and to reach the application cart and the badge views.
     */
    public static HomeActivity activity;
    /**
     * Built in step with list, so an Item's position is also the index of its map in list.
     */
    private ArrayList<Item> itemList;
    /**
     * Each map holds the raw order-item JSON under "object", which addToCart reads, and the item
     * name under "Name".
     */
    ArrayList<HashMap<String, Object>> list;
    MyOrderAdapters adapter;

    @SuppressWarnings("static-access")
    public CategoryItemAdapterOrders(JSONArray data, HomeActivity activity) {
        this.dataSet = data;
        this.activity = activity;
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorders_listview, parent, false);
        CategoryItemHolder myViewHolder = new CategoryItemHolder(view, parent.getContext());
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryItemHolder holder, final int listPosition) {
        // A JSONException stops binding partway through. Fields set before the failing key keep
        // their new text, while later fields keep whatever this recycled holder showed before.
        try {
            holder.txtOrderDate.setText(getDateFormat(dataSet.getJSONObject(listPosition).getString("created_at")));
            // Both texts come from the same created_at value, each passed through the +5:30 shift
            // in getDateFormat.
            holder.txtScheduled.setText("Scheduled for " + getDateFormat(dataSet.getJSONObject(listPosition).getString("created_at")));

            holder.txtOrderId.setText("OrderID: " + dataSet.getJSONObject(listPosition).getString("increment_id"));
            holder.txtOrderBy.setText("OrderBY: " + dataSet.getJSONObject(listPosition).getString("order_by"));
            // Only the exact status "pending" gets the queue icon; every other status, including
            // other casing, gets the green sign.
            if (dataSet.getJSONObject(listPosition).getString("status").equals("pending")) {
                holder.imgStatus.setBackgroundResource(R.mipmap.icon_que);
            } else {
                holder.imgStatus.setBackgroundResource(R.mipmap.greensign);
            }
            holder.txtStatus.setText(dataSet.getJSONObject(listPosition).getString("status"));

             // Declared final so the address click listener below can capture this row's
             // addresses.
             final JSONArray addressJsonArray=dataSet.getJSONObject(listPosition).getJSONArray("addresses");

            holder.txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemList = new ArrayList<Item>();
                    try {

                        dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.order_details);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        ListView lv = dialog.findViewById(R.id.list);
                        Button printbtn = dialog.findViewById(R.id.printbtn);
                        // order_items is stored as a string holding JSON, so it is read with
                        // getString and then parsed, not read with getJSONArray.
                        JSONArray order_items = new JSONArray(dataSet.getJSONObject(listPosition).getString("order_items"));

                        list = new ArrayList<HashMap<String, Object>>();
                        for (int x = 0; x < order_items.length(); x++) {
                            JSONObject order_items_object = order_items.getJSONObject(x);

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("object", order_items_object);
                            map.put("Name", order_items_object.get("name"));
                            // Every item starts unchecked, and its position x is the index that
                            // the print button later uses to look up list.
                            itemList.add(new Item(order_items_object.get("name").toString(), false, x));
                            list.add(map);

                        }
                        adapter = new MyOrderAdapters(activity, itemList);
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // Checking is delegated to MyOrderAdapters, whose getAllData is
                                // read back when print is pressed.
                                adapter.setCheckBox(position);
                            }
                        });

                        printbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String positionPoint = "";

                                for (Item hold : adapter.getAllData()) {

                                    if (hold.isCheckbox()) {
                                        // Builds a space-separated string of checked positions.
                                        // For example, checking rows 0 and 2 gives " 0 2".
                                        positionPoint = positionPoint + " " + hold.getPosition();
                                    }
                                }
                                // Splitting " 0 2" on spaces gives ["", "0", "2"]. With nothing
                                // checked, the empty string splits to [""] and the loop below does
                                // not run.
                                String[] selectedValue =positionPoint.split(" ");

                                try {
                                    // index 0 is the empty string before the leading space
                                    for (int x = 1; x < selectedValue.length; x++) {
                                        int pos = Integer.parseInt(selectedValue[x]);
                                        positionPoint = positionPoint + " " + list.get(pos);
                                        // Each checked item starts its own request. A failure such
                                        // as a malformed quantity is logged and skips the
                                        // remaining selected items.
                                        addToCart(list.get(pos));
                                    }
                                }catch (Exception e){
                                    Log.d("Error:::", e.toString());

                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.d("Error:::", e.toString());
                        // The dialog is already assigned and shown before anything here can throw,
                        // so dismissing it here is reached with a dialog in place.
                        dialog.dismiss();
                    }
                }
            });

            holder.txtaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.showDialogaddresses(activity, addressJsonArray);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // One row per element of the order array.
        return dataSet.length();
    }

    public static class CategoryItemHolder extends RecyclerView.ViewHolder {

        TextView txtOrderDate, txtScheduled, txtDetailsTitle, txtOrderId, txtOrderBy, txtStatus, txtView, txtaddress;
        Context context;
        JSONObject objCategory;
        ImageView imgStatus;

        public CategoryItemHolder(View itemView, Context context) {
            super(itemView);
            txtOrderDate = itemView.findViewById(R.id.txt_myoder_header);
            txtScheduled = itemView.findViewById(R.id.txt_myoder_txt);
            txtDetailsTitle = itemView.findViewById(R.id.txt_myoder_txt1);
            // The details title is made bold once, when the holder is created, not on each bind.
            txtDetailsTitle.setTypeface(Typeface.DEFAULT_BOLD);

            txtOrderId = itemView.findViewById(R.id.txt_myoder_txt2);
            txtOrderBy = itemView.findViewById(R.id.txt_myoder_txt3);

            imgStatus = itemView.findViewById(R.id.imageView);

            txtStatus = itemView.findViewById(R.id.txt_order_status);
            txtView = itemView.findViewById(R.id.txtView);
            txtaddress = itemView.findViewById(R.id.txtaddress);
        }
    }

    private String getDateFormat(String date) {
        // The input must match this pattern. If parsing fails, the error is only printed, testDate
        // stays null, and the getHours call below throws out of onBindViewHolder.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        Date testDate = null;
        try {
            testDate = sdf.parse(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
        int hr = testDate.getHours();
        int mm = testDate.getMinutes();

        // shift by +5:30
        testDate.setHours(hr + 5);
        // Date's setters roll over out-of-range values. For example, 20:45 becomes hour 25, which
        // is 01:45 the next day, and then minute 75 gives 02:15 AM.
        testDate.setMinutes(mm + 30);

        String newFormat = formatter.format(testDate);

        return newFormat;
    }

    /**
     * Takes one map from list, builds a CartItem from its order JSON plus freshly fetched product
     * details, and merges it into the shared cart.
     */
    public void addToCart(HashMap<String, Object> map) {
        try {
            CartItem item = new CartItem();
            JSONObject currentProduct = (JSONObject) map.get("object");

            String qty = currentProduct.getString("qty_ordered");
            // Keeps only the integer part of a decimal quantity string, so "3.0000" becomes 3. The
            // string must contain a dot, or substring fails before any request is made.
            item.qty = Integer.parseInt(qty.substring(0, qty.indexOf(".")));

            // The product details come from the server using the ordered product_id, not from the
            // stored order item.
            final String productUrl = Config.getProductDetails + currentProduct.getString("product_id");
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... params) {
                    // Runs off the main thread. onPostExecute then receives the parsed object,
                    // which shadows the outer currentProduct.
                    return HttpURLUtility.getRequestObject(productUrl);
                }

                @Override
                protected void onPostExecute(JSONObject currentProduct) {
                    try {
                        item.productId = Integer.parseInt(currentProduct.getString("entity_id"));

                        item.ezeePrice = Double.parseDouble(currentProduct.getString("final_price_with_tax"));
                        item.price = Double.parseDouble(currentProduct.getString("regular_price_with_tax"));
                        Log.d("Tag", "cart item in list" + item.productId);

                          // A missing margin key and the literal string "null" both give a margin
                          // of 0.
                          if (!currentProduct.has("margin")) {
                            item.margin = 0;
                        } else if (currentProduct.getString("margin").equals("null")) {
                            item.margin = 0;
                        } else {
                            item.margin = Integer.parseInt(currentProduct.getString("margin"));
                        }
                        item.productJSON = currentProduct;
                        // Line totals use the fetched prices. For example, qty 3 at ezeePrice 40.0
                        // gives a total of 120.0.
                        item.total = item.qty * item.ezeePrice;
                        item.totalMRP = item.qty * item.price;

                        boolean isItemDuplicate = false;
                        if (((EzeeApp) activity.getApplication()).arrCart.size() > 0) {
                            for (int i = 0; i < ((EzeeApp) activity.getApplication()).arrCart.size(); i++) {
                                // Merges by productId. For example, an existing quantity of 2 plus
                                // 3 ordered gives 5, and its totals are recomputed with the newly
                                // fetched prices, such as 5 × 40.0.
                                if (((EzeeApp) activity.getApplication()).arrCart.get(i).productId == item.productId) {

                                    int oldQty = ((EzeeApp) activity.getApplication()).arrCart.get(i).qty;
                                    ((EzeeApp) activity.getApplication()).arrCart.get(i).qty = oldQty + item.qty;

                                    int newQty = ((EzeeApp) activity.getApplication()).arrCart.get(i).qty;

                                    Log.d(":::::NEW:::", "::" + newQty);
                                    ((EzeeApp) activity.getApplication()).arrCart.get(i).total = newQty * item.ezeePrice;
                                    ((EzeeApp) activity.getApplication()).arrCart.get(i).totalMRP = newQty * item.price;
                                    Log.d(":::::total:::", "::" + ((EzeeApp) activity.getApplication()).arrCart.get(i));
                                    isItemDuplicate = true;
                                }
                            }
                        }
                        // A new cart entry is added only when no existing entry shared the
                        // productId.
                        if (!isItemDuplicate) {
                            ((EzeeApp) activity.getApplication()).arrCart.add(item);
                        }

                        Double total = Double.valueOf("" + Utility.getCartTotal(((EzeeApp) activity.getApplication()).arrCart));

                        Double toBeTruncated = new Double(total);
                        Double truncatedDouble = Double.valueOf(new BigDecimal(toBeTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());


                        // The badge shows the number of distinct cart entries, not the summed
                        // quantity.
                        activity.notify_text.setText("" + ((EzeeApp) activity.getApplication()).arrCart.size());

                        if (((EzeeApp) activity.getApplication()).arrCart.size() > 0) {
                            activity.llNotifications.setVisibility(View.VISIBLE);
                        } else
                            activity.llNotifications.setVisibility(View.GONE);
                        Toast.makeText(activity, "Product Added to Cart", Toast.LENGTH_SHORT).show();

                        // Each completed request dismisses the shared dialog, so with several
                        // checked items the first one to return closes it.
                        dialog.dismiss();

                        CartList cartlist = new CartList();
                        // Switches to the cart only when it is not already in flContent, so later
                        // callbacks in the same batch do not push another copy.
                        if (!(activity.fragmentManager.findFragmentById(R.id.flContent) instanceof CartList))
                            Utility.replaceFragment(cartlist, R.id.flContent, activity.fragmentManager, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
