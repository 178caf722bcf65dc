/*
 * A persistable record of one page view or click, with every value kept as a string apart from the
 * int id. deepClone gives PVClickAgent an independent copy, which it can rewrite without touching
 * the object it has already saved.
 */
package com.jd.jalvadex.util.pvclick;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * This name binds the class to the PVClick table that CoreDB saves into, reads from and drops in
 * PVClickAgent.
 */
@Table(name = "PVClick")
public class PVClick implements Serializable {

	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	private String deviceTime;//设备时间
	public String getDeviceTime() {
		// Every string getter here, except getIsHTTP, returns an empty string in place of null, so
		// the joined upload lines never contain the word null.
		return deviceTime == null ? "" : deviceTime;
	}
	public void setDeviceTime(String deviceTime) {
		this.deviceTime = deviceTime;
	}

	private String pageURL;//页面url
	public String getPageURL() {
		return pageURL == null ? "" : pageURL;
	}
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	private String isHTTP;//是否采用HTTP
	public String getIsHTTP() {
		// An unset isHTTP reads as "1" rather than as an empty string.
		return isHTTP == null ? "1" : isHTTP;
	}
	public void setIsHTTP(String isHTTP) {
		this.isHTTP = isHTTP;
	}

	private String duration;//浏览时长
	public String getDuration() {
		return duration == null ? "" : duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}

	private String pageParams;//页面参数
	public String getPageParams() {
		return pageParams == null ? "" : pageParams;
	}
	public void setPageParams(String pageParams) {
		this.pageParams = pageParams;
	}

	private String ptag;//二次上报参数
	public String getPtag() {
		return ptag == null ? "" : ptag;
	}
	public void setPtag(String ptag) {
		this.ptag = ptag;
	}

	private String clickParams;//点击参数（用于点击事件）
	public String getClickParams() {
		return clickParams == null ? "" : clickParams;
	}
	public void setClickParams(String clickParams) {
		this.clickParams = clickParams;
	}

	private String refer;//来源
	public String getRefer() {
		return refer == null ? "" : refer;
	}
	public void setRefer(String refer) {
		this.refer = refer;
	}

	private String rawPvid;//唯一标识
	public String getRawPvid() {
		return rawPvid == null ? "" : rawPvid;
	}
	public void setRawPvid(String rawPvid) {
		this.rawPvid = rawPvid;
	}

	private String DAP;//DAP参数
	public String getDAP() {
		return DAP == null ? "" : DAP;
	}
	public void setDAP(String dAP) {
		DAP = dAP;
	}


    /**
     * Relies on the class and all of its fields being Serializable. Any stream or class error is
     * thrown to the caller.
     */
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {
        //将对象写到流里
    	ByteArrayOutputStream bo=new ByteArrayOutputStream();
        ObjectOutputStream oo=new ObjectOutputStream(bo);
        oo.writeObject(this);
        //从流里读出来
        ByteArrayInputStream bi=new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi=new ObjectInputStream(bi);
        return(oi.readObject());
    }
}
