/*
 * Shows an order summary dialog. The items come from the app-wide cart list EzeeApp.arrCart, shown
 * in a RecyclerView through Order_SummaryAdapter. The billing address, and in one case the
 * shipping address, are built from the fragment arguments. The order id, status, payment and
 * shipping method texts are fixed literals, and the date is the time the view is created.
 */
package com.pelsanex.ezee.modules;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.DataObject;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class order_summary extends DialogFragment {
    HomeActivity parent;
    View view;
    TextView txtOrderId,txtStatus, txtDate, txtPaymentInfo, txtShippingMethod,txtShippingAddress,txtBillingAddress;
    /**
     * The RecyclerView and adapter fields are static, so all instances of this class share them.
     */
    private static RecyclerView rcylrOrderSummary;
    private static RecyclerView.Adapter adapter;
    private ArrayList<DataObject> dataSet = new ArrayList<DataObject>();

    public order_summary(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity)getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_summary, null);
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);
        txtOrderId=view.findViewById(R.id.txtOrderIdNo);
        txtStatus=view.findViewById(R.id.txtStatus);
        txtDate=view.findViewById(R.id.txtDate);
        txtShippingAddress=view.findViewById(R.id.txtShippingAddress);
        txtBillingAddress=view.findViewById(R.id.txtBillingAddress);
        txtPaymentInfo=view.findViewById(R.id.txtPaymentinfo);
        txtShippingMethod=view.findViewById(R.id.txtShoppingMethod);
        Utility.hideCircularMenu(parent, view);
        rcylrOrderSummary = view.findViewById(R.id.rcylrOderSummary);
        // This local adapter shadows the static field of the same name, so the field itself is not
        // assigned here.
        Order_SummaryAdapter adapter=new Order_SummaryAdapter(((EzeeApp)getActivity().getApplication()).arrCart);
        rcylrOrderSummary.setAdapter(adapter);
        rcylrOrderSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcylrOrderSummary.setHasFixedSize(true);

        // The window feature must be requested before the dialog's content is set. That happens
        // after onCreateView returns, so the title bar is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        String Shipping_Address="id pellentesque urna fringilla. Nulla et felis et lacus lobortis elementum in ac orci. Sed tempor volutpat felis, ac dignissim tortor convallis vehicula.";
        String orderId="100222000";
        String status="in progress";
        // Formatted in the device's default locale with both date and time.
        String ShoppingDate= DateFormat.getDateTimeInstance().format(new Date());
        String paymentInfo="Cash on Delivery";
        String shippingMethod="Free shipping -Free";
        String mode=getArguments().getString("Payment_Mode");
        Toast.makeText(getActivity().getApplicationContext(),"mode"+mode,Toast.LENGTH_SHORT).show();
        // getInt returns 0 when "flag" is absent, so a missing flag shows the argument address as
        // the shipping address.
        int flag=getArguments().getInt("flag");
        // Joins seven argument strings with commas. A missing key shows up as the text "null", so
        // a missing Shop_Name gives "null,<address>,...".
        String Address=getArguments().getString("Shop_Name")+","+
               getArguments().getString("Address")+","+
                getArguments().getString("AddressLine")+","+
                getArguments().getString("City")+","+
                getArguments().getString("State")+","+
                getArguments().getString("Country")+","+
                getArguments().getString("Pincode");
        // When flag is 0, the shipping and billing addresses show the same text. Any other value
        // shows the fixed Shipping_Address text.
        if (flag==0){
            txtShippingAddress.setText(Address);
        }
        else {
            txtShippingAddress.setText(Shipping_Address);
        }
        txtBillingAddress.setText(Address);
        txtOrderId.setText(orderId);
        txtStatus.setText(status);
        txtDate.setText(ShoppingDate);
        txtPaymentInfo.setText(paymentInfo);
        txtShippingMethod.setText(shippingMethod);
        return view;
    }

}
