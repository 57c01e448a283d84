/*
 * Answers the app's HTTP calls from in-memory lists and maps that load() fills from the seed JSON.
 * exchange() serves /pic/ requests directly. For any other path it merges the query, a form body
 * or a multipart body into one parameter map, then route() picks a handler by path while holding
 * the server's lock, because the handlers read and change the shared state. A null answer goes
 * back as a 404 JSON body, a String as HTML, any other answer as JSON, and an exception as a 500
 * with its text. The list calls use page(), which starts after last_id and sets have_next and
 * last_id on the answer.
 */
package com.torbero.manzhan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's own server (which can't be had), for running and testing the app on this
 * machine. It answers the calls at the addresses in com.torbero.manzhan.utils.ApiConfig (the README says how to start it),
 * on 127.0.0.1, and keeps all its state in memory, loaded from a seed (stubs/server/seed.json).
 * Verification codes are not sent by SMS: they are logged to stdout and read with codeFor.
 * Uploaded files are served at /pic/NAME; any other /pic/ name gets a small solid-colour PNG.
 * Paths in the seed that start with "/" are answered as URLs on this server.
 */
public class StandInServer {

    private static final String UTF8 = "UTF-8";
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer http;
    private final String url;

    private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    private final List<JSONObject> events = new ArrayList<JSONObject>();   // id ascending
    private final List<JSONObject> banners = new ArrayList<JSONObject>();
    private final List<JSONObject> photos = new ArrayList<JSONObject>();   // newest (highest id) first
    private final Map<Integer, List<Integer>> collections = new HashMap<Integer, List<Integer>>();
    private final Map<Integer, List<JSONObject>> sysmsgs = new HashMap<Integer, List<JSONObject>>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, String> liveCodes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private JSONArray randNames = new JSONArray();
    private JSONObject version = new JSONObject();
    private int lastCommentId;
    private int lastPhotoId;
    private int fileCount;

