// Stand-in for ShareSDK's WeChat friends platform (not served).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = Wechat.class.getSimpleName();

    public Wechat() {
        super(NAME);
    }
}
