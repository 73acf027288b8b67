/*
 * Decodes the song passed in the intent into four fields, then starts and binds MusicService. When
 * the service connects it receives those fields and loads the track, and from then on the activity
 * mirrors the service on screen. State changes arrive through the PlaybackListener callbacks,
 * while the position is polled each second by a Handler runnable. Both paths update the same
 * button, label and seek bar. The play button and the seek bar act only once the service is bound,
 * so taps before the connection do nothing. Downloading fetches the song URL into app storage and
 * records it as a LitePal row.
 */
package com.meta.ringplus.Activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meta.ringplus.Data.MiguSearchResp;
import com.meta.ringplus.Data.MiguSongList;
import com.meta.ringplus.Data.RingDown;
import com.meta.ringplus.Music.MusicService;
import com.meta.ringplus.Music.PlaybackState;
import com.meta.ringplus.R;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.ToastUtil;

import org.litepal.LitePal;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Plays the song handed over as JSON in "param" through MusicService: "ptype" with "pv" 1 is a
 * search result, "pv" 2 a download, no "ptype" a chart song. An online song can be downloaded.
 */
public class PlayerActivity extends AppCompatActivity implements MusicService.PlaybackListener, View.OnClickListener {

    /**
     * Null until the binding connects and again after a disconnect; every use outside the
     * connection checks it first.
     */
    private MusicService service;
    private TextView stateView;
    private Button playBtn;
    private Button downBtn;
    private SeekBar seekBar;
    private String songName;
    private String singer;
    private String picUrl;
    private String songUrl;
    /**
     * Created while the activity is constructed on the main thread, so the ticker's UI updates run
     * on the UI thread.
     */
    private final Handler handler = new Handler();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Order matters here. The listener goes in first so that state changes caused by
            // load() are shown. The song info goes in before load() so the service has this
            // screen's song.
            service = ((MusicService.LocalBinder) binder).getService();
            service.setListener(PlayerActivity.this);
            service.setSongInfo(songName, singer, picUrl, songUrl);
            service.load();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    // The service reports the position only once it starts, so it is read every second here.
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Only a playing track moves the bar; paused or buffering states keep the last shown
            // position.
            if (service != null && service.getPlayState() == PlaybackState.PLAY.getCode()) {
                onProgress(service.getDuration(), service.getCurrentPosition());
            }
            // Re-posts itself whatever the state, so the loop keeps running until onDestroy
            // removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Intent intent = getIntent();
        String param = intent.getStringExtra("param");
        Gson gson = new Gson();
        // With no ptype this gives 0 (chart song). With ptype true and no pv it defaults to 1
        // (search result). Example: ptype=true and pv=2 picks the RingDown branch.
        int pv = intent.getBooleanExtra("ptype", false) ? intent.getIntExtra("pv", 1) : 0;
        if (pv == 2) {
            RingDown ring = gson.fromJson(param, RingDown.class);
            setSong(ring.getSongname(), ring.getSinger(), ring.getImgurl(), ring.getPath());
        } else if (pv == 1) {
            MiguSearchResp.MusicInfoListBean song = gson.fromJson(param, MiguSearchResp.MusicInfoListBean.class);
            setSong(song.getSongName(), song.getSingerName(), song.getSingerPicDir(), song.getListenUrl());
        } else {
            MiguSongList.InfosBean song = gson.fromJson(param, MiguSongList.InfosBean.class);
            setSong(song.getSongName(), song.getSingerName(), song.getSingerPicDir(), song.getListenUrl());
        }
        ((TextView) findViewById(R.id.ptitle)).setText(intent.getCharSequenceExtra("ptitle"));
        ((TextView) findViewById(R.id.psong)).setText(songName);
        ((TextView) findViewById(R.id.psinger)).setText(singer);
        stateView = findViewById(R.id.pstate);
        playBtn = findViewById(R.id.pplay);
        downBtn = findViewById(R.id.pdown);
        seekBar = findViewById(R.id.pseek);
        playBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        // A downloaded song is already a local file, so its download button is hidden.
        downBtn.setVisibility(pv == 2 ? View.GONE : View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks only when the finger is lifted. The progress is in the same units as the
                // max that onProgress sets from the service's duration.
                if (service != null) {
                    service.seekTo(bar.getProgress());
                }
            }
        });

        Intent serviceIntent = new Intent(this, MusicService.class);
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroy; a service that is only bound ends with its last unbind.
        startService(serviceIntent);
        bindService(serviceIntent, connection, BIND_AUTO_CREATE);
        // Starts the one-second polling at once; it does nothing until the service is bound and
        // playing.
        handler.post(ticker);
    }

    private void setSong(String name, String artist, String pic, String url) {
        songName = name;
        singer = artist;
        picUrl = pic;
        songUrl = url;
    }

    @Override
    public void onClick(View v) {
        // Every other click comes from the play button.
        if (v.getId() == R.id.pdown) {
            download();
        } else if (service != null) {
            // same toggle as the notification's play button
            int state = service.getPlayState();
            if (state == PlaybackState.PLAY.getCode()) {
                service.pause();
            } else if (state == PlaybackState.PAUSE.getCode()) {
                service.resume();
            } else {
                // Any state other than playing or paused loads the song again.
                service.load();
            }
        }
    }

    // Saves the audio into the app's files and stores it as a RingDown row, replacing an older
    // row of the same file.
    private void download() {
        // Stays disabled until onFinished, so a second tap can't start another download into the
        // same file.
        downBtn.setEnabled(false);
        RequestParams params = new RequestParams(songUrl);
        // The name depends only on songUrl, so downloading the same URL again targets the same
        // path.
        params.setSaveFilePath(new File(getFilesDir(), CommonUtils.md5(songUrl) + ".mp3").getPath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Dropping rows with this path first keeps one row per file when the same song is
                // downloaded again.
                LitePal.deleteAll(RingDown.class, "path = ?", file.getPath());
                // The bar's max holds the duration in milliseconds, so integer division gives
                // whole seconds: 215430 stores 215. Before the first progress tick the bar still
                // has the SeekBar default max of 100, which stores 0.
                new RingDown(singer, songName, picUrl, seekBar.getMax() / 1000, file.getPath()).save();
                ToastUtil.show(PlayerActivity.this, "下载完成");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("RINGPLUS_DOWN", String.valueOf(ex.getMessage()));
                ToastUtil.show(PlayerActivity.this, "下载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the button is always enabled again.
                downBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onStateChanged(int statusCode, String msg) {
        stateView.setText(msg);
        // Buffering leaves the button text as it is. Playing shows 暂停 and every other state shows
        // 播放, so the label offers the opposite action.
        if (statusCode != PlaybackState.BUFF.getCode()) {
            playBtn.setText(statusCode == PlaybackState.PLAY.getCode() ? "暂停" : "播放");
        }
    }

    @Override
    public void onProgress(long duration, long currentPosition) {
        // Both longs are cast to int; the bar then works in the service's own time units.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) currentPosition);
    }

    // The notification's close button stopped the service.
    @Override
    public void onStopped() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker so it no longer fires for a destroyed activity. Unbinding leaves the
        // started service running.
        handler.removeCallbacks(ticker);
        unbindService(connection);
    }
}
