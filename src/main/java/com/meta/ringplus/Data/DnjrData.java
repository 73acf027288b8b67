/*
 * One item of that list: title, des and pic strings, with only getters, so values come from
 * parsing.
 */
package com.meta.ringplus.Data;

// {"title":"..","des":"..","pic":"http.."}
public class DnjrData {
    private String title;
    private String des;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getPic() {
        return pic;
    }
}
