package com.jd.jalvadex.base.task.uvpv.model;

import com.jalvadex.base.model.BaseModel;

/** A reported use time, in seconds. */
public class PvDataEventData extends BaseModel {
	long uptime;
	long exittime;
	long devicetime;
}
