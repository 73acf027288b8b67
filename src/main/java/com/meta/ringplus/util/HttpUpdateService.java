package com.meta.ringplus.util;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

// The update check's http service handed to the update library: it holds the update address.
public class HttpUpdateService implements IUpdateHttpService {
    private final String url;

    public HttpUpdateService(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
