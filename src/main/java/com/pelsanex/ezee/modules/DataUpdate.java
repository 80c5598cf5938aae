/*
 * Declares one no-argument callback, setData, for implementers to refresh.
 */
package com.pelsanex.ezee.modules;

public interface DataUpdate {
	public void setData();
}
