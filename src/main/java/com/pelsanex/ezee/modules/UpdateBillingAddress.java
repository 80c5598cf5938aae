/*
 * Loads an existing address from a JSON string passed in the fragment arguments, shows it in
 * editable fields, and saves the edited copy back to the server. Tapping Update checks the fields
 * in a fixed order, then checks the pincode with the server, and only after that runs
 * UpdateAddressAsync. When that task reports status "200", getBillingAddress fetches the user's
 * address list again and switches the content frame to the list screen or to the empty-list
 * screen. A text watcher on the pincode field separately fills in State and City once exactly six
 * characters have been typed. The shared fields parent (set in onCreate) and addressId (set in
 * onCreateView) are read later by the background tasks.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.io.JSONTaskField;
import com.pelsanex.ezee.io.getAddressAsync;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.pojo.ObjectField;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBillingAddress extends Fragment {
    /**
     * Cast from getContext in onCreate; onCreateView, the tasks and the fragment switches all
     * reach the activity's views and fields through it.
     */
    HomeActivity parent;
    View view;
    RelativeLayout rtlShippingaddress;
    EditText txtShopName,txtaddressLine;
    EditText txtState,txtCity;
    EditText txtShippingAddress;
    EditText txtFirstName,txtLastName;
    int flag;
    /**
     * Holds the address's "entity_id", which is appended to the update URL. It stays null if
     * parsing stops before that key is read.
     */
    String addressId;
    EditText txtUserContactNo,txtAddress,txtPincode;
    Button btnUpdate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity)getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.update_address, null);
        Utility.toolbar(parent, this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.billingAddressHeading));
        btnUpdate=view.findViewById(R.id.btnUpdate);
        txtState=view.findViewById(R.id.txtState);
        txtCity=view.findViewById(R.id.txtCity);
        txtFirstName=view.findViewById(R.id.txtFirstName);
        txtLastName=view.findViewById(R.id.txtLastName);
        txtUserContactNo=view.findViewById(R.id.txtUserConatctNo);
        txtShopName=view.findViewById(R.id.txtShopName);
        txtAddress=view.findViewById(R.id.txtAddress);
        txtaddressLine=view.findViewById(R.id.txtAddressLine1);
        txtPincode=view.findViewById(R.id.txtPincode);
        Utility.hideCircularMenu(parent, view);
        rtlShippingaddress=view.findViewById(R.id.rltShippingAddressLayout);

        try {
            String street="";
            // The "addressId" argument holds the whole address as JSON, not only its id. A missing
            // key throws JSONException, and the fields after that point are left empty. If
            // "street" itself is missing, nothing is filled and addressId stays null.
            JSONObject adressJsonObject=new JSONObject(getArguments().getString("addressId"));
            JSONArray streetJsonArray=adressJsonObject.getJSONArray("street");
            // Joins the street lines with single spaces and no leading space. For example, ["12
            // Main Rd","Near Park"] becomes "12 Main Rd Near Park", and an empty array gives "".
            // On save, getAddressParams sends this text back as a one-element array.
            for (int i = 0; i <streetJsonArray.length() ; i++) {
                if(i==0){
                    street=street+ streetJsonArray.get(i);
                }else {
                    street=street+" "+ streetJsonArray.get(i);
                }


            }
            addressId=adressJsonObject.getString("entity_id");
            txtFirstName.setText(""+adressJsonObject.getString("firstname"));
            txtLastName.setText(""+adressJsonObject.getString("lastname"));
            txtUserContactNo.setText(""+adressJsonObject.getString("telephone"));
            txtShopName.setText(""+adressJsonObject.getString("company"));
            txtAddress.setText(""+street);
            txtPincode.setText(""+adressJsonObject.getString("postcode"));
            txtState.setText(""+adressJsonObject.getString("region"));
            txtCity.setText(""+adressJsonObject.getString("city"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first failing check gets an error, and nothing is sent until every
                // check passes. The contact number must be exactly 10 characters long. The pincode
                // must not be empty or shorter than 6, but a longer pincode passes this step.
                if(txtFirstName.getText().length() ==0){
                    txtFirstName.requestFocus();
                    txtFirstName.setError("Enter First Name!");
                }
                else if(txtLastName.getText().length() == 0) {
                    txtLastName.requestFocus();
                    txtLastName.setError("Please Enter Last Name");
                }
                else if(txtUserContactNo.getText().length()!= 10) {
                    txtUserContactNo.requestFocus();
                    txtUserContactNo.setError("Contact no. should be 10 digit");
                }
                else if(txtShopName.getText().length()==0){
                    txtShopName.requestFocus();
                    txtShopName.setError("Enter Shop Name");
                }
                else if(txtAddress.getText().length() ==0){
                    txtAddress.requestFocus();
                    txtAddress.setError("Enter Address");
                }
                else if(txtPincode.getText().length() == 0) {
                    txtPincode.requestFocus();
                    txtPincode.setError("Enter PinCode");
                }
                else if(txtPincode.getText().length()<6) {
                    txtPincode.setError("Enter Valid Pincode");
                }else{
                    // Before saving, the pincode is checked again with the server. The check
                    // passes only if the response is non-null, has at least 3 keys and has no
                    // "error" anywhere in its JSON text, so {"error":"x"} fails.
                    final String pincodeUrl = Config.pincodeChecker+txtPincode.getText().toString();
                    new AsyncTask<Void, Void, JSONObject>() {
                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            return HttpURLUtility.getRequestObject(pincodeUrl);
                        }

                        @Override
                        protected void onPostExecute(JSONObject responseObj) {
                            if(responseObj != null && responseObj.length() >= 3 && !responseObj.toString().contains("error")){
                                try{
                                    updateAddress();
                                }catch (Exception e){
                                    Log.d("Error",  ":  "+ e);
                                }

                            }else{
                                Utility.showDialogwelcome(parent,"Pincode not available. Please contact customer care.");
                            }
                        }
                    }.execute();
                }
            }
        });

        txtPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, but a lookup starts only when the length is exactly 6.
                // Typing a seventh character starts nothing, and each return to 6 starts a new
                // request.
                if(txtPincode.getText().toString().length()==6){
                    final String pincodeUrl = Config.pincodeChecker+txtPincode.getText().toString();
                    new AsyncTask<Void, Void, ObjectField>() {
                        @Override
                        protected ObjectField doInBackground(Void... params) {
                            return new JSONTaskField(pincodeUrl, null, parent.getApplicationContext()).getPinCode();
                        }

                        @Override
                        protected void onPostExecute(ObjectField responseObj) {
                            Log.d("flag","****responseObj:  "+ responseObj);
                            // A null inner object means the pincode was not found. Otherwise
                            // "state_name" and "city_name" overwrite whatever the user typed in
                            // State and City.
                            if(responseObj.getJSONObject() != null){

                                try {
                                    txtState.setText(responseObj.getJSONObject().getString("state_name"));
                                    txtCity.setText(responseObj.getJSONObject().getString("city_name"));
                                } catch (Exception e) {
                                    Log.d("Error",  ":  "+ e);
                                }
                            }else {
                                Utility.showDialogwelcome(parent, "Pincode Not Found for delivery Address");
                            }
                        }
                    }.execute();

                }
            }
        });
        return view;
    }
    /**
     * Called from the pincode check's onPostExecute, so the task is started from the UI thread.
     */
    private void updateAddress() {
        UpdateAddressAsync updateAddressAsync = new UpdateAddressAsync();
        updateAddressAsync.execute();
    }

    /**
     * Shows a progress dialog and sends the form to Config.updateAddresses plus addressId on a
     * background thread. It then refreshes the list only when the returned status is "200".
     */
    private class UpdateAddressAsync extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog progressBar;
        /**
         * Returned from doInBackground as it was created; the outcome of the update is carried by
         * responseStatus.
         */
        JSONObject responseObj = new JSONObject();
        String responseStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Updating ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject requestObj = getAddressParams();
            Log.d(":::", "OBJ::" + requestObj);
            // updateRetailerData's result is kept as a status string. Any value other than "200",
            // including "", leads to the generic alert in onPostExecute.
            responseStatus = new JSONTask(Config.updateAddresses+addressId, requestObj, parent.getApplicationContext()).updateRetailerData();
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The dialog is dismissed only if it is still showing, so a dialog that has already
            // closed is not touched.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {
                // On success getBillingAddress opens the list when its fetch ends.
                if(responseStatus.equals("200")){
                    getBillingAddress();
                }else{
                    Utility.displaySingleAlert(parent, "Unable to connect to server, Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request body from the current field text. country_id is fixed to "IN", street is
     * a single-element array holding the whole address text, and both default flags are "0". On
     * JSONException the keys put so far are still returned.
     */
    private JSONObject getAddressParams(){
        JSONObject jsonObj = new JSONObject();
        try{

            jsonObj.put("firstname",""+txtFirstName.getText().toString());
            jsonObj.put("lastname",""+txtLastName.getText().toString());
            jsonObj.put("city",""+txtCity.getText().toString());
            jsonObj.put("company",""+txtShopName.getText().toString());
            jsonObj.put("region",""+txtState.getText().toString());
            jsonObj.put("postcode",""+txtPincode.getText().toString());
            jsonObj.put("country_id","IN");
            jsonObj.put("telephone",""+txtUserContactNo.getText().toString());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(""+txtAddress.getText().toString());
            jsonObj.put("street",jsonArray);
            jsonObj.put("is_default_billing","0");
            jsonObj.put("is_default_shipping","0");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObj;
    }
    /**
     * Fetches the user's addresses from Config.billingAddress + user id + "/addresses". A non-null
     * result is stored on parent.addressArray for other screens. A non-empty list opens Addresses,
     * an empty one opens BillingAddress with isDialogShown set, and null shows a connection alert.
     */
    private void getBillingAddress(){

        getAddressAsync addressAsync=new getAddressAsync(parent,Config.billingAddress+((EzeeApp)parent.getApplicationContext()).session.getUserid()+"/addresses"){
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                super.onPostExecute(result);
                if(result != null){
                    parent.addressArray=result;
                    if (parent.addressArray != null && parent.addressArray.length() > 0){
                        Addresses addresses=new Addresses();
                        android.support.v4.app.FragmentTransaction fragmentTransaction = parent.fragmentManager.beginTransaction();
                        // addToBackStack lets Back return to this form after the switch.
                        fragmentTransaction.addToBackStack(null).replace(R.id.flContent, addresses).commit();
                    }else{
                        BillingAddress billingAddress=new BillingAddress();
                        parent.isDialogShown = true;
                        android.support.v4.app.FragmentTransaction fragmentTransaction = parent.fragmentManager.beginTransaction();
                        fragmentTransaction.addToBackStack(null).replace(R.id.flContent, billingAddress).commit();
                    }
                }else{
                    Utility.displaySingleAlert(parent, "Problem Connecting.Please try again");
                }
            }
        };
        addressAsync.execute();
    }

}
