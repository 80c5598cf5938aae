package com.pelsanex.ezee.helper;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The product grid. Inside a scrolling parent (which measures its child with an unspecified
 * height) it grows to the height of all its rows, so every product is reachable; elsewhere it
 * scrolls by itself and passes its scrolling on, so a collapsing toolbar above it collapses.
 */
public class MyGrid extends GridView {

    public MyGrid(Context context) {
        super(context);
        init();
    }

    public MyGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
