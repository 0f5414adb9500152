/*
 * Holds the backend address and the fields that every request sends. getHeader reads the saved
 * token through PreferenceHelper, so PreferenceHelper.init must have run before it is called.
 * getAgent always gives the same agent value.
 */
package app.galbevo.luckywukong.constant;

import app.galbevo.luckywukong.helpers.PreferenceHelper;

/**
 * Backend settings and the values that every request carries.
 */
public class Constant {

    /** The backend's base URL: this machine unless -Dbackend.url=... points elsewhere. */
    public static final String BASE_URL = System.getProperty("backend.url", "http://localhost:8080/");

    /** Preference keys of the session token and the user name saved at sign-in. */
    public static final String TOKEN_KEY = "skfas8dkkaksd";
    public static final String USERNAME_KEY = "username";

    private static final String AGENT = "android";

    /** The Authorization header with the saved session token, or null (no header) before sign-in. */
    public static String getHeader() {
        String token = PreferenceHelper.getString(TOKEN_KEY);
        // A saved token "abc" becomes "Bearer abc".
        return token == null ? null : "Bearer " + token;
    }

    public static String getAgent() {
        return AGENT;
    }

}
