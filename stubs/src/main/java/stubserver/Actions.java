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
        // issue 23: video list, download and play
        row("vedioInfo_getVideoInfos.do", c -> list("video", new String[0]).handle(c).with("totalNum", kind("video").size()));        // issue 24: work circle (work log posts, comments, praise)
        row("workLog_save.do", save("workLog"));
        row("workLog_list.do", Actions::workLogList);
        row("workLog_detail.do", c -> workLogVisible(c) == null ? fail(1, "该分享已被删除") : ok().with(blog(c, workLogVisible(c))));
        row("workLog_agree.do", Actions::workLogAgree);
        row("workLog_comment.do", Actions::workLogComment);
        row("workLog_delete.do", Actions::workLogDelete);
        row("workLog_getWorkLogComment.do", Actions::workLogComments);
        row("workLog_commentList.do", c -> workLogAboutMe(c, "comment"));
        row("workLog_praiseList.do", c -> workLogAboutMe(c, "agree"));
        row("workLog_remindList.do", c -> workLogAboutMe(c, "remind"));
        row("workLog_getWorkLogMessages.do", c -> ok("item", unread(c, null)));
        row("workLog_removeUnreadMessage.do", c -> {
            for (Map<String, Object> m : unread(c, "remind")) m.put("read", true);
            return ok();
        });        // issue 25: company address book and chat
        row("login_addressBook.do", Actions::addressBook);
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

    // ---- issue 24: work circle. Records: workLog (posts as saved), workLogComment, workLogAgree, workLogMessage
    // (what a user has not yet seen about them: kind comment|agree|remind, toUserId, logId, read). ----

    /** The post of the posted logId if the signed-in user may see it: own, public ("2"), mentioned, or of the chosen depts/people. */
    private static Map<String, Object> workLogVisible(Call c) {
        return visible(c.user, find("workLog", "id", c.str("logId")));
    }

    private static Map<String, Object> visible(Map<String, Object> u, Map<String, Object> log) {
        if (log == null) return null;
        String type = text(log.get("openType")), me = text(u.get("userId"));
        boolean ok = me.equals(log.get("userId")) || "2".equals(type) || ids(log.get("copyToId")).contains(me)
                || ("3".equals(type) || "5".equals(type)) && ids(log.get("deptIds")).contains(text(u.get("deptId")))
                || ("4".equals(type) || "5".equals(type)) && ids(log.get("userIds")).contains(me);
        return ok ? log : null;
    }

    private static Map<String, Object> rec(Object... keyValues) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) r.put((String) keyValues[i], keyValues[i + 1]);
        return r;
    }

    private static List<String> ids(Object csv) {
        List<String> out = new ArrayList<>();
        for (String s : text(csv).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static Map<String, Object> userById(Object id) {
        for (Map<String, Object> u : users()) if (text(id).equals(u.get("userId"))) return u;
        return new LinkedHashMap<>();
    }

    private static List<Map<String, Object>> files(Object randomNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : kind("file"))
            if (!text(randomNo).isEmpty() && text(randomNo).equals(f.get("fileRandomNo")))
                out.add(rec("fileId", f.get("id"), "fileName", text(f.get("fileName")), "filePath", f.get("filePath")));
        return out;
    }

    /** A post as the app's Blog bean reads it, seen by the signed-in user. */
    private static Map<String, Object> blog(Call c, Map<String, Object> log) {
        Map<String, Object> b = new LinkedHashMap<>();
        String id = text(log.get("id"));
        b.put("logId", id);
        b.put("insertId", log.get("userId"));
        b.put("userName", log.get("userName"));
        b.put("headImage", text(userById(log.get("userId")).get("photoUrl")));
        b.put("publishTime", log.get("createTime"));
        b.put("content", log.get("content"));
        b.put("photoItem", files(log.get("photoNo")));
        List<Map<String, Object>> voice = files(log.get("voiceId"));
        b.put("voicePath", voice.isEmpty() ? "" : voice.get(0).get("filePath"));
        b.put("voiceLen", voice.isEmpty() ? "" : text(find("file", "id", voice.get(0).get("fileId")).get("timeLength")));
        b.put("address", log.get("address"));
        int agrees = 0, mine = 0, comments = 0;
        for (Map<String, Object> a : kind("workLogAgree"))
            if (id.equals(a.get("logId"))) {
                agrees++;
                if (text(c.user.get("userId")).equals(a.get("userId"))) mine = 1;
            }
        for (Map<String, Object> m : kind("workLogComment")) if (id.equals(m.get("logId"))) comments++;
        b.put("agreeSize", agrees);
        b.put("feedBackSize", comments);
        b.put("agreeFlag", mine); // 1 praised, 0 not
        b.put("fromType", text(log.get("from")));
        List<Map<String, Object>> reminded = new ArrayList<>(), people = new ArrayList<>(), depts = new ArrayList<>();
        for (String u : ids(log.get("copyToId"))) reminded.add(rec("id", u, "name", text(userById(u).get("userName"))));
        for (String u : ids(log.get("userIds"))) people.add(rec("id", u, "name", text(userById(u).get("userName"))));
        for (String d : ids(log.get("deptIds"))) {
            Map<String, Object> dept = find("dept", "deptId", d);
            depts.add(rec("deptId", d, "departName", dept == null ? "" : text(dept.get("deptName"))));
        }
        b.put("copyTosItem", reminded);
        b.put("openType", text(log.get("openType")));
        b.put("departItem", depts);
        b.put("userItem", people);
        return b;
    }

    /** Posts the user may see, newest first; filters userId (publisher), from (0 = all), startTime/endTime (dates), deptIds (publisher's), keyWords. */
    private static Reply workLogList(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> log : kind("workLog")) {
            String day = text(log.get("createTime")).substring(0, 10);
            if (visible(c.user, log) == null
                    || !c.str("userId").isEmpty() && !c.str("userId").equals(log.get("userId"))
                    || !c.str("from").isEmpty() && !"0".equals(c.str("from")) && !c.str("from").equals(text(log.get("from")))
                    || !c.str("startTime").isEmpty() && day.compareTo(c.str("startTime")) < 0
                    || !c.str("endTime").isEmpty() && day.compareTo(c.str("endTime")) > 0
                    || !c.str("deptIds").isEmpty() && !ids(c.str("deptIds")).contains(text(log.get("deptId")))
                    || !text(log.get("content")).contains(c.str("keyWords"))) continue;
            hits.add(0, blog(c, log));
        }
        int size = c.num(10, "pageSize"), from = Math.min((Math.max(1, c.num(1, "pageNum")) - 1) * size, hits.size());
        return ok("item", new ArrayList<>(hits.subList(from, Math.min(from + size, hits.size())))).with("totalNum", hits.size());
    }

    private static void tell(String toUserId, String kind, Call c, Map<String, Object> log, Object refId) {
        if (toUserId.isEmpty() || toUserId.equals(c.user.get("userId"))) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("toUserId", toUserId);
        m.put("type", kind);
        m.put("logId", log.get("id"));
        m.put("refId", text(refId));
        m.put("userId", c.user.get("userId"));
        m.put("commentor", c.user.get("userName"));
        m.put("read", false);
        add("workLogMessage", m);
    }

    /** The signed-in user's unread messages (of one kind, or all when kind is null). */
    private static List<Map<String, Object>> unread(Call c, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : kind("workLogMessage"))
            if (c.user.get("userId").equals(m.get("toUserId")) && !Boolean.TRUE.equals(m.get("read")) && (kind == null || kind.equals(m.get("type"))))
                out.add(m);
        return out;
    }

    private static Reply workLogAgree(Call c) {
        Map<String, Object> log = workLogVisible(c);
        if (log == null) return fail(1, "该分享已被删除");
        Map<String, Object> mine = null;
        for (Map<String, Object> a : kind("workLogAgree"))
            if (log.get("id").equals(a.get("logId")) && c.user.get("userId").equals(a.get("userId"))) mine = a;
        if ("1".equals(c.str("agreeFlag")) && mine == null) {
            Map<String, Object> a = add("workLogAgree", rec("logId", log.get("id"), "userId", c.user.get("userId"), "userName", c.user.get("userName")));
            tell(text(log.get("userId")), "agree", c, log, a.get("id"));
        } else if ("0".equals(c.str("agreeFlag")) && mine != null) {
            kind("workLogAgree").remove(mine);
        }
        return ok();
    }

    /** commentId set: a reply to that comment (its author is told too). */
    private static Reply workLogComment(Call c) {
        Map<String, Object> log = workLogVisible(c);
        if (log == null) return fail(1, "该分享已被删除");
        if (c.str("content").isEmpty()) return fail(1, "评论内容不能为空");
        Map<String, Object> to = c.str("commentId").isEmpty() ? null : find("workLogComment", "id", c.str("commentId"));
        if (!c.str("commentId").isEmpty() && to == null) return fail(1, "该评论已被删除");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("logId", log.get("id"));
        m.put("userId", c.user.get("userId"));
        m.put("commentor", c.user.get("userName"));
        m.put("content", c.str("content"));
        m.put("relateUserId", to == null ? "" : to.get("userId"));
        m.put("relateUserName", to == null ? "" : to.get("commentor"));
        m.put("relateContent", to == null ? "" : to.get("content"));
        Map<String, Object> rec = add("workLogComment", m);
        tell(text(log.get("userId")), "comment", c, log, rec.get("id"));
        if (to != null && !to.get("userId").equals(log.get("userId"))) tell(text(to.get("userId")), "comment", c, log, rec.get("id"));
        return ok("id", rec.get("id"));
    }

    /** delType 0: a post (its publisher only, with its comments and praises); 1: a comment (its author only). */
    private static Reply workLogDelete(Call c) {
        String me = text(c.user.get("userId"));
        if ("1".equals(c.str("delType"))) {
            Map<String, Object> m = find("workLogComment", "id", c.str("delId"));
            if (m == null) return fail(1, "该评论已被删除");
            if (!me.equals(m.get("userId"))) return fail(1, "只能删除自己的评论");
            kind("workLogComment").remove(m);
            kind("workLogMessage").removeIf(x -> m.get("id").equals(x.get("refId")) && "comment".equals(x.get("type")));
            return ok();
        }
        Map<String, Object> log = find("workLog", "id", c.str("delId"));
        if (log == null) return fail(1, "该分享已被删除");
        if (!me.equals(log.get("userId"))) return fail(1, "只能删除自己的分享");
        kind("workLog").remove(log);
        for (String k : new String[]{"workLogComment", "workLogAgree", "workLogMessage"}) kind(k).removeIf(x -> log.get("id").equals(x.get("logId")));
        return ok();
    }

    private static Map<String, Object> comment(Map<String, Object> m, Map<String, Object> log) {
        Map<String, Object> o = new LinkedHashMap<>(m);
        o.put("blogId", m.get("logId"));
        o.put("headImage", text(userById(m.get("userId")).get("photoUrl")));
        o.put("commentorPhoto", o.get("headImage"));
        o.put("insertDate", m.get("createTime"));
        o.put("replyDate", m.get("createTime"));
        o.put("bcommentor", m.get("relateUserName"));
        o.put("bcontent", m.get("relateContent"));
        o.put("bBcommentor", log.get("userName"));
        o.put("logContent", log.get("content"));
        o.put("photoItem", files(log.get("photoNo")));
        return o;
    }

    private static Reply workLogComments(Call c) {
        Map<String, Object> log = workLogVisible(c);
        if (log == null) return fail(1, "该分享已被删除");
        List<Map<String, Object>> comments = new ArrayList<>(), agrees = new ArrayList<>();
        for (Map<String, Object> m : kind("workLogComment")) if (log.get("id").equals(m.get("logId"))) comments.add(comment(m, log));
        for (Map<String, Object> a : kind("workLogAgree"))
            if (log.get("id").equals(a.get("logId")))
                agrees.add(rec("userId", a.get("userId"), "agreeCommentor", a.get("userName"),
                        "agreeHeadImage", text(userById(a.get("userId")).get("photoUrl")), "agreeInsertDate", a.get("createTime")));
        return ok("item", comments).with("agreeItem", agrees);
    }

    /** The about-me pages, newest first: comments to me, praises of my posts, posts that mention me; listing comments or praises marks them read. */
    private static Reply workLogAboutMe(Call c, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        String me = text(c.user.get("userId"));
        if ("remind".equals(type)) {
            for (Map<String, Object> log : kind("workLog")) if (ids(log.get("copyToId")).contains(me)) out.add(0, blog(c, log));
        } else {
            for (Map<String, Object> m : kind("workLogMessage")) {
                if (!me.equals(m.get("toUserId")) || !type.equals(m.get("type"))) continue;
                Map<String, Object> log = find("workLog", "id", m.get("logId"));
                Map<String, Object> ref = find("comment".equals(type) ? "workLogComment" : "workLogAgree", "id", m.get("refId"));
                if (log == null || ref == null) continue;
                if ("comment".equals(type)) {
                    out.add(0, comment(ref, log));
                } else {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("logId", log.get("id"));
                    p.put("logUserName", log.get("userName"));
                    p.put("userId", ref.get("userId"));
                    p.put("userName", ref.get("userName"));
                    p.put("headImage", text(userById(ref.get("userId")).get("photoUrl")));
                    p.put("replyDate", ref.get("createTime"));
                    p.put("content", log.get("content"));
                    p.put("photoItem", files(log.get("photoNo")));
                    out.add(0, p);
                }
                m.put("read", true);
            }
        }
        int size = c.num(10, "pageSize"), from = Math.min((Math.max(1, c.num(1, "pageNum")) - 1) * size, out.size());
        return ok("item", new ArrayList<>(out.subList(from, Math.min(from + size, out.size())))).with("totalNum", out.size());
    }

    // ---- issue 25: the address book: the departments (kind dept) and the people of the data file ----

    /** Departments (level = depth of deptNode) and people changed after the posted updateTime (all when empty). */
    private static Reply addressBook(Call c) {
        List<Map<String, Object>> depts = new ArrayList<>(), contacts = new ArrayList<>();
        for (Map<String, Object> d : kind("dept")) {
            Map<String, Object> o = new LinkedHashMap<>(d);
            o.put("level", text(d.get("deptNode")).split(",").length);
            o.put("useFlag", "0");
            o.put("updateTime", d.get("createTime"));
            depts.add(o);
        }
        for (Map<String, Object> u : users()) {
            String updated = u.containsKey("updateTime") ? text(u.get("updateTime")) : "2026-01-01 00:00:00";
            if (!c.str("updateTime").isEmpty() && updated.compareTo(c.str("updateTime")) <= 0) continue;
            Map<String, Object> dept = find("dept", "deptId", u.get("deptId"));
            contacts.add(rec("id", u.get("userId"), "name", u.get("userName"), "loginName", u.get("loginName"),
                    "phoneNum", u.get("phoneNo"), "email", u.get("email"), "headUrl", u.get("photoUrl"), "hxId", u.get("hxId"),
                    "deptId", u.get("deptId"), "deptName", dept == null ? "" : dept.get("deptName"),
                    "deptNode", dept == null ? "" : dept.get("deptNode"), "duty", text(u.get("duty")),
                    "isShowBook", "1", "useFlag", "0", "updateTime", updated));
        }
        return ok("depts", depts).with("contacts", contacts);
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
