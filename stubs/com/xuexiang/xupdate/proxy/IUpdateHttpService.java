// Stand-in for the XUpdate library's http-service type (not served): the update check's address.
package com.xuexiang.xupdate.proxy;

public interface IUpdateHttpService {
    String getUrl();
}
