/*
 * Each request turns the map into POST body parameters on CommonUtils.apiUrl plus the apitype. It
 * raises a count of open requests and passes the answer, error or cancellation to the callback
 * held at that moment.
 */
package com.meta.ringplus.util;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the app's API (CommonUtils.apiUrl + apitype). Answers arrive on the main thread; one
 * Finished follows the last open request of this client.
 */
public class ApiClient {
    public interface ApiCallback {
        void Success(String json);

        void Failed(String err);

        void Cancel(String err);

        void Finished();
    }

    private ApiCallback callback;
    /**
     * Counts requests sent but not yet finished. Example: with two requests open, the first
     * finishing leaves 1 and no Finished; the second leaves 0 and Finished fires.
     */
    private int openRequests = 0;

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public void request(String apitype, HashMap<String, String> params) {
        RequestParams rp = new RequestParams(CommonUtils.apiUrl + apitype);
        for (Map.Entry<String, String> e : params.entrySet()) {
            rp.addBodyParameter(e.getKey(), e.getValue());
        }
        openRequests++;
        Log.d("RINGPLUS_API", "POST " + apitype);
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The callback is read when the answer arrives, so one set after request() still
                // gets the reply, and a null one drops it.
                if (callback != null) {
                    callback.Success(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    // Only the exception's string form is passed on, not the Throwable itself.
                    callback.Failed(String.valueOf(ex));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null) {
                    callback.Cancel(String.valueOf(cex));
                }
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so every ending request
                // lowers the count.
                openRequests--;
                if (openRequests == 0 && callback != null) {
                    callback.Finished();
                }
            }
        });
    }
}
