/*
 * Reads the item list at data.result.data. Each level is its own class because the answer nests
 * the list three objects deep.
 */
package com.meta.ringplus.Data;

import java.util.List;

// {"status":100,"apitype":"toutiao","data":{"result":{"data":[{"title":"..","url":"http..",
//   "thumbnail_pic_s":"http..","thumbnail_pic_s02":"http..","thumbnail_pic_s03":"http.."}]}}}
public class ToutiaoBean {
    private Body data;

    public Body getData() {
        return data;
    }

    public static class Body {
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        private List<TouTiaoData> data;

        public List<TouTiaoData> getData() {
            return data;
        }
    }
}
