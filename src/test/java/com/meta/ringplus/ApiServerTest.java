package com.meta.ringplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.meta.ringplus.Data.BaseBean;
import com.meta.ringplus.Data.DnjrBean;
import com.meta.ringplus.Data.DnjrData;
import com.meta.ringplus.Data.TouTiaoData;
import com.meta.ringplus.Data.ToutiaoBean;
import com.meta.ringplus.Data.WeiJingData;
import com.meta.ringplus.Data.WeijingBean;

import api.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ApiServerTest {
    private static final String MOB = "13800138000";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // POSTs a form as ApiClient does and reads the answer into the app's bean
    private static <T> T post(String apitype, String form, Class<T> type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + apitype).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(r, type);
        }
    }

    private static BaseBean base(String apitype, String form) throws Exception {
        BaseBean b = post(apitype, form, BaseBean.class);
        assertEquals(apitype, b.getApitype());
        return b;
    }

    @Test
    public void dnjrGivesTheCalendarEntriesOfThatDate() throws Exception {
        assertEquals(100, base("dnjr", "month=1&day=4").getStatus());
        List<String> rows = new ArrayList<>();
        for (DnjrData d : post("dnjr", "month=1&day=4", DnjrBean.class).getData().getResult()) {
            rows.add(d.getTitle() + "|" + d.getDes() + "|" + d.getPic());
        }
        assertTrue(rows.contains("1948年|Burma becomes independent from United Kingdom, 1948|"));
        assertTrue(rows.contains("1月4日|Quadrantid meteor shower (look north)|"));
        assertTrue(rows.contains("1864年|George Washington Carver born in Missouri, 1864|"));
        assertTrue(rows.contains("1874年|Josef Suk is born in Krecovice, Czechoslovakia, 1874|"));
        // the seven lines of 01/04 in the three files, nothing of 01/14 or 11/04
        assertEquals(7, rows.size());
        // an entry on two lines comes joined
        DnjrData first = post("dnjr", "month=1&day=2", DnjrBean.class).getData().getResult().get(0);
        assertEquals("Canada and the United States agree on a plan to preserve Niagara Falls, 1929", first.getDes());
        assertEquals("公元前323年", post("dnjr", "month=6&day=10", DnjrBean.class).getData().getResult().get(0).getTitle());
        assertEquals(201, base("dnjr", "month=&day=4").getStatus());
    }

    @Test
    public void weijingAndToutiaoGiveTheArticlesOfTheDataFile() throws Exception {
        assertEquals(100, base("weijing", "t=1").getStatus());
        List<WeiJingData> wj = post("weijing", "t=1", WeijingBean.class).getData().getResult().getList();
        assertEquals(4, wj.size());
        assertEquals("https://news.example/wj/1.html", wj.get(0).getUrl());
        assertEquals("", wj.get(3).getFirstImg());
        List<TouTiaoData> tt = post("toutiao", "t=1", ToutiaoBean.class).getData().getResult().getData();
        assertEquals(4, tt.size());
        assertEquals("地铁新线今日开通试运营", tt.get(1).getTitle());
        assertEquals("https://img.example/tt/1c.jpg", tt.get(0).getThumbnail_pic_s03());
        assertEquals("", tt.get(1).getThumbnail_pic_s02());
    }

    @Test
    public void captchaSendsACodeThatCkcaptchaAcceptsOnce() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            assertEquals(201, base("captcha", "mob=1380013800").getStatus());
            assertEquals(100, base("captcha", "mob=" + MOB).getStatus());
            String code = server.lastCode(MOB);
            assertTrue(code.matches("\\d{5}"));
            BaseBean wrong = base("ckcaptcha", "mob=" + MOB + "&vk=" + (code.equals("00000") ? "11111" : "00000"));
            assertNotEquals(100, wrong.getStatus());
            assertEquals("短信验证码错误", wrong.getDesc());
            BaseBean ok = base("ckcaptcha", "mob=" + MOB + "&vk=" + code);
            assertEquals(100, ok.getStatus());
            assertEquals(MOB, ok.getOther());
            assertEquals("请先获取短信验证码", base("ckcaptcha", "mob=" + MOB + "&vk=" + code).getDesc());
            assertEquals(100, base("log", "type=login&phone=" + MOB + "&content=").getStatus());
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("SMS " + MOB + " "));
        assertTrue(text, text.contains("LOG {content=, phone=" + MOB + ", type=login}"));
    }
}
