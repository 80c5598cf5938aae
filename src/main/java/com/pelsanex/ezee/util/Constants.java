/*
 * Holds app-wide constants plus one mutable flag. RECEIPT is a fixed-layout text template whose
 * #-prefixed tokens are swapped for real values before printing.
 */
package com.pelsanex.ezee.util;

import java.util.Arrays;
import java.util.List;

/** Values shared by the screens: the API consumer, the printer, the receipt and the version keys. */
public class Constants {

    public static final String MAGENTO_API_KEY = "ezee-consumer-key";
    public static final String MAGENTO_API_SECRET = "ezee-consumer-secret";

    /** Name of the paired Bluetooth receipt printer. */
    public static final String BLUETOOTH_CODE = "BlueTooth Printer";

    public static final String VERSION_CODE_KEY = "version_code";
    public static final String VERSION_NAME_KEY = "version_name";

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> HEADING_EXPRESS = Arrays.asList("Express Delivery");
    public static final String SUBHEADING_EXPRESS = "Delivered within 24 hours";

    /**
     * Not final: any screen can change this static field, and the new value is seen across the
     * whole process.
     */
    public static boolean splashWait = true;

    public static final String RECEIPT = "       Ezee Wholesale\n" +
            "--------------------------------\n" +
            "Receipt Date : #date \n" +
            "Receipt No : #invoice \n" +
            "Agent Code : #agent_code \n" +
            "Shop Name  : #shop_name \n" +
            "Total Amount: #tamt \n" +
            "Paid Amount: #tpaid \n" +
            "Current Balance: #tcur \n" +
            "--------------------------------\n" +
            "          Thank you\n";
}
