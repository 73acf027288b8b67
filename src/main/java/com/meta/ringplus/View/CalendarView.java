/*
 * Shows the current date in a set of text views, including the weekday and lunar, zodiac and god
 * text taken from a LunarCalendar. The constructor fills the views once and starts a Handler loop
 * that refreshes all of them about once a second. Attaching the view restarts that loop and
 * detaching stops it.
 */
package com.meta.ringplus.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.ringplus.R;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.LunarCalendar;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarView extends RelativeLayout {
    private Context context;
    private AttributeSet attrs;
    private TextView yearMonthView, dayView, yearMonthDayView, weekView, lunarView, zodiacView, godView;
    private LunarCalendar lunarCalendar;
    private Handler handler = new Handler();
    /**
     * Runs one update, then re-posts itself, so the view refreshes roughly once a second while it
     * is attached.
     */
    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            updateTime();
            scheduleTick();
        }
    };
    
    public CalendarView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        LayoutInflater.from(this.context).inflate(R.layout.calendar,this,true);
        yearMonthView = findViewById(R.id.calendar_ym);
        dayView = findViewById(R.id.calendar_d);
        yearMonthDayView = findViewById(R.id.calendar_ymd);
        weekView = findViewById(R.id.calendar_week);
        lunarView = findViewById(R.id.calendar_lunar);
        zodiacView = findViewById(R.id.calendar_zodiac);
        godView = findViewById(R.id.calendar_god);
        lunarCalendar = new LunarCalendar();
        updateTime();
        scheduleTick();
    }
    
    /**
     * Text set here lasts only until the next tick, because updateTime rewrites this view about a
     * second later.
     */
    public void setYm(String ym){
        yearMonthView.setText(ym);
    }
    
    public void setD(String d){
        dayView.setText(d);
    }
    
    private void updateTime() {
        TimeZone tzz = TimeZone.getDefault();
        Calendar cld=Calendar.getInstance();
        cld.setTimeZone(tzz);
        // Calendar months are zero-based, so 1 is added, and values below 10 get a leading zero:
        // month index 2 shows as 03.
        yearMonthView.setText(String.format("%s/%s", cld.get(Calendar.YEAR)+"",(cld.get(Calendar.MONTH)+1)>9?(cld.get(Calendar.MONTH)+1)+"":("0"+(cld.get(Calendar.MONTH)+1))));
        dayView.setText(cld.get(Calendar.DAY_OF_MONTH)+"");
        // The day is padded the same way here, so 5 becomes 05, while dayView above shows it
        // without padding.
        yearMonthDayView.setText(String.format("%s年%s月%s日", cld.get(Calendar.YEAR)+"",(cld.get(Calendar.MONTH)+1)>9?(cld.get(Calendar.MONTH)+1)+"":("0"+(cld.get(Calendar.MONTH)+1)),cld.get(Calendar.DAY_OF_MONTH)>9?cld.get(Calendar.DAY_OF_MONTH)+"":("0"+ cld.get(Calendar.DAY_OF_MONTH))));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekDayNames is read from index
        // 1 and needs at least eight entries.
        weekView.setText(CommonUtils.weekDayNames[cld.get(Calendar.DAY_OF_WEEK)]);
        // The lunar calendar is given this instant before its zodiac, lunar year, date text and
        // god info are read below.
        lunarCalendar.setCalendar(cld);
        zodiacView.setText("生肖："+lunarCalendar.getZodiac()+"年");
        lunarView.setText(String.format("农历：%s年%s", lunarCalendar.getLunarYear(),lunarCalendar.toString()));
        godView.setText(lunarCalendar.getGodInfo());
    }
    
    private void scheduleTick() {
        handler.postDelayed(tickRunnable, 999);
    }

    // the tick runs only while the view is on screen
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already posted a tick, so pending ones are removed first to keep a
        // single loop running.
        handler.removeCallbacks(tickRunnable);
        scheduleTick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tickRunnable);
    }
    
}
