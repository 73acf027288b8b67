/*
 * Shows music lists as RecyclerView rows, each with a cover image and a name, and forwards taps
 * and long presses to a MusicListActionListener. Cover images are local resources looked up by
 * name through CommonUtils and are not fetched over the network. Alternate rows round opposite
 * corners of their covers, so each cover's shape depends on the parity of its position. The
 * listener is set separately with setOnItemActionListener and must be in place before the user
 * touches a row.
 */
package com.meta.ringplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.meta.ringplus.Data.MusicList;
import com.meta.ringplus.R;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.DensityUtils;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicListHolder> {
    private Context context;
    private List<MusicList.MusicListBean> musicList;
    private LayoutInflater inflater;
    /**
     * Called with no null check from both row handlers, and stays null until
     * setOnItemActionListener runs.
     */
    private MusicListActionListener listener;

    @Override
    public MusicListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MusicListHolder holder, int position) {
        bindHolder(holder, position);
    }

    public MusicListHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ringfragment_item, parent, false);
        return new MusicListHolder(view);
    }

    public void setOnItemActionListener(MusicListActionListener listener) {
        this.listener = listener;
    }

    public MusicListAdapter(Context context, List<MusicList.MusicListBean> musicList) {
        this.context = context;
        this.musicList = musicList;
        inflater = LayoutInflater.from(context);
    }

    public void bindHolder(MusicListHolder holder, final int position) {
        // Sets each cover to full width and 120dp high, converted to pixels through DensityUtils
        // for the device density.
        holder.coverView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 120)));
        // The corner arguments run top-left, top-right, bottom-left, bottom-right. Position 0
        // rounds top-left and bottom-right by 30dp, position 1 rounds top-right and bottom-left,
        // and the pattern alternates from there.
        if (position % 2 == 0) {
            holder.coverView.setCornerRadius(DensityUtils.dp2px(context, 30), 0, 0, DensityUtils.dp2px(context, 30));
        } else {
            holder.coverView.setCornerRadius(0, DensityUtils.dp2px(context, 30), DensityUtils.dp2px(context, 30), 0);
        }

        Log.d("RINGPLUS_MUSICPIC" + position, musicList.get(position).getPic());
        // The pic field holds a resource name, and getMipmapId turns it into the drawable id used
        // for the cover.
        holder.coverView.setImageResource(CommonUtils.getMipmapId(context, musicList.get(position).getPic()));

        //                设置layout点击监听
        holder.titleView.setText(musicList.get(position).getListName());
        // The position is captured at bind time, so it stays correct only while the list is
        // rebound after every change.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        holder.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, position);
                // Returning true consumes the long press so the click handler does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows. Otherwise the size is logged on each call.
        if (null != musicList && musicList.size() >= 1) {
            Log.d("RINGPLUS_DATASIZE", musicList.size() + "");
            return musicList.size();
        } else {
            return 0;
        }
    }

    /**
     * Both callbacks receive the row view that was touched and that row's adapter position.
     */
    public interface MusicListActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class MusicListHolder extends RecyclerView.ViewHolder {
        private RoundedImageView coverView;
        private TextView titleView;
        private LinearLayout layoutView;

        public MusicListHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.listpic);
            titleView = itemView.findViewById(R.id.title);
            layoutView = itemView.findViewById(R.id.layout_musiclist);
        }
    }
}
