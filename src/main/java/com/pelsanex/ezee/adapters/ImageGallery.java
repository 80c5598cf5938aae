/*
 * Backs a grid of images loaded with Picasso from a list of URLs, one cell per URL. Tapping a cell
 * opens a dialog with a borderless, transparent background that shows the same image cropped to
 * fill the view.
 */
package com.pelsanex.ezee.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageGallery extends BaseAdapter {
    HomeActivity parent;
    String url;
    /**
     * getCount reads its size, and both the cell and its dialog read their URL from here by
     * position.
     */
    ArrayList<String> imageUrls;
    public ImageGallery(ArrayList<String> imageUrls,  HomeActivity parent) {
        this.imageUrls = imageUrls;
        this.parent = parent;

    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * Always null, and getItemId always returns 0. Rows read their URL from imageUrls by position
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.parent
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid;
        // A recycled cell view is reused, and only a new one is inflated; either way the image and
        // the click listener are set again for this position.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.image_gallery, null);
        } else {
            grid = convertView;
        }
        final ImageView imageView = grid.findViewById(R.id.grid_image);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try{
            // url is a shared field, overwritten by every cell and every tap; each load reads it
            // right after setting it.
            url= imageUrls.get(position);
            Picasso.with(this.parent)
                    .load(url)
                    .fit()
                    .placeholder(R.drawable.card_view_image1)
                    .into(imageView);

        }catch (Exception e){
            Log.e("Error::",e.toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    final Dialog dialog = new Dialog(ImageGallery.this.parent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    dialog.setContentView(R.layout.image_viewer);

                    try {
                        // A touch outside the image does not close the dialog.
                        dialog.setCanceledOnTouchOutside(false);
                        ImageView imageViewZoom=dialog.findViewById(R.id.zoom_image);
                        // Looked up again by the position captured in this listener, so the dialog
                        // shows the tapped cell's image even if url was since overwritten.
                        url=imageUrls.get(position);
                        Picasso.with(ImageGallery.this.parent)
                                .load(url)
                                .placeholder(R.drawable.card_view_image1)
                                .fit()
                                .centerCrop()
                                .into(imageViewZoom);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.show();
                } catch (Exception e) {
                }

            }
        });
        return grid;
    }
}
