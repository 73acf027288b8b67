/*
 * Shows search results as RecyclerView rows, each with a singer picture, a song name and a singer
 * name, and passes row taps and long presses to a SearchActionListener. Any of these three fields
 * may be null. Names then fall back to empty text, and a missing picture falls back to a fixed
 * placeholder. The listener must be set through setOnItemActionListener before the user touches a
 * row, since the handlers call it directly.
 */
package com.meta.ringplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meta.ringplus.Data.MiguSearchResp;
import com.meta.ringplus.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchHolder> {
    private Context context;
    private List<MiguSearchResp.MusicInfoListBean> songList;
    private LayoutInflater inflater;
    /**
     * Called from both row handlers, and null until setOnItemActionListener runs.
     */
    private SearchActionListener listener;

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        bindHolder(holder, position);
    }

    public SearchHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_item, parent, false);
        return new SearchHolder(view);
    }

    public void setOnItemActionListener(SearchActionListener listener) {
        this.listener = listener;
    }

    public SearchAdapter(Context context, List<MiguSearchResp.MusicInfoListBean> songList) {
        this.context = context;
        this.songList = songList;
        inflater = LayoutInflater.from(context);
    }

    public void bindHolder(SearchHolder holder, final int position) {
        // The picture is requested only when singerPicDir is non-null; otherwise picView shows
        // the placeholder.
        if (songList.get(position).getSingerPicDir() != null) {
            // Glide shows default0 while loading and default1 if the URL fails.
            Glide.with(context).load(songList.get(position).getSingerPicDir()).asBitmap().error(R.mipmap.default1).placeholder(R.mipmap.default0).into(holder.picView);
        } else {
            // Clearing first cancels any load still pending for this recycled view, so an earlier
            // row's picture cannot arrive later and replace the placeholder.
            Glide.clear(holder.picView);
            holder.picView.setImageResource(R.mipmap.default0);
        }
        // Null song and singer names are shown as empty strings, which also clears text left over
        // from a recycled row.
        holder.nameView.setText(songList.get(position).getSongName() == null ? "" : songList.get(position).getSongName());
        holder.singerView.setText(songList.get(position).getSingerName() == null ? "" : songList.get(position).getSingerName());
        //                设置layout点击监听
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. This adapter never edits
                // songList, so the position stays valid until the caller changes the list.
                listener.onItemClick(v, position);
            }
        });
        holder.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, position);
                // Returning true consumes the long press so no click follows.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty result list shows no rows.
        if (null != songList && songList.size() >= 1) {
            return songList.size();
        } else {
            return 0;
        }
    }

    public interface SearchActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class SearchHolder extends RecyclerView.ViewHolder {
        private RoundedImageView picView;
        private TextView nameView;
        private TextView singerView;
        private LinearLayout layoutView;

        public SearchHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.listpic);
            nameView = itemView.findViewById(R.id.title);
            singerView = itemView.findViewById(R.id.txt_singer);
            layoutView = itemView.findViewById(R.id.layout_musiclist);
        }
    }
}
