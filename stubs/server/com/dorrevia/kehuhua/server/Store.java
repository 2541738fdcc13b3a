// Stand-in for the school platform's server, part 2: the in-memory tables loaded from data.json and the work each endpoint does on them (used by StandInServer, the tests and the start program).
package com.dorrevia.kehuhua.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    /** Request parameters in arrival order; a name may repeat (the roll call sends one group per student). */
    static final class Params {
        final Map<String, List<String>> map = new LinkedHashMap<>();

        void add(String name, String value) {
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        String get(String name) {
            List<String> v = map.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String get(String name, String dflt) {
            String v = get(name);
            return v == null ? dflt : v;
        }

        List<String> all(String name) {
            List<String> v = map.get(name);
            return v == null ? Collections.emptyList() : v;
        }
    }

    static final class Table {
        final String id;
        final Map<String, String> fields = new LinkedHashMap<>();   // fieldId -> column
        final Map<String, String> parents = new LinkedHashMap<>();  // parent tableId -> link column
        final Map<String, String> dics = new LinkedHashMap<>();     // column -> dictionary name
        final Map<String, String> defaults = new LinkedHashMap<>(); // column -> value put on insert
        final List<JSONObject> computed = new ArrayList<>();
        final List<Map<String, Object>> rows = new ArrayList<>();
        long alterTime = System.currentTimeMillis();
        private long lastId;

        Table(String id) {
            this.id = id;
        }

        String fieldIdOf(String column) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getValue().equals(column)) return e.getKey();
            }
            return null;
        }

        Map<String, Object> find(String rowId) {
            for (Map<String, Object> r : rows) {
                if (str(r.get("LMF_ID")).equals(rowId)) return r;
            }
            return null;
        }

        /** Ids only grow, so an id is never handed out twice, even after a delete. */
        String nextId() {
            if (lastId == 0) {
                for (Map<String, Object> r : rows) {
                    String v = str(r.get("LMF_ID"));
                    if (v.matches("\\d{1,18}")) lastId = Math.max(lastId, Long.parseLong(v));
                }
                if (lastId == 0) lastId = id.matches("\\d{1,9}") ? Long.parseLong(id) * 1000 : 1000;
            }
            return String.valueOf(++lastId);
        }

        void touch() {
            alterTime = Math.max(System.currentTimeMillis(), alterTime + 1);
        }
    }

    static final String MESSAGES = "SYSTEM_MESSAGE";
    private static final Pattern AU = Pattern.compile("^t([01])_au_(\\d+)_(\\d+)(?:_(\\d+))?(?:_([A-Za-z_]+))?$");
    private static final String SEP = "\u2646"; // '♆' joins several values of one parameter

    final JSONObject data;
    final Map<String, Table> tables = new LinkedHashMap<>();
    final Map<String, JSONObject> pages = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> dictionaries = new LinkedHashMap<>();
    private long uploadCount = 0;
    /** Server root ("http://127.0.0.1:port/"), put in for "$ROOT". */
    String root = "";

    Store(String json) {
        data = JSON.parseObject(json, Feature.OrderedField);
        JSONObject dics = obj(data, "dictionaries");
        for (String name : dics.keySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : dics.getJSONArray(name)) list.add(((JSONObject) o));
            dictionaries.put(name, list);
        }
        JSONObject tabs = obj(data, "tables");
        for (String tid : tabs.keySet()) {
            JSONObject def = tabs.getJSONObject(tid);
            Table t = new Table(tid);
            putStrings(t.fields, def.getJSONObject("fields"));
            putStrings(t.parents, def.getJSONObject("parents"));
            putStrings(t.dics, def.getJSONObject("dics"));
            putStrings(t.defaults, def.getJSONObject("defaults"));
            if (def.getJSONArray("computed") != null) {
                for (Object o : def.getJSONArray("computed")) t.computed.add((JSONObject) o);
            }
            if (def.getJSONArray("rows") != null) {
                for (Object o : def.getJSONArray("rows")) t.rows.add(new LinkedHashMap<>((JSONObject) o));
            }
            tables.put(tid, t);
        }
        JSONObject pgs = obj(data, "pages");
        for (String pid : pgs.keySet()) pages.put(pid, pgs.getJSONObject(pid));
        JSONObject seedFiles = obj(data, "files");
        for (String code : seedFiles.keySet()) files.put(code, seedFiles.getString(code).getBytes(StandardCharsets.UTF_8));
        JSONObject app = obj(data, "app");
        files.put("app.apk", app.getString("apkText") == null ? new byte[]{'P', 'K', 3, 4}
                : app.getString("apkText").getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ users, login reply

    Map<String, Object> user(String loginName) {
        for (Object o : arr(data, "users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("loginName").equals(loginName)) return u;
        }
        return null;
    }

    JSONObject loginReply(Map<String, Object> u, String sessionId) {
        JSONObject out = new JSONObject(true);
        out.put("error", 0);
        out.put("buttons", buttons(u));
        JSONObject info = new JSONObject(true);
        info.put("sessionId", sessionId);
        info.put("USERNAME", str(u.get("USERNAME")));
        info.put("USERID", str(u.get("USERID")));
        info.put("roleNames", str(u.get("roleNames")));
        out.put("loginInfo", info);
        JSONArray menu = new JSONArray();
        for (Object o : arr(data, "menu")) menu.add(menuItem((JSONObject) o));
        out.put("menuList", menu);
        JSONArray follow = new JSONArray();
        for (Object o : arr(data, "kanban")) {
            JSONObject k = (JSONObject) o;
            JSONObject e = new JSONObject(true);
            for (String key : new String[]{"cnName", "homeSetId", "index", "phonePageId", "tableId"}) e.put(key, k.getString(key));
            Params q = new Params();
            q.add("tableId", k.getString("tableId"));
            q.add("pageId", k.getString("phonePageId"));
            q.add("SourceDataId", k.getString("homeSetId") + "_" + k.getString("index"));
            int n = query(tables.get(k.getString("tableId")), pages.get(k.getString("phonePageId")), q, u).size();
            JSONArray valueMap = new JSONArray();
            JSONObject v = new JSONObject();
            v.put("name", String.valueOf(n));
            valueMap.add(v);
            e.put("valueMap", valueMap.toJSONString());
            follow.add(e);
        }
        out.put("roleFollowList", follow);
        return out;
    }

    /** "*" grants every "pageId_buttonId" of every page; any other text is used as it stands. */
    private String buttons(Map<String, Object> u) {
        String b = str(u.get("buttons"));
        if (!b.equals("*")) return b;
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : pages.entrySet()) {
            for (String set : new String[]{"buttonSet", "operaButtonSet"}) {
                JSONArray a = e.getValue().getJSONArray(set);
                if (a == null) continue;
                for (Object o : a) keys.add(e.getKey() + "_" + ((JSONObject) o).getString("buttonId"));
            }
        }
        return String.join(",", keys);
    }

    /** Menu entries go out as maps of strings; the second level ("meunColl") as the JSON text of its list. */
    private JSONObject menuItem(JSONObject m) {
        JSONObject e = new JSONObject(true);
        for (String key : m.keySet()) {
            if (key.equals("meunColl")) {
                JSONArray kids = new JSONArray();
                for (Object o : m.getJSONArray(key)) kids.add(menuItem((JSONObject) o));
                e.put(key, kids.toJSONString());
            } else {
                e.put(key, resolve(m.getString(key), null));
            }
        }
        return e;
    }

    // ------------------------------------------------------------------ rows as the client sees them

    /** The stored row plus its id keys, dictionary names ("DIC_<column>") and computed columns. */
    Map<String, Object> view(Table t, Map<String, Object> row) {
        Map<String, Object> v = new LinkedHashMap<>(row);
        String id = str(row.get("LMF_ID"));
        v.putIfAbsent("mainId", id);
        v.putIfAbsent("MAINID", id);
        v.put("T_" + t.id + "_0", id);
        for (Map.Entry<String, String> d : t.dics.entrySet()) {
            String names = dicNames(d.getValue(), str(row.get(d.getKey())));
            if (!names.isEmpty()) v.put("DIC_" + d.getKey(), names);
        }
        for (JSONObject c : t.computed) {
            String col = c.getString("column");
            Table other = tables.get(c.getString("table"));
            switch (c.getString("op")) {
                case "copy":
                    v.put(col, str(v.get(c.getString("source"))));
                    break;
                case "lookup": {
                    List<String> names = new ArrayList<>();
                    for (String key : split(str(v.get(c.getString("key"))))) {
                        Map<String, Object> r = other == null ? null : other.find(key);
                        if (r != null && !str(r.get(c.getString("field"))).isEmpty()) names.add(str(r.get(c.getString("field"))));
                    }
                    if (!names.isEmpty()) v.put(col, String.join(",", names));
                    break;
                }
                case "count":
                case "join": {
                    List<String> vals = new ArrayList<>();
                    int n = 0;
                    if (other != null) {
                        for (Map<String, Object> r : other.rows) {
                            if (!str(r.get(c.getString("link"))).equals(id)) continue;
                            n++;
                            if (c.getString("field") != null && !str(r.get(c.getString("field"))).isEmpty()) vals.add(str(r.get(c.getString("field"))));
                        }
                    }
                    if (c.getString("op").equals("count")) v.put(col, String.valueOf(n));
                    else if (!vals.isEmpty()) v.put(col, String.join(",", vals));
                    break;
                }
                default:
                    break;
            }
        }
        return v;
    }

    private String dicNames(String dic, String ids) {
        List<String> names = new ArrayList<>();
        List<Map<String, Object>> list = dictionaries.get(dic);
        if (list == null) return "";
        for (String id : split(ids)) {
            for (Map<String, Object> d : list) {
                if (str(d.get("DIC_ID")).equals(id)) names.add(str(d.get("DIC_NAME")));
            }
        }
        return String.join(",", names);
    }

    // ------------------------------------------------------------------ model_interfaceToList.do

    JSONObject list(Params p, Map<String, Object> user) {
        JSONObject page = p.get("pageId") == null ? null : pages.get(p.get("pageId"));
        String tid = p.get("tableId");
        if (tid == null && page != null) tid = page.getString("tableId");
        if (p.get("pageId") == null && tid != null) page = firstListPage(tid); // a call naming only the table: its first list page
        Table t = tid == null ? null : tables.get(tid);
        List<Map<String, Object>> rows = query(t, page, p, user);
        int start = Math.max(0, toInt(p.get("start"), 0));
        int limit = toInt(p.get("limit"), 20);
        int from = Math.min(start, rows.size());
        int to = limit <= 0 ? rows.size() : Math.min(rows.size(), from + limit);
        JSONObject out = new JSONObject(true);
        out.put("dataCount", rows.size());
        out.put("alterTime", t == null ? 0L : t.alterTime);
        out.put("pageSet", pageSet(t, page));
        out.put("dataList", new ArrayList<>(rows.subList(from, to)));
        return out;
    }

    private JSONObject firstListPage(String tableId) {
        for (JSONObject pg : pages.values()) {
            if (tableId.equals(pg.getString("tableId")) && pg.getJSONArray("fieldSet") != null) return pg;
        }
        return null;
    }

    /** Every row of the table that passes the page's and the request's conditions, sorted, with BTN_SHOW_ flags. */
    List<Map<String, Object>> query(Table t, JSONObject page, Params p, Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (t == null) return out;
        List<Cond> conds = new ArrayList<>();
        if (page != null) {
            JSONObject where = page.getJSONObject("where");
            if (where != null) for (String c : where.keySet()) conds.add(Cond.eq(c, resolve(where.getString(c), user)));
            if (page.getString("userColumn") != null) {
                conds.add(Cond.eq(page.getString("userColumn"), user == null ? "" : str(user.get("USERID"))));
            }
        }
        String source = p.get("SourceDataId");
        if (source != null) {
            for (Object o : arr(data, "kanban")) {
                JSONObject k = (JSONObject) o;
                if (!source.equals(k.getString("homeSetId") + "_" + k.getString("index"))) continue;
                JSONObject where = k.getJSONObject("where");
                if (where != null) for (String c : where.keySet()) conds.add(Cond.eq(c, resolve(where.getString(c), user)));
            }
        }
        String mainId = p.get("mainId");
        if (mainId != null && !mainId.isEmpty() && !mainId.equals("null")) {
            String mainTable = p.get("mainTableId");
            String link = mainTable != null ? t.parents.get(mainTable)
                    : t.parents.size() == 1 ? t.parents.values().iterator().next() : null;
            if (link != null) conds.add(Cond.eq(link, mainId));
        }
        conds.addAll(searchConds(t, page, p));
        List<Cond> ors = new ArrayList<>();
        for (Map<String, Object> row : t.rows) {
            Map<String, Object> v = view(t, row);
            boolean ok = true;
            ors.clear();
            for (Cond c : conds) {
                if (c.or) ors.add(c);
                else if (!c.test(v)) { ok = false; break; }
            }
            if (ok && !ors.isEmpty()) {
                ok = false;
                for (Cond c : ors) if (c.test(v)) { ok = true; break; }
            }
            if (ok) out.add(v);
        }
        String order = page == null ? null : page.getString("orderBy");
        if (order != null && !order.isEmpty()) {
            boolean desc = order.startsWith("-");
            String col = desc ? order.substring(1) : order;
            out.sort((a, b) -> (desc ? -1 : 1) * compare(str(a.get(col)), str(b.get(col))));
        }
        JSONObject show = page == null ? null : page.getJSONObject("buttonShow");
        if (show != null) {
            for (Map<String, Object> v : out) {
                for (String buttonId : show.keySet()) {
                    JSONObject need = show.getJSONObject(buttonId);
                    boolean on = true;
                    for (String c : need.keySet()) on &= str(v.get(c)).equals(need.getString(c));
                    v.put("BTN_SHOW_" + buttonId, on ? "1" : "0");
                }
            }
        }
        return out;
    }

    /** One condition on a column of the row view. */
    static final class Cond {
        String column;
        String kind;   // "str": strCond codes, "dic": id lists, "eq": equal to one of the row's comma values
        String code;
        String value;
        boolean or;

        static Cond eq(String column, String value) {
            Cond c = new Cond();
            c.column = column;
            c.kind = "eq";
            c.value = value;
            return c;
        }

        boolean test(Map<String, Object> row) {
            String v = str(row.get(column));
            switch (kind) {
                case "eq":
                    return v.equals(value) || split(v).contains(value);
                case "dic": {
                    boolean any = false;
                    for (String id : split(value)) any |= split(v).contains(id);
                    return "1".equals(code) != any;
                }
                default:
                    switch (code == null ? "0" : code) {
                        case "1": return !v.contains(value);
                        case "2": return v.equals(value);
                        case "3": return !v.equals(value);
                        case "4": return v.startsWith(value);
                        case "5": return v.endsWith(value);
                        case "6": {
                            String digits = value.replaceAll("\\D", "");
                            return digits.isEmpty() ? v.contains(value) : v.replaceAll("\\D", "").contains(digits);
                        }
                        default: return v.contains(value);
                    }
            }
        }
    }

    /**
     * The search parameters the app sends: {@code <F>_strVal_pld} with {@code <F>_strCond_pld} (0 contains,
     * 1 not contains, 2 equals, 3 not equal, 4 starts with, 5 ends with, 6 same digits), {@code <F>_searchEleId}
     * with {@code <F>_<n>_dicCond_pld} (0 any of the ids, 1 none of them), {@code <F>_<n>_andOr} (1 = or) and
     * {@code valuePlug_<fieldId>} (equal). {@code <F>} is a column, or a serachSet entry's fieldName whose
     * "column" names the column.
     */
    private List<Cond> searchConds(Table t, JSONObject page, Params p) {
        List<Cond> out = new ArrayList<>();
        for (String name : p.map.keySet()) {
            String value = p.get(name);
            if (value == null || value.isEmpty()) continue;
            Cond c = new Cond();
            c.value = value;
            String prefix;
            if (name.endsWith("_strVal_pld")) {
                prefix = name.substring(0, name.length() - "_strVal_pld".length());
                c.kind = "str";
                c.code = p.get(prefix + "_strCond_pld");
            } else if (name.endsWith("_searchEleId")) {
                prefix = name.substring(0, name.length() - "_searchEleId".length());
                c.kind = "dic";
                c.code = numbered(p, prefix, "_dicCond_pld");
            } else if (name.startsWith("valuePlug_")) {
                String col = t.fields.get(name.substring("valuePlug_".length()));
                if (col == null) continue;
                Cond e = Cond.eq(col, value);
                out.add(e);
                continue;
            } else {
                continue;
            }
            c.column = columnOf(page, prefix);
            c.or = "1".equals(numbered(p, prefix, "_andOr"));
            out.add(c);
        }
        return out;
    }

    private static String numbered(Params p, String prefix, String suffix) {
        Pattern pat = Pattern.compile(Pattern.quote(prefix) + "_\\d+" + Pattern.quote(suffix));
        for (String n : p.map.keySet()) if (pat.matcher(n).matches()) return p.get(n);
        return null;
    }

    private static String columnOf(JSONObject page, String prefix) {
        JSONArray set = page == null ? null : page.getJSONArray("serachSet");
        if (set != null) {
            for (Object o : set) {
                JSONObject s = (JSONObject) o;
                if (prefix.equals(s.getString("fieldName")) && s.getString("column") != null) return s.getString("column");
            }
        }
        return prefix;
    }

    private JSONObject pageSet(Table t, JSONObject page) {
        JSONObject ps = new JSONObject(true);
        JSONArray fieldSet = new JSONArray();
        if (page != null && page.getJSONArray("fieldSet") != null) {
            int i = 0;
            for (Object o : page.getJSONArray("fieldSet")) {
                JSONObject f = copy((JSONObject) o);
                String col = f.getString("fieldName");
                String base = col.startsWith("DIC_") ? col.substring(4) : col;
                String fid = t == null ? null : t.fieldIdOf(base);
                f.putIfAbsent("fieldId", fid == null ? "" : fid);
                f.putIfAbsent("fieldRole", "1");
                f.put("showOrder", i++);
                fieldSet.add(f);
            }
        }
        ps.put("fieldSet", fieldSet);
        for (String key : new String[]{"buttonSet", "operaButtonSet", "childTabs"}) {
            JSONArray a = page == null ? null : page.getJSONArray(key);
            ps.put(key, a == null ? new JSONArray() : JSON.parseArray(a.toJSONString()));
        }
        JSONArray search = new JSONArray();
        if (page != null && page.getJSONArray("serachSet") != null) {
            for (Object o : page.getJSONArray("serachSet")) {
                JSONObject s = copy((JSONObject) o);
                if (s.getString("dic") != null) s.put("dicList", dicList(s.getString("dic")));
                search.add(s);
            }
        }
        ps.put("serachSet", search);
        return ps;
    }

    private JSONArray dicList(String dic) {
        JSONArray a = new JSONArray();
        List<Map<String, Object>> list = dictionaries.get(dic);
        if (list != null) for (Map<String, Object> d : list) a.add(new JSONObject(new LinkedHashMap<>(d)));
        return a;
    }

    // ------------------------------------------------------------------ form pages (add / update / add relation)

    /** kind: "add", "update" or "relation". */
    JSONObject form(String kind, Params p, Map<String, Object> user) {
        JSONObject page = pages.get(p.get("pageId", ""));
        Table t = tables.get(p.get("tableId", page == null ? "" : page.getString("tableId")));
        JSONObject ps = new JSONObject(true);
        JSONArray fieldSet = new JSONArray();
        JSONArray hidden = new JSONArray();
        ps.put("fieldSet", fieldSet);
        ps.put("hideFieldSet", hidden);
        JSONObject out = new JSONObject(true);
        out.put("pageSet", ps);
        if (page == null || t == null) return out;
        String pid = p.get("pageId");
        String mainId = p.get("mainId");
        Map<String, Object> row = null;
        if (kind.equals("update")) {
            row = mainId == null ? null : t.find(mainId);
            if (row == null) {
                ps.put("message", "数据不存在");
                return out;
            }
            row = view(t, row);
        }
        ps.put("tableId", t.id);
        ps.put("pageId", pid);
        JSONArray defs = page.getJSONArray("form");
        if (defs != null) for (Object o : defs) fieldSet.add(field(t, pid, (JSONObject) o, row, user));
        JSONArray hideDefs = page.getJSONArray("hideFieldSet");
        if (hideDefs != null) {
            for (Object o : hideDefs) {
                JSONObject h = (JSONObject) o;
                String fid = h.getString("fieldId");
                String value = row != null ? str(row.get(t.fields.get(fid))) : resolve(h.getString("default"), user);
                hidden.add(hiddenField(t, pid, fid, value));
            }
        }
        String link = p.get("mainTableId") == null ? null : t.parents.get(p.get("mainTableId"));
        String linkFid = link == null ? null : t.fieldIdOf(link);
        if (kind.equals("add") && linkFid != null && mainId != null && !mainId.isEmpty()) {
            hidden.add(hiddenField(t, pid, linkFid, mainId));
        }
        if (kind.equals("relation")) {
            String rel = page.getString("relationFieldId") != null ? page.getString("relationFieldId") : linkFid;
            if (rel != null) ps.put("relationFieldId", rel);
        }
        return out;
    }

    private static JSONObject hiddenField(Table t, String pid, String fid, String value) {
        JSONObject h = new JSONObject(true);
        h.put("fieldId", fid);
        h.put("fieldName", t.fields.get(fid));
        h.put("montageName", "t0_au_" + t.id + "_" + pid + "_" + fid);
        h.put("true_defaultShowVal", value);
        return h;
    }

    private JSONObject field(Table t, String pid, JSONObject def, Map<String, Object> row, Map<String, Object> user) {
        String fid = def.getString("fieldId");
        String col = t.fields.get(fid);
        int role = def.getIntValue("fieldRole");
        JSONObject f = new JSONObject(true);
        f.put("fieldId", fid);
        f.put("fieldName", col);
        f.put("fieldCnName", def.getString("fieldCnName"));
        f.put("fieldRole", String.valueOf(role));
        f.put("ifMust", def.containsKey("ifMust") ? def.getString("ifMust") : "0");
        f.put("ifUpdate", def.containsKey("ifUpdate") ? def.getString("ifUpdate") : "1");
        f.put("montageName", "t0_au_" + t.id + "_" + pid + "_" + fid);
        for (String key : new String[]{"dateType", "chooseType", "addStyle", "tmpFieldId", "jsWhereStr", "needFilter", "dicChildShow"}) {
            if (def.containsKey(key)) f.put(key, def.getString(key));
        }
        String value = row != null ? str(row.get(col)) : resolve(def.getString("default"), user);
        String name = value;
        if (role == 16 || role == 17 || role == 23) {
            String dic = def.getString("dic") != null ? def.getString("dic") : t.dics.get(col);
            f.put("dicList", dicList(dic));
            if (!value.isEmpty()) f.put("dicDefaultSelect", value);
        }
        JSONObject src = def.getJSONObject("source");
        if (src != null) {
            f.put("tableId", src.getString("tableId"));
            f.put("pageDialog", src.getString("pageId"));
            Table st = tables.get(src.getString("tableId"));
            List<String> names = new ArrayList<>();
            for (String id : split(value)) {
                Map<String, Object> r = st == null ? null : st.find(id);
                names.add(r == null ? id : str(r.get(src.getString("textField"))));
            }
            name = String.join(",", names);
        }
        if (!value.isEmpty()) {
            f.put("true_defaultShowVal", value);
            f.put("true_defaultShowValName", name);
        }
        return f;
    }

    // ------------------------------------------------------------------ add / update / delete / direct trigger

    private static final class Au {
        boolean child;
        String table, page, field, suffix;
        List<String> values;
    }

    private static List<Au> parseAu(Params p) {
        List<Au> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : p.map.entrySet()) {
            Matcher m = AU.matcher(e.getKey());
            if (!m.matches()) continue;
            Au a = new Au();
            a.child = m.group(1).equals("1");
            a.table = m.group(2);
            a.page = m.group(3);
            a.field = m.group(4);
            a.suffix = m.group(5);
            a.values = e.getValue();
            out.add(a);
        }
        return out;
    }

    /** Several values of one field: "42♆42" is "42"; "1♆2" is "1,2". */
    private static String joined(List<String> values) {
        Set<String> parts = new LinkedHashSet<>();
        for (String v : values) for (String s : v.split(SEP, -1)) parts.add(s);
        parts.remove("");
        return String.join(",", parts);
    }

    private Set<String> required(String pageId) {
        Set<String> out = new HashSet<>();
        JSONObject page = pages.get(pageId == null ? "" : pageId);
        if (page == null) return out;
        if (page.getJSONArray("form") != null) {
            for (Object o : page.getJSONArray("form")) {
                JSONObject f = (JSONObject) o;
                if ("1".equals(f.getString("ifMust"))) out.add(f.getString("fieldId"));
            }
        }
        if (page.getJSONArray("mustParams") != null) for (Object o : page.getJSONArray("mustParams")) out.add(String.valueOf(o));
        return out;
    }

    /** add_interfaceAdd.do / add_addInfo.do: the new row's id, or "0". */
    String add(Params p, Map<String, Object> user) {
        Table t = tables.get(p.get("tableId", ""));
        if (t == null) return "0";
        List<Au> aus = parseAu(p);
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, String> d : t.defaults.entrySet()) row.put(d.getKey(), resolve(d.getValue(), user));
        for (Au a : aus) {
            if (!a.child && a.table.equals(t.id) && a.field != null && !"dz".equals(a.suffix) && t.fields.containsKey(a.field)) {
                row.put(t.fields.get(a.field), joined(a.values));
            }
        }
        for (Au a : aus) { // "t0_au_<parent table>_<page>=<id>" names the parent row
            if (!a.child && a.field == null && t.parents.containsKey(a.table)) row.put(t.parents.get(a.table), joined(a.values));
        }
        String mainTable = p.get("mainTableId");
        String mainId = p.get("mainId", p.get("newAddId", ""));
        if (mainTable != null && t.parents.containsKey(mainTable) && !mainId.isEmpty() && !mainId.equals("0")
                && str(row.get(t.parents.get(mainTable))).isEmpty()) {
            row.put(t.parents.get(mainTable), mainId);
        }
        for (String fid : required(p.get("pageId"))) {
            String col = t.fields.get(fid);
            if (col != null && str(row.get(col)).trim().isEmpty()) return "0";
        }
        String id = t.nextId();
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("LMF_ID", id);
        stored.putAll(row);
        t.rows.add(stored);
        t.touch();
        children(t, id, aus, false, user);
        return id;
    }

    /** update_interfaceUpdate.do: "1", or "0" when the row is unknown or a required field is emptied. */
    String update(Params p, Map<String, Object> user) {
        List<Au> aus = parseAu(p);
        String tid = p.get("tableId");
        Au key = null;
        for (Au a : aus) if (!a.child && a.field == null && (tid == null || a.table.equals(tid))) { key = a; break; }
        if (key == null) return "0";
        Table t = tables.get(key.table);
        Map<String, Object> row = t == null ? null : t.find(key.values.get(0));
        if (row == null) return "0";
        Set<String> required = required(p.get("pageId"));
        Map<String, String> changes = new LinkedHashMap<>();
        for (Au a : aus) {
            if (a.child || !a.table.equals(t.id) || a.field == null || "dz".equals(a.suffix) || !t.fields.containsKey(a.field)) continue;
            String v = joined(a.values);
            if (required.contains(a.field) && v.trim().isEmpty()) return "0";
            changes.put(t.fields.get(a.field), v);
        }
        row.putAll(changes);
        t.touch();
        children(t, str(row.get("LMF_ID")), aus, true, user);
        return "1";
    }

    /**
     * Child rows: {@code t0_au_<child>_<page>_<link>_dz=N} asks for N rows of the child table whose link field
     * holds the parent id, {@code t1_au_<child>_<page>_<field>=v} gives their values in order (repeated or joined
     * by '♆'). When the fields' value counts add up to N each value gets its own row; otherwise row i takes the
     * i-th value of every field. On update the parent's earlier children of that table are replaced.
     */
    private void children(Table parent, String parentId, List<Au> aus, boolean replace, Map<String, Object> user) {
        Map<String, String> links = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, Map<String, List<String>>> values = new LinkedHashMap<>();
        for (Au a : aus) {
            if (!a.child && "dz".equals(a.suffix) && a.field != null && !a.table.equals(parent.id)) {
                links.put(a.table, a.field);
                counts.put(a.table, toInt(a.values.get(0), 0));
            } else if (a.child && a.field != null) {
                List<String> vs = new ArrayList<>();
                for (String v : a.values) vs.addAll(Arrays.asList(v.split(SEP, -1)));
                values.computeIfAbsent(a.table, k -> new LinkedHashMap<>()).put(a.field, vs);
            }
        }
        Set<String> childTables = new LinkedHashSet<>(links.keySet());
        childTables.addAll(values.keySet());
        for (String ctid : childTables) {
            Table ct = tables.get(ctid);
            if (ct == null) continue;
            String linkCol = links.containsKey(ctid) ? ct.fields.get(links.get(ctid)) : ct.parents.get(parent.id);
            Map<String, List<String>> fv = values.getOrDefault(ctid, Collections.emptyMap());
            int max = 0, sum = 0;
            for (List<String> l : fv.values()) { max = Math.max(max, l.size()); sum += l.size(); }
            int n = counts.containsKey(ctid) ? counts.get(ctid) : max;
            boolean stacked = fv.size() > 1 && sum == n && max < n;
            if (replace && linkCol != null && counts.containsKey(ctid)) {
                ct.rows.removeIf(r -> str(r.get(linkCol)).equals(parentId));
            }
            int offset = 0;
            Map<String, Integer> starts = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : fv.entrySet()) { starts.put(e.getKey(), offset); offset += e.getValue().size(); }
            for (int i = 0; i < n; i++) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("LMF_ID", ct.nextId());
                for (Map.Entry<String, String> d : ct.defaults.entrySet()) r.put(d.getKey(), resolve(d.getValue(), user));
                if (linkCol != null) r.put(linkCol, parentId);
                for (Map.Entry<String, List<String>> e : fv.entrySet()) {
                    String col = ct.fields.get(e.getKey());
                    if (col == null || col.equals(linkCol)) continue;
                    int k = stacked ? i - starts.get(e.getKey()) : i;
                    if (k >= 0 && k < e.getValue().size()) r.put(col, e.getValue().get(k));
                    else r.putIfAbsent(col, "");
                }
                ct.rows.add(r);
            }
            ct.touch();
        }
    }

    /** delete_interfaceDelete.do: "1", or "0" for an unknown row or one that other rows still point at. */
    String delete(Params p) {
        Table t = tables.get(p.get("tableId", ""));
        List<String> ids = split(p.get("delIds", ""));
        if (t == null || ids.isEmpty()) return "0";
        for (String id : ids) {
            if (t.find(id) == null) return "0";
            for (Table other : tables.values()) {
                String link = other.parents.get(t.id);
                if (link == null) continue;
                for (Map<String, Object> r : other.rows) if (str(r.get(link)).equals(id)) return "0";
            }
        }
        t.rows.removeIf(r -> ids.contains(str(r.get("LMF_ID"))));
        t.touch();
        return "1";
    }

    /** update_interfaceDicrectTrigger.do: applies the direct settings; the number of rows changed, or "0". */
    String direct(Params p, Map<String, Object> user) {
        Table t = tables.get(p.get("tableId", ""));
        List<String> ids = split(p.get("dataIds", ""));
        List<String> sets = split(p.get("directSetIds", ""));
        JSONObject all = obj(data, "directSets");
        if (t == null || ids.isEmpty() || sets.isEmpty()) return "0";
        for (String s : sets) {
            JSONObject d = all.getJSONObject(s);
            if (d == null || (d.getString("tableId") != null && !d.getString("tableId").equals(t.id))) return "0";
        }
        for (String id : ids) if (t.find(id) == null) return "0";
        for (String id : ids) {
            Map<String, Object> row = t.find(id);
            for (String s : sets) {
                JSONObject set = all.getJSONObject(s).getJSONObject("set");
                for (String c : set.keySet()) row.put(c, resolve(set.getString(c), user));
            }
        }
        t.touch();
        return String.valueOf(ids.size());
    }

    /** add_interfaceAjaxGetMaxRule.do: largest number in the page's rule field (role 8) plus one, within the rows sharing the driving field's value. */
    String maxRule(Params p) {
        JSONObject page = pages.get(p.get("pageId", ""));
        Table t = tables.get(p.get("tableId", page == null ? "" : page.getString("tableId")));
        if (page == null || t == null || page.getJSONArray("form") == null) return "0";
        for (Object o : page.getJSONArray("form")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("fieldRole") != 8) continue;
            String col = t.fields.get(f.getString("fieldId"));
            String groupFid = f.getString("tmpFieldId");
            String groupCol = groupFid == null ? null : t.fields.get(groupFid);
            String groupVal = null;
            if (groupFid != null) {
                for (Au a : parseAu(p)) if (groupFid.equals(a.field) && a.table.equals(t.id)) groupVal = joined(a.values);
            }
            long max = 0;
            for (Map<String, Object> r : t.rows) {
                if (groupCol != null && groupVal != null && !str(r.get(groupCol)).equals(groupVal)) continue;
                String v = str(r.get(col)).replaceAll("\\D", "");
                if (!v.isEmpty() && v.length() < 18) max = Math.max(max, Long.parseLong(v));
            }
            return String.valueOf(max + 1);
        }
        return "0";
    }

    // ------------------------------------------------------------------ messages

    JSONObject messages(Params p, Map<String, Object> user) {
        int start = Math.max(0, toInt(p.get("start"), 0));
        int limit = toInt(p.get("limit"), 20);
        List<Map<String, Object>> unread = new ArrayList<>(), read = new ArrayList<>();
        for (Map<String, Object> m : myMessages(user)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mainId", str(m.get("LMF_ID")));
            item.put("title", str(m.get("title")));
            item.put("content", str(m.get("content")));
            item.put("notice_name", str(m.get("notice_name")));
            item.put("create_date", toLong(m.get("create_date")));
            boolean seen = "1".equals(str(m.get("if_see")));
            item.put("if_seeCn", seen ? "是" : "否");
            (seen ? read : unread).add(item);
        }
        JSONObject out = new JSONObject(true);
        out.put("notMsgList", slice(unread, start, limit));
        out.put("notMsgCount", unread.size());
        out.put("readMsgList", slice(read, start, limit));
        out.put("readMsgCount", read.size());
        return out;
    }

    private List<Map<String, Object>> myMessages(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        Table t = tables.get(MESSAGES);
        if (t == null) return out;
        String me = user == null ? "" : str(user.get("USERID"));
        for (Map<String, Object> m : t.rows) {
            String to = str(m.get("toUser"));
            if (to.isEmpty() || to.equals(me)) out.add(m);
        }
        out.sort((a, b) -> Long.compare(toLong(b.get("create_date")), toLong(a.get("create_date"))));
        return out;
    }

    String markRead(Params p, Map<String, Object> user) {
        for (Map<String, Object> m : myMessages(user)) {
            if (str(m.get("LMF_ID")).equals(p.get("msgMainId"))) {
                m.put("if_see", "1");
                tables.get(MESSAGES).touch();
                return "1";
            }
        }
        return "0";
    }

    String deleteMessages(Params p, Map<String, Object> user) {
        List<String> ids = split(p.get("delIds", ""));
        List<Map<String, Object>> mine = myMessages(user);
        boolean removed = tables.get(MESSAGES).rows.removeIf(m -> mine.contains(m) && ids.contains(str(m.get("LMF_ID"))));
        if (removed) tables.get(MESSAGES).touch();
        return removed ? "1" : "0";
    }

    // ------------------------------------------------------------------ booking / queue, QR code, files

    /** stuAboutClass_cancelApp.do / _cancelQueue.do: removes the booking or queue row and answers a message. */
    String cancel(Params p, String idParam, String what) {
        Table t = tables.get(p.get("tableId", ""));
        Map<String, Object> row = t == null ? null : t.find(p.get(idParam, ""));
        if (row == null) return "未找到该" + what + "记录";
        String stu = p.get("stuId", "");
        Object owner = row.get("STU_MAINID");
        if (!stu.isEmpty() && owner != null && !str(owner).equals(stu)) return "无权取消他人的" + what + "记录";
        t.rows.remove(row);
        t.touch();
        return "取消" + what + "成功";
    }

    /** qrCode_createQrCode.do: the sign-in address to encode for the row, or a message containing "未获取". */
    String qr(Params p) {
        String mainId = p.get("mainId", "");
        if (mainId.isEmpty()) return "未获取到课程信息，请重试";
        String tid = p.get("tableId", "106");
        Table t = tables.get(tid);
        if (t == null || t.find(mainId) == null) return "未获取到该课程";
        return root + "mobileSign.html?type=" + p.get("type", "3") + "&tableId=" + tid + "&mainId=" + mainId;
    }

    /** Stores an uploaded file; its code is "<id>/<name>" (the app shows the part after '/' as the file name). */
    String storeUpload(String fileName, byte[] bytes) {
        String name = fileName == null ? "" : fileName.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[:,/\\s]", "_");
        if (name.isEmpty()) name = "file";
        String code = String.format("up%05d/%s", ++uploadCount, name);
        files.put(code, bytes);
        return code;
    }

    // ------------------------------------------------------------------ helpers

    /** "$USERID", "$USERNAME", "$loginName", "$today", "$now"; "$ROOT" at the start becomes the server root. */
    String resolve(String v, Map<String, Object> user) {
        if (v == null) return "";
        if (v.startsWith("$ROOT")) return root + v.substring(5);
        switch (v) {
            case "$USERID": return user == null ? "" : str(user.get("USERID"));
            case "$USERNAME": return user == null ? "" : str(user.get("USERNAME"));
            case "$loginName": return user == null ? "" : str(user.get("loginName"));
            case "$today": return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            case "$now": return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            default: return v;
        }
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static long toLong(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(str(o));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static int compare(String a, String b) {
        if (a.matches("-?\\d+(\\.\\d+)?") && b.matches("-?\\d+(\\.\\d+)?")) return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        return a.compareTo(b);
    }

    private static <T> List<T> slice(List<T> l, int start, int limit) {
        int from = Math.min(start, l.size());
        return new ArrayList<>(l.subList(from, limit <= 0 ? l.size() : Math.min(l.size(), from + limit)));
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString(), Feature.OrderedField);
    }

    private static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o.getJSONObject(key);
        return v == null ? new JSONObject() : v;
    }

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray v = o.getJSONArray(key);
        return v == null ? new JSONArray() : v;
    }

    private static void putStrings(Map<String, String> into, JSONObject from) {
        if (from != null) for (String k : from.keySet()) into.put(k, from.getString(k));
    }
}
