/*
 * Shows one row per entry in CommonUtils.cityData, each with a clock for that entry's time zone, a
 * city name, an icon and two text fields, and marks one row as selected by making its memo bold.
 * Selection is kept in counts, with one slot per row, and changes only through selectItem, which
 * rebinds every row. A tap does not select anything itself. It posts a message carrying the row's
 * memo text and position to the Handler from the constructor. The row count is read from cityData
 * once, in the constructor.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.ringplus.Data.TTsplay;
import com.meta.ringplus.R;
import com.meta.ringplus.View.Ftime;
import com.meta.ringplus.util.ColorUtils;
import com.meta.ringplus.util.CommonUtils;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeHolder> {
    private Context context;
    /**
     * Row count, fixed at construction from the length of cityData.
     */
    private int count;
    private LayoutInflater inflater;
    /**
     * Holds one slot per row and starts at all 0, so no row is bold until selectItem runs.
     */
    private int[] counts;
    private Handler handler;

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final TimeHolder holder, int position) {
        bindHolder(holder, position);
    }

    public TimeHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout attributes are not resolved against
        // the RecyclerView.
        View view = inflater.inflate(R.layout.timefragment_item, null);
        return new TimeHolder(view);
    }
    /**
     * For example, selectItem(2) on five rows leaves counts as 0, 0, 100, 0, 0. A position outside
     * 0 to length minus 1 clears every slot, so no row is selected. notifyDataSetChanged then
     * rebinds all rows, which removes the bold from the previously selected memo.
     */
    public void selectItem(int position){
        // 选中项记为 100，其余为 0
        for (int i = 0; i < counts.length; i++) {
            if (i == position)
                counts[i] = 100;
            else counts[i] = 0;
        }
        notifyDataSetChanged();
    }

    public TimeAdapter(Context context,Handler handler) {
        this.context = context;
        count = CommonUtils.cityData.length;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        counts = new int[CommonUtils.cityData.length];
    }

    public void bindHolder(final TimeHolder holder, final int position) {
        if (holder instanceof TimeHolder) {
            // Each cityData row is read by column: 3 is the time zone id, 1 the city, 2 an icon
            // resource name resolved by getMipmapId, and 4 and 5 the texts for tdView and
            // memoView.
            holder.ftimeView.setTimeZoneId(CommonUtils.cityData[position][3]);
            holder.ftimeView.setCity(CommonUtils.cityData[position][1]);

            holder.iconView.setImageResource(CommonUtils.getMipmapId(context, CommonUtils.cityData[position][2]));
            holder.tdView.setText(CommonUtils.cityData[position][4]);
            holder.memoView.setText(CommonUtils.cityData[position][5]);

            Log.d("RINGPLUS_V", counts[position] + "");
            // Memo style is reapplied on every bind so a recycled row shows the same color and
            // shadow; the selected row's memo is bold.
            holder.memoView.setTextColor(ColorUtils.getColor(context,R.color.ttf2));
            holder.memoView.getPaint().setFakeBoldText(counts[position] == 100);
            holder.memoView.setShadowLayer(10f, 10, 10, ColorUtils.getColor(context,R.color.ttf1));

            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TTsplay tt = new TTsplay();
                    Message message = new Message();
                    // The message uses code 100001 with a TTsplay payload holding the memo text
                    // and the row position, so the receiver can tell which row was tapped.
                    message.what = 100001;
                    tt.setText(CommonUtils.cityData[position][5]);
                    Log.d("RINGPLUS_C", counts[position] + "");
                    tt.setPosition(position);
                    message.obj = tt;
                    // handler must be non-null. The message is queued and handled later on the
                    // handler's thread.
                    handler.sendMessage(message);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Stays the same after construction even if cityData is later changed.
        return count;
    }

    class TimeHolder extends RecyclerView.ViewHolder {
        private Ftime ftimeView;
        private ImageView iconView;
        private TextView tdView;
        private TextView memoView;
        private LinearLayout layoutView;

        public TimeHolder(View itemView) {
            super(itemView);
            ftimeView = itemView.findViewById(R.id.item_ftime);
            layoutView = itemView.findViewById(R.id.layout_time_item);
            tdView = itemView.findViewById(R.id.td);
            iconView = itemView.findViewById(R.id.nf);
            memoView = itemView.findViewById(R.id.memo);
        }
    }
}
