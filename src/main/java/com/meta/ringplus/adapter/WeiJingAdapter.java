/*
 * Feeds a RecyclerView with title-only rows from a list of WeiJingData. onCreateViewHolder
 * inflates weijing_item, and onBindViewHolder passes each position to bindHolder. bindHolder picks
 * one of four background images at random and sets the underlined title. It then wires a tap to
 * open ViewActivity with the item URL and a long press to send a ShareData message to the
 * constructor's Handler. The list is held by reference and is read again when a long press fires.
 */
package com.meta.ringplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.ringplus.Activity.ViewActivity;
import com.meta.ringplus.Data.ShareData;
import com.meta.ringplus.Data.WeiJingData;
import com.meta.ringplus.R;
import com.meta.ringplus.util.CommonUtils;

import java.util.List;
import java.util.Random;

public class WeiJingAdapter extends RecyclerView.Adapter<WeiJingAdapter.WeiJingViewHolder> {
    /**
     * Not copied from the constructor argument; getItemCount and bindHolder read it directly.
     */
    private List<WeiJingData> weijingList;
    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    @Override
    public void onBindViewHolder(WeiJingViewHolder weiJingViewHolder, int position) {
        bindHolder(weiJingViewHolder,position);
    }

    @Override
    public WeiJingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup,viewType);
    }

    public WeiJingViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.weijing_item, null);
        WeiJingViewHolder holder = new WeiJingViewHolder(view);
        return holder;
    }

    class WeiJingViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView title;
        public WeiJingViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tt_title);
            container = itemView.findViewById(R.id.layout_weijing);
        }
    }

    public WeiJingAdapter(Context context, List<WeiJingData> weijingList, Handler handler){
        this.context = context;
        this.weijingList = weijingList;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    public void bindHolder(final WeiJingViewHolder holder, final int position) {

        if(holder instanceof WeiJingViewHolder){
            int listIndex = position;
            // With 4 items, position 6 would map to index 2. getItemCount returns the list size,
            // so bound positions stay below it and are unchanged.
            if(position!=0)listIndex = position % weijingList.size();
            // nextInt(4) yields 0 through 3, one value per background image. The choice is redrawn
            // on every bind, so a row scrolled away and back can return with a different
            // background.
            int background = new Random().nextInt(4);
            if(background>3)background = 3;
            if(background==0) {
                // The log prints the remainder, not the quotient: listIndex 5 with divisor 3 logs
                // "5/3=2".
                Log.d("RINGPLUS_BV", String.format("%d/%d=%d", listIndex, 1, listIndex % 1));
                holder.title.setBackgroundResource(R.mipmap.wj_item_bg1);
            }else if(background==1) {
                Log.d("RINGPLUS_BV", String.format("%d/%d=%d", listIndex, 2, listIndex % 2));
                holder.title.setBackgroundResource(R.mipmap.wj_item_bg2);
            }else if(background==2){
                Log.d("RINGPLUS_BV", String.format("%d/%d=%d", listIndex, 3, listIndex % 3));
                holder.title.setBackgroundResource(R.mipmap.wj_item_bg3);
            }else if(background==3){
                Log.d("RINGPLUS_BV", String.format("%d/%d=%d", listIndex, 4, listIndex % 4));
                holder.title.setBackgroundResource(R.mipmap.wj_item_bg4);
            }
            holder.title.setText(weijingList.get(listIndex).getTitle());
            // Captured so the tap listener opens the URL seen at bind time.
            final String url = weijingList.get(listIndex).getUrl();
            holder.title.getPaint().setFlags(holder.title.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,ViewActivity.class);
                    intent.putExtra("vurl",url);
                    // The page title is the wj_title string resource, the same for every row.
                    intent.putExtra("title",context.getString(R.string.wj_title));
                    context.startActivity(intent);
                }
            });
            // The long-press listener keeps only the index. It reads the title, first image and
            // URL from the list when pressed, so it shares whatever item sits at that index at
            // that moment.
            final int itemPosition = listIndex;
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ShareData data = new ShareData();
                    data.setContent(weijingList.get(itemPosition).getTitle());
                    data.setImgurl(weijingList.get(itemPosition).getFirstImg());
                    data.setTitle("微精推荐");
                    data.setUrl(weijingList.get(itemPosition).getUrl());
                    Message msg = new Message();
                    msg.what = CommonUtils.shareMessageCode;
                    msg.obj = data;
                    handler.sendMessage(msg);
                    // Consumes the long press so the tap listener does not fire as well.
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // No rows for a null or empty list, which keeps bindHolder from taking a modulo by zero.
        if(weijingList == null || weijingList.size()<1){
            return 0;
        }
        return weijingList.size();
    }
}
