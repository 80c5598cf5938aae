package com.pelsanex.ezee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.util.Utility;

import java.util.HashMap;
import java.util.List;

/**
 * BDA monthly report (Bda_reporter): one group per retailer, its orders as children.
 * A group is "shop name,order total"; a child is
 * "order date,grand total,total after discount,commission,status". Both are joined with commas by
 * Bda_reporter, so a shop name or an amount that holds a comma is split with care: the order
 * total is the number after the shop name, the commission everything between the third and the
 * last comma of a child.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    private HashMap<String, List<String>> children;

    public ExpandableAdapter(Context context, List<String> groups, HashMap<String, List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> orders = children.get(groups.get(groupPosition));
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bda_report_group_row, parent, false);
        }
        String group = groups.get(groupPosition);
        // The total may carry thousands separators ("5,400.00"), so the split is at the first
        // comma after which only a number follows.
        String shopName = group;
        String total = "";
        for (int comma = group.indexOf(','); comma >= 0; comma = group.indexOf(',', comma + 1)) {
            String rest = group.substring(comma + 1).trim();
            if (rest.matches("\\d{1,3}(,\\d{3})*(\\.\\d+)?|\\d+(\\.\\d+)?")) {
                shopName = group.substring(0, comma);
                total = rest;
                break;
            }
        }
        ((TextView) convertView.findViewById(R.id.txt_report_shop_name)).setText(shopName);
        ((TextView) convertView.findViewById(R.id.txt_report_shop_total)).setText(money(total.replace(",", "")));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bda_report_order_row, parent, false);
        }
        String[] parts = ((String) getChild(groupPosition, childPosition)).split(",", -1);
        String date = parts[0];
        String grandTotal = parts.length > 1 ? parts[1] : "";
        String net = parts.length > 2 ? parts[2] : "";
        String status = parts.length > 4 ? parts[parts.length - 1] : "";
        StringBuilder commission = new StringBuilder();
        for (int i = 3; i < parts.length - 1; i++) {
            if (i > 3) {
                commission.append(',');
            }
            commission.append(parts[i]);
        }
        ((TextView) convertView.findViewById(R.id.txt_report_date)).setText(date);
        ((TextView) convertView.findViewById(R.id.txt_report_status)).setText(status);
        ((TextView) convertView.findViewById(R.id.txt_report_grand_total)).setText("Total: " + money(grandTotal));
        ((TextView) convertView.findViewById(R.id.txt_report_net)).setText("Net: " + money(net));
        // String.format wrote the commission with the phone's decimal mark, which may be a comma.
        ((TextView) convertView.findViewById(R.id.txt_report_commission)).setText("Commission: " + money(commission.toString().replace(',', '.')));
        return convertView;
    }

    /** "5400.00" becomes "₹ 5400.00"; a value that is not a number is shown as it is. */
    private static String money(String value) {
        try {
            return Utility.DecimalFormat(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return value;
        }
    }
}
