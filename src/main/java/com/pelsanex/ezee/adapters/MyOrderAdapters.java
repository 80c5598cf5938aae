package com.pelsanex.ezee.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.pojo.Item;

import java.util.ArrayList;

/**
 * Products of a past order (order_details dialog), each with a check box. A tap on a row toggles
 * its box through setCheckBox; the ticked products are read back with getAllData and put in the
 * cart again.
 */
public class MyOrderAdapters extends BaseAdapter {

    HomeActivity activity;
    private ArrayList<Item> itemList;

    public MyOrderAdapters(HomeActivity activity, ArrayList<Item> itemList) {
        this.activity = activity;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Ticks the product at position, or unticks it when it was ticked. */
    public void setCheckBox(int position) {
        Item item = itemList.get(position);
        item.setCheckbox(!item.isCheckbox());
        notifyDataSetChanged();
    }

    public ArrayList<Item> getAllData() {
        return itemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.order_item_check_row, parent, false);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.txt_order_item_name);
            holder.checkBox = convertView.findViewById(R.id.chk_order_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Item item = itemList.get(position);
        holder.txtName.setText(item.getName());
        holder.checkBox.setChecked(item.isCheckbox());
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        CheckBox checkBox;
    }
}
