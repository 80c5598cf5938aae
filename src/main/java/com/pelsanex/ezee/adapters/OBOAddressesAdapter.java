/*
 * Shows a customer's shipping addresses as cards and places an order for the current cart at the
 * address the user picks. The addresses are read from the "shipping_address" array inside the
 * first object of dataSet. Binding a card restores its radio button from checkedPosition and
 * lastCheckedRB, which together keep only one card checked and only that card's deliver panel
 * visible. Pressing deliver marks the address as the default if it is not already, then posts the
 * order and shows the result on the UI thread. DeleteAddress and the filter and remove helpers
 * replace dataSet and refresh the list.
 */
package com.pelsanex.ezee.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import com.pelsanex.ezee.io.ServiceAsyncTask;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBOAddressesAdapter extends RecyclerView.Adapter<OBOAddressesAdapter.CategoryItemHolder> {
    private JSONArray dataSet;
    public HomeActivity activity;
    private RadioButton lastCheckedRB = null;
    /** The position whose button is checked (-1: none), so a recycled card shows its own state. */
    private int checkedPosition = -1;
    int radioButtonID=1;
    String savedAddress;

    String flag="true";
    JSONObject orderResponse = null;
    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
         Context context;
        TextView info_text, info_text1;
        ImageView imageViewIcon;
        RadioButton radiobutton1;
        Button deliver_address, btnEdit, btnDelete;
        RelativeLayout contLay1;

        public CategoryItemHolder(View itemView, final Context context) {
            super(itemView);
            this.info_text = itemView.findViewById(R.id.info_text);
            this.imageViewIcon = itemView.findViewById(R.id.imageView1);
            this.info_text1 = itemView.findViewById(R.id.info_text11);
            this.radiobutton1 = itemView.findViewById(R.id.radiobutton);
            this.deliver_address = itemView.findViewById(R.id.deliveryAdd);
            this.btnEdit = itemView.findViewById(R.id.btnEdit);
            this.btnDelete = itemView.findViewById(R.id.btnDelete);
            this.contLay1 = itemView.findViewById(R.id.contLay1);
        }
    }

    public OBOAddressesAdapter(JSONArray data, HomeActivity activity) {
        this.dataSet = data;
        this.activity = activity;
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.obo_addresses_card_row, parent, false);

        CategoryItemHolder myViewHolder = new CategoryItemHolder(view, parent.getContext());
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryItemHolder holder, final int listPosition) {

        TextView textViewName = holder.info_text;
        TextView textViewAddress = holder.info_text1;
        final RadioButton radiobutton1 = holder.radiobutton1;
        final Button deliver_address = holder.deliver_address;
        Button btnEdit = holder.btnEdit;
        Button btnDelete = holder.btnDelete;
        final RelativeLayout contLay1 = holder.contLay1;
        // Every bind gives the button a fresh even id from a counter that only grows, so the first
        // bind gets 2, the next 4, and so on, even when a view is bound again.
        radiobutton1.setId(radioButtonID*2);
        radioButtonID++;

        //Get saved Address id
        SharedPreferences sp=activity.getSharedPreferences("Addressbutton",Context.MODE_PRIVATE);
        // The saved value is only printed below and plays no part in which button is checked.
        savedAddress=sp.getString("address",null);
        System.out.println("shared:::"+savedAddress);

        // The old listener is detached first, so restoring the checked state of a recycled view
        // does not change checkedPosition or uncheck another card.
        radiobutton1.setOnCheckedChangeListener(null);
        radiobutton1.setChecked(listPosition == checkedPosition);
        contLay1.setVisibility(listPosition == checkedPosition ? View.VISIBLE : View.GONE);
        // lastCheckedRB must point at the view now showing the checked position, because the
        // listener below unchecks that view when another card is chosen.
        if (listPosition == checkedPosition) {
            lastCheckedRB = radiobutton1;
        } else if (lastCheckedRB == radiobutton1) {
            // This view now shows another address, so it no longer holds the checked button.
            lastCheckedRB = null;
        }
        // Checking a card shows its panel and records its position, then unchecks the previous
        // button, whose own listener then hides that card's panel. The new button becomes
        // lastCheckedRB.
        radiobutton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        contLay1.setVisibility(View.VISIBLE);
                        checkedPosition = listPosition;
                    }
                else{
                        contLay1.setVisibility(View.GONE);
                    }
                if (lastCheckedRB != null) {
                    lastCheckedRB.setChecked(false);
                }
                lastCheckedRB = radiobutton1;
            }
        });

        // A checked radio button consumes touches so it cannot be unchecked by tapping
        View.OnTouchListener radioButtonOnTouchListener=new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                RadioButton rb = (RadioButton)v;
                return rb.isChecked();
            }
        };
        radiobutton1.setOnTouchListener(radioButtonOnTouchListener);


        // The order flow runs in ServiceAsyncTask off the UI thread, and every dialog it shows is
        // posted back with runOnUiThread.
        deliver_address.setOnClickListener(new View.OnClickListener()  {

                                            public void onClick(final View viewer) {
                                                viewer.setEnabled(false);
                                                viewer.setBackgroundResource(R.drawable.btngrey);
                                                new ServiceAsyncTask(activity, "Please wait for order confirmation...") {

                                                    protected String doInBackground(String... args0) {
                                                        try {
                                                            // The same shipping_address array used for display
                                                            // supplies the address, and listPosition indexes
                                                            // into it.
                                                            JSONArray streetJsonArray = dataSet.getJSONObject(0).getJSONArray("shipping_address");
                                                            // The default-address update is sent before the
                                                            // order and does not stop the order if it fails.
                                                            markDefaultAddress(streetJsonArray, listPosition);
                                                  // The body carries the address entity_id and the
                                                  // customer entity_id taken from the first object of
                                                  // dataSet.
                                                  orderResponse = HttpURLUtility.postData(Config.oboOrderApi,getitemDetails(streetJsonArray.getJSONObject(listPosition).get("entity_id").toString(),dataSet.getJSONObject(0).getString("entity_id")));

                                                            // The test is a substring match on the whole
                                                            // response text, so any key or value containing
                                                            // "error" sends the flow to the error branch.
                                                            if(!orderResponse.toString().contains("error")) {

                                                                    activity.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {

                                                                                Utility.clearCartItems(activity);
                                                                                Utility.showorderDialogforplaceorder("Order Confirmation",orderResponse.getString("message"), activity);

                                                                  }catch ( Exception e ) {
                                                                            } }

                                                                        });


                                                                    // popBackStack is called from doInBackground, not
                                                                    // inside the runOnUiThread block above.
                                                                    activity.fragmentManager.popBackStack();

                                                            }else{

                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        try {
                                                                            Utility.showorderDialog("Error", orderResponse.get("error").toString(), activity);

                                                                        }catch ( Exception e ) {
                                                                        } }
                                                                });

                                                            }
                                                        }catch ( Exception e ) {  activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Any exception in the flow, including a JSON lookup
                                                                // failure or a null response, ends in this generic
                                                                // message.
                                                                Utility.showorderDialog("Error", "Problem Connecting.Please try again", activity);

                                                            } });
                                                        }

                                                        return super.doInBackground(args0);
                                                    }
                                                }.execute();
                                                // execute() returns as soon as the task is started,
                                                // so the button is enabled again while the request
                                                // is still running.
                                                viewer.setEnabled(true);
                                                viewer.setBackgroundResource(R.drawable.btnlogin);
                                            }

                                        } );
    try {
        JSONArray streetJsonArray = dataSet.getJSONObject(0).getJSONArray("shipping_address");
        String addressText = "";

        textViewName.setText(streetJsonArray.getJSONObject(listPosition).get("first_name")+" "+streetJsonArray.getJSONObject(listPosition).getString("last_name"));

        // For example, street "1 Main St", city "Pune" and region "MH" give "\n1 Main St\nPune \n
        // MH", followed by the telephone and pincode lines.
        addressText = addressText + "\n" + streetJsonArray.getJSONObject(listPosition).getString("street").toString() +
                "\n" + streetJsonArray.getJSONObject(listPosition).getString("city").toString() +
                " \n " + streetJsonArray.getJSONObject(listPosition).getString("region").toString();
        addressText = addressText + "\nTelephone : " + streetJsonArray.getJSONObject(listPosition).getString("telephone").toString() +
                " \n Pincode:" + streetJsonArray.getJSONObject(listPosition).getString("postcode").toString();

        textViewAddress.setText(addressText);
    } catch (JSONException e) {
        // If any address field is missing, the texts set before the failure stay and the rest of
        // the card keeps its old text.
        e.printStackTrace();
    }
    }

    @Override
    public int getItemCount() {
        // If the first object or its shipping_address array can't be read, the count falls back to
        // 1, not 0.
        int length=1;
        try {
            Log.d("lenth", "***lenth "+dataSet.getJSONObject(0).getJSONArray("shipping_address").length());
            length=dataSet.getJSONObject(0).getJSONArray("shipping_address").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return length;
    }


    /**
     * An empty query restores mainArray. Otherwise it keeps the entries whose "name" contains the
     * query, ignoring case. An entry without "name" throws, which leaves dataSet partly built and
     * skips notifyDataSetChanged.
     */
    public void filter(String charText, JSONArray mainArray) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0) {
                this.dataSet = mainArray;
            } else {
                this.dataSet = new JSONArray();
                for (int c = 0; c < mainArray.length(); c++) {
                    if (mainArray.getJSONObject(c).getString("name").toLowerCase().contains(charText.toLowerCase()))
                        this.dataSet.put(mainArray.get(c));
                }
            }
            notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The array is rebuilt through asList, so any entry that is not an object is dropped too. An
     * idx outside the list throws IndexOutOfBoundsException.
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
            // optJSONObject returns null for entries that are not objects, and those are skipped.
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }
    /**
     * Builds {"customer_id", "address_id", "order_items": [{"item_id", "qty"}, ...]} from the cart
     * held by EzeeApp, with every value turned into a string. After a JSONException, whatever was
     * built up to that point is returned.
     */
    private String getitemDetails(String locID, String userId) {
        JSONObject mainObj = new JSONObject();
        JSONObject innerJsonObject = new JSONObject();

        try {
            mainObj.put("customer_id", "" + userId);
            mainObj.put("address_id", "" + locID);

            JSONArray jsonArray = new JSONArray();
            ArrayList<CartItem> cartItems=((EzeeApp)activity.getApplication()).arrCart;
            for(int i=0;i< cartItems.size();i++) {
                  innerJsonObject = new JSONObject();
                  innerJsonObject.put("item_id", "" + cartItems.get(i).productId);
                  innerJsonObject.put("qty", "" + cartItems.get(i).qty);
              jsonArray.put(innerJsonObject);
            }
            Log.d(":jsonArray::", "::"+jsonArray);
            mainObj.put("order_items", jsonArray);

            Log.d(":mainObj::", "::"+mainObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj.toString();
    }
    /**
     * The dataSet parameter here is the shipping_address array and hides the field of the same
     * name. The update is sent only when is_default_billing is "0", and it sets both default flags
     * to "1". Any exception is swallowed.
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
        }catch (Exception e){

        }
    }

    /**
     * Shows a progress dialog, deletes the address on the server in the background, and on a
     * non-null reply removes the entry at position from dataSet and refreshes the list. A null
     * reply or an exception shows a connection message instead.
     */
    class DeleteAddress extends AsyncTask<Void, Void, JSONObject> {

        String addressId;
        int position;
        ProgressDialog progressBar;



        DeleteAddress(String address,int position) {
            progressBar = new ProgressDialog(activity);
            this.addressId = address;
            this.position=position;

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
            // No parameter object is passed for the delete, and the reply is cast to JSONObject.
            JSONObject jsonObject = (JSONObject) new JSONTask(Config.updateAddresses + addressId, paramObj,
                    activity.getApplicationContext()).DELETERetailerData();
            Log.d("jsonObject","****jsonObject"+jsonObject);
           return jsonObject;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {

            super.onPostExecute(result);
            try {

                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                if (result != null) {
                    Log.d(":::", ":::"+result);

                    // remove() is applied to the top-level dataSet array, not to its
                    // shipping_address array.
                    dataSet=remove(position,dataSet);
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



}
