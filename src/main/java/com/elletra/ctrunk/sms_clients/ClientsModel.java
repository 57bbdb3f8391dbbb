/*
 * Holds one client row as name, number and type strings, each filled through its setter; none is
 * set by a constructor, so each reads null until set.
 */
package com.elletra.ctrunk.sms_clients;

/**
 * One client row of the client SMS list.
 */
public class ClientsModel {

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
