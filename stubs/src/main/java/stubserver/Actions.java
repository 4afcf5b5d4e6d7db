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
        // issue 8: photo upload and the photo list
        row("mobilePhoto_photoList.do", Actions::photoList);
        row("mobilePhoto_photoView.do", Actions::photoView);
        // issue 13: data report (custom forms)
        row("selfform_formlist.do", Actions::formList);
        row("selfform_detaillist.do", Actions::formDetail);
        row("selfform_save.do", Actions::formSave);
        row("selfform_userformlist.do", Actions::formHistory);
        row("selfform_storagelist.do", Actions::formStored);
        // issue 17: problem report
        row("questionReport_typeList.do", c -> ok("item", kind("questionType")));
        row("questionReport_save.do", Actions::problemSave);
        row("questionReport_list.do", Actions::problemList);
        row("questionReport_detail.do", c -> {
            Map<String, Object> r = find("question", "id", c.str("questionId"));
            return r == null ? fail(1, "记录不存在") : ok().with(r);
        });
        // issue 18: knowledge base (legacy HttpClient screens: they read "code" and "totalNum" as strings)
        row("knowledge_list.do", Actions::knowledgeList);
        row("knowledge_folderList.do", c -> knowledgeReply(c, "parentId", c.str("id")));
        row("knowledge_download.do", Actions::knowledgeDownload);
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

    // ---- issue 8: photo upload and the photo list ----

    /** Photo records (fileInfo_upload.do) of uploadTime within startTime..endTime (days), newest first, paged. */
    private static Reply photoList(Call c) {
        String from = c.str("startTime"), to = c.str("endTime");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("photoUpload")) {
            String day = text(r.get("uploadTime")).length() < 10 ? "" : text(r.get("uploadTime")).substring(0, 10);
            if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) hits.add(0, photo(r));
        }
        int size = c.num(0, "pageSize"), page = Math.max(1, c.num(1, "pageNum"));
        int start = size > 0 ? Math.min((page - 1) * size, hits.size()) : 0;
        return ok("item", new ArrayList<>(hits.subList(start, size > 0 ? Math.min(start + size, hits.size()) : hits.size())))
                .with("totalNum", hits.size());
    }

    private static Reply photoView(Call c) {
        Map<String, Object> r = find("photoUpload", "id", c.str("photoId"));
        return r == null ? fail(1, "记录不存在") : ok().with(photo(r));
    }

    /** A photo record with photoUrls (its uploaded files, by fileRandomNo) and the uploader's headImgUrl. */
    private static Map<String, Object> photo(Map<String, Object> r) {
        Map<String, Object> p = new LinkedHashMap<>(r);
        p.remove("ictLocation");
        StringBuilder urls = new StringBuilder();
        for (Map<String, Object> f : kind("file"))
            if (!text(r.get("fileRandomNo")).isEmpty() && text(r.get("fileRandomNo")).equals(text(f.get("fileRandomNo"))))
                urls.append(urls.length() == 0 ? "" : ",").append(f.get("filePath"));
        p.put("photoUrls", urls.toString());
        for (Map<String, Object> u : users()) if (text(u.get("userId")).equals(text(r.get("userId")))) p.put("headImgUrl", u.get("photoUrl"));
        return p;
    }

    // ---- issue 13: data report (custom forms) ----

    /** The forms a user can fill (stubs/records/selfform.json; "group" forms are only filled inside a group field). */
    private static Reply formList(Call c) {
        List<Map<String, Object>> forms = new ArrayList<>();
        for (Map<String, Object> f : kind("selfform"))
            if (!"1".equals(text(f.get("group")))) forms.add(ok("formId", f.get("formId")).with("formName", f.get("formName")));
        return page(c, forms);
    }

    private static Reply formDetail(Call c) {
        Map<String, Object> f = find("selfform", "formId", c.str("formId"));
        return f == null ? fail(1, "表单不存在") : ok("formId", f.get("formId")).with("formName", f.get("formName")).with("item", f.get("item"));
    }

    /** Keeps a filled form: pictures (content = fileRandomNo) and files (fileNo) become paths; a group's content its rows. */
    private static Reply formSave(Call c) {
        Map<String, Object> f = find("selfform", "formId", c.str("formId"));
        if (f == null) return fail(1, "表单不存在");
        List<Object> fields = new ArrayList<>();
        for (Object o : list(c.data.get("item"))) {
            Map<String, Object> v = new LinkedHashMap<>(map(o));
            String content = text(v.get("content"));
            if ("7".equals(text(v.get("type")))) v.put("photos", paths(content));
            if ("11".equals(text(v.get("type")))) v.put("files", paths(text(v.get("fileNo"))));
            if ("8".equals(text(v.get("type")))) {
                v.put("childViewsData2", content.startsWith("\"") && content.endsWith("\"") ? content.substring(1, content.length() - 1) : content);
                for (Object d : list(f.get("item"))) if (text(map(d).get("id")).equals(text(v.get("id")))) v.put("options", map(d).get("options"));
            }
            fields.add(v);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("formId", f.get("formId"));
        r.put("formName", f.get("formName"));
        r.put("reportDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        r.put("userId", c.user.get("userId"));
        r.put("userName", c.user.get("userName"));
        r.put("item", fields);
        Map<String, Object> saved = add("selfformData", r);
        saved.put("relId", saved.get("id"));
        return ok("relId", saved.get("id"));
    }

    /** The signed-in user's submissions of a form, newest first, within startTime..endTime (days). */
    private static Reply formHistory(Call c) {
        String from = c.str("startTime"), to = c.str("endTime");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("selfformData")) {
            String day = text(r.get("reportDate")).substring(0, 10);
            if (text(r.get("formId")).equals(c.str("formId")) && text(r.get("userId")).equals(text(c.user.get("userId")))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0))
                hits.add(0, ok("formId", r.get("formId")).with("formName", r.get("formName")).with("relId", r.get("relId"))
                        .with("reportDate", r.get("reportDate")).with("userName", r.get("userName")));
        }
        return page(c, hits);
    }

    private static Reply formStored(Call c) {
        Map<String, Object> r = find("selfformData", "relId", c.str("relId"));
        return r == null || !text(r.get("formId")).equals(c.str("formId")) ? fail(1, "记录不存在") : ok().with(r);
    }

    /** The paths of the files uploaded under one fileRandomNo, comma-separated. */
    private static String paths(String fileRandomNo) {
        StringBuilder out = new StringBuilder();
        for (Map<String, Object> f : kind("file"))
            if (!fileRandomNo.isEmpty() && fileRandomNo.equals(text(f.get("fileRandomNo")))) out.append(out.length() == 0 ? "" : ",").append(f.get("filePath"));
        return out.toString();
    }

    /** One page (pageNum, pageSize) of hits -> {"item":[...], "totalNum":n}. */
    private static Reply page(Call c, List<? extends Map<String, Object>> hits) {
        int size = c.num(0, "pageSize"), page = Math.max(1, c.num(1, "pageNum"));
        int start = size > 0 ? Math.min((page - 1) * size, hits.size()) : 0;
        return ok("item", new ArrayList<>(hits.subList(start, size > 0 ? Math.min(start + size, hits.size()) : hits.size())))
                .with("totalNum", hits.size());
    }

    // ---- issue 17: problem report ----

    /** A new problem (state "0" 待处理) with its type/level names, photos (by photoNo), place ("lat|||lng|||address") and first handling step. */
    private static Reply problemSave(Call c) {
        Map<String, Object> type = find("questionType", "code", c.str("questionType")), level = find("questionLevel", "code", c.str("questionLevel"));
        if (c.str("questionName").isEmpty() || type == null || level == null) return fail(1, "问题名称、类型和等级不能为空");
        String[] place = c.str("address").split("\\|\\|\\|", 3);
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"questionType", "questionLevel", "sourceFrom", "userPlanId", "pointId"}) r.put(k, c.str(k));
        r.put("title", c.str("questionName"));
        r.put("type", type.get("name"));
        r.put("level", level.get("name"));
        r.put("description", c.str("remark"));
        r.put("photos", paths(c.str("photoNo")));
        r.put("latitude", place.length == 3 ? place[0] : "");
        r.put("longitude", place.length == 3 ? place[1] : "");
        r.put("address", place.length == 3 ? place[2] : "");
        r.put("statusCode", "0");
        r.put("reportTime", now);
        r.put("userId", c.user.get("userId"));
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("operatorName", c.user.get("userName"));
        step.put("statusStr", "上报问题");
        step.put("operateTime", now);
        r.put("operateInfos", new ArrayList<>(Collections.singletonList(step)));
        return ok("id", add("question", r).get("id"));
    }

    /** Problems, newest first, by name (part of), type, level, state and report day range. */
    private static Reply problemList(Call c) {
        String from = c.str("startCreatedTime"), to = c.str("endCreatedTime");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("question")) {
            String day = text(r.get("reportTime")).substring(0, 10);
            if (text(r.get("title")).contains(c.str("questionName"))
                    && (c.str("questionType").isEmpty() || c.str("questionType").equals(r.get("questionType")))
                    && (c.str("questionLevel").isEmpty() || c.str("questionLevel").equals(r.get("questionLevel")))
                    && (c.str("questionState").isEmpty() || c.str("questionState").equals(r.get("statusCode")))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) hits.add(0, r);
        }
        return page(c, hits);
    }

    // ---- issue 18: knowledge base ----

    /** Without name and dates: the top folder; else the documents whose name holds name, inserted within startTime..endTime. */
    private static Reply knowledgeList(Call c) throws Exception {
        String name = c.str("name"), from = c.str("startTime"), to = c.str("endTime");
        if (name.isEmpty() && from.isEmpty() && to.isEmpty()) return knowledgeReply(c, "parentId", "");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("knowledge")) {
            String day = text(r.get("insertDate")).substring(0, 10);
            if (!"9".equals(r.get("type")) && text(r.get("folderName")).contains(name)
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) hits.add(knowledgeItem(r));
        }
        return ok("item", hits).with("code", "0").with("totalNum", String.valueOf(hits.size()));
    }

    private static Reply knowledgeReply(Call c, String key, String value) throws Exception {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("knowledge")) if (value.equals(text(r.get(key)))) hits.add(knowledgeItem(r));
        return ok("item", hits).with("code", "0").with("totalNum", String.valueOf(hits.size()));
    }

    /** A row as the list reads it; a document's text is kept in the upload store once, and its path is where it downloads from. */
    private static Map<String, Object> knowledgeItem(Map<String, Object> r) throws Exception {
        if (!"9".equals(r.get("type")) && r.get("path") == null) {
            byte[] bytes = text(r.get("content")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            Map<String, Object> file = add("file", new LinkedHashMap<>());
            file.put("filePath", StubServer.keepFile((String) file.get("id"), "knowledge" + r.get("recordId") + text(r.get("folderName")).replaceAll(".*(\\.\\w+)$", "$1"), bytes));
            r.put("path", file.get("filePath"));
            r.put("size", bytes.length < 1024 ? bytes.length + "B" : bytes.length / 1024 + "KB");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        for (String k : new String[]{"recordId", "folderName", "insertDate", "size", "type", "path"}) item.put(k, r.get(k) == null ? "" : r.get(k));
        return item;
    }

    /** Counts a finished download of the document "id". */
    private static Reply knowledgeDownload(Call c) {
        Map<String, Object> r = find("knowledge", "recordId", c.str("id"));
        if (r == null) return fail(1, "文件不存在").with("code", "1");
        r.put("downloads", (int) Double.parseDouble(text(r.get("downloads")).isEmpty() ? "0" : text(r.get("downloads"))) + 1);
        return ok().with("code", "0");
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
