package com.taltator.ibpct.device;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the device setting models: copies JSON values into the fields of the same name (private
 * and inherited ones too) and writes the non-null public fields back out by name.
 */
public class BaseDeviceLocalInfo {

    /**
     * The public, non-static fields that hold a value, by name; nested models are written with
     * their own toJson.
     */
    public Object toJson() {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value instanceof BaseDeviceLocalInfo) {
                    value = ((BaseDeviceLocalInfo) value).toJson();
                }
                if (value != null && (value instanceof Number || value instanceof Boolean || value instanceof String || value instanceof JSONObject)) {
                    json.put(field.getName(), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Copies the values of json, and of its sub-objects named in nestedKeys, into the target's
     * fields (its own class and superclasses) of the same name.
     */
    public static void parseJsonValue(Object target, JSONObject json, String[] nestedKeys) {
        fill(target, json, nestedKeys, allFields(target.getClass()));
    }

    /**
     * The flat capability pass: the same copy, limited to the fields declared by the target's
     * superclasses.
     */
    public static void parseJsonValue2(Object target, JSONObject json, String[] nestedKeys) {
        fill(target, json, nestedKeys, allFields(target.getClass().getSuperclass()));
    }

    /**
     * The same copy, reading the sub-objects named in nestedKeys as well as the top level.
     */
    public static void parseJsonValue3(Object target, JSONObject json, String[] nestedKeys) {
        fill(target, json, nestedKeys, allFields(target.getClass()));
    }

    private static List<Field> allFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void fill(Object target, JSONObject json, String[] nestedKeys, List<Field> fields) {
        if (target == null || json == null) {
            return;
        }
        copy(target, json, fields);
        if (nestedKeys != null) {
            for (String key : nestedKeys) {
                copy(target, json.optJSONObject(key), fields);
            }
        }
    }

    private static void copy(Object target, JSONObject json, List<Field> fields) {
        if (json == null) {
            return;
        }
        for (Field field : fields) {
            String name = field.getName();
            if (!json.has(name) || json.isNull(name)) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                field.setAccessible(true);
                if (type == int.class || type == Integer.class) {
                    field.set(target, json.optInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(target, json.optLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    Object value = json.opt(name);
                    field.set(target, value instanceof Number ? ((Number) value).intValue() != 0 : json.optBoolean(name));
                } else if (type == String.class) {
                    field.set(target, json.optString(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(target, json.optDouble(name));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
