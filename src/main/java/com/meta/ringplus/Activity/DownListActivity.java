/*
 * Lists the downloaded rings stored in the LitePal table for RingDown and opens the player for a
 * tapped one. onCreate wires the RecyclerView to a RingDownAdapter that shares ringList, shows the
 * loading view, then schedules LoadRingList one second later. LoadRingList deletes rows whose file
 * is gone, refills ringList in place and notifies the adapter, hiding the loading view on every
 * path. A tap hands the chosen record to PlayerActivity as Gson JSON.
 */
package com.meta.ringplus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meta.ringplus.Data.RingDown;
import com.meta.ringplus.R;
import com.meta.ringplus.RingPlusApp;
import com.meta.ringplus.adapter.RingDownAdapter;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ToastUtil;
import com.zyao89.view.zloading.ZLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.LitePal;

public class DownListActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView songList;
    /**
     * The adapter is given this same list object, so LoadRingList must clear and refill it rather
     * than assign a new list, or the adapter would keep showing the old one.
     */
    private List<RingDown> ringList;
    private RingDownAdapter adapter;
    /**
     * Used only to delay the first load; its handleMessage ignores every message.
     */
    private MessageHandler handler;
    private boolean loaded = false;
    private int pageIndex = 0;
    private ImageView returnBtn;
    private PrefsHelper downPrefs;
    private ZLoadingView loadingView;
    private ImageView picView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_song_list);
        picView = findViewById(R.id.pic);
        returnBtn = findViewById(R.id.rtn);
        returnBtn.setOnClickListener(this);
        songList = findViewById(R.id.songlist);
        loadingView = findViewById(R.id.zwait);

        downPrefs = new PrefsHelper(this);
        ringList = new ArrayList<>();
        FragmentManager fragmentManager = getSupportFragmentManager();
        adapter = new RingDownAdapter(RingPlusApp.getContext(), ringList, fragmentManager);
        handler = new MessageHandler();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RingPlusApp.getContext());
        songList.setLayoutManager(linearLayoutManager);
        songList.setAdapter(adapter);
        songList.setItemAnimator(new DefaultItemAnimator());
        loadingView.setVisibility(View.VISIBLE);

        adapter.setOnItemActionListener(new RingDownAdapter.RingDownActionListener() {
            @Override
            public void onItemClick(View view, int pos) {
                openPlayer(pos);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });

        // The no-argument Handler binds to the main looper here, so LoadRingList and its database
        // query run on the UI thread after a 1000 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadRingList();
            }
        }, 1000);
    }

    /**
     * pos is an adapter position and indexes ringList directly, which holds because the adapter
     * shares that list; the record travels as JSON under "param" with fixed title, type and pv
     * extras.
     */
    private void openPlayer(int pos) {
        Intent playIntent = new Intent(RingPlusApp.getContext(), PlayerActivity.class);
        Log.d("RINGPLUS_159",new Gson().toJson(ringList.get(pos)));
        playIntent.putExtra("param", new Gson().toJson(ringList.get(pos)));
        playIntent.putExtra("ptitle", "本地下载");
        playIntent.putExtra("ptype", true);
        playIntent.putExtra("pv", 2);
        startActivity(playIntent);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.rtn:
                finish();
                break;
        }
    }

    /**
     * Reads every RingDown row, so an empty or missing table ends in the else branch with a toast
     * and the list left as it was.
     */
    public void LoadRingList() {
        try {
            List<RingDown> dmusiclist = LitePal.findAll(RingDown.class);
            if (dmusiclist != null && dmusiclist.size() > 0) {
                // drop records whose file no longer exists
                Iterator<RingDown> iterator = dmusiclist.iterator();
                while (iterator.hasNext()) {
                    RingDown rd = iterator.next();
                    Log.d("RINGPLUS_LR",rd.toString());
                    File sdcardDir = new File(rd.getPath());
                    if (!sdcardDir.exists()) {
                        // Removing through the iterator avoids a ConcurrentModificationException;
                        // deleteAll matches by path, so two rows sharing one missing path are both
                        // deleted from the database even though the loop removes them one at a
                        // time.
                        iterator.remove();
                        LitePal.deleteAll(RingDown.class, "path = ?", rd.getPath());
                    }
                }
                // Clearing first stops rows from a previous load being duplicated if this method
                // is called again.
                ringList.clear();
                ringList.addAll(dmusiclist);

                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(DownListActivity.this, "我的下载没有检索到数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingView.setVisibility(View.GONE);
            ToastUtil.show(DownListActivity.this, e.getMessage()==null?"未知错误":e.getMessage());
            Log.d("RINGPLUS_ERR368",e.getMessage()==null?"未知错误":e.getMessage());
        }
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }
}
