/*
 * Shows the sub-categories of one category as a two-level expandable list. Groups are the
 * category's sub_categories, and children are each group's own sub_categories. onCreateView reads
 * the category id and name from the arguments and starts CategoryByIdAsync. When that finishes, it
 * takes the category from the activity's SESSION_CURRENT_PRIMARY_CATEGORY and builds the adapter.
 * The adapter reads tempCategory on every call, so filter changes what is shown by swapping
 * tempCategory and notifying the adapter. A child click stores the chosen child in
 * SESSION_CURRENT_CHILD_CATEGORY and replaces the content frame with a product screen.
 */
package com.pelsanex.ezee.modules;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.io.CategoryByIdAsync;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Constants;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList extends Fragment {
    View view;
    /**
     * currentCategory is the unfiltered category taken from the activity. tempCategory is what the
     * adapter shows: either currentCategory itself or a filtered copy built by filter.
     */
    JSONObject currentCategory, tempCategory;
    ExpandableListView expListView;
    /**
     * Null until the category fetch finishes, since it is only created in onPostExecute.
     */
    CategoryListAdapter mAdapter;
    /**
     * The hosting activity, whose toolbar, search bar, session fields and fragment manager this
     * screen drives.
     */
    HomeActivity parent;
    TextView cat_Heading, cat_SubHeading;

    private ProgressBar spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The fragment must be attached to a HomeActivity, or this cast throws ClassCastException.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.category_list, null);

        Utility.toolbar(parent, this);
        // Unlike ContactUs and EzeePay, this screen keeps the search bar and voice button visible,
        // since its list can be filtered.
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#312402"));


        cat_Heading = view.findViewById(R.id.cat_Heading);
        cat_SubHeading = view.findViewById(R.id.cat_SubHeading);

        spinner = view.findViewById(R.id.spinner1);


        Utility.toolbar(parent, this);
        Utility.hideCircularMenu(parent, view);

        // The shared heading is hidden because this layout shows the category name in cat_Heading
        // instead.
        parent.txtHeading.setVisibility(View.GONE);

        expListView = view.findViewById(R.id.expandableListView);

        // Drives the spinner's progress from 0 to 250 over five seconds, slowing near the end. The
        // animation runs on its own timing and does not track the fetch.
        ObjectAnimator animation = ObjectAnimator.ofInt(spinner, "progress", 0, 250);
        animation.setDuration(5000); //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();


        // The caller must supply arguments holding "categoryId" and "categoryname". With no
        // arguments bundle, getString is called on null and throws.
        Bundle bundle = this.getArguments();
        String catId = bundle.getString("categoryId");
        String catString = bundle.getString("categoryname");

        cat_Heading.setText(catString);
        // The express subheading only appears when Constants.HEADING_EXPRESS contains this
        // category name; otherwise it is emptied and removed from the layout.
        if (Constants.HEADING_EXPRESS.contains(catString)) {
            cat_SubHeading.setText(Constants.SUBHEADING_EXPRESS);
            cat_SubHeading.setVisibility(View.VISIBLE);
        } else {
            cat_SubHeading.setText("");
            cat_SubHeading.setVisibility(View.GONE);
        }

        // The request URL is Config.getCategoryById with the category id appended. The list is
        // empty until onPostExecute attaches the adapter.
        new CategoryByIdAsync(Config.getCategoryById + catId, parent) {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


                spinner.setVisibility(View.VISIBLE);


            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                spinner.setVisibility(View.GONE);

                // Clears the shared splash flag once this fetch has completed.
                Constants.splashWait = false;

                currentCategory = CategoryList.this.parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                // Every new fetch starts unfiltered: tempCategory points at the full category
                // until filter is called.
                tempCategory = currentCategory;
                mAdapter = new CategoryListAdapter();
                expListView.setAdapter(mAdapter);
            }
        }.execute();


        FloatingActionButton fab = view.findViewById(R.id.floating_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The button leaves the list for the category grid, replacing whatever is in the
                // content frame.
                CategoryGrid g = new CategoryGrid();
                Utility.replaceFragment(g, R.id.flContent,
                        parent.fragmentManager, true);

            }
        });


        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Starts at -1 so that the first expansion has no real previous group to close.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open. Expanding a different group collapses the one
                // expanded before it. Re-expanding the same group leaves nothing to collapse.
                if (groupPosition != previousGroup)
                    // Collapse the expanded group
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

