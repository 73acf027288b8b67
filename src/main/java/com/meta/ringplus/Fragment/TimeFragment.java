/*
 * Shows a one-column list from TimeAdapter over a rotating background, plus a calendar view that
 * opens the alarm screen, and reads item text aloud with a speech synthesizer. The adapter gets a
 * TtsHandler. Messages with what 100001 carry a TTsplay into playTts, which starts, pauses or
 * resumes speech by comparing the tapped position with currentPosition and checking the playing
 * flag. Lifecycle methods keep that state in step: onPause and onResume suspend and restore
 * speech, onHiddenChanged stops it, and onDestroy and onDetach release the synthesizer. A new
 * synthesizer is created and configured each time the view is created.
 */
package com.meta.ringplus.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.meta.ringplus.Activity.SetAlarM;
import com.meta.ringplus.Data.TTsplay;
import com.meta.ringplus.R;
import com.meta.ringplus.View.CalendarView;
import com.meta.ringplus.adapter.TimeAdapter;
import com.meta.ringplus.util.SpaceItemDecoration;
import com.meta.ringplus.util.ToastUtil;

import java.util.HashMap;

public class TimeFragment extends Fragment implements InitListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String logTag = "TIMEFRAGMENT";
    private String argParam1;
    private String argParam2;

    private RecyclerView listView;
    private ImageView bgView;
    private TimeAdapter adapter;

    private SpeechSynthesizer synthesizer;
    private Toast toast;
    private boolean initialized = false;
    private String text = "";
    private String voiceName = "aisjinger";
    /**
     * Latest percentages from the listener's buffer and speak progress callbacks, overwritten on
     * each report.
     */
    private int bufferPercent = 0;
    private int speakProgress = 0;
    private int position = -1;
    /**
     * True means speech started or resumed by a tap is playing. It is set false whenever speech is
     * paused by a tap or pauseIfSpeaking, stopped or completes; onPause keeps it for onResume.
     */
    private boolean playing = false;
    private String engineType = "cloud";
    /**
     * Position of the item playTts last started. It is -1 before any start and after
     * pauseIfSpeaking, and playTts compares it with the tapped position to choose between toggling
     * and starting anew.
     */
    private int currentPosition = -1;
    private CalendarView calendarView;
    /**
     * Passed to every startSpeaking call in playTts. When speech ends, onCompleted clears playing,
     * and it also toasts the error description if speech ended with an error.
     */
    private SynthesizerListener listener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d("RINGPLUS_TTS", "开始播放");
        }

        @Override
        public void onSpeakPaused() {
            Log.d("RINGPLUS_TTS", "暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.d("RINGPLUS_TTS", "继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
            bufferPercent = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            speakProgress = percent;
            SpannableStringBuilder style = new SpannableStringBuilder(text);


        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                showToast(error.getErrorDescription());
            }
            playing = false;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Log.d("RINGPLUS_T_C", getArguments().toString());
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Can be called from outside the fragment. It pauses rather than stops speech, and it resets
     * currentPosition to -1, so a following tap no longer matches the paused item and takes the
     * start branch of playTts.
     */
    public void pauseIfSpeaking() {
        if (this.synthesizer != null) {
            if (this.synthesizer.isSpeaking()) {
                playing = false;
                this.synthesizer.pauseSpeaking();
                currentPosition = -1;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores position in the saved state under the key position.
        outState.putInt("position", this.position);

        Log.d("RINGPLUS_T_S", "save>>>" + position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("RINGPLUS_T_D", "TimeFragment>>>");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(logTag, "oncreatevied");
        this.listView = view.findViewById(R.id.lv);
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(lm);
        this.calendarView = view.findViewById(R.id.cv);
        this.calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlarm();
            }
        });

        // Each view creation makes a new TtsHandler for the new adapter. Like any Handler built
        // without arguments, it delivers to the main thread's looper, where playTts runs.
        adapter = new TimeAdapter(getContext(), new TtsHandler());
        listView.setAdapter(adapter);
        // Passes a spacing of 10 for each of the four sides, under separate keys, to
        // SpaceItemDecoration.
        HashMap<String, Integer> ps = new HashMap<>();
        ps.put("right_decoration", 10);
        ps.put("left_decoration", 10);
        ps.put("top_decoration", 10);
        ps.put("bottom_decoration", 10);
        listView.addItemDecoration(new SpaceItemDecoration(ps));
        bgView = view.findViewById(R.id.ivbg);
        Animation pRotate = AnimationUtils.loadAnimation(getContext(),
                R.anim.p_rotate);
        // The linear interpolator keeps the background's rotation speed constant through each
        // turn.
        LinearInterpolator lin = new LinearInterpolator();
        pRotate.setInterpolator(lin);
        bgView.startAnimation(pRotate);
        // The toast must exist before setupSynthesizer runs. setupSynthesizer calls showToast,
        // which reuses this one Toast.
        toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        // The view can be created again while the fragment lives on. Any earlier synthesizer is
        // therefore destroyed before a new one takes its place, and the new one's init code
        // arrives in onInit.
        if (synthesizer != null) {
            synthesizer.destroy();
        }
        synthesizer = SpeechSynthesizer.createSynthesizer(getContext(), this);
        setupSynthesizer();
    }


    /**
     * Applies string settings to the synthesizer just created: speed, pitch and volume are all 50,
     * and the voice comes from voiceName. It ends by showing the usage hint toast, which happens
     * on every view creation.
     */
    private void setupSynthesizer() {
        this.synthesizer.setParameter("params", null);
        this.synthesizer.setParameter("engine_type", "cloud");
        this.synthesizer.setParameter("voice_name", voiceName);
        this.synthesizer.setParameter("speed", "50");
        this.synthesizer.setParameter("pitch", "50");
        this.synthesizer.setParameter("volume", "50");
        this.synthesizer.setParameter("stream_type", "3");
        this.synthesizer.setParameter("request_audio_focus", "true");
        showToast("提示:\n点击屏幕中各国介绍信息区域 可收听语言播报！");
    }

    private void openAlarm() {
        Intent i = new Intent(getContext(), SetAlarM.class);
        startActivity(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        return view;
    }

    /**
     * Hiding stops speech outright and clears playing, so a later onResume does not restart it.
     * Showing the fragment again leaves speech as it is.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.synthesizer.stopSpeaking();
            playing = false;
        }
        Log.d("RINGPLUS_THIDDENC", "" + hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.synthesizer != null) {
            if (this.synthesizer.isSpeaking() && playing) {
                // Only playing speech is paused here, and the flag stays true, so onResume resumes
                // it; speech the user paused stays paused.
                this.synthesizer.pauseSpeaking();
            }
        }
    }

    /**
     * Resumes speech only when playing is still true. That holds for speech that onPause paused,
     * while a pause from a tap has already set playing false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.synthesizer != null) {
            if (this.synthesizer.isSpeaking() && playing) {
                this.synthesizer.resumeSpeaking();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RINGPLUS_Tdestroy", "TTS_STOP");
        // onDestroy and onDetach both stop, destroy and drop the synthesizer. The null check makes
        // whichever runs second do nothing.
        if (null != this.synthesizer) {
            playing = false;
            this.synthesizer.stopSpeaking();
            this.synthesizer.destroy();
            this.synthesizer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("RINGPLUS_TDetach", "TTS_STOP");
        if (null != this.synthesizer) {
            playing = false;
            this.synthesizer.stopSpeaking();
            this.synthesizer.destroy();
            this.synthesizer = null;
        }
    }

    /**
     * Code 0 sets initialized. Any other code is appended to a failure toast, so code 5 shows the
     * message followed by 5.
     */
    @Override
    public void onInit(int i) {
        Log.d(logTag, "InitListener init() code = " + i);
        if (i != 0) {
            ToastUtil.show(getContext(), "初始化失败,错误码：" + i);
        } else {
            // 初始化成功，之后可以调用startSpeaking方法
            this.initialized = true;
        }
    }

    /**
     * Ignores a null payload and casts any other to TTsplay. Trace: tap item 2 while nothing plays
     * and the start branch runs, setting playing true and currentPosition 2. Tap 2 again while
     * speaking and speech pauses, with playing false. Tap 2 again and, if isSpeaking still reports
     * true, speech resumes with playing true. Tap item 4 and the current speech is stopped before
     * item 4's text starts.
     */
    private void playTts(Object d) {
        if (d == null) {
            return;
        }
        TTsplay tsplay = (TTsplay) d;
        Log.d(logTag, "cur/tpos" + currentPosition + "," + tsplay.getPosition() + "," + this.synthesizer.isSpeaking());
        // A second tap on the same item toggles between pause when playing and resume when paused.
        // Once its speech has completed or stopped, a tap starts it again below.
        if (currentPosition == tsplay.getPosition() && this.synthesizer.isSpeaking()) {
            // Marks the tapped item in the adapter; the start branch does not call this.
            adapter.selectItem(tsplay.getPosition());
            if (this.synthesizer.isSpeaking() && playing) {
                Log.d("RINGPLUS_ttsplay", "TTS_PAUSE");
                this.synthesizer.pauseSpeaking();
                playing = false;
            } else if (this.synthesizer.isSpeaking()) {
                Log.d("RINGPLUS_ttsplay", "TTS_RESUME");
                this.synthesizer.resumeSpeaking();
                playing = true;
            }
        } else {
            if (this.synthesizer.isSpeaking()) {
                this.synthesizer.stopSpeaking();
            }
            // playing and currentPosition are set before the return code is checked. On a nonzero
            // code the toast shows that code and playing is cleared, but currentPosition keeps the
            // new position.
            int code = synthesizer.startSpeaking(tsplay.getText(), listener);
            playing = true;
            currentPosition = tsplay.getPosition();
            if (code != 0) {
                showToast("语音合成失败,错误码: " + code);
                playing = false;
            }
        }
    }

    /**
     * Reuses the single Toast made in onViewCreated and only changes its text, so each message
     * replaces the last instead of creating another toast.
     */
    private void showToast(String s) {
        toast.setText(s);
        toast.show();
    }

    /**
     * Handles only what 100001 and passes the message object to playTts, which ignores it when it
     * is null.
     */
    class TtsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100001) {
                playTts(msg.obj);
            }
        }
    }

}
