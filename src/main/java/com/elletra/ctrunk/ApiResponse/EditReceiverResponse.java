/*
 * Read-only holder for the edit-receiver reply: a success flag and the server's message, with
 * getters only.
 */
package com.elletra.ctrunk.ApiResponse;

/**
 * Response of "receivers/edit".
 */
public class EditReceiverResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
