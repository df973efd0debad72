/*
 * String constants for status and error messages. HttpHelper builds its error text from
 * NETWORK_ERROR or LOGIN_ERROR, and a plain getter and setter carry one message. The two constants
 * ending in ": " are prefixes that take a detail after them. SYNC_SUCCESS holds the same text as
 * NETWORK_SUCCESS, so the two compare equal.
 */
package com.garnetix.model;

public class GarnetixMessage {

    public static final String NETWORK_SUCCESS = "NETWORK_SUCCESS";
    public static final String NETWORK_ERROR = "NETWORK_ERROR: ";
    public static final String NETWORK_ERROR_UNABLE_TO_RESOLVE_HOST = "Unable to resolve host";
    public static final String PATH_ERROR = "PATH_ERROR: ";

    public static final String NETWORK_UnknownHostException = "java.net.UnknownHostException";
    public static final String DATABASE_ERROR = "DATABASE_ERROR";
    public static final String SYNC_SUCCESS = "NETWORK_SUCCESS";

    public static final String LOGIN_ERROR = "LOGIN_ERROR";


    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
