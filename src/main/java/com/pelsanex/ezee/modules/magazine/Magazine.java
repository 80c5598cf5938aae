/*
 * Shows one stored image inside HomeActivity. The bitmaps kept in shared preferences by
 * ImageLoader are loaded into a map, and the first key the map yields picks the image for
 * imageViewTag. The search bar is hidden while this screen is open.
 */
package com.pelsanex.ezee.modules.magazine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.helper.ImageLoader;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

import java.util.HashMap;
import java.util.Iterator;

public class Magazine extends Fragment {

    ImageView imageViewTag;
    View view;
    HomeActivity parent;
    ImageLoader imgLoader;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.magazine, null);
        Utility.toolbar(parent,this);
        parent.searchBar.setVisibility(View.INVISIBLE);
        HashMap<String, Bitmap> mapBitmap = ImageLoader.retrivesharedPreferencesBitmapParent(parent);
        ImageLoader.retrivesharedPreferencesJSON(parent);

        imageViewTag = view.findViewById(R.id.imageViewTag);

        // Show the first stored bitmap
        String key="";
        Iterator<String> iterator = mapBitmap.keySet().iterator();
        if (iterator.hasNext()) {
            key = iterator.next();
        }

        // With an empty map, get returns null and the view is left without an image.
        imageViewTag.setImageBitmap(mapBitmap.get(key));

        return view;
    }

}
