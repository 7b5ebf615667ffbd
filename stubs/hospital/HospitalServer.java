// Stands in for the hospital back-end the app and its library talk to (rpc service, login and hut pages, QR images,
// upgrade packages, token issuer and the /HX chat web API): one HTTP server on 127.0.0.1 that answers from the data
// in hospital-data.txt and the request, keeping changes in memory. The rpc wire format is RpcPost's.
package hospital;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class HospitalServer {
    public static final String DEFAULT_DATA = "stubs/hospital/hospital-data.txt";
    /** A token is current for 30 minutes after it was issued. */
    private static final long TOKEN_LIFE = 30 * 60 * 1000L;
    /** Sub-command of a search that found nothing. */
    private static final int NOT_FOUND = 1048576;

    /** Records of the data file by kind ("user", "hut", ...); each record is its fields, the kind first. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    /** Issued tokens and when they were issued. */
    private final Map<String, Long> tokens = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public static HospitalServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static HospitalServer start(int port, String dataFile) {
        try {
            HospitalServer s = new HospitalServer();
            for (String line : Files.readAllLines(Paths.get(dataFile), UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    String[] fields = line.split("\\|", -1);
                    s.data.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
                }
            }
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "hospital-server");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.pool);
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath().toLowerCase(Locale.ROOT);
            Map<String, String> in = params(uri.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (in.containsKey("funcCode") && ex.getRequestMethod().equals("POST")) {
                    rpc(ex, Integer.parseInt(in.get("funcCode")), body);
                } else if (path.endsWith("/issuer")) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, System.currentTimeMillis());
                    send(ex, 200, "application/json; charset=utf-8", ("{\"Token\":\"" + token + "\"}").getBytes(UTF_8));
                } else if (path.contains("/hx/")) {
                    webApi(ex, path.substring(path.indexOf("/hx/")), in, body);
                } else if (path.endsWith("/services/mobileapi.aspx")) {
                    page(ex, in);
                } else if (path.endsWith("/qrcodehandler.ashx")) {
                    qrCode(ex, in);
                } else if (path.endsWith("/update/download") && find("package", 4, in.get("guid")) != null) {
                    send(ex, 200, "application/octet-stream", packageBytes(find("package", 4, in.get("guid"))));
                } else if (path.endsWith("/files.ashx") && find("voice", 1, in.get("file")) != null) {
                    send(ex, 200, "audio/amr", voiceBytes(find("voice", 1, in.get("file"))));
                } else {
                    send(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
        ex.close();
    }

    // ---- request library protocol: POST ?bizCode=&funcCode=..., reply header SubCmd ----

    @SuppressWarnings("unchecked")
    private void rpc(HttpExchange ex, int func, byte[] body) throws IOException {
        int n = body.length;
        if (n >= 4 && ((body[0] & 255) | (body[1] & 255) << 8 | (body[2] & 255) << 16 | (body[3] & 255) << 24) == n - 4) {
            body = Arrays.copyOfRange(body, 4, n);
        }
        if (func == 922) {
            search(ex, body);
            return;
        }
        Map<String, Object> req = body.length == 0 ? new HashMap<>() : (Map<String, Object>) parse(new String(body, UTF_8), new int[1]);
        Object reply = switch (func) {
            case 21003 -> hospitals();
            case 20007 -> upgradeSettings(str(req, "TerminalID"));
            case 21004 -> webSettings(str(req, "HospitalId"), str(req, "CategoryId"));
            case 1531 -> huts(str(req, "DrID"));
            case 1425 -> changePassword(find("user", 1, str(req, "DrId")), str(req, "OldPassword"), str(req, "NewPassword"));
            case 1601 -> changeNick(find("user", 1, str(req, "DrId")), str(req, "ExpertNicke"));
            case 100 -> upgradeCheck(req);
            default -> null;
        };
        if (reply == null) {
            send(ex, 404, "text/plain", ("unknown funcCode " + func).getBytes(UTF_8));
        } else {
            reply(ex, 0, json(reply));
        }
    }

    private void reply(HttpExchange ex, int subCmd, String body) throws IOException {
        ex.getResponseHeaders().set("SubCmd", String.valueOf(subCmd));
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(UTF_8));
    }

    private Object hospitals() {
        List<Object> list = new ArrayList<>();
        for (String[] h : all("hospital")) {
            String site = url() + "/h" + h[1];
            list.add(map("HospitalId", num(h[1]), "HospitalName", h[2], "EnglishHospitalName", h[3],
                    "MobileSiteUrl", site + "/Mobile", "HealthFunUrl", site + "/Health", "JyFunUrl", site + "/Jy",
                    "MessageTypeUrl", site + "/Message", "DoctorUrl", site + "/Doctor", "MonitorAppProjectCode", h[4],
                    "OrgId", num(h[5]), "ShowOrder", num(h[6]), "ConfigItem", num(h[7]), "ServiceTip", h[8],
                    "DoctorAppUrl", site + "/DoctorApp", "HealthHouseAppUrl", site + "/HouseApp"));
        }
        return result(0, "success", list);
    }

    /** ReturnMsg and ReturnData are JSON strings nested in the reply, as ParseJosnUtil reads them. */
    private Object upgradeSettings(String terminalId) {
        String[] t = find("terminal", 1, terminalId);
        return map("ReturnMsg", json(map("ErrorCode", t == null ? 1 : 0, "ErrorMsg", t == null ? "fail" : "success")),
                "ReturnData", t == null ? null : json(map("ProjectCode", t[2],
                        "UpgradeServerUrl", url() + "/Services/rpcservice.ashx", "DirServerUrl", url())));
    }

    private Object webSettings(String hospitalId, String categoryId) {
        if (find("hospital", 1, hospitalId) == null) {
            return result(1, "fail", new ArrayList<>());
        }
        List<Object> list = new ArrayList<>();
        for (String[] s : all("setting")) {
            if (s[1].equals(categoryId)) {
                list.add(map("Key", s[2], "Value", s[3].replace("{url}", url()).replace("{site}", url() + "/h" + hospitalId)));
            }
        }
        return result(0, "success", list);
    }

    private Object huts(String userId) {
        if (find("user", 1, userId) == null) {
            return result(1, "用户不存在", null);
        }
        List<Object> list = new ArrayList<>();
        for (String[] h : all("hut")) {
            if (listed(h[6], userId)) {
                list.add(map("OrgID", num(h[1]), "OrgName", h[2], "Address", h[3], "City", h[4], "ImageUrl", h[5]));
            }
        }
        return result(0, "success", list);
    }

    private Object changePassword(String[] user, String oldPassword, String newPassword) {
        int code = user == null ? 1 : !user[3].equals(oldPassword) ? 2 : newPassword == null || newPassword.length() < 6 ? 3 : 0;
        if (code == 0) {
            user[3] = newPassword;
        }
        return result(code, new String[]{"修改密码成功", "用户不存在", "旧密码不对", "新密码长度至少6位"}[code], null);
    }

    private Object changeNick(String[] user, String nick) {
        int code = user == null ? 1 : nick == null || nick.isBlank() ? 2 : 0;
        if (code == 0) {
            user[7] = nick.trim();
        }
        return result(code, new String[]{"修改昵称成功", "用户不存在", "昵称不能为空"}[code], null);
    }

    /** Packages of the asking project and business type whose version is newer than the client's. */
    private Object upgradeCheck(Map<String, Object> req) {
        List<Object> list = new ArrayList<>();
        for (String[] p : all("package")) {
            if (p[1].equals(str(req, "ProjectCode")) && p[2].equals(str(req, "BusinessType"))
                    && compareVersions(p[3], str(req, "CurrentVersion")) > 0) {
                list.add(map("Version", p[3], "Guid", p[4], "MD5", md5(packageBytes(p)), "enforceupgrade", p[6]));
            }
        }
        return result(0, "success", list);
    }

    /** Body: mode byte 5, key length byte, key bytes, query type byte; matches patient id, account or name. */
    private void search(HttpExchange ex, byte[] body) throws IOException {
        String key = body.length < 2 || body[0] != 5 ? "" : new String(body, 2, Math.min(body[1] & 255, body.length - 2), UTF_8).trim();
        if (key.isEmpty()) {
            reply(ex, 1, "");
            return;
        }
        List<Object> list = new ArrayList<>();
        for (String[] p : all("patient")) {
            if (p[1].equals(key) || p[2].contains(key) || p[3].contains(key)) {
                list.add(map("PatientID", num(p[1]), "PatientName", p[3]));
            }
        }
        reply(ex, list.isEmpty() ? NOT_FOUND : 0, list.isEmpty() ? "" : json(list));
    }

    // ---- pages for the app's JavaScript interface, QR image, upgrade package ----

    private void page(HttpExchange ex, Map<String, String> in) throws IOException {
        String action = in.getOrDefault("action", "");
        String call;
        if (action.equalsIgnoreCase("login")) {
            String[] u = find("user", 2, in.get("account"));
            Object result = u == null || !u[3].equals(in.get("password")) ? map("ErrorCode", 1, "Description", "用户名或密码错误")
                    : map("ErrorCode", 0, "Description", "登录成功", "UserId", num(u[1]), "Account", u[2], "Role", num(u[4]),
                    "RoleName", u[5], "RealName", u[6], "NickName", u[7], "City", u[8], "House", u[9], "QCode", u[10]);
            call = "LoginJsNotify('" + json(result) + "')";
        } else if (action.equalsIgnoreCase("postOrgId")) {
            boolean known = find("hut", 1, in.get("orgid")) != null;
            call = "GetMobileApiResult('" + json(map("ErrorCode", known ? 0 : 1, "ErrorMsg", known ? "success" : "fail")) + "')";
        } else {
            send(ex, 400, "text/plain", ("unknown action " + action).getBytes(UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"></head><body><script>window.android." + call + ";</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    /** ecl = error correction L/M/Q/H, qz = quiet zone Zero/One/Two/Three/Four modules, size = pixels a module. */
    private void qrCode(HttpExchange ex, Map<String, String> in) throws Exception {
        String content = in.get("content");
        if (content == null || content.isEmpty()) {
            send(ex, 400, "text/plain", "no content".getBytes(UTF_8));
            return;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(in.get("ecl")));
        hints.put(EncodeHintType.MARGIN, List.of("Zero", "One", "Two", "Three", "Four").indexOf(in.get("qz")));
        int scale = Integer.parseInt(in.get("size"));
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
        BufferedImage image = new BufferedImage(matrix.getWidth() * scale, matrix.getHeight() * scale, BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x / scale, y / scale) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** An AMR-NB file of the record's seconds: the header, then 50 silent 20 ms frames (mode 7, 32 bytes) a second. */
    private static byte[] voiceBytes(String[] v) {
        int frames = 50 * Integer.parseInt(v[2]);
        byte[] amr = Arrays.copyOf("#!AMR\n".getBytes(UTF_8), 6 + 32 * frames);
        for (int i = 0; i < frames; i++) {
            amr[6 + 32 * i] = 0x3C;
        }
        return amr;
    }

    /** The package file: its guid and version repeated up to FileSize bytes. */
    private static byte[] packageBytes(String[] p) {
        byte[] unit = (p[4] + " " + p[3] + "\n").getBytes(UTF_8);
        byte[] bytes = new byte[Integer.parseInt(p[5])];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = unit[i % unit.length];
        }
        return bytes;
    }

    // ---- token issuer and /HX web API (ErrorCode at the top level) ----

    private void webApi(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Long issued = auth.regionMatches(true, 0, "bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
        if (issued == null || System.currentTimeMillis() - issued >= TOKEN_LIFE) {
            send(ex, 401, "application/json; charset=utf-8", json(web(401, "token无效或已过期", null)).getBytes(UTF_8));
            return;
        }
        Map<String, String> in = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        in.putAll(query);
        String text = new String(body, UTF_8).trim();
        if (text.startsWith("{")) {
            ((Map<?, ?>) parse(text, new int[1])).forEach((k, v) -> in.put(k.toString(), String.valueOf(v)));
        } else {
            in.putAll(params(text));
        }
        String[] revoke = all("revoke").get(0);
        Object reply = switch (path) {
            case "/hx/groupinfo/get" -> groupsOf(in.get("hxUserName"));
            case "/hx/groupinfo/post" -> renameGroup(find("group", 2, in.get("HxGroupId")), in.get("GroupName"));
            case "/hx/useringroup/get" -> members(find("group", 2, in.get("hxGroupId")));
            case "/hx/useringroup/post" -> addMember(find("group", 2, in.get("HxGroupId")), in.get("RefTypeID"), in.get("RefPKID"));
            case "/hx/userinfo/get" -> in.get("hxUserName") == null ? web(1, "缺少hxUserName", null) : web(0, "success", profile(in.get("hxUserName")));
            case "/hx/srvpack/getsrvpack" -> packs(in.get("DrId"));
            case "/hx/srvpack/getpatientbysrvpack" -> patients(in.get("DrId"), in.get("SPInfoID"));
            case "/hx/revokeconfig/get" -> web(0, "success", map("PatientRevoke", revoke[1], "DictorRevoke", revoke[2],
                    "HouseRevoke", revoke[3]));
            default -> null;
        };
        if (reply == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(UTF_8));
        }
    }

    /** Groups the chat user (doc_<user id> or pat_<patient id>) is a member of. */
    private Object groupsOf(String chatName) {
        if (person(chatName) == null) {
            return web(1, "用户不存在", null);
        }
        List<Object> list = new ArrayList<>();
        for (String[] g : all("group")) {
            List<String> members = Arrays.asList(g[7].split(","));
            if (members.contains(chatName)) {
                String owner = members.get(0);
                list.add(map("UserId", chatName.substring(4), "GroupId", g[1], "ImGroupId", g[2], "GroupName", g[3],
                        "GroupType", g[4], "GroupDesc", g[5], "CreateTime", g[6], "Owner", owner, "OwnerRefPKID", owner.substring(4),
                        "OwnerRefType", owner.startsWith("doc_") ? "1" : "0", "GroupMemberNum", String.valueOf(members.size())));
            }
        }
        return web(0, "success", list);
    }

    private Object renameGroup(String[] group, String name) {
        if (group == null) {
            return web(1, "群组不存在", null);
        }
        if (name == null || name.isBlank()) {
            return web(2, "群名称不能为空", null);
        }
        group[3] = name.trim();
        return web(0, "success", null);
    }

    private Object members(String[] group) {
        if (group == null) {
            return web(1, "群组不存在", null);
        }
        List<Object> users = new ArrayList<>();
        for (String member : group[7].split(",")) {
            users.add(profile(member));
        }
        return web(0, "success", map("HxGroupId", group[2], "GroupType", num(group[4]), "Users", users));
    }

    /** Adds a patient (type 0 or none) or a staff user to the group. */
    private Object addMember(String[] group, String type, String id) {
        String chatName = (type == null || type.equals("0") ? "pat_" : "doc_") + id;
        if (group == null) {
            return web(1, "群组不存在", null);
        }
        if (person(chatName) == null) {
            return web(2, "用户不存在", null);
        }
        if (!listed(group[7], chatName)) {
            group[7] += "," + chatName;
        }
        return web(0, "success", null);
    }

    private Object packs(String userId) {
        if (find("user", 1, userId) == null) {
            return web(1, "用户不存在", null);
        }
        List<Object> list = new ArrayList<>();
        for (String[] p : all("pack")) {
            if (p[3].equals(userId)) {
                list.add(map("SPInfoID", num(p[1]), "Name", p[2]));
            }
        }
        return web(0, "success", list);
    }

    /** The user's patients, all of them for pack 0, else those in the pack; each with the groups it is in. */
    private Object patients(String userId, String packId) {
        if (find("user", 1, userId) == null) {
            return web(1, "用户不存在", null);
        }
        List<Object> list = new ArrayList<>();
        for (String[] p : all("patient")) {
            if (p[4].equals(userId) && (packId.equals("0") || listed(p[5], packId))) {
                List<Object> groups = new ArrayList<>();
                for (String[] g : all("group")) {
                    if (listed(g[7], "pat_" + p[1])) {
                        groups.add(map("GroupName", g[3], "RefPKID", num(g[1]), "ImGroupId", g[2]));
                    }
                }
                list.add(map("PatientID", num(p[1]), "PatientName", p[3], "ImgUrl", "", "HxGroups", groups));
            }
        }
        return web(0, "success", list);
    }

    private String[] person(String chatName) {
        if (chatName == null) {
            return null;
        }
        return chatName.startsWith("doc_") ? find("user", 1, chatName.substring(4))
                : chatName.startsWith("pat_") ? find("patient", 1, chatName.substring(4)) : null;
    }

    /** A chat user's profile: staff are picture type 1 (hut), patients 0; staff answer with nickname and real name. */
    private Object profile(String chatName) {
        String[] p = person(chatName);
        if (p == null) {
            return null;
        }
        boolean staff = chatName.startsWith("doc_");
        return map("UserName", chatName, "RefPKID", num(p[1]), "RefTypeID", staff ? "1" : "0",
                "NickName", staff ? p[7] : p[3], "RefName", staff ? p[6] : p[3], "PicturePath", "");
    }

    // ---- helpers ----

    private List<String[]> all(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    private String[] find(String kind, int column, String value) {
        for (String[] r : all(kind)) {
            if (r[column].equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** Whether the comma-separated list holds the item. */
    private static boolean listed(String list, String item) {
        return Arrays.asList(list.split(",")).contains(item);
    }

    private static Map<String, Object> result(int code, String msg, Object returnData) {
        return map("ReturnMsg", map("ErrorCode", code, "ErrorMsg", msg), "ReturnData", returnData);
    }

    private static Map<String, Object> web(int code, String msg, Object returnData) {
        return map("ErrorCode", code, "ErrorMsg", msg, "ReturnData", returnData);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Long num(String s) {
        return Long.valueOf(s);
    }

    private static String str(Map<String, Object> m, String key) {
        return m.get(key) == null ? null : m.get(key).toString();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** Writes maps, lists, numbers and strings; ' is escaped too, so the text fits a single-quoted script string. */
    static String json(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> j.add(json(k) + ":" + json(x)));
            return j.toString();
        }
        if (v instanceof List<?> l) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            l.forEach(x -> j.add(json(x)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c == '\'') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /** Reads JSON from s at at[0]: objects as maps, arrays as lists, strings, other literals as their text (null as null). */
    static Object parse(String s, int[] at) {
        skipSpace(s, at);
        char c = s.charAt(at[0]++);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            while (true) {
                skipSpace(s, at);
                char next = s.charAt(at[0]);
                if (next == '}' || next == ']' || next == ',') {
                    at[0]++;
                    if (next != ',') {
                        return c == '{' ? map : list;
                    }
                } else if (c == '{') {
                    String key = (String) parse(s, at);
                    skipSpace(s, at);
                    at[0]++; // ':'
                    map.put(key, parse(s, at));
                } else {
                    list.add(parse(s, at));
                }
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char d; (d = s.charAt(at[0]++)) != '"'; b.append(d)) {
                if (d == '\\') {
                    d = s.charAt(at[0]++);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16);
                        at[0] += 4;
                    } else if ("btnfr".indexOf(d) >= 0) {
                        d = "\b\t\n\f\r".charAt("btnfr".indexOf(d));
                    }
                }
            }
            return b.toString();
        }
        int start = at[0] - 1;
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(start, at[0]);
        return word.equals("null") ? null : word;
    }

    private static void skipSpace(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }
}
