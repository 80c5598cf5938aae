package com.pelsanex.ezee.pojo;

import org.json.JSONObject;

/**
 * The reply of a JSONTaskField call: the JSON body (null when the request failed or, for a
 * lookup, when nothing was found) and the Location header of a created resource.
 */
public class ObjectField {

    private final JSONObject jsonObject;
    private final String location;

    public ObjectField(JSONObject jsonObject, String location) {
        this.jsonObject = jsonObject;
        this.location = location;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "ObjectField{json=" + jsonObject + ", location=" + location + "}";
    }
}
