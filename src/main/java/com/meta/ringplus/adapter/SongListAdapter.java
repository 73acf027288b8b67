/*
 * Shows a song list as RecyclerView rows, each with an order number of at least two digits, a song
 * name and a singer, and forwards row taps and long presses to a SongListActionListener. Order
 * numbers arrive from the data as strings and are padded here for display. The listener is set
 * with setOnItemActionListener and is called without a check, so it must be set before the list
 * can be touched.
 */
package com.meta.ringplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.ringplus.Data.MiguSongList;
import com.meta.ringplus.R;
import com.meta.ringplus.View.MarqueTextView;

import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongListHolder> {
    private Context context;
    private List<MiguSongList.InfosBean> songs;
    private LayoutInflater inflater;
    private SongListActionListener listener;

    @Override
    public SongListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SongListHolder holder, int position) {
        bindHolder(holder, position);
    }

    public SongListHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.songlist_item, parent, false);
        return new SongListHolder(view);
    }

    public void setOnItemActionListener(SongListActionListener listener) {
        this.listener = listener;
    }

    public SongListAdapter(Context context, List<MiguSongList.InfosBean> songs) {
        this.context = context;
        this.songs = songs;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Pads strings shorter than two characters with a leading zero. For example, "7" becomes "07",
     * "12" and "123" stay as they are, and an empty string becomes "0". A null value throws,
     * because length is called on it.
     */
    private String formatOrderNum(String str) {
        return str.length() < 2 ? "0" + str : str;
    }

    public void bindHolder(SongListHolder holder, final int position) {
        holder.singerView.setText(songs.get(position).getSingerName());
        holder.nameView.setText(songs.get(position).getSongName());
        // Every orderNum goes through formatOrderNum, so each bean must supply a non-null order
        // number.
        holder.orderView.setText(formatOrderNum(songs.get(position).getOrderNum()));
        // The selected state lets the name view scroll, because TextView only runs a marquee on a
        // selected view.
        holder.nameView.setSelected(true);
        //歌曲列表单击监听
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound. This adapter never edits songs, so
                // the position matches the list until the caller changes it.
                listener.onItemClick(v, position);
            }
        });
        holder.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, position);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows. Otherwise the size is logged on each call.
        if (null != songs && songs.size() >= 1) {
            Log.d("RINGPLUS_DATASIZE", songs.size() + "");
            return songs.size();
        } else {
            return 0;
        }
    }

    public interface SongListActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class SongListHolder extends RecyclerView.ViewHolder {
        private ImageView goView;
        private TextView orderView;
        private MarqueTextView nameView;
        private TextView singerView;
        private LinearLayout layoutView;

        public SongListHolder(View itemView) {
            super(itemView);
            goView = itemView.findViewById(R.id.gobtn);
            orderView = itemView.findViewById(R.id.ordernum);
            nameView = itemView.findViewById(R.id.songname);
            singerView = itemView.findViewById(R.id.singer);
            layoutView = itemView.findViewById(R.id.layout_songlist);
        }
    }
}
