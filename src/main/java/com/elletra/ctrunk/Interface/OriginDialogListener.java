/*
 * Two callbacks: one receives a chosen name and url pair, the other a cancellation.
 */
package com.elletra.ctrunk.Interface;

public interface OriginDialogListener {
    public void originSelectedValue(String name, String url);
    void originCanceled();

}
