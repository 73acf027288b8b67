/*
 * A bound service that plays one stream URL at a time through a single MediaPlayer and reports
 * through a PlaybackListener and a status-bar notification. Clients bind to get the service
 * through LocalBinder, call setListener, then setSongInfo and load. load resets the player and
 * prepares it asynchronously, and onPrepared starts playback. playState holds a PlaybackState
 * code; each transition updates it, and seekTo, refreshNotification and the play action read it.
 * Notification buttons send broadcasts to actionReceiver, which pauses, resumes, reloads or shuts
 * the service down. Many paths call the listener without a null check, so setListener must come
 * before load or any notification action.
 */
package com.meta.ringplus.Music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.meta.ringplus.Data.PlayList;
import com.meta.ringplus.R;
import com.meta.ringplus.util.ToastUtil;

import java.util.ArrayList;

public class MusicService extends Service implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Starts at IDLE0 (203). seekTo refuses to seek while the state is IDLE0 or ERR, so seeking
     * works only after a load has run without throwing.
     */
    private int playState = PlaybackState.IDLE0.getCode();
    private String errorMessage = "";
    private String dataUrl = "";
    public final IBinder binder = new LocalBinder();
    /**
     * Kept outside the player so load can apply it to each fresh data source. setLooping also
     * applies it at once when a player exists.
     */
    private boolean looping = false;

    private MediaPlayer mediaPlayer;
    private ArrayList<PlayList> playList;
    private NotificationManager notificationManager;
    private String logTag = "RINGPLUS_MS";
    private String appName = "ringplus";
    private String appTitle = "听听看HD";
    /**
     * A fixed id, so each refreshNotification replaces the same notification and the close action
     * can cancel it.
     */
    private int notificationId = 888528;

    private final String actionLayout = "com.meta.ringplus.status_bar_LAYOUT_action";
    private final String actionPlay = "com.meta.ringplus.status_bar_PLAY_action";
    private final String actionPrevious = "com.meta.ringplus.status_bar_PRE_action";
    private final String actionNext = "com.meta.ringplus.status_bar_NEXT_action";
    private final String actionClose = "com.meta.ringplus.status_bar_CLOSE_action";
    /**
     * refreshNotification pairs actions[i] with the i-th view id and uses i as the PendingIntent
     * request code, so this order must match that id array.
     */
    private final String[] actions = {actionLayout, actionPlay, actionPrevious, actionNext, actionClose};

    private PlaybackListener listener;
    private String songName="听听看";
    private String coverUrl = "";
    private String artistName = "";

    public interface PlaybackListener {
        public void onStateChanged(int statusCode, String msg);
        public void onProgress(long duration, long currentPosition);
        public void onStopped();
    }


    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("RINGPLUS_SRV", "onPrepared");
        try {
            // Runs once prepareAsync from load finishes. The listener gets PLAY and then one
            // initial progress report. Any exception, including one from a listener that was never
            // set, is logged rather than thrown.
            mediaPlayer.start();
            playState = PlaybackState.PLAY.getCode();
            listener.onStateChanged(PlaybackState.PLAY.getCode(), PlaybackState.PLAY.getText());
            listener.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
            refreshNotification();
        }catch (Exception e){
            Log.d("RINGPLUS_SRV_EX",e.getMessage());
            e.printStackTrace();
        }

    }
    public void resume(){
        // No state check is made here. The play action calls resume only when playState is PAUSE.
        mediaPlayer.start();
        playState = PlaybackState.PLAY.getCode();
        listener.onStateChanged(PlaybackState.PLAY.getCode(), PlaybackState.PLAY.getText());
        refreshNotification();
    }


    public void setLooping(boolean isLooping) {
        looping = isLooping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLooping);
        }
    }


    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public int getPlayState() {
        return playState;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        try {
            // Every buffering update reports BUFF whatever the percent, and playState is left
            // unchanged.
            listener.onStateChanged(PlaybackState.BUFF.getCode(),PlaybackState.BUFF.getText());
        }catch (Exception e){
            Log.d("RINGPLUS_SRV_66",e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // IDLE1 (204) marks a finished track. A later play action falls through to load and
            // restarts from dataUrl.
            playState = PlaybackState.IDLE1.getCode();
            listener.onStateChanged(PlaybackState.IDLE1.getCode(), PlaybackState.IDLE1.getText());
        }catch (Exception e){
            Log.d("RINGPLUS_SRV_77",e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind posts or refreshes the notification, so it appears as soon as a client binds.
        refreshNotification();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        playList = new ArrayList<>();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require a channel. Its id is appName, the same id the
            // notification builder uses.
            notificationManager.createNotificationChannel(new NotificationChannel(appName, appTitle, NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // From Android 13 a dynamically registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which matches the
        // package-scoped intents built in refreshNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        // After release() the player is null, so this block is skipped and no STOP is reported.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            listener.onStateChanged(PlaybackState.STOP.getCode(),PlaybackState.STOP.getText() );
        }
    }

    public long getCurrentPosition(){
        // Returns 0 whenever the player is not playing, including while paused. The same rule
        // applies to getDuration, so a paused track reports 0 for both.
        if (mediaPlayer.isPlaying()){
            return mediaPlayer.getCurrentPosition();
        }else{
            return 0L;
        }

    }

    public long getDuration(){
        if (mediaPlayer.isPlaying()){
            return mediaPlayer.getDuration();
        }else{
            return 0L;
        }
    }
    /**
     * pos is in milliseconds, as MediaPlayer.seekTo expects. The seek is skipped when there is no
     * player or the state is IDLE0 or ERR. Exceptions from player states that reject a seek are
     * caught and logged.
     */
    public void seekTo(int pos){
        Log.d("RINGPLUS", "SEEKTO:" + pos);
        try {
            if (mediaPlayer != null) {
                if (playState != PlaybackState.IDLE0.getCode() && playState != PlaybackState.ERR.getCode()) {
                    mediaPlayer.seekTo(pos);
                    Log.d("RINGPLUS", "SEEKTO:" + pos);
                }
            }
        }catch(Exception e){
            Log.d("RINGPLUS_Srv_203",e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Only stores the values. The URL takes effect on the next load, and the names on the next
     * refreshNotification.
     */
    public void setSongInfo(String name,String artist,String imgUrl,String url)
    {
        songName = name;
        artistName = artist;
        coverUrl = imgUrl;
        dataUrl = url;
        Log.d("RINGPLUS_srv",dataUrl);

    }

    public void pause() {
        // Returns early after release(). A player that is not playing is left as is. An exception
        // sets ERR and reports it.
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playState = PlaybackState.PAUSE.getCode();
                listener.onStateChanged(PlaybackState.PAUSE.getCode(), PlaybackState.PAUSE.getText());
                refreshNotification();
            }
        }catch (Exception e){
            playState = PlaybackState.ERR.getCode();
            listener.onStateChanged(PlaybackState.ERR.getCode(), PlaybackState.ERR.getText());

            e.printStackTrace();
            Log.d("RINGPLUS_SRV241",e.getMessage());
        }
    }
    private void refreshNotification()
    {
        // The layout and the four buttons send the actions actionReceiver handles.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_player);
        views.setTextViewText(R.id.nsong, songName);
        views.setTextViewText(R.id.nsinger, artistName);
        // The play button's label depends on whether playState is PLAY, so the notification must
        // be rebuilt after every state change that matters.
        views.setTextViewText(R.id.nplay, playState == PlaybackState.PLAY.getCode() ? "暂停" : "播放");
        int[] ids = {R.id.nlayout, R.id.nplay, R.id.npre, R.id.nnext, R.id.nclose};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = new Intent(actions[i]).setPackage(getPackageName());
            // Using i as the request code gives each button its own PendingIntent.
            // FLAG_UPDATE_CURRENT updates an existing one in place. FLAG_IMMUTABLE is needed
            // because Android 12 and later demand an explicit mutability flag.
            views.setOnClickPendingIntent(ids[i], PendingIntent.getBroadcast(this, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // setOngoing stops the user from swiping the notification away, so the close button is the
        // way to remove it.
        notificationManager.notify(notificationId, new NotificationCompat.Builder(this, appName)
                .setSmallIcon(R.mipmap.v2).setContent(views).setOngoing(true).build());
    }
    public void load(){
        try {
            // Stops the player if it is playing, then reset returns it to idle so a new data
            // source can be set. prepareAsync returns at once and onPrepared starts playback
            // later. Any failure sets ERR, reports the exception message and keeps it in
            // errorMessage.
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dataUrl);
            // reset() cleared the player's looping
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepareAsync();

            playState  = PlaybackState.LOAD.getCode();
            listener.onStateChanged(PlaybackState.LOAD.getCode(),PlaybackState.LOAD.getText() );
            Thread.sleep(3000);
        }catch (Exception e){
            playState  = PlaybackState.ERR.getCode();
            listener.onStateChanged(PlaybackState.ERR.getCode(), e.getMessage());
            errorMessage = e.getMessage();
            e.printStackTrace();

            // A null exception message is replaced with a fixed text before it is logged.
            Log.d("RINGPLUS_SRV265",e.getMessage() == null?"unknow":e.getMessage());

        }

    }
    /**
     * Sets playState to STOP (205) without notifying the listener. Methods that null-check
     * mediaPlayer skip their work afterwards.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            playState = PlaybackState.STOP.getCode();

        }
    }
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Close releases the player, removes the notification, tells the listener and stops
            // the service, in that order.
            if (action.equals(actionClose)){
                release();
                notificationManager.cancel(notificationId);
                listener.onStopped();
                stopSelf();
            }else if (action.equals(actionLayout)){
                // clicks on the notification layout are ignored
            }else if (action.equals(actionPlay)){
                // Toggles playback: a playing player is paused and a PAUSE state resumes. Every
                // other state, such as IDLE0, IDLE1, STOP or ERR, reloads from dataUrl.
                if (mediaPlayer!= null && mediaPlayer.isPlaying()){
                    pause();
                }else if(getPlayState() == PlaybackState.PAUSE.getCode()){
                    resume();
                }else{
                    load();
                }
            }else if (action.equals(actionNext)){
                // The service keeps no track order, so previous and next only show a toast.
                ToastUtil.show(MusicService.this,"操作无效，没有下一曲!");
            }else if (action.equals(actionPrevious)){
                ToastUtil.show(MusicService.this,"操作无效，没有上一曲!");
            }
        }
    };
}
