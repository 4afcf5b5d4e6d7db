package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.add;
import static stubserver.StubServer.find;
import static stubserver.StubServer.kind;

/** The stand-in server's actions: the action table and what each of its rows does. */
final class Actions {
    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    /** One request: the decoded head and data, the raw body (file uploads) and the signed-in user. */
    static final class Call {
        final Map<String, Object> head, data;
        final byte[] body;
        Map<String, Object> user; // the session's user record; set for rows made with row(...)

        Call(Map<String, Object> head, Map<String, Object> data, byte[] body) {
            this.head = head;
            this.data = data;
            this.body = body;
        }

        String str(String key) {
            return text(data.get(key));
        }

        /** The first of these data fields that holds a number, else def. */
        int num(int def, String... keys) {
            for (String k : keys) {
                try {
                    return (int) Double.parseDouble(str(k));
                } catch (NumberFormatException ignored) {
                }
            }
            return def;
        }
    }

    /*
     * THE ACTION TABLE. One row per action the app posts to /phoneservice/<action>:
     *   open("x.do", handler)   the row works without a session (sign-in screens);
     *   row("x.do", handler)    needs a session: login_mobileLogin.do starts one for the login name on the
     *                           device of the head's "sk" (ending that login's session elsewhere); a row's
     *                           user is the one signed in on the head's device; without one, code 1000.
     * handler is a method below, or one of the generic rows, which keep records by "kind":
     *   save(kind)              store the posted data (new string "id", createTime, and the user's userId,
     *                           userName, deptId, deptName unless posted) -> {"id"}
     *   list(kind, filters...)  the kind's records, newest first, whose fields equal the posted values of
     *                           the filter fields that were posted ("@user" = the signed-in user's own);
     *                           paged when pageNum|page|pageNo and pageSize|rows are posted (1-based)
     *                           -> {"item":[...], "total":n}
     *   count(kind, filters...) -> {"count":n}, same filters
     *   detail(kind)            the record whose id is the posted "id" -> {"item":{...}}
     *   update(kind)            posted fields merged into the record with the posted "id" -> {"id"}
     *   delete(kind)            removes the record with the posted "id" -> {"id"}
     * Fixed records of a kind can be seeded under "records" in the data file. Actions not in the table
     * answer a non-zero code with "unknown action: x.do".
     */
    static final Map<String, Handler> TABLE = new LinkedHashMap<>();
    private static final Set<String> OPEN = new HashSet<>();

    static {
        open("login_mobileLogin.do", Actions::login);
        open("mobileFindPassword_isSimplePassword.do", Actions::isSimplePassword);
        open("getcodeBooks.do", Actions::codeBook);
        open("mobileFindPassword_getCheckCode.do", Actions::getCheckCode);
        open("mobileFindPassword_savePassword.do", Actions::savePassword);
        row("mobile_funcList.do", Actions::funcList);
        row("corpParam_getCorpParam.do", c -> ok("item", Collections.singletonList(StubServer.data.get("corp"))));
        row("imageGroup_getBackgroundImage.do", c -> ok().with(map(StubServer.data.get("images"))));
        row("mobileBasicUser_updateBasicUser.do", Actions::updateBasicUser);
        row("fileOperator_upload.do", Actions::upload);
        row("fileInfo_upload.do", save("photoUpload"));
        // issue 9: customers
        row("mobileCustomer_getCusTypeInfo.do", list("customerType", "cusTypeId"));
        row("mobileCustomer_getAreaInfo.do", Actions::areaTree);
        row("mobileCustomer_getAreaInfoQuery.do", Actions::areaTree);
        row("mobileCustomer_findcusList.do", Actions::customerList);
        row("mobileCustomer_findCustomerInfo.do", c -> {
            Map<String, Object> cus = find("customer", "cusId", c.str("cusId"));
            return cus == null ? fail(1, "客户不存在") : ok().with(customerView(c, cus));
        });
        row("mobileCustomer_saveCustomerInfo.do", Actions::saveCustomer);
        row("mobileCustomer_updateCustomerInfo.do", Actions::saveCustomer);
        row("mobileCustomer_updateCusAddress.do", Actions::updateCusAddress);
        row("mobileCustomer_deleteCustomerInfo.do", c -> kind("customer").remove(find("customer", "cusId", c.str("cusId")))
                ? ok("cusId", c.str("cusId")) : fail(1, "客户不存在"));
        row("mobileContact_getContactList.do", list("contact", "customerId"));
        // issue 10: customer visits
        row("record_getVisitThemeList.do", list("visitTheme", "id"));
        row("record_queryRecordType.do", Actions::openVisit);
        row("record_operateVisitRecord.do", Actions::operateVisit);
        row("record_getVisitRecords.do", Actions::visitRecords);
        row("record_getVisitRecordsSummation.do", Actions::visitSummation);
        // issue 11: customer contacts
        row("mobileContact_save.do", Actions::saveContact);
        row("mobileContact_update.do", Actions::saveContact);
        row("mobileContact_getContactDetail.do", c -> {
            Map<String, Object> k = find("contact", "id", c.str("contactId"));
            return k == null ? fail(1, "联系人不存在") : ok().with(k);
        });
        row("newVersionIntroduced_savePhoneStatistics.do", save("phoneCall"));
    }

