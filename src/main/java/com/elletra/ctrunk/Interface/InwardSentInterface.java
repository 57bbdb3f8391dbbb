/*
 * Single-method callback passing a query string to whichever class implements it.
 */
package com.elletra.ctrunk.Interface;

public interface InwardSentInterface {

    void OnSearchFilter(String query);
}
