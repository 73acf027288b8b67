// Stand-in for iFlytek MSC's RecognizerResult (the recognized text of a speech recognition).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
