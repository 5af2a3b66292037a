/*
 * Public-field holder for a reply's total, message, status and raw json.
 */
package com.nortatro.android.base.network;

public class JsonResultObject {
    public int total;
    public String message;
    public int status;
    /**
     * Stays null until some caller assigns it.
     */
    public String json = null;
}
