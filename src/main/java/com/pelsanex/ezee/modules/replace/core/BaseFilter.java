package com.pelsanex.ezee.modules.replace.core;

import android.widget.Filter;

/**
 * Filter of a search dialog. Subclasses call doBeforeFiltering and doAfterFiltering around a pass,
 * so the dialog can show that a search is running; doBeforeFiltering may be called from the
 * filter's worker thread.
 */
public abstract class BaseFilter extends Filter {

    private OnPerformFilterListener mOnPerformFilterListener;

    public void setOnPerformFilterListener(OnPerformFilterListener onPerformFilterListener) {
        mOnPerformFilterListener = onPerformFilterListener;
    }

    protected void doBeforeFiltering() {
        if (mOnPerformFilterListener != null) {
            mOnPerformFilterListener.doBeforeFiltering();
        }
    }

    protected void doAfterFiltering() {
        if (mOnPerformFilterListener != null) {
            mOnPerformFilterListener.doAfterFiltering();
        }
    }
}