    private StandInServer(int port, JSONObject seed) throws IOException, JSONException {
        load(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static StandInServer start(int port, File seedJson) throws IOException, JSONException {
        return start(port, new String(readAll(new FileInputStream(seedJson)), UTF8));
    }

    public static StandInServer start(int port, String seedJson) throws IOException, JSONException {
        return new StandInServer(port, new JSONObject(seedJson));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last made by /user/code for this mobile, or null. */
    public synchronized String codeFor(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The reports received by /report, oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<JSONObject>(reports);
    }

    /** Arguments: seed file (default stubs/server/seed.json), port (default 0 = any free port). */
    public static void main(String[] args) throws Exception {
        File seed = new File(args.length > 0 ? args[0] : "stubs/server/seed.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StandInServer server = start(port, seed);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // ---- seed ----

    private void load(JSONObject seed) throws JSONException {
        JSONArray a = array(seed, "users");
        for (int i = 0; i < a.length(); i++) {
            users.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
        }
        addAll(events, array(seed, "events"));
        Collections.sort(events, byId(false));
        addAll(banners, array(seed, "banners"));
        addAll(photos, array(seed, "photos"));
        Collections.sort(photos, byId(true));
        for (JSONObject ph : photos) {
            lastPhotoId = Math.max(lastPhotoId, ph.getInt("id"));
            if (ph.optJSONArray("praise") == null) ph.put("praise", new JSONArray());
            if (ph.optJSONArray("comments") == null) ph.put("comments", new JSONArray());
            JSONArray cs = ph.getJSONArray("comments");
            for (int i = 0; i < cs.length(); i++) {
                lastCommentId = Math.max(lastCommentId, cs.getJSONObject(i).getInt("id"));
            }
        }
        JSONObject col = seed.optJSONObject("collections");
        for (Iterator<String> it = col == null ? Collections.<String>emptyIterator() : col.keys(); it.hasNext(); ) {
            String k = it.next();
            List<Integer> ids = new ArrayList<Integer>();
            JSONArray v = col.getJSONArray(k);
            for (int i = 0; i < v.length(); i++) ids.add(v.getInt(i));
            collections.put(Integer.parseInt(k), ids);
        }
        JSONObject msgs = seed.optJSONObject("sysmsgs");
        for (Iterator<String> it = msgs == null ? Collections.<String>emptyIterator() : msgs.keys(); it.hasNext(); ) {
            String k = it.next();
            List<JSONObject> list = new ArrayList<JSONObject>();
            addAll(list, msgs.getJSONArray(k));
            Collections.sort(list, byId(true));
            sysmsgs.put(Integer.parseInt(k), list);
        }
        randNames = array(seed, "rand_names");
        if (seed.optJSONObject("version") != null) version = seed.getJSONObject("version");
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static void addAll(List<JSONObject> to, JSONArray a) throws JSONException {
        for (int i = 0; i < a.length(); i++) to.add(a.getJSONObject(i));
    }

    private static Comparator<JSONObject> byId(final boolean desc) {
        return (a, b) -> desc ? Integer.compare(b.optInt("id"), a.optInt("id")) : Integer.compare(a.optInt("id"), b.optInt("id"));
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/pic/")) {
                String name = path.substring(5);
                byte[] data;
                synchronized (this) {
                    data = files.get(name);
                }
                if (data == null) data = png(name);
                send(ex, 200, imageType(data), data);
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] pic = null;
            if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
                pic = parseMultipart(body, type, p);
            } else if (body.length > 0) {
                parseForm(new String(body, UTF8), p);
            }
            Object answer;
            synchronized (this) {
                answer = route(path, p, pic);
            }
            if (answer == null) {
                send(ex, 404, JSON_TYPE, new JSONObject().put("flag", 0).put("msg", "no such call: " + path).toString().getBytes(UTF8));
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(UTF8));
            } else {
                send(ex, 200, JSON_TYPE, answer.toString().getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF8));
        }
    }

    /** Puts the text parts into p, and the file name of the part "pic" as "pic"; answers that part's bytes. */
    private static byte[] parseMultipart(byte[] body, String type, Map<String, String> p) throws IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        byte[] pic = null;
        if (!m.find()) return null;
        byte[] delim = ("--" + m.group(1)).getBytes(UTF8);
        byte[] headEnd = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int he = indexOf(body, headEnd, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(body, start, he - start, UTF8);
            byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null && "pic".equals(name)) {
                pic = data;
                p.put(name, fileName);
            } else if (fileName == null && name != null) {
                p.put(name, new String(data, UTF8));
            }
            pos = next;
        }
        return pic;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private Object route(String path, Map<String, String> p, byte[] pic) throws Exception {
        switch (path) {
            case "/index": return index(p);
            case "/show/info": return showInfo(p);
            case "/show/like": return showLike(p);
            case "/show/desc": return showDesc(p);
            case "/photo/list": return photoList(p);
            case "/photo/detail": return photoDetail(p);
            case "/photo/comment": return photoComment(p);
            case "/photo/praise": return photoPraise(p);
            case "/photo/delete": return photoDelete(p);
            case "/photo/upload": return photoUpload(p, pic);
            case "/report": return report(p);
            case "/user/login": return login(p);
            case "/user/code": return code(p);
            case "/user/register": return register(p);
            case "/user/reset_password": return resetPassword(p);
            case "/user/rand_name": return randNames;
            case "/user/edit": return editUser(p);
            case "/user/head_pic": return headPic(p, pic);
            case "/user/photos": return userPhotos(p);
            case "/user/collects": return userCollects(p);
            case "/user/comments": return userComments(p);
            case "/sysmsg/list": return sysmsgList(p);
            case "/sysmsg/clear": return sysmsgClear(p);
            case "/app/version": return appVersion();
            default: return null;
        }
    }

    // ---- helpers ----

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JSONObject answer(int flag, String msg) throws JSONException {
        return new JSONObject().put("flag", flag).put("msg", msg);
    }

    private JSONObject user(String id) {
        return users.get(num(id, -1));
    }

    private JSONObject findById(List<JSONObject> list, String id) {
        int n = num(id, -1);
        for (JSONObject o : list) {
            if (o.optInt("id") == n) return o;
        }
        return null;
    }

    /** A seed path ("/pic/a.png") as a URL on this server; anything else as it is. */
    private String abs(String v) {
        return v != null && v.startsWith("/") ? url + v : (v == null ? "" : v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The items after lastId in the list's order (ids ascending or descending), limit at most. */
    private static List<JSONObject> page(List<JSONObject> all, String lastId, int limit, boolean desc, JSONObject ans)
            throws JSONException {
        int last = num(lastId, 0);
        int start = 0;
        while (last > 0 && start < all.size()
                && (desc ? all.get(start).optInt("id") >= last : all.get(start).optInt("id") <= last)) {
            start++;
        }
        int end = Math.min(all.size(), start + (limit > 0 ? limit : 10));
        List<JSONObject> out = new ArrayList<JSONObject>(all.subList(start, end));
        ans.put("have_next", end < all.size());
        ans.put("last_id", out.isEmpty() ? lastId : String.valueOf(out.get(out.size() - 1).optInt("id")));
        return out;
    }

    private JSONObject userJson(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject().put("id", String.valueOf(u.getInt("id")));
        for (String k : new String[]{"mobile", "username", "accesskey", "reg_from", "reg_time",
                "reg_app_version", "reg_channel", "update_time"}) o.put(k, u.optString(k));
        return o.put("head_pic", abs(u.optString("head_pic"))).put("is_new", u.optBoolean("is_new"));
    }

    /** {id, username, head_pic} of a user; an empty object for none. */
    private JSONObject ref(int uid) throws JSONException {
        JSONObject u = users.get(uid);
        JSONObject o = new JSONObject();
        if (u != null) {
            o.put("id", String.valueOf(uid)).put("username", u.optString("username"))
                    .put("head_pic", abs(u.optString("head_pic")));
        }
        return o;
    }

    private JSONObject commentJson(JSONObject c) throws JSONException {
        return new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("content", c.optString("content"))
                .put("create_time", c.optString("create_time"))
                .put("from_user", ref(c.optInt("from_uid"))).put("to_user", ref(c.optInt("to_uid")));
    }

    private static List<JSONObject> commentsNewestFirst(JSONObject ph) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        addAll(list, ph.getJSONArray("comments"));
        Collections.sort(list, byId(true));
        return list;
    }

    private static boolean praisedBy(JSONObject ph, int uid) {
        JSONArray a = ph.optJSONArray("praise");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optInt(i) == uid) return true;
        }
        return false;
    }

