/*
 * Parsed search answer: the result code, message and count stay strings, and musicInfoList holds
 * the songs found.
 */
package com.meta.ringplus.Data;

import java.util.List;

/**
 * Search answer of the music page (600013).
 */
public class MiguSearchResp {
    private String resCode;
    private String resMsg;
    private String resCounter;
    private List<MusicInfoListBean> musicInfoList;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public String getResCounter() {
        return resCounter;
    }

    public List<MusicInfoListBean> getMusicInfoList() {
        return musicInfoList;
    }

    /**
     * The song shape PlayerActivity parses when ptype is set with pv 1. All four fields are read
     * there, as name, singer, picture and listen URL.
     */
    public static class MusicInfoListBean {
        private String songName;
        private String singerName;
        private String singerPicDir;
        private String listenUrl;

        public String getSongName() {
            return songName;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getSingerPicDir() {
            return singerPicDir;
        }

        public String getListenUrl() {
            return listenUrl;
        }
    }
}
