package com.jd.jalvadex.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to entity mapping of the auction replies (Gson: JSON keys map onto the entity's fields of
 * the same name).
 */
public class JsonTools {

	private static final Gson GSON = new Gson();

	private JsonTools() {
	}

	/** One JSON object as an entity of the class; null for null or unreadable text. */
	public static <T> T getCollFromJson(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A JSON array as a list of entities of the class, in array order; null for null or unreadable
	 * text, or when the text is not an array.
	 */
	public static <T> List<T> getCollListFromJson(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement element = new JsonParser().parse(json);
			if (!element.isJsonArray()) {
				return null;
			}
			JsonArray array = element.getAsJsonArray();
			List<T> list = new ArrayList<T>(array.size());
			for (JsonElement item : array) {
				list.add(GSON.fromJson(item, cls));
			}
			return list;
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
