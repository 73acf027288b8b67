/*
 * One item of the weijing list: a title, a link URL and the firstImg picture URL.
 */
package com.meta.ringplus.Data;

// {"title":"..","url":"http..","firstImg":"http.."}
public class WeiJingData {
    private String title;
    private String url;
    private String firstImg;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFirstImg() {
        return firstImg;
    }
}
