/*
 * Shows a single product image in a full fragment. onCreateView shows the host's search bar and
 * voice button, hides its heading, reads the image address from the "ProdId" argument and starts
 * ImageLoadTask. The task's onPostExecute has Picasso load that address into imageView on the UI
 * thread. The host must be a HomeActivity, because both onCreate and the task cast their context
 * to it.
 */
package com.pelsanex.ezee.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Product_Image_Zoom extends Fragment {
    ImageView imageView;
    String imgUrl = "";
    HomeActivity parent;
    View view;

    GridView grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is a HomeActivity; onCreateView uses
        // parent for the header views.
        parent = (HomeActivity) getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_image_search, null);
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);
        Utility.toolbar(parent, this);

        imageView = view.findViewById(R.id.imageView);
        // The "ProdId" argument carries the image URL that ProductDetails put there when its image
        // was tapped. Missing arguments throw a NullPointerException here.
        imgUrl = getArguments().getString("ProdId");

        // The task starts only while the fragment is attached; otherwise imageView keeps its
        // layout default.
        if (getActivity() != null) {
            new ImageLoadTask().execute();
        }

        return view;
    }

    String[] imageUrl = {
            "https://www.excelr.com/wp-content/uploads/2015/10/Business-Analytics1-300x174.png",
            "https://www.excelr.com/wp-content/uploads/2015/10/ITIL-Intermediate2-300x174.png",
            "https://www.excelr.com/wp-content/uploads/2015/10/SixSigma-BlackBelt-300x174.png",
            "https://www.excelr.com/wp-content/uploads/2015/10/Data-Mining-300x174.png",
            "https://www.excelr.com/wp-content/uploads/2015/10/Data-Optimization2-300x174.png",
            "https://www.excelr.com/wp-content/uploads/2015/10/ITIL-RCV-300x174.png",
            "https://www.excelr.com/wp-content/uploads/2014/11/pmi_capm_5.jpg",
            "https://www.excelr.com/wp-content/uploads/2015/10/SixSigma-GreenBelt-300x174.png"
    };

    /**
     * The background step only records imgUrl. onPostExecute runs on the UI thread and has Picasso
     * load imgUrl into imageView, showing the placeholder until the image arrives.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> loadImageUrl = new ArrayList<>();
        HomeActivity parent;

        public ImageLoadTask() {
            // The context is read when the task is created in onCreateView, so the task keeps its
            // own reference to the activity until onPostExecute.
            parent = (HomeActivity) getContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadImageUrl.add(imgUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Picasso.with(parent).load(imgUrl).fit().placeholder(R.drawable.card_view_image1).into(imageView);
        }
    }
}
