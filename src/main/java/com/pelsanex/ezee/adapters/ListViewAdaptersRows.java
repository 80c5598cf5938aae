package com.pelsanex.ezee.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Orders of one retailer in the BDA report (nested list of ListViewAdapters). Each row map holds
 * "First" order date, "Second" grand total, "Third" total after discount, "Fourth" the commission
 * already formatted with the rupee sign and "FIFTH" the order status.
 */
public class ListViewAdaptersRows extends BaseAdapter {

    Activity activity;
    private ArrayList<HashMap<String, String>> list;

    public ListViewAdaptersRows(Activity activity, ArrayList<HashMap<String, String>> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bda_report_order_row, parent, false);
        }
        HashMap<String, String> row = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_report_date)).setText(row.get("First"));
        ((TextView) convertView.findViewById(R.id.txt_report_status)).setText(row.get("FIFTH"));
        ((TextView) convertView.findViewById(R.id.txt_report_grand_total)).setText("Total: " + money(row.get("Second")));
        ((TextView) convertView.findViewById(R.id.txt_report_net)).setText("Net: " + money(row.get("Third")));
        ((TextView) convertView.findViewById(R.id.txt_report_commission)).setText("Commission: " + row.get("Fourth"));
        return convertView;
    }

    /** "2400.0" becomes "₹ 2400.00"; a value that is not a number is shown as it is. */
    private static String money(String value) {
        try {
            return Utility.DecimalFormat(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