    static void open(String action, Handler h) {
        TABLE.put(action, h);
        OPEN.add(action);
    }

    static void row(String action, Handler h) {
        TABLE.put(action, h);
    }

    /** Decodes a request, runs its row under the server lock and answers the reply JSON (not yet encrypted). */
    static String dispatch(String action, Map<String, String> fields, byte[] body) {
        Reply reply;
        synchronized (StubServer.LOCK) {
            try {
                boolean encrypted = !"0".equals(fields.get("isKey"));
                Call c = new Call(json(fields.get("head"), encrypted), json(fields.get("data"), encrypted), body);
                Handler h = TABLE.get(action);
                String refused = h == null || OPEN.contains(action) ? null : signIn(c);
                reply = h == null ? fail(1, "unknown action: " + action)
                        : refused != null ? fail(1000, refused) : h.handle(c);
            } catch (Exception e) {
                e.printStackTrace();
                reply = fail(1, "server error: " + e);
            }
            return StubServer.GSON.toJson(reply);
        }
    }

    private static Map<String, Object> json(String s, boolean encrypted) throws Exception {
        if (s == null || s.trim().isEmpty()) return new LinkedHashMap<>();
        return map(StubServer.GSON.fromJson(encrypted ? StubServer.decrypt(s) : s, Map.class));
    }

    /**
     * Sets c.user to the user signed in on the head's device ("sk"), like a session cookie: the head's
     * loginName (the app's stored name) lags during sign-in, so it only tells why there is no session.
     */
    private static String signIn(Call c) {
        String sk = text(c.head.get("sk"));
        for (Map.Entry<String, String> e : StubServer.sessions.entrySet())
            if (e.getValue().equals(sk)) {
                c.user = user(e.getKey());
                return null;
            }
        return StubServer.sessions.containsKey(text(c.head.get("loginName"))) ? "您的账号已在其他设备登录，请重新登录" : "登录已失效，请重新登录";
    }

    // ---- sign-in rows ----

    private static final Map<String, Integer> failures = new HashMap<>(); // loginName -> failed tries in a row

    private static Reply login(Call c) {
        String login = c.str("loginName");
        int failed = failures.containsKey(login) ? failures.get(login) : 0;
        if (failed >= 3) { // a captcha is needed: the code drawn on the last /authimg.gif, good once
            String code = c.str("authCode");
            if (code.isEmpty() || !code.equals(StubServer.captcha))
                return fail(1, code.isEmpty() ? "请输入验证码" : "验证码错误").with("isAuthCode", "1");
            StubServer.captcha = "";
        }
        Map<String, Object> u = user(login);
        if (u == null || !c.str("passWord").equals(u.get("password"))) {
            failures.put(login, ++failed);
            return fail(1, "用户名或密码错误").with("isAuthCode", failed >= 3 ? "1" : "0");
        }
        failures.remove(login);
        String sk = text(c.head.get("sk")); // one session per login and per device
        StubServer.sessions.values().removeIf(sk::equals);
        StubServer.sessions.put(login, sk);
        Reply r = ok();
        for (Map.Entry<String, Object> e : u.entrySet())
            if (!e.getKey().matches("password|passwordExpired|functions|selfTels")) r.put(e.getKey(), e.getValue());
        Map<String, Object> dept = find("dept", "deptId", u.get("deptId"));
        if (dept != null) r.with("deptName", dept.get("deptName")).with("deptNode", dept.get("deptNode"));
        return r.with("corpConfigInfo", StubServer.data.get("corp"));
    }

