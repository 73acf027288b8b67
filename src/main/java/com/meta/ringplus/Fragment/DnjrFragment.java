/*
 * Shows a list read from JSON cached in preferences under the key dnjr, under a title holding
 * today's month and day, and lets the user share an item from it. DnjrAdapter receives the list
 * together with a Handler. A message whose what equals CommonUtils.shareMessageCode and whose obj
 * is non-null reaches showShare, which keeps the ShareData and slides the share panel open. The
 * panel's buttons then read that stored ShareData, so a share has content only after such a
 * message, and every button tap ends by collapsing the panel.
 */
package com.meta.ringplus.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.meta.ringplus.Data.DnjrBean;
import com.meta.ringplus.Data.DnjrData;
import com.meta.ringplus.Data.ShareData;
import com.meta.ringplus.R;
import com.meta.ringplus.RingPlusApp;
import com.meta.ringplus.adapter.DnjrAdapter;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ShareHelper;
import com.meta.ringplus.util.ViewAnimHelper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DnjrFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String day;
    String month;
    Typeface titleTypeface;
    TextView titleView;
    private String argParam1;
    private String argParam2;
    private RecyclerView listView;
    private List<DnjrData> dataList;
    private DnjrAdapter adapter;
    private PrefsHelper cacheStore;
    private Handler handler;
    private LinearLayout shareLayout;
    private ImageView wxButton, qqButton, closeButton;
    /**
     * Holds the item picked for sharing. It is set only by showShare and stays null until the
     * first share message, which is why the QQ branch checks it.
     */
    private ShareData shareData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Made in onCreate, so it exists before onViewCreated hands it to the adapter. A Handler
        // built with no arguments delivers to the looper of the creating thread, here the main
        // thread.
        this.handler = new ShareHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dnjr, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        if (cacheStore == null) {
            cacheStore = new PrefsHelper(RingPlusApp.getContext());
        }
        TimeZone timeZone = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(timeZone);
        this.shareLayout = view.findViewById(R.id.layout_share);
        // Calendar.MONTH counts from 0, so 1 is added. On 15 March the fields become month "3" and
        // day "15", and the title ends with the line [3.15].
        int mon = cal.get(Calendar.MONTH) + 1;
        int mday = cal.get(Calendar.DAY_OF_MONTH);
        this.month = mon + "";
        this.day = mday + "";

        listView = view.findViewById(R.id.jrlist);
        // The list shown is whatever JSON was last cached under dnjr; nothing in this fragment
        // fetches or refreshes it.
        String cachedata = cacheStore.getString("dnjr", "");
        DnjrBean bean = new Gson().fromJson(cachedata, DnjrBean.class);
        this.dataList = bean.getData().getResult();
        this.titleView = view.findViewById(R.id.dnjrtitle);
        this.titleTypeface = Typeface.createFromAsset(RingPlusApp.getContext().getAssets(), "ext/katong.ttf");
        this.titleView.setTypeface(this.titleTypeface);
        this.titleView.setText(String.format("当年今日\n[%s.%s]", this.month, this.day));
        // One vertical span gives a single-column list.
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        listView.setLayoutManager(lm);
        // The handler goes to the adapter so the adapter can post share messages back to
        // ShareHandler.
        adapter = new DnjrAdapter(RingPlusApp.getContext(), dataList, handler);
        listView.setAdapter(adapter);
        qqButton = view.findViewById(R.id.share_qq_btn);
        wxButton = view.findViewById(R.id.share_wx_btn);
        closeButton = view.findViewById(R.id.share_close_btn);
        this.wxButton.setOnClickListener(this);
        this.qqButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

    }

    /**
     * QQ and WeChat both pass the stored item's context, title, URL, content and image URL, and
     * name the target by the platform class's simple name. Whatever view was tapped, the panel is
     * then animated from 180dp (360px at density 2) down to 0 and left INVISIBLE, which also
     * replaces the GONE set by the close branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_qq_btn) {
            if (shareData != null) {
                ShareHelper.share(shareData.getMcontext(), shareData.getTitle(), shareData.getUrl(), shareData.getContent(), shareData.getImgurl(), QQ.class.getSimpleName());
            }
        } else if (v.getId() == R.id.share_wx_btn) {
            ShareHelper.share(shareData.getMcontext(), shareData.getTitle(), shareData.getUrl(), shareData.getContent(), shareData.getImgurl(), Wechat.class.getSimpleName());
        } else if (v.getId() == R.id.share_close_btn) {
            this.shareLayout.setVisibility(View.GONE);
        }
        ViewAnimHelper.animateHeight(this.shareLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()), 0);
        this.shareLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Casts the message object to ShareData. The fragment's current context replaces the one in
     * the data before any share uses it. The panel is made visible before the height animation
     * from 0 to 180dp so that the growth can be seen.
     */
    private void showShare(Object d) {
        this.shareData = (ShareData) d;
        shareData.setMcontext(getContext());
        this.shareLayout.setVisibility(View.VISIBLE);
        ViewAnimHelper.animateHeight(this.shareLayout, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Passes a message on to showShare only when both the code matches and obj is non-null; it
     * ignores all other messages.
     */
    private class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CommonUtils.shareMessageCode) {
                if (msg.obj != null) {
                    showShare(msg.obj);
                }
            }
        }
    }
}
