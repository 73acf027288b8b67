/*
 * Holds a phone number and content set through setters and, on each record call, sends them with
 * the given type and the current time as one "log" request to the API. The fields start empty, so
 * unset values go out as empty strings.
 */
package com.meta.ringplus.util;

import android.content.Context;

import java.util.HashMap;

// One usage entry (phone, content, type), sent to the API as apitype log.
public class LogStore {
    private String phone = "";
    private String content = "";
    private String type = "";

    public LogStore(Context context) {
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void record(String type) {
        setType(type);
        HashMap<String, String> params = new HashMap<>();
        // The epoch-millisecond time, turned into a string by concatenation with an empty string.
        params.put("t", "" + System.currentTimeMillis());
        params.put("phone", phone);
        params.put("content", content);
        params.put("type", this.type);
        new ApiClient().request("log", params);
    }
}
