/*
 * Stand-in for Umeng's push SDK (com.umeng.message.entity.UMessage): a push message, kept as the
 * JSON it came in.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
