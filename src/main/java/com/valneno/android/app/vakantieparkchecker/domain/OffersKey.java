/*
 * Holds four strings, date, duration, number of persons and park code, each null until set.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;

/**
 * Without equals and hashCode overrides, two instances with the same four values are different
 * keys in a HashMap; only the same object finds its entry again.
 */
public class OffersKey implements Serializable {

    private static final long serialVersionUID = -6203025180006375762L;

    private String date = null;
    private String duration = null;
    private String numberOfPersons = null;
    private String parkCode = null;

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getNumberOfPersons() {
        return numberOfPersons;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setNumberOfPersons(String numberOfPersons) {
        this.numberOfPersons = numberOfPersons;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

}
