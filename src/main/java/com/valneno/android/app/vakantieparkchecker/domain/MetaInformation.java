/*
 * Groups three lists of MetaInformationItem entries, for dates, durations and numbers of persons,
 * under one park id.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MetaInformation implements Serializable {

    private static final long serialVersionUID = -7667222627076883426L;
    /**
     * The lists start empty rather than null, so callers can add to them at once; a setter may
     * still swap in null or a list shared with other code.
     */
    private List<MetaInformationItem> dateList = new ArrayList<MetaInformationItem>();
    private List<MetaInformationItem> durationList = new ArrayList<MetaInformationItem>();
    private List<MetaInformationItem> numberOfPersonsList = new ArrayList<MetaInformationItem>();
    private String parkId = null;

    /**
     * Getters return the stored lists themselves, so changes made through them land in this
     * object.
     */
    public List<MetaInformationItem> getDateList() {
        return dateList;
    }

    public List<MetaInformationItem> getDurationList() {
        return durationList;
    }

    public List<MetaInformationItem> getNumberOfPersonsList() {
        return numberOfPersonsList;
    }

    public String getParkId() {
        return parkId;
    }

    public void setDateList(List<MetaInformationItem> dateList) {
        this.dateList = dateList;
    }

    public void setDurationList(List<MetaInformationItem> durationList) {
        this.durationList = durationList;
    }

    public void setNumberOfPersonsList(List<MetaInformationItem> numberOfPersonsList) {
        this.numberOfPersonsList = numberOfPersonsList;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

}
