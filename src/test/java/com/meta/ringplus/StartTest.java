/*
 * Drives StartActivity through Robolectric from its first launch to the next screen, then checks
 * the tabs of TabActivity. Shared preferences link the steps: tests seed or read "yszc" and the
 * "dnjr", "weijing" and "toutiao" JSON caches through PrefsHelper. Before building the activity,
 * each start test points the static CommonUtils.apiUrl at a loopback address. Permission results
 * are fed in by hand through onRequestPermissionsResult. awaitNext interleaves real sleeps with
 * main-looper time so that replies from background threads and later delays can run before the
 * started intent is read.
 */
package com.meta.ringplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meta.ringplus.Activity.DownListActivity;
import com.meta.ringplus.Activity.StartActivity;
import com.meta.ringplus.Activity.TabActivity;
import com.meta.ringplus.Activity.ViewActivity;
import com.meta.ringplus.Data.DnjrBean;
import com.meta.ringplus.Data.ToutiaoBean;
import com.meta.ringplus.Data.WeijingBean;
import com.meta.ringplus.View.X5WebView;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import api.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * These are the six permissions the tests grant on the application shadow or hand to
     * onRequestPermissionsResult. Granting them all up front lets StartActivity skip its request.
     */
    private static final String[] PERMS = {"android.permission.READ_CALENDAR", "com.android.alarm.permission.SET_ALARM",
            "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private PrefsHelper prefs;

    @Before
    public void setUp() {
        // A new PrefsHelper on the Robolectric application is made for each test. The first test
        // reads back a value the activity wrote, so both use the same stored preferences.
        prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    // agreed before, permissions granted: the start goes straight to loading
    private void agreedAndGranted() {
        // 1000 is the value the first test expects under "yszc" after the agreement is accepted.
        // Seeding it here keeps the agreement panel hidden, as the link test checks.
        prefs.putInt("yszc", 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
    }

    // xUtils answers on another thread; StartActivity then waits 2 s before opening the next screen
    private static Intent awaitNext(Activity a) throws InterruptedException {
        // There are at most 200 rounds, each with 25 ms of real sleep, so about 5 s of wall time.
        // Each round also advances the main looper by 3 s so the 2 s delay can pass once a reply
        // has arrived. peekNextStartedActivity looks at the intent without consuming it.
        for (int i = 0; i < 200 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // This consumes and returns the started intent. It is null when nothing was started within
        // the 200 rounds.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstStartAgreesAsksLoadsAndOpensTabs() throws Exception {
        ApiServer server = new ApiServer(0);
        server.start();
        try {
            // The base URL uses getPort() read after start(), not the 0 passed to the constructor.
            CommonUtils.apiUrl = "http://127.0.0.1:" + server.getPort() + "/";
            StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
            View agreement = a.findViewById(R.id.layout_yszc0);
            View privacy = a.findViewById(R.id.layout_yszc1);
            assertEquals(View.VISIBLE, agreement.getVisibility());
            // yszc_btn1 brings up layout_yszc1. The close button must then return to layout_yszc0
            // and hide layout_yszc1 again.
            a.findViewById(R.id.yszc_btn1).performClick();
            assertEquals(View.VISIBLE, privacy.getVisibility());
            a.findViewById(R.id.yszc_close_btn).performClick();
            assertEquals(View.VISIBLE, agreement.getVisibility());
            assertNotEquals(View.VISIBLE, privacy.getVisibility());
            a.findViewById(R.id.yszc_btn1).performClick();
            // Clicking yszc_btn1 and then yszc_btn2 must ask for permissions with request code
            // 1201 and store 1000 under "yszc".
            a.findViewById(R.id.yszc_btn2).performClick();
            assertEquals(1201, shadowOf(a).getLastRequestedPermission().requestCode);
            // Dropping this recorded intent means awaitNext later returns the screen that follows
            // loading, not the permission request.
            shadowOf(a).getNextStartedActivity(); // the permission dialog
            assertEquals(1000, prefs.getInt("yszc", 0));

            shadowOf(a.getApplication()).grantPermissions(PERMS);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission is reported as granted.
            a.onRequestPermissionsResult(1201, PERMS, new int[PERMS.length]);
            // Loading runs against the local server, then TabActivity starts and the start
            // activity finishes itself.
            Intent next = awaitNext(a);
            assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(a.isFinishing());
            Gson g = new Gson();
            // Gson maps each cached JSON string back onto its bean, and each list must be
            // non-empty. A missing key reads as "", and Gson turns "" into null, so the chained
            // getters fail here as well.
            assertFalse(g.fromJson(prefs.getString("dnjr", ""), DnjrBean.class).getData().getResult().isEmpty());
            assertFalse(g.fromJson(prefs.getString("weijing", ""), WeijingBean.class)
                    .getData().getResult().getList().isEmpty());
            assertFalse(g.fromJson(prefs.getString("toutiao", ""), ToutiaoBean.class)
                    .getData().getResult().getData().isEmpty());
        } finally {
            // The finally block stops the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void aRefusedPermissionIsAskedOnceAndTheStartGoesOn() throws Exception {
        prefs.putInt("yszc", 1000);
        // The stored "yszc" skips the agreement panel, but no permission is granted, so the 1201
        // request comes at once. Loopback port 1 is the address these tests expect loads to fail
        // against.
        CommonUtils.apiUrl = "http://127.0.0.1:1/";
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(1201, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).getNextStartedActivity(); // the permission dialog
        int[] refused = new int[PERMS.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Even with every entry PERMISSION_DENIED, the next screen is still TabActivity.
        a.onRequestPermissionsResult(1201, PERMS, refused);
        assertEquals(TabActivity.class.getName(), awaitNext(a).getComponent().getClassName());
    }

    @Test
    public void startLinkOpensTheArticleEvenWhenLoadsFail() throws Exception {
        agreedAndGranted();
        CommonUtils.apiUrl = "http://127.0.0.1:1/";
        String url = "http://127.0.0.1:1/a.html";
        // The vtype=view and vurl query values make StartActivity open ViewActivity for that URL
        // rather than the tabs, even though the API loads fail.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ringplus://start?vtype=view&vurl=" + url));
        StartActivity a = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.layout_yszc0).getVisibility());
        Intent next = awaitNext(a);
        assertEquals(ViewActivity.class.getName(), next.getComponent().getClassName());

        // The intent captured from StartActivity is replayed to build ViewActivity. It must show
        // the app name as its title and load vurl into the X5WebView, and its back button must
        // finish it.
        ViewActivity v = Robolectric.buildActivity(ViewActivity.class, next).setup().get();
        assertEquals(v.getString(R.string.app_name), ((TextView) v.findViewById(R.id.view_title)).getText().toString());
        assertEquals(url, ((X5WebView) v.findViewById(R.id.view_web)).getUrl());
        v.findViewById(R.id.view_back).performClick();
        assertTrue(v.isFinishing());
    }

    @Test
    public void noNetworkToastsAndCloses() {
        agreedAndGranted();
        // a phone whose digits are not Latin
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, StartActivity shows the toast instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The toast appears at once, but closing waits on a delayed step, so the activity is still
        // open until the looper is advanced 3 s.
        assertEquals("数据加载失败，请稍候重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        // After closing, no activity has been started at all.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchPagesAndLeavingTimePausesSpeech() {
        // These are one-row caches in the same shape StartActivity stores, so TabActivity's pages
        // can parse them without a network.
        prefs.putString("dnjr", "{\"data\":{\"result\":[{\"title\":\"t\",\"des\":\"d\",\"pic\":\"\"}]}}");
        prefs.putString("weijing", "{\"data\":{\"result\":{\"list\":[{\"title\":\"t\",\"url\":\"http://127.0.0.1:1/\"}]}}}");
        prefs.putString("toutiao", "{\"data\":{\"result\":{\"data\":[{\"title\":\"t\",\"url\":\"http://127.0.0.1:1/\"}]}}}");
        // The "mob1" text appears unchanged in tab_login.
        prefs.putString("mob1", "138****8000");
        TabActivity t = Robolectric.buildActivity(TabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("138****8000", ((TextView) t.findViewById(R.id.tab_login)).getText().toString());
        ViewPager pager = t.findViewById(R.id.tab_pager);
        int[] tabs = {R.id.tab_ring, R.id.tab_time, R.id.tab_dnjr, R.id.tab_wj, R.id.tab_tt};
        // Walking from the last tab to the first means every click moves the pager, from index 4
        // down to 0. Each id's place in the array must equal its page index.
        for (int i = tabs.length - 1; i >= 0; i--) {
            t.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
        }

        t.findViewById(R.id.tab_time).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView cities = pager.findViewById(R.id.lv);
        // Tapping the first city row starts speech through the logging TTS stub. The log is
        // cleared next, so get(0) is the first message caused by leaving the time tab.
        cities.getChildAt(0).findViewById(R.id.layout_time_item).performClick();
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        t.findViewById(R.id.tab_dnjr).performClick();
        assertTrue(ShadowLog.getLogsForTag("RINGPLUS_TTS_STUB").get(0).msg.startsWith("pause"));

        // tab_down must start DownListActivity.
        t.findViewById(R.id.tab_down).performClick();
        assertEquals(DownListActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }
}
