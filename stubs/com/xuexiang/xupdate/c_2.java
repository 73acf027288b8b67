// Stand-in for the XUpdate library's setup entry (not served): keeps the settings it is given.
package com.xuexiang.xupdate;

import android.app.Application;

import com.xuexiang.xupdate.a.b;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private static final c_2 instance = new c_2();
    // switches by setter name ("a" .. "e") and the request parameters
    public final Map<String, Boolean> switches = new HashMap<>();
    public final Map<String, Object> params = new HashMap<>();
    public b errorListener;
    public HttpService httpService;
    public Application app;

    public static c_2 a() {
        return instance;
    }

    public c_2 a(boolean on) {
        switches.put("a", on);
        return this;
    }

    public c_2 b(boolean on) {
        switches.put("b", on);
        return this;
    }

    public c_2 c(boolean on) {
        switches.put("c", on);
        return this;
    }

    public c_2 d(boolean on) {
        switches.put("d", on);
        return this;
    }

    public c_2 e(boolean on) {
        switches.put("e", on);
        return this;
    }

    public c_2 a(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public c_2 a(b listener) {
        errorListener = listener;
        return this;
    }

    public c_2 a(HttpService service) {
        httpService = service;
        return this;
    }

    public void a(Application application) {
        app = application;
    }
}
