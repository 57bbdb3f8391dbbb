/*
 * Declares one public static final string constant named client_code.
 */
package com.elletra.ctrunk;

public class constant {

    public static final String client_code= "";

}
