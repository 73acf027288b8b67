/*
 * Names the player states that the music service stores as int codes and reports with display
 * text. IDLE1 and STOP share their text but keep distinct codes.
 */
package com.meta.ringplus.Music;

public enum  PlaybackState {
    PLAY(200,"正在播放"),PAUSE(201,"播放暂停"),BUFF(206,"缓冲..."),LOAD(202,"加载中..."),IDLE0(203,"空闲"),IDLE1(204,"播放停止")
    ,STOP(205,"播放停止"),ERR(500,"ERR");
    private int code;
    private String text;
    private PlaybackState(int code,String text)
    {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
