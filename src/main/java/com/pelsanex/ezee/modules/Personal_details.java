/*
 * A fragment for a registration form. It inflates the form, keeps its input fields in static
 * fields, and sets up the host HomeActivity's heading, background and search bar. Through
 * DataUpdate, setData copies nine of the fields' current text into matching fields on the host.
 * The host is read in onCreate and the fields are set in onCreateView, so setData works only after
 * both have run.
 */
package com.pelsanex.ezee.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

public class Personal_details extends Fragment implements DataUpdate{
    HomeActivity parent;

    /**
     * These are static, so all instances share them. Each onCreateView replaces them with the
     * widgets of the newest view.
     */
    public static EditText txtFullName;
    public static EditText txtBdaEmail;
    public static EditText txtBdaAddress;
    public static EditText txtBdaAddressLine;
    public static EditText txtBdaPinCode;
    public static EditText txtBdaCity;
    public static EditText txtBdaPanCardNo;
    public static EditText txtbda_id_proof;
    public static EditText txtbda_id_proofno;
    public static EditText txtBdacontactno;
    public static EditText number_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        parent = (HomeActivity) getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.personal_details, container, false);
        Utility.toolbar(parent, Personal_details.this);
        txtFullName = v.findViewById(R.id.txtFullName);

        txtBdaEmail = v.findViewById(R.id.txtBdaEmail);
        txtBdaAddress = v.findViewById(R.id.txtBdaAddress);
        txtBdaAddressLine = v.findViewById(R.id.txtBdaAddressLine);
        txtBdaPinCode = v.findViewById(R.id.txtBdaPinCode);
        txtBdaCity = v.findViewById(R.id.txtBdaCity);
        txtBdaPanCardNo = v.findViewById(R.id.txtBdaPanCardNo);
        txtbda_id_proof = v.findViewById(R.id.txtbda_id_proof);
        txtbda_id_proofno = v.findViewById(R.id.txtbda_id_proofno);
        txtBdacontactno = v.findViewById(R.id.txtBdaConatctNo);
        
        
        Utility.hideCircularMenu(parent, v);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        // The string is an ARGB colour, a translucent white laid over the main frame.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        // fixed +91 prefix for the number field

        number_id = v.findViewById(R.id.txt_numberid);
        number_id.setText("+91");
        parent.searchBar.setVisibility(View.INVISIBLE);

        return v;
    }

    @Override
    public void setData () {

        parent.bda_id_proof_name = txtbda_id_proof.getText().toString();
        parent.bda_id_proof_no = txtbda_id_proofno.getText().toString();
        parent.bda_pan_card_no = txtBdaPanCardNo.getText().toString();
        parent.bda_city = txtBdaCity.getText().toString();
        parent.bda_address = txtBdaAddress.getText().toString();
        parent.bda_address_line1 = txtBdaAddressLine.getText().toString();
        parent.bda_email = txtBdaEmail.getText().toString();
        parent.bda_name = txtFullName.getText().toString();
        parent.bda_pincode = txtBdaPinCode.getText().toString();
    }


}
