/*
 * Fetches the product's gallery in a background task and feeds the same list of image URLs to both
 * the pager and the grid. The request URL is built by replacing the "#productID" placeholder in
 * Config.getProductImageGallery with the id read in onCreateView. Each element of the returned
 * JSON array contributes its "url" value. The adapters are created only after the task finishes,
 * so both views stay empty until then.
 */
package com.pelsanex.ezee.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.ImageGallery;
import com.pelsanex.ezee.adapters.ImageGalleryAdapter;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a product's image gallery in a ViewPager, with the same images as a grid below. The
 * product id comes from the fragment arguments.
 */
public class Image_Slider extends Fragment {

    HomeActivity parent;
    View view;
    ViewPager viewPager;
    GridView grid;
    ImageGalleryAdapter imageGalleryAdapter;
    String ProdId = "";

    String[]   imageUrl = { "http://www.store.example/media/catalog/product/0/0/004.jpg" ,
            "http://www.store.example/media/catalog/product/g/r/grugh_udyag.jpg",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

   @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.image_slider, null);
        // This screen hides the activity toolbar entirely rather than setting a heading on it.
        parent.toolbar.setVisibility(View.GONE);
        viewPager = view.findViewById(R.id.viewPager);
        grid = view.findViewById(R.id.grid);
        // Requires arguments carrying "ProdId". The id must be set before the task starts, because
        // doInBackground reads this field.
        ProdId = getArguments().getString("ProdId");
        Utility.hideCircularMenu(parent,view);

        if(getActivity() != null)
        {
            // The task is started only while the fragment is attached to an activity, because it
            // reads getContext() when the task object is created.
            new ImageUrlFetcher().execute();
        }

        return view;
    }

    public class ImageUrlFetcher extends AsyncTask<Void, Void,Void>
    {
        ArrayList<String> loadImageUrl = new ArrayList<String>();
        /**
         * Captured when the task object is constructed on the main thread, for the adapters built
         * in onPostExecute.
         */
        HomeActivity   parent = (HomeActivity) getContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With a null array nothing is added and both views get an empty list. A parse error
            // stops the loop but keeps the URLs gathered so far. For example, if elements 0 and 1
            // are valid and element 2 has no "url", the list holds two entries.
            JSONArray imageData = HttpURLUtility.getRequestArray(Config.getProductImageGallery.replace("#productID",ProdId));

            if(imageData != null) {

                try {

                    for (int i = 0; i < imageData.length(); i++) {
                        JSONObject jsonObj = imageData.getJSONObject(i);
                        loadImageUrl.add(jsonObj.get("url").toString());

                    }
                } catch (Exception e) {
                    Log.e("Error:", e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both adapters get the same list instance, so the pager and the grid show the same
            // images in the same order.
            imageGalleryAdapter = new ImageGalleryAdapter(parent, this.loadImageUrl);
            viewPager.setAdapter(imageGalleryAdapter);
            grid.setAdapter(new ImageGallery(this.loadImageUrl, parent));
        }
    }
}
