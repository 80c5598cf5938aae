/*
 * Contract for items that expose a title string through getTitle.
 */
package com.pelsanex.ezee.modules.replace.core;

public interface Searchable {
    String getTitle();
}
