/*
 * Read-only holder for the add-receiver reply: a success flag and the server's message text, with
 * getters only.
 */
package com.elletra.ctrunk.ApiResponse;

/**
 * Response of "receivers/add".
 */
public class AddReceiverResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
