package com.jd.jalvadex.base.task.uvpv.model;

import com.jalvadex.base.model.BaseModel;

/** The device a launch was reported from. */
public class PvDataPhoneData extends BaseModel {
	String model;
	String os;
	String appver;
}
