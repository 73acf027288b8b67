/*
 * Shows today's headline list from cached JSON and a share panel for a chosen item. onViewCreated
 * reads the JSON stored under "toutiao" through PrefsHelper, parses it with Gson into TouTiaoData
 * items, and hands them to TouTiaoAdapter together with the fragment's handler. A message whose
 * what equals CommonUtils.shareMessageCode and whose obj is a ShareData reaches ShareHandler,
 * which calls showShareLayout to store the data and expand the panel. The panel buttons pass that
 * stored ShareData to ShareHelper with a platform name, then collapse the panel. The handler is
 * created in onCreate so it exists before onViewCreated gives it to the adapter.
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
import com.meta.ringplus.Data.TouTiaoData;
import com.meta.ringplus.Data.ToutiaoBean;
import com.meta.ringplus.R;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ShareHelper;
import com.meta.ringplus.util.ViewAnimHelper;
import com.meta.ringplus.adapter.TouTiaoAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TouTiaoFramgent extends Fragment implements View.OnClickListener {

    /**
     * Filled from the argument keys "param1" and "param2" in onCreate, only when arguments were
     * supplied.
     */
    private String mParam1;
    private String mParam2;
    String month;
    String day;
    Typeface typeface;
    TextView titleView;
    private RecyclerView recyclerView;
    private List<TouTiaoData> touTiaoList;
    private Handler handler;
    private TouTiaoAdapter adapter;
    private LinearLayout shareLayout;
    private ImageView shareWxButton;
    private ImageView shareQqButton;
    private ImageView shareCloseButton;
    /**
     * Set only by showShareLayout and stays null until the first share message arrives; the QQ
     * branch of onClick checks it before sharing.
     */
    private ShareData shareData = null;
    private PrefsHelper prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        // Created here so the lifecycle order (onCreate before onViewCreated) guarantees the
        // adapter receives a non-null handler.
        handler = new ShareHandler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tou_tiao_framgent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化化SharePRef存储工具
        if(prefsHelper == null)
            prefsHelper = new PrefsHelper(getContext());

        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(tz);
        //分享弹出框
        shareLayout = view.findViewById(R.id.layout_share);
        // Calendar.MONTH is zero-based, so one is added: in March get returns 2, which becomes 3,
        // and with day 7 the title shows "[3.7]".
        int mm = calendar.get(Calendar.MONTH);
        mm = mm + 1;
        int dd = calendar.get(Calendar.DATE);

        // Plain concatenation with no zero padding, so single-digit months and days stay one
        // character.
        month = mm + "";
        day = dd + "";
        //找到列表控件
        recyclerView = view.findViewById(R.id.ttlist);
        //获取缓存的数据
        String json = prefsHelper.getString("toutiao", "");
        //Gson解析JSON数据并赋值
        touTiaoList = new Gson().fromJson(json, ToutiaoBean.class).getData().getResult().getData();
        //设置文字显示的样式
        titleView = view.findViewById(R.id.dnjrtitle);
        // The font is loaded from the app's assets again each time the view is created and applied
        // only to the title.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "ext/katong.ttf");
        titleView.setTypeface(typeface);
        //设置头条推荐的时间
        titleView.setText(String.format("头条推荐\n[%s.%s]", month, day));
        //创建单列的瀑布流布局管理器
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        //设置列表布局管理器,按照从上到下排布
        recyclerView.setLayoutManager(manager);
        //设置数据展示适配器
        adapter = new TouTiaoAdapter(getContext(), touTiaoList, handler);
        //加载适配器
        recyclerView.setAdapter(adapter);
        //初始化按钮视图
        shareQqButton = view.findViewById(R.id.share_qq_btn);
        shareWxButton = view.findViewById(R.id.share_wx_btn);
        shareCloseButton = view.findViewById(R.id.share_close_btn);
        //设置微信分享按钮的点击事件
        shareWxButton.setOnClickListener(this);
        //设置QQ分享按钮的点击事件
        shareQqButton.setOnClickListener(this);
        //设置取消的点击事件
        shareCloseButton.setOnClickListener(this);

    }


    /*
    *显示分享弹出框并执行展开动画
    */
    private void showShareLayout(Object o) {
        // The cast needs msg.obj to be a ShareData, or a ClassCastException is thrown; the
        // fragment's current context is stored on it for ShareHelper to use later.
        shareData = (ShareData) o;
        shareData.setMcontext(getContext());
        shareLayout.setVisibility(View.VISIBLE);
        // Height grows from 0 to 180dp converted to pixels with the display density, so at density
        // 2.0 the panel ends 360 px tall.
        ViewAnimHelper.animateHeight(shareLayout, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()));
    }

    /**
     * Whichever button is pressed, the code after the branches runs the collapse animation from
     * 180dp back to 0 and leaves the panel invisible; shareData is kept until the next message
     * replaces it.
     */
    @Override
    public void onClick(View view) {
        //判断点击的对象是否为分享的QQ按钮
        if (view.getId() == R.id.share_qq_btn) {
            //有分享数据时执行QQ分享
            if (shareData != null) {
                // The target platform is chosen by passing the simple class name of the QQ
                // platform class as a string; the WeChat branch does the same with its own class.
                ShareHelper.share(shareData.getMcontext(), shareData.getTitle(), shareData.getUrl(), shareData.getContent(), shareData.getImgurl(), QQ.class.getSimpleName());
            }
            //判断点击的对象是否为分享的微信按钮
        } else if (view.getId() == R.id.share_wx_btn) {
            //开启微信分享功能

            ShareHelper.share(shareData.getMcontext(), shareData.getTitle(), shareData.getUrl(), shareData.getContent(), shareData.getImgurl(), Wechat.class.getSimpleName());
        }
        //判断点击的对象是否为取消
        else if (view.getId() == R.id.share_close_btn) {
            //将分享视图隐藏
            shareLayout.setVisibility(View.GONE);
        }
        //执行收起分享视图的动画
        ViewAnimHelper.animateHeight(shareLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()), 0);

        //隐藏分享控件
        shareLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * An inner non-static class so it can call showShareLayout; it handles messages on the looper
     * of the thread that ran onCreate.
     */
    private class ShareHandler extends Handler {

        /**
         * Messages with another what code or a null obj are ignored, so the panel opens only for
         * share requests carrying data.
         */
        @Override
        public void handleMessage(Message msg) {
            /*判断消息是否有效和是一个实体对象*/
            if (msg.what == CommonUtils.shareMessageCode && msg.obj != null) {
                //显示分享界面效果
                showShareLayout(msg.obj);
            }
        }
    }

}
