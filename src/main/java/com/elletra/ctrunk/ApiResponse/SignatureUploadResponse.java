/*
 * Read-only holder for the signature upload reply: a success flag and the server's message, with
 * getters only.
 */
package com.elletra.ctrunk.ApiResponse;

/**
 * Response of "outward/{branch_id}/signature".
 */
public class SignatureUploadResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
