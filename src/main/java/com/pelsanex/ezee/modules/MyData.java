/*
 * Holds static sample data for category cards: display names, category-count labels, background
 * drawables, a single drawable in cross, and integer ids.
 */
package com.pelsanex.ezee.modules;

import com.pelsanex.R;

public class MyData
{

    static String nameArray[] = {"Kirana & Grocery", "Kitchenware", "Bags and Luggages"
            ,"Kirana & Grocery", "Kitchenware", "Bags and Luggages",
            "Kirana & Grocery", "Kitchenware", "Bags and Luggages",};

    static String versionArray[] = {"13 Categories","4 categories", "5 categories"
            , "13 Categories","4 categories", "5 categories",
            "13 Categories","4 categories", "5 categories", "13 Categories","4 categories"};

    static int drawableArray[] = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3
            , R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg1, R.drawable.bg2};

    static  int cross = R.drawable.topbg1;

    /**
     * Each value equals its position, from 0 to 10, matching the eleven entries of versionArray
     * and drawableArray.
     */
    static Integer[] id_ = {
            0,1,2,3,4,5,6,7,8,9,10
    };
}
