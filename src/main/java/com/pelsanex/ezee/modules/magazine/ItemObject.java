package com.pelsanex.ezee.modules.magazine;

import android.graphics.Bitmap;

/**
 * One page of the magazine grid (AndroidGridLayoutActivity): its picture.
 */
public class ItemObject {

    private Bitmap pic;

    public ItemObject(Bitmap pic) {
        this.pic = pic;
    }

    public Bitmap getPic() {
        return pic;
    }
}
