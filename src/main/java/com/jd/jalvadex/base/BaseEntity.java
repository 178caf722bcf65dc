/*
 * Builds beans from JSONObjects by reflection. createEntityFromJson makes an instance with the
 * class's no-argument constructor and hands it to appendDataToEntityFromJson. That method walks
 * the class and its superclasses and asks valueOf for a converted value for each field. Nested
 * beans and bean lists loop back through createEntityFromJson. Errors do not propagate: a bean
 * that cannot be made comes back null, and a field that fails to convert is skipped after its
 * stack trace is printed.
 */
package com.jd.jalvadex.base;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's beans. Beans are filled by reflection: each non-static field takes the JSON
 * value of the same name (numbers, booleans, strings, nested beans and lists of beans or strings);
 * a field whose key is absent keeps its initial value.
 */
public class BaseEntity implements Serializable {

	public static <E> E createEntityFromJson(JSONObject json, Class<E> clazz) {
		if (json == null) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor; without one, or on any error while
			// filling, the result is null rather than an exception.
			E entity = clazz.newInstance();
			appendDataToEntityFromJson(json, entity);
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <E> List<E> getListByReflect(JSONObject json, String key, Class<E> clazz) throws JSONException {
		List<E> list = new ArrayList<E>();
		JSONArray array = json == null ? null : json.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Object item = array.opt(i);
				// Items that are not JSON objects are skipped, and so are beans that could not be
				// built, so the list can be shorter than the array. A missing key or a null json
				// gives an empty list.
				if (item instanceof JSONObject) {
					E entity = createEntityFromJson((JSONObject) item, clazz);
					if (entity != null) {
						list.add(entity);
					}
				}
			}
		}
		return list;
	}

	public static List<String> getArrayByReflect(JSONObject json, String key) throws JSONException {
		List<String> list = new ArrayList<String>();
		JSONArray array = json == null ? null : json.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each item is taken as text, so a number 5 becomes "5".
				list.add(array.optString(i));
			}
		}
		return list;
	}

	public static <E> void appendDataToEntityFromJson(JSONObject json, E entity) {
		if (json == null || entity == null) {
			return;
		}
		// Fields declared in every superclass up to Object are filled too.
		for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and final fields are never written; a key that is absent or JSON null
				// leaves the field at its initial value.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())
						|| json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object value = valueOf(json, field.getName(), field.getType(), field.getGenericType());
					// A null from valueOf also leaves the field as it was.
					if (value != null) {
						field.set(entity, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Object valueOf(JSONObject json, String key, Class<?> type, Type genericType) throws JSONException {
		if (type == String.class) {
			return json.optString(key);
		} else if (type == int.class || type == Integer.class) {
			// The opt getters coerce: a string "12" for an int field gives 12, and a value that
			// cannot be read as the type gives the getter's default (0 for int, NaN for double).
			return json.optInt(key);
		} else if (type == long.class || type == Long.class) {
			return json.optLong(key);
		} else if (type == double.class || type == Double.class) {
			return json.optDouble(key);
		} else if (type == float.class || type == Float.class) {
			// Float fields are read as double and then narrowed.
			return (float) json.optDouble(key);
		} else if (type == boolean.class || type == Boolean.class) {
			return json.optBoolean(key);
		} else if (List.class.isAssignableFrom(type) && genericType instanceof ParameterizedType) {
			// Only the first type argument counts. A String item type gives strings, and any other
			// class is read as a list of beans. A wildcard or type variable gives null, which
			// leaves the field unchanged.
			Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			if (itemType == String.class) {
				return new ArrayList<String>(getArrayByReflect(json, key));
			}
			if (itemType instanceof Class) {
				return new ArrayList<Object>(getListByReflect(json, key, (Class<?>) itemType));
			}
			return null;
		} else if (type == JSONObject.class) {
			return json.optJSONObject(key);
		} else if (type == JSONArray.class) {
			return json.optJSONArray(key);
		} else if (!type.isPrimitive() && json.optJSONObject(key) != null) {
			return createEntityFromJson(json.optJSONObject(key), type);
		}
		return null;
	}
}
