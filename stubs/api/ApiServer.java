// Stand-in for the app's own API server (apitypes dnjr, weijing, toutiao, captcha, ckcaptcha, log),
// which can't be had here. Start: mvn -q compile exec:java -Dexec.mainClass=api.ApiServer -Dexec.arguments=8080
package api;

import static java.util.Collections.singletonMap;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final String CALENDAR = "/usr/share/calendar/calendar.";
    private static final String ARTICLES = "stubs/api/articles.tsv";
    private static final Pattern ENTRY = Pattern.compile("^(\\d\\d)/(\\d\\d)\\*?\t(.*)$");
    private static final Pattern YEAR = Pattern.compile("[,(] ?(\\d{1,4}) ?(B\\.?C\\.?)?\\)?\\??\\.?$");

    private final HttpServer server;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // the code last sent to this number, until ckcaptcha takes it
    public String lastCode(String mob) {
        return codes.get(mob);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String apitype = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(read(ex.getRequestBody()), p);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", 100);
        out.put("apitype", apitype);
        out.put("desc", "ok");
        try {
            answer(apitype, p, out);
        } catch (NumberFormatException e) {
            fail(out, 201, "参数不正确");
        } catch (Exception e) {
            fail(out, 500, "服务器错误：" + e);
        }
        byte[] body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void answer(String apitype, Map<String, String> p, Map<String, Object> out) throws IOException {
        String mob = p.get("mob");
        switch (apitype) {
            case "dnjr":
                out.put("data", singletonMap("result", dnjr(Integer.parseInt(p.get("month")), Integer.parseInt(p.get("day")))));
                break;
            case "weijing":
            case "toutiao":
                Object list = singletonMap(apitype.equals("weijing") ? "list" : "data", articles(apitype));
                out.put("data", singletonMap("result", list));
                break;
            case "captcha":
                if (mob == null || !mob.matches("\\d{11}")) {
                    fail(out, 201, "手机号码不正确");
                } else {
                    codes.put(mob, String.format("%05d", random.nextInt(100000)));
                    // Unlike the app's real API server, which sends this code to the phone by SMS,
                    // this stub sends no message: it prints the number and code to standard output
                    // and keeps the code in codes, where lastCode lets a run or test read it
                    // before ckcaptcha checks it.
                    System.out.println("SMS " + mob + " " + codes.get(mob));
                    out.put("desc", "验证码已发送");
                }
                break;
            case "ckcaptcha":
                String sent = codes.get(String.valueOf(mob));
                if (sent == null) {
                    fail(out, 202, "请先获取短信验证码");
                } else if (!sent.equals(p.get("vk"))) {
                    fail(out, 203, "短信验证码错误");
                } else {
                    codes.remove(mob);
                    out.put("desc", "验证通过");
                    out.put("other", mob);
                }
                break;
            case "log":
                System.out.println("LOG " + new TreeMap<>(p));
                break;
            default:
                fail(out, 404, "未知的接口：" + apitype);
        }
    }

    // calendar entries of that date; a line starting with a tab continues the entry above it
    private List<Map<String, String>> dnjr(int month, int day) throws IOException {
        List<Map<String, String>> items = new ArrayList<>();
        for (String name : new String[]{"history", "birthday", "music"}) {
            List<String> entries = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(CALENDAR + name), StandardCharsets.UTF_8)) {
                if (line.startsWith("\t") && !entries.isEmpty()) {
                    entries.set(entries.size() - 1, entries.get(entries.size() - 1) + " " + line.trim());
                } else {
                    entries.add(line);
                }
            }
            for (String entry : entries) {
                Matcher m = ENTRY.matcher(entry);
                if (!m.matches() || Integer.parseInt(m.group(1)) != month || Integer.parseInt(m.group(2)) != day) {
                    continue;
                }
                String des = m.group(3).trim();
                Matcher y = YEAR.matcher(des);
                Map<String, String> item = new LinkedHashMap<>();
                item.put("title", !y.find() ? month + "月" + day + "日"
                        : (y.group(2) != null ? "公元前" : "") + y.group(1) + "年");
                item.put("des", des);
                item.put("pic", "");
                items.add(item);
            }
        }
        return items;
    }

    // lines of articles.tsv: type, title, address, pictures
    private List<Map<String, String>> articles(String type) throws IOException {
        String[] keys = type.equals("weijing") ? new String[]{"title", "url", "firstImg"}
                : new String[]{"title", "url", "thumbnail_pic_s", "thumbnail_pic_s02", "thumbnail_pic_s03"};
        List<Map<String, String>> items = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(ARTICLES), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (!f[0].equals(type)) {
                continue;
            }
            Map<String, String> item = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                item.put(keys[i], i + 1 < f.length ? f[i + 1] : "");
            }
            items.add(item);
        }
        return items;
    }

    private static void fail(Map<String, Object> out, int status, String desc) {
        out.put("status", status);
        out.put("desc", desc);
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
