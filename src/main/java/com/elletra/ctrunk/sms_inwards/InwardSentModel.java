/*
 * Keeps one sent inward row's name and number as plain strings; neither has a default, so both
 * stay null until set.
 */
package com.elletra.ctrunk.sms_inwards;

/**
 * One row of the inward SMS sent-today list.
 */
public class InwardSentModel {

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
