/*
 * Checks three list fragments, DnjrFragment, WjFragment and TouTiaoFramgent, against cached JSON,
 * hosting each alone in a bare FragmentActivity. feedCaches writes two rows per cache before every
 * test. host attaches a fragment and returns its view, and the assert helpers read its
 * RecyclerView rows. Long-pressing a row opens the share panel, and a share button passes that row
 * to ShareSDK, whose static lastPlatform and lastShare fields the tests then read.
 */
package com.meta.ringplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.meta.ringplus.Activity.ViewActivity;
import com.meta.ringplus.Fragment.DnjrFragment;
import com.meta.ringplus.Fragment.TouTiaoFramgent;
import com.meta.ringplus.Fragment.WjFragment;
import com.meta.ringplus.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * The first dnjr row uses this picture, and so does the second row of weijing and of toutiao.
     */
    private static final String PIC = "http://127.0.0.1:9/p.png";
    /**
     * host sets this field so a test can read the intents the hosting activity started.
     */
    private FragmentActivity activity;

    @Before
    public void feedCaches() {
        // The three caches as StartActivity stores them.
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        prefs.putString("dnjr", "{\"data\":{\"result\":[{\"title\":\"甲事\",\"des\":\"甲述\",\"pic\":\"" + PIC
                + "\"},{\"title\":\"乙事\",\"des\":\"乙述\",\"pic\":\"\"}]}}");
        prefs.putString("weijing", "{\"data\":{\"result\":{\"list\":[{\"title\":\"微一\",\"url\":\"http://w.example/1\"},"
                + "{\"title\":\"微二\",\"url\":\"http://w.example/2\",\"firstImg\":\"" + PIC + "\"}]}}}");
        prefs.putString("toutiao", "{\"data\":{\"result\":{\"data\":[{\"title\":\"头一\",\"url\":\"http://t.example/1\"},"
                + "{\"title\":\"头二\",\"url\":\"http://t.example/2\",\"thumbnail_pic_s\":\"" + PIC
                + "\",\"thumbnail_pic_s03\":\"" + PIC + "\"}]}}}");
        // lastShare is static, so it is cleared before each test. A null value then means nothing
        // was shared in this test.
        ShareSDK.lastShare = null;
    }

    private View host(Fragment fragment) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and creates its view before returning. Idling the looper
        // then runs any work the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    private View row(View root, int listId, int index) {
        RecyclerView list = root.findViewById(listId);
        // getChildAt counts laid-out children, so index is a child position. It equals the data
        // index only while every row is laid out.
        return list.getChildAt(index);
    }

    private void assertRows(Fragment fragment, int listId, int textId, String title, String... rows) {
        View root = host(fragment);
        // Each fragment's header, under the shared id dnjrtitle, starts with its title, a newline
        // and "[".
        assertTrue(((TextView) root.findViewById(R.id.dnjrtitle)).getText().toString().startsWith(title + "\n["));
        // The child count must equal the number of expected rows, two per cache here.
        assertEquals(rows.length, ((RecyclerView) root.findViewById(listId)).getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) row(root, listId, i).findViewById(textId)).getText().toString());
        }
        // The share panel starts GONE. After a share or a close it becomes INVISIBLE instead, so
        // the two states are checked separately.
        assertEquals(View.GONE, root.findViewById(R.id.layout_share).getVisibility());
    }

    @Test
    public void eachTabShowsTheRowsOfItsCache() {
        assertRows(new DnjrFragment(), R.id.jrlist, R.id.jrtitle, "当年今日", "甲事", "乙事");
        assertRows(new WjFragment(), R.id.wjlist, R.id.tt_title, "微精优选", "微一", "微二");
        assertRows(new TouTiaoFramgent(), R.id.ttlist, R.id.tt_title, "头条推荐", "头一", "头二");
        // A row without a third picture hides that slot.
        assertEquals(View.INVISIBLE, row(host(new TouTiaoFramgent()), R.id.ttlist, 0).findViewById(R.id.tt_pic3).getVisibility());
    }

    private void assertShare(Fragment fragment, int listId, int shareId, String platform, String title, String text, String url) {
        View root = host(fragment);
        // Row 1 is the second cached item. performLongClick returns true only when a listener
        // consumed the press.
        assertTrue(row(root, listId, 1).performLongClick());
        ShadowLooper.idleMainLooper();
        View panel = root.findViewById(R.id.layout_share);
        assertEquals(View.VISIBLE, panel.getVisibility());
        root.findViewById(shareId).performClick();
        assertEquals(platform, ShareSDK.lastPlatform);
        assertEquals(title, ShareSDK.lastShare.getTitle());
        assertEquals(text, ShareSDK.lastShare.getText());
        // A null url skips the URL check, as for the dnjr share, which passes no url.
        if (url != null) {
            assertEquals(url, ShareSDK.lastShare.getUrl());
        }
        // After sharing, the panel ends INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void longPressThenShareHandsThatRowToThePlatform() {
        assertShare(new TouTiaoFramgent(), R.id.ttlist, R.id.share_qq_btn, "QQ", "头条推荐", "头二", "http://t.example/2");
        assertShare(new WjFragment(), R.id.wjlist, R.id.share_qq_btn, "QQ", "微精推荐", "微二", "http://w.example/2");
        // Dnjr shares the row's des "乙述" as its text, while the other two share the row title. The
        // Wj share title "微精推荐" also differs from its header "微精优选".
        assertShare(new DnjrFragment(), R.id.jrlist, R.id.share_qq_btn, "QQ", "当年今日", "乙述", null);
        assertShare(new TouTiaoFramgent(), R.id.ttlist, R.id.share_wx_btn, "Wechat", "头条推荐", "头二", "http://t.example/2");
    }

    @Test
    public void closeAndUnsharedQqShareNothing() {
        View root = host(new WjFragment());
        // With no long press first, the QQ button must leave lastShare null.
        root.findViewById(R.id.share_qq_btn).performClick();
        assertEquals(null, ShareSDK.lastShare);
        row(root, R.id.wjlist, 0).performLongClick();
        ShadowLooper.idleMainLooper();
        // Closing after a long press hides the panel and shares nothing.
        root.findViewById(R.id.share_close_btn).performClick();
        assertEquals(null, ShareSDK.lastShare);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_share).getVisibility());
    }

    @Test
    public void touTiaoClickOpensItsArticle() {
        // A plain click on row 1 opens ViewActivity with that row's url as "vurl" and the header
        // title as "title".
        row(host(new TouTiaoFramgent()), R.id.ttlist, 1).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://t.example/2", intent.getStringExtra("vurl"));
        assertEquals("头条推荐", intent.getStringExtra("title"));
    }
}
