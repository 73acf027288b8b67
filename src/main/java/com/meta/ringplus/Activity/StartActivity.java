/*
 * Start screen that shows a zodiac picture and blurb for today's date, gates first use behind two
 * panels, requests runtime permissions, then prefetches three data sets before moving on. onCreate
 * reads optional vtype and vurl query parameters from the launching URI and calls
 * showZodiacBackground. That method shows the agreement panel, or goes straight to
 * requestPermissions once the "yszc" flag is 1000. loadData then fires the dnjr, weijing and
 * toutiao requests through ApiClient, and Success caches each non-empty reply under its api type.
 * Finished waits two seconds and opens ViewActivity or TabActivity.
 */
package com.meta.ringplus.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meta.ringplus.Data.BaseBean;
import com.meta.ringplus.Data.DnjrBean;
import com.meta.ringplus.Data.ToutiaoBean;
import com.meta.ringplus.Data.WeijingBean;
import com.meta.ringplus.R;
import com.meta.ringplus.RingPlusApp;
import com.meta.ringplus.util.ApiClient;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.DataLoader;
import com.meta.ringplus.util.PrefsHelper;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 首页Activity
 */
public class StartActivity extends AppCompatActivity implements ApiClient.ApiCallback, View.OnClickListener {

    TextView contentView;
    ImageView bgView;
    ApiClient requester;
    PrefsHelper prefs;
    ZLoadingView loadingView;
    LinearLayout agreementLayout, privacyLayout;
    TextView agreeButton, refuseButton;
    ImageView closeButton;
    String viewType = ""; // vtype
    String viewUrl = "";  // vurl

    /**
     * After checkPermissions it always holds the last index, whatever was granted.
     */
    private int permissionIndex = 0;
    /**
     * All six are checked and requested together under request code 1201.
     */
    private final String[] permissions = new String[]{
            "android.permission.READ_CALENDAR",
            "com.android.alarm.permission.SET_ALARM",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        requester = new ApiClient();
        requester.setCallback(this);
        bgView = findViewById(R.id.start_bg);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        contentView = findViewById(R.id.xz_content);
        prefs = new PrefsHelper(this);
        agreementLayout = findViewById(R.id.layout_yszc0);
        privacyLayout = findViewById(R.id.layout_yszc1);
        agreeButton = findViewById(R.id.yszc_btn1);
        refuseButton = findViewById(R.id.yszc_btn2);
        closeButton = findViewById(R.id.yszc_close_btn);
        closeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // Without a data URI both values are null, so openNextPage goes to TabActivity.
        Uri uri = getIntent().getData();
        if (uri != null) {
            viewType = uri.getQueryParameter("vtype");
            viewUrl = uri.getQueryParameter("vurl");
        } else {
            viewType = null;
            viewUrl = null;
        }
        Log.d(getClass().getSimpleName(), "init>>>>");

        showZodiacBackground();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //根据onKeyUp、onKeyDown、dispatchKeyEvent流程导出拦截自己需要的按键事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both key down and key up, so the start screen cannot be left
            // with the back key.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requester = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.yszc_btn1) {
            // The yszc_btn1 button swaps the first panel for the second.
            agreementLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.yszc_btn2) {
            // The yszc_btn2 button hides both panels and goes on to the permission step.
            agreementLayout.setVisibility(View.INVISIBLE);
            privacyLayout.setVisibility(View.INVISIBLE);
            requestPermissions();
        } else if (view.getId() == R.id.yszc_close_btn) {
            // The close button returns from the second panel to the first.
            privacyLayout.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
    显示星座背景
     */
    private void showZodiacBackground() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar now = Calendar.getInstance();
        now.setTimeZone(timeZone);
        // The date becomes month.day with a two-digit day, e.g. 5 October gives 10.05 and 20
        // January gives 1.20; padding keeps 10.05 apart from 10.50.
        Double nowdt = Double.parseDouble((now.get(Calendar.MONTH) + 1) + "." + String.format(Locale.US, "%02d", now.get(Calendar.DATE)));
        // Every date falls into exactly one branch below, so sz is 0 to 11 before it indexes the
        // arrays.
        int sz = -1;
        // Aries  3.21 - 4.19
        if (3.21 <= nowdt && 4.19 >= nowdt) {
            sz = 0;
        }
        // Taurus 4.20 - 5.20
        else if (4.20 <= nowdt && 5.20 >= nowdt) {
            sz = 1;
        }
        // Gemini   5.21-6.21
        else if (5.21 <= nowdt && 6.21 >= nowdt) {
            sz = 2;
        }
        // Cancer   6.22-7.22
        else if (6.22 <= nowdt && 7.22 >= nowdt) {
            sz = 3;
        }
        // Leo   7.23-8.22
        else if (7.23 <= nowdt && 8.22 >= nowdt) {
            sz = 4;
        }
        // Virgo  8.23-9.22
        else if (8.23 <= nowdt && 9.22 >= nowdt) {
            sz = 5;
        }
        // Libra    9.23-10.23
        else if (9.23 <= nowdt && 10.23 >= nowdt) {
            sz = 6;
        }
        // Scorpio    10.24-11.22
        else if (10.24 <= nowdt && 11.22 >= nowdt) {
            sz = 7;
        }
        // Sagittarius  11.23-12.21
        else if (11.23 <= nowdt && 12.21 >= nowdt) {
            sz = 8;
        }
        // Capricorn  12.22-1.19
        else if (12.22 <= nowdt && 12.31 >= nowdt) {
            sz = 9;
        } else if (1.01 <= nowdt && 1.19 >= nowdt) {
            sz = 9;
        }
        // Aquarius    1.20-2.18
        else if (1.2 <= nowdt && 2.18 >= nowdt) {
            sz = 10;
        }
        // Pisces 2.19-3.20
        else if (2.19 <= nowdt && 3.2 >= nowdt) {
            // 3.2 equals 3.20, so 20 March ends Pisces and 21 March starts Aries.
            sz = 11;
        }
        bgView = findViewById(R.id.start_bg);
        contentView = findViewById(R.id.xz_content);
        // The image resource name is "xz_" plus the key for sz, looked up by CommonUtils.
        bgView.setImageResource(CommonUtils.getMipmapId(this, "xz_" + CommonUtils.zodiacKeys[sz]));
        contentView.setText(CommonUtils.zodiacDescriptions[sz]);

        // requestPermissions stores 1000, so after the first pass later launches skip the panels.
        if (prefs.getInt("yszc", 0) == 1000) {
            requestPermissions();
        } else {
            showAgreementLayout();
        }
        Log.d(getClass().getSimpleName(), "init>>>>success");
    }

