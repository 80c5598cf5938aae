/*
 * Inflates one book page and reads its page number and PNG bytes from the fragment arguments. It
 * decodes the bytes and shows the picture with a page label. A tap on a decoded page passes its
 * bitmap to Utility.showMagazineGridImages.
 */
package com.pelsanex.ezee.modules.magazine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.util.Utility;

/**
 * One magazine page of the book view (BookViewPagerAdapter). Arguments: "current_page", the page
 * number counted from 1, and "bitmap", the page picture as PNG bytes. Tapping the page opens it in
 * the zoom dialog.
 */
public class BookView_Fragment extends Fragment {

    public BookView_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookview_page, container, false);
        ImageView imgPage = view.findViewById(R.id.img_bookview_page);
        TextView txtPageNo = view.findViewById(R.id.txt_bookview_page_no);

        Bundle data = getArguments();
        // Missing arguments or a missing key give page 0, and any page below 1 leaves the label
        // empty. Page 3 reads "Page 3".
        int currentPage = data != null ? data.getInt("current_page", 0) : 0;
        byte[] bytes = data != null ? data.getByteArray("bitmap") : null;
        // decodeByteArray returns null for bytes it cannot decode, so a missing or undecodable
        // picture leaves the image view empty and not clickable.
        final Bitmap bitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;

        txtPageNo.setText(currentPage > 0 ? "Page " + currentPage : "");
        if (bitmap != null) {
            imgPage.setImageBitmap(bitmap);
            imgPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.showMagazineGridImages(getActivity(), bitmap);
                }
            });
        }
        return view;
    }
}
