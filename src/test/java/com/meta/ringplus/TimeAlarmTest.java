/*
 * Covers the time tab and the alarm screen. It checks LunarCalendar's text for fixed dates, the
 * calendar card and per-city clock rows of TimeFragment, the tap-to-speak cycle logged by the TTS
 * stub, and SetAlarM's input checks and AlarmClock intents. Fragment tests host TimeFragment in a
 * bare FragmentActivity and advance the main looper so the clocks tick. Expected card and row
 * values are computed in the test from the current time, CommonUtils.weekDayNames and
 * CommonUtils.cityData. Alarm tests first register a clock activity in the package manager so the
 * implicit AlarmClock intents resolve.
 */
package com.meta.ringplus;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.ringplus.Activity.SetAlarM;
import com.meta.ringplus.Fragment.TimeFragment;
import com.meta.ringplus.View.CalendarView;
import com.meta.ringplus.View.Ftime;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeAlarmTest {

    /**
     * Builds the line the date assertions compare. clear() drops the fields of the current time,
     * the month is made zero-based for Calendar, and the hour is set to noon. The line is the
     * lunar year and zodiac run together, a space, LunarCalendar's toString, a space and the deity
     * text. For example, lunar(2020, 5, 23) starts "庚子鼠 闰四月初一 " and is followed by the three deity
     * directions.
     */
    private static String lunar(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        LunarCalendar lc = new LunarCalendar();
        lc.setCalendar(c);
        return lc.getLunarYear() + lc.getZodiac() + " " + lc + " " + lc.getGodInfo();
    }

    @Test
    public void lunarDateYearAnimalAndDeities() {
        // the table's first day, a 甲 day
        assertEquals("庚子鼠 正月初一 喜神：东北  福神：东南  财神：东北", lunar(1900, 1, 31));
        // 1949-10-01 was a 甲子 day, 2000-01-01 a 戊午 day
        assertEquals("己丑牛 八月初十 喜神：东北  福神：东南  财神：东北", lunar(1949, 10, 1));
        assertEquals("己卯兔 冬月廿五 喜神：东南  福神：正北  财神：正北", lunar(2000, 1, 1));
        // leap months of 2020 and 2023, and the month after one
        assertEquals("庚子鼠 闰四月初一 喜神：西南  福神：正东  财神：西南", lunar(2020, 5, 23));
        // The month after a leap month prints without 闰, so the month count must move on past the
        // leap.
        assertEquals("庚子鼠 五月初一 喜神：西北  福神：东南  财神：东北", lunar(2020, 6, 21));
        assertEquals("癸卯兔 闰二月初一 喜神：东北  福神：正南  财神：正北", lunar(2023, 3, 22));
        assertEquals("癸卯兔 三月初一 喜神：东南  福神：正北  财神：正北", lunar(2023, 4, 20));
        // new-year boundary of 丙午
        assertEquals("乙巳蛇 腊月廿九 喜神：西南  福神：西南  财神：正东", lunar(2026, 2, 16));
        // One day after the previous check, both the year-animal prefix and the month text change.
        assertEquals("丙午马 正月初一 喜神：正南  福神：西北  财神：正南", lunar(2026, 2, 17));
        assertEquals("丙午马 十月廿七 喜神：东南  福神：正西  财神：正南", lunar(2026, 12, 5));
    }

    private FragmentActivity hostTimeFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TimeFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarCardShowsTodayAndOpensAlarm() {
        FragmentActivity activity = hostTimeFragment();
        View card = activity.findViewById(R.id.cv);
        Calendar now = Calendar.getInstance();
        LunarCalendar lc = new LunarCalendar();
        lc.setCalendar(now);
        // The expected values come from Calendar.getInstance when the assertion runs. The date
        // pattern pads month and day to two digits.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(now.getTime()), text(card, R.id.calendar_ymd));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, and weekDayNames is indexed directly by it, so
        // it needs at least 8 entries.
        assertEquals(CommonUtils.weekDayNames[now.get(Calendar.DAY_OF_WEEK)], text(card, R.id.calendar_week));
        assertEquals("农历：" + lc.getLunarYear() + "年" + lc, text(card, R.id.calendar_lunar));
        assertEquals("生肖：" + lc.getZodiac() + "年", text(card, R.id.calendar_zodiac));
        assertEquals(lc.getGodInfo(), text(card, R.id.calendar_god));

        // Tapping the card must open SetAlarM.
        card.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetAlarM.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listShowsEachCityTimeInItsZone() {
        FragmentActivity activity = hostTimeFragment();
        RecyclerView list = activity.findViewById(R.id.lv);
        RecyclerView.Adapter adapter = list.getAdapter();
        // There is one row for each cityData entry.
        assertEquals(CommonUtils.cityData.length, adapter.getItemCount());
        for (int i = 0; i < CommonUtils.cityData.length; i++) {
            // Holders are created and bound by hand so every entry is checked, including rows that
            // are not laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            // the zone takes effect on the next tick
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View row = holder.itemView;
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
            // cityData column 3 holds a time-zone id, column 1 the city name shown and column 5
            // the memo text.
            hm.setTimeZone(TimeZone.getTimeZone(CommonUtils.cityData[i][3]));
            String shown = text(row, R.id.t_hour) + ":" + text(row, R.id.t_min);
            String expected = hm.format(new Date());
            // The previous minute is accepted too, because the row's time may have been set just
            // before a minute boundary that passes before the test reads the clock.
            assertTrue(shown + " vs " + expected, expected.equals(shown)
                    || hm.format(new Date(System.currentTimeMillis() - 60000)).equals(shown));
            assertEquals(CommonUtils.cityData[i][1], text(row, R.id.city));
            assertEquals(CommonUtils.cityData[i][5], text(row, R.id.memo));
        }
    }

    private static String lastSpeech() {
        // Returns the most recent message under the stub's tag. With no message logged, the index
        // is -1 and get throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RINGPLUS_TTS_STUB");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void tapReadsCityTextThenPausesThenResumes() {
        FragmentActivity activity = hostTimeFragment();
        RecyclerView list = activity.findViewById(R.id.lv);
        String memo = CommonUtils.cityData[1][5];
        // Three taps on row 1 must give speak, pause and resume in that order. Each message is the
        // verb, a space, then the memo.
        String[] expected = {"speak " + memo, "pause " + memo, "resume " + memo};
        for (String step : expected) {
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(step, lastSpeech());
        }
        // once read to the end, a tap reads it again
        ShadowLooper.idleMainLooper(1 + memo.length(), TimeUnit.SECONDS);
        // Clearing the log means lastSpeech can only see what the next tap logs.
        ShadowLog.clear();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("speak " + memo, lastSpeech());
    }

    @Test
    public void clocksStopTickingOffScreen() {
        FragmentActivity activity = hostTimeFragment();
        CalendarView card = activity.findViewById(R.id.cv);
        View row = ((RecyclerView) activity.findViewById(R.id.lv)).getChildAt(0);
        View colon = row.findViewById(R.id.sp2);
        ((ViewGroup) card.getParent()).removeView(card);
        ((ViewGroup) row.getParent()).removeView(row);
        // The card's ym text is set to "x" and the colon's visibility is recorded. After 3 s both
        // must be unchanged, showing that neither detached view updated.
        card.setYm("x");
        int blink = colon.getVisibility();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("x", text(card, R.id.calendar_ym));
        assertEquals(blink, colon.getVisibility());
        // a clock with no zone given shows the phone's
        Ftime clock = new Ftime(activity, null);
        assertEquals(new SimpleDateFormat("HH").format(new Date()), text(clock, R.id.t_hour));
    }

    private static void clockApp(SetAlarM activity, String action) throws Exception {
        // Adds a clock component whose filter matches the given action with CATEGORY_DEFAULT, so
        // an implicit intent with that action resolves to it.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Alarm");
        pm.addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(clock, filter);
    }

    @Test
    public void alarmNeedsMessageAndTimeThenSendsSetAlarmAndShowsList() throws Exception {
        SetAlarM activity = Robolectric.buildActivity(SetAlarM.class).setup().get();
        clockApp(activity, AlarmClock.ACTION_SET_ALARM);
        View set = activity.findViewById(R.id.alarm_set_btn);
        // Pressing set with neither a message nor a time gives one toast. Once a message is
        // entered, a different toast follows, so the message is checked before the time and
        // nothing is started.
        set.performClick();
        assertEquals("\u64cd\u4f5c\u6ca1\u6709\u6210\u529f\uff0c\u9700\u8981\u8f93\u5165\u95f9\u949f\u63d0\u793a\u4fe1\u606f\uff01",
                ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.alarm_content)).setText("起床");
        set.performClick();
        assertEquals("\u64cd\u4f5c\u6ca1\u6709\u6210\u529f\uff0c\u9700\u8981\u9009\u62e9\u95f9\u949f\u65f6\u95f4\uff01",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // alarm_hour opens a TimePickerDialog. Confirming 7 and 5 writes "07:05", with both fields
        // padded to two digits.
        activity.findViewById(R.id.alarm_hour).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", text(activity.getWindow().getDecorView(), R.id.alarm_hour));
        activity.findViewById(R.id.cb_btn1).performClick();
        activity.findViewById(R.id.cb_btn7).performClick();
        set.performClick();

        // The captured intent is the one matched by the clock component registered for
        // ACTION_SET_ALARM.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, sent.getAction());
        assertEquals(7, sent.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(5, sent.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("起床", sent.getCharSequenceExtra(AlarmClock.EXTRA_MESSAGE).toString());
        // 周一 and 周日 as Calendar weekdays
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.SUNDAY),
                sent.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS));
        // EXTRA_SKIP_UI true asks the clock app to set the alarm without showing its own screen.
        assertTrue(sent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));

        // The view button sends a different action, so ACTION_SHOW_ALARMS must be registered as
        // well.
        clockApp(activity, AlarmClock.ACTION_SHOW_ALARMS);
        activity.findViewById(R.id.alarm_view_btn).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void selectAllFollowsTheWeekdays() {
        SetAlarM activity = Robolectric.buildActivity(SetAlarM.class).setup().get();
        // Index 0 holds cb_btn, the box that ticks all the others, and indexes 1 to 7 hold the
        // seven weekday boxes.
        CheckBox[] boxes = new CheckBox[8];
        int[] ids = {R.id.cb_btn, R.id.cb_btn1, R.id.cb_btn2, R.id.cb_btn3, R.id.cb_btn4, R.id.cb_btn5,
                R.id.cb_btn6, R.id.cb_btn7};
        for (int i = 0; i < 8; i++) {
            boxes[i] = activity.findViewById(ids[i]);
        }
        boxes[0].performClick();
        for (CheckBox box : boxes) {
            assertTrue(box.isChecked());
        }
        // Unticking any one weekday clears box 0, and ticking it back sets box 0 again once all
        // seven are checked.
        boxes[3].performClick();
        assertFalse(boxes[0].isChecked());
        boxes[3].performClick();
        assertTrue(boxes[0].isChecked());
        // Clicking box 0 while it is checked clears every box.
        boxes[0].performClick();
        for (CheckBox box : boxes) {
            assertFalse(box.isChecked());
        }
    }
}
