/*
 * Carries one last-minute deal record: identifiers linking it to a park, accommodation, offer,
 * image and search criteria, plus its date, two prices, stay length and a facilities value. It has
 * no behaviour beyond storing what setters give it, and every field starts null.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;
import java.util.Date;

public class LastMinuteItem implements Serializable {

    private static final long serialVersionUID = -8217957172475602389L;
    private String accommodationId = null;
    /**
     * getDate hands back this same Date object, not a copy, so a caller that changes it also
     * changes this item's date.
     */
    private Date date = null;
    private String description = null;
    /**
     * Prices, night count, facilities value and criteria id are boxed Integers, so an unset field
     * reads as null and unboxing it into an int throws NullPointerException.
     */
    private Integer fromPrice = null;
    private Integer forPrice = null;
    /**
     * The facilities value is kept as a single Integer; this class gives it no meaning of its own.
     */
    private Integer facilitiesIndicator = null;
    private String id = null;
    private String imageId = null;
    private Integer numberOfNights = null;
    private String offerId = null;
    private String parkId = null;
    /**
     * Typed as Integer like the id of SearchCriteria, whereas the offer, park and accommodation
     * ids here are Strings.
     */
    private Integer searchCriteriaId = null;

    public String getAccommodationId() {
        return accommodationId;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFacilitiesIndicator() {
        return facilitiesIndicator;
    }

    public Integer getForPrice() {
        return forPrice;
    }

    public Integer getFromPrice() {
        return fromPrice;
    }

    public String getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public Integer getNumberOfNights() {
        return numberOfNights;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getParkId() {
        return parkId;
    }

    public Integer getSearchCriteriaId() {
        return searchCriteriaId;
    }

    public void setAccommodationId(String accommodationId) {
        this.accommodationId = accommodationId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFacilitiesIndicator(Integer facilitiesIndicator) {
        this.facilitiesIndicator = facilitiesIndicator;
    }

    public void setForPrice(Integer forPrice) {
        this.forPrice = forPrice;
    }

    public void setFromPrice(Integer fromPrice) {
        this.fromPrice = fromPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setNumberOfNights(Integer numberOfNights) {
        this.numberOfNights = numberOfNights;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setSearchCriteriaId(Integer searchCriteriaId) {
        this.searchCriteriaId = searchCriteriaId;
    }

}
