package com.pelsanex.ezee.modules.replace.core;

/**
 * Public interface for callbacks before/after filtering.
 */
public interface OnPerformFilterListener {

    /**
     * Paired with doAfterFiltering, one call on each side of a filter pass.
     */
    void doBeforeFiltering();

    void doAfterFiltering();
}
