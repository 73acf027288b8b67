/*
 * Shows one ranked song list whose rows are fetched by a JavaScript page in an embedded X5 web
 * view rather than by a direct network call. onCreate builds the RecyclerView over the shared
 * songs list, loads the page and starts a worker thread that polls until the page's init reply
 * contains "success", reloading the page about every fifteen seconds until then. The same
 * MessageHandler is handed to the JsBridge registered as callwv and routes each incoming message
 * by its what code. After init it asks for page 1 through callJs, and RingList appends each
 * successful page and advances pageNumber. Scrolling to the bottom posts code 222 to fetch the
 * next page while hasMore is true.
 */
package com.meta.ringplus.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meta.ringplus.Data.MiguSongList;
import com.meta.ringplus.Data.MigugetSongList;
import com.meta.ringplus.R;
import com.meta.ringplus.RingPlusApp;
import com.meta.ringplus.View.X5WebView;
import com.meta.ringplus.adapter.SongListAdapter;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.JsBridge;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ToastUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.ZLoadingView;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SongListActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView timeView;
    private ImageView picView;
    private ImageView backButton;
    private RecyclerView songListView;
    private X5WebView webView;
    private ZLoadingView loadingView;
    private MessageHandler handler;
    private String channelCode = "";
    private String channelName = "";
    private String picCode = "";
    private ZLoadingDialog loadingDialog;
    /**
     * Counts 300 ms polls since the last page load; it is reset after 51 misses, when the page is
     * reloaded, and again once init succeeds.
     */
    private int waitCount = 0;
    /**
     * Written on the UI thread by INIT_RESP and read by the polling thread, so it is volatile; the
     * wait ends only once it contains "success".
     */
    private volatile String initResult = "";
    /**
     * Set by onDestroy and read by the polling thread, which then stops and skips the first
     * song-list request.
     */
    private volatile boolean cancelled = false;
    private PrefsHelper cache;
    /**
     * The adapter is given this same instance, so rows are added and cleared in place and then
     * announced with notifyDataSetChanged; assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<MiguSongList.InfosBean> songs;
    private SongListAdapter adapter;
    /**
     * Next page to request, starting at 1; it only advances in RingList after a successful reply,
     * so a failed page is asked for again on the next load.
     */
    private int pageNumber = 1;
    private int pageSize = 30;
    /**
     * Stays false until the first successful page, so reaching the bottom before that shows the
     * no-more toast instead of loading.
     */
    private boolean hasMore = false;
    /**
     * True from callJs until the next handled message runs CALL_RESP; while set, bottom scrolls
     * only show a wait toast.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);

        channelCode = getIntent().getStringExtra("channelCode");
        channelName = getIntent().getStringExtra("channelName");
        picCode = getIntent().getStringExtra("picCode");

        titleView = findViewById(R.id.title);
        timeView = findViewById(R.id.randtime);

        timeView.setText("请稍候...");
        picView = findViewById(R.id.pic);
        webView = findViewById(R.id.wv);
        picView.setImageResource(CommonUtils.getMipmapId(getApplicationContext(), picCode));
        backButton = findViewById(R.id.rtn);
        backButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loading2);
        loadingView.setVisibility(View.INVISIBLE);
        // A missing channelName extra shows the literal text NULL as the title.
        titleView.setText(channelName == null ? "NULL" : channelName);
        songListView = findViewById(R.id.songlist);
        cache = new PrefsHelper(this);
        songs = new ArrayList<>();
        adapter = new SongListAdapter(RingPlusApp.getContext(), songs);
        // The handler must exist before showWebview runs, because the JsBridge registered there is
        // built with it.
        handler = new MessageHandler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(RingPlusApp.getContext());
        songListView.setLayoutManager(layoutManager);
        songListView.setAdapter(adapter);
        songListView.setItemAnimator(new DefaultItemAnimator());
        songListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastItemPosition = lm.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Paging fires only when scrolling stops with the last adapter item visible, e.g.
                // 30 rows and last visible position 29, and at least one child laid out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition == totalItemCount - 1 && childCount > 0) {
                    //滑到底部后自动加载，判断是否有加载完成，当前加载状态，是否加载完全部数据
                    if (loading) {
                        ToastUtil.show(SongListActivity.this, "努力加载中,请稍候...");
                    } else if (hasMore) {
                        ToastUtil.show(SongListActivity.this, "加载更多");
                        // This footer spinner is hidden again as soon as message 222 passes
                        // through CALL_RESP, after which the dialog shown by callJs covers the
                        // request.
                        loadingView.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(222);
                    } else {
                        ToastUtil.show(SongListActivity.this, "没有更多了哦！");
                    }
                }
            }
        });

        adapter.setOnItemActionListener(new SongListAdapter.SongListActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes songs directly because the adapter displays that same list.
                openPlayer(songs.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE).setLoadingColor(Color.GREEN).setHintText("").setHintTextSize(16.0f).setHintTextColor(Color.GRAY).setDurationTime(0.5d).setDialogBackgroundColor(Color.parseColor("#CC111111"));
        // Not cancelable, so the dialog stays up until CALL_RESP dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // The page load starts before polling, and the poller reloads it if init never reports
        // success.
        showWebview();
        waitForInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stops the wait for the page
        cancelled = true;
    }

    private void openPlayer(MiguSongList.InfosBean obj) {
        Intent it = new Intent(RingPlusApp.getContext(), PlayerActivity.class);
        Log.d("RINGPLUS_156", new Gson().toJson(obj));
        // The whole bean goes across as a JSON string under "param", so the receiving screen must
        // parse it with the same class.
        it.putExtra("param", new Gson().toJson(obj));
        it.putExtra("ptitle", titleView.getText());
        startActivity(it);
    }

    private void waitForInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // A null reply, or one without "success", counts as a miss; after more
                        // than 50 misses, about 15 seconds of 300 ms sleeps, the page is reloaded
                        // on the UI thread.
                        if (initResult == null || initResult.contains("success") == false) {
                            waitCount++;
                            if (waitCount > 50) {
                                waitCount = 0;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadWebUrl();
                                    }
                                });
                            }
                        } else break;
                        // cancelled is checked after the success test, so a destroyed activity
                        // leaves the loop within one sleep.
                        if (cancelled) break;
                        Thread.sleep(300);
                    }
                    waitCount = 0;
                    if (!cancelled) {
                        // The first request is posted to the UI thread because the web view and
                        // dialog belong to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestSongList();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void requestSongList() {
        MigugetSongList obj = new MigugetSongList();
        // channelCode becomes the rank id, with the current pageNumber and a page size of 30.
        obj.setRankId(channelCode);
        obj.setPageNumber(pageNumber);
        obj.setNumberPerPage(pageSize);
        String param = new Gson().toJson(obj);
        Log.d("RINGPLUS", param);
        // Code 600004 is also the what value under which the handler routes the reply to RingList.
        callJs(600004, param);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rtn) {
            finish();
        }
    }

    public void showWebview() {
        WebSettings ws = webView.getSettings();
        //设置支持缩放
        ws.setSupportZoom(true);
        // JavaScript enabled
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);
        ws.setDomStorageEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAppCacheEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setMediaPlaybackRequiresUserGesture(false);
        // The bridge object is exposed to the page's scripts under the name callwv.
        webView.addJavascriptInterface(new JsBridge(handler), "callwv");
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                Log.d("RINGPLUS_WV", i + "");
            }
        };
        webView.setWebChromeClient(chromeClient);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // only the music page's own site may reach the bridge
                if (PAGE_HOST.equals(Uri.parse(url).getHost())) {
                    // Every URL returns true, so links to other hosts load nowhere, and same-host
                    // links load in this view.
                    webView.loadUrl(url);
                }
                //返回true表示不交给系统浏览器去访问
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                Log.d("RINGPLUS_WB", s);
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }
        };
        webView.setWebViewClient(webViewClient);
        loadWebUrl();
    }

    private void logAudio(String val) {
        Log.d("RINGPLUS_aud", val);
    }

    private static final String PAGE_HOST = "ringtone.example";

    private void loadWebUrl() {
        // The random v value, 0 to 999998, makes each reload ask for a distinct URL.
        webView.loadUrl("https://" + PAGE_HOST + "/download/ring/apk/miguCeshi_20191025.html?chid=YOUR_CHANNEL_ID&v=" + (new Random()).nextInt(999999));
    }

    private void callJs(int what, String param) {
        // loading and the dialog are set before the script runs and are both cleared by CALL_RESP
        // when the next message is handled.
        loading = true;
        loadingDialog.show();
        // For example, what 600004 with the request JSON gives javascript:CALLJS(600004,'<json>').
        String val = String.format("javascript:CALLJS(%s,'%s')", what, param);
        Log.d("RING_PLUS", val);
        // The script's return value is only logged; the list itself is handled in RingList when
        // message 600004 reaches the handler.
        webView.evaluateJavascript(val, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                logResult(s);
            }

            public void logResult(String val) {
                Log.d("RINGPLUS_274", val);
            }
        });
    }

    /**
     * Runs for every handled message before routing, including 222 and the init reply, so any
     * message clears the busy state.
     */
    public void CALL_RESP(String data) {
        Log.d("RINGPLUS_SONG_RESP", data);
        loading = false;
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void LOGIN_RESP(String resp) {
    }

    public void INIT_RESP(String resp) {
        // Polled by the waitForInit thread.
        initResult = resp;
        Log.d("RINGPLUS_INIT_RESP", initResult);
    }

    public void LOGIN_ERR(String resp) {
    }

    public void RingList(String data) {
        Gson g = new Gson();
        MiguSongList resp = null;
        try {
            // Gson gives null for empty input, which ends here without changing the list.
            resp = g.fromJson(data, MiguSongList.class);
            if (resp == null) return;
            Log.d("RINGPLUS_MSIZE", resp.getInfos().size() + "");
            // On page 1, the raw reply is cached under "songlist" plus channelCode and old rows
            // are cleared before resCode is checked, so a failed first page leaves the list empty.
            if (pageNumber == 1) {
                cache.putString("songlist" + channelCode, data);
                songs.clear();
            }
            // Only resCode "000000" counts as success; any other code shows resMsg and leaves
            // pageNumber unchanged.
            if (resp.getResCode().equals("000000")) {
                int oldLen = songs.size();
                songs.addAll(resp.getInfos());
                // The time label comes from the first row, which always belongs to page 1.
                timeView.setText(songs.get(0).getRankTime());
                // For example, with 30 old rows this scrolls to position 31, the second row of the
                // new page.
                songListView.scrollToPosition(oldLen + 1);
                adapter.notifyDataSetChanged();
                pageNumber++;
                // A full page of 30 rows means more may follow, and 12 rows means the end was
                // reached.
                hasMore = resp.getInfos().size() >= pageSize;
            } else {
                ToastUtil.show(this, resp.getResMsg());
            }
        } catch (Exception ex) {
            // Any parse or field error, such as missing infos, is shown as a toast instead of
            // crashing the activity.
            ex.printStackTrace();
            ToastUtil.show(this, ex.getMessage());
            Log.d("RINGPLUS_ERR368", ex.getMessage());
        }
    }

    public void GetMusicList(String data) {
    }


    /**
     * Created on the UI thread in onCreate, so its messages are handled on the main looper.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // result stays empty when the message carries no object.
            String result = "";
            if (msg != null && msg.obj != null) {
                result = msg.obj.toString();
            }
            // Every message is first passed to CALL_RESP as "[what]obj".
            CALL_RESP(String.format("[%s]%s", msg.what, msg.obj));
            switch (msg.what) {
                case 600011:
                    INIT_RESP(result);
                    break;
                case 600002:
                    LOGIN_RESP(result);
                    break;
                case 600004:
                    RingList(result);
                    break;
                case 600005:
                    logAudio(result);
                    break;
                case 400000:
                    LOGIN_ERR(result);
                    break;
                // 222 is posted by the scroll listener, not by the page.
                case 222:
                    requestSongList();
                    break;
                case 600001:
                    GetMusicList(result);
                    break;
                default:
                    break;
            }
        }

    }
}