    private static Reply isSimplePassword(Call c) {
        String password = c.str("password");
        if (simple(password)) return fail(8401, "您的密码过于简单，请修改密码");
        if (signIn(c) == null && password.equals(c.user.get("password")) && Boolean.TRUE.equals(c.user.get("passwordExpired")))
            return fail(8402, "您的密码已过期，请修改密码");
        return ok();
    }

    /** Shorter than 6, one repeated character, or one straight run up or down (123456, 654321, abcdef). */
    static boolean simple(String p) {
        if (p.length() < 6) return true;
        int step = p.charAt(1) - p.charAt(0);
        if (Math.abs(step) > 1) return false;
        for (int i = 2; i < p.length(); i++) if (p.charAt(i) - p.charAt(i - 1) != step) return false;
        return true;
    }

    private static Reply codeBook(Call c) {
        Object items = map(StubServer.data.get("codeBooks")).get(c.str("configKey"));
        return items == null ? fail(1, "no code book: " + c.str("configKey")) : ok("item", items);
    }

    private static Reply getCheckCode(Call c) {
        String phone = c.str("loginName");
        Map<String, Object> u = null;
        for (Map<String, Object> x : users()) if (phone.equals(x.get("phoneNo")) || phone.equals(x.get("loginName"))) u = x;
        if (u == null) return fail(1, "该手机号未注册");
        String code = String.valueOf(100000 + StubServer.RANDOM.nextInt(900000));
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("phone", phone);
        f.put("loginName", u.get("loginName"));
        f.put("code", code);
        f.put("issuedAt", System.currentTimeMillis());
        f.put("used", false);
        Map<String, Object> rec = add("smsCode", f);
        return ok("id", rec.get("id")).with("random", code); // the app compares the typed code with "random"
    }

    private static Reply savePassword(Call c) {
        Map<String, Object> rec = find("smsCode", "id", c.str("id"));
        if (rec == null || !rec.get("code").equals(c.str("mobileCode"))) return fail(1, "短信验证码错误");
        if (Boolean.TRUE.equals(rec.get("used"))) return fail(1, "短信验证码已使用，请重新获取");
        if (System.currentTimeMillis() - (Long) rec.get("issuedAt") > 10 * 60 * 1000) return fail(1, "短信验证码已过期，请重新获取");
        Reply bad = setPassword(user(text(rec.get("loginName"))), c.str("passWord"));
        if (bad == null) rec.put("used", true);
        return bad != null ? bad : ok();
    }

    /** flag 2: change password (passWord = current, newPass); flag 1: photoNo = fileRandomNo of an uploaded avatar. */
    private static Reply updateBasicUser(Call c) {
        if ("2".equals(c.str("flag"))) {
            if (!c.str("passWord").equals(c.user.get("password"))) return fail(1, "原密码错误");
            Reply bad = setPassword(c.user, c.str("newPass"));
            return bad != null ? bad : ok();
        }
        if ("1".equals(c.str("flag"))) {
            Map<String, Object> file = find("file", "fileRandomNo", c.str("photoNo"));
            if (file == null) return fail(1, "头像文件不存在");
            c.user.put("photoUrl", file.get("filePath"));
            return ok("photoUrl", file.get("filePath"));
        }
        return fail(1, "unsupported flag: " + c.str("flag"));
    }

    private static Reply setPassword(Map<String, Object> u, String password) {
        if (u == null) return fail(1, "用户不存在");
        if (password.length() < 6 || password.length() > 16) return fail(1, "密码应为6-16位长度的数字，字母或字符");
        if (simple(password)) return fail(8401, "您的密码过于简单，请修改密码");
        u.put("password", password);
        u.remove("passwordExpired");
        return null;
    }

    private static Reply funcList(Call c) {
        Map<String, Object> catalog = map(StubServer.data.get("functions"));
        StringBuilder mark = new StringBuilder(), name = new StringBuilder(), id = new StringBuilder();
        for (Object m : list(c.user.get("functions"))) {
            Map<String, Object> f = map(catalog.get(m));
            String sep = mark.length() == 0 ? "" : "&";
            mark.append(sep).append(m);
            name.append(sep).append(text(f.get("name")));
            id.append(sep).append(text(f.get("id")));
        }
        return ok("mark", mark.toString()).with("markName", name.toString()).with("markId", id.toString())
                .with("selfTels", list(c.user.get("selfTels")));
    }

