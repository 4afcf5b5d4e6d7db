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
        // issue 16: applications and approvals (apply types: records/applyItem.json, sub types: records/costType.json)
        Handler funcs16 = TABLE.get("mobile_funcList.do"); // funcType 2 asks for the apply types
        row("mobile_funcList.do", c -> "2".equals(c.str("funcType")) ? applyItems() : funcs16.handle(c));
        row("getCostType.do", list("costType", "type"));
        row("askLeaveApply.do", c -> saveApply(c, "1"));
        row("costApply.do", c -> saveApply(c, "2"));
        row("commonApply.do", c -> saveApply(c, "3"));
        row("mobileTravel_saveTravel.do", c -> saveApply(c, "4"));
        row("mobileOverTime_addOverTime.do", c -> saveApply(c, "5"));
        row("mobileOut_outApplySave.do", c -> saveApply(c, "6"));
        row("getAskLeaveApply.do", c -> applyDetail(c, "1"));
        row("getCostApply.do", c -> applyDetail(c, "2"));
        row("getCommonApply.do", c -> applyDetail(c, "3"));
        row("mobileTravel_travelDetal.do", c -> applyDetail(c, "4"));
        row("mobileOverTime_overTimeDetail.do", c -> applyDetail(c, "5"));
        row("mobileOut_outApplyDetail.do", c -> applyDetail(c, "6"));
        row("mobileRetro_retroApplyDetail.do", c -> applyDetail(c, "7"));
        row("multiApply_getApprovals.do", Actions::approvers);
        row("multiApply_myApplyList.do", Actions::myApplyList);
        row("multiApply_applyList.do", Actions::approvalList);
        row("multiApply_getMultiApplyCount.do", c -> ok("totalNum", steps(c, "0", "", "").size()));
        row("multiApply_approve.do", c -> approve(c, true));
        row("multiApply_reject.do", c -> approve(c, false));
        row("multiApply_deleteApply.do", Actions::deleteApply);
        // issue 21: market activities (activity types: records/marketType.json)
        row("mobileMarket_getMarketType.do", list("marketType", "id"));
        row("mobileMarket_save.do", c -> saveMarket(c, null));
        row("mobileMarket_update.do", c -> saveMarket(c, find("market", "id", c.str("activityId"))));
        row("mobileMarket_marketActivityList.do", Actions::marketList);
        row("mobileMarket_marketActivityDetail.do", Actions::marketDetail);
        row("mobileMarket_updateActivitiesStatus.do", Actions::marketStatus);
        row("mobileMarket_summarySave.do", c -> marketSummary(c, null));
        row("mobileMarket_summaryUpdate.do", c -> marketSummary(c, find("marketSummary", "id", c.str("summaryId"))));
        row("mobileMarket_followFileUpload.do", c -> ok("id", add("marketFollow", owned(c)).get("id")));
        row("mobileMarket_followFileList.do", Actions::marketFollows);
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

    // ---- issue 16: applications and approvals ----
    // One kind per apply type; each approval step is a "multiApply" record (applyState: 0 waiting,
    // 1 passed, 2 rejected, 4 agreed and passed on); an apply's approveStatus: 0 waiting, 1 passed,
    // 2 rejected, 3 in progress.

    /** applyType -> kind, the detail's id field, the field holding the reason, the field holding the sub type code. */
    private static final String[][] APPLY_KINDS = {
            {"1", "leaveApply", "askLeaveApplyId", "remark", "type"},
            {"2", "costApply", "costApplyId", "applyMatter", "applyType"},
            {"3", "commonApply", "commonApplyId", "applyMatter", "applyType"},
            {"4", "travelApply", "travelId", "travelReason", ""},
            {"5", "overTimeApply", "overId", "overtimeReason", ""},
            {"6", "outApply", "outApplyId", "remark", ""},
            {"7", "retroApply", "retroApplyId", "remark", ""}};

    private static String[] applyKind(String applyType) {
        for (String[] k : APPLY_KINDS) if (k[0].equals(applyType)) return k;
        return null;
    }

    private static Reply applyItems() {
        StringBuilder id = new StringBuilder(), name = new StringBuilder();
        for (Map<String, Object> r : kind("applyItem")) {
            String sep = id.length() == 0 ? "" : "&";
            id.append(sep).append(text(r.get("markId")));
            name.append(sep).append(text(r.get("markName")));
        }
        return ok("markId", id.toString()).with("markName", name.toString());
    }

    private static Map<String, Object> userById(String userId) {
        for (Map<String, Object> u : users()) if (userId.equals(u.get("userId"))) return u;
        return null;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static Reply saveApply(Call c, String applyType) {
        String[] k = applyKind(applyType);
        Map<String, Object> approver = userById(c.str("approval").split(",")[0]);
        if (approver == null) return fail(1, "请选择审批人");
        if (c.str(k[3]).isEmpty()) return fail(1, "申请事由不能为空");
        Map<String, Object> f = owned(c);
        if (!f.containsKey("applyTime")) f.put("applyTime", now());
        Map<String, Object> sub = k[4].isEmpty() ? null : find("costType", "typeCode", c.str(k[4]));
        f.put("applyTypeName", sub == null ? "" : sub.get("typeName"));
        f.put("askLeaveTypeName", f.get("applyTypeName"));
        f.put("askLeaveType", c.str(k[4].isEmpty() ? "type" : k[4]));
        f.put("approveStatus", "0");
        Map<String, Object> rec = add(k[1], f);
        addStep(rec, applyType, k, approver);
        return ok("id", rec.get("id"));
    }

    private static void addStep(Map<String, Object> apply, String applyType, String[] k, Map<String, Object> approver) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("applyId", apply.get("id"));
        s.put("applyType", applyType);
        s.put("applicant", apply.get("userId"));
        s.put("applicantName", apply.get("userName"));
        s.put("applyTime", apply.get("applyTime"));
        s.put("applyReason", apply.get(k[3]));
        s.put("approval", approver.get("userId"));
        s.put("approvalName", approver.get("userName"));
        s.put("applyState", "0");
        s.put("approvedContent", "");
        s.put("approvedTime", "");
        add("multiApply", s);
    }

    private static List<Map<String, Object>> stepsOf(Object applyType, Object applyId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : kind("multiApply"))
            if (text(applyType).equals(text(s.get("applyType"))) && text(applyId).equals(text(s.get("applyId")))) out.add(s);
        return out;
    }

    /** Empty csv = any; else the value must be one of the comma-separated ones. */
    private static boolean among(Object value, String csv) {
        return csv.isEmpty() || java.util.Arrays.asList(csv.split(",")).contains(text(value));
    }

    private static boolean inTime(Call c, Object applyTime) {
        String t = text(applyTime), from = c.str("startApplyTime"), to = c.str("endApplyTime");
        return (from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.substring(0, Math.min(t.length(), to.length())).compareTo(to) <= 0);
    }

    private static Reply page(Call c, List<Map<String, Object>> rows) {
        rows.sort((a, b) -> text(b.get("applyTime")).compareTo(text(a.get("applyTime"))));
        int size = c.num(0, "pageSize"), page = Math.max(1, c.num(1, "pageNum"));
        int from = size > 0 ? Math.min((page - 1) * size, rows.size()) : 0, to = size > 0 ? Math.min(from + size, rows.size()) : rows.size();
        return ok("item", new ArrayList<>(rows.subList(from, to))).with("totalNum", rows.size());
    }

    /** The signed-in user's steps in these step states, apply types and apply states. */
    private static List<Map<String, Object>> steps(Call c, String states, String types, String applyStates) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : kind("multiApply")) {
            if (!text(c.user.get("userId")).equals(text(s.get("approval"))) || !among(s.get("applyState"), states) || !among(s.get("applyType"), types)) continue;
            Map<String, Object> apply = find(applyKind(text(s.get("applyType")))[1], "id", s.get("applyId"));
            if (apply == null || !among(apply.get("approveStatus"), applyStates)) continue;
            Map<String, Object> row = new LinkedHashMap<>(s);
            row.put("primaryApplyState", apply.get("approveStatus"));
            row.put("applyTypeName", apply.get("applyTypeName"));
            out.add(row);
        }
        return out;
    }

    private static Reply approvers(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : users()) {
            if (u.get("userId").equals(c.user.get("userId"))) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", u.get("userId"));
            p.put("name", u.get("userName"));
            p.put("phone", u.get("phoneNo"));
            p.put("headUrl", u.get("photoUrl"));
            out.add(p);
        }
        return ok("persons", out);
    }

    private static Reply myApplyList(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] k : APPLY_KINDS) {
            if (!among(k[0], c.str("applyType"))) continue;
            for (Map<String, Object> a : kind(k[1])) {
                if (!text(c.user.get("userId")).equals(text(a.get("userId"))) || !among(a.get("approveStatus"), c.str("approveStatus")) || !inTime(c, a.get("applyTime"))) continue;
                List<Map<String, Object>> steps = stepsOf(k[0], a.get("id"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("applyId", a.get("id"));
                row.put("applyType", k[0]);
                row.put("applyTypeName", a.get("applyTypeName"));
                row.put("applyTime", a.get("applyTime"));
                row.put("primaryApplyState", a.get("approveStatus"));
                row.put("applicant", a.get("userId"));
                row.put("applicantName", a.get("userName"));
                row.put("approvalName", steps.isEmpty() ? "" : steps.get(steps.size() - 1).get("approvalName"));
                row.put("applyReason", a.get(k[3]));
                rows.add(row);
            }
        }
        return page(c, rows);
    }

    private static Reply approvalList(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : steps(c, c.str("applyState"), c.str("applyType"), c.str("approveStatus")))
            if (inTime(c, s.get("applyTime"))) rows.add(s);
        return page(c, rows);
    }

    private static Reply approve(Call c, boolean pass) {
        Map<String, Object> step = find("multiApply", "id", c.str("multiApplyId"));
        if (step == null || !text(step.get("approval")).equals(text(c.user.get("userId"))) || !"0".equals(step.get("applyState")))
            return fail(1, "该申请已审批或无需您审批");
        String[] k = applyKind(text(step.get("applyType")));
        Map<String, Object> apply = find(k[1], "id", step.get("applyId"));
        if (!pass && c.str("approvedContent").isEmpty()) return fail(1, "请填写审批意见");
        Map<String, Object> next = pass ? userById(c.str("nextApproval").split(",")[0]) : null;
        step.put("approvedContent", c.str("approvedContent"));
        step.put("approvedTime", now());
        step.put("applyState", !pass ? "2" : next != null ? "4" : "1");
        apply.put("approveStatus", !pass ? "2" : next != null ? "3" : "1");
        if (next != null) addStep(apply, text(step.get("applyType")), k, next);
        return ok("id", step.get("id"));
    }

    private static Reply deleteApply(Call c) {
        String[] k = applyKind(c.str("applyType"));
        Map<String, Object> apply = k == null ? null : find(k[1], "id", c.str("applyId"));
        if (apply == null || !text(apply.get("userId")).equals(text(c.user.get("userId")))) return fail(1, "申请不存在");
        if (!among(apply.get("approveStatus"), "0,3")) return fail(1, "已审批结束的申请不能删除");
        kind(k[1]).remove(apply);
        kind("multiApply").removeAll(stepsOf(k[0], apply.get("id")));
        return ok("id", apply.get("id"));
    }

    /** The apply's fields at the top level, its approval steps as historysItem and its pictures as item. */
    private static Reply applyDetail(Call c, String applyType) {
        String[] k = applyKind(applyType);
        Map<String, Object> apply = find(k[1], "id", c.str(k[2]));
        if (apply == null) return fail(1, "申请不存在");
        List<Map<String, Object>> steps = stepsOf(applyType, apply.get("id"));
        List<Map<String, Object>> pics = new ArrayList<>();
        String photoNo = text(apply.get("photoNo"));
        for (Map<String, Object> f : kind("file"))
            if (!photoNo.isEmpty() && photoNo.equals(text(f.get("fileRandomNo")))) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("picId", f.get("id"));
                p.put("picName", f.get("fileName"));
                p.put("picUrl", f.get("filePath"));
                pics.add(p);
            }
        return ok().with(apply).with(k[2], apply.get("id")).with("approvalStatus", apply.get("approveStatus"))
                .with("multiApplyId", steps.isEmpty() ? "" : steps.get(steps.size() - 1).get("id"))
                .with("historysItem", steps).with("item", pics);
    }

    // ---- issue 21: market activities ----

    private static final String[] MARKET_STATUS = {"", "已计划", "进行中", "已完成", "中止"};

    private static String marketStatusName(String status) {
        int i = "1234".indexOf(status.isEmpty() ? "x" : status);
        return i < 0 || status.length() != 1 ? "" : MARKET_STATUS[i + 1];
    }

    /** Names of the users with these comma-separated ids, comma-separated. */
    private static String userNames(String ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids.split(",")) {
            Map<String, Object> u = userById(id.trim());
            if (u != null) b.append(b.length() == 0 ? "" : ",").append(u.get("userName"));
        }
        return b.toString();
    }

    /** Saves a new activity (rec null) or merges the posted fields into rec; names are derived from the ids. */
    private static Reply saveMarket(Call c, Map<String, Object> rec) {
        if (c.str("name").isEmpty() || c.str("activitiesType").isEmpty()) return fail(1, "活动名称和活动类型不能为空");
        if (c.str("startTime").compareTo(c.str("endTime")) >= 0) return fail(1, "结束时间不能早于开始时间");
        Map<String, Object> type = find("marketType", "id", c.str("activitiesType"));
        if (type == null) return fail(1, "活动类型不存在");
        if (rec == null) {
            rec = add("market", owned(c));
            rec.put("insertUser", c.user.get("userName"));
            rec.put("insertDateString", rec.get("createTime"));
        } else {
            rec.putAll(c.data);
        }
        rec.put("startTimeStr", c.str("startTime"));
        rec.put("endTimeStr", c.str("endTime"));
        rec.put("activitiesTypeName", type.get("typeName"));
        rec.put("activitiesStatusStr", marketStatusName(c.str("activitiesStatus")));
        rec.put("chargeUserName", userNames(c.str("chargeUserId")));
        rec.put("participationUserName", userNames(c.str("participationUserId")));
        return ok("id", rec.get("id"));
    }

    /** Filters: activitiesStatus and activitiesType (comma-separated), activitiesName (part of the name), startTime/endTime (dates). */
    private static Reply marketList(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : kind("market")) {
            String start = text(m.get("startTimeStr")), end = text(m.get("endTimeStr"));
            if (!among(m.get("activitiesStatus"), c.str("activitiesStatus")) || !among(m.get("activitiesType"), c.str("activitiesType"))
                    || !text(m.get("name")).contains(c.str("activitiesName"))
                    || !c.str("startTime").isEmpty() && end.compareTo(c.str("startTime")) < 0
                    || !c.str("endTime").isEmpty() && start.substring(0, Math.min(10, start.length())).compareTo(c.str("endTime")) > 0) continue;
            rows.add(0, m);
        }
        int size = c.num(0, "pageSize"), page = Math.max(1, c.num(1, "pageNum"));
        int from = size > 0 ? Math.min((page - 1) * size, rows.size()) : 0, to = size > 0 ? Math.min(from + size, rows.size()) : rows.size();
        return ok("item", new ArrayList<>(rows.subList(from, to))).with("totalNum", rows.size());
    }

    private static List<Map<String, Object>> marketPhotos(Object photoNo) {
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> f : kind("file"))
            if (!text(photoNo).isEmpty() && text(photoNo).equals(text(f.get("fileRandomNo")))) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("picId", f.get("id"));
                p.put("picName", f.get("fileName"));
                p.put("picUrl", f.get("filePath"));
                pics.add(p);
            }
        return pics;
    }

    private static Reply marketDetail(Call c) {
        Map<String, Object> m = find("market", "id", c.str("activityId"));
        if (m == null) return fail(1, "活动不存在");
        Map<String, Object> item = new LinkedHashMap<>(m);
        item.put("isChargeUser", text(m.get("chargeUserId")).equals(text(c.user.get("userId"))) ? "1" : "0");
        List<Map<String, Object>> summaries = new ArrayList<>();
        for (Map<String, Object> s : kind("marketSummary"))
            if (text(m.get("id")).equals(text(s.get("activityId")))) {
                Map<String, Object> row = new LinkedHashMap<>(s);
                row.put("photoList", marketPhotos(s.get("photoNo")));
                summaries.add(row);
            }
        return ok("item", Collections.singletonList(item)).with("summaryItem", summaries);
    }

    private static Reply marketStatus(Call c) {
        Map<String, Object> m = find("market", "id", c.str("activityId"));
        if (m == null) return fail(1, "活动不存在");
        if (!text(m.get("chargeUserId")).equals(text(c.user.get("userId")))) return fail(1, "只有负责人可以修改活动状态");
        if (marketStatusName(c.str("activitiesStatus")).isEmpty()) return fail(1, "活动状态不正确");
        m.put("activitiesStatus", c.str("activitiesStatus"));
        m.put("activitiesStatusStr", marketStatusName(c.str("activitiesStatus")));
        return ok("id", m.get("id"));
    }

    private static Reply marketSummary(Call c, Map<String, Object> rec) {
        if (find("market", "id", c.str("activityId")) == null) return fail(1, "活动不存在");
        if (c.str("content").isEmpty()) return fail(1, "总结内容不能为空");
        if (rec == null) return ok("id", add("marketSummary", owned(c)).get("id"));
        rec.putAll(c.data);
        return ok("id", rec.get("id"));
    }

    /** type 0: follow-ups (message, pictures picNo, voice voiceNo); else data files (fileNo); the file records give urls. */
    private static Reply marketFollows(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : kind("marketFollow")) {
            boolean follow = !f.containsKey("fileNo");
            if (!text(f.get("activityId")).equals(c.str("activityId")) || follow != "0".equals(c.str("type"))) continue;
            for (Map<String, Object> file : follow ? Collections.singletonList(f) : kind("file")) {
                if (!follow && !text(f.get("fileNo")).equals(text(file.get("fileRandomNo")))) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sentPerson", f.get("userName"));
                row.put("message", f.get("message"));
                row.put("insertDateString", f.get("createTime"));
                StringBuilder photos = new StringBuilder();
                for (Map<String, Object> p : marketPhotos(f.get("picNo"))) photos.append(photos.length() == 0 ? "" : ",").append(p.get("picUrl"));
                row.put("photoUrl", photos.toString());
                Map<String, Object> voice = find("file", "fileRandomNo", f.get("voiceNo"));
                row.put("voiceUrl", voice == null || text(f.get("voiceNo")).isEmpty() ? "" : voice.get("filePath"));
                row.put("voiceTime", voice == null ? "" : voice.get("timeLength"));
                row.put("fileName", follow ? "" : file.get("fileName"));
                row.put("fileSize", follow ? "" : file.get("fileSize"));
                row.put("fileUrl", follow ? "" : file.get("filePath"));
                rows.add(0, row);
            }
        }
        return ok("item", rows).with("totalNum", rows.size());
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
