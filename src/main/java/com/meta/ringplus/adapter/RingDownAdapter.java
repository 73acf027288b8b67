/*
 * Lists ringtones stored on the device as RecyclerView rows showing cover, song name, singer and
 * duration, and lets each row be deleted. A tap on a row's delete button opens a
 * ConfirmCancelDialog through the given FragmentManager. Only on confirm does deleteRing remove
 * the file, the matching LitePal records and the list entry. Taps and long presses on the row
 * itself go to a RingDownActionListener set with setOnItemActionListener. The adapter edits
 * ringList in place, so the list the caller passed in shrinks with it.
 */
package com.meta.ringplus.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meta.ringplus.Data.RingDown;
import com.meta.ringplus.R;
import com.meta.ringplus.View.ConfirmCancelDialog;
import com.meta.ringplus.View.MarqueTextView;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.ToastUtil;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

public class RingDownAdapter extends RecyclerView.Adapter<RingDownAdapter.RingDownHolder> {
    private Context context;
    private List<RingDown> ringList;
    private LayoutInflater inflater;
    /**
     * Used only to show the delete confirmation dialog.
     */
    private FragmentManager fragmentManager;

    @Override
    public RingDownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RingDownHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Must be set before rows are tapped, since the row handlers call it directly.
     */
    private RingDownActionListener listener;

    public RingDownHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.downlist_item, parent, false);
        return new RingDownHolder(view);
    }

    public void setOnItemActionListener(RingDownActionListener listener) {
        this.listener = listener;
    }

    public RingDownAdapter(Context context, List<RingDown> ringList, FragmentManager fragmentManager) {
        this.context = context;
        this.ringList = ringList;
        this.fragmentManager = fragmentManager;
        inflater = LayoutInflater.from(context);
    }

    public void bindHolder(RingDownHolder holder, final int position) {
        holder.singerView.setText(ringList.get(position).getSinger());
        holder.songNameView.setText(ringList.get(position).getSongname());

        // Glide shows default0 while loading and default1 if the load fails, and asBitmap requests
        // a static image.
        Glide.with(context).load(ringList.get(position).getImgurl()).asBitmap().error(R.mipmap.default1).placeholder(R.mipmap.default0).into(holder.imgView);
        // Duration is shown only when timelen is above 1; the cast drops any fractional part
        // before formatting.
        if (ringList.get(position).getTimelen() > 1) {
            holder.durationView.setText(CommonUtils.formatTime((int) ringList.get(position).getTimelen()));
        } else {
            holder.durationView.setText("");
        }
        // Puts the name view in the selected state, because TextView marquee scrolling only runs
        // on a selected view.
        holder.songNameView.setSelected(true);
        // The path is read from ringList at click time, using the position captured when this row
        // was bound.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSong(position, ringList.get(position).getPath());
            }
        });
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
                return true;
            }
        });
    }

    /**
     * Nothing is deleted until the user presses the dialog's OK button, and the position and path
     * are fixed from the row that was tapped.
     */
    private void deleteSong(final int position, final String path) {
        final ConfirmCancelDialog dialog = ConfirmCancelDialog.newInstance(context, new ConfirmCancelDialog.ViewInitializer() {
            @Override
            public void onInitViews(TextView titleBarView, TextView titleView, Button singleButton, Button doubleOkButton, Button doubleCancelButton) {
                // The title names the song in brackets. The single button is hidden so only the OK
                // and cancel pair is shown.
                titleView.setText("是否删除[" + ringList.get(position).getSongname() + "]？");
                singleButton.setVisibility(View.GONE);
            }
        });
        dialog.setOnDialogClickListener(new ConfirmCancelDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // The dialog closes first, and then deletion runs with the captured position and
                // path.
                dialog.dismiss();
                deleteRing(position, path);
            }

            // Single and close clicks take no action here.
            @Override
            public void onSingleClick() {

            }

            @Override
            public void onCloseClick() {

            }
        });
        dialog.show(fragmentManager, "ConfirmCancelDialog");
    }

    //    删本地铃声文件
    private void deleteRing(int position, String path) {
        // There are three outcomes: the file exists and is deleted, the file exists but is not
        // deleted, or the file is already gone. Any exception, such as a null path reaching the
        // File constructor, is printed and swallowed with no toast.
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    ToastUtil.show(context, "删除操作已经执行！");
                    // The file is removed before its records, so a failed delete leaves both the
                    // record and the row in place. Every record whose path matches is deleted,
                    // with the path bound as a query parameter.
                    LitePal.deleteAll(RingDown.class, "path = ?", path);
                    ringList.remove(position);
                    // A full refresh rebinds every row, which also updates the positions captured
                    // by the click handlers after the removal shifts them down.
                    notifyDataSetChanged();
                } else {
                    // On failure neither the database nor the list is touched, so the user can try
                    // again.
                    ToastUtil.show(context, "删除操作未成功，文件不存在或占用，请稍候操作！");
                }
            } else {
                // A file that is already missing from storage still has its records and row
                // removed, without a toast.
                LitePal.deleteAll(RingDown.class, "path = ?", path);
                ringList.remove(position);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows. Otherwise the size is logged.
        if (null != ringList && ringList.size() >= 1) {
            Log.d("RINGPLUS_DATASIZE", ringList.size() + "");
            return ringList.size();
        } else {
            return 0;
        }
    }

    public interface RingDownActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class RingDownHolder extends RecyclerView.ViewHolder {
        private ImageView deleteBtn;
        private RoundedImageView imgView;
        private TextView durationView;
        private MarqueTextView songNameView;
        private TextView singerView;
        private LinearLayout layoutView;

        public RingDownHolder(View itemView) {
            super(itemView);
            deleteBtn = itemView.findViewById(R.id.delbtn);
            imgView = itemView.findViewById(R.id.imgurl);
            durationView = itemView.findViewById(R.id.duration);
            songNameView = itemView.findViewById(R.id.songname);
            singerView = itemView.findViewById(R.id.singer);
            layoutView = itemView.findViewById(R.id.layout_songlist);
        }
    }
}
