// Stand-in for the XUpdate library's http-service type (not served): the update check's address.
package com.xuexiang.xupdate;

public interface HttpService {
    String getUrl();
}
