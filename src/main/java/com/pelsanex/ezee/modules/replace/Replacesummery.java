/*
 * Shows a dialog that summarises a return list passed in under "ListObject": the number of
 * products and the sum of their quantities. It requires a remark and a confirmation, then posts
 * the comma-joined product ids and quantities, the session customer id and the remark to the
 * return endpoint on a background task. onCreate must read the list before onCreateView runs,
 * because onCreateView builds the joined id and quantity strings from it. The Yes handler reads
 * those fields later. On success it shows a message and swaps the main content for the home
 * category screen.
 */
package com.pelsanex.ezee.modules.replace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.replace.models.ProductDetails;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Replacesummery extends DialogFragment {
    View view;
    HomeActivity parent;
    TextView totalProduct,totalQty;
    EditText remark;
    Button btnOrder;
    /**
     * Filled in onCreateView as a comma-prefixed list such as ",12,34", and read by the Yes
     * handler.
     */
    String product_id = "";
    String qty = "";
    String customer_id="";
    ArrayList<ProductDetails> cartPro;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
              // The fragment must be attached to a HomeActivity, or this cast throws.
              parent = (HomeActivity) getContext();
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.orderSummaryreplace));
        // Returnfragment supplies this list when it opens the dialog; without the argument,
        // cartPro stays null and onCreateView fails on cartPro.size().
        cartPro = (ArrayList<ProductDetails>) getArguments().getSerializable("ListObject");
    }

   public void onStart()
   {
      super.onStart();
      getDialog();
   }
    @Override
    public void onDismiss(DialogInterface dialog)
   {
      super.onDismiss(dialog);
       }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.summerypopupofreolace, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.orderSummaryreplace));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent,view);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.DialogStyle);
        // requestFeature has to run before the window's content is added, which is why the title
        // bar is removed here rather than once the dialog is showing.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        btnOrder = view.findViewById(R.id.btnOrder);
        totalProduct = view.findViewById(R.id.totalProduct);
        totalQty = view.findViewById(R.id.totalQty);
        remark = view.findViewById(R.id.editText_remark);
        // The customer id comes from the logged-in session kept on the application object.
        customer_id = ((EzeeApp) parent.getApplicationContext()).session.getUserid();
        totalProduct.setText(""+ cartPro.size());
        int totalItem = 0;
        // Example: products 12 (qty "2") and 34 (qty "3") give product_id ",12,34", qty ",2,3" and
        // totalItem 5.
        for (int i = 0; i < cartPro.size(); i++) {
            ProductDetails productDetail = cartPro.get(i);
            product_id = product_id + "," + productDetail.getEntity_id();
            qty = qty + "," + productDetail.getQty();
            // A quantity that is not a plain integer throws NumberFormatException here, while the
            // view is being built.
            totalItem = totalItem + Integer.parseInt(productDetail.getQty());
        }
        totalQty.setText(""+totalItem);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is mandatory; an empty field shows an inline error and nothing is
                // sent.
                if(remark.getText().length() == 0){
                    remark.requestFocus();
                    remark.setError("Please enter Your Remark");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                    builder.setMessage("Do you want to return the product?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        final JSONObject jsonObject = new JSONObject();
                                        // substring(1) drops the leading comma, so ",12,34"
                                        // becomes "12,34". An empty cart leaves "" here, substring
                                        // throws, and the catch below skips the post and asks for a
                                        // product.
                                        jsonObject.put("product_id", product_id.substring(1, product_id.length()));
                                        jsonObject.put("qty", qty.substring(1, qty.length()));
                                        jsonObject.put("customer_id", customer_id);
                                        jsonObject.put("remark", ""+remark.getText().toString());
                                        // The success dialog and the navigation run only if
                                        // the server took the return.
                                        new AsyncTask<Void, Void, JSONObject>() {
                                            @Override
                                            protected JSONObject doInBackground(Void... params) {
                                                // Runs off the main thread; a null return is treated
                                                // below as a connection failure.
                                                return HttpURLUtility.postData(Config.returnOrder, jsonObject.toString());
                                            }

                                            @Override
                                            protected void onPostExecute(JSONObject result) {
                                                // Any response whose text contains "error" anywhere,
                                                // including inside a field value, counts as a
                                                // failure, and its message is pulled out by
                                                // Utility.getErrorMsg.
                                                if (result == null || result.toString().contains("error")) {
                                                    Utility.showDialogwelcome(parent, result == null ? "Problem Connecting.Please try again" : Utility.getErrorMsg(result.toString()));
                                                    return;
                                                }
                                                Utility.showDialogwelcome(parent, "Return Sucessfully");
                                                HomeCategory homeCategory = new HomeCategory();
                                                Utility.replaceFragment(homeCategory, R.id.flContent, parent.fragmentManager, true);
                                            }
                                        }.execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Also reached if building the JSON fails for another
                                        // reason, so the post is never started.
                                        Utility.showDialogwelcome(parent, "Please add a product to return");
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                // No takes no action; the AlertDialog closes itself and the
                                // summary stays open.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    return view;
    }

}
