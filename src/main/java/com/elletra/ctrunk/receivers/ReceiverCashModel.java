/*
 * Holds one cash receiver row as name, number and type strings, each filled through its own
 * setter; no constructor sets them, so an unset field reads back as null.
 */
package com.elletra.ctrunk.receivers;

/**
 * One row of the demo cash receiver list.
 */
public class ReceiverCashModel {

    private String name;
    private String number;
    private String type;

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

    public void setType(String type) {
        this.type = type;
    }
}
