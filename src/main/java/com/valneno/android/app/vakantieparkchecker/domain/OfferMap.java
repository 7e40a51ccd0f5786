/*
 * Collects Offer objects under string keys for one date and duration pair; equality and hashing
 * use only that pair and ignore the offers held.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OfferMap implements Serializable {

    private static final long serialVersionUID = 203175557955895481L;

    private String date = null;
    private String duration = null;
    private Map<String,Offer> offerMap = new HashMap<String,Offer>();

    public OfferMap(String date,String duration) {
        this.date = date;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof OfferMap)) {
            return false;
        }
        OfferMap offerKey = (OfferMap) object;
        // Both date and duration must be non-null or this throws NullPointerException; a null
        // argument fails the instanceof check and returns false.
        return date.equals(offerKey.getDate()) && duration.equals(offerKey.getDuration());
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public Map<String, Offer> getOfferMap() {
        return offerMap;
    }

    @Override
    public int hashCode() {
        // Computes 31 * (31 + date hash) + duration hash; date "a" (97) and duration "b" (98) give
        // 31 * 128 + 98 = 4066.
        int prime = 31;
        int result = 1;
        result = prime * result + date.hashCode();
        result = prime * result + duration.hashCode();
        return result;
    }

    /**
     * Changing date or duration while this object sits in a hashed collection changes its hash and
     * breaks lookups for it.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setOfferMap(Map<String, Offer> offerMap) {
        this.offerMap = offerMap;
    }

}
