/*
 * Logs a user in by phone number in two server steps guarded by a slider captcha. Tapping
 * send-code checks for 11 digits and shows a captcha dialog; passing it sends a signed "captcha"
 * request through ApiClient. Tapping login checks for a 5-digit code and sends a signed
 * "ckcaptcha" request. ApiClient reports back through the Success, Failed, Cancel and Finished
 * callbacks of this activity, and Success tells the two replies apart by their apitype. After a
 * verified code the number is saved to preferences and the activity finishes with result code
 * 1000, while the return button finishes with 1001, and the back key is swallowed so those buttons
 * are the only way out.
 */
package com.meta.ringplus.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luozm.captcha.Captcha;
import com.meta.ringplus.Data.BaseBean;
import com.meta.ringplus.R;
import com.meta.ringplus.RingPlusApp;
import com.meta.ringplus.util.ApiClient;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.LogStore;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ToastUtil;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ApiCallback {

    private ZLoadingView loadingView;

    private ApiClient loginApi;

    private TextView returnBtn;
    private TextView loginBtn;
    private TextView sendCodeBtn;
    private EditText phoneInput;

    private PrefsHelper loginPrefs;

    private Dialog captchaDialog;
    private Captcha captchaView;
    private EditText codeInput;
    /**
     * getStringExtra returns null when the caller sent no "ref" extra, so this field can end up
     * null despite the "" default.
     */
    private String referrer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        loginPrefs = new PrefsHelper(RingPlusApp.getContext());
        Intent loginIntent = getIntent();
        referrer = loginIntent.getStringExtra("ref");
        initViews();
    }

    /**
     * Builds the dialog and its listener once, on the first tap with an 11-character number; later
     * taps only show the same dialog again. Only length is checked, not the digits.
     */
    private void showCaptchaDialog() {
        if (phoneInput.getText().length() != 11) {
            ToastUtil.show(LoginActivity.this, "请输入中国移动手机号码！");
            return;
        }
        if (captchaDialog == null) {
            captchaDialog = new Dialog(this, R.style.dialogstyle);
            captchaDialog.setContentView(R.layout.captcha);
            captchaView = captchaDialog.findViewById(R.id.captCha);
            captchaView.setBitmap(R.mipmap.v2);
            captchaView.setMaxFailedCount(3);
            captchaDialog.setCancelable(false);

            captchaView.setCaptchaListener(new Captcha.CaptchaListener() {
                @Override
                public String onFailed(int count) {
                    ToastUtil.show(RingPlusApp.getContext(), "验证失败,已失败" + count + "次");
                    // The captcha is reset and the dialog closed after each failure, so the user
                    // retries by tapping send-code again; setMaxFailedCount(3) decides when
                    // onMaxFailed fires instead.
                    captchaView.reset(true);
                    captchaDialog.dismiss();
                    return "验证失败,已失败" + count + "次";
                }

                @Override
                public String onMaxFailed() {
                    ToastUtil.show(RingPlusApp.getContext(), "多次验证失败！");
                    captchaDialog.dismiss();
                    return "多次验证失败";
                }

                @Override
                public String onAccess(long spendTime) {
                    // This is the only caller of sendCaptchaRequest, so an SMS code is requested
                    // only after the slider check passes.
                    captchaDialog.dismiss();
                    sendCaptchaRequest();
                    return "验证通过,耗时" + spendTime + "毫秒";
                }
            });
            captchaDialog.show();
        } else {
            captchaDialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        //屏蔽回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes both the down and up events, so the default back handling
            // never runs and no result is set that way.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-reads the phone field because it may have changed while the captcha was open.
     */
    private void sendCaptchaRequest() {
        String phoneNumber = phoneInput.getText().toString();
        if (phoneNumber.length() != 11) {
            ToastUtil.show(LoginActivity.this, "请输入正确的手机号");
            return;
        }
        // Hidden again in Finished once ApiClient reports the request done.
        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        String timestamp = "" + System.currentTimeMillis();
        // Sign is md5 of timestamp, salt, timestamp again and number; for t = "5" and mob =
        // "12345678901" the hashed text is "5" + salt + "5" + "12345678901", and the server can
        // only check it if t is sent unchanged.
        String signStr = CommonUtils.md5(timestamp + "your_sign_salt" + timestamp + phoneNumber);
        params.put("t", timestamp);
        params.put("mob", phoneNumber);
        params.put("sign", signStr);
        // The name passed here is expected back as apitype in the reply, which Success uses to
        // choose its branch.
        loginApi.request("captcha", params);
    }

    private void verifySmsCode() {
        String phoneNumber = phoneInput.getText().toString();
        if (phoneNumber.length() != 11) {
            ToastUtil.show(LoginActivity.this, "请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString();
        if (code.length() != 5) {
            ToastUtil.show(LoginActivity.this, "请输入正确的短信验证码");
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        String timestamp = "" + System.currentTimeMillis();
        // Same scheme as sendCaptchaRequest with the SMS code appended, so changing any field
        // after signing breaks the check.
        String signStr = CommonUtils.md5(timestamp + "your_sign_salt" + timestamp + phoneNumber + code);
        params.put("t", timestamp);
        params.put("mob", phoneNumber);
        params.put("vk", code);
        params.put("sign", signStr);
        loginApi.request("ckcaptcha", params);
    }

    private void initViews() {
        loadingView = findViewById(R.id.zwait);
        loginApi = new ApiClient();
        loginApi.setCallback(this);

        sendCodeBtn = findViewById(R.id.btn_vk);

        returnBtn = findViewById(R.id.btn_return);
        returnBtn.setOnClickListener(this);

        sendCodeBtn.setOnClickListener(this);

        phoneInput = findViewById(R.id.txt_phone);
        codeInput = findViewById(R.id.txt_vk);
        loginBtn = findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.btn_return:
                finishWithResult(1001, "取消登录");
                break;
            case R.id.btn_vk:
                showCaptchaDialog();
                break;
            case R.id.btn_login:
                verifySmsCode();
                break;
        }
    }

    @Override
    public void Success(String rstJson) {
        // Status 100 counts as success; any other status shows the server's desc text, and a null
        // parse result shows a generic retry message.
        BaseBean bb = new Gson().fromJson(rstJson, BaseBean.class);
        if (bb != null) {
            Log.d("RINGPLUS_APITYPE",bb.getApitype());
            if (bb.getStatus() == 100) {
                if (bb.getApitype().equals("captcha")) {
                    ToastUtil.show(LoginActivity.this, "请注意接收短信验证码！");
                } else if (bb.getApitype().equals("ckcaptcha")) {
                    loginPrefs.putString("mob", bb.getOther());
                    // Stores a masked copy that keeps the first three characters and everything
                    // from index 7, so "12345678901" becomes "123****8901".
                    loginPrefs.putString("mob1", bb.getOther().substring(0, 3) + "****" + bb.getOther().substring(7));
                    LogStore log = new LogStore(LoginActivity.this);
                    log.setPhone(bb.getOther());
                    log.record("login");
                    // The caller sees result code 1000 only on this path, after the number and the
                    // login event have been recorded.
                    finishWithResult(1000, "验证通过");
                }
            } else {
                ToastUtil.show(LoginActivity.this, bb.getDesc());
            }
        } else {
            ToastUtil.show(LoginActivity.this, "验证失败，请稍候重试！");
        }
    }

    /**
     * The result code goes to setResult and the message travels under the "result" extra, so
     * callers branch on the code (1000 verified, 1001 cancelled).
     */
    private void finishWithResult(int result, String msg) {
        Log.d("RINGPLUS",String.format("%d,%s",result,msg));
        Intent backIntent = new Intent();
        backIntent.putExtra("result", msg);
        setResult(result, backIntent);
        finish();
    }

    @Override
    public void Failed(String e) {
        Log.d("RINGPLUS",e);
        ToastUtil.show(LoginActivity.this, "验证失败，请稍候重试！");
    }

    @Override
    public void Cancel(String e) {
        Log.d("RINGPLUS",e);
    }

    @Override
    public void Finished() {
        // Hides the loading view that sendCaptchaRequest and verifySmsCode show before their
        // requests.
        loadingView.setVisibility(View.GONE);
    }
}
