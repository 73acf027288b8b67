/*
 * Tests the player and download list under Robolectric with a real MusicService instance
 * registered, so that bindService hands over its binder. Online songs arrive as JSON in the
 * "param" extra; ShadowMediaPlayer is told each source's duration and prepare delay, and the main
 * looper's clock is advanced so preparation completes. Downloads are served by a JDK HttpServer on
 * a free port and checked through LitePal rows and the written file, while the list tests seed
 * rows and files directly.
 */
package com.meta.ringplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meta.ringplus.Activity.DownListActivity;
import com.meta.ringplus.Activity.PlayerActivity;
import com.meta.ringplus.Data.RingDown;
import com.meta.ringplus.Music.MusicService;
import com.meta.ringplus.View.ConfirmCancelDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;

    @Before
    public void phone() {
        // The phone's part: the service that bindService hands over.
        service = Robolectric.buildService(MusicService.class).create().get();
        // Registered before any activity is built, so a bind from the player or list connects to
        // this same instance, whose state the tests assert.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.binder);
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, unlike
     * idleMainLooper, which runs only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Without search the intent carries only param and ptitle; with it, ptype true and pv 1 are
     * added too.
     */
    private Intent online(String url, boolean search) {
        String song = "{\"songName\":\"晴天\",\"singerName\":\"周杰伦\",\"listenUrl\":\"" + url + "\"}";
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("param", song).putExtra("ptitle", "热歌榜");
        return search ? intent.putExtra("ptype", true).putExtra("pv", 1) : intent;
    }

    // The phone knows the media (200 s) and prepares it in 100 ms.
    private PlayerActivity play(Intent intent, String source) {
        // The source string is the key the shadow player matches on; play then idles 200 ms, past
        // the 100 ms prepare delay, so the prepared callback has run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(200000, 100));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        idle(200);
        return player;
    }

    private DownListActivity downList() {
        DownListActivity activity = Robolectric.buildActivity(DownListActivity.class).setup().get();
        idle(1100);
        return activity;
    }

    @Test
    public void aChartSongPlaysPausesAndResumes() {
        // The URL only keys the shadow's media info, so nothing needs to listen on port 9.
        PlayerActivity player = play(online("http://127.0.0.1:9/a.mp3", false), "http://127.0.0.1:9/a.mp3");
        assertEquals("热歌榜", text(player, R.id.ptitle));
        assertEquals("晴天", text(player, R.id.psong));
        assertEquals("周杰伦", text(player, R.id.psinger));
        assertEquals("正在播放", text(player, R.id.pstate));
        // The seek bar's max equals the 200000 ms duration.
        assertEquals(200000, ((SeekBar) player.findViewById(R.id.pseek)).getMax());
        // The play button toggles: first click pauses, second resumes, with status and label
        // following.
        player.findViewById(R.id.pplay).performClick();
        assertEquals("播放暂停", text(player, R.id.pstate));
        assertEquals("播放", text(player, R.id.pplay));
        player.findViewById(R.id.pplay).performClick();
        assertEquals("正在播放", text(player, R.id.pstate));
        assertEquals("暂停", text(player, R.id.pplay));
    }

    @Test
    public void theNotificationShowsTheSongAndItsCloseStopsTheService() {
        PlayerActivity player = play(online("http://127.0.0.1:9/a.mp3", true), "http://127.0.0.1:9/a.mp3");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(888528);
        // contentView.apply inflates the notification's remote views into a real view, so its
        // texts can be read and its buttons clicked.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("晴天", text(view, R.id.nsong));
        assertEquals("周杰伦", text(view, R.id.nsinger));
        assertEquals("暂停", text(view, R.id.nplay));

        // After the close click and 100 ms, the service has stopped itself, no notification
        // remains, its play state reads 205 and the player is finishing.
        view.findViewById(R.id.nclose).performClick();
        idle(100);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(manager).size());
        assertEquals(205, service.getPlayState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aDownloadIsListedAndOpensInThePlayer() throws Exception {
        // Known bytes, so the saved file can be compared exactly.
        byte[] audio = "audio bytes".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length given in the headers equals the array length, so the response has a fixed
            // length instead of chunked encoding.
            exchange.sendResponseHeaders(200, audio.length);
            exchange.getResponseBody().write(audio);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3";
        List<RingDown> rows;
        try {
            PlayerActivity player = play(online(url, true), url);
            player.findViewById(R.id.pdown).performClick();
            rows = LitePal.findAll(RingDown.class);
            // The download runs off the main thread: poll up to 200 times 50 ms for its row,
            // idling the looper so completion callbacks run.
            for (int i = 0; i < 200 && rows.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                rows = LitePal.findAll(RingDown.class);
            }
        } finally {
            // Stopped in finally so the port is released even if the player or the polling throws.
            server.stop(0);
        }
        assertEquals(1, rows.size());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        String path = rows.get(0).getPath();
        // The row's path must hold exactly the served bytes.
        assertArrayEquals(audio, Files.readAllBytes(new File(path).toPath()));

        DownListActivity list = downList();
        View row = ((RecyclerView) list.findViewById(R.id.songlist)).getChildAt(0);
        assertEquals("晴天", text(row, R.id.songname));
        assertEquals("周杰伦", text(row, R.id.singer));
        // 200000 ms is 200 s, or 3 minutes and 20 seconds, shown as 03:20.
        assertEquals("03:20", text(row, R.id.duration));
        row.performClick();
        // The started intent plays the local file, so the file path is registered as the media
        // source.
        PlayerActivity player = play(shadowOf(list).getNextStartedActivity(), path);
        // A local song gets the title 本地下载 and hides its download button.
        assertEquals("本地下载", text(player, R.id.ptitle));
        assertEquals("晴天", text(player, R.id.psong));
        assertEquals("正在播放", text(player, R.id.pstate));
        assertEquals(View.GONE, player.findViewById(R.id.pdown).getVisibility());
    }

    @Test
    public void aConfirmedDeleteRemovesFileAndRowAndTheOtherRowStillOpensItsSong() throws Exception {
        File first = new File(app.getFilesDir(), "1.mp3");
        File second = new File(app.getFilesDir(), "2.mp3");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{2});
        // Three rows in order, the middle one pointing at a file that was never written.
        new RingDown("甲", "歌一", "", 0, first.getPath()).save();
        new RingDown("丙", "歌丢", "", 0, new File(app.getFilesDir(), "gone.mp3").getPath()).save();
        new RingDown("乙", "歌二", "", 0, second.getPath()).save();

        DownListActivity list = downList();
        RecyclerView songs = list.findViewById(R.id.songlist);
        // the row whose file is gone is dropped from the list and the store
        assertEquals(2, songs.getChildCount());
        assertEquals(2, LitePal.findAll(RingDown.class).size());

        songs.getChildAt(0).findViewById(R.id.delbtn).performClick();
        idle(100);
        // The dialog is a fragment found by its tag; its title names the first row's song and its
        // single-button area is hidden.
        ConfirmCancelDialog dialog = (ConfirmCancelDialog) list.getSupportFragmentManager().findFragmentByTag("ConfirmCancelDialog");
        assertEquals("是否删除[歌一]？", text(dialog.getView(), R.id.dialog_title));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.dialog_single).getVisibility());
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        idle(100);

        // Confirming deletes the file and the row; the remaining row is the second one, and
        // clicking it sends a param naming 2.mp3.
        assertFalse(first.exists());
        List<RingDown> rows = LitePal.findAll(RingDown.class);
        assertEquals(1, rows.size());
        assertEquals(second.getPath(), rows.get(0).getPath());
        assertEquals(1, songs.getChildCount());
        songs.getChildAt(0).performClick();
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("param").contains("2.mp3"));
    }

    @Test
    public void anEmptyStoreSaysSo() {
        DownListActivity list = downList();
        // With no rows the list shows this toast and hides its wait view.
        assertEquals("我的下载没有检索到数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.zwait).getVisibility());
    }
}
