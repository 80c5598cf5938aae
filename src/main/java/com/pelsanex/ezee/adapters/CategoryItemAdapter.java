/*
 * Shows product categories from a JSONArray as cards with name, child-category count and image,
 * and opens a category when its card is tapped. onBindViewHolder fills the card and stores its
 * JSON object in the holder; the holder's click listener, set once at creation, reads that object
 * to build a CategoryList fragment and swap it into the activity's flContent container. filter
 * replaces dataSet with a subset of a master array and refreshes the list. The activity sits in a
 * static field because the static holder class needs it to navigate.
 */
package com.pelsanex.ezee.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.CategoryList;
import com.pelsanex.ezee.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.CategoryItemHolder> {

    public static HomeActivity activity;
    private JSONArray dataSet;

    public CategoryItemAdapter(JSONArray data, HomeActivity activity) {
        this.dataSet = data;
        CategoryItemAdapter.activity = activity;
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card_row, parent, false);
        CategoryItemHolder myViewHolder = new CategoryItemHolder(view, parent.getContext());
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryItemHolder holder, int listPosition) {
        ImageView imageView = holder.imageViewIcon;
        TextView textViewName = holder.info_text;
        TextView textViewCount = holder.info_text1;
        try {
            // Example: children_count 4 shows as "4 categories"; the count is used as text, so "1
            // categories" is shown unchanged.
            textViewCount.setText(dataSet.getJSONObject(listPosition).getString("children_count")+" categories");
            textViewName.setText(dataSet.getJSONObject(listPosition).getString("name" ).toString());
            // Stored before the image load, so a failing image step still leaves the card
            // clickable with the right object.
            holder.objCategory = dataSet.getJSONObject(listPosition);
            try {
                // Picasso loads the image URL asynchronously, fitting it inside the ImageView and
                // showing the defaults drawable while loading and on failure; the inner catch
                // keeps a missing image key from affecting the text already set.
                Picasso.with(activity).load(dataSet.getJSONObject(listPosition).getString("image")).placeholder(R.drawable.defaults).fit().centerInside().error(R.drawable.defaults).into(imageView);
            }catch (Exception e){
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        return dataSet.length();
    }

    // Shows the categories of mainArray whose name contains charText, or all of them when charText is empty
    public void filter(String charText, JSONArray mainArray) {
        try {
            String s = charText.toLowerCase(Locale.getDefault());
            if (s.length() == 0) {
                // The empty case uses mainArray itself, so later changes to that array show in the
                // adapter.
                dataSet = mainArray;
            } else {
                // The subset holds the same JSONObject instances as mainArray, not copies. An
                // entry without a name throws, which skips notifyDataSetChanged and leaves dataSet
                // holding only the earlier matches.
                dataSet = new JSONArray();
                for (int i = 0; i < mainArray.length(); i++) {
                    // Substring match on the lowercased name: "ch" keeps "Chips" and "Munchies".
                    if (mainArray.getJSONObject(i).getString("name").toLowerCase().contains(s.toLowerCase())) {
                        dataSet.put(mainArray.get(i));
                    }
                }
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView info_text,info_text1;
        ImageView imageViewIcon;
        Context context;
        JSONObject objCategory;

        public CategoryItemHolder(View itemView, Context externalContext) {
            super(itemView);
            this.info_text = itemView.findViewById(R.id.info_text);
            this.imageViewIcon = itemView.findViewById(R.id.imageView1);
            this.info_text1 = itemView.findViewById(R.id.info_text1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryList categoryList = new CategoryList();
                    Bundle args = new Bundle();
                    try {
                        args.putString("categoryId",objCategory.getString("entity_id"));
                        args.putString("categoryname",objCategory.getString("name"));
                        // The image is read last; if it is missing, categoryId and categoryname
                        // are already in args and SESSION_IMAGECATEGORY keeps its previous value.
                        activity.SESSION_IMAGECATEGORY = objCategory.getString("image");

                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                    categoryList.setArguments(args);

                    Utility.replaceFragment(categoryList, R.id.flContent, activity.fragmentManager,true);



                }
            });

        }
    }
}
