/*
 * Serializable value holder for one accommodation of a park: its id, its title, the id of its park
 * and its number of persons, each null until its setter is called.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;

/**
 * An accommodation of a park, as listed in the park's price panel.
 */
public class Accommodation implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 2954061307735178463L;
    private String id = null;
    /**
     * This is a boxed Integer, so an unset count stays null rather than zero, and callers that
     * unbox it must check for null first.
     */
    private Integer numberOfPersons = null;
    private String parkId = null;
    private String title = null;

    public String getId() {
        return id;
    }

    public Integer getNumberOfPersons() {
        return numberOfPersons;
    }

    public String getParkId() {
        return parkId;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberOfPersons(Integer numberOfPersons) {
        this.numberOfPersons = numberOfPersons;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
