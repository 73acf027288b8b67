/*
 * Builds the five tab fragments into a ViewPager and keeps a row of text tabs in step with it. A
 * tab click moves the pager, and every page change recolors the tabs. Tab view ids and fragment
 * order line up by index, so both lists must change together. Leaving the time page tells its
 * fragment to pause speech, and the login label is refreshed from stored preferences at start and
 * after LoginActivity returns 1000.
 */
package com.meta.ringplus.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meta.ringplus.Fragment.DnjrFragment;
import com.meta.ringplus.Fragment.RingFragment;
import com.meta.ringplus.Fragment.TimeFragment;
import com.meta.ringplus.Fragment.TouTiaoFramgent;
import com.meta.ringplus.Fragment.WjFragment;
import com.meta.ringplus.R;
import com.meta.ringplus.adapter.MetaFragmentPagerAdapter;
import com.meta.ringplus.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the five tabs in a pager, plus the entries 我的下载 and 登录.
 */
public class TabActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index i is both the tab view and pager page i, matching the order fragments are added in
     * onCreate.
     */
    private static final int[] TAB_IDS = {R.id.tab_ring, R.id.tab_time, R.id.tab_dnjr, R.id.tab_wj, R.id.tab_tt};
    /**
     * Position of timeFragment in the fragment list; it must change if that list is reordered.
     */
    private static final int TIME_PAGE = 1;

    private ViewPager pager;
    private TextView loginView;
    private TimeFragment timeFragment;
    private PrefsHelper prefs;
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        prefs = new PrefsHelper(this);
        timeFragment = new TimeFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RingFragment());
        fragments.add(timeFragment);
        fragments.add(new DnjrFragment());
        fragments.add(new WjFragment());
        fragments.add(new TouTiaoFramgent());
        pager = findViewById(R.id.tab_pager);
        pager.setAdapter(new MetaFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checked before currentPage is updated, because the check needs the page being
                // left.
                if (currentPage == TIME_PAGE && position != TIME_PAGE) {
                    timeFragment.pauseIfSpeaking();
                }
                currentPage = position;
                markTab(position);
            }
        });
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_down).setOnClickListener(this);
        loginView = findViewById(R.id.tab_login);
        loginView.setOnClickListener(this);
        // onPageSelected does not fire for the initial page, so page 0 is marked here.
        markTab(0);
        showLogin();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_down) {
            startActivity(new Intent(this, DownListActivity.class));
        } else if (v.getId() == R.id.tab_login) {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        } else {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == v.getId()) {
                    // When the page changes, setCurrentItem fires onPageSelected, which does the
                    // recoloring.
                    pager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("RINGPLUS_TAB", "login result " + resultCode);
        // Only result code 1000 refreshes the label; the request code is not checked.
        if (resultCode == 1000) {
            showLogin();
        }
    }

    // the masked number in place of 登录 once logged in
    private void showLogin() {
        String mob1 = prefs.getString("mob1", "");
        // With no stored number the label keeps the text from its layout.
        if (mob1.length() > 0) {
            loginView.setText(mob1);
        }
    }

    private void markTab(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = findViewById(TAB_IDS[i]);
            tab.setTextColor(i == position ? Color.parseColor("#E91E63") : Color.parseColor("#666666"));
        }
    }
}
