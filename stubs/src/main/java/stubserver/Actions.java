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
        // issue 19: shop patrol, orders and stock
        row("mobileStore_queryStoreType.do", list("storeType", "code"));
        row("mobileStore_queryStoreLevel.do", list("storeLevel", "code"));
        row("mobileStore_queryArea.do", list("storeArea", "areaId"));
        row("mobileStore_saveStore.do", Actions::saveStore);
        row("mobileStore_storeList.do", Actions::storeList);
        row("mobileStore_queryStorePlan.do", Actions::storePlan);
        row("mobileStore_executedPlan.do", save("storeSign"));
        row("mobileGoodsInfo_getGoodsType.do", list("goodsType", "id"));
        row("mobileGoodsInfo_getProductInfos.do", Actions::products);
        for (String k : new String[]{"Order", "Sale", "Cancel", "Reserve", "Overdue"}) {
            row("mobileStoreDataManage_save" + k + "Info.do", saveGoods(k));
            row("mobileStoreDataManage_get" + k + "Infos.do", k.matches("Reserve|Overdue") ? reportedGoods(k) : orders(k));
        }
        row("mobileStoreDataManage_updateOrderInfo.do", c -> {
            Map<String, Object> r = find("storeOrder", "id", c.str("orderId"));
            if (r == null) return fail(1, "订单不存在");
            r.put("orderStatus", c.str("orderStatus"));
            return ok("id", r.get("id"));
        });
        row("mobileStoreDataManage_saveShowCaseInfo.do", save("storeShowCase"));
        row("mobileStoreDataManage_getShowCaseInfos.do", storeReports("storeShowCase", "id", "shopName", "createTime", "decription"));
        row("mobileStoreDataManage_saveCompetingInfo.do", save("storeCompeting"));
        row("mobileStoreDataManage_getCompetingInfos.do", storeReports("storeCompeting", "competingId", "storeName", "reportDate", "remark"));
        // issue 20: patrol rounds and patrol point management
        row("mobilePatrolPlan_queryPatrolUserPlan.do", Actions::patrolPlans);
        row("mobilePatrolPlan_queryPatrolPlanPoint.do", Actions::patrolPlanPoints);
        row("mobilePatrolPlan_checkin.do", Actions::patrolCheckin);
        row("mobilePatrolPoint_getPatrolArea.do", list("patrolArea", "id"));
        row("mobilePatrolPoint_getPatrolLine.do", list("patrolLine", "id"));
        row("mobilePatrolPoint_getPatrolType.do", list("patrolType", "typeId"));
        row("mobilePatrolPoint_getPatrolPointList.do", list("patrolPlace", "patrolArea", "patrolType"));
        row("mobilePatrolPoint_getPatrolPointListForWaitP.do", list("patrolPlace", "status", "@user"));
        row("mobilePatrolPoint_getPatrolPointDetail.do", detail("patrolPlace"));
        row("mobilePatrolPoint_getPatrolRecordList.do", list("patrolRecord", "pointId"));
        row("mobilePatrolPoint_getPatrolRecordDetail.do", detail("patrolRecord"));
        row("mobilePatrolPoint_savePatrolPlace.do", c -> ok("id", add("patrolPlace", owned(c)).get("id")));
        row("mobilePatrolPoint_updatePatrolPlace.do", update("patrolPlace"));
        // issue 22: location: timed reports, live location, history trace, out-of-bounds alarms
        row("mobileLocationShcedule_getLocationShcedule.do", list("locSchedule", "scheduleId"));
        row("mobileLocationShcedule_saveLocationResultBacth.do", c -> {
            for (Object o : list(c.data.get("locList"))) savePoint(c, map(o));
            return ok();
        });
        row("mobileLocation_saveNetLocation.do", c -> ok("id", savePoint(c, c.data).get("id")));
        row("mobileLocation_findUserByRole.do", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : users()) {
                Map<String, Object> dept = find("dept", "deptId", u.get("deptId"));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", u.get("userId"));
                e.put("name", u.get("userName"));
                e.put("deptId", u.get("deptId"));
                e.put("deptName", dept == null ? "" : dept.get("deptName"));
                e.put("phoneNumber", u.get("phoneNo"));
                e.put("hxId", u.get("hxId"));
                e.put("fullPinyin", u.get("fullPinyin"));
                e.put("shortPinyin", u.get("shortPinyin"));
                out.add(e);
            }
            return ok("item", out);
        });
        row("mobileLocation_getLocData.do", c -> {
            List<Map<String, Object>> points = trace(c.str("userId"), "", "");
            return points.isEmpty() ? fail(1, "暂无该员工的位置") : ok("item", points.get(points.size() - 1));
        });
        row("mobileLocation_locationByStation.do", c -> fail(1, "基站定位不可用"));
        row("mobileHistory_getTraceList.do", c -> ok("item", trace(c.str("userId"), c.str("startTime"), c.str("endTime"))));
        row("mobileAlarm_alarmList.do", list("alarm", "status", "confirmStatus"));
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
        for (Object m : list(c.user.get("3".equals(c.str("funcType")) ? "storeFunctions" : "functions"))) { // 3: a shop's functions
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

    // ---- issue 19: shop patrol, orders and stock ----

    /** A new shop (status 0, waits for approval) or, with an "id", the edited shop sent for approval again. */
    private static Reply saveStore(Call c) {
        Map<String, Object> s = c.str("id").isEmpty() ? add("store", owned(c)) : find("store", "id", c.str("id"));
        if (s == null) return fail(1, "门店不存在");
        Map<String, Object> type = find("storeType", "code", c.str("type")), level = find("storeLevel", "code", c.str("storeLevel"));
        s.put("name", c.str("storeName"));
        s.put("typeId", c.str("type"));
        s.put("type", type == null ? "" : type.get("name"));
        s.put("levelId", c.str("storeLevel"));
        s.put("level", level == null ? "" : level.get("name"));
        s.put("areaId", c.str("areaId"));
        s.put("areaName", areaName(c.str("areaId"), list(kind("storeArea"))));
        s.put("contactor", c.str("contactName"));
        s.put("contactNum", c.str("contactPhone"));
        s.put("address", c.str("address"));
        s.put("latitude", c.str("latitude"));
        s.put("longitude", c.str("longitude"));
        s.put("apprtovalStatusCode", 0);
        Map<String, Object> pic = find("file", "fileRandomNo", c.str("photoNo"));
        if (pic != null) s.put("picture", pic.get("filePath"));
        return ok("id", s.get("id"));
    }

    private static String areaName(String id, List<?> areas) {
        for (Object o : areas) {
            Map<String, Object> a = map(o);
            if (id.equals(text(a.get("areaId")))) return text(a.get("aeraName"));
            String inner = areaName(id, list(a.get("children")));
            if (!inner.isEmpty()) return inner;
        }
        return "";
    }

    /** Approved shops (status 1) near the posted place, nearest first; isNew=1: the user's own new shops of the posted status. */
    private static Reply storeList(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> s : shops(c)) {
            boolean own = "1".equals(c.str("isNew"));
            String status = c.str("status").isEmpty() && own ? text(s.get("apprtovalStatusCode")) : c.str("status");
            if (!status.equals(text(s.get("apprtovalStatusCode"))) || own && !c.user.get("userId").equals(s.get("userId"))) continue;
            if (!c.str("latitude").isEmpty() && !text(s.get("latitude")).isEmpty())
                s.put("distance", String.valueOf(Math.round(meters(Double.parseDouble(c.str("latitude")),
                        Double.parseDouble(c.str("longitude")), Double.parseDouble(text(s.get("latitude"))), Double.parseDouble(text(s.get("longitude")))))));
            hits.add(s);
        }
        if (!c.str("latitude").isEmpty()) hits.sort((a, b) -> Double.compare(dist(a), dist(b)));
        return page(c, hits);
    }

    private static double dist(Map<String, Object> s) {
        return text(s.get("distance")).isEmpty() ? Double.MAX_VALUE : Double.parseDouble(text(s.get("distance")));
    }

    /** The approved shops of the plans the user has, filtered like the nearby list. */
    private static Reply storePlan(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : kind("storePlan"))
            if (c.user.get("userId").equals(p.get("userId")))
                for (Map<String, Object> s : shops(c))
                    if (s.get("id").equals(text(p.get("storeId"))) && "1".equals(text(s.get("apprtovalStatusCode")))) {
                        s.put("planId", p.get("id"));
                        hits.add(s);
                    }
        return page(c, hits);
    }

    /** Copies of the shops matching the posted name/type/level/area, signed in (isSignedIn 1) when the user signed in there today. */
    private static List<Map<String, Object>> shops(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (Map<String, Object> r : kind("store")) {
            if (!text(r.get("name")).contains(c.str("storeName")) || !c.str("type").isEmpty() && !c.str("type").equals(r.get("typeId"))
                    || !c.str("storeLevel").isEmpty() && !c.str("storeLevel").equals(r.get("levelId"))
                    || !c.str("areaId").isEmpty() && !c.str("areaId").equals(r.get("areaId"))) continue;
            Map<String, Object> s = new LinkedHashMap<>(r);
            s.put("isSignedIn", 0);
            for (Map<String, Object> sign : kind("storeSign"))
                if (r.get("id").equals(sign.get("storeId")) && c.user.get("userId").equals(sign.get("userId")) && text(sign.get("createTime")).startsWith(today))
                    s.put("isSignedIn", 1);
            out.add(s);
        }
        return out;
    }

    private static Reply page(Call c, List<Map<String, Object>> hits) {
        int size = c.num(0, "pageSize"), from = size > 0 ? Math.min((Math.max(1, c.num(1, "pageNum")) - 1) * size, hits.size()) : 0;
        return ok("item", new ArrayList<>(hits.subList(from, size > 0 ? Math.min(from + size, hits.size()) : hits.size()))).with("total", hits.size());
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lng2 - lng1) * p / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Goods of a type, by barcode or by name; stock = the last stock count reported for the good. */
    private static Reply products(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> g : kind("goods")) {
            if (!c.str("typeId").isEmpty() && !c.str("typeId").equals(g.get("typeId")) || !c.str("barcode").isEmpty() && !c.str("barcode").equals(g.get("barcode"))
                    || !text(g.get("name")).contains(c.str("productName"))) continue;
            Map<String, Object> good = new LinkedHashMap<>(g);
            good.put("stock", "0");
            for (Map<String, Object> r : kind("storeReserve")) if (g.get("id").equals(r.get("productId"))) good.put("stock", r.get("goodsNum"));
            hits.add(good);
        }
        return page(c, hits);
    }

    /** Order, sale and return: one record with its goods; stock and expiry: one record per good. */
    private static Handler saveGoods(String k) {
        return c -> {
            if (list(c.data.get("item")).isEmpty()) return fail(1, "请选择商品");
            if (k.matches("Reserve|Overdue")) {
                for (Object o : list(c.data.get("item"))) {
                    Call line = new Call(c.head, map(o), c.body);
                    line.user = c.user;
                    add("store" + k, owned(line));
                }
                return ok();
            }
            Map<String, Object> r = add("store" + k, owned(c));
            r.put("orderStatus", "0");
            r.put("code", k.substring(0, 1) + r.get("id"));
            return ok("id", r.get("id"));
        };
    }

    private static Handler orders(String k) {
        return c -> {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> r : inRange("store" + k, c)) {
                if (!c.str("orderStatus").isEmpty() && !c.str("orderStatus").equals(r.get("orderStatus"))) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", r.get("id"));
                o.put("code", r.get("code"));
                o.put("creatTime", r.get("createTime"));
                o.put("amount", text(r.get(k.toLowerCase() + "Amount")).isEmpty() ? r.get("orderAmount") : r.get(k.toLowerCase() + "Amount"));
                List<Object> goods = new ArrayList<>();
                for (Object i : list(r.get("item"))) goods.add(good(map(i), r));
                o.put("goods", goods);
                hits.add(0, o);
            }
            return page(c, hits);
        };
    }

    private static Handler reportedGoods(String k) {
        return c -> {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> r : inRange("store" + k, c)) hits.add(0, good(r, r));
            return page(c, hits);
        };
    }

    /** A reported line as the app's good: the catalogue good with quantity, price, report time and date. */
    private static Map<String, Object> good(Map<String, Object> line, Map<String, Object> report) {
        Map<String, Object> g = new LinkedHashMap<>(map(find("goods", "id", line.get("productId"))));
        g.put("quantity", line.get("goodsNum"));
        if (line.containsKey("shipmentPrice")) g.put("memoryPrice", line.get("shipmentPrice"));
        if (line.containsKey("productAmount")) g.put("amount", line.get("productAmount"));
        g.put("productionDate", line.get("overdueDate"));
        g.put("reportTime", report.get("createTime"));
        return g;
    }

    /** The kind's records of the posted store (all stores when none), dated within startDate..endDate when posted. */
    private static List<Map<String, Object>> inRange(String kind, Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : kind(kind)) {
            String day = text(r.get("createTime")).substring(0, 10);
            if (!c.str("storeId").isEmpty() && !c.str("storeId").equals(r.get("storeId"))
                    || !c.str("startDate").isEmpty() && day.compareTo(c.str("startDate")) < 0
                    || !c.str("endDate").isEmpty() && day.compareTo(c.str("endDate")) > 0) continue;
            out.add(r);
        }
        return out;
    }

    /** Display and competitor reports of a shop, newest first, with their photos and the shop's name. */
    private static Handler storeReports(String kind, String idKey, String shopKey, String timeKey, String remarkKey) {
        return c -> {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> r : inRange(kind, c)) {
                Map<String, Object> o = new LinkedHashMap<>(r);
                Map<String, Object> shop = find("store", "id", r.get("storeId"));
                o.put(idKey, r.get("id"));
                o.put(shopKey, shop == null ? "" : shop.get("name"));
                o.put(timeKey, r.get("createTime"));
                o.put(remarkKey, r.get("remark"));
                o.put("reportName", r.get("userName"));
                o.put("address", map(r.get("ictLocation")).get("address"));
                List<Object> pics = new ArrayList<>();
                for (Map<String, Object> f : kind("file"))
                    if (!text(r.get("photoNo")).isEmpty() && text(r.get("photoNo")).equals(f.get("fileRandomNo"))) {
                        Map<String, Object> p = new LinkedHashMap<>();
                        p.put("picId", f.get("id"));
                        p.put("picName", f.get("fileName"));
                        p.put("picUrl", f.get("filePath"));
                        pics.add(p);
                    }
                o.put(kind.equals("storeShowCase") ? "picFiles" : "photos", pics);
                hits.add(0, o);
            }
            return page(c, hits);
        };
    }

    // ---- issue 20: patrol rounds ----

    /** The signed-in user's plans, with how many of their points are checked in. */
    private static Reply patrolPlans(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : kind("patrolPlan"))
            if (c.user.get("userId").equals(p.get("userId"))) hits.add(0, withCounts(p, planPoints(p)));
        return page(c, hits);
    }

    private static Map<String, Object> withCounts(Map<String, Object> plan, List<Map<String, Object>> points) {
        Map<String, Object> out = new LinkedHashMap<>(plan);
        int done = 0;
        for (Map<String, Object> pt : points) done += "1".equals(text(pt.get("isExecuted"))) ? 1 : 0;
        out.put("executedCount", done);
        out.put("unExcutedCount", points.size() - done);
        return out;
    }

    /** The plan's points in its order: the point record, its sort and whether (and when) it was checked in on this plan. */
    private static List<Map<String, Object>> planPoints(Map<String, Object> plan) {
        List<Map<String, Object>> out = new ArrayList<>();
        int sort = 0;
        for (Object id : list(plan.get("points"))) {
            Map<String, Object> pt = new LinkedHashMap<>();
            pt.put("pointId", id);
            pt.put("patrolPlaceBean", find("patrolPlace", "id", id));
            pt.put("sort", String.valueOf(++sort));
            pt.put("userPlanId", plan.get("id"));
            pt.put("lineId", plan.get("lineId"));
            pt.put("isExecuted", 0);
            for (Map<String, Object> r : kind("patrolRecord"))
                if (plan.get("id").equals(r.get("userPlanId")) && text(id).equals(r.get("pointId"))) {
                    pt.put("isExecuted", 1);
                    pt.put("checkinTimeStr", r.get("createTime"));
                    pt.put("photoNo", r.get("photoNo"));
                }
            out.add(pt);
        }
        return out;
    }

    private static Reply patrolPlanPoints(Call c) {
        Map<String, Object> plan = find("patrolPlan", "id", c.str("userPlanId"));
        if (plan == null) return fail(1, "巡更计划不存在");
        List<Map<String, Object>> points = planPoints(plan), hits = new ArrayList<>();
        for (Map<String, Object> pt : points) if (c.str("isExecuted").isEmpty() || c.str("isExecuted").equals(text(pt.get("isExecuted")))) hits.add(pt);
        return page(c, hits).with(withCounts(plan, points));
    }

    /** A check-in at a point of the plan: within the plan's range of the point (location mode), once. */
    private static Reply patrolCheckin(Call c) {
        Map<String, Object> plan = find("patrolPlan", "id", c.str("userPlanId")), place = find("patrolPlace", "id", c.str("pointId"));
        if (plan == null || place == null || !list(plan.get("points")).contains(c.str("pointId"))) return fail(1, "巡更点不在该计划中");
        for (Map<String, Object> r : kind("patrolRecord"))
            if (plan.get("id").equals(r.get("userPlanId")) && c.str("pointId").equals(r.get("pointId"))) return fail(1, "该巡更点已签到");
        if ("0".equals(text(plan.get("checkinMode"))) && (c.str("latitude").isEmpty() || meters(Double.parseDouble(c.str("latitude")), Double.parseDouble(c.str("longitude")),
                Double.parseDouble(text(place.get("latitude"))), Double.parseDouble(text(place.get("longitude")))) > Double.parseDouble(text(plan.get("disRange")))))
            return fail(1, "不在签到范围内");
        Map<String, Object> r = add("patrolRecord", owned(c));
        r.put("pointName", place.get("name"));
        r.put("lineName", plan.get("lineName"));
        return ok("id", r.get("id"));
    }

    // ---- issue 22: location ----

    /** Keeps a reported point of the signed-in user; a point outside the user's allowed area (border records) raises an alarm. */
    private static Map<String, Object> savePoint(Call c, Map<String, Object> point) {
        Map<String, Object> p = new LinkedHashMap<>(point);
        p.put("userId", c.user.get("userId"));
        if (text(p.get("time")).isEmpty()) p.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        Map<String, Object> rec = add("location", p);
        for (Map<String, Object> b : kind("border"))
            if (c.user.get("userId").equals(b.get("userId")) && meters(Double.parseDouble(text(p.get("latitude"))), Double.parseDouble(text(p.get("longitude"))),
                    Double.parseDouble(text(b.get("latitude"))), Double.parseDouble(text(b.get("longitude")))) > Double.parseDouble(text(b.get("radius")))) {
                Map<String, Object> dept = find("dept", "deptId", c.user.get("deptId"));
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("holder", c.user.get("userName"));
                a.put("deptName", dept == null ? "" : dept.get("deptName"));
                a.put("railName", b.get("railName"));
                a.put("railingsId", b.get("id"));
                a.put("locDate", p.get("time"));
                a.put("address", p.get("address"));
                a.put("latitude", p.get("latitude"));
                a.put("longitude", p.get("longitude"));
                a.put("alarmStatus", "1");
                add("alarm", a);
            }
        return rec;
    }

    /** A user's reported points within startTime..endTime (either may be empty), oldest first. */
    private static List<Map<String, Object>> trace(String userId, String start, String end) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : kind("location")) {
            String t = text(p.get("time"));
            if (userId.equals(p.get("userId")) && (start.isEmpty() || t.compareTo(start) >= 0) && (end.isEmpty() || t.compareTo(end) <= 0)) out.add(p);
        }
        return out;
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
        Reply r = new Reply().with("code", 0);
        for (int i = 0; i + 1 < keyValues.length; i += 2) r.put((String) keyValues[i], keyValues[i + 1]);
        return r;
    }

    static Reply fail(int code, String message) {
        return new Reply().with("code", code).with("message", message);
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
