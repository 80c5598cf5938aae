/*
 * Each page is one inflated view per URL in imageUrls. instantiateItem inflates the page, starts
 * its picture loading and adds it to the container; destroyItem removes that same view. Because
 * the page view is also the key object handed to the pager, isViewFromObject only needs to compare
 * identity. A tap on a page passes that page's URL to showLarge, which builds a new dialog on
 * every tap.
 */
package com.pelsanex.ezee.adapters;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of a product's image gallery (Image_Slider): one picture per page, loaded from its URL.
 * Tapping a picture opens it larger in a dialog.
 */
public class ImageGalleryAdapter extends PagerAdapter {

    HomeActivity parent;
    ArrayList<String> imageUrls;

    public ImageGalleryAdapter(HomeActivity parent, ArrayList<String> imageUrls) {
        this.parent = parent;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the same reference comes back here as
        // the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(parent).inflate(R.layout.image_gallery_page, container, false);
        ImageView imageView = page.findViewById(R.id.img_gallery_page);
        // An exception while the load is set up is only logged, and the page is still added
        // without its picture.
        try {
            Picasso.with(parent)
                    .load(imageUrls.get(position))
                    .placeholder(R.drawable.card_view_image1)
                    .error(R.drawable.card_view_image1)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final and captured, so each page's listener opens its own URL, read
                // from the list at tap time.
                showLarge(imageUrls.get(position));
            }
        });
        // The pager expects instantiateItem to attach the page; destroyItem detaches it again with
        // the same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void showLarge(String url) {
        final Dialog dialog = new Dialog(parent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background means only the picture from image_viewer shows, with no
        // dialog frame behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.image_viewer);
        dialog.setCanceledOnTouchOutside(true);
        ImageView imageViewZoom = dialog.findViewById(R.id.zoom_image);
        try {
            // Unlike the gallery page, no error drawable is set, so a failed load keeps the
            // placeholder.
            Picasso.with(parent)
                    .load(url)
                    .placeholder(R.drawable.card_view_image1)
                    .into(imageViewZoom);
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }
        dialog.show();
    }
}
