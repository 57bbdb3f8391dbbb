/*
 * Plain model for one receiver row, filled through setters. Every field, the id included, is kept
 * as a String; cityCode holds an origin id as text, and a single imagePath stands for the photo
 * location.
 */
package com.elletra.ctrunk.receivers;

/**
 * One receiver row: server id, name, mobile, type, city (origin id) and photo URL.
 */
public class ReceiverAccountModel {

    /**
     * Kept as a String, while ReceiverListResponse gives the id as an int.
     */
    private String id;
    private String name;
    private String number;
    private String type;
    /**
     * An origin id in text form, the same form OriginView reports through String.valueOf.
     */
    private String cityCode;
    /**
     * The photo location for this receiver as a single string.
     */
    private String imagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
