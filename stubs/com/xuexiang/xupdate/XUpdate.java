// Stand-in for the XUpdate library's setup entry (not served): keeps the settings it is given.
package com.xuexiang.xupdate;

import android.app.Application;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.HashMap;
import java.util.Map;

/**
 * Only stores each setting in public fields, and init just keeps the application, whereas XUpdate
 * applies these settings to its later update checks.
 */
public class XUpdate {
    private static final XUpdate instance = new XUpdate();
    // switches by setter name and the request parameters
    public final Map<String, Boolean> switches = new HashMap<>();
    public final Map<String, Object> params = new HashMap<>();
    public OnUpdateFailureListener failureListener;
    public IUpdateHttpService httpService;
    public Application app;

    public static XUpdate get() {
        return instance;
    }

    public XUpdate isGet(boolean on) {
        switches.put("isGet", on);
        return this;
    }

    public XUpdate isWifiOnly(boolean on) {
        switches.put("isWifiOnly", on);
        return this;
    }

    public XUpdate isAutoMode(boolean on) {
        switches.put("isAutoMode", on);
        return this;
    }

    public XUpdate supportSilentInstall(boolean on) {
        switches.put("supportSilentInstall", on);
        return this;
    }

    public XUpdate debug(boolean on) {
        switches.put("debug", on);
        return this;
    }

    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        httpService = service;
        return this;
    }

    public void init(Application application) {
        app = application;
    }
}
