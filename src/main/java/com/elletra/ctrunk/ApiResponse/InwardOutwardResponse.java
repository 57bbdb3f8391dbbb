/*
 * Carries a success flag and message, exposed only through getters, with no setters or
 * constructor.
 */
package com.elletra.ctrunk.ApiResponse;

/**
 * Response of "outward/inward-with-sign".
 */
public class InwardOutwardResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
