package com.valneno.android.app.vakantieparkchecker.domain;

import java.io.Serializable;

/**
 * An identified value of the meta information, such as a period or a duration. Items order by
 * their id, so periods with ids like dd20121229_07 sort by date.
 */
public class MetaInformationItem implements Serializable, Comparable<MetaInformationItem> {

    private static final long serialVersionUID = -3419237717904384652L;
    private String id = null;
    private String value = null;

    @Override
    public int compareTo(MetaInformationItem metaInformationItem) {
        return id.compareTo(metaInformationItem.getId());
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
