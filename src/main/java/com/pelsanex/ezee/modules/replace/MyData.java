/*
 * Holds four parallel static arrays of names, version labels, drawable ids and numeric ids, each
 * with 11 entries, so index i across the arrays describes one entry.
 */
package com.pelsanex.ezee.modules.replace;

import com.pelsanex.R;

public class MyData {
    static String[] nameArray = {"Ezee", "Ezee", "Ezee", "Ezee", "Ezee", "Ezee", "Ezee", "Ezee", "Ezee", "Ezee", "Ezee"};

    static String[] versionArray = {"Product-1", "Product-2", "Product-3", "Product-4", "Product-5", "Product-7", "Product-8", "Product-9", "Product-10", "Product-11", "Product-12"};

    static Integer[] drawableArray = {R.drawable.chinese, R.drawable.chinese, R.drawable.chinese, R.drawable.chinese, R.drawable.chinese
            , R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese,R.drawable.chinese
            };

    static Integer[] id_ = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
}
