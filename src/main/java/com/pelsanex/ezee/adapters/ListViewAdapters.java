/*
 * Shows one row per retailer, each with a nested ListView of that retailer's orders. A row's map
 * holds "RETAILER" and four parallel JSONArrays: grand totals under "First", discounts under
 * "Second", order dates under "Third" and statuses under "Fourth". getView turns these into order
 * rows for ListViewAdaptersRows, adding the net amount and a 3% commission.
 */
package com.pelsanex.ezee.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ListViewAdapters extends BaseAdapter {
    /**
     * Replaced with a fresh list on every getView, so it holds only the rows of the last bound
     * position.
     */
    public ArrayList<HashMap<String, String>> orderRows;
    public ArrayList<HashMap<String, Object>> list;
    TextView retailer;
    Activity activity;

    public ListViewAdapters(Activity activity, ArrayList<HashMap<String, Object>> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated only when there is no view to recycle; either way it is filled
        // with this position's retailer and order rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.colmn_row, null);
        }
        ListView listView = convertView.findViewById(R.id.list);
        retailer= convertView.findViewById(R.id.retailer_name);

        HashMap<String, Object> mapper=list.get(position);
        retailer.setText(mapper.get("RETAILER").toString());
        orderRows = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> orderRow;
        JSONArray grand_total = (JSONArray) mapper.get("First");
        JSONArray discount_amount = (JSONArray) mapper.get("Second");
        JSONArray order_date = (JSONArray) mapper.get("Third");
        JSONArray status = (JSONArray) mapper.get("Fourth");
                       try {
                            // The grand totals array sets the row count, so the other three arrays
                            // must be at least as long. A shorter array or a value that does not
                            // parse stops the loop, and the rows built so far are still shown.
                            for (int x = 0; x < grand_total.length(); x++) {
                                 orderRow = new HashMap<String, String>();
                                 orderRow.put("First", "" + order_date.get(x));
                                 double grand_total_value = Double.parseDouble(grand_total.get(x).toString().trim());
                                 double discount_amount_value =
                                 Double.parseDouble(discount_amount.get(x).toString().trim());
                                 orderRow.put("Second", "" + (grand_total_value));
                                 // Net amount: grand total minus discount, e.g. 1000 - 100 = 900.
                                 orderRow.put("Third", "" + (grand_total_value - discount_amount_value));
                                 // Commission is 3% of the net amount, e.g. 900 * 3 / 100 = 27,
                                 // formatted by Utility.DecimalFormat.
                                 double comm = ((grand_total_value - discount_amount_value) * 3) / 100;
                                 orderRow.put("Fourth", "" + Utility.DecimalFormat(comm));
                                 orderRow.put("FIFTH", "" + status.get(x));
                                 orderRows.add(orderRow);
                            }
                        }catch (Exception e){
                        Log.d("Error:::",e.toString() );
                        }
        // A new nested adapter is built on every bind, including for recycled rows.
        ListViewAdaptersRows adapter = new ListViewAdaptersRows(activity, orderRows);
        listView.setAdapter(adapter);

        return convertView;

    }


}
