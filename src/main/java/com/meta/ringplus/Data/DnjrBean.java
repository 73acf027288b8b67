/*
 * Reads the list at data.result of a dnjr answer. If data or result is absent, the getters return
 * null.
 */
package com.meta.ringplus.Data;

import java.util.List;

// {"status":100,"apitype":"dnjr","data":{"result":[{"title":"..","des":"..","pic":"http.."}]}}
public class DnjrBean {
    private Body data;

    public Body getData() {
        return data;
    }

    public static class Body {
        private List<DnjrData> result;

        public List<DnjrData> getResult() {
            return result;
        }
    }
}