    /** The fields /photo/list items and /photo/detail's photo share. */
    private JSONObject photoJson(JSONObject ph, String luid) throws JSONException {
        return new JSONObject().put("id", String.valueOf(ph.getInt("id")))
                .put("uid", String.valueOf(ph.getInt("uid"))).put("content", ph.optString("content"))
                .put("pic", abs(ph.optString("pic"))).put("create_time", ph.optString("create_time"))
                .put("comment_num", ph.getJSONArray("comments").length())
                .put("praise_num", ph.getJSONArray("praise").length())
                .put("is_praise", user(luid) != null && praisedBy(ph, num(luid, -1)))
                .put("create_user", ref(ph.getInt("uid")));
    }

    private JSONObject photoListItem(JSONObject ph, String luid) throws JSONException {
        JSONObject o = photoJson(ph, luid);
        JSONArray cs = new JSONArray();
        for (JSONObject c : commentsNewestFirst(ph)) {
            if (cs.length() == 3) break;
            cs.put(commentJson(c));
        }
        return o.put("comment", cs);
    }

    private JSONObject eventItem(JSONObject e) throws JSONException {
        return new JSONObject().put("id", String.valueOf(e.getInt("id"))).put("name", e.optString("name"))
                .put("pic", abs(e.optString("pic"))).put("tip", e.optString("tip"))
                .put("tip_id", e.optInt("tip_id")).put("date", e.optString("date")).put("addr", e.optString("addr"));
    }

