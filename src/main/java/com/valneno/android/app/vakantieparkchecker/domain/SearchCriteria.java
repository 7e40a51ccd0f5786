/*
 * Stores one saved search: the park, date, stay duration, number of persons, a name and whether it
 * is activated, under an Integer id.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;
import java.util.Date;

public class SearchCriteria implements Serializable {

	
	private static final long serialVersionUID = 1607415295023227022L;
	/**
	 * id, duration, name and parkId stay null until set, while the constructor fills date and
	 * numberOfPersons.
	 */
	private Integer id = null;
    private Date date = null;
    private String duration = null;
    private Boolean isActivated = false;
    private String name = null;
    private Integer numberOfPersons = null;
    private String parkId = null;

    /**
     * A new criteria starts at the current date and time and with zero persons, so those two
     * fields are non-null unless a setter puts null.
     */
    public SearchCriteria() {
        date = new Date();
        numberOfPersons = 0;
    }

    public Date getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the boxed flag, which starts false but can be set to null through setIsActivated.
     */
    public Boolean isActivated() {
        return isActivated;
    }

    public String getName() {
        return name;
    }

    public Integer getNumberOfPersons() {
        return numberOfPersons;
    }

    public String getParkId() {
        return parkId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsActivated(Boolean isActivated) {
        this.isActivated = isActivated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfPersons(Integer numberOfPersons) {
        this.numberOfPersons = numberOfPersons;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

}
