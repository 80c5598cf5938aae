/*
 * Backs an AdapterView with a plain list of Items. Each row's views are looked up once, when the
 * row is first inflated, and kept in a ViewHolder stored in the row's tag; recycled rows reuse
 * that holder.
 */
package com.pelsanex.ezee.modules.bda_print_app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.pojo.Item;

import java.util.ArrayList;

/**
 * Products of one order in the "view products" dialog: the product name and the quantity ordered.
 * Utility.showDialogboxforProduct carries the whole-number quantity in each Item's position.
 */
public class AdapterForViewProduct extends BaseAdapter {

    Activity activity;
    private ArrayList<Item> itemList;

    public AdapterForViewProduct(Activity activity, ArrayList<Item> itemList) {
        this.activity = activity;
        // The list is stored, not copied, so a later change to it shows up in the next getCount
        // and getView.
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_qty_row, parent, false);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.txt_product_qty_name);
            holder.txtQty = convertView.findViewById(R.id.txt_product_qty_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Item item = itemList.get(position);
        holder.txtName.setText(item.getName());
        // getPosition carries the quantity here: an Item whose position is 3 shows "Qty : 3".
        holder.txtQty.setText("Qty : " + item.getPosition());
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtQty;
    }
}
