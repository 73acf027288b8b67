/*
 * Binds a list of DnjrData entries to RecyclerView rows that show a picture, a title and a
 * description, and turns a long press on a row into a share request. The share is not carried out
 * here. A ShareData object is posted to the Handler given to the constructor, and whatever owns
 * that Handler acts on it. getItemCount limits the rows to the list size, and bindHolder maps each
 * position back into the list before reading an entry.
 */
package com.meta.ringplus.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meta.ringplus.Data.DnjrData;
import com.meta.ringplus.Data.ShareData;
import com.meta.ringplus.R;
import com.meta.ringplus.View.RoundImageView;
import com.meta.ringplus.util.CommonUtils;

import java.util.List;

public class DnjrAdapter extends RecyclerView.Adapter<DnjrAdapter.DnjrHolder> {
    private Context context;
    private List<DnjrData> dnjrList;
    private LayoutInflater inflater;
    /**
     * Receives share messages, so it must be non-null before any row is long-pressed.
     */
    private Handler handler;

    @Override
    public DnjrHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DnjrHolder holder, int position) {
        bindHolder(holder, position);
    }

    public DnjrHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item root's layout attributes are not resolved against
        // the RecyclerView.
        View view = inflater.inflate(R.layout.dnjr_item, null);
        return new DnjrHolder(view);
    }

    public DnjrAdapter(Context context, List<DnjrData> dnjrList,Handler handler) {
        this.context = context;
        this.dnjrList = dnjrList;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    public void bindHolder(DnjrHolder holder, int position) {
        if (holder instanceof DnjrHolder) {
            // 位置按列表长度取模
            if (position != 0) {
                position = position % dnjrList.size();
            }
            // Picture URLs of 10 characters or fewer start no Glide request, so picView keeps
            // whatever image it last showed.
            if (dnjrList.get(position).getPic().length() > 10) {
                Log.d("RINGPLUS_DP", dnjrList.get(position).getPic());
                //                glide加载图片
                Glide.with(context)
                        .load(dnjrList.get(position).getPic())
                        .placeholder(R.mipmap.dnjr_item_default)
                        .error(R.mipmap.default_err)
                        .into(holder.picView);
            }
            //                标题部分

            holder.titleView.setText(dnjrList.get(position).getTitle());
            //                正文部分
            holder.descView.setText(dnjrList.get(position).getDes());
            //            设置长按分享功能
            final int finalPosition = position;
            // The listener reads the wrapped position through a final copy because an anonymous
            // class can only capture final locals.
            holder.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The share payload carries the description as content, the picture URL as
                    // image, a fixed title and the shared URL from CommonUtils.
                    ShareData sd = new ShareData();
                    sd.setContent(dnjrList.get(finalPosition).getDes());
                    sd.setImgurl(dnjrList.get(finalPosition).getPic());
                    sd.setTitle("当年今日");
                    sd.setUrl(CommonUtils.shareUrl);

                    Message m = new Message();
                    m.what = CommonUtils.shareMessageCode;
                    m.obj = sd;
                    handler.sendMessage(m);
                    // Returning true consumes the long press so no click is dispatched after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so bindHolder never runs in that case.
        if (null != dnjrList && dnjrList.size() >= 1) {
            return dnjrList.size();
        } else {
            return 0;
        }
    }

    class DnjrHolder extends RecyclerView.ViewHolder {

        private RoundImageView picView;
        private TextView titleView;
        private TextView descView;
        private RelativeLayout layoutView;

        public DnjrHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.jrtitle);
            descView = itemView.findViewById(R.id.jrcontext);
            picView = itemView.findViewById(R.id.jrpic);
            layoutView = itemView.findViewById(R.id.layout_dnjr);
        }
    }
}
