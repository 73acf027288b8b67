// Stand-in for iFlytek MSC's SpeechUtility (registers the app id; no cloud here, it keeps the params).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static String params;

    public static SpeechUtility createUtility(Context context, String appParams) {
        params = appParams;
        return new SpeechUtility();
    }
}
