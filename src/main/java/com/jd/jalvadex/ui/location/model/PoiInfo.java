/*
 * Holds a coordinate pair plus a name and address, with nothing beyond what BaseModel adds.
 */
package com.jd.jalvadex.ui.location.model;

import com.jalvadex.base.model.BaseModel;

public class PoiInfo extends BaseModel {

    public double lat;
    public double lng;
    public String name;
    public String address;

}
