/*
 * Shows the sub-categories of the activity's SESSION_CURRENT_PRIMARY_CATEGORY as a grid of cells,
 * each with a name and the count of its own sub-categories. onCreate takes the hosting
 * HomeActivity. onCreateView then uses it to set the toolbar, show the search controls and hide
 * the circular menu before attaching the grid. The floating button opens CategoryList for the
 * category held when the view was created, while ImageAdapter reads the session field on every
 * call. The two can therefore differ if that field is reassigned.
 */
package com.pelsanex.ezee.modules;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGrid extends Fragment {

    Button btn; ImageView img; View view; HomeActivity parent;ViewFlipper flipper;
    JSONObject currentCategory = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is cast to HomeActivity, so attaching this fragment to any other activity
        // throws ClassCastException.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.category_grid, null);
        Utility.toolbar(this.parent, this);
        this.parent.searchBar.setVisibility(View.VISIBLE);this.parent.search_voice_btn.setVisibility(View.VISIBLE);
        GridView gridView = view.findViewById(R.id.grid_view);
        Utility.hideCircularMenu(this.parent, view);
        // The adapter reads the session category directly; this snapshot gives the floating button
        // the arguments CategoryList needs.
        this.currentCategory = this.parent.SESSION_CURRENT_PRIMARY_CATEGORY;
        // The adapter gets the application context, which it uses only to obtain the layout
        // inflater.
        gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));

        img = view.findViewById(R.id.imageView1);
        img.setImageResource(R.drawable.topbg1);

        FloatingActionButton fab = view.findViewById(R.id.floating_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryList categoryList = new CategoryList();
                Bundle args = new Bundle();
                // optString does not throw on a missing key, so the button opens CategoryList even
                // for an incomplete category.
                args.putString("categoryId", currentCategory.optString("entity_id"));
                args.putString("categoryname", currentCategory.optString("name"));
                categoryList.setArguments(args);
                Utility.replaceFragment(categoryList, R.id.flContent, parent.fragmentManager, true);
            }
        });

        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity().getApplicationContext(), "WIP For Rest Pages", Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * This is 0 when the category has no "sub_categories" array, which leaves the grid empty.
         */
        public int getCount() {
            int count = 0;
            try {
                count = parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return count;
        }

        /**
         * Returns null when the sub_categories array or the entry at position is missing.
         */
        public Object getItem(int position) {
            JSONObject item = null;
            try {
                item = parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }

        public long getItemId(int position) {
            // Every item reports id 0, so ids do not tell cells apart.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Image and size are set only for newly inflated cells; the texts are set on a
            // recycled convertView too.
            if (convertView == null) {
                grid = inflater.inflate(R.layout.category_grid_row, null);
                final ImageView imageView = grid
                        .findViewById(R.id.imageView1);
                imageView.setImageResource(R.drawable.topbg1);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Cell height is half the screen width in pixels; for example, a screen 1080 px
                // wide gives cells 540 px tall.
                grid.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displaymetrics.widthPixels/2));
            } else {
                grid = convertView;

            }

            TextView txtCatCount = grid.findViewById(R.id.info_text);
            try {
                // Example: a sub-category whose own sub_categories array has four entries shows "4
                // Categories". A missing array leaves the text of the recycled cell.
                txtCatCount.setText(CategoryGrid.this.parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").getJSONObject(position).getJSONArray("sub_categories").length() + " Categories");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TextView txtTitle = grid.findViewById(R.id.info_text1);
            try {
                txtTitle.setText(CategoryGrid.this.parent.SESSION_CURRENT_PRIMARY_CATEGORY.getJSONArray("sub_categories").getJSONObject(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return grid;
        }


    }
}
