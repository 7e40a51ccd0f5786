/*
 * Holds descriptive details of one accommodation as five strings, read and written only through
 * plain getters and setters, and can be written with Java serialization.
 */
package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;

public class AccommodationInformation implements Serializable {

    /**
     * A fixed serialization version keeps previously serialized instances readable as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 556514893191087154L;
    /**
     * Every field stays null until its setter runs; setters accept any value, null included,
     * without checks.
     */
    private String accommodationId = null;
    private String description = null;
    private String parkId = null;
    private String title = null;
    private String url = null;

    public String getAccommodationId() {
        return accommodationId;
    }

    public String getDescription() {
        return description;
    }

    public String getParkId() {
        return parkId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAccommodationId(String accommodationId) {
        this.accommodationId = accommodationId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
