// Stand-in for ShareSDK's entry class (not served): hands out the QQ and WeChat platforms
// and keeps the last share so a run or test can read it.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static String lastPlatform;
    public static Platform.ShareParams lastShare;

    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
