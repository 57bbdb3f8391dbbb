/*
 * Single-method callback that delivers a query string to its implementer.
 */
package com.elletra.ctrunk.Interface;

public interface ParcelPendingInterface {
    void OnSearchFilter(String query);
}
