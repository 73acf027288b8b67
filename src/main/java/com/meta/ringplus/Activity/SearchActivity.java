/*
 * Lets the user search songs through a web page loaded in a WebView, by typing or speaking the
 * query, and shows the results in a two-column staggered list that loads more pages as the user
 * scrolls to the end. Requests go to the page as JSON passed to its CALLJS function. Answers
 * arrive as messages to MessageHandler, which is handed to the bridge the page reaches as callwv,
 * and are dispatched by their what code on the main thread. A background thread polls initResult
 * until the page reports success, reloading the page if it takes too long, and only then sets
 * engineReady, which gates both typed and spoken searches. pageIndex, hasMorePages and pageLoading
 * are shared by search, the scroll listener and SEARCH_RESP to track paging.
 */
package com.meta.ringplus.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.meta.ringplus.Data.MiguSearchRequest;
import com.meta.ringplus.Data.MiguSearchResp;
import com.meta.ringplus.R;
import com.meta.ringplus.RingPlusApp;
import com.meta.ringplus.View.MetaEditText;
import com.meta.ringplus.View.X5WebView;
import com.meta.ringplus.util.JsBridge;
import com.meta.ringplus.util.LogStore;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ToastUtil;
import com.meta.ringplus.adapter.SearchAdapter;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索界面
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, InitListener, RecognizerDialogListener, MetaEditText.RightPicClickListener {
    /**
     * Hosts the search page; every search request and every page-init answer passes through it.
     */
    private X5WebView webView;
    private MetaEditText searchInput;
    private RecyclerView songListView;
    private SearchAdapter songAdapter;
    private PrefsHelper prefsHelper;
    /**
     * The same list instance the adapter was built with, so SEARCH_RESP changes it in place and
     * then notifies the adapter, and item clicks index into it by position.
     */
    private List<MiguSearchResp.MusicInfoListBean> songs;

    private ImageView backButton;
    /**
     * loadingView is shown on each call into the page and hidden by CALL_RESP once the engine is
     * ready; loadMoreView is shown only while a further page is being requested.
     */
    private         ZLoadingView loadingView, loadMoreView;
    private  Button searchButton;
    private RelativeLayout resultLayout;

    /**
     * Created in onCreate with this activity as init listener, so onInit sets speechReady;
     * onDestroy destroys it.
     */
    private SpeechRecognizer speechRecognizer;
    private RecognizerDialog recognizerDialog;
// 语音识别

    private int scrollState;
    /**
     * Built on the main thread in onCreate, so every message it handles, including bridge answers
     * and the local load-more message 222, runs on the UI thread and may touch views.
     */
    private MessageHandler messageHandler;

    /**
     * pendingQuery collects partial speech results between rightPicClick and the last onResult;
     * searchKey holds the keyword passed in the intent and is emptied once the initial search
     * runs.
     */
    private  String  searchKey, pendingQuery = "", lastQuery = "", previousQuery = "";
    /**
     * pageIndex is the next page number to request, starting at 1; waitCounter counts the watcher
     * thread's 300 ms polls since the last reload.
     */
    private int pageIndex = 1, waitCounter=0;

    /**
     * Written on the UI thread by INIT_RESP and read by the watcher thread, hence volatile;
     * INIT_RESP maps null to an empty string, so it never holds null.
     */
    private volatile String initResult = "";

    /**
     * Set in onDestroy so the watcher thread stops polling and does not call onPageReady on a
     * destroyed activity.
     */
    private volatile boolean searchFinished = false;
    /**
     * hasMorePages and pageLoading guard the scroll-triggered load; engineReady and speechReady
     * gate search and voice input until the page and the recognizer have initialised.
     */
    private boolean hasMorePages = true, engineReady = false, speechReady = false, pageLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        /**
         *控件初始化
         */
        searchKey = getIntent().getStringExtra("searchkey");
        searchButton = findViewById(R.id.btn_search);

        searchInput =  findViewById(R.id.txt_search_key);
        searchInput.setRightPicOnclickListener(this);

        loadingView =  findViewById(R.id.loading2);
        loadMoreView = findViewById(R.id.loading3);
        // The intent keyword only goes into the box here; the search itself waits for onPageReady,
        // because search() refuses to run before engineReady.
        if(searchKey != null){
            searchInput.setText(searchKey);
            keyword = searchKey;

        }
        Log.d("RINGPLUS_SKEY", searchKey == null ? "" : searchKey);

        // Stays visible from startup until a handler message reaches CALL_RESP after the page is
        // ready.
        loadingView.setVisibility(View.VISIBLE);
        webView =  findViewById(R.id.wv);

        backButton = findViewById(R.id.rtn);
        backButton.setOnClickListener(this);

        songListView = findViewById(R.id.songlist);
        resultLayout = findViewById(R.id.slr2);
        /**
         * PrefsHelper
         */
        prefsHelper = new PrefsHelper(this);

        /**
         * adapter instance
         */
        songs = new ArrayList<>();
        songAdapter = new SearchAdapter(this, songs);
        // Two vertical spans, so findLastVisibleItemPositions below fills a two-element array.
        final StaggeredGridLayoutManager flm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        songListView.setLayoutManager(flm);
        songListView.setAdapter(songAdapter);
        songListView.setItemAnimator(new DefaultItemAnimator());
        messageHandler = new MessageHandler();

        /**
         * 结果滚动
         */
        songListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Drops cached span assignments on each scroll-state change so the staggered
                // layout can repack items into gaps.
                flm.invalidateSpanAssignments();
                scrollState = newState;
                // 获取滑动时的LayoutManager
                @SuppressWarnings("ConstantConditions") RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                //获取可视的ITEM数
                int visibleItemCount = layoutManager.getChildCount();
                //获取总ITEM数
                int totalItemCount = layoutManager.getItemCount();

                // 获取StaggeredGridLayoutManager中position参数
                int[] into = new int[flm.getSpanCount()];
                // Each span reports its own last visible position; the largest of them is the last
                // item actually on screen.
                flm.findLastVisibleItemPositions(into);
                // 获取当前最大值，实际上就是最后一个position
                int lastPosition = maxValue(into);
            // More is loaded only when the list is idle, shows items, has no load in progress, has
            // pages left and shows the last item; e.g. with 20 items, position 19 visible triggers
            // it, and pageLoading blocks a second trigger until SEARCH_RESP resets it.
            if (hasMorePages == true && !pageLoading && visibleItemCount > 0 && scrollState== RecyclerView.SCROLL_STATE_IDLE && lastPosition >= totalItemCount-1) {
                    // 滑到底加载更多
                    ToastUtil.show(SearchActivity.this,"\u52a0\u8f7d\u66f4\u591a");
                    loadMoreView.setVisibility(View.VISIBLE);
                    // Cleared again at the start of SEARCH_RESP, whatever the answer holds.
                    pageLoading = true;
                    //监听拖动SCROLL_STATE_DRAGGING，
                    //滑动SCROLL_STATE_SETTLING，
                    //松开SCROLL_STATE_IDLE
                    messageHandler.sendEmptyMessage(222);
                }
            }
        });

        /**
         * adaper item click
         */
        songAdapter.setOnItemActionListener(new SearchAdapter.SearchActionListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //用户点击item处理
                Log.d("RINGPLUS_SLL",""+position);

                // The position comes from the adapter and indexes the shared songs list directly.
                playSong(songs.get(position));
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
                //用户长按item处理
            }
        });

        // setParam must come after this line, since it writes into speechRecognizer.
        speechRecognizer =  SpeechRecognizer.createRecognizer(this, this);

        // Dialog-based recognition; final text comes to onResult and failures come to onError on
        // this activity.
        recognizerDialog = new RecognizerDialog(this, this);
        recognizerDialog.setListener(this);

        setParam();  // 设置语音识别参数


        // Configures the WebView, binds the bridge and loads the page before the watcher thread
        // starts checking initResult.
        showWebview();
        startWaitWatch();

        // Logs the text in the search box five seconds after creation, by which time it holds the
        // intent keyword or whatever the user has typed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pushminfo();
            }
        },5000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stops the wait for the page and frees the engines
        searchFinished = true;
        speechRecognizer.destroy();
        webView.destroy();
    }

    /**
     * 推送搜索信息
     */
    public  void pushminfo(){
       // Stores the current box text through LogStore with both the type and the record key set to
       // search.
       LogStore logStore = new LogStore(this);
       logStore.setContent(searchInput.getText().toString());
       logStore.setType("search");
       logStore.record("search");
    }

    //查找数组最大值
    private int maxValue(int[] ary) {
        // Starts at the smallest int so any real position wins; for spans [18, 19] it returns 19,
        // and an empty array would return Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i : ary) {
            if (i > max) max = i;
        }
        return max;
    }

    //语音识别参数
    public void setParam() {
        // 清空参数params
        speechRecognizer.setParameter("params", null);
        // 设置识别引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "plain");
        // 设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "zh_cn");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");

    }

    /**
     *  播放音频
     * @param Song
     */
    private void playSong(MiguSearchResp.MusicInfoListBean Song) {
        // The song goes to PlayerActivity as a JSON string under param, with a title made of a
        // fixed prefix plus the current search box text.
        Intent playerIntent = new Intent(RingPlusApp.getContext(), PlayerActivity.class);
        Log.d("RINGPLUS_216",new Gson().toJson(Song));
        playerIntent.putExtra("ptitle","\u54aa\u5495\u641c\u7d22-"+searchInput.getText());
        playerIntent.putExtra("param", new Gson().toJson(Song));
        playerIntent.putExtra("ptype", true);
        playerIntent.putExtra("pv", 1);
        startActivity(playerIntent);
    }

    /**
     * 等待页面初始化成功，超时则重载页面；成功后执行初始搜索
     */
    private void startWaitWatch(){
        // Polls every 300 ms off the UI thread until the page has reported success or the activity
        // is destroyed; view work is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Because initResult is never null, in practice the loop runs until it
                    // contains success or searchFinished is set.
                    while (searchFinished==false && (initResult==null || (initResult!=null && initResult.contains("success")==false))){
                        waitCounter ++;
                        // The 51st poll, about 15 seconds in, reloads the page and restarts the
                        // count, so a page that never reports success is reloaded roughly every 15
                        // seconds.
                        if(waitCounter>50){
                            waitCounter = 0;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reloadWebPage();
                                }
                            });
                        }
                        // Checked again so that a destroy during the wait leaves the loop without
                        // another sleep.
                        if(searchFinished){
                            break;
                        }else {
                            Thread.sleep(300);
                        }
                    }
                    waitCounter = 0;
                    // Skips onPageReady when the loop ended because the activity was destroyed.
                    if(searchFinished==false){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPageReady();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 页面初始化完成，用传入的关键字执行一次搜索
     */
    private  void onPageReady(){
        // From here on search() and voice input are accepted, and CALL_RESP hides the spinner.
        engineReady = true;
        Log.d("RINGPLUS_KEY", searchKey == null ? "" : searchKey);
        // Runs the intent keyword search once; emptying searchKey marks it as done, and search()
        // itself reads the text box, not searchKey.
        if(searchKey!=null && searchKey.length()>0){
            searchKey = "";
            search();
        }
    }

    /**
     *   点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The reset here is repeated inside search(), which always starts from page 1.
            case R.id.btn_search: {
                //搜索按钮点击
                pageIndex = 1;
                search();
            }
            break;
            case R.id.rtn: {
                //返回按钮点击
                finish();
            }
            break;

            default:
        }
    }

    public void showWebview(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);  //支持缩放
        // JavaScript must be on for the CALLJS calls made by callJs and for the page to reach the
        // callwv bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Lets the page start media playback without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        JsBridge jsBridge = new JsBridge(messageHandler);
        // The page reaches this object under the name callwv; the object holds messageHandler,
        // whose dispatch is in MessageHandler below.
        webView.addJavascriptInterface(jsBridge, "callwv");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("RINGPLUS_WV", "" + newProgress);
            }

        });

        /**
         * 页面加载事件侦听
         */
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // only the music page's own site may reach the bridge
            if (PAGE_HOST.equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            }
                // Always returns true, so links to any other host are dropped rather than opened,
                // while links to PAGE_HOST are loaded in this same view.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d("RINGPLUS_WB",url);
                // Only logs each request URL; the response is left to the default handling.
                return super.shouldInterceptRequest(view,url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        //加载页面
        reloadWebPage();

        //编辑框FocusChangeListener
              searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change, gained or lost, enables the search button.
                searchButton.setEnabled(true);
        }
        });
    }
    /**
     *   音频播放log
     * @param l
     */
    private void logAudio(String l) {
        Log.d("RINGPLUS_aud", l);
    }

    /**
     * Shared by reloadWebPage and the host filter in shouldOverrideUrlLoading.
     */
    private static final String PAGE_HOST = "ring.example";

    private void reloadWebPage(){
        // The random v parameter, 0 to 999998, makes each load a different URL so a cached copy is
        // not reused; the watcher thread calls this again after each timeout.
        webView.loadUrl("https://" + PAGE_HOST + "/download/ring/apk/miguCeshi_20191025.html?chid=YOUR_CHANNEL_ID&v=" + new Random().nextInt(999999));
    }
    /**
     *  加载页面自定义Js
     * @param what
     * @param payload
     */
    private void callJs(int what, String payload) {
        // Shown for every call; CALL_RESP hides it on the next handler message once the engine is
        // ready.
        loadingView.setVisibility(View.VISIBLE);
        // Builds a call like javascript:CALLJS(600013,'{...}'), with the JSON payload inside
        // single quotes.
        String url = String.format("javascript:CALLJS(%s,'%s')", what, payload);
        Log.d("RING_PLUS", url);
        // The callback only receives the script's return value as a string, which is shown and
        // logged; search results arrive separately through the handler.
        webView.evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                showResult(s);
            }

            public void showResult(String s) {
                ToastUtil.show(getApplicationContext(), s);
                Log.d("RINGPLUS_274", s);
            }
        });
    }

    /**
     * 调用js执行结果log
     * @param l
     */
    public void CALL_RESP(String l) {
        Log.d("RINGPLUS_SONG_RESP", l);
        // Called for every handler message before it is dispatched; before engineReady the spinner
        // stays so that it covers page startup.
        if (engineReady) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     *  页面初始化结果
     * @param l
     */
    public void INIT_RESP(String l) {
        // Null becomes an empty string so the watcher thread's contains check always has a value
        // to test.
        initResult = l == null ? "" : l;
        Log.d("RINGPLUS_INIT_RESP", initResult);
    }

    public void LOGIN_RESP(String s) {
    }

    public void LOGIN_ERR(String s) {
    }


    /**
     *  处理搜索结果
     * @param s
     */
    public void SEARCH_RESP(String s) {
        Log.d("RINGPLUS_SEARc", s);
        // Reset first so that a failed or unsuccessful answer still lets scrolling request again.
        pageLoading = false;
        Gson g = new Gson();
        try {
            MiguSearchResp sr = g.fromJson(s, MiguSearchResp.class);
            if (sr == null) {
                return;
            }
            // Only the code compared here counts as success; any other code shows resMsg and
            // leaves the list and paging state untouched.
            if (sr.getResCode().equals("000000")) {
                // Page 1 replaces the list, and later pages append to it.
                if (pageIndex == 1) {
                    songs.clear();

                }
                //更新加载位置
                int position = songs.size();
                songs.addAll(sr.getMusicInfoList());
                // position is the old size, so with 20 songs already shown the list jumps to index
                // 21, just past the first new item.
                songListView.scrollToPosition(position+1);
                songAdapter.notifyDataSetChanged();
                // The page count is resCounter divided by 20, rounded up: 45 results give 2
                // remainder 5, so 3 pages, while 40 give exactly 2; a non-numeric resCounter
                // throws and lands in the catch below.
                int count = Integer.valueOf(sr.getResCounter()) % (song_per_page) == 0 ? Integer.valueOf(sr.getResCounter()) / (song_per_page) : Integer.valueOf(sr.getResCounter()) / (song_per_page) + 1;
                pageIndex++;
                // pageIndex now names the next page: with 3 pages, after page 2 it is 3 and one
                // more load is allowed, and after page 3 it is 4 and paging stops.
                if (count < pageIndex) {
                    //没有更多数据了
                    hasMorePages = false;
                } else {
                    //还有更多数据
                    hasMorePages = true;
                }
                loadMoreView.setVisibility(View.GONE);
            } else {
                ToastUtil.show(this, sr.getResMsg());
            }
        } catch (Exception e) {
            // Any parse or number failure shows the exception message instead of escaping the
            // handler.
            e.printStackTrace();
            ToastUtil.show(this, e.getMessage());
            Log.d("RINGPLUS_ERR368", e.getMessage());
        }
    }

    @Override
    public void rightPicClick() {
      /**
       * 未初始化不接受语音识别事件
       */
        if (engineReady == false || speechReady == false) {
            ToastUtil.showLong(this, "\u8bf7\u7a0d\u5019...");
            return;
        }

        // Cleared before each dialog so that partial results from an earlier session do not carry
        // over.
        pendingQuery = "";
        recognizerDialog.show();

        // Relies on the dialog's view tree holding a TextView tagged textlink; its text is
        // replaced and the view is disabled.
        TextView txt = recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink");
        txt.setText("\u8bf7\u8bf4\u51fa\u4f60\u8981\u641c\u7d22\u7684\u6b4c\u66f2");
        // setFlags replaces every paint flag with subpixel text only, dropping any others such as
        // underline.
        txt.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
        txt.setEnabled(false);
    }

    /**
     * 识别结束
     * @param results
     * @param isLast
     */
    @Override
    public void onResult(RecognizerResult results,  boolean isLast){
        // the recognizer may answer in parts: search once, with the whole text
        pendingQuery += results.getResultString();
        // Parts are appended in arrival order, e.g. "hello" then " world" with isLast on the
        // second part, which triggers one search for "hello world".
        if (isLast) {
            applyRecognizedText(pendingQuery);
        }
    }

    /**
     *  语音识别结果
     * @param text
     */
    private void applyRecognizedText(String text){
        // The text read back from the box becomes keyword, and search() reads the box again as
        // well.
        searchInput.setText(text);
        keyword = searchInput.getText().toString();
        search();
    }

    @Override
    public void onError(SpeechError speechError) {
      ToastUtil.show(this, speechError.getMessage());
    }

    /**
     * The page size sent with every request and used by SEARCH_RESP to turn resCounter into a page
     * count.
     */
    private static final int song_per_page = 20; //每页搜索结果的条数
    /**
     * Holds the last searched text; requestNextPage reuses it so that later pages follow the
     * original query even if the box has since changed.
     */
    private String keyword = "";  // 搜索关键字，初始为空
    /**
     * 语音引擎初始化回调
     */
    @Override
    public void onInit(int i) {
        // Zero means the recognizer initialised; any other value is shown as an error code and
        // keeps voice input disabled.
        if (i != 0) {
            ToastUtil.showLong(this, "[" + i + "]\u8bed\u97f3\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25");
            speechReady = false;
        } else {
            speechReady = true;
        }
    }

    /**
     * 请求下一页
     */
    private  void requestNextPage(){
        // The same request as search() but keeping keyword and the current pageIndex, which
        // SEARCH_RESP has already advanced to the next page.
        MiguSearchRequest ar = new MiguSearchRequest();
        ar.setKey(keyword);
        ar.setPageNumber("" + pageIndex);
        ar.setNumberPerPage("" + song_per_page);
        String req = new Gson().toJson(ar);
        Log.d("RINGPLUS_SEARC2", req);
        callJs(600013, req);
    }

    /**
     * 执行搜索
     */
    private void search() {
        if (engineReady == false) {
            ToastUtil.showLong(this, "\u8bf7\u7a0d\u5019...");
            return;
        }

        // An empty box is rejected, and any non-empty text passes.
        if (searchInput.getText().length()<1){
            ToastUtil.showLong(this,"\u8bf7\u8f93\u5165\u81f3\u5c112\u4e2a\u641c\u7d22\u5173\u952e\u5b57");
            return;
        }

        // Every search starts at page 1, so SEARCH_RESP clears the previous results.
        pageIndex = 1;
        keyword = searchInput.getText().toString();

        MiguSearchRequest ar = new MiguSearchRequest();
        ar.setKey(keyword);
        ar.setPageNumber("" + pageIndex);
        ar.setNumberPerPage("" + song_per_page);
        String req = new Gson().toJson(ar);
        Log.d("RINGPLUS_SEARC", req);
        // Uses code 600013, the same code under which the answer is dispatched to SEARCH_RESP.
        callJs(600013, req);
    }

    /**
     * handler messages
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        String result = "";
            if (msg != null && msg.obj != null) {
                result = msg.obj.toString(); //String: resp
            }
            // Every message, whatever its code, first goes to CALL_RESP with the code in brackets,
            // e.g. [600013] followed by the payload.
            CALL_RESP(String.format("[%s]%s",msg.what, result));
            switch (msg.what) {
                case 600011:
                    INIT_RESP(result);
                    break;
                case 600002:
                    LOGIN_RESP(result);
                    break;
                case 400000:
                    LOGIN_ERR(result);
                    break;
                case 600005:
                    logAudio(result);
                    break;
                case 600013:
                    SEARCH_RESP(result);
                    break;
                // A default placed before case 222 does not change matching; 222 still reaches
                // requestNextPage.
                default:
                    break;
                case 222:
                    requestNextPage();
                    break;

            }
        }
    }
}
