/*
 * Parsed chart answer: result code and message as strings, and infos holding the chart's songs.
 */
package com.meta.ringplus.Data;

import java.util.List;

/**
 * Chart answer of the music page (600004).
 */
public class MiguSongList {
    private String resCode;
    private String resMsg;
    private List<InfosBean> infos;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public List<InfosBean> getInfos() {
        return infos;
    }

    /**
     * The song shape PlayerActivity parses when no ptype is passed. It reads name, singer, picture
     * and listen URL; orderNum and rankTime are only exposed through getters.
     */
    public static class InfosBean {
        private String songName;
        private String singerName;
        private String singerPicDir;
        private String orderNum;
        private String rankTime;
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

        public String getOrderNum() {
            return orderNum;
        }

        public String getRankTime() {
            return rankTime;
        }

        public String getListenUrl() {
            return listenUrl;
        }
    }
}
