/*
 * Parsed list of charts. Each entry carries a listName, an id and two picture URLs, pic and
 * bigPic, and has only getters, so values come from parsing.
 */
package com.meta.ringplus.Data;

import java.util.List;

/**
 * The fixed chart list of the 咪咕推荐 tab.
 */
public class MusicList {
    private List<MusicListBean> musicList;

    public List<MusicListBean> getMusicList() {
        return musicList;
    }

    public static class MusicListBean {
        private String listName;
        private String id;
        private String pic;
        private String bigPic;

        public String getListName() {
            return listName;
        }

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getBigPic() {
            return bigPic;
        }
    }
}
