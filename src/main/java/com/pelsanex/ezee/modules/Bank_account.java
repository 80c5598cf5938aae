/*
 * Collects the bank-account step of a registration form, checks it along with the personal-details
 * step, and submits both to the server. The button handler validates the fields read through the
 * Personal_details class first and this page's fields second. When every check passes, it copies a
 * few values onto the host HomeActivity and starts RegisterAsync. That task builds the request
 * with getRegistrationParams, posts it to Config.registerUrl in the background, then opens
 * Bda_login on success or shows the server's message otherwise. The account type travels
 * separately: the spinner listener stores it on the host, and the request reads it back from
 * there.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTaskField;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bank_account  extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Host activity, set in onCreate before any view exists; the header views, pager, fragment
     * manager and shared registration values are all reached through it.
     */
    HomeActivity parent;

    String responseStatus = "";
    CheckBox checkbox_agree;
    TextView txt_checkbox;
    EditText txtBankAccountNo, txtBankName, txtIFSCNo, txtBdaPassword,
            txtBdaConfirmPassword;
    Spinner spnrAccountType;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to HomeActivity; any other host throws ClassCastException
        // here.
        parent = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v= inflater.inflate(R.layout.bank_details, container, false);
        Utility.toolbar(parent,this);
        spnrAccountType = v.findViewById(R.id.spnrAccountType);
        // Reconfigures the host's shared chrome for this page: a visible heading, a translucent
        // white background and hidden search controls.
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent, v);

        // Order matters: the spinner shows these entries by position, and its initial selection at
        // position 0 makes "Saving" the default account type.
        List<String> categories = new ArrayList<String>();
        categories.add("Saving");
        categories.add("Current");
        categories.add("Salary Account");

// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext() ,R.layout.spinnertext, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);
        Button btnLogin = v. findViewById(R.id.btnLogin);
        txtBankAccountNo = v.findViewById(R.id.txtBankAccountNo);
        txtBankName = v.findViewById(R.id.txtBankName);
        txtIFSCNo = v.findViewById(R.id.txtIFSCNo);
        txtBdaPassword = v.findViewById(R.id.txtBdaPassword);
        txtBdaConfirmPassword = v.findViewById(R.id.txtBdaConfirmPassword);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check reports an error, so with both name and email
                // empty, only the name field is flagged. Failures on personal-details fields move
                // the pager to item 0 so the flagged field is on screen.
                if (Personal_details.txtFullName.length() == 0) {
                    Personal_details.txtFullName.requestFocus();
                    parent.pager.setCurrentItem(0);
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtFullName.setError("Please Enter Full Name");
                    Personal_details.txtFullName.requestFocus();
                }else if (Personal_details.txtBdaEmail.length() == 0) {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaEmail.setError("Please Enter EmailAddress");
                    parent.pager.onSaveInstanceState();

                }  else if ((!Personal_details.txtBdaEmail.getText().toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+"))) {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaEmail.setError(" Email Address of form you@domain.com");
                    parent.pager.onSaveInstanceState();
                } else if (Personal_details.txtBdacontactno.length() == 0) {
                    Personal_details.txtBdacontactno.requestFocus();
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdacontactno.setError("Please Enter Mobile No");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdacontactno.requestFocus();
                } else if ((!Personal_details.txtBdacontactno.getText().toString().trim().matches("[0-9]{10}"))) {
                    Personal_details.txtBdacontactno.requestFocus();
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdacontactno.setError(" Enter Valid Mobile no");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdacontactno.requestFocus();
                }  else if (Personal_details.txtBdaAddress.length() == 0) {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaAddress.setError("Please Enter Your Address");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdaAddress.requestFocus();
                } else if (Personal_details.txtBdaPinCode.length() != 6) {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaPinCode.setError("Please Enter valid Pin code");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdaPinCode.requestFocus();
                } else if (Personal_details.txtBdaCity.length() == 0) {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaCity.setError("Please Enter city");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdaCity.requestFocus();
                }
                else if (Personal_details.txtbda_id_proof.length() == 0) {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtbda_id_proof.setError("Please Enter Id Proof Name");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtbda_id_proof.requestFocus();
                }
                else if (Personal_details.txtbda_id_proofno.length() == 0) {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtbda_id_proofno.setError("Please Enter Id Proof Number");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtbda_id_proofno.requestFocus();
                }else if (txtBankAccountNo.length() == 0) {
                    txtBankAccountNo.setError("Please Enter Account Number");
                }else if (txtBankAccountNo.length() < 11) {
                    txtBankAccountNo.requestFocus();
                    txtBankAccountNo.setError("Please Enter Valid Account Number");
                }
                else if (txtBankName.length() == 0) {
                    txtBankName.requestFocus();
                    txtBankName.setError("Please Enter  Bank Name");
                }
                else if (txtIFSCNo.length() == 0) {
                    txtIFSCNo.requestFocus();
                    txtIFSCNo.setError("Please Enter IFSC Code");
                }
                else if (txtBdaPassword.length() == 0) {
                    txtBdaPassword.requestFocus();
                    txtBdaPassword.setError("Please Enter Password");
                }  else if (txtBdaPassword.length() < 6) {
                    txtBdaPassword.requestFocus();
                    txtBdaPassword.setError("Please Enter at least 6 character ");
                }
                else if (txtBdaConfirmPassword.length() == 0) {
                    txtBdaConfirmPassword.requestFocus();
                    txtBdaConfirmPassword.setError("Please Enter Confirm Password");
                }
                else if (!txtBdaPassword.getText().toString().equals(txtBdaConfirmPassword.getText().toString())) {

                    txtBdaConfirmPassword.setError("Password mismatch");

                }
                else {
                    // These values are stored on the host before the request starts. The account
                    // type is already there, put in place by onItemSelected.
                    parent.bda_bank_account_no=txtBankAccountNo.getText().toString();
                    parent.bda_ifsc_code=txtIFSCNo.getText().toString();
                    parent.password=txtBdaPassword.getText().toString();

                    registerDetails();

                }
            }
        });
        spnrAccountType.setAdapter(dataAdapter);
        spnrAccountType.setOnItemSelectedListener(this);

        return v;
    }
    private void registerDetails() {
        // A fresh task is created for each submission because an AsyncTask instance can be
        // executed only once.
        Bank_account.RegisterAsync registerTask = new Bank_account.RegisterAsync();
        registerTask.execute();
    }
    private JSONObject getRegistrationParams() {
        JSONObject jsonObj = new JSONObject();
        try {

            // Each value is built by concatenation onto an empty string. The keys are the field
            // names the registration endpoint receives.
            jsonObj.put("bda_name","" + Personal_details.txtFullName.getText().toString());
            jsonObj.put("bda_email","" + Personal_details.txtBdaEmail.getText().toString());
            jsonObj.put("bda_mobile_no", ""+Personal_details.txtBdacontactno.getText().toString());
            jsonObj.put("bda_address", "" + Personal_details.txtBdaAddress.getText().toString());
            jsonObj.put("bda_address_line1","" + Personal_details.txtBdaAddressLine.getText().toString());
            // parent_bda and bda_state are always sent empty, and status is always "Enabled";
            // nothing on either form page feeds them.
            jsonObj.put("parent_bda","");
            jsonObj.put("bda_pincode","" + Personal_details.txtBdaPinCode.getText().toString());
            jsonObj.put("bda_state", "");
            jsonObj.put("bda_city", "" + Personal_details.txtBdaCity.getText().toString());
            jsonObj.put("bda_pan_card_no", "" + Personal_details.txtBdaPanCardNo.getText().toString());
            jsonObj.put("bda_id_proof_name","" + Personal_details.txtbda_id_proof.getText().toString());
            jsonObj.put("bda_id_proof_no", "" + Personal_details.txtbda_id_proofno.getText().toString());

            jsonObj.put("bda_bank_name", "" + txtBankName.getText().toString());
            // The account type comes from the host field written by the spinner listener, not from
            // the spinner itself, so it holds whichever entry was last reported.
            jsonObj.put("bda_account_type", "" + parent.bank_details);

            jsonObj.put("bda_bank_account_no", "" + txtBankAccountNo.getText().toString());
            jsonObj.put("bda_ifsc_code", "" + txtIFSCNo.getText().toString());
            jsonObj.put("password", "" +txtBdaPassword.getText().toString());
            jsonObj.put("status", "Enabled");



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * The parameter named parent shadows the field, which is why the body writes through
     * this.parent to reach the activity.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner also reports its initial selection, so this field starts as "Saving".
        this.parent.bank_details=parent.getItemAtPosition(position).toString();

    }


    /**
     * Nothing changes here, so bank_details keeps the last reported selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * onPreExecute and onPostExecute run on the UI thread around the network call in
     * doInBackground. The progress dialog is created in the first and dismissed in the last.
     */
    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {


        ProgressDialog progressBar;
        JSONObject responseObj = new JSONObject();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Updating ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The request is assembled inside the background step, so it reflects the fields' text
            // at the moment the task runs.
            JSONObject requestObj = getRegistrationParams();
            JSONTaskField jsonTask = new JSONTaskField(Config.registerUrl, requestObj, parent.getApplicationContext());

            // The cast expects postData to yield a JSONObject. If it yields null, getErrorMsg
            // later returns the exception text, which then appears in the failure dialog.
            responseObj = (JSONObject) jsonTask.postData();

            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The isShowing check avoids dismissing a dialog that is already gone.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Success is decided by an exact match on the server's message text. Any other
            // message, a missing key or a null response takes the failure branch.
            if (getErrorMsg(jsonObject).equals("Register Successfully !!")) {
                Toast.makeText(parent.getApplicationContext(), "Registered Successfully", Toast.LENGTH_SHORT).show();
                Bda_login bda_login=new Bda_login();
                // On success the login fragment replaces whatever occupies flContent.
                Utility.replaceFragment(bda_login, R.id.flContent, parent.fragmentManager, false);
            } else {
                // getErrorMsg is evaluated a second time here. It returns the same text as in the
                // check above, because the response object has not changed.
                Utility.showDialogwelcome(parent, getErrorMsg(jsonObject));
            }
        }
    }
    /**
     * The method returns the response's "message" string. If the key is absent it returns the
     * JSONException text, and if the object is null it returns the NullPointerException text. In
     * every case it yields a string rather than null.
     */
    public String getErrorMsg(JSONObject mObject) {
        String result = null;
        try {
            result = mObject.getString("message");
        } catch (Exception ex) {
            result = ex.toString();
        }
        return result;
    }
}
