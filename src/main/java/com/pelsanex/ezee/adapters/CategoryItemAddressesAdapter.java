/*
 * Lists a customer's saved addresses as cards in a RecyclerView, with one radio button per card;
 * checking a card reveals its panel (contLay1) and unchecks the card checked before it. When the
 * "Addressbutton" preference "address" is "cartlist", each card also shows a deliver button. That
 * button runs a ServiceAsyncTask that marks the address default, posts an order built from the
 * app's cart, then fetches the created order to show its increment_id. Edit opens
 * UpdateBillingAddress with the row's JSON, and delete runs DeleteAddress, which rebuilds dataSet
 * without the row and redraws. checkedPosition and lastCheckedRB are shared by onBindViewHolder,
 * the check listeners and DeleteAddress, so that at most one card is checked across view
 * recycling.
 */
package com.pelsanex.ezee.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.io.JSONTaskField;
import com.pelsanex.ezee.io.ServiceAsyncTask;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.modules.UpdateBillingAddress;
import com.pelsanex.ezee.pojo.ObjectField;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemAddressesAdapter extends RecyclerView.Adapter<CategoryItemAddressesAdapter.CategoryItemHolder> {

    /**
     * The radio button view last shown checked; the check listener unchecks it when another button
     * becomes checked.
     */
    private RadioButton lastCheckedRB = null;
    /** The position whose button is checked (-1: none), so a recycled card shows its own state. */
    private int checkedPosition = -1;
    /**
     * Replaced wholesale by filter and by DeleteAddress; getItemCount and every listener read it
     * by the position captured at bind time.
     */
    private JSONArray dataSet;
    int radioButtonID = 1;
    public HomeActivity activity;
    String addressAction;
    String trueValue = "true";
    /**
     * error and ref are filled on the background thread and then read by the Runnables posted to
     * the UI thread, which is why they are fields and not locals.
     */
    String error = "";
    String ref = "";

    public CategoryItemAddressesAdapter(JSONArray data, HomeActivity homeActivity) {
        this.dataSet = data;
        this.activity = homeActivity;
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addresses_card_row, parent, false);
        final CategoryItemHolder myViewHolder = new CategoryItemHolder(view, parent.getContext());
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final CategoryItemHolder holder, final int listPosition) {
        final TextView txtName = holder.txtName;
        final TextView txtAddress = holder.txtAddress;
        final RadioButton radiobutton1 = holder.radiobutton1;
        final Button deliver_address = holder.deliver_address;
        final Button btnEdit= holder.btnEdit;
        final Button btnDelete= holder.btnDelete;
        final RelativeLayout contLay1 = holder.contLay1;

        // The id grows on every bind, not per position: the first bind gives 2, the next 4, then
        // 6, and so on.
        radiobutton1.setId(radioButtonID * 2);
        radioButtonID++;

        // Read again on every bind, so a change to the preference shows on the next redraw.
        SharedPreferences pref = activity.getSharedPreferences("Addressbutton", Context.MODE_PRIVATE);
        addressAction = pref.getString("address", null);
        System.out.println("shared:::"+addressAction);

        if( ("cartlist").equals(addressAction)) {
            deliver_address.setVisibility(View.VISIBLE);
        }else{
            deliver_address.setVisibility(View.INVISIBLE);
        }
        // The listener is detached before the checked state is restored, so that setChecked does
        // not fire onCheckedChanged and overwrite checkedPosition or uncheck lastCheckedRB during
        // binding.
        radiobutton1.setOnCheckedChangeListener(null);
        radiobutton1.setChecked(listPosition == checkedPosition);
        contLay1.setVisibility(listPosition == checkedPosition ? View.VISIBLE : View.GONE);
        if (listPosition == checkedPosition) {
            lastCheckedRB = radiobutton1;
        } else if (lastCheckedRB == radiobutton1) {
            // This view now shows another address, so it no longer holds the checked button.
            lastCheckedRB = null;
        }
        radiobutton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Only a check records the position; an uncheck just hides this card's panel.
                if(isChecked){
                    contLay1.setVisibility(View.VISIBLE);
                    checkedPosition = listPosition;

                }else{
                    contLay1.setVisibility(View.GONE);
                }
                // Unchecking the previous button fires that button's own listener, which hides its
                // panel and briefly sets lastCheckedRB to itself; the next line then makes this
                // button the checked one.
                if (lastCheckedRB != null) {
                    lastCheckedRB.setChecked(false);
                }
                lastCheckedRB = radiobutton1;

            }

        });

        // Consume touches on an already checked button so it cannot be unchecked by tapping
        View.OnTouchListener radioButtonOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the framework never toggles a checked
                // button; an unchecked one still receives the tap and becomes checked.
                return ((RadioButton) v).isChecked();
            }
        };
        radiobutton1.setOnTouchListener(radioButtonOnTouchListener);
        deliver_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View viewer) {
                viewer.setEnabled(false);
                viewer.setBackgroundResource(R.drawable.btngrey);

                final View v=viewer;
                new ServiceAsyncTask(activity, "Please wait for order confirmation..."){
                    @Override
                    protected String doInBackground(String... params) {

                        try {
                            // Sends a default-address update first, and only when the row's
                            // is_default_billing is "0".
                            markDefaultAddress(dataSet, listPosition);
                            // The order body names this address for both billing and shipping and
                            // lists every cart item (see getitemDetails).
                            ObjectField orderResponse = new JSONTaskField(Config.orderApI, getitemDetails(dataSet.getJSONObject(listPosition).getString("entity_id")), activity.getApplicationContext()).postRetailerData();

                            // Any occurrence of "error" in the serialized response counts as
                            // failure; messages.error is then numbered, e.g. two messages give "1.
                            // a\n2. b\n".
                            if (orderResponse.getJSONObject().toString().contains("error")) {
                                JSONArray errorJSONArray = ((JSONObject) orderResponse.getJSONObject().get("messages")).getJSONArray("error");
                                error = "";
                                for (int x = 0; x < errorJSONArray.length(); x++) {
                                    error = error + (x + 1) + ". " + errorJSONArray.getJSONObject(x).get("message") + "\n";
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showorderDialog("Error", error, activity);
                                    }
                                });

                            } else {
                                // The order number is the last path segment of the response
                                // location, e.g. a location ending in "/123" gives "123".
                                String pathURL = orderResponse.getLocation();
                                String orderNo = pathURL.substring(pathURL.lastIndexOf("/") + 1, pathURL.length());

                                // Fetches the order just created to read its increment_id, which
                                // the confirmation dialog shows after the cart is cleared.
                                ObjectField createdOrderResponse = new JSONTaskField(Config.orderApI + "/" + orderNo, getitemDetails(dataSet.getJSONObject(listPosition).getString("entity_id")), activity.getApplicationContext()).getOrderNoData();
                                JSONObject obj = createdOrderResponse.getJSONObject();
                                ref = obj.getString("increment_id");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.clearCartItems(activity);
                                        Utility.showorderDialogforplaceorder("Order Confirmation", activity.getResources().getString(R.string.orderconfirmmessage)+" " + ref, activity);
                                    }
                                });
                            }
                            // Reached after both the error and the success branch, but skipped
                            // when an exception is thrown.
                            activity.fragmentManager.popBackStack();
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.showorderDialog("Error", "Error", activity);

                                }
                            });
                        }
                        return super.doInBackground(params);
                    }
                }.execute();
                v.setEnabled(true);
                v.setBackgroundResource(R.drawable.btnlogin);
            }

        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UpdateBillingAddress updateBillingAddress = new UpdateBillingAddress();
                    Bundle bundle = new Bundle();
                    // The whole address object is passed as a JSON string under the key
                    // "addressId", not just its id.
                    bundle.putString("addressId", dataSet.getJSONObject(listPosition).toString());
                    updateBillingAddress.setArguments(bundle);
                    Utility.replaceFragment(updateBillingAddress, R.id.flContent, activity.fragmentManager, true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The default billing address cannot be deleted; any other value of
                    // is_default_billing allows the delete.
                    if(!dataSet.getJSONObject(listPosition).getString("is_default_billing").equals("1")) {
                        String addressId = dataSet.getJSONObject(listPosition).getString("entity_id");
                        // Any non-null response counts as success. Rebinding every row keeps the
                        // listPosition captured by each listener in step with the shorter array.
                        new DeleteAddress(addressId, listPosition).execute();
                    }else{
                        Utility.showDialogwelcome(activity, "You are not allowed to delete default billing address.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {

            // Street lines are joined with single spaces, e.g. ["12 Main", "Apt 4"] gives "12 Main
            // Apt 4". Company, "city region" and "telephone postcode" each follow on their own
            // line. A missing key throws JSONException, which stops filling the card at that step.
            JSONArray streetJsonArray = dataSet.getJSONObject(listPosition).getJSONArray("street");

            String addressText = "";

            for (int i = 0; i < streetJsonArray.length(); i++) {
                if(i==0) {
                    addressText = addressText + streetJsonArray.get(i);
                }else{
                    addressText = addressText + " " + streetJsonArray.get(i);
                }
            }

            txtName.setText(dataSet.getJSONObject(listPosition).getString("firstname")+" "+dataSet.getJSONObject(listPosition).getString("lastname"));
            addressText += "\n" +  dataSet.getJSONObject(listPosition).getString("company")  + "\n" + dataSet.getJSONObject(listPosition).getString("city") + " " + dataSet.getJSONObject(listPosition).getString("region");
            addressText += "\n" + dataSet.getJSONObject(listPosition).getString("telephone") + " " + dataSet.getJSONObject(listPosition).getString("postcode");



           txtAddress.setText(addressText);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.length();

    }

    /**
     * Caches the card's views once per holder, so binding does no view lookups.
     */
    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        Context context;
        ImageView imageViewIcon;
        TextView txtAddress;
        RadioButton radiobutton1;
        Button deliver_address;
        Button btnEdit;
        Button btnDelete;
        RelativeLayout contLay1;
        public CategoryItemHolder(View itemView, Context context) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.info_text);
            this.imageViewIcon = itemView.findViewById(R.id.imageView1);
            this.txtAddress = itemView.findViewById(R.id.info_text11);
            this.radiobutton1 = itemView.findViewById(R.id.radiobutton);
            this.deliver_address = itemView.findViewById(R.id.deliveryAdd);
            this.btnEdit = itemView.findViewById(R.id.btnEdit);
            this.btnDelete = itemView.findViewById(R.id.btnDelete);
            this.contLay1 = itemView.findViewById(R.id.contLay1);
        }
    }

    /**
     * An empty query restores mainArray. Otherwise only objects whose "name" contains the query
     * are kept, compared in lower case, so "Home" matches a query of "hom". A JSONException stops
     * the loop and skips the redraw.
     */
    public void filter(String charText, JSONArray mainArray) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0) {
                dataSet = mainArray;
            } else {
                dataSet = new JSONArray();
                for (int i = 0; i < mainArray.length(); i++) {
                        if (mainArray.getJSONObject(i).getString("name").toLowerCase().contains(charText.toLowerCase())) {
                            dataSet.put(mainArray.get(i));
                        }


                }
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new array; the one passed in is not changed. Because asList drops entries that are
     * not objects, idx counts object entries only. Example: [a, b, c] with idx 1 gives [a, c]; an
     * idx past the end throws IndexOutOfBoundsException.
     */
    public JSONArray remove(final int idx, final JSONArray from) {
        final List<JSONObject> objs = asList(from);
        objs.remove(idx);

        final JSONArray ja = new JSONArray();
        for (final JSONObject obj : objs) {
            ja.put(obj);
        }

        return ja;
    }

    public List<JSONObject> asList(final JSONArray ja) {
        final int len = ja.length();
        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            // optJSONObject yields null for entries that are not objects, and those are left out.
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Runs the DELETE of an address off the UI thread, with a progress dialog. A null result or an
     * exception shows the connection message. Success removes the entry at position and redraws
     * the list.
     */
    class DeleteAddress extends AsyncTask<Void, Void, JSONObject> {

        String addressId;
        int position;
        ProgressDialog progressBar;

        DeleteAddress(String addressId, int position) {
            this.addressId = addressId;
            this.position = position;
            // Built here, against the activity, so onPreExecute and onPostExecute show and dismiss
            // the same dialog.
            progressBar = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject paramObj = null;
            // A DELETE with no body to the address URL ending in this address's id.
            JSONObject jsonObject = (JSONObject) new JSONTask(Config.updateAddresses + addressId, paramObj, activity.getApplicationContext()).DELETERetailerData();
            Log.d("jsonObject", "****jsonObject" + jsonObject);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (progressBar.isShowing())
                    progressBar.dismiss();
                if (result != null) {
                    Log.d(":::", ":::" + result);
                    // position is the row captured when the delete button was bound.
                    dataSet = remove(position, dataSet);
                    // Only the checked card shows its delete button, so no address is checked now.
                    if (position == checkedPosition) {
                        checkedPosition = -1;
                    }
                    notifyDataSetChanged();
                } else {
                    Utility.showDialogwelcome(activity, "Problem Connecting.Please try again");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialogwelcome(activity, "Problem Connecting.Please try again");
            }
        }
    }

    /**
     * Builds the order body. "addresses" holds billing and shipping, both set to locID, with both
     * default flags "1". "order_items" holds one entry per cart item, as strings, e.g. product 5
     * with qty 2 gives {"item_id":"5","quantity_ordered":"2"}. On a JSONException, whatever was
     * filled so far is returned.
     */
    private JSONObject getitemDetails(String locID) {
        JSONObject mainObj = new JSONObject();
        JSONObject jsonObj = new JSONObject();
        try {

            jsonObj.put("billing",""+locID);
            jsonObj.put("shipping",""+locID);
            jsonObj.put("is_default_billing","1");
            jsonObj.put("is_default_shipping","1");
            mainObj.put("addresses", jsonObj);
            JSONArray jsonArray = new JSONArray();

            ArrayList<CartItem> cartItems = ((EzeeApp) activity.getApplication()).arrCart;
            for (int i = 0; i < cartItems.size(); i++) {
                JSONObject innerJsonObject = new JSONObject();
                innerJsonObject.put("item_id", "" + cartItems.get(i).productId);
                innerJsonObject.put("quantity_ordered", "" + cartItems.get(i).qty);
                jsonArray.put(innerJsonObject);
            }
            Log.d(":jsonArray::", "::" + jsonArray);
            mainObj.put("order_items", jsonArray);
            Log.d(":mainObj::", "::" + mainObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj;
    }
    /**
     * Sends is_default_billing and is_default_shipping as "1" for the row's entity_id, only when
     * the row's billing flag is "0". Any exception here is dropped, and the order request that
     * follows goes ahead anyway.
     */
    private void markDefaultAddress(JSONArray dataSet, int listPosition) {
        try {

            if (dataSet.getJSONObject(listPosition).getString("is_default_billing").equals("0")) {
                JSONObject mainObj = new JSONObject();
                mainObj.put("is_default_billing", "1");
                mainObj.put("is_default_shipping", "1");
                String addressId = dataSet.getJSONObject(listPosition).getString("entity_id");
                new JSONTask(Config.updateAddresses + addressId, mainObj, activity.getApplicationContext()).updateRetailerData();
            }
        } catch (Exception e) {
        }

    }

}
