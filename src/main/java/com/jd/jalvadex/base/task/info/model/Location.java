/*
 * Holds a post's address with its latitude and longitude kept as strings, not numbers; it has
 * getters only, no setters.
 */
package com.jd.jalvadex.base.task.info.model;

/**
 * Where a post was written.
 */
public class Location {
    private String address;
    private String latitude;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
