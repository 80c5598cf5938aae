package com.pelsanex.ezee.modules.replace.models;

/**
 * Type of Returnfragment's data list, which nothing fills or reads yet.
 */
public class DataModel {
}
