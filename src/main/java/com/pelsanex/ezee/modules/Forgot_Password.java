/*
 * Runs the forgot-password screen: the user types a 10-digit mobile number, a background task
 * posts it as {"mobile": number} to either the retailer endpoint or the default one, and the
 * server's reply is shown in a dialog. The endpoint is chosen by the "passwordtype" fragment
 * argument. The task copies that argument into the static passwordType so the dialog's OK button
 * can later tell which login screen to open. When the reply text equals the exact success message
 * for that type, OK replaces this screen with the matching login fragment; otherwise it only
 * closes the dialog.
 */
package com.pelsanex.ezee.modules;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_Password extends Fragment{

    HomeActivity parent;
    EditText edt_mobileid;
    View view;
    Button submit;
    String mobileNumber;
    /**
     * Static, so it outlives this fragment instance. It starts empty, is overwritten on each
     * request and is read again when the result dialog's OK button is pressed. Any value other
     * than "retailer" follows the non-retailer path.
     */
    static String passwordType="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a HomeActivity, because onCreateView changes its toolbar
        // heading, background frame and search bar directly.
        parent = (HomeActivity) getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.forgot_password, null);
        Utility.toolbar(parent,Forgot_Password.this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.frgot_pass));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        edt_mobileid = view.findViewById(R.id.txt_mobileid);
        Utility.hideCircularMenu(parent,view);
        submit=view.findViewById(R.id.btnSubmit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: an empty field gets the first error and any length
                // other than 10 gets the second. For example, "98765" (5 characters) is rejected
                // with the valid-number message. Only an exact 10-character entry starts a
                // request.
                if( edt_mobileid.getText().length() == 0) // empty input
                {
                    edt_mobileid.setError("Please enter MobileNumber");
                }
                else if(edt_mobileid.length() != 10)
                {
                    edt_mobileid.setError("Enter a valid mobie Number");
                }
                else {
                    // The number is kept in a field because the background task reads it from
                    // there rather than taking parameters.
                    mobileNumber = edt_mobileid.getText().toString();
                    ForgotPass forgotPass = new ForgotPass();
                    forgotPass.execute();
                }
            }
        });

        return view;
    }


    /**
     * Builds an alert dialog with no title and a transparent background that shows msg and stays
     * open on outside touches, so only its OK button closes it.
     */
    public void showforgotstatusmsg(final String msg) {
        final Dialog dialog = new Dialog(parent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert);
        try {
            dialog.setCanceledOnTouchOutside(false);   //keep the dialog open on outside touches
            TextView text = dialog
                    .findViewById(R.id.txt_dailog_message);
            text.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
        Button okButton = dialog.findViewById(R.id.btn_address_submit);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String retailer_msg="Retailer password reset successfully.";
                String bda_msg ="BDA password reset successfully.";

                // Navigation depends on both the request type and the exact message text. A
                // retailer request needs the retailer success text, and any other type needs the
                // BDA text. A message that differs by even one character, such as a server error,
                // just dismisses the dialog and leaves the user on this screen.
                if(passwordType.equals("retailer")){
                    if(retailer_msg.equals(msg)){
                        dialog.dismiss();
                        Retailer_Login login = new Retailer_Login();
                        Utility.replaceFragment(login, R.id.flContent, parent.fragmentManager,true);
                    }else{
                        dialog.dismiss();
                    }

                }else{
                    if(bda_msg.equals(msg)){
                        dialog.dismiss();
                        Bda_login bdalogin = new Bda_login();
                        Utility.replaceFragment(bdalogin, R.id.flContent, parent.fragmentManager,true);
                    }else{
                        dialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Shows a progress dialog while the request runs and does the POST off the main thread. It
     * then hands the reply to onPostExecute, which closes the progress dialog before showing the
     * result.
     */
    class ForgotPass extends AsyncTask<Void, Void, JSONObject> {

        JSONObject resJsonObject = new JSONObject();
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Loading ...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("mobile",mobileNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                // If the fragment was created without arguments this throws and the error is only
                // logged. passwordType then keeps whatever value it last held, which may come from
                // an earlier use of this screen.
                passwordType = getArguments().getString("passwordtype");

            } catch (Exception e) {
                Log.e("Error: ",e.toString());
            }


            // Only the exact string "retailer" selects the retailer endpoint; anything else,
            // including the empty default, posts to Config.forgotPass.
            if(passwordType.equals("retailer")){
                // postData's result is cast to JSONObject. If it returns null, that null reaches
                // onPostExecute as the connection-failure case.
                resJsonObject = (JSONObject) new JSONTask(Config.forgotPass_Retailer,jsonObject,parent.getApplicationContext()).postData();
            }else{
                resJsonObject = (JSONObject) new JSONTask(Config.forgotPass,jsonObject,parent.getApplicationContext()).postData();
            }

            return resJsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // The progress dialog is closed before any result dialog appears, so the two never
            // overlap.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null response is treated as a connection failure. A response without "message"
            // (the server's error form) shows its error messages.
            if(jsonObject !=null){
                try {
                    showforgotstatusmsg(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showDialogwelcome(parent, Utility.getErrorMsg(jsonObject.toString()));
                }
            }else {
                String errmsg = "Problem Connecting.Please try again";
                Utility.showDialogwelcome(parent, errmsg);
            }
        }
    }


}
