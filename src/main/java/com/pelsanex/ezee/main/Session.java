/*
 * Holds who is using the app as plain getter and setter pairs on the single instance EzeeApp
 * creates, so every screen reads and writes the same values. Only the login type and the BDA
 * number are kept non-null: their setters turn null into "", so callers can call equals or length
 * on them without a null check. Every other field keeps exactly what is passed, null included.
 */
package com.pelsanex.ezee.main;

/**
 * Who is using the app while it runs (kept in memory; HomeActivity logs in again at start from the
 * saved details). Values come straight from the server's JSON, so the text "null" is possible.
 * The login type is "reatiler_login", "bda_login" or "".
 */
public class Session {

    /**
     * False on a new Session, so it reads as logged out until setLoggedin(true) is called.
     */
    private boolean loggedin;
    /**
     * Starts as "" rather than null, and setLogin_type keeps it that way, so a comparison with a
     * login type never meets null.
     */
    private String login_type = "";
    /**
     * This and the other string fields without an initial value are null until their setter runs.
     */
    private String userid;
    private String userName;
    private String lastname;
    private String email;
    private String emailid;
    private String mobilenumber;
    private String shopAddress;
    private String shopname;
    private String shopCategory;
    private String postcode;
    /**
     * Starts as "" for the same reason as login_type; setBdano turns null back into "".
     */
    private String bdano = "";
    private String oauth_token;
    private String oauth_token_secret;

    public boolean isLoggedin() {
        return loggedin;
    }

    public void setLoggedin(boolean loggedin) {
        this.loggedin = loggedin;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        // A null argument is stored as "", so after logout code passes null the getter still
        // returns a usable empty string.
        this.login_type = login_type == null ? "" : login_type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopCategory() {
        return shopCategory;
    }

    public void setShopCategory(String shopCategory) {
        this.shopCategory = shopCategory;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getBdano() {
        return bdano;
    }

    public void setBdano(String bdano) {
        // Same null-to-"" rule as setLogin_type.
        this.bdano = bdano == null ? "" : bdano;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public void setOauth_token_secret(String oauth_token_secret) {
        this.oauth_token_secret = oauth_token_secret;
    }
}
