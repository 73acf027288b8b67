/*
 * Plain holder with getters and setters for the share fields title, url, content and imgurl, plus
 * a context.
 */
package com.meta.ringplus.Data;

import android.content.Context;

// What a long press hands to the share panel; the context is attached by the fragment.
public class ShareData {
    private String title;
    private String url;
    private String content;
    private String imgurl;
    /**
     * transient keeps the context out of Java serialization and out of Gson output, since Gson
     * skips transient fields by default.
     */
    private transient Context mcontext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public Context getMcontext() {
        return mcontext;
    }

    public void setMcontext(Context mcontext) {
        this.mcontext = mcontext;
    }
}
