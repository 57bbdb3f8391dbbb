/*
 * Read-only holder for the parcel SMS-sent reply: just a success flag.
 */
package com.elletra.ctrunk.Model;

/**
 * Response of "parcels/sms-sent".
 */
public class UpdateParcelID {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
