/*
 * Tests chart lists, search and voice search by answering on the page's behalf: answer calls the
 * JsBridge registered as "callwv" with a what code and data, and waitForCall polls the last
 * JavaScript the activity evaluated. In these tests no request goes out before the answer with
 * code 600011; requests are CALLJS calls whose JSON holds the rank or key and the page number.
 * Paging is driven by scrolling the RecyclerView and letting the looper clock run, and ShadowLog
 * counts under two log tags show how many search requests went out.
 */
package com.meta.ringplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.meta.ringplus.Activity.PlayerActivity;
import com.meta.ringplus.Activity.SearchActivity;
import com.meta.ringplus.Activity.SongListActivity;
import com.meta.ringplus.Activity.TabActivity;
import com.meta.ringplus.View.X5WebView;
import com.meta.ringplus.util.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

// The music page can't be had: these tests answer through the JsBridge it would call.
@RunWith(RobolectricTestRunner.class)
public class RingSearchTest {

    /**
     * The wrapper's inner view is cast to android.webkit.WebView to reach its Robolectric shadow,
     * which keeps the registered interfaces and the evaluated scripts.
     */
    private static ShadowWebView page(Activity a) {
        X5WebView wv = a.findViewById(R.id.wv);
        return Shadows.shadowOf((android.webkit.WebView) wv.getView());
    }

    /**
     * Calls the bridge directly, then idles the main looper so the handler message it posts is
     * handled before this returns.
     */
    private static void answer(Activity a, int what, String data) {
        ((JsBridge) page(a).getJavascriptInterface("callwv")).callback(what, data);
        ShadowLooper.idleMainLooper();
    }

    // Waits (bounded) for the page to be asked something containing text.
    private static String waitForCall(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = page(a).getLastEvaluatedJavascript();
            if (js != null && js.contains(text)) {
                return js;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("page not asked for " + text + ", last: " + page(a).getLastEvaluatedJavascript());
    }

    // Scrolls the list to a row and lets it come to rest.
    private static void scrollTo(RecyclerView list, int position) {
        list.smoothScrollToPosition(position);
        // Advancing the clock 3 s lets the smooth scroll finish and its scroll listeners run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // A touch on the microphone icon at the box's right end.
    private static void touchMic(EditText box) {
        // Down time, event time and meta state are all 0; the y of 5 lies near the box's top edge.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 2, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    // Gives the screens' page-wait thread (it looks every 300 ms) time to see an answer.
    private static void settle() throws InterruptedException {
        // 20 rounds of 50 ms make about 1 s, over three of the 300 ms checks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Activity ringTab() {
        Activity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return tab;
    }

    /**
     * Asserts that the next started intent targets cls, then builds cls from that intent so its
     * extras arrive.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, next).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Comma-joined song objects with no surrounding brackets; songs(1, 2) gives 歌1 and 歌2 with
     * orderNum "1" and "2" and listenUrl …/1.mp3 and …/2.mp3.
     */
    private static String songs(int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            sb.append(i > from ? "," : "").append("{\"songName\":\"歌").append(i).append("\",\"singerName\":\"手")
                    .append(i).append("\",\"orderNum\":\"").append(i).append("\",\"rankTime\":\"2019-10-25\",\"listenUrl\":\"http://127.0.0.1:9/")
                    .append(i).append(".mp3\"}");
        }
        return sb.toString();
    }

    @Test
    public void chartClickListsSongsAndSongClickOpensPlayer() throws Exception {
        Activity tab = ringTab();
        RecyclerView charts = tab.findViewById(R.id.migulist);
        // Ten charts; the one at position 1 opens a list titled 咪咕官方-影视榜 and asks for rankId
        // 23001, page 1.
        assertEquals(10, charts.getAdapter().getItemCount());
        charts.findViewHolderForAdapterPosition(1).itemView.performClick();
        SongListActivity list = open(tab, SongListActivity.class);
        assertEquals("咪咕官方-影视榜", ((TextView) list.findViewById(R.id.title)).getText().toString());

        answer(list, 600011, "init success");
        String js = waitForCall(list, "CALLJS(600004");
        // In the chart request pageNumber is a JSON number, while the search request sends it as a
        // string.
        assertTrue(js, js.contains("\"rankId\":\"23001\"") && js.contains("\"pageNumber\":1"));
        answer(list, 600004, "{\"resCode\":\"000000\",\"infos\":[" + songs(1, 30) + "]}");
        RecyclerView songList = list.findViewById(R.id.songlist);
        assertEquals(30, songList.getAdapter().getItemCount());
        assertEquals("2019-10-25", ((TextView) list.findViewById(R.id.randtime)).getText().toString());

        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder row = songList.findViewHolderForAdapterPosition(1);
        // orderNum "2" is shown zero-padded as 02.
        assertEquals("02", ((TextView) row.itemView.findViewById(R.id.ordernum)).getText().toString());
        row.itemView.performClick();
        Intent play = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("咪咕官方-影视榜", play.getCharSequenceExtra("ptitle").toString());
        // The player's param carries that row's song JSON, including its listen URL.
        assertTrue(play.getStringExtra("param"), play.getStringExtra("param").contains("\"listenUrl\":\"http://127.0.0.1:9/2.mp3\""));

        // a full page: the bottom asks for the next one
        scrollTo(songList, 29);
        waitForCall(list, "\"pageNumber\":2");
        // a link to another site is not opened in the page's view
        String pageUrl = page(list).getLastLoadedUrl();
        // The page view's client is handed another site's URL, and the last loaded URL stays the
        // same.
        page(list).getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) ((X5WebView) list.findViewById(R.id.wv)).getView(), "https://other.example/");
        assertEquals(pageUrl, page(list).getLastLoadedUrl());
    }

