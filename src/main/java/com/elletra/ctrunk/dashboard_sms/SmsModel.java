/*
 * Holds one SMS summary card: a type label and two counts, each paired with a label. Counts are
 * stored as ready-to-show strings, so an empty string gives a blank slot, as SmsFragment does for
 * the clients card's second count.
 */
package com.elletra.ctrunk.dashboard_sms;

public class SmsModel {

    private String smsType;
    private String count1;
    private String count1Type;
    private String count2;
    private String count2Type;

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getCount1() {
        return count1;
    }

    public void setCount1(String count1) {
        this.count1 = count1;
    }

    public String getCount1Type() {
        return count1Type;
    }

    public void setCount1Type(String count1Type) {
        this.count1Type = count1Type;
    }

    public String getCount2() {
        return count2;
    }

    public void setCount2(String count2) {
        this.count2 = count2;
    }

    public String getCount2Type() {
        return count2Type;
    }

    public void setCount2Type(String count2Type) {
        this.count2Type = count2Type;
    }
}
