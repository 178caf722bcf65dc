package com.jd.jalvadex.entities;

/**
 * A message of the message list: title, content, time (milliseconds) and what a tap opens
 * (eventType 1: the web page eventParamMap.url; 2: the native page named by eventParamMap.des).
 */
public class MessageInfo {

	public String title;
	public String content;
	public long createTime;
	public int eventType;
	public EventParam eventParamMap;

	/**
	 * Target of a message: url for web pages; des ("goodDetailPage", "interestedPage") and
	 * paimaiId for native pages.
	 */
	public static class EventParam {
		public String url;
		public String des;
		public String paimaiId;
	}
}
