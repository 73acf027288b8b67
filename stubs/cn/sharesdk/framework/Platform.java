// Stand-in for ShareSDK's Platform (not served; the QQ and WeChat apps can't be had):
// it takes a share, logs it and keeps it as the last share.
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams params) {
        Log.d("ShareSDK", name + ": " + params.title + " " + params.url + " " + params.text + " " + params.imageUrl);
        ShareSDK.lastPlatform = name;
        ShareSDK.lastShare = params;
    }

    public static class ShareParams {
        private String title, url, text, imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
