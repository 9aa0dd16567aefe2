package com.taltator.ibpct.model.remote.own;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.taltator.ibpct.model.MyResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads {code, msg, data} into MyResult&lt;T&gt;, data as the T of the requested type. When T is
 * String and the service sends an object or array, data is handed back as its JSON text; a missing,
 * null or empty data gives null.
 */
public class OwnResultJsonDeserializer implements JsonDeserializer<MyResult> {

    @Override
    public MyResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        int code = jsonObject.has("code") && !jsonObject.get("code").isJsonNull() ? jsonObject.get("code").getAsInt() : -1;
        String msg = jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull() ? jsonObject.get("msg").getAsString() : "";

        Type dataType = Object.class;
        if (typeOfT instanceof ParameterizedType) {
            dataType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
        }

        Object data = null;
        JsonElement dataElement = jsonObject.get("data");
        if (dataElement != null && !dataElement.isJsonNull()) {
            if (dataType == String.class) {
                data = dataElement.isJsonPrimitive() ? dataElement.getAsString() : dataElement.toString();
            } else if (!(dataElement.isJsonPrimitive() && dataElement.getAsString().isEmpty())) {
                data = context.deserialize(dataElement, dataType);
            }
        }
        return new MyResult<>(code, msg, data);
    }
}
