/*
 * One-method callback interface that hands its implementer a query string.
 */
package com.elletra.ctrunk.Interface;

public interface ParcelSentInterface {

    void OnSearchFilter(String query);
}
