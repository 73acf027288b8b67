package com.meta.ringplus.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares a link through ShareSDK to the platform named by its class's simple name ("QQ", "Wechat").
 */
public class ShareHelper {
    public static void share(Context context, String title, String url, String content, String imgurl, String platformName) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setUrl(url);
        params.setText(content);
        params.setImageUrl(imgurl);
        ShareSDK.getPlatform(platformName).share(params);
    }
}