//Move the group indicator to the right edge of the list
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Both bounds pass through getPixelsFromDips, which multiplies by density. E.g. on a 1080
        // px wide screen at density 3.0, the indicator spans from 1080 - 150 = 930 to 1080 - 30 =
        // 1050 px.
        expListView.setIndicatorBounds(width - getPixelsFromDips(50), width - getPixelsFromDips(10));
//Attach a setOnChildClickListener listener to the listview
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                try {
                    // Records the clicked child of the groups shown (tempCategory, filtered or
                    // not) in SESSION_CURRENT_CHILD_CATEGORY. If the lookup throws, nothing opens.
                    CategoryList.this.parent.SESSION_CURRENT_CHILD_CATEGORY = tempCategory.getJSONArray("sub_categories").getJSONObject(groupPosition).getJSONArray("sub_categories").getJSONObject(childPosition);

                } catch (JSONException e) {
                    return true;
                }
                try {

                    // A child named exactly "Products" opens Ex_Press_Delivery, and any other name
                    // opens ProductListView. Neither fragment is given arguments; the choice is
                    // only recorded in SESSION_CURRENT_CHILD_CATEGORY.
                    Object objectName = CategoryList.this.parent.SESSION_CURRENT_CHILD_CATEGORY.get("name");

                    if (objectName.toString().equals("Products")) {
                        Ex_Press_Delivery ex_Press_Delivery = new Ex_Press_Delivery();

                        Utility.replaceFragment(ex_Press_Delivery, R.id.flContent,
                                CategoryList.this.parent.fragmentManager, true);

                    } else {

                        ProductListView product = new ProductListView();

                        Utility.replaceFragment(product, R.id.flContent,
                                CategoryList.this.parent.fragmentManager, true);
                    }
                } catch (Exception e) {
                    // A failure here is only logged. The click is still reported as handled, and
                    // the screen stays as it is.
                    Log.e("Error:", e.toString());
                }

                // Returning true marks the click as consumed in every path, including the failed
                // lookup above.
                return true;
            }
        });


        return view;
    }

    //This method will convert dp to pixel : e.g : 24px = 24dp in MDPI & 36px = 24dp in HDPI
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action. Every other item goes to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps only the groups whose name contains charText, ignoring case; children are not matched,
     * and a kept group keeps all its children. For example, "sna" keeps a group named "Snacks"
     * with every child under it, while an empty string restores mainObj unchanged. The filtered
     * object holds only "sub_categories". If mainObj has no such array, tempCategory is left as an
     * empty object and the adapter is not notified. mAdapter must already exist, which is true
     * only after the fetch finishes.
     */
    public void filter(String charText, JSONObject mainObj) {


        try {
            String s = charText.toLowerCase(Locale.getDefault());

            if (s.length() == 0) {
                tempCategory = mainObj;
            } else {

                tempCategory = new JSONObject();

                JSONArray tempArr = mainObj.getJSONArray("sub_categories");


                JSONArray newArray = new JSONArray();


                for (int i = 0; i < tempArr.length(); i++) {
                    JSONObject innerObj = tempArr.getJSONObject(i);
                    // Both sides are lowercased, so the match is case-insensitive in the default
                    // locale.
                    if (innerObj.getString("name").toLowerCase().contains(s.toLowerCase())) {
                        newArray.put(innerObj);
                    }
                }

                tempCategory.put("sub_categories", newArray);
            }


            // The adapter has no copy of the data, so this refresh makes it re-read the new
            // tempCategory.
            mAdapter.notifyDataSetChanged();


        } catch (JSONException e) {

        }


    }


    /**
     * Adapts tempCategory to the list: its sub_categories are the groups, and each group's
     * sub_categories are its children. A missing key or index never throws out of the adapter; it
     * yields null, 0 or an empty string instead.
     */
    public class CategoryListAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            JSONObject object = null;
            try {
                object = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getJSONArray("sub_categories")
                        .getJSONObject(childPosition);
            } catch (JSONException e) {

            }
            return object;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, so after filtering the same id can refer to a different child.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int childCount = 0;
            try {
                // A group without a sub_categories array reports zero children and simply cannot
                // expand.
                childCount = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getJSONArray("sub_categories").length();
            } catch (JSONException e) {

            }
            return childCount;
        }

        /**
         * Builds a fresh white group row on every call. An image value of exactly "false" uses the
         * bundled snacks icon. Any other value is downloaded on a background task and set as the
         * left drawable once it arrives, so the row first appears without an icon.
         */
        public TextView getGenericView(final String imageUrl) {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final TextView textView;
            textView = new TextView(getActivity().getApplicationContext());


            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            if (imageUrl.equals("false")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.snacks_icon, 0, 0, 0);
            } else {
                //set imgs to text, loaded in the background
                final Resources resources = getActivity().getResources();
                new AsyncTask<Void, Void, Drawable>() {
                    @Override
                    protected Drawable doInBackground(Void... params) {
                        HttpURLUtility httpURL;
                        httpURL = new HttpURLUtility();
                        Bitmap bitmap = ((BitmapDrawable) httpURL.getBitmapImg(imageUrl)).getBitmap();
                        BitmapDrawable bmpD = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, 70, 70, true));

                        httpURL = new HttpURLUtility();
                        return httpURL.getBitmapImg(imageUrl);
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                                null);
                    }
                }.execute();
            }

            // Leaves 20 px between the icon and the text and indents the row 34 px from the left.
            textView.setCompoundDrawablePadding(20);
            // Set the text starting position
            textView.setPadding(34, 5, 5, 5);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(19);

            return textView;
        }


        /**
         * Child-row counterpart of getGenericView. Unlike getGenericView, the image is fetched
         * within this call itself, before the view is returned.
         */
        public TextView getGenericChildView(String imageUrl) {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView;
            textView = new TextView(getActivity().getApplicationContext());


            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            HttpURLUtility httpURL;

            if (imageUrl.equals("false")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.snacks_icon, 0, 0, 0);
            } else {
                //set imgs to text
                httpURL = new HttpURLUtility();

                textView.setCompoundDrawablesWithIntrinsicBounds(httpURL.getBitmapImg(imageUrl), null, null,
                        null);
            }

            textView.setCompoundDrawablePadding(20);
            // Set the text starting position
            textView.setPadding(36, 5, 5, 5);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(19);

            return textView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Stays "" when the child has no "image", which sends getGenericChildView down the address
            // branch.
            String imageUrl = "";
            try {
                imageUrl = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getJSONArray("sub_categories")
                        .getJSONObject(childPosition).getString("image");
            } catch (Exception e) {

            }

            final TextView textView = getGenericChildView(imageUrl);


            // Falls back to an empty label when the child has no "name".
            String childname = "";
            try {
                childname = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getJSONArray("sub_categories")
                        .getJSONObject(childPosition).getString("name");
            } catch (JSONException e) {

            }


            textView.setText(childname);
            // Child rows show no icon. This clears the drawable set by getGenericChildView and
            // overrides its color, padding and size.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Orange, smaller, deeper-indented text sets children apart from the white group rows.
            textView.setTextColor(Color.rgb(255, 102, 0));
            textView.setPadding(85, 10, 0, 10);
            textView.setTextSize(15);

            return textView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            JSONObject object = null;
            try {
                object = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition);
            } catch (JSONException e) {

            }
            return object;
        }

        @Override
        public int getGroupCount() {
            int i = 0;
            try {
                i = tempCategory.getJSONArray("sub_categories").length();
            } catch (JSONException e) {

            }
            return i;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Both the name and the image fall back to empty strings when the group lacks them.
            String groupname = "";
            try {
                groupname = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getString("name");
            } catch (JSONException e) {

            }

            String imageUrl = "";
            try {
                imageUrl = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getString("image");
            } catch (Exception e) {

            }

            TextView textView = getGenericView(imageUrl);
            // Overrides getGenericView's text size of 19 with 16 for group headings.
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setText(groupname);
            return textView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child click listener set in onCreateView would
            // never fire.
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
