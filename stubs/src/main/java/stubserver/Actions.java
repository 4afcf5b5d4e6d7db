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
        // issue 5: home grid, function settings, self-defined tiles
        row("mobile_funcUseStatistics.do", Actions::funcUse);
        row("mobileAppScroll_queryList.do", list("appScroll", new String[0]));
        row("taskAssign_getAssignCount.do", Actions::assignCount);
        // issue 26: company notices and system messages
        row("companyNotice_getNoticesQuery.do", list("companyNotice", new String[0]));
        row("companyNotice_findNoticeInfo.do", Actions::noticeInfo);
        row("companyNotice_updateNotice.do", Actions::noticeRead);
        row("companyNotice_getNoticeCount.do", Actions::noticeCount);
        row("companyNotice_addComment.do", Actions::noticeComment);
        row("companyNotice_getNoticeCommentList.do", list("noticeComment", "noticeId"));
        row("systemMessage_getNoticesQuery.do", list("systemMessage", new String[0]));
        row("systemMessage_findNoticeInfo.do", c -> find("systemMessage", "id", c.str("noticeId")) == null
                ? fail(1, "消息不存在") : ok().with(find("systemMessage", "id", c.str("noticeId"))));
        row("systemMessage_getMessageLatest.do", c -> kind("systemMessage").isEmpty() ? ok()
                : ok().with(kind("systemMessage").get(kind("systemMessage").size() - 1)));
        // issue 27: profile, settings, help and the device self-check
        row("mobileBasicUser_getBasicUser.do", Actions::basicUser);
        open("mobileAutoUpdate.do", Actions::autoUpdate); // the login screen's device check asks it before sign-in
        row("mobileConsult_findFAQList.do", list("faq", new String[0]));
        row("mobileConsult_save.do", Actions::consultSave);
        row("mobileConsult_findConsultList.do", c -> {
            Reply r = list("consult", "@user").handle(c);
            return r.with("totalNum", text(r.get("total")));
        });
        row("mobileConsult_findConsultInfo.do", Actions::consultInfo);
        row("mobileAdvice_save.do", save("advice"));
        row("newVersionIntroduced_savePhoneStatistics.do", save("phoneStatistics"));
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
        List<Map<String, Object>> selfTels = new ArrayList<>();
        for (Object t : list(c.user.get("selfTels"))) { // a page or download kept by the stand-in ("/...") gets its address
            Map<String, Object> tel = new LinkedHashMap<>(map(t));
            if (text(tel.get("appAddress")).startsWith("/")) tel.put("appAddress", StubServer.start() + tel.get("appAddress"));
            selfTels.add(tel);
        }
        return ok("mark", mark.toString()).with("markName", name.toString()).with("markId", id.toString())
                .with("selfTels", selfTels);
    }

    /** The raw body is the file; the posted fields (fileName, fileRandomNo, fileType, type...) describe it. */
    private static Reply upload(Call c) throws Exception {
        if (c.body.length == 0) return fail(1, "上传文件为空");
        Map<String, Object> rec = add("file", owned(c));
        rec.put("fileSize", String.valueOf(c.body.length));
        rec.put("filePath", StubServer.keepFile((String) rec.get("id"), c.str("fileName"), c.body));
        return ok("fileId", rec.get("id")).with("filePath", rec.get("filePath")).with("fileRandomNo", rec.get("fileRandomNo"));
    }

    // ---- issue 5: home grid ----

    /** One use of a home tile: the posted "id" is the function's id. */
    private static Reply funcUse(Call c) {
        Map<String, Object> f = owned(c);
        f.put("functionId", c.str("id"));
        return ok("id", add("funcUse", f).get("id"));
    }

    /** The to-do badge: tasks of the signed-in user that are still open (status 1 new, 2 under way, 8 sent back). */
    private static Reply assignCount(Call c) {
        int n = 0;
        for (Map<String, Object> t : kind("task"))
            if (text(c.user.get("userId")).equals(text(t.get("executorId"))) && text(t.get("statusCode")).matches("1|2|8")) n++;
        return ok("totalNum", String.valueOf(n));
    }

    // ---- issue 26: notices ----

    /** The notice's fields at the top level, with its comment count. */
    private static Reply noticeInfo(Call c) {
        Map<String, Object> n = find("companyNotice", "id", c.str("noticeId"));
        if (n == null) return fail(1, "公告不存在");
        int comments = 0;
        for (Map<String, Object> r : kind("noticeComment")) if (c.str("noticeId").equals(r.get("noticeId"))) comments++;
        return ok().with(n).with("commentCount", String.valueOf(comments));
    }

    /** Marks the notice read by the signed-in user (once). */
    private static Reply noticeRead(Call c) {
        if (find("companyNotice", "id", c.str("noticeId")) == null) return fail(1, "公告不存在");
        for (Map<String, Object> r : kind("noticeRead"))
            if (c.str("noticeId").equals(r.get("noticeId")) && text(c.user.get("userId")).equals(r.get("userId"))) return ok();
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("noticeId", c.str("noticeId"));
        f.put("userId", text(c.user.get("userId")));
        add("noticeRead", f);
        return ok();
    }

    /** Notices the signed-in user has not read yet -> {"count"}. */
    private static Reply noticeCount(Call c) {
        int unread = 0;
        next:
        for (Map<String, Object> n : kind("companyNotice")) {
            for (Map<String, Object> r : kind("noticeRead"))
                if (n.get("id").equals(r.get("noticeId")) && text(c.user.get("userId")).equals(r.get("userId"))) continue next;
            unread++;
        }
        return ok("count", unread);
    }

    /** A comment (commentId: the comment it answers), kept under the names the comment list reads. */
    private static Reply noticeComment(Call c) {
        if (c.str("comment").isEmpty()) return fail(1, "请输入评论内容");
        if (find("companyNotice", "id", c.str("noticeId")) == null) return fail(1, "公告不存在");
        Map<String, Object> f = owned(c);
        f.put("messageId", c.str("noticeId"));
        f.put("commentContent", c.str("comment"));
        f.put("photoUrl", c.user.get("photoUrl"));
        Map<String, Object> answered = find("noticeComment", "id", c.str("commentId"));
        if (answered != null) {
            f.put("cUserId", answered.get("userId"));
            f.put("CUserName", answered.get("userName"));
        }
        Map<String, Object> r = add("noticeComment", f);
        r.put("insertDateString", r.get("createTime"));
        r.put("replyDate", r.get("createTime"));
        return ok("id", r.get("id"));
    }

    // ---- issue 27: profile and help ----

    /** The signed-in user's own record, without the password and the function list. */
    private static Reply basicUser(Call c) {
        Reply r = ok();
        for (Map.Entry<String, Object> e : c.user.entrySet())
            if (!e.getKey().matches("password|passwordExpired|functions|selfTels")) r.put(e.getKey(), e.getValue());
        return r;
    }

    /** The newest version kept for the posted mobileType (stubs/records/appVersion.json); the download path gets the address. */
    private static Reply autoUpdate(Call c) {
        Map<String, Object> latest = null;
        for (Map<String, Object> v : kind("appVersion")) if (c.str("mobileType").equals(text(v.get("mobileType")))) latest = v;
        // "code" as text: the self-check reads this reply through the legacy HttpClient, which compares "0"
        if (latest == null) return ok("versionInfo", "").with("code", "0");
        Reply r = ok().with(latest).with("code", "0");
        if (text(r.get("updatePath")).startsWith("/")) r.put("updatePath", StubServer.start() + r.get("updatePath"));
        return r;
    }

    /** A new consultation waits for a reply (states 0). */
    private static Reply consultSave(Call c) {
        if (c.str("consultContent").isEmpty()) return fail(1, "咨询内容不能为空");
        Map<String, Object> f = owned(c);
        f.put("states", "0");
        return ok("id", add("consult", f).get("id"));
    }

    /** The consultation's text and its replies ("item", kind consultReply by consultId). */
    private static Reply consultInfo(Call c) {
        Map<String, Object> q = find("consult", "id", c.str("id"));
        if (q == null) return fail(1, "记录不存在");
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> r : kind("consultReply")) if (c.str("id").equals(text(r.get("consultId")))) replies.add(r);
        return ok().with(q).with("item", replies);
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
