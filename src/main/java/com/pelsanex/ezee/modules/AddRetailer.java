/*
 * Collects a retailer's name, mobile number, shop address and pin code, and saves them for the
 * customer id passed in the "entity_id" argument. A click first checks that each field is filled.
 * It then builds a form object and starts a background task. The task calls getAddressParam, which
 * adds the city found for the pin code. The save is posted only when that city has more than two
 * characters; on success the screen switches to OnBehalfOff.
 */
package com.pelsanex.ezee.modules;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONObject;

public class AddRetailer extends Fragment {
    View view;
    HomeActivity parent;
    Button btnSubmit;
    EditText txtFirstName,txtLastName,telephone,pincode,street,city;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity or this cast throws.
        parent = (HomeActivity) getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_retailer, null);
        Utility.toolbar(parent, this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        Utility.hideCircularMenu(parent, view) ;
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.addnewaddress));
        btnSubmit=view.findViewById(R.id.btnSubmit);
        txtFirstName=view.findViewById(R.id.txtFirstName);
        txtLastName=view.findViewById(R.id.txtLastName);
        telephone=view.findViewById(R.id.telephone);
        pincode=view.findViewById(R.id.pincode);
        street=view.findViewById(R.id.street);
        // The fragment must be created with an arguments bundle, or getArguments() returns null
        // and this line throws. A missing "entity_id" key yields null, which is then sent as
        // customer_id.
        final String entity_id = getArguments().getString("entity_id");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (first name, last name, pincode, street, mobile) and
                // stop at the first empty field, which gets focus and an error. Only length is
                // tested, so a field of spaces passes.
                if(txtFirstName.getText().length()==0){
                    txtFirstName.requestFocus();
                    txtFirstName.setError("Enter First Name!");
                }
               else if(txtLastName.getText().length()==0){
                    txtLastName.requestFocus();
                    txtLastName.setError("Please Enter Last Name");
                }
                else if(pincode.getText().length()==0){
                    pincode.requestFocus();
                    pincode.setError("Please Enter Pincode");
                }
                else if(street.getText().length()==0){
                    street.requestFocus();
                    street.setError("Please Enter Shop Address");
                }
               else if(telephone.getText().length()==0){
                    telephone.requestFocus();
                    telephone.setError("Please Enter Mobile No");
                }
               else{
                    try {
                        // These keys are read back by getAddressParam, which sends shop_address on
                        // as "street".
                        final JSONObject retialer = new JSONObject();
                        retialer.put("first_name", txtFirstName.getText().toString());
                        retialer.put("last_name", txtLastName.getText().toString());
                        retialer.put("telephone", telephone.getText().toString());
                        retialer.put("shop_address", street.getText().toString());
                        retialer.put("pin_code", pincode.getText().toString());
                        new AsyncTask<Void, Void, JSONObject>() {
                            // obj is kept on the task so that onPostExecute tests the same city
                            // value that decided whether the save was posted.
                            JSONObject obj;

                            @Override
                            protected JSONObject doInBackground(Void... params) {
                                // getAddressParam makes its pin-code request on this worker
                                // thread, not the UI thread.
                                obj = getAddressParam(entity_id, retialer);
                                Log.d(":::","OBJ::"+obj);
                                // optString returns "" for a missing key, so a failed lookup skips
                                // the save and returns null. For example, a pincode error sets
                                // city to "", whose length 0 is not above 2.
                                return obj.optString("city").length() > 2 ? HttpURLUtility.postData(Config.bdacollectionReatailerAddress, obj.toString()) : null;
                            }

                            @Override
                            protected void onPostExecute(JSONObject responseSave) {
                                try {
                                    // get throws when city is absent, such as when getAddressParam
                                    // failed before setting it; the catch then shows the
                                    // contact-admin dialog. When the city is too short, nothing is
                                    // shown here, and getAddressParam's error dialog is the only
                                    // feedback.
                                    if (obj.get("city").toString().length() > 2) {
                                        // Success means the text "error" appears nowhere in the
                                        // response's JSON text. The response's "message" is then
                                        // shown and the screen moves to OnBehalfOff.
                                        if (!responseSave.toString().contains("error")) {
                                            Utility.showDialogwelcome(parent,responseSave.get("message").toString());
                                            OnBehalfOff onBehalfOff = new OnBehalfOff();
                                            Utility.replaceFragment(onBehalfOff, R.id.flContent, parent.fragmentManager, true);

                                        }
                                    else {
                                            Utility.showDialogwelcome(parent,Utility.getErrorMsg(responseSave.toString()));
                                        }
                                    }
                                }
                                catch (Exception e){
                                    Log.e("Error:::",e.toString());
                                    Utility.showDialogwelcome(parent,"Please contact admin for Retailer Address");
                                }
                            }
                        }.execute();
                    }
                    catch (Exception e){
                        Log.e("Error:::",e.toString());
                        Utility.showDialogwelcome(parent,"Please contact admin for Retailer Address");
                    }
                }
            }
        });
        return view;
    }
    /**
     * Builds the request body from the form and looks up the city for its pin code with a request
     * on the calling thread, a worker, so a pincode error's dialog is posted to the UI thread. Any
     * exception is only logged, so the returned object may lack later keys such as city.
     */
    public  JSONObject getAddressParam(String id, JSONObject form) {
        JSONObject finalResult = new JSONObject();
        try {
            // customer_id is the entity_id taken from the fragment's arguments.
            finalResult.put("customer_id",id);
            finalResult.put("first_name", form.get("first_name"));
            finalResult.put("last_name", form.get("last_name"));
            finalResult.put("telephone", form.get("telephone"));
            finalResult.put("street", form.get("shop_address"));
            finalResult.put("pin_code", form.get("pin_code"));
            // The pin code text is appended to the checker URL as typed, without URL encoding.
            String pincodeUrl = Config.pincodeChecker + form.get("pin_code");
            JSONObject pincodeResponse=HttpURLUtility.getRequestAddAddress(pincodeUrl);
            Log.d("flag","****responseObj:  "+pincodeResponse);
            // The lookup fails when the text "error" appears in the response. On success,
            // getString throws if city_name is absent; the catch below then leaves city unset.
            if (!pincodeResponse.toString().contains("error")) {
                finalResult.put("city", ""+pincodeResponse.getString("city_name"));

            } else {
                // An empty city makes the caller's length test fail, so no save is posted.
                finalResult.put("city", "");
                final String message = Utility.getErrorMsg(pincodeResponse.toString());
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.showDialogwelcome(parent, message);
                    }
                });
            }
        }
        catch (Exception e){
            Log.d("Error", ":  " + e.toString());
        }

        return finalResult;
    }
}
