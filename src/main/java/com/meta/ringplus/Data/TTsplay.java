package com.meta.ringplus.Data;

// A city's text to read aloud and the list position it came from.
public class TTsplay {
    private String text;
    private int position;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
