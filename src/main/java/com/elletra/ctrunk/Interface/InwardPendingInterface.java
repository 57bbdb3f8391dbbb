/*
 * Single-method callback that hands a query string to its implementer.
 */
package com.elletra.ctrunk.Interface;

public interface InwardPendingInterface {
     void OnSearchFilter(String query);
}
