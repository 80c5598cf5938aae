/*
 * Shows a monthly report of a BDA's retailer orders, starting with the current month. getBdaReport
 * posts the BDA number, month and year through HttpURLUtility, then turns the reply into totals
 * and an expandable list. Each group row is a retailer, and its children are that retailer's
 * orders. The month-year picker sets the fields year and month and runs the same request again for
 * the chosen month.
 */
package com.pelsanex.ezee.modules;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.ExpandableAdapter;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.MonthYearPicker;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bda_reporter extends Fragment {

    View view;
    HomeActivity parent;
    ExpandableListView listView;
    ExpandableAdapter listAdapter;
    List<String> retailerRows, orderRows;
    private MonthYearPicker myp;
    HashMap<String, List<String>> listDataChild;
    Button datepicker;
    /**
     * At first month holds a 1-based value; after a picker choice it holds the picker's value, to
     * which 1 is added before display and request.
     */
    int year, month;
    /**
     * Starts empty so the blank check below still works when reading the session throws.
     */
    private String bdaNo = "";
    private TextView report_total_invoice, report_grand_commission;
    private ArrayList<HashMap<String, Object>> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bda_reporter2, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_report));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent, view);
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so index 2 becomes 3 for both the button label and the
        // first request.
        month = cal.get(Calendar.MONTH) + 1;
        try {
            bdaNo = ((EzeeApp) parent.getApplicationContext()).session.getBdano();
        } catch (Exception e) {

        }
        // A missing number only raises a toast; the report is still requested, with the empty
        // value.
        if (bdaNo.trim().equals("")) {
            Toast.makeText(getActivity(), "Please update your BDA number", Toast.LENGTH_SHORT).show();
        } else {
            try {
                bdaNo = ((EzeeApp) parent.getApplicationContext()).session.getBdano();
            } catch (Exception e) {

            }
        }

        datepicker = view.findViewById(R.id.datepicker);
        datepicker.setText(month + "-" + year);
        report_total_invoice = view.findViewById(R.id.report_total_invoice);
        report_grand_commission = view.findViewById(R.id.report_total_bda_comm);
        listView = view.findViewById(R.id.list);
        // The first load runs before the picker is built, so it always covers the current month.
        getBdaReport(bdaNo, "" + month, "" + year);
        myp = new MonthYearPicker(parent);
        myp.build(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do something with the date chosen by the user
                year = myp.getSelectedYear();
                month = myp.getSelectedMonth();
                // The picker's month is shown and sent plus one, matching the 1-based form used
                // for the first load.
                String date_selected = (myp.getSelectedMonth() + 1) + "-" + myp.getSelectedYear();
                datepicker.setText(date_selected);
                getBdaReport(bdaNo, "" + (month + 1), "" + year);
            }
        }, null);
        datepicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show(v);
            }
        });

        return view;
    }

    public void getBdaReport(String bda_no, String month, String year) {

        // Final so the anonymous task below can read it; a put failure is only logged and leaves
        // fewer keys in the request.
        final JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("bda_no", bda_no);
            requestObj.put("month",month);
            requestObj.put("year",year);
            Log.d(":::","OBJ::"+requestObj);
        } catch (JSONException e) {
            Log.d("Error:::", e.toString());
        }
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // Runs on a background thread; the reply goes to onPostExecute unchanged,
                // including a null.
                return HttpURLUtility.postData(Config.bdaReport,requestObj.toString());
            }

            @Override
            protected void onPostExecute(JSONObject obj) {
                try {
                    list = new ArrayList<HashMap<String, Object>>();

                    // Commas are removed before parsing, so "1,20,000.50" becomes 120000.5 and its
                    // 3% commission is 3600.015. A null reply or a missing key throws here and
                    // ends in the connection dialog.
                    double retailer_invoice_value = Double.parseDouble(obj.get("total_retailer_order_value").toString().trim().replace(",", ""));
                    double commission = (3 * retailer_invoice_value) / 100;
                    report_total_invoice.setText("₹" + retailer_invoice_value);
                    report_grand_commission.setText("₹" + commission);
                    JSONArray jsonArray = obj.getJSONArray("retailer_data");
                    listDataChild = new HashMap<String, List<String>>();
                    retailerRows = new ArrayList<String>();
                    // One pass per retailer. The four arrays are read at the same index y, so each
                    // of the other three must be at least as long as grand_total, or a
                    // JSONException reaches the catch.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        orderRows = new ArrayList<String>();
                        JSONObject retailerDataObject = jsonArray.getJSONObject(x);
                        JSONArray grand_total = retailerDataObject.getJSONArray("grand_total");
                        JSONArray discount_amount = retailerDataObject.getJSONArray("discount_amount");
                        JSONArray order_date = retailerDataObject.getJSONArray("order_date");
                        JSONArray status =  retailerDataObject.getJSONArray("status");
                        // Retailers with no orders get no group row, so they never show in the
                        // list.
                        if (grand_total.length() > 0) {
                            // The "shop,total" string is both the group label and the key in
                            // listDataChild, so the adapter finds each group's children by that
                            // exact text.
                            retailerRows.add(retailerDataObject.get("retailer_shop_name").toString()+","+retailerDataObject.get("retailer_order_total").toString());
                            for (int y = 0; y < grand_total.length(); y++) {
                                double grand_total_value = Double.parseDouble(grand_total.get(y).toString().trim());
                                double discount_amount_value = Double.parseDouble(discount_amount.get(y).toString().trim());
                                // The commission is 3% of the order after discount: a grand total
                                // of 1000 with a discount of 100 gives a net of 900 and a
                                // commission of 27.
                                double comm = (((grand_total_value - discount_amount_value) * 3) / 100);
                                // Each child is one comma-joined string in the order date, grand
                                // total, net, commission and status, which ExpandableAdapter is
                                // given to show.
                                orderRows.add(order_date.get(y).toString()+","+grand_total_value+","+(grand_total_value - discount_amount_value)+","+Utility.DecimalFormatWithOutSymbol(comm)+","+status.get(y).toString());
                            }
                            listDataChild.put(retailerDataObject.get("retailer_shop_name").toString()+","+retailerDataObject.get("retailer_order_total").toString(),orderRows);
                        }

                    }
                    // A new adapter is built on every load, so choosing another month replaces the
                    // whole list.
                    listAdapter = new ExpandableAdapter(getActivity(), retailerRows, listDataChild);
                    listView.setAdapter(listAdapter);

                } catch (Exception e) {
                    Log.d("Error:::", e.toString());
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                }
            }
        }.execute();
    }

    /**
     * Opens the dialog built in onCreateView; its OnClickListener does the reload.
     */
    public void show(View v) {
        myp.show();
    }

}
