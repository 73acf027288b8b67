/*
 * LitePalSupport maps the class to a table and gives it save(). PlayerActivity writes one row per
 * download after deleting any row with the same path.
 */
package com.meta.ringplus.Data;

import org.litepal.crud.LitePalSupport;

/**
 * A downloaded song, one LitePal row: timelen in seconds, path of the audio file.
 */
public class RingDown extends LitePalSupport {
    private String singer;
    private String songname;
    private String imgurl;
    private double timelen;
    private String path;

    /**
     * LitePal builds rows read back from the database through this no-argument constructor.
     */
    public RingDown() {
    }

    public RingDown(String singer, String songname, String imgurl, double timelen, String path) {
        this.singer = singer;
        this.songname = songname;
        this.imgurl = imgurl;
        this.timelen = timelen;
        this.path = path;
    }

    public String getSinger() {
        return singer;
    }

    public String getSongname() {
        return songname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public double getTimelen() {
        return timelen;
    }

    public String getPath() {
        return path;
    }
}
