package com.jd.jalvadex.entities;

/**
 * The custom content of a push message as an entity. MessageReceiver reads the fields it acts on
 * (eventType, msgCount, pushId, eventParam) straight from the JSON, so none are mapped here.
 */
public class CustomContent {
}
