/*
 * Feeds a RecyclerView with headline rows built from a list of TouTiaoData. onCreateViewHolder
 * inflates toutiao_item2 into a holder that caches a title and three RoundImageViews, and
 * onBindViewHolder hands each position to bindHolder. bindHolder fills the title and up to three
 * thumbnails through Glide. It then wires the row so a tap opens ViewActivity with the item URL
 * and a long press posts a ShareData message to the Handler given to the constructor.
 */
package com.meta.ringplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meta.ringplus.Activity.ViewActivity;
import com.meta.ringplus.Data.ShareData;
import com.meta.ringplus.Data.TouTiaoData;
import com.meta.ringplus.R;
import com.meta.ringplus.View.RoundImageView;
import com.meta.ringplus.util.CommonUtils;

import java.util.List;

public class TouTiaoAdapter extends RecyclerView.Adapter<TouTiaoAdapter.TouTiaoViewHolder>{
    /**
     * Kept by reference, not copied; getItemCount and bindHolder read it on every call.
     */
    private List<TouTiaoData> toutiaoList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the share message built on a long press, so it must be non-null before any row is
     * long-pressed.
     */
    private Handler handler;
    @Override
    public void onBindViewHolder(TouTiaoViewHolder touTiaoViewHolder, int position) {
        bindHolder(touTiaoViewHolder,position);
    }

    @Override
    public TouTiaoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup,viewType);
    }

    public TouTiaoViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.toutiao_item2, null);
        TouTiaoViewHolder holder = new TouTiaoViewHolder(view);
        return holder;
    }

    class TouTiaoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private TextView title;
        private RoundImageView thumbPic1,thumbPic2,thumbPic3;
        public TouTiaoViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder and reused each time RecyclerView rebinds
            // the holder to another position.
            layout = itemView.findViewById(R.id.layout_toutiao);
            title = itemView.findViewById(R.id.tt_title);
            thumbPic1 = itemView.findViewById(R.id.tt_pic1); //图片
            thumbPic2 = itemView.findViewById(R.id.tt_pic2);
            thumbPic3 = itemView.findViewById(R.id.tt_pic3);
        }
    }

    public TouTiaoAdapter(Context context,List<TouTiaoData> toutiaoList, Handler handler){
        this.context = context;
        this.toutiaoList = toutiaoList;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    public void bindHolder(TouTiaoViewHolder holder, int position) {

        if(holder instanceof TouTiaoViewHolder){
           // Wraps the position into the list: with 5 items, position 7 would read index 2.
           // getItemCount returns the list size, so bound positions are already below it and keep
           // their value.
           if(position!=0)position = position % toutiaoList.size();
            // Stored as finals so the anonymous listeners below can use them; they hold this
            // bind's values, and the next bind installs new listeners.
            final String url = toutiaoList.get(position).getUrl();
            final String title = toutiaoList.get(position).getTitle();
            final String thumbPic = toutiaoList.get(position).getThumbnail_pic_s();
            // Only URLs longer than 10 characters are loaded. thumbPic1 is never hidden; a null or
            // shorter URL shows the placeholder.
            if(toutiaoList.get(position).getThumbnail_pic_s()!=null&&toutiaoList.get(position).getThumbnail_pic_s().length()>10) {
                Glide.with(context).load(toutiaoList.get(position).getThumbnail_pic_s()).placeholder(R.mipmap.default0).error(R.mipmap.default0).into(holder.thumbPic1);
            } else {
                // Cancels any Glide request still pending on this recycled view, so an image from
                // an earlier row cannot arrive and replace the placeholder.
                Glide.clear(holder.thumbPic1);
                holder.thumbPic1.setImageResource(R.mipmap.default0);
            }
            if(toutiaoList.get(position).getThumbnail_pic_s02()!=null&&toutiaoList.get(position).getThumbnail_pic_s02().length()>10) {
                // Set back to VISIBLE on each hit because a recycled holder may have been made
                // invisible by an earlier row.
                holder.thumbPic2.setVisibility(View.VISIBLE);
                Glide.with(context).load(toutiaoList.get(position).getThumbnail_pic_s02()).placeholder(R.mipmap.default0).error(R.mipmap.default0).into(holder.thumbPic2);
            }else
                holder.thumbPic2.setVisibility(View.INVISIBLE);
            if(toutiaoList.get(position).getThumbnail_pic_s03()!=null&&toutiaoList.get(position).getThumbnail_pic_s03().length()>10) {
                holder.thumbPic3.setVisibility(View.VISIBLE);
                Glide.with(context).load(toutiaoList.get(position).getThumbnail_pic_s03()).placeholder(R.mipmap.default0).error(R.mipmap.default0).into(holder.thumbPic3);
            }else
                holder.thumbPic3.setVisibility(View.INVISIBLE);

            holder.title.setText(toutiaoList.get(position).getTitle());
            // ORs the underline flag into the existing paint flags, so other flags survive and
            // repeating this on a rebind changes nothing.
            holder.title.getPaint().setFlags(holder.title.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page title extra comes from the tt_title string resource, not from the
                    // item's own title.
                    Intent intent = new Intent(context,ViewActivity.class);
                    intent.putExtra("vurl",url);
                    intent.putExtra("title",context.getString(R.string.tt_title));
                    context.startActivity(intent);
                }
            });

            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ShareData data = new ShareData();
                    data.setContent(title);
                    data.setImgurl(thumbPic);
                    data.setTitle("头条推荐");
                    data.setUrl(url);
                    Message msg = new Message();
                    // The handler identifies this message by shareMessageCode and receives the
                    // ShareData in obj.
                    msg.what = CommonUtils.shareMessageCode;
                    msg.obj = data;
                    handler.sendMessage(msg);
                    // Returning true consumes the long press, so the tap listener does not also
                    // open the page.
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no rows, so bindHolder is never asked to index into it or
        // take a modulo by zero.
        if(toutiaoList == null || toutiaoList.size()<1){
            return 0;
        }
        return toutiaoList.size();
    }
}
