/*
 * Shows a single-column list of items parsed from JSON cached in preferences under "weijing",
 * below a title that carries today's month and day, and manages a share panel. The adapter gets
 * this fragment's Handler. When the adapter posts a message with CommonUtils.shareMessageCode and
 * a ShareData in obj, the handler stores it in shareData and slides the panel open to 180dp. The
 * panel's QQ and WeChat buttons pass shareData's fields to ShareHelper.share. After any button
 * click the panel animates back to zero height and is hidden. shareData is the state that links
 * the message path to the click path.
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
import com.meta.ringplus.Data.ShareData;
import com.meta.ringplus.Data.WeiJingData;
import com.meta.ringplus.Data.WeijingBean;
import com.meta.ringplus.R;
import com.meta.ringplus.adapter.WeiJingAdapter;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ShareHelper;
import com.meta.ringplus.util.ViewAnimHelper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WjFragment extends Fragment implements View.OnClickListener{

    private String mParam1;
    private String mParam2;

    /**
     * Created in onCreate, which runs before onViewCreated passes it to the adapter.
     */
    private Handler handler;

    Typeface typeface;
    TextView titleView;
    String month;
    String day;

    private RecyclerView recyclerView;
    private List<WeiJingData>  weijingList;
    private WeiJingAdapter adapter;
    private LinearLayout shareLayout;
    private ImageView wxButton;
    private ImageView qqButton;
    private ImageView closeButton;
    private PrefsHelper settingsStore;

    /**
     * Null until the first share message arrives and replaced by each later one, so the buttons
     * share the item requested most recently.
     */
    private ShareData shareData =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        // A Handler built with no arguments binds to the looper of the thread running onCreate,
        // which is the main thread for a fragment, so handleMessage may touch views.
        handler = new ShareHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wj,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once and kept when the view is recreated.
        if (settingsStore==null){
            settingsStore = new PrefsHelper(getContext());
        }


        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);

        shareLayout = view.findViewById(R.id.layout_share);
        // Calendar.MONTH counts from zero, so 1 is added. On March 7, get returns 2, tMonth
        // becomes 3, and the title line reads "[3.7]" with no zero padding.
        int tMonth =  (calendar.get(Calendar.MONTH)) + 1;
        int tDate = calendar.get(Calendar.DATE);
        month = tMonth + "";
        day = tDate+"";

        recyclerView = view.findViewById(R.id.wjlist);
        String json = settingsStore.getString("weijing","");
        // The chain below requires the stored JSON to contain data, then result, then list.
        WeijingBean weijingBean = new Gson().fromJson(json, WeijingBean.class);
        weijingList = weijingBean.getData().getResult().getList();

        titleView=view.findViewById(R.id.dnjrtitle);
        // The font is loaded from the assets path ext/katong.ttf each time the view is created.
        typeface=Typeface.createFromAsset(getContext().getAssets(), "ext/katong.ttf");
        titleView.setTypeface(typeface);
        titleView.setText(String.format("微精优选\n[%s.%s]",month,day));


        // A staggered grid with one vertical span lays the items out as a single column.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The handler lets item views open the share panel by posting shareMessageCode messages.
        adapter = new WeiJingAdapter(getContext(),weijingList, handler);
        recyclerView.setAdapter(adapter);


        //QQ分享
        qqButton = view.findViewById(R.id.share_qq_btn);
        //微信分享
        wxButton = view.findViewById(R.id.share_wx_btn);
        //分享关闭
        closeButton = view.findViewById(R.id.share_close_btn);
        wxButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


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
        // Dispatches on the clicked view's id. Whichever of the three buttons was hit, the lines
        // after the chain collapse the panel.
        if (v.getId() == R.id.share_qq_btn) {
            if (shareData != null)
                ShareHelper.share(shareData.getMcontext(),shareData.getTitle(),shareData.getUrl(),shareData.getContent(),shareData.getImgurl(),QQ.class.getSimpleName());
        } else if (v.getId() == R.id.share_wx_btn) {
            ShareHelper.share(shareData.getMcontext(),shareData.getTitle(),shareData.getUrl(),shareData.getContent(),shareData.getImgurl(),Wechat.class.getSimpleName());
        }else if (v.getId() == R.id.share_close_btn) {
            shareLayout.setVisibility(View.GONE);
        }
        // 180dp is converted to pixels with the display density; at density 3.0 that is 540px,
        // animated down to 0. INVISIBLE is then applied, which replaces the GONE set by the close
        // branch.
        ViewAnimHelper.animateHeight(shareLayout,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,180, getResources().getDisplayMetrics()),0);
        shareLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only shareMessageCode is handled. Other codes, and share messages with a null obj, are
     * ignored.
     */
    private class ShareHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // request to show the share panel with the ShareData in obj
                case CommonUtils.shareMessageCode:
                    if (msg.obj!=null){
                        showShareLayout(msg.obj);
                    }
            }
        }
    }

    /**
     * Casts obj to ShareData, so posting any other type throws ClassCastException. The current
     * Context is attached because ShareHelper.share reads it back through getMcontext. The panel
     * is made visible before its height animates from 0 to 180dp, which is the reverse of the
     * closing animation in onClick.
     */
    private void showShareLayout(Object obj){
        shareData = (ShareData) obj;
        shareData.setMcontext(getContext());

        shareLayout.setVisibility(View.VISIBLE);
        ViewAnimHelper.animateHeight(shareLayout,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,180, getResources().getDisplayMetrics()));

    }

}
