package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * The parameters of a meta information request: the park, the date to start from and the number
 * of persons.
 */
public class MetaInformationKey implements Serializable {

    private static final long serialVersionUID = 7305822815271400113L;
    private Date date = null;
    private String numberOfPersons = null;
    private String parkId = null;

    public Date getDate() {
        return date;
    }

    public String getNumberOfPersons() {
        return numberOfPersons;
    }

    public String getParkId() {
        return parkId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setNumberOfPersons(String numberOfPersons) {
        this.numberOfPersons = numberOfPersons;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

}
