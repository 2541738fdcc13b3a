// Stand-in for the school platform's server, part 1: the HTTP side (JDK HttpServer on 127.0.0.1), sessions, uploads and pages; used by the tests and the start program. The data work is in Store.
package com.dorrevia.kehuhua.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform server the app talks to, as far as the app uses it. Endpoints (paths after {@link #root()}):
 * login_interfaceLogin.do, model_interfaceToList.do, add_interfaceToAdd.do, update_interfaceToUpdate.do,
 * addRelation_interfaceToAddRelationPage.do, add_interfaceAdd.do, add_addInfo.do, update_interfaceUpdate.do,
 * delete_interfaceDelete.do, update_interfaceDicrectTrigger.do, add_interfaceAjaxGetMaxRule.do,
 * servlet/OmFileUploadServlet, files/&lt;code&gt;, mongoModel_interfaceSysMessList.do,
 * msgSet_toUpdateMsgIfSeeInterface.do, mongoDelete_interfaceDelete.do, stuAboutClass_cancelApp.do,
 * stuAboutClass_cancelQueue.do, qrCode_createQrCode.do, app_checkVersion.do and any *.html page.
 * Parameters come from the query and from a form or multipart body alike.
 */
public final class StandInServer {

    private static final String COOKIE = "JSESSIONID";
    private static final Set<String> SESSION_PATHS = new HashSet<>(Arrays.asList("model_interfaceToList.do",
            "add_interfaceToAdd.do", "update_interfaceToUpdate.do", "addRelation_interfaceToAddRelationPage.do",
            "add_interfaceAdd.do", "add_addInfo.do", "update_interfaceUpdate.do", "delete_interfaceDelete.do",
            "update_interfaceDicrectTrigger.do", "add_interfaceAjaxGetMaxRule.do", "mongoModel_interfaceSysMessList.do",
            "msgSet_toUpdateMsgIfSeeInterface.do", "mongoDelete_interfaceDelete.do", "stuAboutClass_cancelApp.do",
            "stuAboutClass_cancelQueue.do"));
    private static final String PROMPT = "{\"promptMessage\":\"登录已失效或该账号已在其他设备登录，请重新登录\"}";

    private final Store store;
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    /** Per session: the parent each child list page was opened with (list pageId -> mainTableId, mainId). */
    private final Map<String, Map<String, String[]>> listParents = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private StandInServer(Store store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with stubs/server/data.json under the working directory. */
    public static StandInServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("user.dir"), "stubs", "server", "data.json"));
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        StandInServer s = new StandInServer(new Store(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.store.root = s.root();
        return s;
    }

    /** "http://127.0.0.1:&lt;port&gt;/". */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A snapshot of the stored rows of a table (messages are table "SYSTEM_MESSAGE"); empty for an unknown table. */
    public List<Map<String, Object>> rows(String tableId) {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            Store.Table t = store.tables.get(tableId);
            if (t != null) for (Map<String, Object> r : t.rows) out.add(new LinkedHashMap<>(r));
            return out;
        }
    }

    /** Stored files by code ("up00001/name.jpg"; seeded ones too); served at root() + "files/" + code. */
    public Map<String, byte[]> uploads() {
        synchronized (store) {
            return new LinkedHashMap<>(store.files);
        }
    }

    /** Forgets every session, so the next call with an old sessionId gets the promptMessage reply. */
    public void dropSessions() {
        sessions.clear();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.root());
    }

    // ------------------------------------------------------------------ request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Store.Params p = new Store.Params();
            String rawQuery = ex.getRequestURI().getRawQuery();
            // The web pages are opened as "mobileAddPage.html?update_toUpdatePage.do?onclickType=..".
            if (rawQuery != null && path.endsWith(".html")) rawQuery = rawQuery.replace('?', '&');
            parseForm(rawQuery, p);
            List<Object[]> uploads = new ArrayList<>();
            readBody(ex, p, uploads);
            Object[] reply;
            synchronized (store) {
                reply = route(ex, path, p, uploads);
            }
            send(ex, (Integer) reply[0], (String) reply[1], (byte[]) reply[2]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object[] route(HttpExchange ex, String path, Store.Params p, List<Object[]> uploads) {
        if (path.equals("login_interfaceLogin.do")) return login(ex, p);
        if (path.equals("servlet/OmFileUploadServlet")) return upload(uploads);
        if (path.startsWith("files/")) {
            byte[] b = store.files.get(path.substring("files/".length()));
            return b == null ? notFound() : reply(200, mime(path), b);
        }
        if (path.endsWith(".html")) return html(ex, path, p);
        if (path.equals("app_checkVersion.do")) return json(appVersion());
        if (path.equals("qrCode_createQrCode.do")) return text(store.qr(p));

        if (!SESSION_PATHS.contains(path)) return notFound();
        // The app calls these without a sessionId; a cookie session is used when there is one.
        boolean anonymous = path.equals("delete_interfaceDelete.do") || path.startsWith("stuAboutClass_");
        String sid = p.get("sessionId");
        String session = sid != null ? sid : cookie(ex);
        Map<String, Object> user = sessions.get(session);
        if (user == null && (sid != null || !anonymous)) {
            return reply(200, "application/json;charset=UTF-8", PROMPT.getBytes(StandardCharsets.UTF_8));
        }
        if (user != null) keepListParent(path, p, session);
        switch (path) {
            case "model_interfaceToList.do": return json(store.list(p, user));
            case "add_interfaceToAdd.do": return json(store.form("add", p, user));
            case "update_interfaceToUpdate.do": return json(store.form("update", p, user));
            case "addRelation_interfaceToAddRelationPage.do": return json(store.form("relation", p, user));
            case "add_interfaceAdd.do":
            case "add_addInfo.do": return text(store.add(p, user));
            case "update_interfaceUpdate.do": return text(store.update(p, user));
            case "delete_interfaceDelete.do": return text(store.delete(p));
            case "update_interfaceDicrectTrigger.do": return text(store.direct(p, user));
            case "add_interfaceAjaxGetMaxRule.do": return text(store.maxRule(p));
            case "mongoModel_interfaceSysMessList.do": return json(store.messages(p, user));
            case "msgSet_toUpdateMsgIfSeeInterface.do": return text(store.markRead(p, user));
            case "mongoDelete_interfaceDelete.do": return text(store.deleteMessages(p, user));
            case "stuAboutClass_cancelApp.do": return text(store.cancel(p, "cssId", "报课"));
            case "stuAboutClass_cancelQueue.do": return text(store.cancel(p, "cssqId", "排队"));
            default: return notFound();
        }
    }

    private Object[] login(HttpExchange ex, Store.Params p) {
        Map<String, Object> u = store.user(p.get("loginName", ""));
        JSONObject out;
        if (u == null || !Store.str(u.get("password")).equals(p.get("password", "\u0000"))) {
            out = new JSONObject(true);
            out.put("error", u == null ? 2 : 1);
            out.put("message", u == null ? "用户不存在" : "用户名或密码错误");
            return json(out);
        }
        String sid = newSession(u);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
        return json(store.loginReply(u, sid));
    }

    /**
     * A child list's request names its parent row (mainTableId, mainId); the session keeps it for that list page.
     * An add that comes from that list (mainPageId = its page) and names no parent row is given the list's parent,
     * so the form's hidden link field and the new row's link column are filled.
     */
    private void keepListParent(String path, Store.Params p, String session) {
        Map<String, String[]> parents = listParents.computeIfAbsent(session, k -> new ConcurrentHashMap<>());
        String mainId = p.get("mainId", "");
        boolean noParent = mainId.isEmpty() || mainId.equals("null");
        if (path.equals("model_interfaceToList.do") && p.get("pageId") != null) {
            if (noParent || p.get("mainTableId") == null) parents.remove(p.get("pageId"));
            else parents.put(p.get("pageId"), new String[] {p.get("mainTableId"), mainId});
        } else if (path.startsWith("add_") && noParent && parents.containsKey(p.get("mainPageId", ""))) {
            String[] parent = parents.get(p.get("mainPageId"));
            p.map.put("mainTableId", Arrays.asList(parent[0]));
            p.map.put("mainId", Arrays.asList(parent[1]));
        }
    }

    private String newSession(Map<String, Object> u) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, u);
        return sid;
    }

    private String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return "";
    }

    /** Reply of the upload servlet: "name:code" for each stored file, joined by commas. */
    private Object[] upload(List<Object[]> uploads) {
        if (uploads.isEmpty()) return text("0");
        List<String> parts = new ArrayList<>();
        for (Object[] f : uploads) {
            String code = store.storeUpload((String) f[0], (byte[]) f[1]);
            parts.add(code.substring(code.indexOf('/') + 1) + ":" + code);
        }
        return text(String.join(",", parts));
    }

    private JSONObject appVersion() {
        JSONObject app = store.data.getJSONObject("app");
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"versionCode", "versionName", "downloadURL", "releaseNote"}) {
            out.put(k, store.resolve(app.getString(k), null));
        }
        return out;
    }

    // ------------------------------------------------------------------ web pages

    /**
     * Any *.html: a small page whose save button runs SaveDataFn(), which ends in window.control.finishAty().
     * mobileAddPage.html?add_toAddPage.do|update_toUpdatePage.do&amp;tableId&amp;pageId&amp;mainId&amp;loginName&amp;password
     * shows the form page's fields and saves them through add_interfaceAdd.do / update_interfaceUpdate.do.
     */
    private Object[] html(HttpExchange ex, String path, Store.Params p) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject def = store.data.getJSONObject("webPages") == null ? null : store.data.getJSONObject("webPages").getJSONObject(name);
        String title = def != null ? def.getString("title") : name;
        StringBuilder body = new StringBuilder(def != null ? def.getString("body") : "");
        String mode = p.map.containsKey("update_toUpdatePage.do") ? "update" : p.map.containsKey("add_toAddPage.do") ? "add" : "page";
        String sid = "";
        Map<String, Object> user = sessions.get(cookie(ex));
        if (p.get("loginName") != null) {
            Map<String, Object> u = store.user(p.get("loginName"));
            user = u != null && Store.str(u.get("password")).equals(p.get("password")) ? u : null;
            if (user != null) {
                sid = newSession(user);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
            }
        } else if (user != null) {
            sid = cookie(ex);
        }
        if (!mode.equals("page")) {
            JSONObject page = store.pages.get(p.get("pageId", ""));
            title = page == null ? "页面不存在" : page.getString("name");
            if (user == null) {
                body.append("<p id='msg'>登录失败，请重新登录</p>");
            } else if (page != null) {
                JSONObject form = store.form(mode, p, user).getJSONObject("pageSet");
                body.append("<form id='f'>");
                for (Object o : form.getJSONArray("fieldSet")) {
                    JSONObject f = (JSONObject) o;
                    body.append("<p><label>").append(esc(f.getString("fieldCnName"))).append("</label> <input name='")
                            .append(esc(f.getString("montageName"))).append("' value='")
                            .append(esc(f.getString("true_defaultShowVal") == null ? "" : f.getString("true_defaultShowVal")))
                            .append("'></p>");
                }
                for (Object o : form.getJSONArray("hideFieldSet")) {
                    JSONObject f = (JSONObject) o;
                    body.append("<input type='hidden' name='").append(esc(f.getString("montageName"))).append("' value='")
                            .append(esc(f.getString("true_defaultShowVal"))).append("'>");
                }
                body.append("</form>");
            }
        }
        String script = "var MODE=" + js(mode) + ",SID=" + js(sid) + ",TABLE=" + js(p.get("tableId", "")) + ",PAGE=" + js(p.get("pageId", ""))
                + ",MAINID=" + js(p.get("mainId", "")) + ";\n"
                + "function finishAty(){if(window.control&&window.control.finishAty){window.control.finishAty();}}\n"
                + "function setSelect(s){var e=document.activeElement;if(e&&e.name){e.value=String(s);}window.lastSelect=s;}\n"
                + "function SaveDataFn(){if(MODE=='page'||!document.getElementById('f')){finishAty();return;}\n"
                + " var q=['tableId='+TABLE,'pageId='+PAGE],els=document.getElementById('f').elements;\n"
                + " for(var i=0;i<els.length;i++){q.push(encodeURIComponent(els[i].name)+'='+encodeURIComponent(els[i].value));}\n"
                + " if(MODE=='update'){q.push('t0_au_'+TABLE+'_'+PAGE+'='+MAINID);}\n"
                + " q.push('sessionId='+SID);var x=new XMLHttpRequest();\n"
                + " x.open('GET',(MODE=='update'?'update_interfaceUpdate.do?':'add_interfaceAdd.do?')+q.join('&'));\n"
                + " x.onload=function(){if(x.responseText!='0'){finishAty();}else{document.title='保存失败';alert('保存失败');}};x.send();}\n";
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body
                + "<button id='save' onclick='SaveDataFn()'>保存</button><script>" + script + "</script></body></html>";
        return reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String js(String s) {
        return JSONArray.toJSONString(s).replace("</", "<\\/");
    }

    // ------------------------------------------------------------------ parsing and replies

    private static void readBody(HttpExchange ex, Store.Params p, List<Object[]> uploads) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) return;
        if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
        } else if (type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b < 0) return;
            String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
            parseMultipart(body, boundary, p, uploads);
        }
    }

    /**
     * Query or form text, one char per byte as the JDK server reads the request line; percent escapes and raw
     * bytes are decoded leniently as UTF-8, and '+' is a space (as a servlet container reads both).
     */
    static void parseForm(String raw, Store.Params p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            p.add(k, v);
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < in.length; i++) {
            byte c = in[i];
            if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    private static void parseMultipart(byte[] body, String boundary, Store.Params p, List<Object[]> uploads) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) uploads.add(new Object[]{fileName, content});
            else if (name != null) p.add(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(key)) return kv[1].trim().replaceAll("^\"|\"$", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".txt")) return "text/plain;charset=UTF-8";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static Object[] reply(int status, String type, byte[] body) {
        return new Object[]{status, type, body};
    }

    private static Object[] text(String s) {
        return reply(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Object[] json(JSONObject o) {
        return reply(200, "application/json;charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object[] notFound() {
        return reply(404, "text/plain;charset=UTF-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
