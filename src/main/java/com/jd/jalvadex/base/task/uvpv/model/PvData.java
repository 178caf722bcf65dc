/*
 * Groups one PvDataPhoneData with a list of PvDataEventData entries under BaseModel; the setter
 * stores the given list itself rather than a copy, so later changes by the caller show through.
 */
package com.jd.jalvadex.base.task.uvpv.model;

import com.jalvadex.base.model.BaseModel;

import java.util.List;

public class PvData extends BaseModel {
    PvDataPhoneData phone_data;
    List<PvDataEventData> event_data;

    public PvDataPhoneData getPhone_data() {
        return phone_data;
    }

    public void setPhone_data(PvDataPhoneData phone_data) {
        this.phone_data = phone_data;
    }

    public List<PvDataEventData> getEvent_data() {
        return event_data;
    }

    public void setEvent_data(List<PvDataEventData> event_data) {
        this.event_data = event_data;
    }
}
