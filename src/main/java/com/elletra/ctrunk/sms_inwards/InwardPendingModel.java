/*
 * Holds one pending inward row as a name and a number, both mutable strings that read as null
 * until set.
 */
package com.elletra.ctrunk.sms_inwards;

/**
 * One row of the pending inward SMS list.
 */
public class InwardPendingModel {

    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
