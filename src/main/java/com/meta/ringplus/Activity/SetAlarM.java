/*
 * Collects an alarm time, optional weekdays to repeat on and a reminder text, then asks the system
 * clock app to create the alarm without showing its own screen. The time picker fills hour and
 * minute, syncDaySelection turns the checked day boxes into Calendar weekday values in daysInSet
 * after each click, and setAlarm reads both. The all-days box at index 0 and the seven single-day
 * boxes are kept in step in both directions. Another button opens the clock app's alarm list.
 */
package com.meta.ringplus.Activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.meta.ringplus.R;
import com.meta.ringplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 设置闹钟
 */
public class SetAlarM extends AppCompatActivity implements
        View.OnClickListener {
    private Button setButton, cancelButton, viewButton;
    private TextView hourText;
    private EditText nameInput, contentInput;
    private CheckBox[] days = new CheckBox[8]; //0：全选，1-7：周一至周日
    /**
     * -1 marks that no time has been picked yet; setAlarm refuses to run until the picker's OK has
     * set both.
     */
    private int hour = -1, minute = -1;
    /**
     * Calendar weekday numbers of the checked day boxes, rebuilt from scratch on every day-box
     * click and sent as EXTRA_DAYS.
     */
    private ArrayList<Integer> daysInSet = new ArrayList<>();
    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.setalarm);

        days[0]= findViewById(R.id.cb_btn);
        days[1]= findViewById(R.id.cb_btn1);
        days[2]= findViewById(R.id.cb_btn2);
        days[3]= findViewById(R.id.cb_btn3);
        days[4]= findViewById(R.id.cb_btn4);
        days[5]= findViewById(R.id.cb_btn5);
        days[6]= findViewById(R.id.cb_btn6);
        days[7]= findViewById(R.id.cb_btn7);
        cancelButton =  findViewById(R.id.alarm_cancel_btn);
        setButton =  findViewById(R.id.alarm_set_btn);
        viewButton = findViewById(R.id.alarm_view_btn);
        setButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Closes the activity when the user touches outside its window.
        setFinishOnTouchOutside(true);
        hourText = findViewById(R.id.alarm_hour);
        hourText.setOnClickListener(this);
        viewButton.setOnClickListener(this);

        nameInput =  findViewById(R.id.alarm_name);
        contentInput = findViewById(R.id.alarm_content);
        // Routes every day-box click, the all box included, to onClick.
        bindDayBoxes();
    }

    /**
     * 事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alarm_set_btn: {
                //点击设置
                setAlarm();
            }
            break;
            case R.id.alarm_cancel_btn: {
                //取消
                finish();
            }
            break;
            case R.id.alarm_view_btn: {
                //查看闹钟
                showAlarmList();
            }
            break;
            case R.id.alarm_hour: {
                showTimePicker();
            }
            break;
            case R.id.cb_btn: {
                //选择全部
                if(days[0].isChecked()==false){
                    uncheckAllDays();
                    days[0].setChecked(false);
                }else{
                    checkAllDays();
                    days[0].setChecked(true);
                }
                syncDaySelection();
            }
            break;
            default:{
                // Views given this listener that reach default are the single-day boxes, so the
                // list and the all box are resynced.
                syncDaySelection();
            }
            break;
        }
    }

    /**
     * 选择提醒时间控件
     */
    private void showTimePicker(){
        // the picker opens at now; only its OK sets the alarm time
        Calendar mcal = Calendar.getInstance();
                // Opens the picker at the current time in 24-hour mode; hour and minute stay -1 if
                // the dialog is dismissed.
                int shownHour = mcal.get(Calendar.HOUR_OF_DAY);
                int shownMinute = mcal.get(Calendar.MINUTE);
        TimePickerDialog theTimer = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteHere) {
                    // 确认选择的时间
                    hour = hourOfDay;
                    minute = minuteHere;
                    // Shows the pick as HH:MM, e.g. hour 7 and minute 5 become 07:05.
                    hourText.setText(String.format("%s:%s", padTwoDigits(hour), padTwoDigits(minute))); //(小时:分钟)
                }
            }, shownHour, shownMinute, true);
            theTimer.show();
    }

    /**
     * 补两位字符串，例如2补为02
     * @param number
     * @return
     */
    private String padTwoDigits(int number){
        String num = number+"";
        // Only one-digit values get a leading zero: 2 becomes 02 while 12 stays 12.
        if(num.length() == 1){
            num = "0"+num;
        }
        return num;
    }

    /**
     * 绑定星期复选框点击事件
     */
    private void bindDayBoxes(){
        // Covers all eight boxes, index 0 included.
        for(int i=0;i<8;i++){
           days[i].setOnClickListener(this);
        }
    }

    private void syncDaySelection(){
        daysInSet.clear();
        int sel = 0;
        // Only boxes 1-7 are counted; box 0 is derived from them below.
        for(int i=1;i<8;i++){
            if(days[i].isChecked()){
                // Boxes 1 to 6 are Monday to Saturday, which map to i + 1 because Calendar.MONDAY
                // is 2 and Calendar.SATURDAY is 7, while box 7 maps to Calendar.SUNDAY, which is
                // 1; e.g. Monday and Sunday checked give [2, 1].
                sel++;
                //转换为Calendar的星期值
                if(i==7){
                    daysInSet.add(Calendar.SUNDAY);
                }else{
                    daysInSet.add(i+1);
                }
            }
        }
        // Box 0 is checked exactly when all seven days are, so unchecking any one day clears it.
        if(sel==7){
            days[0].setChecked(true);
        }else{
            days[0].setChecked(false);
        }
    }

    private void checkAllDays(){
        for(int i=1;i<8;i++){
            days[i].setChecked(true);
        }
    }

    private void uncheckAllDays(){
        for(int i=1;i<8;i++){
            days[i].setChecked(false);
        }
    }

    private void showAlarmList(){
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);

        // When no app handles the action, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void setAlarm(){
        // A reminder text is required before the time is checked.
        if(contentInput.getText().length()<1){
            ToastUtil.show(this, "\u64cd\u4f5c\u6ca1\u6709\u6210\u529f\uff0c\u9700\u8981\u8f93\u5165\u95f9\u949f\u63d0\u793a\u4fe1\u606f\uff01");
            return;
        }
        if(minute==-1 || hour==-1){
            ToastUtil.show(this, "\u64cd\u4f5c\u6ca1\u6709\u6210\u529f\uff0c\u9700\u8981\u9009\u62e9\u95f9\u949f\u65f6\u95f4\uff01");
            return;
        }

        //ACTION闹铃
        Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
        alarmIntent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        alarmIntent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        // Passes the box's text as a CharSequence.
        alarmIntent.putExtra(AlarmClock.EXTRA_MESSAGE, contentInput.getText());

        alarmIntent.putExtra(AlarmClock.EXTRA_VIBRATE, true);

        // With no day checked, EXTRA_DAYS is left out and the alarm does not repeat.
        if(daysInSet.size()>0){
            alarmIntent.putExtra(AlarmClock.EXTRA_DAYS, daysInSet);
        }

        //不显示界面
        alarmIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // When no app resolves the intent, setAlarm returns without any message.
        if (alarmIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(alarmIntent);
        }
    }


}
