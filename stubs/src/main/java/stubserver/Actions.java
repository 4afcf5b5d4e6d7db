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
        // issue 6: clock in and out, records, card fix
        row("attendanceDetail_search.do", Actions::attendSearch);
        row("attendanceDetail_getStatus.do", Actions::attendGetStatus);
        row("attendanceDetail_save.do", Actions::attendSave);
        row("attendanceDetail_getMonthReport.do", Actions::monthReport);
        row("attendanceDetail_attendRecord.do", Actions::attendRecord);
        row("attendanceDetail_attendDetail.do", Actions::attendDetail);
        row("mobileRetro_retroApplySave.do", Actions::retroApplySave);
        row("mobileRetro_retroApplyDetail.do", Actions::retroApplyDetail);
        row("multiApply_getApprovals.do", Actions::approvers);
        // issue 7: attendance reports for an administrator
        row("attendanceDetail_queryDayStatistics.do", c -> ok().with(dayStats(c.str("queryDate"))));
        row("attendanceDetail_queryMonthStatistics.do", c -> ok().with(monthPersonStats(c.str("queryMonth"))));
        row("attendanceDetail_listDayStatistics.do", Actions::listDayStatistics);
        row("attendanceDetail_listMonthStatistics.do", Actions::listMonthStatistics);
        row("attendanceDetail_listMonthApplyStatistics.do", c -> ok("item", new ArrayList<>()));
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

    // ---- issue 6: attendance (clock in and out, records, card fix) ----
    // Fixed data: stubs/records/attendanceGroup.json (a department's sheet times, needPhoto) and
    // attendancePoint.json (the group's points and ranges); approver.json (who can approve).
    // Punches are kind "attendanceDetail", card fixes kind "retroApply". The stand-in keeps no work
    // calendar: a day counts once the employee punched on it; a slot without a punch on such a day
    // is 旷工 (4) when its required time has passed.

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The stand-in's clock: System property wqzs.stub.now ("yyyy-MM-dd HH:mm:ss") if set, else now. */
    static java.util.Date now() {
        String s = System.getProperty("wqzs.stub.now");
        try {
            return s == null ? new java.util.Date() : fmt("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("wqzs.stub.now: " + s);
        }
    }

    static java.text.SimpleDateFormat fmt(String pattern) {
        return new java.text.SimpleDateFormat(pattern);
    }

    static Map<String, Object> attendGroup(Map<String, Object> u) {
        return u == null ? null : find("attendanceGroup", "deptId", u.get("deptId"));
    }

    /** The employee a report asks for (posted userId), else the signed-in user. */
    static Map<String, Object> staff(Call c) {
        for (Map<String, Object> u : users()) if (c.str("userId").equals(u.get("userId"))) return u;
        return c.user;
    }

    static List<Map<String, Object>> points(Map<String, Object> g) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : kind("attendancePoint")) if (text(g.get("groupId")).equals(text(p.get("groupId")))) out.add(p);
        return out;
    }

    private static double dbl(Object o) {
        try {
            return Double.parseDouble(text(o));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The group's point whose range holds the place, or null. */
    static Map<String, Object> pointAt(Map<String, Object> g, Object lat, Object lng) {
        for (Map<String, Object> p : points(g)) {
            double d = com.baidu.mapapi.utils.DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(dbl(lat), dbl(lng)),
                    new com.baidu.mapapi.model.LatLng(dbl(p.get("latitude")), dbl(p.get("longitude"))));
            if (d >= 0 && d <= dbl(p.get("range"))) return p;
        }
        return null;
    }

    static String requiredTime(Map<String, Object> g, Object sheet, Object type) {
        return text(g.get(("1".equals(text(type)) ? "onTime" : "offTime") + text(sheet)));
    }

    /** 3 (脱岗) outside every point's range, else 1 (迟到) / 2 (早退) against the sheet's time, else 0. */
    static int attendStatus(Map<String, Object> g, Call c) {
        if (pointAt(g, c.str("latitude"), c.str("longitude")) == null) return 3;
        String real = c.str("realTime"), required = requiredTime(g, c.str("sheet"), c.str("type"));
        String hm = real.length() >= 16 ? real.substring(11, 16) : real;
        if ("1".equals(c.str("type")) && hm.compareTo(required) > 0) return 1;
        if ("2".equals(c.str("type")) && hm.compareTo(required) < 0) return 2;
        return 0;
    }

    private static Reply attendSearch(Call c) {
        Map<String, Object> g = attendGroup(c.user);
        if (g == null) return fail(10000, "当前用户未关联考勤组,无法考勤");
        List<Map<String, Object>> points = points(g);
        Map<String, Object> first = points.isEmpty() ? map(null) : points.get(0);
        Reply r = ok("currentTime", Collections.singletonMap("time", now().getTime())).with("item", points);
        for (String k : new String[]{"sheetNum", "needPhoto", "onTime1", "offTime1", "onTime2", "offTime2", "onTime3", "offTime3"}) r.put(k, g.get(k));
        return r.with("range", text(first.get("range"))).with("requiredLatitude", text(first.get("latitude")))
                .with("requiredLongitude", text(first.get("longitude"))).with("date", fmt("yyyy-MM-dd").format(now()));
    }

    private static Reply attendGetStatus(Call c) {
        Map<String, Object> g = attendGroup(c.user);
        return g == null ? fail(10000, "当前用户未关联考勤组,无法考勤") : ok("attendStatus", attendStatus(g, c));
    }

    /** A punch; a second one for the same day, sheet and type replaces the first. */
    private static Reply attendSave(Call c) {
        Map<String, Object> g = attendGroup(c.user);
        if (g == null) return fail(10000, "当前用户未关联考勤组,无法考勤");
        String real = c.str("realTime");
        if (real.length() < 16) return fail(1, "打卡时间有误");
        String userId = text(c.user.get("userId")), date = real.substring(0, 10);
        Map<String, Object> punch = punch(userId, date, c.str("sheet"), c.str("type"));
        if (punch == null) punch = add("attendanceDetail", new LinkedHashMap<>());
        Map<String, Object> point = pointAt(g, c.str("latitude"), c.str("longitude"));
        punch.put("userId", userId);
        punch.put("userName", c.user.get("userName"));
        punch.put("deptId", c.user.get("deptId"));
        punch.put("groupId", g.get("groupId"));
        punch.put("date", date);
        punch.put("sheet", c.str("sheet"));
        punch.put("type", c.str("type"));
        punch.put("requiredTime", requiredTime(g, c.str("sheet"), c.str("type")));
        punch.put("realTime", real);
        punch.put("status", String.valueOf(attendStatus(g, c)));
        punch.put("palceName", point != null ? point.get("name") : c.str("address"));
        for (String k : new String[]{"latitude", "longitude", "requiredLatitude", "requiredLongitude", "remark", "fileRandomNo"}) punch.put(k, c.str(k));
        return ok("id", punch.get("id"));
    }

    static Map<String, Object> punch(String userId, String date, Object sheet, Object type) {
        for (Map<String, Object> p : kind("attendanceDetail"))
            if (userId.equals(p.get("userId")) && date.equals(p.get("date")) && text(sheet).equals(p.get("sheet")) && text(type).equals(p.get("type"))) return p;
        return null;
    }

    /** The days (yyyy-MM-dd, ascending) starting with prefix on which the employee punched. */
    static List<String> punchDays(String userId, String prefix) {
        java.util.TreeSet<String> days = new java.util.TreeSet<>();
        for (Map<String, Object> p : kind("attendanceDetail"))
            if (userId.equals(p.get("userId")) && text(p.get("date")).startsWith(prefix)) days.add(text(p.get("date")));
        return new ArrayList<>(days);
    }

    /** One slot of a punch day as the detail screen reads it (NewAttendanceDetail), or null while it is still open. */
    static Map<String, Object> slot(Map<String, Object> u, Map<String, Object> g, String date, int sheet, String type) {
        String userId = text(u.get("userId")), required = requiredTime(g, sheet, type);
        Map<String, Object> p = punch(userId, date, sheet, type);
        Map<String, Object> d = new LinkedHashMap<>();
        if (p != null) {
            d.put("detailId", p.get("id"));
            for (String k : new String[]{"realTime", "status", "palceName", "latitude", "longitude", "remark"}) d.put(k, p.get(k));
            d.put("item", files(text(p.get("fileRandomNo"))));
        } else if ((date + " " + required).compareTo(fmt("yyyy-MM-dd HH:mm").format(now())) < 0) {
            d.put("detailId", "m" + userId + "_" + date + "_" + sheet + "_" + type); // a missed punch: what a card fix names
            d.put("realTime", "");
            d.put("status", "4");
            d.put("palceName", "无");
        } else {
            return null;
        }
        d.put("userId", userId);
        d.put("groupId", g.get("groupId"));
        d.put("requiredTime", required);
        d.put("sheet", String.valueOf(sheet));
        d.put("type", type);
        for (Map<String, Object> r : kind("retroApply"))
            if (text(d.get("detailId")).equals(r.get("detailId"))) {
                d.put("retroStatus", r.get("approveStatus"));
                d.put("retroId", r.get("id"));
            }
        return d;
    }

    static List<Map<String, Object>> files(String randomNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : kind("file")) if (!randomNo.isEmpty() && randomNo.equals(f.get("fileRandomNo"))) out.add(f);
        return out;
    }

    /** The day's slots in sheet order, on before off (none on a day without punches). */
    static List<Map<String, Object>> daySlots(Map<String, Object> u, Map<String, Object> g, String date) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (!punchDays(text(u.get("userId")), date).contains(date)) return out;
        for (int sheet = 1; sheet <= (int) dbl(g.get("sheetNum")); sheet++)
            for (String type : new String[]{"1", "2"}) {
                Map<String, Object> s = slot(u, g, date, sheet, type);
                if (s != null) out.add(s);
            }
        return out;
    }

    private static Reply attendDetail(Call c) {
        Map<String, Object> u = staff(c), g = attendGroup(u);
        if (g == null) return fail(10000, "当前用户未关联考勤组");
        Reply r = ok("item", new ArrayList<>());
        for (int sheet = 1; sheet <= 3; sheet++) r.put("itemSheet" + sheet, new LinkedHashMap<String, Object>());
        for (Map<String, Object> s : daySlots(u, g, c.str("queryDate")))
            map(r.get("itemSheet" + s.get("sheet"))).put("1".equals(s.get("type")) ? "on" : "off", s);
        return r;
    }

    /** Rows of the record table (AttendanceRecordBean): every slot of the month's punch days. */
    static List<Map<String, Object>> recordRows(Map<String, Object> u, String month) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> g = attendGroup(u);
        if (g == null) return rows;
        for (String date : punchDays(text(u.get("userId")), month))
            for (Map<String, Object> s : daySlots(u, g, date)) {
                Map<String, Object> row = new LinkedHashMap<>();
                java.util.Calendar cal = java.util.Calendar.getInstance();
                try {
                    cal.setTime(fmt("yyyy-MM-dd").parse(date));
                } catch (java.text.ParseException e) {
                    throw new IllegalStateException(e);
                }
                String real = text(s.get("realTime"));
                row.put("userId", u.get("userId"));
                row.put("name", u.get("userName"));
                row.put("calendar", date.substring(5, 7) + "月" + date.substring(8) + "日");
                row.put("week", WEEK[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
                row.put("requiredTime", s.get("requiredTime"));
                row.put("realTime", real.length() >= 16 ? real.substring(11, 16) : real);
                row.put("attendanceStatus", s.get("status"));
                row.put("applyId", s.containsKey("retroId") ? s.get("retroId") : "");
                row.put("applyType", s.containsKey("retroId") ? "7" : "");
                row.put("date", date);
                rows.add(row);
            }
        return rows;
    }

    private static Reply attendRecord(Call c) {
        List<Map<String, Object>> rows = recordRows(staff(c), c.str("queryMonth"));
        if (!c.str("attendanceStatus").isEmpty()) rows.removeIf(r -> !c.str("attendanceStatus").equals(r.get("attendanceStatus")));
        return ok("item", rows);
    }

    /** A month's counts (AttendanceStatistics): days counted, days all normal, and slots by status. */
    static Map<String, Object> monthStats(Map<String, Object> u, String month) {
        List<Map<String, Object>> rows = recordRows(u, month);
        Set<String> days = new HashSet<>(), abnormal = new HashSet<>();
        int[] byStatus = new int[10];
        for (Map<String, Object> r : rows) {
            days.add(text(r.get("date")));
            int s = (int) dbl(r.get("attendanceStatus"));
            byStatus[s]++;
            if (s != 0) abnormal.add(text(r.get("date")));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.get("userId"));
        m.put("name", u.get("userName"));
        m.put("attendCount", String.valueOf(days.size()));
        m.put("normalCount", String.valueOf(days.size() - abnormal.size()));
        m.put("absenteeismCount", String.valueOf(byStatus[4]));
        m.put("absentCount", String.valueOf(byStatus[3]));
        m.put("lateCount", String.valueOf(byStatus[1]));
        m.put("earlyCount", String.valueOf(byStatus[2]));
        m.put("askLeaveCount", String.valueOf(byStatus[5]));
        m.put("overtimeCount", String.valueOf(byStatus[6]));
        m.put("travelCount", String.valueOf(byStatus[7]));
        m.put("outCount", String.valueOf(byStatus[9]));
        return m;
    }

    /** A card fix for one slot (detailId), waiting for the approvers posted in "approval" (ids, comma-separated). */
    private static Reply retroApplySave(Call c) {
        if (c.str("detailId").isEmpty()) return fail(1, "缺少要补卡的考勤记录");
        if (c.str("approval").isEmpty()) return fail(1, "请选择审批人");
        Map<String, Object> f = owned(c);
        f.put("approveStatus", "0");
        f.put("applyTime", fmt("yyyy-MM-dd HH:mm").format(now()));
        return ok("id", add("retroApply", f).get("id"));
    }

    private static Reply retroApplyDetail(Call c) {
        Map<String, Object> r = find("retroApply", "id", c.str("retroApplyId"));
        if (r == null) return fail(1, "申请不存在");
        List<Map<String, Object>> steps = new ArrayList<>();
        for (String id : text(r.get("approval")).split(",")) {
            Map<String, Object> a = find("approver", "id", id), step = new LinkedHashMap<>();
            step.put("applicantName", r.get("userName"));
            step.put("applyTime", r.get("applyTime"));
            step.put("approvalName", a == null ? id : a.get("name"));
            step.put("approvedContent", "");
            step.put("approvedTime", "");
            step.put("applyState", r.get("approveStatus"));
            steps.add(step);
        }
        return ok("historysItem", steps).with("applyMatter", r.get("remark")).with("item", files(text(r.get("photoNo"))))
                .with("multiApplyId", r.get("id")).with("applyTime", r.get("applyTime")).with("approveStatus", r.get("approveStatus"))
                .with("cardbc", r.get("clickDate") + " " + ("1".equals(r.get("type")) ? "上班" : "下班") + r.get("clickTime"));
    }

    /** Who may approve (stubs/records/approver.json), except the applicant. */
    private static Reply approvers(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : kind("approver")) if (!text(a.get("id")).equals(text(c.user.get("userId")))) out.add(a);
        return ok("persons", out);
    }

    // ---- issue 7: attendance reports for an administrator ----
    // Counts are over the employees who punched (see issue 6); leave, travel and out applications
    // are not kept by the stand-in, so their counts and lists are empty.

    /** userType "1": the posted user's month; "0" (administrator): one row per employee of deptId (all when empty). */
    private static Reply monthReport(Call c) {
        if (!"0".equals(c.str("userType"))) return ok("item", Collections.singletonList(monthStats(staff(c), c.str("queryMonth"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : users())
            if (attendGroup(u) != null && (c.str("deptId").isEmpty() || c.str("deptId").equals(u.get("deptId"))))
                rows.add(monthStats(u, c.str("queryMonth")));
        return ok("item", rows);
    }

    /** Employees who punched on that day, each with the day's slots. */
    static Map<Map<String, Object>, List<Map<String, Object>>> dayOf(String date) {
        Map<Map<String, Object>, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map<String, Object> u : users()) {
            Map<String, Object> g = attendGroup(u);
            List<Map<String, Object>> slots = g == null ? new ArrayList<>() : daySlots(u, g, date);
            if (!slots.isEmpty()) out.put(u, slots);
        }
        return out;
    }

    /** Persons: attendCount punched, normalCount all normal, the others with at least one slot of that status. */
    static Map<String, Object> personCounts(Map<Map<String, Object>, List<Map<String, Object>>> slotsByUser) {
        int normal = 0;
        int[] byStatus = new int[10];
        for (List<Map<String, Object>> slots : slotsByUser.values()) {
            Set<Integer> seen = new HashSet<>();
            for (Map<String, Object> s : slots) seen.add((int) dbl(s.get("status")));
            if (seen.size() == 1 && seen.contains(0)) normal++;
            for (int st : seen) byStatus[st]++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("attendCount", String.valueOf(slotsByUser.size()));
        m.put("normalCount", String.valueOf(normal));
        m.put("absenteeismCount", String.valueOf(byStatus[4]));
        m.put("absentCount", String.valueOf(byStatus[3]));
        m.put("lateCount", String.valueOf(byStatus[1]));
        m.put("earlyCount", String.valueOf(byStatus[2]));
        m.put("askLeaveCount", String.valueOf(byStatus[5]));
        m.put("overtimeCount", String.valueOf(byStatus[6]));
        m.put("travelCount", String.valueOf(byStatus[7]));
        m.put("outCount", String.valueOf(byStatus[9]));
        return m;
    }

    static Map<String, Object> dayStats(String date) {
        return personCounts(dayOf(date));
    }

    /** The month's slots of every employee who punched in it. */
    static Map<Map<String, Object>, List<Map<String, Object>>> monthOf(String month) {
        Map<Map<String, Object>, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map<String, Object> u : users()) {
            List<Map<String, Object>> rows = recordRows(u, month);
            for (Map<String, Object> r : rows) r.put("status", r.get("attendanceStatus"));
            if (!rows.isEmpty()) out.put(u, rows);
        }
        return out;
    }

    static Map<String, Object> monthPersonStats(String month) {
        return personCounts(monthOf(month));
    }

    /** The day's slots with the status queryStruts ("0" normal, "1" late...), as record rows with names. */
    private static Reply listDayStatistics(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Map<String, Object>, List<Map<String, Object>>> e : dayOf(c.str("queryDate")).entrySet())
            for (Map<String, Object> s : e.getValue())
                if (c.str("queryStruts").equals(s.get("status"))) {
                    String real = text(s.get("realTime"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", e.getKey().get("userId"));
                    row.put("name", e.getKey().get("userName"));
                    row.put("requiredTime", s.get("requiredTime"));
                    row.put("realTime", real.length() >= 16 ? real.substring(11, 16) : real);
                    row.put("attendanceStatus", s.get("status"));
                    rows.add(row);
                }
        return ok("item", rows);
    }

    /** Employees of the month with that status: qCount = normal days for "0", else slots of that status. */
    private static Reply listMonthStatistics(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Map<String, Object>, List<Map<String, Object>>> e : monthOf(c.str("queryMonth")).entrySet()) {
            Map<String, Object> stats = monthStats(e.getKey(), c.str("queryMonth"));
            int n = 0;
            for (Map<String, Object> r : e.getValue()) if (c.str("queryStruts").equals(r.get("status"))) n++;
            int count = "0".equals(c.str("queryStruts")) ? (int) dbl(stats.get("normalCount")) : n;
            if (count == 0 || "0".equals(c.str("queryStruts")) && !stats.get("normalCount").equals(stats.get("attendCount"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", e.getKey().get("userName"));
            row.put("userId", e.getKey().get("userId"));
            row.put("queryMonth", c.str("queryMonth"));
            row.put("qCount", String.valueOf(count));
            rows.add(row);
        }
        return ok("item", rows);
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
