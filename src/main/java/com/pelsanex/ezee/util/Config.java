/*
 * Each public constant is an endpoint URL fixed once when the class loads, built by joining a path
 * to IPCONFIG_SERVER directly or through the API and REST prefixes. Callers append ids or query
 * values, or replace the #-marked placeholders.
 */
package com.pelsanex.ezee.util;

/**
 * Server addresses. Every URL is built from one base, IPCONFIG_SERVER, which is read from the
 * system property "ezee.server" (default http://localhost:8080/).
 */
public class Config {

    public static final String IPCONFIG_SERVER = base();

    private static String base() {
        String server = System.getProperty("ezee.server", "http://localhost:8080/");
        // Adds a missing trailing slash, so a base ending in :9000 becomes :9000/ and versionAPI
        // then ends in :9000/api/version.
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * Static fields initialise top to bottom, so these prefixes must stay below IPCONFIG_SERVER,
     * which they read.
     */
    private static final String API = IPCONFIG_SERVER + "api/";
    private static final String REST = IPCONFIG_SERVER + "api/rest/";

    public static final String versionAPI = API + "version";
    public static final String getCategories = API + "categories";
    /**
     * Ends in a slash so the caller appends the category id; id 7 gives .../api/categories/7.
     */
    public static final String getCategoryById = API + "categories/";
    public static final String getProducts = API + "products?category_id=";
    public static final String getProductDetails = API + "product/";
    /**
     * #productID is a placeholder the caller replaces, so product 42 gives product/42/gallery.
     */
    public static final String getProductImageGallery = API + "product/#productID/gallery";
    public static final String getOfferProduct = API + "offers";
    public static final String express_delivery = API + "express";
    /**
     * LIMIT opens a query string and ends waiting for a customer id. SORT starts with &, so it
     * follows a query already begun, with #name and #sort replaced by the column and direction.
     */
    public static final String LIMIT = "?limit=200&customer_id=";
    public static final String SORT = "&order=#name&dir=#sort";
    public static final String searchProducts = API + "search?q=";
    public static final String magazine = API + "magazine";

    public static final String getAboutUs = API + "cms/about";
    public static final String getContacttUs = API + "cms/contact";
    public static final String getLegalPolicy = API + "cms/legal";
    public static final String getRetailerLegalPolicy = API + "cms/retailer_legal";

    public static final String loginURl = API + "login";
    public static final String getRetailerDetails = REST + "customers/";
    public static final String getCartItems = API + "cart";
    public static final String addToCartItems = API + "cart/add";
    public static final String forgotPass = API + "bda/forgot";
    public static final String forgotPass_Retailer = API + "retailer/forgot";
    public static final String registerUrlRetailer = REST + "customers/register";
    public static final String pincodeChecker = API + "pincode/";
    public static final String billingAddress = REST + "customers/";
    public static final String updateAddresses = REST + "customers/addresses/";
    public static final String orderApI = REST + "orders";
    public static final String orderApI2 = REST + "orders";
    public static final String returnOrder = API + "return";

    public static final String bda_login = API + "bda/login";
    public static final String registerUrl = API + "bda/register";
    public static final String updateBda = API + "bda/update";
    public static final String bdanumberChecker = API + "bda/check";
    /**
     * Ends in a slash so the caller can append an id.
     */
    public static final String getBdaRetailers = API + "bda/retailers/";
    public static final String oboOrderApi = API + "bda/order";
    public static final String getOBOAddresses = API + "bda/addresses/";
    public static final String bdacollectionReatailerAddress = API + "bda/address";
    public static final String bdaReport = API + "bda/report";
    public static final String bdacollection = API + "bda/collection/";
    public static final String bdacollectionUpdate = API + "bda/payment/";
}
