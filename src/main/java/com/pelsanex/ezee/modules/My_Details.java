/*
 * Shows the signed-in user's profile from the app session and sends edits back to the server. The
 * session login type picks the layout: "bda_login" hides the shop fields and shows the BDA number,
 * e-mail and mobile, while other types show shop details instead. Submit checks that name and
 * address are non-empty, then runs updateBda for "bda_login" or UpdateRetailer for
 * "reatiler_login", and both build their request body with getProfileParams. Only after the server
 * accepts does either one write the new name and address into the session and the activity header.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.io.UpdateBdaAsync;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on its activity being a HomeActivity: the header text, search bar, voice button,
 * background and header name it changes are all fields of that activity.
 */
public class My_Details extends Fragment {
    View view;
    HomeActivity parent;
    TextView txtShopcat,txt_password,txt_cfmpassword,txtemail,txtShopcategory,txt_shopname;
    EditText edt_email,edt_ownername,edt_shopname,edt_password,edt_address,edt_cfmpassword,edt_shopcat;
    TextView tv_address;
    EditText edt_mobile,edt_BdaNo;
    TextView txtBdaNo;
    CheckBox txt_passwords_link;
    Button my_btnSubmit,my_btnBack;
    public My_Details() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity,
        // and every later method reads the activity through parent.
        parent = (HomeActivity)getActivity();
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.mydetails));
        parent.mainframe_lay.setBackgroundColor(android.graphics.Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

    }

    LinearLayout emailLayer;
     final String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+", mobilePattern = "[0-9]{10}";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_details, null);
        Utility.toolbar(parent,this);
        edt_shopname=view.findViewById(R.id.edt_shopname);
        edt_ownername=view.findViewById(R.id.edt_ownername);
        edt_email=view.findViewById(R.id.edt_email);
        edt_mobile=view.findViewById(R.id.txtOwnerNo);
        edt_address=view.findViewById(R.id.edt_address);
        edt_shopcat=view.findViewById(R.id.edt_shopcat);
        txtShopcategory=view.findViewById(R.id.txtShopcategory);
        txt_shopname=view.findViewById(R.id.txtShopname);
        tv_address=view.findViewById(R.id.tv_address);
        txtShopcat=view.findViewById(R.id.txtShopcat);
        txtemail=view.findViewById(R.id.txt_email);
        my_btnSubmit=view.findViewById(R.id.my_btnsave);
        my_btnBack =view.findViewById(R.id.my_btnback);
        emailLayer = view.findViewById(R.id.emailLayer);
        edt_BdaNo = view.findViewById(R.id.edt_BdaNo);
        txtBdaNo = view.findViewById(R.id.txtBdaNo);

        Utility.hideCircularMenu(parent, view);
        // A stored user name containing the text "null" is treated as no name and left out; append
        // adds to whatever text the layout already put in the field.
        if (!(((EzeeApp)(parent.getApplicationContext())).session.getUserName().contains("null")) ) {
        edt_ownername.append(((EzeeApp)(parent.getApplicationContext())).session.getUserName());
        }
        edt_shopname.setText(((EzeeApp)(parent.getApplicationContext())).session.getShopname());
        try {
            // Non-BDA logins show the BDA row only when the session holds a real number, because
            // the session stores a missing one as the text "null".
            if (!((EzeeApp)(parent.getApplicationContext())).session.getLogin_type().toString().equals("bda_login")) {
                if (((EzeeApp) (parent.getApplicationContext())).session.getBdano().equals("null")) {
                    edt_BdaNo.setVisibility(View.GONE);
                    txtBdaNo.setVisibility(View.GONE);
                } else {
                    edt_BdaNo.setText(((EzeeApp) (parent.getApplicationContext())).session.getBdano());
                    edt_BdaNo.setVisibility(View.VISIBLE);
                    txtBdaNo.setVisibility(View.VISIBLE);
                }
            }
            else {
                // A BDA login has no shop category, so that row is hidden and the BDA number is
                // always shown.
                txtShopcat.setVisibility(View.GONE);
                edt_shopcat.setVisibility(View.GONE);
                edt_BdaNo.setVisibility(View.VISIBLE);
                txtBdaNo.setVisibility(View.VISIBLE);
                edt_BdaNo.setText(((EzeeApp) (parent.getApplicationContext())).session.getBdano());
            }
            // An address stored as the text "null" shows as an empty field, so the
            // required-address check on submit stops a save until the user types one.
            if (((EzeeApp) (parent.getApplicationContext())).session.getShopAddress().toString().equals("null")) {
                edt_address.setText("");
            } else {
                edt_address.setText(((EzeeApp) (parent.getApplicationContext())).session.getShopAddress());
            }
        }
        catch(Exception e){

        }

        edt_shopcat.setText(((EzeeApp) (parent.getApplicationContext())).session.getShopCategory());
        // A second login-type split covers the contact fields: a BDA sees e-mail and mobile but no
        // shop name, and everyone else sees mobile but no e-mail block.
        if(((EzeeApp) (parent.getApplicationContext())).session.getLogin_type().equals("bda_login")){
            edt_email.setText(((EzeeApp) (parent.getApplicationContext())).session.getEmailid());
            edt_mobile.setText(((EzeeApp) (parent.getApplicationContext())).session.getMobilenumber());
            emailLayer.setVisibility(View.VISIBLE);
            txtShopcategory.setVisibility(View.GONE);
            edt_shopname.setVisibility(View.GONE);
            txt_shopname.setVisibility(View.GONE);
        }
        else {
            edt_mobile.setText(((EzeeApp) (parent.getApplicationContext())).session.getMobilenumber());
            emailLayer.setVisibility(View.GONE);
        }
        my_btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back leaves without saving by putting HomeCategory into flContent in place of
                // this screen.
                HomeCategory homelist = new HomeCategory();
                Utility.replaceFragment(homelist, R.id.flContent, getFragmentManager(), true);

            }
        });
        my_btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and stop at the first failure: an empty name wins over
                // an empty address, only the failing field gets focus and an error, and nothing is
                // sent.
                if (edt_ownername.getText().length() == 0) {
                    edt_ownername.requestFocus();
                    edt_ownername.setError("Enter your Name");
                }
                else if (edt_address.getText().length() == 0) {
                    edt_address.requestFocus();
                    edt_address.setError("Enter your Address Please");
                }
                else if(((EzeeApp) (parent.getApplicationContext())).session.getLogin_type().equals("bda_login")){
                    updateBda();
                    Log.d("message","messagebdamessagebda");
                }
                else if(((EzeeApp) (parent.getApplicationContext())).session.getLogin_type().equals("reatiler_login")) {
                    new UpdateRetailer().execute();
                    Log.d("message","xyzmessage");
                }
            }
        });
        return view;
    }
    /**
     * Builds the request body from the current field text, with keys that depend on login type.
     * For a BDA with name field "A" and address "B" it gives
     * {"bda_name":"A","bda_address":"B","bda_id":<session user id>}; anyone else gets firstname,
     * shop_name and shop_address instead. The "" + prefix turns each value into a string. A
     * JSONException is only printed, so the caller can get a partly filled object.
     */
    private JSONObject getProfileParams(){
        JSONObject jsonObject = new JSONObject();
        try {
            if (((EzeeApp)(parent.getApplicationContext())).session.getLogin_type().equals("bda_login")) {
                jsonObject.put("bda_name", "" + edt_ownername.getText().toString());
                jsonObject.put("bda_address", "" + edt_address.getText().toString());
                jsonObject.put("bda_id",""+((EzeeApp)(parent.getApplicationContext())).session.getUserid());
            }
            else {
                jsonObject.put("firstname", "" + edt_ownername.getText().toString());
                jsonObject.put("shop_name", "" + edt_shopname.getText().toString());
                jsonObject.put("shop_address", "" + edt_address.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Sends the BDA profile through an anonymous UpdateBdaAsync that shows a progress dialog while
     * it runs. jsonObject keeps the body built here so the success path can read back the name
     * that was sent.
     */
    private void updateBda(){
        JSONObject jsonObject = getProfileParams();
        new UpdateBdaAsync(parent.getApplicationContext(),getProfileParams()){
            // Created with the activity as soon as the task object is built, before onPreExecute
            // shows it.
            ProgressDialog progressBar = new ProgressDialog(parent);
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setMessage("Loading ...");
                progressBar.show();
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if(progressBar.isShowing()){
                    progressBar.dismiss();
                }
                // A refused or unanswered update changes nothing.
                if (result == null || result.toString().contains("error")) {
                    // A null result means no reply and gets a generic message; a reply whose text
                    // contains "error" anywhere counts as a refusal, and Utility.getErrorMsg pulls
                    // the message out of it.
                    Utility.showDialogwelcome(parent, result == null ? "Problem Connecting.Please try again" : Utility.getErrorMsg(result.toString()));
                    return;
                }

                try {
                    ((EzeeApp)(parent.getApplicationContext())).session.setUserName(edt_ownername.getText().toString());
                    ((EzeeApp)(parent.getApplicationContext())).session.setShopAddress(edt_address.getText().toString());
                    // The header takes bda_name from the sent body, that is the name field's text
                    // at submit time, not a value from the reply.
                    parent.txtusername.setText(""+jsonObject.getString("bda_name"));
                    Toast.makeText(parent, "Updated Successfully", Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                }
            }
        }.execute();
    }


    /**
     * Posts retailer edits to Config.getRetailerDetails followed by the session user id. The
     * status string from JSONTask.updateRetailerData is kept in responseStatus for onPostExecute;
     * the JSONObject passed along is the request body, not a server reply.
     */
    class UpdateRetailer extends AsyncTask<Void,Void,JSONObject> {
        ProgressDialog progressBar = new ProgressDialog(parent);
        JSONObject reqObj = null;
        /**
         * Starts empty, so it can only equal "200" once doInBackground has stored the server's
         * status.
         */
        String responseStatus = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            reqObj = getProfileParams();
            responseStatus = new JSONTask(Config.getRetailerDetails+((EzeeApp)(parent.getApplicationContext())).session.getUserid(), reqObj,parent.getApplicationContext()).updateRetailerData();
            return reqObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if(progressBar.isShowing()){
                    progressBar.dismiss();
                }
                // Only an accepted update ("200") changes the session and the header.
                if (!responseStatus.equals("200")) {
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                    return;
                }
                ((EzeeApp)(parent.getApplicationContext())).session.setUserName(edt_ownername.getText().toString());
                ((EzeeApp)(parent.getApplicationContext())).session.setShopname(edt_shopname.getText().toString());
                ((EzeeApp)(parent.getApplicationContext())).session.setShopAddress(edt_address.getText().toString());
                // The header shows the first name from the field plus the session's last name, so
                // "A" and "B" give "A B".
                parent.txtusername.setText(edt_ownername.getText().toString() + " " + ((EzeeApp)(parent.getApplicationContext())).session.getLastname());
                Toast.makeText(parent, "Updated Successfully", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
            }
        }

    }



    /**
     * Returning false lets the activity or other fragments handle every menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


}
