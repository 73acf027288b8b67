/*
 * Walks data.result.list of a weijing answer. If any level is absent from the JSON, its getter
 * returns null.
 */
package com.meta.ringplus.Data;

import java.util.List;

// {"status":100,"apitype":"weijing","data":{"result":{"list":[{"title":"..","url":"http..","firstImg":"http.."}]}}}
public class WeijingBean {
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
        private List<WeiJingData> list;

        public List<WeiJingData> getList() {
            return list;
        }
    }
}
