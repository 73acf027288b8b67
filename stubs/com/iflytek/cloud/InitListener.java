// Stand-in for iFlytek MSC's InitListener (speech engine init callback; 0 means success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
