/*
 * Read-only holder for the inward SMS-sent reply: just a success flag.
 */
package com.elletra.ctrunk.ApiResponse;

/**
 * Response of "inwards/sms-sent".
 */
public class UpdateInwardSmsResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