    private void showAgreementLayout() {
        privacyLayout.setVisibility(View.INVISIBLE);
        agreementLayout.setVisibility(View.VISIBLE);
    }

    // 权限检测
    private boolean checkPermissions() {
        int grantState = PermissionChecker.PERMISSION_GRANTED;
        for (int i = 0; i < this.permissions.length; i++) {
            String permission = permissions[i];
            this.permissionIndex = i;
            // Any one missing permission makes the whole check fail.
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                grantState = PermissionChecker.PERMISSION_DENIED;
            }
        }
        return grantState == PermissionChecker.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // The flag is stored before asking, so the panels stay skipped even if permissions are
        // refused.
        prefs.putInt("yszc", 1000);
        if (!checkPermissions()) {
            // Below Android M there is no runtime dialog, so loading proceeds directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(StartActivity.this, this.permissions, 1201);
            } else
                loadData();
        } else {
            loadData();
        }
    }

    private void loadData() {
        Log.d(getClass().getSimpleName(), "加载必要数据>>>");
        // When DataLoader refuses, a toast shows and the screen closes after two seconds without
        // requesting anything.
        if (DataLoader.canLoad(RingPlusApp.getContext()) == false) {
            Toast.makeText(this, "数据加载失败，请稍候重试！", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
            return;
        }
        Log.d(getClass().getSimpleName(), DataLoader.getStatus(RingPlusApp.getContext()));
        // The three requests start together; Success tells the replies apart by apitype rather
        // than by order.
        requestDnjr();
        requestWeijing();
        requestToutiao();
        Log.d(getClass().getSimpleName(), "DOWNDATA");
    }

    private void requestToutiao() {
        HashMap<String, String> params = new HashMap<>();
        String ts = System.currentTimeMillis() + "";
        // The signature is md5 of the timestamp followed by the salt string.
        String sign = CommonUtils.md5(ts + "YOUR_SIGN_SALT");
        params.put("t", ts);
        params.put("sign", sign);
        requester.request("toutiao", params);
    }

    private void requestWeijing() {
        HashMap<String, String> params = new HashMap<>();
        String ts = System.currentTimeMillis() + "";
        String sign = CommonUtils.md5(ts + "YOUR_SIGN_SALT");
        params.put("t", ts);
        params.put("sign", sign);
        requester.request("weijing", params);
    }

    private void requestDnjr() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar now = Calendar.getInstance();
        now.setTimeZone(timeZone);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("month", "" + month);
        params.put("day", "" + day);
        String ts = System.currentTimeMillis() + "";
        // For 5 March at timestamp T, this signs md5("35" + T + salt).
        String sign = CommonUtils.md5(params.get("month") + params.get("day") + ts + "YOUR_SIGN_SALT");
        params.put("t", ts);
        params.put("sign", sign);
        requester.request("dnjr", params);
    }

    public void checkWriteSettingsPermission(StartActivity activity) {
        // The activity argument is not used; this only starts loading.
        loadData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1201) {
            // asked once: a refusal leaves the jobs that need it without it
            loadData();
        }
    }

    @Override
    public void Success(String ret) {
        Log.d("RINGPLUS", "SUCCESS");
        Log.d("RINGPLUS", ret);
        Gson gson = new Gson();
        // The base bean is read only for apitype and status; status 100 is the only one that is
        // cached.
        BaseBean resp = gson.fromJson(ret, BaseBean.class);
        Log.d("RINGPLUS_APITYPE", resp.getApitype());
        String json = null;
        if (resp.getStatus() == 100) {
            if (resp.getApitype().equals("dnjr")) {
                DnjrBean b = gson.fromJson(ret, DnjrBean.class);
                // Only a non-empty result is stored, so an empty reply keeps any earlier cached
                // copy.
                if (b.getData().getResult().size() > 0) {
                    // The bean is re-serialized, so the cache holds only the fields the bean class
                    // maps.
                    json = gson.toJson(b);
                    prefs.putString("dnjr", json);
                    Log.d("RINGPLUS_INI_d", json);
                }
            } else if (resp.getApitype().equals("weijing")) {
                WeijingBean b = gson.fromJson(ret, WeijingBean.class);
                if (b.getData().getResult().getList().size() > 0) {
                    json = gson.toJson(b);
                    prefs.putString("weijing", json);
                    Log.d("RINGPLUS_INI_w", json);
                }
            } else if (resp.getApitype().equals("toutiao")) {
                ToutiaoBean b = gson.fromJson(ret, ToutiaoBean.class);
                if (b.getData().getResult().getData().size() > 0) {
                    json = gson.toJson(b);
                    prefs.putString("toutiao", json);
                    Log.d("RINGPLUS_INI_t", json);
                }
            }
        }
    }

    @Override
    public void Failed(String err) {
        Log.d("RINGPLUS", "FAILED:" + err);
    }

    @Override
    public void Cancel(String err) {

    }

    @Override
    public void Finished() {
        // Runs on ApiClient's Finished callback; after two seconds the spinner hides and the next
        // screen opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                openNextPage();
            }
        }, 2000);
    }

    private void openNextPage() {
        Intent it = null;
        // ViewActivity opens only when vtype is "view" and vurl is more than ten characters long
        // and contains http; anything else opens TabActivity.
        if (viewType != null
                && viewType.equals("view")
                && viewUrl != null
                && viewUrl.length() > 10
                && viewUrl.indexOf("http") > -1) {
            it = new Intent(RingPlusApp.getContext(), ViewActivity.class);
            it.putExtra("vurl", viewUrl);
            it.putExtra("vtype", viewType);
            it.putExtra("title", getString(R.string.app_name));
        } else {
            it = new Intent(RingPlusApp.getContext(), TabActivity.class);
        }
        startActivity(it);
        // The transition override must follow startActivity to apply to this switch.
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
        // finish removes the start screen from the back stack.
        finish();
    }
}
