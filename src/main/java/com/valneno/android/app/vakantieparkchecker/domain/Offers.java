/*
 * Bundles a result set: a list of Accommodation, a list of MetaInformationItem availability
 * entries, and OfferMap objects keyed by string.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Offers implements Serializable {

    private static final long serialVersionUID = 1009717974412792363L;
    private List<Accommodation> accommodationList = new ArrayList<Accommodation>();
    private List<MetaInformationItem> availabilityList = new ArrayList<MetaInformationItem>();
    /**
     * All three collections start empty and the getters return them directly, so callers fill this
     * object by adding to the returned collections.
     */
    private Map<String,OfferMap> offerMapMap = new HashMap<String,OfferMap>();

    /**
     * Empties the current collections in place instead of replacing them, so any list or map a
     * caller passed to a setter or still holds from a getter is emptied too.
     */
    public void clear() {
        accommodationList.clear();
        availabilityList.clear();
        offerMapMap.clear();
    }

    public List<Accommodation> getAccommodationList() {
        return accommodationList;
    }

    public List<MetaInformationItem> getAvailabilityList() {
        return availabilityList;
    }

    public Map<String, OfferMap> getOfferMapMap() {
        return offerMapMap;
    }

    public void setAccommodationList(List<Accommodation> accommodationList) {
        this.accommodationList = accommodationList;
    }

    public void setAvailabilityList(List<MetaInformationItem> availabilityList) {
        this.availabilityList = availabilityList;
    }

    public void setOfferMapMap(Map<String, OfferMap> offerMapMap) {
        this.offerMapMap = offerMapMap;
    }

}
