/*
 * Read-only holder for the client SMS-sent reply: just a success flag.
 */
package com.elletra.ctrunk.Model;

/**
 * Response of "clients/sms-sent".
 */
public class UpdateClientID {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