    /** The raw body is the file; the posted fields (fileName, fileRandomNo, fileType, type...) describe it. */
    private static Reply upload(Call c) throws Exception {
        if (c.body.length == 0) return fail(1, "上传文件为空");
        Map<String, Object> rec = add("file", owned(c));
        rec.put("fileSize", String.valueOf(c.body.length));
        rec.put("filePath", StubServer.keepFile((String) rec.get("id"), c.str("fileName"), c.body));
        return ok("fileId", rec.get("id")).with("filePath", rec.get("filePath")).with("fileRandomNo", rec.get("fileRandomNo"));
    }

    // ---- generic rows ----

    static Handler save(String kind) {
        return c -> ok("id", add(kind, owned(c)).get("id"));
    }

    static Handler list(String kind, String... filters) {
        return c -> {
            List<Map<String, Object>> hits = hits(kind, c, filters);
            int size = c.num(0, "pageSize", "rows"), page = Math.max(1, c.num(1, "pageNum", "page", "pageNo"));
            int from = size > 0 ? Math.min((page - 1) * size, hits.size()) : 0;
            int to = size > 0 ? Math.min(from + size, hits.size()) : hits.size();
            return ok("item", new ArrayList<>(hits.subList(from, to))).with("total", hits.size());
        };
    }

    static Handler count(String kind, String... filters) {
        return c -> ok("count", hits(kind, c, filters).size());
    }

    static Handler detail(String kind) {
        return c -> {
            Map<String, Object> r = find(kind, "id", c.str("id"));
            return r == null ? fail(1, "记录不存在") : ok("item", r);
        };
    }

    static Handler update(String kind) {
        return c -> {
            Map<String, Object> r = find(kind, "id", c.str("id"));
            if (r == null) return fail(1, "记录不存在");
            r.putAll(c.data);
            return ok("id", r.get("id"));
        };
    }

    static Handler delete(String kind) {
        return c -> kind(kind).remove(find(kind, "id", c.str("id"))) ? ok("id", c.str("id")) : fail(1, "记录不存在");
    }

    private static List<Map<String, Object>> hits(String kind, Call c, String... filters) {
        List<Map<String, Object>> hits = new ArrayList<>();
        next:
        for (Map<String, Object> r : kind(kind)) {
            for (String f : filters) {
                String want = f.equals("@user") ? text(c.user.get("userId")) : c.str(f);
                if (!want.isEmpty() && !want.equals(text(r.get(f.equals("@user") ? "userId" : f)))) continue next;
            }
            hits.add(0, r);
        }
        return hits;
    }

    /** The posted data without "id", plus the signed-in user's ids unless posted. */
    private static Map<String, Object> owned(Call c) {
        Map<String, Object> f = new LinkedHashMap<>(c.data);
        f.remove("id");
        for (String k : new String[]{"userId", "userName", "deptId"}) if (!f.containsKey(k)) f.put(k, c.user.get(k));
        return f;
    }

    // ---- issue 9: customers ----

    /** The area tree of stubs/records/customerArea.json (records with parentId), nested as the app parses it. */
    private static Reply areaTree(Call c) {
        return ok("item", areaChildren("0"));
    }

