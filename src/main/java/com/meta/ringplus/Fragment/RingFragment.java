/*
 * Shows a fixed two-column grid of ten music charts parsed from an embedded JSON string, and
 * offers a text search box with a voice input button. Tapping a chart opens SongListActivity with
 * its id, name and large picture code. Tapping search, or finishing a voice session, opens
 * SearchActivity with the box's text. onViewCreated builds the speech recognizer and its dialog
 * and configureRecognizer sets them up; onDestroyView releases them. Voice results accumulate in
 * voiceText from the tap that shows the dialog until the final result arrives.
 */
package com.meta.ringplus.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.meta.ringplus.Activity.SearchActivity;
import com.meta.ringplus.Activity.SongListActivity;
import com.meta.ringplus.Data.MusicList;
import com.meta.ringplus.R;
import com.meta.ringplus.View.MetaEditText;
import com.meta.ringplus.adapter.MusicListAdapter;
import com.meta.ringplus.util.ToastUtil;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.List;

public class RingFragment extends Fragment implements View.OnClickListener, InitListener, RecognizerDialogListener, MetaEditText.RightPicClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String argParam1;
    private String argParam2;
    private RecyclerView listView;

    private Typeface typeface;
    private MusicListAdapter adapter;

    private TextView titleView;
    private List<MusicList.MusicListBean> musicList;
    private boolean recordingActive = false;
    private boolean dialogShown = false;
    /**
     * Records the outcome of the init callback; it is true only after onInit reports code 0.
     */
    private boolean speechReady = false;
    /**
     * Collects the parts of one voice session's result; rightPicClick clears it each time the
     * dialog opens.
     */
    private String voiceText = "";

    private RecognizerDialog dialog;
    private SpeechRecognizer recognizer;
    private MetaEditText searchInput;
    private Button searchButton;
    private ZLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        this.typeface = Typeface.createFromAsset(getContext().getAssets(), "ext/katong.ttf");
        // Configured once per view as a green snake-circle spinner with no hint text over a dark
        // background with alpha CC, about 80% opaque. setCancelable(false) keeps back presses and
        // outside taps from dismissing it while it is shown.
        this.loadingDialog = new ZLoadingDialog(getContext());
        this.loadingDialog
                .setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)
                .setLoadingColor(Color.GREEN)
                .setHintText("")
                .setHintTextSize(16.0F)
                .setHintTextColor(Color.GRAY)
                .setDurationTime(0.5)
                .setDialogBackgroundColor(Color.parseColor("#CC111111"));
        this.loadingDialog.setCancelable(false);
        this.titleView = view.findViewById(R.id.dnjrtitle);
        this.listView = view.findViewById(R.id.migulist);
        this.searchInput = view.findViewById(R.id.txt_search_key);
        this.searchButton = view.findViewById(R.id.btn_search);
        this.searchButton.setOnClickListener(this);

        this.titleView.setTypeface(this.typeface);
        this.titleView.setText("咪咕推荐");
        // Two vertical spans give a two-column grid.
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(lm);
        listView.setItemAnimator(new DefaultItemAnimator());
        // Ten chart entries, each with listName, id, pic and bigPic. The list parsed from this
        // string is the same object the adapter receives, so adapter positions index it directly.
        String jdata = "  {\"musicList\":[   {\"listName\":\"咪咕官方-咪咕音乐榜\",\"id\":\"13001\",\"pic\":\"list01\",\"bigPic\":\"list201\"},   {\"listName\":\"咪咕官方-影视榜\",\"id\":\"23001\",\"pic\":\"list02\",\"bigPic\":\"list202\"},   {\"listName\":\"咪咕官方-欧美榜\",\"id\":\"23005\",\"pic\":\"list12\",\"bigPic\":\"list212\"},   {\"listName\":\"咪咕官方-华语榜（内地）\",\"id\":\"23002\",\"pic\":\"list04\",\"bigPic\":\"list204\"},   {\"listName\":\"咪咕官方-华语榜（港台）\",\"id\":\"23003\",\"pic\":\"list05\",\"bigPic\":\"list205\"},   {\"listName\":\"咪咕官方-原创榜\",\"id\":\"23007\",\"pic\":\"list07\",\"bigPic\":\"list207\"},   {\"listName\":\"咪咕官方-日韩榜\",\"id\":\"23004\",\"pic\":\"list08\",\"bigPic\":\"list208\"},   {\"listName\":\"咪咕特色-彩铃榜\",\"id\":\"23006\",\"pic\":\"list09\",\"bigPic\":\"list209\"},   {\"listName\":\"咪咕官方-网络\",\"id\":\"23009\",\"pic\":\"list06\",\"bigPic\":\"list206\"},   {\"listName\":\"咪咕官方-KTV\",\"id\":\"23008\",\"pic\":\"list10\",\"bigPic\":\"list210\"}   ]}";
        this.musicList = new Gson().fromJson(jdata, MusicList.class).getMusicList();
        adapter = new MusicListAdapter(getContext(), this.musicList);
        adapter.setOnItemActionListener(new MusicListAdapter.MusicListActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For the tapped position, the entry's id, listName and bigPic go as the extras
                // channelCode, channelName and picCode. Tapping the first entry sends channelCode
                // 13001.
                Intent i = new Intent(RingFragment.this.getActivity(), SongListActivity.class);
                i.putExtra("channelCode", musicList.get(position).getId());
                i.putExtra("channelName", musicList.get(position).getListName());
                i.putExtra("picCode", musicList.get(position).getBigPic());
                startActivity(i);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        listView.setAdapter(this.adapter);

        // This fragment is the init listener for both the recognizer and the dialog, so onInit may
        // run for each of them. setListener routes the dialog's results and errors to onResult and
        // onError.
        recognizer = SpeechRecognizer.createRecognizer(getContext(), this);
        dialog = new RecognizerDialog(getContext(), this);
        dialog.setListener(this);
        // Voice input starts from a tap on the search box's right-hand picture, which calls
        // rightPicClick.
        this.searchInput.setRightPicOnclickListener(this);
        configureRecognizer();
    }

    /**
     * Writes string key-value settings into the recognizer field, so it must run after
     * createRecognizer has assigned that field. Every value is passed as a string, numeric ones
     * included.
     */
    public void configureRecognizer() {
        this.recognizer.setParameter("params", null);
        this.recognizer.setParameter("engine_type", "cloud");
        this.recognizer.setParameter("result_type", "plain");
        this.recognizer.setParameter("language", "zh_cn");
        this.recognizer.setParameter("accent", "zh_cn");
        this.recognizer.setParameter("vad_bos", "4000");
        this.recognizer.setParameter("vad_eos", "1000");
        this.recognizer.setParameter("asr_ptt", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ring, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated makes both anew
        dialog.dismiss();
        recognizer.destroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            openSearch();
        }
    }

    /**
     * Sends the box's current text as searchkey, even when it is empty. Both the search button and
     * a finished voice result arrive here.
     */
    private void openSearch() {
        Intent i = new Intent(getContext(), SearchActivity.class);
        i.putExtra("searchkey", this.searchInput.getText().toString());
        startActivity(i);

    }

    /**
     * Clears earlier voice text so a new session does not append to it, then shows the dialog. It
     * then finds the view tagged textlink in the dialog's window, replaces its text with a prompt
     * and disables it. Paint.setFlags replaces every paint flag with SUBPIXEL_TEXT_FLAG alone,
     * which drops flags such as underline.
     */
    @Override
    public void rightPicClick() {
        voiceText = "";
        this.dialog.show();
        TextView txt = dialog.getWindow().getDecorView().findViewWithTag("textlink");
        txt.setText("请说出你要搜索的歌曲");
        txt.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
        txt.setEnabled(false);
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // Results may come in parts; the last one fills the box with the whole text and opens
        // one search.
        voiceText += recognizerResult.getResultString();
        if (b) {
            applyResult(voiceText);
        }
    }

    /**
     * Writes the text into the box first, because openSearch reads the search key back from the
     * box.
     */
    private void applyResult(String text) {
        this.searchInput.setText(text);
        openSearch();
    }

    /**
     * Shows the error message in a short toast. voiceText keeps any partial text until the dialog
     * is opened again.
     */
    @Override
    public void onError(SpeechError speechError) {
        ToastUtil.show(getContext(), speechError.getMessage());
    }

    /**
     * Code 0 means success. Any other code is shown in brackets at the start of a long toast (code
     * 5 gives [5] followed by the failure text) and leaves speechReady false.
     */
    @Override
    public void onInit(int i) {
        if (i != 0) {
            ToastUtil.showLong(getContext(), "[" + i + "]语音引擎初始化失败");
            this.speechReady = false;
        } else {
            this.speechReady = true;
        }
    }
}
