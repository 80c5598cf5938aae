/*
 * Holds the views of one grid cell and, when the cell is tapped, shows that page's picture through
 * Utility. The item list is shared with whoever builds the holder, and the row is looked up at
 * click time rather than stored.
 */
package com.pelsanex.ezee.modules.magazine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.util.Utility;

import java.util.List;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView countryName;
    public ImageView pagePhoto;
    private List<ItemObject> itemList;
    private Context context;

    public RecyclerViewHolders(View itemView, List<ItemObject> itemList, Context context) {
        super(itemView);

        this.itemList = itemList;
        itemView.setOnClickListener(this);
        this.context = context;
        pagePhoto = itemView.findViewById(R.id.country_photo);
    }

    @Override
    public void onClick(View view) {
        // The holder's current adapter position indexes itemList, so the list passed in must be
        // the adapter's own data in the same order.
        Utility.showMagazineGridImages(context, itemList.get(getPosition()).getPic());
    }
}
