/*
 * One news item: title, link and up to three thumbnail URLs. The fields are named exactly as in
 * the JSON so a reflective parser can fill them.
 */
package com.meta.ringplus.Data;

// {"title":"..","url":"http..","thumbnail_pic_s":"http..","thumbnail_pic_s02":"http..","thumbnail_pic_s03":"http.."}
public class TouTiaoData {
    private String title;
    private String url;
    private String thumbnail_pic_s;
    private String thumbnail_pic_s02;
    private String thumbnail_pic_s03;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail_pic_s() {
        return thumbnail_pic_s;
    }

    public String getThumbnail_pic_s02() {
        return thumbnail_pic_s02;
    }

    public String getThumbnail_pic_s03() {
        return thumbnail_pic_s03;
    }
}
