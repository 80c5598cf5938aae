/*
 * Binds the shared cart list to RecyclerView rows and lets each row change or remove its cart
 * entry. onBindViewHolder fills a row from a CartItem's productJSON and wires the plus and minus
 * buttons, the number picker and the remove icon. Each of these handlers writes the new quantity
 * into the application's arrCart, reruns Utility.updateItemTotal and redraws the row. The handlers
 * index arrCart with the adapter position, so they rely on dataSet and arrCart holding the same
 * entries in the same order. The cart total and the badge count are written straight into views
 * owned by the hosting HomeActivity.
 */
package com.pelsanex.ezee.modules;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.util.Utility;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartListItemHolder>
{
    /**
     * dataSet is the list the rows are drawn from; arrProducts and position are read only by
     * totalValuechanged, which takes the product at index position from arrProducts.
     */
    private ArrayList<CartItem> dataSet; JSONArray arrProducts = null;
    HomeActivity context; int position;



    /**
     * Caches the row's views once per inflated row, so binding only sets their contents; the
     * picker's divider colour is also set here, once per holder rather than on every bind.
     */
    public class CartListItemHolder extends RecyclerView.ViewHolder {
        Button btn_increase, btn_decrease; final TextView txt_integer_number1;
        TextView txtProduct, txtWeight, txtQty, txtMrpValue, txtPriceValue, txtMarValue, txtTotalValue;
        ImageView imgProduct; public  Context context; ImageButton crossImg;
        NumberPicker np; FrameLayout frameLayout; TextView txtOffer; ImageView express;



        public CartListItemHolder(View itemView, HomeActivity context) {

            super(itemView);
            btn_increase = itemView.findViewById(R.id.increase);
            btn_decrease = itemView.findViewById(R.id.decrease);
            txt_integer_number1 = itemView.findViewById(R.id.integer_number1);
            txtProduct = itemView.findViewById(R.id.txtProduct);
            txtWeight = itemView.findViewById(R.id.txtWeight);
            txtQty = itemView.findViewById(R.id.txtQlt);
            imgProduct = itemView.findViewById(R.id.imageView1);
            txtMrpValue = itemView.findViewById(R.id.txtMrpValue);
            txtPriceValue = itemView.findViewById(R.id.txtPriceValue);
            txtMarValue = itemView.findViewById(R.id.txtMarValue);
            txtTotalValue = itemView.findViewById(R.id.txtTotalValue);
            crossImg = itemView.findViewById(R.id.crossImg);
            np = itemView.findViewById(R.id.numberPicker1);
            frameLayout = itemView.findViewById(R.id.flLeftMenu);
            txtOffer = itemView.findViewById(R.id.offertext);
            express = itemView.findViewById(R.id.expressdelivery);
            // Calls the outer adapter's method, which reads the adapter's context field; the
            // constructor has already set that field.
            CartListAdapter.this.setNumberPickerDividerColour(np);
            this.context = context;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }
    /**
     * Keeps a reference to the given list rather than a copy, so later changes to it appear only
     * after a notify call.
     */
    public CartListAdapter(ArrayList<CartItem> data, HomeActivity context) {

        this.dataSet = data; this.context = context;
    }
    @Override
    public CartListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartlist_row, parent, false);
        CartListItemHolder myViewHolder = new CartListItemHolder(view, context);
        return myViewHolder;
    }

    /**
     * Finds the picker's EditText child and uses reflection on the private mSelectorWheelPaint
     * field to recolour both the wheel paint and the input text. Returns true on the first
     * success, and false if there is no EditText child or every attempt throws one of the caught
     * reflection errors.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                }
                catch(IllegalAccessException e){
                }
                catch(IllegalArgumentException e){
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(CartListItemHolder holder, final int listPosition) {

        // Example: qty 3 shows "3 Item".
        holder.txtQty.setText(dataSet.get(listPosition).qty + " Item");
        try {
            // The offer label shows only when offer_type is non-empty and not the text "null". A
            // missing key throws, which leaves the label as the recycled row last had it.
            if(dataSet.get(listPosition).productJSON.getString("offer_type").length() >0 && !dataSet.get(listPosition).productJSON.getString("offer_type").equals("null") )
            {
                holder.txtOffer.setVisibility(View.VISIBLE);
                 holder.txtOffer.setText(dataSet.get(listPosition).productJSON.getString("offer_type"));
                }
            else{
                // The label is cleared as well as hidden because holders are reused for other
                // products.
                holder.txtOffer.setVisibility(View.GONE);
                holder.txtOffer.setText("");
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
        }

        try {
                    // Only the exact string "1" shows the express icon; INVISIBLE rather than GONE
                    // keeps the icon's space in the layout.
                    if(dataSet.get(listPosition).productJSON.getString("expressdelivery").equals("1")){
                        holder.express.setVisibility(View.VISIBLE);}
                    else{
                        holder.express.setVisibility(View.INVISIBLE);
                    }


        }   catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }

        try {


            setNumberPickerTextColor(holder.np, context.getResources().getColor(R.color.colorPrimaryDark));
            // The picker is limited to 1..100 with no wrapping, so it cannot step from 100 back to
            // 1, and setValue clamps any qty outside that range.
            holder.np.setMinValue(1);
            holder.np.setMaxValue(100);
            holder.np.setWrapSelectorWheel(false);
            holder.np.setValue(dataSet.get(listPosition).qty);
            holder.txt_integer_number1.setText(Integer.toString(dataSet.get(listPosition).qty));
            // Reads the remaining stock from productJSON's qty. Below 1 it only shows a toast.
            // Otherwise it raises the shown count by one, moves one unit out of stock, stores the
            // count in arrCart and recalculates that item's total. Example: stock 4 and shown 2
            // give shown 3 and stock 3.
            holder.btn_increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try
                    {
                        double inStockQty = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("qty"));
                        double d = Double.parseDouble(holder.txt_integer_number1.getText().toString());
                        d++;
                        if (inStockQty < 1)
                        {
                            Toast.makeText(context, "Stock not available", Toast.LENGTH_LONG).show();
                        }
                        else {
                            int counter = Integer.parseInt(holder.txt_integer_number1.getText().toString());
                            counter++;
                            holder.txt_integer_number1.setText("" + counter);
                            // put stores a double here, so later reads of qty come back as text
                            // such as "3.0", which Double.parseDouble still accepts.
                            dataSet.get(listPosition).productJSON.put("qty", inStockQty - 1);
                            ((EzeeApp) context.getApplicationContext()).arrCart.get(listPosition).qty = counter;

                            Utility.updateItemTotal((EzeeApp) context.getApplicationContext(), listPosition);
                            // Rebinding the row redraws its total and the cart amount from the
                            // updated data.
                            notifyItemChanged(listPosition);
                        }
                    }
                    catch (Exception e)
                    { Log.e("Error::", e.getMessage());

                    }
                }
            });

            // Lowers the count by one only while it is above 0 and returns one unit to the stock
            // in productJSON. It does not stop at the picker's minimum of 1, so the count can
            // reach 0.
            holder.btn_decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {double inStockQty = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("qty"));

                        // A negative shown count is first reset to 0, which the following check
                        // then leaves unchanged.
                        if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) < 0) {
                            holder.txt_integer_number1.setText("0");
                        }
                        if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) > 0) {
                            int counter = Integer.parseInt(holder.txt_integer_number1.getText().toString());
                            counter--;
                            holder.txt_integer_number1.setText("" + counter);
                            ((EzeeApp) context.getApplicationContext()).arrCart.get(listPosition).qty = counter;
                            dataSet.get(listPosition).productJSON.put("qty", inStockQty +1);
                            Utility.updateItemTotal((EzeeApp) context.getApplicationContext(), listPosition);
                            notifyItemChanged(listPosition);
                        }

                    }
                    catch (Exception e)
                    { Log.e("Error::", e.getMessage());
                    }

                }
            });


            // A picker change sets the quantity directly but, unlike the buttons, leaves the stock
            // figure in productJSON unchanged.
            holder.np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    ((EzeeApp) context.getApplicationContext()).arrCart.get(listPosition).qty = newVal;
                    Utility.updateItemTotal((EzeeApp) context.getApplicationContext(), listPosition);
                    notifyItemChanged(listPosition);

                }
            });


            holder.txtProduct.setText(dataSet.get(listPosition).productJSON.getString("name").toString());
            holder.txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble(dataSet.get(listPosition).productJSON.getString("regular_price_with_tax").toString())));


            holder.txtPriceValue.setText(Utility.DecimalFormat(Double.parseDouble(dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString())));


            // The margin is a percentage that Utility.getMargin computes from the regular and
            // final prices.
            holder.txtMarValue.setText(Utility.getMargin(dataSet.get(listPosition).productJSON.getString("regular_price_with_tax").toString(), dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString())+"%");

            // Example: a final price of 45.5 and qty 3 give 136.50. The "#.00" pattern always
            // prints two decimals and drops a leading zero, so 0.5 shows as ".50".
            double price = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString());
            double quantity = Double.parseDouble(String.valueOf(dataSet.get(listPosition).qty));
            double total = price * quantity;
            String totalText = new DecimalFormat("#.00").format(total);
            holder.txtTotalValue.setText("\u20B9 " + totalText);


            // The cart total is computed over all of arrCart and rounded half-up to three decimals
            // through BigDecimal, e.g. 123.4567 becomes 123.457. Every row bind rewrites it into
            // the activity's txtAmount view.
            Double totaltxt=Double.valueOf(Utility.getCartTotal(((EzeeApp) context.getApplication()).arrCart)+"");
            Double toBeTruncated=new Double(totaltxt);
            Double truncatedDouble=new BigDecimal(toBeTruncated).setScale(3, RoundingMode.HALF_UP).doubleValue();
            TextView txtamt = (TextView) context.findViewById(R.id.txtAmount);
            txtamt.setText( Utility.DecimalFormat(truncatedDouble));

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing product field lands here, so fields later in the block above stay as the
            // recycled row had them.
            holder.txtProduct.setText("No Text");
            holder.txtWeight.setText("0");
        }
        try {

            // Picasso shows the defaults drawable while loading and topbg1 if loading fails,
            // fitting the image inside the view.
            Picasso.with(context).load(dataSet.get(listPosition).productJSON.getString("image_url")).placeholder(R.drawable.defaults).fit().centerInside().error(R.drawable.topbg1).into(holder.imgProduct);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The entry to remove is captured when the listener is created at bind time and removed
        // through List.remove(Object). The badge count and its visibility then follow the cart
        // size, the list is refreshed, and an empty cart switches the content area to
        // HomeCategory.
        holder.crossImg.setOnClickListener(new View.OnClickListener() {
            CartItem cart = ((EzeeApp) context.getApplicationContext()).arrCart.get(listPosition);
            @Override
            public void onClick(View v) {

                try {

                    ((EzeeApp) context.getApplicationContext()).arrCart.remove(this.cart);

                    context.notify_text.setText(""+((EzeeApp) context.getApplication()).arrCart.size());
                    if (((EzeeApp) context.getApplication()).arrCart.size() > 0){
                        context.llNotifications.setVisibility(View.VISIBLE);
                    }
                    else
                        context.llNotifications.setVisibility(View.GONE);
                    notifyItemRemoved(listPosition);
                    // Rebinding every row after the removal gives each row new listeners that
                    // carry positions matching the shorter list.
                    notifyDataSetChanged();

                    if (((EzeeApp) context.getApplication()).arrCart.size() == 0) {
                        HomeCategory homelist = new HomeCategory();
                        Utility.replaceFragment(homelist, R.id.flContent, context.fragmentManager,true);
                    }
                } catch (Exception e) {
                    Log.e("JSON Error : ", e.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return dataSet.size();
    }

    // Replaces the picker's private divider drawable through reflection.
    private void setNumberPickerDividerColour(NumberPicker number_picker) {
        // The loop body does not use i, so it sets the same field once per child; a picker with no
        // children is left as it is, and reflection failures leave the default divider.
        final int count = number_picker.getChildCount();
        for(int i = 0; i < count; i++) {
                try {
                    Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
                    dividerField.setAccessible(true);
                    ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.arrows));
                    dividerField.set(number_picker, colorDrawable);
                    number_picker.invalidate();
                }
                catch(NoSuchFieldException e) {}
                catch(IllegalAccessException e) {}
                catch(IllegalArgumentException e) {}
        }
    }

    /**
     * Builds a CartItem from the product at index position in arrProducts. It merges that item
     * into arrCart by productId or appends it, then refreshes the total text, shows a toast and
     * updates the badge on the activity.
     */
    public void totalValuechanged() {

        try {
            CartItem item = new CartItem();
            JSONObject currentProduct = arrProducts.getJSONObject(position);
            item.productId = Integer.parseInt(currentProduct.getString("entity_id"));
            item.ezeePrice = Double.parseDouble(currentProduct.getString("final_price_with_tax"));
            item.price = Double.parseDouble(currentProduct.getString("regular_price_with_tax"));


            // The margin falls back to Utility.getMargin when the product has no margin key or the
            // value reads as "null"; otherwise the stored value must parse as an int.
            if(!currentProduct.has("margin")) {
                item.margin = Integer.parseInt(Utility.getMargin(currentProduct.getString("regular_price_with_tax"), currentProduct.getString("final_price_with_tax")));
            }
            else if(currentProduct.getString("margin").equals("null"))
            {
                item.margin = Integer.parseInt(Utility.getMargin(currentProduct.getString("regular_price_with_tax"), currentProduct.getString("final_price_with_tax")));
            }
            else {
                item.margin = Integer.parseInt(currentProduct.getString("margin"));
            }


            item.qty = Integer.parseInt(arrProducts.getJSONObject(position).getString("qty"));
            item.productJSON = currentProduct;
            // Example: qty 2, ezeePrice 45.0 and price 50.0 give total 90.0 and totalMRP 100.0.
            item.total = item.qty * item.ezeePrice;
            item.totalMRP = (item.qty * item.price);
            boolean isItemDuplicate = false;

            if (((EzeeApp) context.getApplication()).arrCart.size() > 0) {
                for (int i = 0; i < ((EzeeApp) context.getApplication()).arrCart.size(); i++) {
                    // The loop does not stop at a match, so every entry with this productId gets
                    // the qty added. A merge updates qty, total and totalMRP, e.g. old 2 plus new 3
                    // gives 5 × ezeePrice and 5 × price.
                    if (((EzeeApp) context.getApplication()).arrCart.get(i).productId == item.productId) {
                        int oldQty = ((EzeeApp) context.getApplication()).arrCart.get(i).qty;
                        ((EzeeApp) context.getApplication()).arrCart.get(i).qty = item.qty + oldQty;
                        int newQty = ((EzeeApp) context.getApplication()).arrCart.get(i).qty;
                        ((EzeeApp) context.getApplication()).arrCart.get(i).total = newQty * item.ezeePrice;
                        ((EzeeApp) context.getApplication()).arrCart.get(i).totalMRP = newQty * item.price;
                        isItemDuplicate = true;
                    }
                }
            }


            if (isItemDuplicate == false) {
                ((EzeeApp) context.getApplication()).arrCart.add(item);
            }

            // The total is rounded half-up to three decimals, the same way onBindViewHolder does
            // it.
            Double total=Double.valueOf(Utility.getCartTotal(((EzeeApp) context.getApplication()).arrCart)+"");
            Double toBeTruncated=new Double(total);
            Double truncatedDouble=new BigDecimal(toBeTruncated).setScale(3, RoundingMode.HALF_UP).doubleValue();

            context.txtAmount.setText(Utility.DecimalFormat(truncatedDouble));
            Toast.makeText(context, "Product Added to Cart", Toast.LENGTH_SHORT).show();

            context.notify_text.setText(""+((EzeeApp) context.getApplication()).arrCart.size());
            if (((EzeeApp) context.getApplication()).arrCart.size() > 0){
                context.llNotifications.setVisibility(View.VISIBLE);
            }
            else
                context.llNotifications.setVisibility(View.GONE);

        } catch (JSONException e) {
            // Every JSON field is read before arrCart is touched, so a missing field ends the
            // method here without adding or merging anything.
            e.printStackTrace();
        }

    }
}
