/*
 * Drives the login screen under Robolectric against an ApiServer started fresh for each test on a
 * free port. The helpers type into fields, open the slider captcha dialog and poll the main looper
 * until a condition holds. A code is only sent after the slider is dropped at its gap, and the
 * tests read the sent code back through server.lastCode. One test logs in from the tab screen and
 * checks the stored numbers and the result passed back; the other checks each rejection path, then
 * the return button.
 */
package com.meta.ringplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.luozm.captcha.Captcha;
import com.meta.ringplus.Activity.LoginActivity;
import com.meta.ringplus.Activity.TabActivity;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.PrefsHelper;

import api.ApiServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOB = "13800138000";
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        server.start();
        // Set before any activity is built, so each test's requests reach its own server.
        CommonUtils.apiUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so replies posted
     * from background threads get handled; the final assertTrue fails if the condition still
     * doesn't hold.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Captcha openCaptcha(Activity a, String mob) {
        type(a, R.id.txt_phone, mob);
        a.findViewById(R.id.btn_vk).performClick();
        // Relies on the captcha dialog being the latest one shown.
        return ShadowDialog.getLatestDialog().findViewById(R.id.captCha);
    }

    // a number and the slider at the gap: the stand-in sends a code
    private void requestCode(Activity a) throws Exception {
        Captcha captcha = openCaptcha(a, MOB);
        // Dropping exactly at getGap counts as a pass, which starts the code request.
        captcha.drop(captcha.getGap());
        await(() -> "请注意接收短信验证码！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginFromTheMainScreenStoresAndShowsTheNumber() throws Exception {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        tab.findViewById(R.id.tab_login).performClick();
        // The intent the tab started for a result is reused to build LoginActivity, so it sees the
        // same extras, and later to deliver the result back.
        Intent open = Shadows.shadowOf(tab).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        requestCode(login);
        type(login, R.id.txt_vk, server.lastCode(MOB));
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(1000, Shadows.shadowOf(login).getResultCode());
        PrefsHelper prefs = new PrefsHelper(login);
        assertEquals(MOB, prefs.getString("mob", ""));
        // The masked form keeps the first three and last four digits: 138****8000.
        assertEquals("138****8000", prefs.getString("mob1", ""));
        // Hands the login's result to the tab as the system would; the tab's login button then
        // shows the masked number.
        Shadows.shadowOf(tab).receiveResult(open, 1000, Shadows.shadowOf(login).getResultIntent());
        assertEquals("138****8000", ((TextView) tab.findViewById(R.id.tab_login)).getText().toString());
    }

    @Test
    public void wrongInputGivesItsToastAndNoLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits: the toast comes without any wait and no dialog opens.
        type(login, R.id.txt_phone, "1380013800");
        login.findViewById(R.id.btn_vk).performClick();
        assertEquals("请输入中国移动手机号码！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // the slider off the gap sends nothing
        Captcha captcha = openCaptcha(login, MOB);
        // Drops at least 50 px from the gap either way: a gap of 80 gives a drop at 0, and a gap
        // of 30 gives a drop at 100, 70 px away.
        captcha.drop(captcha.getGap() > 50 ? 0 : 100);
        assertEquals("验证失败,已失败1次", ShadowToast.getTextOfLatestToast());
        // No code was recorded for the number, so nothing was sent.
        assertNull(server.lastCode(MOB));

        requestCode(login);
        type(login, R.id.txt_vk, "1234");
        login.findViewById(R.id.btn_login).performClick();
        // Asserted without await, so "1234" is turned down before any request goes out.
        assertEquals("请输入正确的短信验证码", ShadowToast.getTextOfLatestToast());
        // Picks a five-digit code that surely differs from the one sent: 00000, unless that is the
        // sent code, then 11111.
        type(login, R.id.txt_vk, server.lastCode(MOB).equals("00000") ? "11111" : "00000");
        login.findViewById(R.id.btn_login).performClick();
        // The server's rejection arrives asynchronously, hence the await; afterwards the screen
        // stays open and nothing is stored.
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", new PrefsHelper(login).getString("mob", ""));

        login.findViewById(R.id.btn_return).performClick();
        assertTrue(login.isFinishing());
        // Returning finishes the screen with result code 1001, unlike the 1000 of a login.
        assertEquals(1001, Shadows.shadowOf(login).getResultCode());
    }
}
