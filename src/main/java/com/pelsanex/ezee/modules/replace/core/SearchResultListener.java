/*
 * Callback given the chosen item of type T, its position, and the BaseSearchDialogCompat it came
 * from.
 */
package com.pelsanex.ezee.modules.replace.core;

public interface SearchResultListener<T> {

    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