    @Test
    public void leavingBeforeThePageAnswersAsksItNothing() throws Exception {
        // Built directly with the extras a chart or the tab would pass.
        Intent chart = new Intent(RuntimeEnvironment.getApplication(), SongListActivity.class)
                .putExtra("channelCode", "23001").putExtra("picCode", "list202");
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchkey", "稻香");
        for (ActivityController<? extends Activity> controller : Arrays.asList(
                Robolectric.buildActivity(SongListActivity.class, chart), Robolectric.buildActivity(SearchActivity.class, search))) {
            controller.setup();
            ShadowLooper.idleMainLooper();
            // Torn down before the page answers; after the late answer and a settle, no script was
            // evaluated.
            controller.pause().stop().destroy();
            answer(controller.get(), 600011, "init success");
            settle();
            assertNull(page(controller.get()).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void searchFromTabListsAnswerAndNextPageOnScroll() throws Exception {
        Activity tab = ringTab();
        ((EditText) tab.findViewById(R.id.txt_search_key)).setText("周杰伦");
        tab.findViewById(R.id.btn_search).performClick();
        SearchActivity search = open(tab, SearchActivity.class);

        answer(search, 600011, "init success");
        String js = waitForCall(search, "CALLJS(600013");
        assertTrue(js, js.contains("\"key\":\"周杰伦\"") && js.contains("\"pageNumber\":\"1\""));
        // resCounter 25 with 20 rows shown means more remain, so the bottom asks for page 2.
        answer(search, 600013, "{\"resCode\":\"000000\",\"resCounter\":\"25\",\"musicInfoList\":[" + songs(1, 20) + "]}");
        RecyclerView songList = search.findViewById(R.id.songlist);
        assertEquals(20, songList.getAdapter().getItemCount());

        scrollTo(songList, 19);
        js = waitForCall(search, "\"pageNumber\":\"2\"");
        assertTrue(js, js.contains("\"key\":\"周杰伦\""));
        // at the bottom again before the answer: no second request
        scrollTo(songList, 18);
        scrollTo(songList, 19);
        answer(search, 600013, "{\"resCode\":\"000000\",\"resCounter\":\"25\",\"musicInfoList\":[" + songs(21, 25) + "]}");
        assertEquals(25, songList.getAdapter().getItemCount());
        assertEquals(1, ShadowLog.getLogsForTag("RINGPLUS_SEARC2").size());
        // 25 of 25 shown: no third page
        scrollTo(songList, 24);
        assertTrue(page(search).getLastEvaluatedJavascript().contains("\"pageNumber\":\"2\""));
        songList.findViewHolderForAdapterPosition(24).itemView.performClick();
        Intent play = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("param"), play.getStringExtra("param").contains("\"songName\":\"歌25\""));
    }

    @Test
    public void emptyBoxAndErrorAnswerGiveToasts() throws Exception {
        Activity tab = ringTab();
        // The tab opens SearchActivity even with an empty box.
        tab.findViewById(R.id.btn_search).performClick();
        SearchActivity search = open(tab, SearchActivity.class);
        // the page has not answered yet: no search
        EditText box = search.findViewById(R.id.txt_search_key);
        box.setText("稻香");
        // Before the 600011 answer a search only gives a wait toast and sends no script.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请稍候...", ShadowToast.getTextOfLatestToast());
        assertNull(page(search).getLastEvaluatedJavascript());
        answer(search, 600011, "init success");
        settle();
        box.setText("");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(ShadowToast.showedToast("请输入至少2个搜索关键字"));
        // A non-zero resCode shows the answer's resMsg as the toast.
        answer(search, 600013, "{\"resCode\":\"100001\",\"resMsg\":\"无结果\"}");
        assertEquals("无结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceResultOpensSearchWithThatText() throws Exception {
        Activity tab = ringTab();
        EditText box = tab.findViewById(R.id.txt_search_key);
        // the recognizer answers in parts: one search with the whole text
        RecognizerDialog.setPendingText("稻", "香");
        touchMic(box);
        Intent next = Shadows.shadowOf(tab).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("稻香", next.getStringExtra("searchkey"));
        assertNull(Shadows.shadowOf(tab).getNextStartedActivity());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        answer(search, 600011, "init success");
        waitForCall(search, "\"key\":\"稻香\"");
        EditText searchBox = search.findViewById(R.id.txt_search_key);
        // On the search screen a voice result searches in place; two logs under RINGPLUS_SEARC are
        // counted after the search from the extra and this one.
        RecognizerDialog.setPendingText("七里", "香");
        touchMic(searchBox);
        assertTrue(page(search).getLastEvaluatedJavascript().contains("\"key\":\"七里香\""));
        assertEquals(2, ShadowLog.getLogsForTag("RINGPLUS_SEARC").size());
    }
}
