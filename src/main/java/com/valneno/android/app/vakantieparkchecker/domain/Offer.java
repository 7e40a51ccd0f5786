/*
 * Describes a single offer: the search criteria and accommodation it belongs to, its date,
 * duration and price as text, and two Boolean flags, hasRead and hasNotification.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;

public class Offer implements Serializable {

    private static final long serialVersionUID = 6359434549228173028L;
    private Integer searchCriteriaId = null;
    /**
     * Both flags start as false rather than null, but their setters accept null, after which
     * unboxing the getter result into a boolean throws NullPointerException.
     */
    private Boolean hasRead = false;
    private Boolean hasNotification = false;
    private String accommodationId = null;
    /**
     * Date, duration and price are plain strings here, so no format or number check happens when
     * they are set.
     */
    private String date = null;
    private String duration = null;
    private String id = null;
    private String offerId = null;
    private String price = null;
    /**
     * The linked Accommodation object and accommodationId are stored separately; setting one does
     * not update the other, so a caller that changes one must keep the other in step.
     */
    private Accommodation accommodation = null;

    public Accommodation getAccommodation() {
        return accommodation;
    }

    public String getAccommodationId() {
        return accommodationId;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public Boolean getHasNotification() {
        return hasNotification;
    }

    public Boolean getHasRead() {
        return hasRead;
    }

    public String getId() {
        return id;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPrice() {
        return price;
    }

    public Integer getSearchCriteriaId() {
        return searchCriteriaId;
    }

    public void setAccommodation(Accommodation accommodation) {
        this.accommodation = accommodation;
    }

    public void setAccommodationId(String accommodationId) {
        this.accommodationId = accommodationId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHasNotification(Boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSearchCriteriaId(Integer searchCriteriaId) {
        this.searchCriteriaId = searchCriteriaId;
    }

}
