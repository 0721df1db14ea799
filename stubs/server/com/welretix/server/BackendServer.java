// Stand-in for the app's backend servers (biz.speech.example, api.service.example, www.service.example), reached as the JVM's HTTP proxy.
package com.welretix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's API (POST /tts/api.php?c=..., state in memory), the music catalogue and its WAVs, the sample list with its
 * lrc/mp3 files and an avatar. Start it with {@link #start()} and point the app at it with {@link #useAsProxy(BackendServer)}.
 */
public class BackendServer {

    private static final String WWW = "http://www.service.example";
    /** Placeholder binaries kept beside this source file (paths relative to the project root, the tests' working directory). */
    private static final String FILES = "stubs/server/com/welretix/server/";
    /** Catalogue: id, name, score (coins, 0 = free). */
    private static final Object[][] MUSIC = {{1, "清晨", 0}, {2, "夜曲", 30}, {3, "海浪", 0}};
    /** Samples as the bundled list names them: id, title, music name, voice, text (one lrc line per sentence, 2 s each). */
    private static final String[][] SAMPLES = {
            {"1", "生日祝福", "钻石", "晓美", "亲爱的朋友，祝你生日快乐。愿你每天都开心。身体健康，心想事成。万事如意。"},
            {"2", "店铺开业促销", "钻石", "晓宇", "本店今日盛大开业。全场商品八折优惠。买一送一，先到先得。欢迎新老顾客光临。地址就在人民路口。"},
            {"3", "睡前小故事", "钻石", "晓遥", "从前有一座山。山里有一座庙。庙里住着一个老和尚。他每天给小和尚讲故事。故事讲完了，晚安好梦。"},
            {"4", "会议通知", "钻石", "晓童", "各位同事请注意。明天上午九点召开全体会议。地点在三楼会议室。请大家准时参加。记得带上笔记本，不要迟到。"},
            {"5", "新年问候", "钻石", "晓燕", "新年到了。祝大家新年快乐。身体健康，工作顺利。阖家幸福，万事如意。"}};
    /** The placeholder sample.mp3 is MPEG-2 layer III at 16 kHz and 24 kbit/s: every frame is 108 bytes and plays 36 ms. */
    private static final int FRAME_BYTES = 108, FRAME_MS = 36;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Account> accountsById = new HashMap<>();
    private final Map<String, Account> accountsByAuth = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    /** Accounts that have activated a recommend code. */
    private final Set<String> recommended = new HashSet<>();
    private int nextUserId = 10001;

    private static class Account {
        String userId, authType, authName, password, delAds = "0";
        final JSONObject profile = new JSONObject();
        final Set<String> musicIds = new LinkedHashSet<>();
        int coins, speaker, updateIndex;
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BackendServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sends every plain-HTTP request of this JVM to the server. */
    public static void useAsProxy(BackendServer s) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            Matcher m;
            if ((host.equals("biz.speech.example") || host.equals("api.service.example")) && path.equals("/tts/api.php")
                    && (m = Pattern.compile("(?:^|&)c=(\\d+)").matcher(String.valueOf(uri.getRawQuery()))).find()) {
                JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer = api(m.group(1), body.getJSONObject("base"), body.getJSONObject("param"));
                // Non-ASCII as \\u escapes: the app reads the answer with the platform's default charset.
                send(ex, 200, "application/json", JSON.toJSONString(answer, SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8));
            } else if (!host.equals("www.service.example")) {
                send(ex, 404, "text/plain", "not found".getBytes());
            } else if (path.equals("/biz/bgmusic/query.php")) {
                send(ex, 200, "application/json", JSON.toJSONString(catalogue(), SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8));
            } else if ((m = Pattern.compile("/bgmusic/(\\d+)\\.wav").matcher(path)).matches() && Integer.parseInt(m.group(1)) <= MUSIC.length) {
                sendRange(ex, "audio/wav", wav(200 + 100 * Integer.parseInt(m.group(1))));
            } else if (path.equals("/sample/sample.plist")) {
                send(ex, 200, "application/xml", plist().getBytes(StandardCharsets.UTF_8));
            } else if ((m = Pattern.compile("/sample/(\\d+)\\.(lrc|mp3)").matcher(path)).matches() && Integer.parseInt(m.group(1)) <= SAMPLES.length) {
                if (m.group(2).equals("lrc")) {
                    send(ex, 200, "text/plain; charset=utf-8", lrc(SAMPLES[Integer.parseInt(m.group(1)) - 1][4]).getBytes(StandardCharsets.UTF_8));
                } else {
                    sendRange(ex, "audio/mpeg", mp3(lengthMs(SAMPLES[Integer.parseInt(m.group(1)) - 1][4])));
                }
            } else if (path.equals("/avatar.png")) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get(FILES + "avatar.png")));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject api(String c, JSONObject base, JSONObject p) {
        Account me = null;
        if (base != null) {
            Account a = sessions.get(base.getString("sid"));
            me = a != null && a.userId.equals(base.getString("userid")) ? a : null;
        }
        if (p == null) {
            p = new JSONObject();
        }
        try {
            switch (c) {
                case "1003": {
                    String type = p.getString("authtype"), name = p.getString("authname"), password = p.getString("authpassword");
                    if (isEmpty(name) || isEmpty(password)) {
                        return error("请输入账号和密码");
                    }
                    if (accountsByAuth.containsKey(type + ":" + name)) {
                        return error("该账号已被注册");
                    }
                    Account a = newAccount(type, name, password);
                    if ("email".equals(type)) {
                        a.profile.put("email", name);
                    }
                    return ok("注册成功").fluentPut("userid", a.userId).fluentPut("sid", login(a));
                }
                case "1004": {
                    Account a = accountsByAuth.get(p.getString("authtype") + ":" + p.getString("authname"));
                    if (a == null || !a.password.equals(p.getString("authpassword"))) {
                        return error("账号或密码错误");
                    }
                    return profile(a);
                }
                case "1005":
                    if (me == null) {
                        return error("请先登录");
                    }
                    for (String key : new String[]{"name", "sex", "qq", "telephone", "weixin", "email", "photo"}) {
                        if (p.containsKey(key)) {
                            me.profile.put(key, p.getString(key));
                        }
                    }
                    return ok("资料已保存");
                case "1006":
                    for (Account a : accountsById.values()) {
                        if ("email".equals(a.authType) && a.authName.equalsIgnoreCase(String.valueOf(p.getString("authname")))) {
                            return ok("密码重置邮件已发送到 " + a.authName);
                        }
                    }
                    return error("该邮箱尚未注册");
                case "1007": {
                    if (me == null) {
                        return error("请先登录");
                    }
                    me.coins = Integer.parseInt(p.getString("clientcoins"));
                    for (String id : String.valueOf(p.getString("clientmusicids")).split("\\|")) {
                        if (!id.isEmpty() && !id.equals("null")) {
                            me.musicIds.add(id);
                        }
                    }
                    me.speaker |= Integer.parseInt(p.getString("clientspeaker"));
                    me.delAds = "1".equals(me.delAds) || "1".equals(p.getString("clientdelads")) ? "1" : "0";
                    me.updateIndex++;
                    return ok("同步成功").fluentPut("delads", me.delAds).fluentPut("coins", String.valueOf(me.coins))
                            .fluentPut("musicids", String.join("|", me.musicIds)).fluentPut("speaker", String.valueOf(me.speaker))
                            .fluentPut("coinsupdateindex", String.valueOf(me.updateIndex));
                }
                case "1008": {
                    Account a = accountsById.get(p.getString("recommenduserid"));
                    if (a == null) {
                        return error("推荐码不存在");
                    }
                    if (a == me) {
                        return error("不能使用自己的推荐码");
                    }
                    if (me != null && !recommended.add(me.userId)) {
                        return error("每个账号只能激活一次推荐码");
                    }
                    return ok("推荐码激活成功");
                }
                case "1009": {
                    String type = p.getString("authtype"), platformUserId = p.getString("authpassword");
                    if (isEmpty(type) || isEmpty(platformUserId)) {
                        return error("第三方账号无效");
                    }
                    Account a = accountsByAuth.get(type + ":" + platformUserId);
                    if (a == null) {
                        a = newAccount(type, platformUserId, platformUserId);
                        for (String key : new String[]{"name", "qq", "telephone", "weixin", "email", "photo"}) {
                            if (!isEmpty(p.getString(key))) {
                                a.profile.put(key, p.getString(key));
                            }
                        }
                        String gender = String.valueOf(p.getString("sex"));
                        a.profile.put("sex", gender.matches("\\d+") ? gender : gender.equals("m") ? "0" : gender.equals("f") ? "1" : "2");
                        if (isEmpty(a.profile.getString("name"))) {
                            a.profile.put("name", p.getString("authname"));
                        }
                    }
                    return profile(a);
                }
                case "1010":
                case "1011":
                    return error("订单未支付：支付服务暂不可用");
                case "1012":
                    return error("礼品卡无效或已被使用");
                case "1015":
                    shares.add(p);
                    return ok("上传成功").fluentPut("ID", String.valueOf(shares.size()));
                case "1017":
                    return ok("").fluentPut("musicsampletype", "0").fluentPut("onlinemusiccount", "1").fluentPut("newversioncode", "0")
                            .fluentPut("newversiondesc", "").fluentPut("newversionurl", "").fluentPut("musicsampleversion", "1")
                            .fluentPut("musicsampleurl", WWW + "/sample/sample.plist");
                default:
                    return error("未知的请求");
            }
        } catch (RuntimeException e) {
            return error("参数错误");
        }
    }

    private Account newAccount(String type, String name, String password) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.authType = type;
        a.authName = name;
        a.password = password;
        for (String key : new String[]{"name", "qq", "weixin", "telephone", "email", "photo"}) {
            a.profile.put(key, "");
        }
        a.profile.put("sex", "2");
        accountsById.put(a.userId, a);
        accountsByAuth.put(type + ":" + name, a);
        return a;
    }

    private String login(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a);
        return sid;
    }

    private JSONObject profile(Account a) {
        JSONObject r = ok("登录成功").fluentPut("userid", a.userId).fluentPut("sid", login(a));
        r.putAll(a.profile);
        return r;
    }

    private static JSONObject ok(String desc) {
        return new JSONObject(true).fluentPut("status", "0").fluentPut("descinfo", desc);
    }

    private static JSONObject error(String desc) {
        return new JSONObject(true).fluentPut("status", "1").fluentPut("descinfo", desc);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject catalogue() {
        JSONArray items = new JSONArray();
        for (Object[] music : MUSIC) {
            items.add(new JSONObject(true).fluentPut("name", music[1]).fluentPut("url", WWW + "/bgmusic/" + music[0] + ".wav")
                    .fluentPut("score", music[2]).fluentPut("size", "0.1").fluentPut("id", music[0]));
        }
        JSONArray categories = new JSONArray();
        categories.add(new JSONObject(true).fluentPut("typeid", "1").fluentPut("typename", "轻音乐").fluentPut("item", items));
        return new JSONObject(true).fluentPut("errorcode", 0).fluentPut("info", "").fluentPut("items", categories);
    }

    /** Three seconds of a sine tone, 16 kHz mono 16-bit little-endian, behind the canonical 44-byte WAV header. */
    private static byte[] wav(int frequency) {
        int rate = 16000, samples = rate * 3;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (6000 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return b.array();
    }

    /** The placeholder's frames repeated and cut at a frame boundary, so that it plays about {@code ms}. */
    private static byte[] mp3(int ms) throws IOException {
        byte[] placeholder = Files.readAllBytes(Paths.get(FILES + "sample.mp3"));
        byte[] out = new byte[Math.round(ms / (float) FRAME_MS) * FRAME_BYTES];
        for (int i = 0; i < out.length; i += placeholder.length) {
            System.arraycopy(placeholder, 0, out, i, Math.min(placeholder.length, out.length - i));
        }
        return out;
    }

    private static String[] sentences(String text) {
        return text.split("(?<=[。，])");
    }

    /** How long a sample's lyrics run, and so its MP3 plays. */
    private static int lengthMs(String text) {
        return sentences(text).length * 2000;
    }

    private static String lrc(String text) {
        StringBuilder sb = new StringBuilder();
        String[] lines = sentences(text);
        for (int i = 0; i < lines.length; i++) {
            sb.append(String.format("[%02d:%02d.00]%s\n", i * 2 / 60, i * 2 % 60, lines[i]));
        }
        return sb.toString();
    }

    private static String plist() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<array>\n");
        for (String[] s : SAMPLES) {
            String[][] entries = {{"id", s[0]}, {"title", s[1]}, {"musicname", s[2]}, {"mp3url", WWW + "/sample/" + s[0] + ".mp3"},
                    {"totaltime", String.valueOf(lengthMs(s[4]))}, {"lrcurl", WWW + "/sample/" + s[0] + ".lrc"}, {"voicename", s[3]}};
            sb.append("\t<dict>\n");
            for (String[] e : entries) {
                sb.append("\t\t<key>").append(e[0]).append("</key>\n\t\t<string>").append(e[1]).append("</string>\n");
            }
            sb.append("\t</dict>\n");
        }
        return sb.append("</array>\n</plist>\n").toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers the whole file, or from byte N on (206) for a "Range: bytes=N-" request, as the resuming downloader sends. */
    private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m == null || !m.lookingAt()) {
            send(ex, 200, type, data);
            return;
        }
        long from = Long.parseLong(m.group(1));
        if (from >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        send(ex, 206, type, Arrays.copyOfRange(data, (int) from, data.length));
    }
}
