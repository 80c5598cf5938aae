/*
 * Builds a two-column grid from every page bitmap that ImageLoader keeps in shared preferences,
 * wrapping each bitmap in an ItemObject. The nested PageGridAdapter binds each item's bitmap into
 * a RecyclerViewHolders view and gives each holder the same list and context. An empty-state text
 * replaces the grid when nothing is stored.
 */
package com.pelsanex.ezee.modules.magazine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.helper.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All stored magazine pages as a grid, in the same order as the book view. Tapping a page opens it
 * in the zoom dialog (RecyclerViewHolders).
 */
public class AndroidGridLayoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_grid);
        RecyclerView recyclerView = findViewById(R.id.magazine_grid_list);
        TextView txtEmpty = findViewById(R.id.magazine_grid_empty);

        List<ItemObject> pages = new ArrayList<ItemObject>();
        // Only the map's values are used: each stored entry becomes one grid item, and the keys
        // are dropped.
        HashMap<String, Bitmap> mapBitmap = ImageLoader.retrivesharedPreferencesBitmapParent(this);
        for (String key : mapBitmap.keySet()) {
            pages.add(new ItemObject(mapBitmap.get(key)));
        }

        recyclerView.setHasFixedSize(true);
        // Two columns, so five stored pages fill three rows, with one page in the last row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new PageGridAdapter(this, pages));
        // The empty text shows only when the map held no bitmaps. Otherwise it is set to GONE and
        // takes no space in the layout.
        txtEmpty.setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so its only link to the activity is the context it is given. It shows the list built
     * in onCreate, not a copy of it.
     */
    static class PageGridAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private List<ItemObject> itemList;
        private Context context;

        PageGridAdapter(Context context, List<ItemObject> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_grid_item, parent, false);
            return new RecyclerViewHolders(view, itemList, context);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {
            // Looks the item up by position, so position must be below getItemCount.
            holder.pagePhoto.setImageBitmap(itemList.get(position).getPic());
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }
}