    /** Keeps an uploaded file (its name as sent in fileName) and answers its path, /pic/NAME. */
    private String storeFile(String base, String fileName, byte[] data) {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fileName);
        String name = base + "_" + (++fileCount) + "." + (m.find() ? m.group(1).toLowerCase(Locale.US) : "jpg");
        files.put(name, data);
        return "/pic/" + name;
    }

    // ---- events ----

    private JSONObject index(Map<String, String> p) throws JSONException {
        String area = p.containsKey("area") ? p.get("area") : "";
        String tip = s(p, "tip");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject e : events) {
            if ((area.isEmpty() || area.equals("全球") || area.equals(e.optString("area")))
                    && (tip.isEmpty() || tip.equals("全部分类") || tip.equals(e.optString("tip")))) {
                found.add(e);
            }
        }
        JSONObject ans = new JSONObject();
        JSONArray scroll = new JSONArray();
        for (JSONObject b : banners) {
            scroll.put(new JSONObject().put("id", b.optInt("type") == 2 ? abs(b.optString("id")) : b.optString("id"))
                    .put("pic", abs(b.optString("pic"))).put("type", b.optInt("type")));
        }
        ans.put("scorll", scroll);
        JSONArray list = new JSONArray();
        for (JSONObject e : page(found, s(p, "last_id"), 10, false, ans)) list.put(eventItem(e));
        return ans.put("list", list);
    }

    private JSONObject showInfo(Map<String, String> p) throws JSONException {
        JSONObject e = findById(events, s(p, "id"));
        if (e == null) return answer(0, "该漫展不存在");
        JSONObject u = user(s(p, "Luid"));
        JSONObject d = eventItem(e);
        for (String k : new String[]{"time", "area", "content", "information", "price"}) d.put(k, e.optString(k));
        d.put("buy_url", abs(e.optString("buy_url")));
        d.put("is_collect", u != null && collected(u.getInt("id")).contains(e.getInt("id")));
        return answer(1, "").put("data", d);
    }

    private List<Integer> collected(int uid) {
        List<Integer> ids = collections.get(uid);
        if (ids == null) collections.put(uid, ids = new ArrayList<Integer>());
        return ids;
    }

    private JSONObject showLike(Map<String, String> p) throws JSONException {
        JSONObject u = user(s(p, "Luid"));
        if (u == null) return answer(0, "请先登录");
        JSONObject e = findById(events, s(p, "id"));
        if (e == null) return answer(0, "该漫展不存在");
        List<Integer> ids = collected(u.getInt("id"));
        Integer id = e.getInt("id");
        if (s(p, "flag").equals("1")) {
            if (!ids.contains(id)) ids.add(0, id);
            return answer(1, "收藏成功");
        } else if (s(p, "flag").equals("2")) {
            ids.remove(id);
            return answer(1, "取消收藏成功");
        }
        return answer(0, "操作无效");
    }

    private String showDesc(Map<String, String> p) {
        JSONObject e = findById(events, s(p, "id"));
        String title = e == null ? "漫展" : e.optString("name").replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title>"
                + "<script>function appWebViewHasReady(){}</script></head><body>"
                + (e == null ? "<p>该漫展不存在</p>" : e.optString("desc")) + "</body></html>";
    }

    // ---- photos ----

    private JSONObject photoList(Map<String, String> p) throws JSONException {
        JSONObject ans = new JSONObject();
        JSONArray list = new JSONArray();
        for (JSONObject ph : page(photos, s(p, "last_id"), num(s(p, "limit"), 10), true, ans)) {
            list.put(photoListItem(ph, s(p, "Luid")));
        }
        return ans.put("list", list);
    }

    private JSONObject photoDetail(Map<String, String> p) throws JSONException {
        JSONObject ph = findById(photos, s(p, "id"));
        if (ph == null) return answer(0, "该场照已被删除");
        JSONObject ans = answer(1, "");
        JSONArray cs = new JSONArray();
        for (JSONObject c : page(commentsNewestFirst(ph), s(p, "last_id"), num(s(p, "limit"), 10), true, ans)) {
            cs.put(commentJson(c));
        }
        return ans.put("photo", photoJson(ph, s(p, "Luid")).put("comment", cs));
    }

    private JSONObject photoComment(Map<String, String> p) throws JSONException {
        JSONObject u = user(s(p, "Luid"));
        if (u == null) return answer(0, "请先登录");
        JSONObject ph = findById(photos, s(p, "photo_id"));
        if (ph == null) return answer(0, "该场照已被删除");
        String content = s(p, "content");
        if (content.isEmpty()) return answer(0, "请输入内容");
        String to = s(p, "to");
        if (!to.isEmpty() && user(to) == null) return answer(0, "回复的用户不存在");
        JSONObject c = new JSONObject().put("id", ++lastCommentId).put("from_uid", u.getInt("id"))
                .put("to_uid", to.isEmpty() ? 0 : num(to, 0)).put("content", content).put("create_time", now());
        ph.getJSONArray("comments").put(c);
        return answer(1, "评论成功").put("info", commentJson(c));
    }

    private JSONObject photoPraise(Map<String, String> p) throws JSONException {
        JSONObject u = user(s(p, "Luid"));
        if (u == null) return answer(0, "请先登录");
        JSONObject ph = findById(photos, s(p, "photo_id"));
        if (ph == null) return answer(0, "该场照已被删除");
        String type = s(p, "type");
        if (!type.equals("0") && !type.equals("1")) return answer(0, "操作无效");
        JSONArray praise = ph.getJSONArray("praise");
        for (int i = praise.length() - 1; i >= 0; i--) {
            if (praise.optInt(i) == u.getInt("id")) praise.remove(i);
        }
        if (type.equals("0")) praise.put(u.getInt("id"));
        return answer(1, type.equals("0") ? "点赞成功" : "已取消点赞");
    }

    private JSONObject photoDelete(Map<String, String> p) throws JSONException {
        JSONObject ph = findById(photos, s(p, "photo_id"));
        if (ph == null) return answer(0, "该场照已被删除");
        JSONObject u = user(s(p, "Luid"));
        if (u == null || u.getInt("id") != ph.getInt("uid")) return answer(0, "只能删除自己的场照");
        photos.remove(ph);
        return answer(1, "删除成功");
    }

    private JSONObject photoUpload(Map<String, String> p, byte[] pic) throws JSONException {
        JSONObject u = user(s(p, "Luid"));
        if (u == null) return answer(0, "请先登录");
        if (pic == null || pic.length == 0) return answer(0, "请选择图片");
        int id = ++lastPhotoId;
        JSONObject ph = new JSONObject().put("id", id).put("uid", u.getInt("id")).put("content", s(p, "content"))
                .put("pic", storeFile("photo" + id, s(p, "pic"), pic)).put("create_time", now())
                .put("praise", new JSONArray()).put("comments", new JSONArray());
        photos.add(0, ph);
        return answer(1, "上传成功").put("photo", photoListItem(ph, s(p, "Luid")));
    }

    private JSONObject report(Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"content", "Luid", "object_id", "type"}) r.put(k, s(p, k));
        reports.add(r.put("create_time", now()));
        return answer(1, "举报成功，我们会尽快处理");
    }

    // ---- users ----

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (u.optString("mobile").equals(mobile)) return u;
        }
        return null;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = byMobile(s(p, "mobile"));
        if (u == null || !u.optString("password").equalsIgnoreCase(s(p, "password"))) {
            return answer(0, "手机号或密码错误");
        }
        return answer(1, "登录成功").put("user", userJson(u).put("is_new", false));
    }

    private JSONObject code(Map<String, String> p) throws JSONException {
        String mobile = s(p, "mobile");
        if (mobile.isEmpty() || !md5(md5(mobile)).equals(s(p, "ak"))) {
            return new JSONObject().put("msg", "非法请求，验证码未发送");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        lastCodes.put(mobile, code);
        liveCodes.put(mobile, code);
        System.out.println("[StandInServer] verification code for " + mobile + ": " + code);
        return new JSONObject().put("msg", "验证码已发送，请注意查收");
    }

    /** Checks the code made for the mobile; a right code is used up. */
    private boolean useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(liveCodes.get(mobile))) return false;
        liveCodes.remove(mobile);
        return true;
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String mobile = s(p, "mobile");
        if (mobile.isEmpty() || s(p, "password").isEmpty() || s(p, "username").isEmpty()) {
            return answer(0, "请填写完整的注册信息");
        }
        if (byMobile(mobile) != null) return answer(0, "该手机号已注册");
        if (!useCode(mobile, s(p, "code"))) return answer(0, "验证码错误");
        int id = 1;
        for (int k : users.keySet()) id = Math.max(id, k + 1);
        String time = now();
        JSONObject u = new JSONObject().put("id", id).put("mobile", mobile).put("password", s(p, "password"))
                .put("username", s(p, "username")).put("head_pic", "/pic/head_default.png")
                .put("accesskey", md5(mobile + ":" + id + ":" + System.nanoTime()))
                .put("reg_from", "android").put("reg_time", time)
                .put("reg_app_version", version.optString("version_name", "1.0"))
                .put("reg_channel", "official").put("update_time", time).put("is_new", true);
        users.put(id, u);
        return answer(1, "注册成功").put("user", userJson(u));
    }

    private JSONObject resetPassword(Map<String, String> p) throws JSONException {
        JSONObject u = byMobile(s(p, "mobile"));
        if (u == null) return answer(0, "该手机号未注册");
        if (s(p, "password").isEmpty()) return answer(0, "请输入新密码");
        if (!useCode(s(p, "mobile"), s(p, "code"))) return answer(0, "验证码错误");
        u.put("password", s(p, "password")).put("update_time", now());
        return answer(1, "密码重置成功，请重新登录");
    }

    /** The Luid's user when the accesskey matches, else null. */
    private JSONObject authorized(Map<String, String> p) {
        JSONObject u = user(s(p, "Luid"));
        return u != null && !s(p, "accesskey").isEmpty() && u.optString("accesskey").equals(s(p, "accesskey")) ? u : null;
    }

    private JSONObject editUser(Map<String, String> p) throws JSONException {
        JSONObject u = authorized(p);
        if (u == null) return answer(0, "身份验证失败，请重新登录");
        if (s(p, "username").isEmpty()) return answer(0, "昵称不能为空");
        u.put("username", s(p, "username")).put("update_time", now());
        return answer(1, "修改成功");
    }

    private JSONObject headPic(Map<String, String> p, byte[] pic) throws JSONException {
        JSONObject u = authorized(p);
        if (u == null) return answer(0, "身份验证失败，请重新登录");
        if (pic == null || pic.length == 0) return answer(0, "请选择图片");
        u.put("head_pic", storeFile("head" + u.getInt("id"), s(p, "pic"), pic)).put("update_time", now());
        return answer(1, "头像修改成功").put("head_pic", abs(u.optString("head_pic")));
    }

    private JSONObject userPhotos(Map<String, String> p) throws JSONException {
        int uid = num(s(p, "Luid"), -1);
        JSONArray list = new JSONArray();
        for (JSONObject ph : photos) {
            if (ph.getInt("uid") == uid) {
                list.put(new JSONObject().put("id", String.valueOf(ph.getInt("id"))).put("pic", abs(ph.optString("pic"))));
            }
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject userCollects(Map<String, String> p) throws JSONException {
        JSONObject u = user(s(p, "Luid"));
        JSONArray list = new JSONArray();
        for (Integer id : u == null ? new ArrayList<Integer>() : collected(u.getInt("id"))) {
            JSONObject e = findById(events, String.valueOf(id));
            if (e != null) list.put(eventItem(e));
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject userComments(Map<String, String> p) throws JSONException {
        int uid = num(s(p, "Luid"), -1);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject ph : photos) {
            for (JSONObject c : commentsNewestFirst(ph)) {
                int from = c.optInt("from_uid");
                if (users.containsKey(uid) && from != uid && (ph.getInt("uid") == uid || c.optInt("to_uid") == uid)) {
                    JSONObject by = users.get(from);
                    found.add(new JSONObject().put("id", c.getInt("id")).put("from_uid", String.valueOf(from))
                            .put("from_username", by == null ? "" : by.optString("username"))
                            .put("from_head_pic", by == null ? "" : abs(by.optString("head_pic")))
                            .put("photo_id", String.valueOf(ph.getInt("id"))).put("photo_pic", abs(ph.optString("pic")))
                            .put("create_time", c.optString("create_time")));
                }
            }
        }
        Collections.sort(found, byId(true));
        JSONArray list = new JSONArray();
        for (JSONObject o : found) {
            o.remove("id");
            list.put(o);
        }
        return new JSONObject().put("list", list);
    }

    // ---- system messages, version ----

    private JSONObject sysmsgList(Map<String, String> p) throws JSONException {
        List<JSONObject> all = sysmsgs.get(num(s(p, "Luid"), -1));
        JSONObject ans = new JSONObject();
        JSONArray list = new JSONArray();
        for (JSONObject m : page(all == null ? new ArrayList<JSONObject>() : all, s(p, "last_id"),
                num(s(p, "limit"), 10), true, ans)) {
            JSONObject o = new JSONObject().put("id", String.valueOf(m.getInt("id")));
            for (String k : new String[]{"msg_type", "title", "cont", "update_time", "icon_name"}) o.put(k, m.optString(k));
            list.put(o.put("pic", abs(m.optString("pic"))).put("icon", abs(m.optString("icon"))));
        }
        return ans.put("list", list);
    }

    private JSONObject sysmsgClear(Map<String, String> p) throws JSONException {
        JSONObject u = user(s(p, "Luid"));
        if (u == null) return answer(0, "请先登录");
        sysmsgs.remove(u.getInt("id"));
        return answer(1, "已清空系统消息");
    }

    private JSONObject appVersion() throws JSONException {
        return new JSONObject().put("version_num", version.optInt("version_num"))
                .put("version_name", version.optString("version_name")).put("size", version.optString("size"))
                .put("new_feature", version.optString("new_feature")).put("url", abs(version.optString("url")))
                .put("is_force", version.optBoolean("is_force"));
    }

    // ---- pictures ----

    private static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    /** A 120x80 PNG of one colour taken from the name, so different pictures look different. */
    private static byte[] png(String name) throws IOException {
        int w = 120, h = 80, c = name.hashCode();
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (0x40 + ((c >> 16) & 0x7f));
                raw[i + 1] = (byte) (0x40 + ((c >> 8) & 0x7f));
                raw[i + 2] = (byte) (0x40 + (c & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(head);
        ihdr.writeInt(w);
        ihdr.writeInt(h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", head.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes("US-ASCII");
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