    private static List<Map<String, Object>> areaChildren(String parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : kind("customerArea"))
            if (parentId.equals(text(a.get("parentId")))) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("areaId", a.get("areaId"));
                n.put("aeraName", a.get("aeraName"));
                n.put("level", a.get("level"));
                n.put("children", areaChildren(text(a.get("areaId"))));
                out.add(n);
            }
        return out;
    }

    /** The area and all areas under it. */
    private static Set<String> areaAndBelow(String areaId) {
        Set<String> ids = new HashSet<>(Collections.singleton(areaId));
        for (boolean grown = true; grown; ) {
            grown = false;
            for (Map<String, Object> a : kind("customerArea"))
                if (ids.contains(text(a.get("parentId")))) grown |= ids.add(text(a.get("areaId")));
        }
        return ids;
    }

    /**
     * keyWords (name contains), cusTypeId, areaId (and the areas below it); auto=1 is the audit list, filtered
     * by aprove_type. sortType 0 = distance from latitude/longitude, 1 = last visit, 2 = visit count;
     * sort 1 = ascending, 0 = descending. Paged by pageNum/pageSize.
     */
    private static Reply customerList(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        Set<String> areas = c.str("areaId").isEmpty() ? null : areaAndBelow(c.str("areaId"));
        for (Map<String, Object> cus : kind("customer")) {
            if (!text(cus.get("cusName")).contains(c.str("keyWords"))) continue;
            if (!c.str("cusTypeId").isEmpty() && !c.str("cusTypeId").equals(text(cus.get("cusTypeId")))) continue;
            if (areas != null && !areas.contains(text(cus.get("areaId")))) continue;
            if ("1".equals(c.str("auto")) && !c.str("aprove_type").isEmpty() && !c.str("aprove_type").equals(text(cus.get("aprove_type")))) continue;
            hits.add(customerView(c, cus));
        }
        String sortType = c.str("sortType");
        java.util.Comparator<Map<String, Object>> by = "1".equals(sortType) ? java.util.Comparator.comparing(m -> text(m.get("visitTimeShow")))
                : "2".equals(sortType) ? java.util.Comparator.comparing(m -> Integer.parseInt(text(m.get("visitCount"))))
                : java.util.Comparator.comparing(m -> (Double) m.get("distance"));
        hits.sort("0".equals(c.str("sort")) ? by.reversed() : by);
        int size = c.num(0, "pageSize"), page = Math.max(1, c.num(1, "pageNum"));
        int from = size > 0 ? Math.min((page - 1) * size, hits.size()) : 0, to = size > 0 ? Math.min(from + size, hits.size()) : hits.size();
        return ok("item", new ArrayList<>(hits.subList(from, to))).with("total", hits.size());
    }

    /** A customer as the app reads it: names of type and area, pictures, contacts, visit counts and state. */
    private static Map<String, Object> customerView(Call c, Map<String, Object> cus) {
        Map<String, Object> v = new LinkedHashMap<>(cus);
        Map<String, Object> type = find("customerType", "cusTypeId", cus.get("cusTypeId"));
        Map<String, Object> area = find("customerArea", "areaId", cus.get("areaId"));
        v.put("cusTypeName", type == null ? "" : type.get("cusTypeName"));
        v.put("areaName", area == null ? "" : area.get("aeraName"));
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> f : kind("file"))
            if (!text(cus.get("picuterNo")).isEmpty() && text(cus.get("picuterNo")).equals(text(f.get("fileRandomNo")))) pics.add(f);
        List<String> heads = new ArrayList<>(); // the relatives' avatars, in the order of cusRelativeId
        for (String id : text(cus.get("cusRelativeId")).split(","))
            for (Map<String, Object> u : users()) if (id.equals(text(u.get("userId")))) heads.add(text(u.get("photoUrl")));
        v.put("chargeUserImg", String.join(",", heads));
        v.put("randomPicNo", cus.get("picuterNo"));
        v.put("pics", pics);
        v.put("pictures", pics);
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (Map<String, Object> k : kind("contact")) if (text(cus.get("cusId")).equals(text(k.get("customerId")))) contacts.add(k);
        v.put("contacts", contacts);
        int visits = 0;
        String last = "", state = "";
        for (Map<String, Object> r : kind("visit")) {
            if (!text(cus.get("cusId")).equals(text(r.get("tcode")))) continue;
            visits++;
            if (text(r.get("startTime")).compareTo(last) > 0) last = text(r.get("startTime"));
            if (text(c.user.get("userId")).equals(text(r.get("userId"))) && !"1".equals(text(r.get("visitType")))) state = text(r.get("visitType"));
        }
        v.put("visitCount", String.valueOf(visits));
        v.put("visitTimeShow", last);
        v.put("visitType", state);
        double d = distance(c.str("latitude"), c.str("longitude"), text(cus.get("latitude")), text(cus.get("longitude")));
        v.put("distance", d);
        v.put("distanceMsg", d == Double.MAX_VALUE ? "" : d < 1000 ? Math.round(d) + "米" : String.format("%.1f公里", d / 1000));
        return v;
    }

    /** Metres between two points (haversine); MAX_VALUE when either is unknown. */
    static double distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * New (no cusId) or edited customer: cusName, cusTypeId and areaId are required; a new one waits for audit
     * (aprove_type 0). Contacts come as "&"-ended columns (contactName, phoneNo, ...) and replace the customer's.
     */
    private static Reply saveCustomer(Call c) {
        if (c.str("cusName").isEmpty() || c.str("cusTypeId").isEmpty() || c.str("areaId").isEmpty()) return fail(1, "客户名称、类型和区域不能为空");
        if (find("customerType", "cusTypeId", c.str("cusTypeId")) == null) return fail(1, "客户类型不存在");
        if (find("customerArea", "areaId", c.str("areaId")) == null) return fail(1, "客户区域不存在");
        Map<String, Object> cus = find("customer", "cusId", c.str("cusId"));
        if (cus == null && !c.str("cusId").isEmpty()) return fail(1, "客户不存在");
        Map<String, Object> f = owned(c);
        String[] cols = {"contactName", "phoneNo", "telNo", "deptName", "duty", "email", "qq", "weixin"};
        Map<String, String[]> split = new LinkedHashMap<>();
        for (String col : cols) split.put(col, text(f.remove(col)).split("&", -1));
        if (cus == null) {
            f.put("aprove_type", "0");
            cus = add("customer", f);
            cus.put("cusId", cus.get("id"));
        } else {
            f.remove("userId");
            f.remove("userName");
            f.remove("deptId");
            cus.putAll(f);
        }
        String cusId = text(cus.get("cusId"));
        kind("contact").removeIf(k -> cusId.equals(text(k.get("customerId"))));
        String[] names = split.get("contactName");
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().isEmpty()) continue;
            Map<String, Object> k = new LinkedHashMap<>();
            for (String col : cols) k.put(col, i < split.get(col).length ? split.get(col)[i].trim() : "");
            k.put("customerId", cusId);
            addContact(c, k);
        }
        return ok("cusId", cusId);
    }

    /** A contact record in the app's WorkstationContact names, from the posted contact fields. */
    static Map<String, Object> addContact(Call c, Map<String, Object> posted) {
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("name", posted.get("contactName"));
        k.put("customerId", posted.get("customerId"));
        Map<String, Object> cus = find("customer", "cusId", posted.get("customerId"));
        k.put("customerName", cus == null ? "" : cus.get("cusName"));
        k.put("dept", posted.get("deptName"));
        k.put("job", posted.get("duty"));
        k.put("phoneNum", posted.get("phoneNo"));
        k.put("telephone", posted.get("telNo"));
        k.put("email", posted.get("email"));
        k.put("qqNum", posted.get("qq"));
        k.put("weixin", posted.get("weixin"));
        k.put("insertUser", c.user.get("userName"));
        k.put("insertDateString", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        k.put("shortPinyin", pinyin(text(k.get("name")))[0]);
        k.put("fullPinyin", pinyin(text(k.get("name")))[1]);
        k.put("userId", c.user.get("userId"));
        return add("contact", k);
    }

    private static Reply updateCusAddress(Call c) {
        Map<String, Object> cus = find("customer", "cusId", c.str("cusId"));
        if (cus == null) return fail(1, "客户不存在");
        if (c.str("latitude").isEmpty() || c.str("longitude").isEmpty()) return fail(1, "位置不能为空");
        for (String k : new String[]{"latitude", "longitude", "locAddress"}) cus.put(k, c.str(k));
        return ok("cusId", cus.get("cusId"));
    }

    // ---- issue 10: customer visits ----

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** The signed-in user's visit that is not ended (visitType 0 started, 2 arrived), else visitType "". */
    private static Reply openVisit(Call c) throws Exception {
        for (Map<String, Object> r : kind("visit"))
            if (text(c.user.get("userId")).equals(text(r.get("userId"))) && !"1".equals(text(r.get("visitType"))))
                return ok().with(visitView(r));
        return ok("visitType", "");
    }

    /**
     * isView=1: the record; isFinished 0: start (tcode, visitThemeId; one open visit per user), 2: arrived,
     * 1: ended (remark, photoNo, voiceNo, end place); else an edit of an ended record (remark, photoNo, theme).
     */
    private static Reply operateVisit(Call c) throws Exception {
        String now = new java.text.SimpleDateFormat(TIME).format(new java.util.Date());
        if ("0".equals(c.str("isFinished")) && !"1".equals(c.str("isView"))) {
            Map<String, Object> cus = find("customer", "cusId", c.str("tcode"));
            if (cus == null) return fail(1, "客户不存在");
            Map<String, Object> theme = find("visitTheme", "id", c.str("visitThemeId"));
            if (theme == null) return fail(1, "请选择拜访主题");
            if (!"".equals(openVisit(c).get("visitType"))) return fail(1, "您有未结束的拜访");
            Map<String, Object> f = owned(c);
            f.put("tname", cus.get("cusName"));
            f.put("tcodeAddr", cus.get("locAddress"));
            f.put("address", c.str("visitAddrSt"));
            f.put("visitType", "0");
            f.put("visitThemeName", theme.get("name"));
            f.put("startTime", now);
            return ok().with(visitView(add("visit", f)));
        }
        Map<String, Object> r = find("visit", "id", c.str("recordId"));
        if (r == null) return fail(1, "拜访记录不存在");
        if ("1".equals(c.str("isView"))) return ok().with(visitView(r));
        String state = text(r.get("visitType"));
        if ("2".equals(c.str("isFinished"))) {
            if (!"0".equals(state)) return fail(1, "拜访状态有误");
            Map<String, Object> cus = find("customer", "cusId", r.get("tcode"));
            double d = cus == null ? Double.MAX_VALUE : distance(c.str("latitudeArr"), c.str("longitudeArr"), text(cus.get("latitude")), text(cus.get("longitude")));
            r.put("visitAddrArr", c.str("visitAddrArr"));
            r.put("errorRange", d == Double.MAX_VALUE ? "" : Math.round(d) + "米");
            r.put("visitType", "2");
            r.put("arriveTime", now);
        } else if ("1".equals(c.str("isFinished"))) {
            if ("1".equals(state)) return fail(1, "拜访已结束");
            for (String k : new String[]{"remark", "photoNo", "voiceNo", "visitAddrEd", "longitudeEd", "latitudeEd", "visitPlanId"}) r.put(k, c.str(k));
            r.put("visitType", "1");
            r.put("endTime", now);
        } else {
            if (!"1".equals(state)) return fail(1, "拜访未结束");
            r.put("remark", c.str("remark"));
            if (!c.str("photoNo").isEmpty()) r.put("photoNo", c.str("photoNo"));
        }
        Map<String, Object> theme = find("visitTheme", "id", c.str("visitThemeId"));
        if (theme != null) {
            r.put("visitThemeId", theme.get("id"));
            r.put("visitThemeName", theme.get("name"));
        }
        return ok().with(visitView(r));
    }

    /** A visit as the app reads it (VisitInfo, VisitRecordBean, VisitListItem names): durations, pictures, voice. */
    private static Map<String, Object> visitView(Map<String, Object> r) throws Exception {
        Map<String, Object> v = new LinkedHashMap<>(r);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(TIME);
        String end = text(r.get("endTime"));
        long ms = (end.isEmpty() ? System.currentTimeMillis() : f.parse(end).getTime()) - f.parse(text(r.get("startTime"))).getTime();
        long min = ms / 60000;
        v.put("recordId", r.get("id"));
        v.put("cusId", r.get("tcode"));
        v.put("cusName", r.get("tname"));
        v.put("insertdate", r.get("startTime"));
        v.put("startTimeStr", r.get("startTime"));
        v.put("endTimeStr", end);
        v.put("visitplanId", r.get("visitPlanId"));
        v.put("timeLastLong", ms);
        v.put("timeLast", min / 1440 + "天" + min / 60 % 24 + "小时" + min % 60 + "分");
        v.put("timeLastStr", v.get("timeLast"));
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> file : kind("file")) {
            String no = text(file.get("fileRandomNo"));
            if (no.isEmpty()) continue;
            if (no.equals(text(r.get("photoNo")))) pics.add(file);
            if (no.equals(text(r.get("voiceNo")))) {
                v.put("voiceUrl", file.get("filePath"));
                v.put("voiceTime", file.get("timeLength"));
            }
        }
        v.put("picRandomNo", r.get("photoNo"));
        v.put("pics", pics);
        return v;
    }

    /** The user's visits, newest first: tcode, searchKey (customer name), visitThemeId, startDate/endDate (days); paged. */
    private static Reply visitRecords(Call c) throws Exception {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("visit")) {
            String day = text(r.get("startTime")).substring(0, 10);
            if (!c.str("tcode").isEmpty() && !c.str("tcode").equals(text(r.get("tcode")))) continue;
            if (c.str("tcode").isEmpty() && !text(c.user.get("userId")).equals(text(r.get("userId")))) continue;
            if (!text(r.get("tname")).contains(c.str("searchKey"))) continue;
            if (!c.str("visitThemeId").isEmpty() && !c.str("visitThemeId").equals(text(r.get("visitThemeId")))) continue;
            if (!c.str("startDate").isEmpty() && day.compareTo(c.str("startDate")) < 0) continue;
            if (!c.str("endDate").isEmpty() && day.compareTo(c.str("endDate")) > 0) continue;
            hits.add(0, visitView(r));
        }
        int size = c.num(0, "pageSize"), page = Math.max(1, c.num(1, "pageNum"));
        int from = size > 0 ? Math.min((page - 1) * size, hits.size()) : 0, to = size > 0 ? Math.min(from + size, hits.size()) : hits.size();
        return ok("item", new ArrayList<>(hits.subList(from, to))).with("total", hits.size()).with("totalNum", hits.size());
    }

    /** The user's visits counted per customer ("rn"), with the last visit's start ("timeLastStr"); paged by customer. */
    private static Reply visitSummation(Call c) throws Exception {
        Map<String, Object> all = new LinkedHashMap<>(c.data);
        all.remove("pageSize"); // the records of every page are counted
        Call records = new Call(c.head, all, c.body);
        records.user = c.user;
        Map<String, Map<String, Object>> per = new LinkedHashMap<>();
        for (Object v : list(visitRecords(records).get("item"))) {
            Map<String, Object> r = map(v), s = per.get(text(r.get("tcode")));
            if (s == null) { // the newest record of the customer comes first
                per.put(text(r.get("tcode")), s = new LinkedHashMap<>(r));
                s.put("timeLastStr", r.get("startTime"));
                s.put("rn", 0);
            }
            s.put("rn", (Integer) s.get("rn") + 1);
        }
        for (Map<String, Object> s : per.values()) s.put("rn", String.valueOf(s.get("rn")));
        List<Map<String, Object>> hits = new ArrayList<>(per.values());
        int size = c.num(0, "pageSize"), page = Math.max(1, c.num(1, "pageNum"));
        int from = size > 0 ? Math.min((page - 1) * size, hits.size()) : 0, to = size > 0 ? Math.min(from + size, hits.size()) : hits.size();
        return ok("item", new ArrayList<>(hits.subList(from, to))).with("total", hits.size()).with("totalNum", hits.size());
    }

    // ---- issue 11: customer contacts ----

    /** New (no contactId) or edited contact of a customer: contactName and phoneNo are required. */
    private static Reply saveContact(Call c) {
        if (c.str("contactName").isEmpty() || c.str("phoneNo").isEmpty()) return fail(1, "姓名和手机不能为空");
        Map<String, Object> old = find("contact", "id", c.str("contactId"));
        if (old == null && !c.str("contactId").isEmpty()) return fail(1, "联系人不存在");
        Map<String, Object> posted = new LinkedHashMap<>(c.data);
        if (posted.get("customerId") == null && old != null) posted.put("customerId", old.get("customerId"));
        if (find("customer", "cusId", posted.get("customerId")) == null) return fail(1, "客户不存在");
        Map<String, Object> k = addContact(c, posted);
        if (old != null) {
            kind("contact").remove(k);
            k.remove("id");
            k.remove("createTime");
            old.putAll(k);
            k = old;
        }
        return ok("id", k.get("id"));
    }

    /** Upper-case pinyin of a name: its initials and the whole, as the contact list sorts and searches them. */
    static String[] pinyin(String name) {
        StringBuilder initials = new StringBuilder(), full = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] py = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
            String p = py != null && py.length > 0 ? py[0].replaceAll("[^a-z]", "") : String.valueOf(ch);
            if (p.isEmpty()) continue;
            initials.append(p.charAt(0));
            full.append(p);
        }
        return new String[]{initials.toString().toUpperCase(), full.toString().toUpperCase()};
    }

    // ---- small helpers ----

    /** A reply: "code" first, then fields. */
    @SuppressWarnings("serial")
    static final class Reply extends LinkedHashMap<String, Object> {
        Reply with(String key, Object value) {
            put(key, value);
            return this;
        }

        Reply with(Map<String, Object> fields) {
            putAll(fields);
            return this;
        }
    }

    static Reply ok(Object... keyValues) {
        Reply r = new Reply().with("code", "0"); // a string, as the legacy HttpClient screens cast it
        for (int i = 0; i + 1 < keyValues.length; i += 2) r.put((String) keyValues[i], keyValues[i + 1]);
        return r;
    }

    static Reply fail(int code, String message) {
        return new Reply().with("code", String.valueOf(code)).with("message", message);
    }

    static List<Map<String, Object>> users() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object u : list(StubServer.data.get("users"))) out.add(map(u));
        return out;
    }

    static Map<String, Object> user(String loginName) {
        for (Map<String, Object> u : users()) if (loginName.equals(u.get("loginName"))) return u;
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<>();
    }

    /** A field as text; whole numbers without ".0" (Gson reads JSON numbers as doubles). */
    static String text(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o).trim();
    }
}
