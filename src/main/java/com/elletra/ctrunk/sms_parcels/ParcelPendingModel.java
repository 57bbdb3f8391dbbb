/*
 * Holds one pending parcel row: name, number and type strings plus a cash flag, each with its own
 * getter and setter, and the strings read null until set.
 */
package com.elletra.ctrunk.sms_parcels;

/**
 * One row of the pending parcel SMS list; cashType marks a cash parcel.
 */
public class ParcelPendingModel {

    private String name;
    private String number;
    private String type;
    /**
     * Starts false, so a row counts as non-cash unless setCashType(true) is called.
     */
    private boolean cashType;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCashType() {
        return cashType;
    }

    public void setCashType(boolean cashType) {
        this.cashType = cashType;
    }
}
