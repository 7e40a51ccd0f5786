/*
 * Represents a node in a country, region and park listing, with an id, name, url, a type and a
 * link to its parent item.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;

public class ParkListItem implements Serializable {

    private static final long serialVersionUID = 8498994062803677298L;

    /**
     * Tells which of the three levels an item is; the field holding it is null until
     * setParkListItemType runs.
     */
    public enum ParkListItemType {
        Country,
        Region,
        Park
    }

    private String id = null;
    private String name = null;
    /**
     * Items chain upward through this parent link; it starts null, which is where a walk up the
     * chain stops, and serializing an item also serializes its ancestors.
     */
    private ParkListItem parentParkListItem = null;
    private ParkListItemType parkListItemType = null;
    private String url = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ParkListItem getParentParkListItem() {
        return parentParkListItem;
    }

    public ParkListItemType getParkListItemType() {
        return parkListItemType;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentParkListItem(ParkListItem parentParkListItem) {
        this.parentParkListItem = parentParkListItem;
    }

    public void setParkListItemType(ParkListItemType parkListItemType) {
        this.parkListItemType = parkListItemType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
