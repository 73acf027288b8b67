/*
 * Shows a clock for one time zone: a city label, a date-and-weekday line, zero-padded hours,
 * minutes and seconds in a font loaded from the app's assets, and a blinking separator. The city
 * and zone come from the ftime styled attributes or from the setters. A Handler loop calls
 * updateTime about once a second, and updateTime reads the zone each time it runs.
 */
package com.meta.ringplus.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.ringplus.R;
import com.meta.ringplus.util.CommonUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class Ftime extends RelativeLayout{
    private Context context;
    private AttributeSet attrs;
    private TextView cityView,ymdwView,hourView,minuteView,secondView,separatorView;
    private String city,timeZoneId;
    private  Handler handler = new Handler();
    private boolean colonVisible = true;
    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            updateTime();
            scheduleTick();
        }
    };
    public Ftime(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        LayoutInflater.from(this.context).inflate(R.layout.ftime,this,true);
        // The array is recycled in the finally block even if setup throws.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ftime);
        // Any exception in this block skips the steps after it. For example, a missing font asset
        // leaves city and timeZoneId unread and null, so the device zone is used.
        try{
            cityView = findViewById(R.id.city);
            ymdwView = findViewById(R.id.ymdw);
            hourView = findViewById(R.id.t_hour);
            minuteView = findViewById(R.id.t_min);
            secondView = findViewById(R.id.t_sec);
            separatorView = findViewById(R.id.sp2);
            Typeface tf = Typeface.createFromAsset(context.getAssets(),"ext/unl.ttf");
            hourView.setTypeface(tf);
            minuteView.setTypeface(tf);
            secondView.setTypeface(tf);
            city = a.getString(R.styleable.ftime_city);
            if(city!=null){
                // Without a city attribute, the city view keeps whatever text the layout gives it.
                setCity(city);
            }
            timeZoneId = a.getString(R.styleable.ftime_time_zone);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            a.recycle();
        }
        updateTime();
        scheduleTick();
    }
    
    public void setCity(String city){
        this.city = city;
        cityView.setText(this.city);
    }
    
    /**
     * The new zone takes effect at the next updateTime, not at once, and passing null goes back to
     * the device's default zone.
     */
    public void setTimeZoneId(String timeZoneId){
        this.timeZoneId = timeZoneId;
    }
    
    public void updateTime(){
        Calendar cld=Calendar.getInstance();
        // An unrecognized id makes TimeZone fall back to GMT; none set means the phone's zone.
        cld.setTimeZone(timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
        // blink the separator on every tick
        if(colonVisible){
            // colonVisible starts as true, so the first update hides the separator. With ticks
            // about a second apart, the separator shows for one second and hides for the next. Any
            // extra call to the public updateTime also flips it.
            separatorView.setVisibility(View.INVISIBLE);
            colonVisible = false;
        }else{
            separatorView.setVisibility(View.VISIBLE);
            
            colonVisible = true;
        }
        // Month and day are not padded here, so month index 2 shows as 3, unlike the two-digit
        // time fields below.
        ymdwView.setText(cld.get(Calendar.YEAR)+"年"+(cld.get(Calendar.MONTH)+1)+"月"+cld.get(Calendar.DAY_OF_MONTH)+"日"+"  "+CommonUtils.weekDayNames[cld.get(Calendar.DAY_OF_WEEK)]);
        // HOUR_OF_DAY runs from 0 to 23, so 7 shows as 07 and 13 as 13, which gives a 24-hour
        // clock.
        hourView.setText(cld.get(Calendar.HOUR_OF_DAY)>9?cld.get(Calendar.HOUR_OF_DAY)+"":("0"+cld.get(Calendar.HOUR_OF_DAY)));
        minuteView.setText(cld.get(Calendar.MINUTE)>9?cld.get(Calendar.MINUTE)+"":("0"+cld.get(Calendar.MINUTE)));
        secondView.setText(cld.get(Calendar.SECOND)>9?cld.get(Calendar.SECOND)+"":("0"+cld.get(Calendar.SECOND)));
    }
    
    
    private void scheduleTick() {
        
            handler.postDelayed(tickRunnable, 999);
    }

    // the tick runs only while the view is on screen
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already posted a tick, so that tick is cleared first to avoid
        // running two loops at once.
        handler.removeCallbacks(tickRunnable);
        scheduleTick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tickRunnable);
    }
}
