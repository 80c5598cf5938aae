/*
 * Callback that receives the items of type T left after filtering.
 */
package com.pelsanex.ezee.modules.replace.core;

import java.util.ArrayList;

public interface FilterResultListener<T> {

    void onFilter(ArrayList<T> items);
}
