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
        // photo upload and the photo list
        row("mobilePhoto_photoList.do", Actions::photoList);
        row("mobilePhoto_photoView.do", Actions::photoView);
        // data report (custom forms)
        row("selfform_formlist.do", Actions::formList);
        row("selfform_detaillist.do", Actions::formDetail);
        row("selfform_save.do", Actions::formSave);
        row("selfform_userformlist.do", Actions::formHistory);
        row("selfform_storagelist.do", Actions::formStored);
        // problem report
        row("questionReport_typeList.do", c -> ok("item", kind("questionType")));
        row("questionReport_save.do", Actions::problemSave);
        row("questionReport_list.do", Actions::problemList);
        row("questionReport_detail.do", c -> {
            Map<String, Object> r = find("question", "id", c.str("questionId"));
            return r == null ? fail(1, "记录不存在") : ok().with(r);
        });
        // clock in and out, records, card fix
        row("attendanceDetail_search.do", Actions::attendSearch);
        row("attendanceDetail_getStatus.do", Actions::attendGetStatus);
        row("attendanceDetail_save.do", Actions::attendSave);
        row("attendanceDetail_getMonthReport.do", Actions::monthReport);
        row("attendanceDetail_attendRecord.do", Actions::attendRecord);
        row("attendanceDetail_attendDetail.do", Actions::attendDetail);
        row("mobileRetro_retroApplySave.do", Actions::retroApplySave);
        row("mobileRetro_retroApplyDetail.do", Actions::retroApplyDetail);
        row("multiApply_getApprovals.do", Actions::approvers);
        // home grid, function settings, self-defined tiles
        row("mobile_funcUseStatistics.do", Actions::funcUse);
        row("mobileAppScroll_queryList.do", list("appScroll", new String[0]));
        row("taskAssign_getAssignCount.do", Actions::assignCount);
        // company notices and system messages
        row("companyNotice_getNoticesQuery.do", list("companyNotice", "~title"));
        row("companyNotice_findNoticeInfo.do", Actions::noticeInfo);
        row("companyNotice_updateNotice.do", Actions::noticeRead);
        row("companyNotice_getNoticeCount.do", Actions::noticeCount);
        row("companyNotice_addComment.do", Actions::noticeComment);
        row("companyNotice_getNoticeCommentList.do", list("noticeComment", "noticeId"));
        row("systemMessage_getNoticesQuery.do", list("systemMessage", "~title"));
        row("systemMessage_findNoticeInfo.do", c -> find("systemMessage", "id", c.str("noticeId")) == null
                ? fail(1, "消息不存在") : ok().with(find("systemMessage", "id", c.str("noticeId"))));
        row("systemMessage_getMessageLatest.do", c -> kind("systemMessage").isEmpty() ? ok()
                : ok().with(kind("systemMessage").get(kind("systemMessage").size() - 1)));
        // profile, settings, help and the device self-check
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
        // video list, download and play
        row("vedioInfo_getVideoInfos.do", c -> list("video", new String[0]).handle(c).with("totalNum", kind("video").size()));
        // work circle (work log posts, comments, praise)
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
        });
        // company address book and chat
        row("login_addressBook.do", Actions::addressBook);
        // attendance reports for an administrator
        row("attendanceDetail_queryDayStatistics.do", c -> ok().with(dayStats(c.str("queryDate"))));
        row("attendanceDetail_queryMonthStatistics.do", c -> ok().with(monthPersonStats(c.str("queryMonth"))));
        row("attendanceDetail_listDayStatistics.do", Actions::listDayStatistics);
        row("attendanceDetail_listMonthStatistics.do", Actions::listMonthStatistics);
        row("attendanceDetail_listMonthApplyStatistics.do", c -> ok("item", new ArrayList<>()));
        // knowledge base (legacy HttpClient screens: they read "totalNum" as a string)
        row("knowledge_list.do", Actions::knowledgeList);
        row("knowledge_folderList.do", c -> knowledgeReply(c, "parentId", c.str("id")));
        row("knowledge_download.do", Actions::knowledgeDownload);
        // customers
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
        // customer visits
        row("record_getVisitThemeList.do", list("visitTheme", "id"));
        row("record_queryRecordType.do", Actions::openVisit);
        row("record_operateVisitRecord.do", Actions::operateVisit);
        row("record_getVisitRecords.do", Actions::visitRecords);
        row("record_getVisitRecordsSummation.do", Actions::visitSummation);
        // customer contacts
        row("mobileContact_save.do", Actions::saveContact);
        row("mobileContact_update.do", Actions::saveContact);
        row("mobileContact_getContactDetail.do", c -> {
            Map<String, Object> k = find("contact", "id", c.str("contactId"));
            return k == null ? fail(1, "联系人不存在") : ok().with(k);
        });
        row("newVersionIntroduced_savePhoneStatistics.do", save("phoneCall"));
        // applications and approvals (apply types: records/applyItem.json, sub types: records/costType.json)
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
        row("multiApply_myApplyList.do", Actions::myApplyList);
        row("multiApply_applyList.do", Actions::approvalList);
        row("multiApply_getMultiApplyCount.do", c -> ok("totalNum", steps(c, "0", "", "").size()));
        row("multiApply_approve.do", c -> approve(c, true));
        row("multiApply_reject.do", c -> approve(c, false));
        row("multiApply_deleteApply.do", Actions::deleteApply);
        // market activities (activity types: records/marketType.json)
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
        // shop patrol, orders and stock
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
        // patrol rounds and patrol point management
        row("mobilePatrolPlan_queryPatrolUserPlan.do", Actions::patrolPlans);
        row("mobilePatrolPlan_queryPatrolPlanPoint.do", Actions::patrolPlanPoints);
        row("mobilePatrolPlan_checkin.do", Actions::patrolCheckin);
        row("mobilePatrolPoint_getPatrolArea.do", c -> ok("item", areaChildren("patrolArea", "0")));
        row("mobilePatrolPoint_getPatrolLine.do", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : kind("patrolLine")) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("lineId", l.get("lineId"));
                line.put("lineName", l.get("lineName"));
                out.add(line);
            }
            return ok("item", out);
        });
        row("mobilePatrolPoint_getPatrolType.do", list("patrolType", new String[0]));
        row("mobilePatrolPoint_getPatrolPointList.do", Actions::patrolPointList);
        row("mobilePatrolPoint_getPatrolPointListForWaitP.do", Actions::patrolPointsToAudit);
        row("mobilePatrolPoint_getPatrolPointDetail.do", c -> {
            Map<String, Object> p = find("patrolPlace", "id", c.str("patrolPointId"));
            return p == null ? fail(1, "巡更点不存在") : ok().with(patrolPointView(p, c));
        });
        row("mobilePatrolPoint_getPatrolRecordList.do", Actions::patrolRecordList);
        row("mobilePatrolPoint_getPatrolRecordDetail.do", Actions::patrolRecordDetail);
        row("mobilePatrolPoint_savePatrolPlace.do", Actions::savePatrolPlace);
        row("mobilePatrolPoint_updatePatrolPlace.do", Actions::updatePatrolPlace);
        // location: timed reports, live location, history trace, out-of-bounds alarms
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
        row("mobileAlarm_alarmList.do", Actions::alarmList);
        // tasks (assign, do, report, transfer, review); the to-do badge is the home grid's taskAssign_getAssignCount.do
        row("taskAssign_getTaskType.do", c -> ok("item", kind("taskType")));
        row("taskAssign_getFormList.do", c -> ok("item", kind("taskForm")));
        row("taskAssign_getPeople.do", Actions::taskPeople);
        row("taskAssign_saveTask.do", Actions::taskSave);
        row("taskAssign_updateTask.do", Actions::taskSave);
        row("taskAssign_assignTaskList.do", c -> taskList(c, "publisherId"));
        row("taskAssign_formlist.do", c -> taskList(c, "executorId"));
        row("taskAssign_sendTaskList.do", c -> taskList(c, "sendManId"));
        row("taskAssign_detail.do", Actions::taskDetail);
        row("taskAssign_updateState.do", Actions::taskState);
        row("taskAssign_saveTaskSchedule.do", Actions::taskProgress);
        row("taskAssign_changeAssign.do", Actions::taskTransfer);
        row("taskAssign_update.do", Actions::taskFinish);
        row("fileInfo_deletePhoto.do", c -> kind("file").remove(find("file", "id", c.str("fileId"))) ? ok("id", c.str("fileId")) : fail(1, "文件不存在"));
        // business opportunities (customers come from the customer rows; pictures from fileOperator_upload.do)
        row("businessManager_saveBusinessManager.do", Actions::businessSave);
        row("businessManager_queryBusinessManagerList.do", Actions::businessList);
        row("businessManager_queryBusinessManagerInfo.do", Actions::businessDetail);
        row("businessManager_saveBusinessManagerSchedule.do", Actions::businessFollowUp);
        // travel register (trip applications: records/tripApply.json, weather: records/weather.json;
        // the wqzs travel screens read every reply value as a string)
        row("mobileTravel_checkUser.do", Actions::travelRunning);
        row("mobileTravel_saveTravelRecord.do", Actions::travelSave);
        row("mobileTravel_endTravel.do", Actions::travelReport);
        row("mobileTravel_travelRecordList.do", Actions::travelRecords);
        row("mobileTravel_travelRecordDetail.do", Actions::travelDetail);
        row("mobileTravel_travelList.do", Actions::tripApplies);
        row("mobileGetWeather_getWeather.do", Actions::weather);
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
        return ok("id", rec.get("id")); // the code goes to the phone only; savePassword checks it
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
        if ("2".equals(c.str("funcType"))) return applyItems(); // funcType 2 asks for the apply types
        Map<String, Object> catalog = map(StubServer.data.get("functions"));
        StringBuilder mark = new StringBuilder(), name = new StringBuilder(), id = new StringBuilder();
        for (Object m : list(c.user.get("3".equals(c.str("funcType")) ? "storeFunctions" : "functions"))) { // 3: a shop's functions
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

    // ---- photo upload and the photo list ----

    /** Photo records (fileInfo_upload.do) of uploadTime within startTime..endTime (days), newest first, paged. */
    private static Reply photoList(Call c) {
        String from = c.str("startTime"), to = c.str("endTime");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("photoUpload")) {
            String day = text(r.get("uploadTime")).length() < 10 ? "" : text(r.get("uploadTime")).substring(0, 10);
            if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) hits.add(0, photo(r));
        }
        return page(c, hits);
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

    // ---- data report (custom forms) ----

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

    // ---- problem report ----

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

    // ---- attendance (clock in and out, records, card fix) ----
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

    // ---- home grid ----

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

    // ---- notices ----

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

    // ---- profile and help ----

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
        if (latest == null) return ok("versionInfo", "");
        Reply r = ok().with(latest);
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

    // ---- work circle. Records: workLog (posts as saved), workLogComment, workLogAgree, workLogMessage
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

    // ---- the address book: the departments (kind dept) and the people of the data file ----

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

    // ---- attendance reports for an administrator ----
    // Counts are over the employees who punched (see the attendance actions); leave, travel and out applications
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

    // ---- knowledge base ----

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
        return ok("item", hits).with("totalNum", String.valueOf(hits.size()));
    }

    private static Reply knowledgeReply(Call c, String key, String value) throws Exception {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("knowledge")) if (value.equals(text(r.get(key)))) hits.add(knowledgeItem(r));
        return ok("item", hits).with("totalNum", String.valueOf(hits.size()));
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
        if (r == null) return fail(1, "文件不存在");
        r.put("downloads", (int) Double.parseDouble(text(r.get("downloads")).isEmpty() ? "0" : text(r.get("downloads"))) + 1);
        return ok();
    }

    // ---- applications and approvals ----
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

    /** The day (yyyy-MM-dd) of a time text. */
    private static String datePart(Object time) {
        return text(time).length() > 10 ? text(time).substring(0, 10) : text(time);
    }

    private static String nowText() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static Reply saveApply(Call c, String applyType) {
        String[] k = applyKind(applyType);
        Map<String, Object> approver = userById(c.str("approval").split(",")[0]);
        if (approver.isEmpty()) return fail(1, "请选择审批人");
        if (c.str(k[3]).isEmpty()) return fail(1, "申请事由不能为空");
        Map<String, Object> f = owned(c);
        if (!f.containsKey("applyTime")) f.put("applyTime", nowText());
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

    private static Reply applyPage(Call c, List<Map<String, Object>> rows) {
        rows.sort((a, b) -> text(b.get("applyTime")).compareTo(text(a.get("applyTime"))));
        return page(c, rows);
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
        return applyPage(c, rows);
    }

    private static Reply approvalList(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : steps(c, c.str("applyState"), c.str("applyType"), c.str("approveStatus")))
            if (inTime(c, s.get("applyTime"))) rows.add(s);
        return applyPage(c, rows);
    }

    private static Reply approve(Call c, boolean pass) {
        Map<String, Object> step = find("multiApply", "id", c.str("multiApplyId"));
        if (step == null || !text(step.get("approval")).equals(text(c.user.get("userId"))) || !"0".equals(step.get("applyState")))
            return fail(1, "该申请已审批或无需您审批");
        String[] k = applyKind(text(step.get("applyType")));
        Map<String, Object> apply = find(k[1], "id", step.get("applyId"));
        if (!pass && c.str("approvedContent").isEmpty()) return fail(1, "请填写审批意见");
        Map<String, Object> next = pass ? userById(c.str("nextApproval").split(",")[0]) : new LinkedHashMap<>();
        step.put("approvedContent", c.str("approvedContent"));
        step.put("approvedTime", nowText());
        step.put("applyState", !pass ? "2" : !next.isEmpty() ? "4" : "1");
        apply.put("approveStatus", !pass ? "2" : !next.isEmpty() ? "3" : "1");
        if (!next.isEmpty()) addStep(apply, text(step.get("applyType")), k, next);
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

    // ---- market activities ----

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
            if (!u.isEmpty()) b.append(b.length() == 0 ? "" : ",").append(u.get("userName"));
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
        return page(c, rows);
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

    /** Records whose fields equal the posted filters ("@user": the signed-in user's; "~field": contains the posted text). */
    private static List<Map<String, Object>> hits(String kind, Call c, String... filters) {
        List<Map<String, Object>> hits = new ArrayList<>();
        next:
        for (Map<String, Object> r : kind(kind)) {
            for (String f : filters) {
                String want = f.equals("@user") ? text(c.user.get("userId")) : c.str(f.replace("~", ""));
                String have = text(r.get(f.equals("@user") ? "userId" : f.replace("~", "")));
                if (!want.isEmpty() && !(f.startsWith("~") ? have.contains(want) : want.equals(have))) continue next;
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

    // ---- customers ----

    /** The area tree of stubs/records/customerArea.json (records with parentId), nested as the app parses it. */
    private static Reply areaTree(Call c) {
        return ok("item", areaChildren("customerArea", "0"));
    }

    /** A kind's area tree (records with parentId); a node's name under both keys the app reads (areaName: the patrol list's filter, aeraName: the area pickers). */
    private static List<Map<String, Object>> areaChildren(String kind, String parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : kind(kind))
            if (parentId.equals(text(a.get("parentId")))) {
                Object name = a.containsKey("aeraName") ? a.get("aeraName") : a.get("areaName");
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("areaId", a.get("areaId"));
                n.put("areaName", name);
                n.put("aeraName", name);
                n.put("level", a.get("level"));
                n.put("children", areaChildren(kind, text(a.get("areaId"))));
                out.add(n);
            }
        return out;
    }

    /** The area and all areas under it, in a kind's area records. */
    private static Set<String> areaAndBelow(String kind, String areaId) {
        Set<String> ids = new HashSet<>(Collections.singleton(areaId));
        for (boolean grown = true; grown; ) {
            grown = false;
            for (Map<String, Object> a : kind(kind))
                if (ids.contains(text(a.get("parentId")))) grown |= ids.add(text(a.get("areaId")));
        }
        return ids;
    }

    /**
     * keyWords (name contains), cusTypeId (one of a comma list), areaId (and the areas below it); auto=1 is the audit list, filtered
     * by aprove_type. sortType 0 = distance from latitude/longitude, 1 = last visit, 2 = visit count;
     * sort 1 = ascending, 0 = descending. Paged by pageNum/pageSize.
     */
    private static Reply customerList(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        Set<String> areas = c.str("areaId").isEmpty() ? null : areaAndBelow("customerArea", c.str("areaId"));
        for (Map<String, Object> cus : kind("customer")) {
            if (!text(cus.get("cusName")).contains(c.str("keyWords"))) continue;
            if (!among(cus.get("cusTypeId"), c.str("cusTypeId"))) continue;
            if (areas != null && !areas.contains(text(cus.get("areaId")))) continue;
            if ("1".equals(c.str("auto")) && !c.str("aprove_type").isEmpty() && !c.str("aprove_type").equals(text(cus.get("aprove_type")))) continue;
            hits.add(customerView(c, cus));
        }
        String sortType = c.str("sortType");
        java.util.Comparator<Map<String, Object>> by = "1".equals(sortType) ? java.util.Comparator.comparing(m -> text(m.get("visitTimeShow")))
                : "2".equals(sortType) ? java.util.Comparator.comparing(m -> Integer.parseInt(text(m.get("visitCount"))))
                : java.util.Comparator.comparing(m -> (Double) m.get("distance"));
        hits.sort("0".equals(c.str("sort")) ? by.reversed() : by);
        return shopPage(c, hits);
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

    // ---- customer visits ----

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
        return page(c, hits).with("total", hits.size());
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
        return page(c, hits).with("total", hits.size());
    }

    // ---- customer contacts ----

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

    // ---- shop patrol, orders and stock ----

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
        return shopPage(c, hits);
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
        return shopPage(c, hits);
    }

    /** Copies of the shops matching the posted name, type and level (each one of a comma list) and area, signed in (isSignedIn 1) when the user signed in there today. */
    private static List<Map<String, Object>> shops(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (Map<String, Object> r : kind("store")) {
            if (!text(r.get("name")).contains(c.str("storeName")) || !among(r.get("typeId"), c.str("type"))
                    || !among(r.get("levelId"), c.str("storeLevel"))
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

    private static Reply shopPage(Call c, List<Map<String, Object>> hits) {
        Reply r = page(c, hits); // for the screens (shops, patrols, customers) that read the count as "total"
        r.put("total", r.remove("totalNum"));
        return r;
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
        return shopPage(c, hits);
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
            return shopPage(c, hits);
        };
    }

    private static Handler reportedGoods(String k) {
        return c -> {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> r : inRange("store" + k, c)) hits.add(0, good(r, r));
            return shopPage(c, hits);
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
                        Map<String, Object> p = new LinkedHashMap<>(); // the keys of the app's PicFile
                        p.put("fileId", f.get("id"));
                        p.put("fileName", f.get("fileName"));
                        p.put("filePath", f.get("filePath"));
                        pics.add(p);
                    }
                o.put(kind.equals("storeShowCase") ? "picFiles" : "photos", pics);
                hits.add(0, o);
            }
            return shopPage(c, hits);
        };
    }

    // ---- patrol rounds ----

    /** The signed-in user's plans, with how many of their points are checked in. */
    private static Reply patrolPlans(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : kind("patrolPlan"))
            if (c.user.get("userId").equals(p.get("userId"))) hits.add(0, withCounts(p, planPoints(p)));
        return shopPage(c, hits);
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
        return shopPage(c, hits).with(withCounts(plan, points));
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

    // ---- patrol point management ----

    private static final String[] AUDIT_STATES = {"待审核", "已通过", "未通过"}; // a point's status 0, 1, 2
    private static final String[] CHECKIN_MODES = {"位置签到", "NFC签到", "二维码签到"}; // checkinMode 0, 1, 2

    /** The pictures uploaded under one fileRandomNo, as the app's PicFile reads them. */
    private static List<Map<String, Object>> picFiles(Object photoNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : files(text(photoNo))) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("fileId", f.get("id"));
            pic.put("fileName", f.get("fileName"));
            pic.put("filePath", f.get("filePath"));
            out.add(pic);
        }
        return out;
    }

    private static String label(String[] names, Object code) {
        try {
            return names[Integer.parseInt(text(code))];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * A patrol point as the app reads it (NewPatrolPoint): the record's fields under the app's names, its type, area,
     * person in charge, audit state and pictures, and how far it is from the place posted (latitude, longitude).
     */
    private static Map<String, Object> patrolPointView(Map<String, Object> p, Call c) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("patrolPointId", p.get("id"));
        v.put("patrolPointCode", text(p.get("code")));
        for (String k : new String[]{"name", "address", "latitude", "longitude", "adressSelf", "rfcardId", "remark", "photoNo", "disRange", "deviceCount"})
            v.put(k, text(p.get(k)));
        v.put("range", text(p.get("disRange")));
        v.put("status", text(p.get("status")));
        v.put("statusStr", label(AUDIT_STATES, p.get("status")));
        Map<String, Object> type = find("patrolType", "typeId", p.get("patrolType")), area = find("patrolArea", "areaId", p.get("patrolArea"));
        v.put("patrolType", text(p.get("patrolType")));
        v.put("patrolTypeName", type == null ? "" : text(type.get("typeName")));
        v.put("areaId", text(p.get("patrolArea")));
        v.put("areaName", area == null ? "" : text(area.get("areaName")));
        v.put("checkinMode", text(p.get("checkinMode")));
        v.put("checkinModeStr", label(CHECKIN_MODES, p.get("checkinMode")));
        Map<String, Object> owner = userById(p.get("ownerUser"));
        v.put("ownerUser", text(p.get("ownerUser")));
        v.put("ownerUserName", text(owner.get("userName")));
        v.put("ownerUserTel", text(owner.get("phoneNo")));
        v.put("photoList", picFiles(p.get("photoNo")));
        v.put("distance", "");
        try {
            double m = meters(Double.parseDouble(c.str("latitude")), Double.parseDouble(c.str("longitude")),
                    Double.parseDouble(text(p.get("latitude"))), Double.parseDouble(text(p.get("longitude"))));
            v.put("distance", m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000));
        } catch (RuntimeException noPlace) { // no place posted, or the point has none
        }
        return v;
    }

    /** One page of hits (pageNum, pageSize) with total and totalPage. */
    private static Reply pointPage(Call c, List<Map<String, Object>> hits) {
        int size = c.num(0, "pageSize");
        return shopPage(c, hits).with("totalPage", String.valueOf(size > 0 ? Math.max(1, (hits.size() + size - 1) / size) : 1));
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /** The points of a line: those its record names and those of the plans on it. */
    private static Set<String> linePoints(String lineId) {
        Set<String> ids = new HashSet<>();
        Map<String, Object> line = find("patrolLine", "lineId", lineId);
        if (line != null) for (Object id : list(line.get("points"))) ids.add(text(id));
        for (Map<String, Object> plan : kind("patrolPlan"))
            if (lineId.equals(text(plan.get("lineId")))) for (Object id : list(plan.get("points"))) ids.add(text(id));
        return ids;
    }

    /** Points that passed audit, by area (and the areas under it), type, line and name or code; with the count of their devices. */
    private static Reply patrolPointList(Call c) {
        Set<String> areas = c.str("areaId").isEmpty() ? null : areaAndBelow("patrolArea", c.str("areaId"));
        String key = c.str("keyWords");
        List<Map<String, Object>> hits = new ArrayList<>();
        int devices = 0;
        for (Map<String, Object> p : kind("patrolPlace")) {
            if (!"1".equals(text(p.get("status"))) || areas != null && !areas.contains(text(p.get("patrolArea")))
                    || !c.str("patrolType").isEmpty() && !c.str("patrolType").equals(text(p.get("patrolType")))
                    || !c.str("patrolLine").isEmpty() && !linePoints(c.str("patrolLine")).contains(text(p.get("id")))
                    || !key.isEmpty() && !text(p.get("name")).contains(key) && !text(p.get("code")).contains(key)) continue;
            hits.add(patrolPointView(p, c));
            try {
                devices += Integer.parseInt(text(p.get("deviceCount")));
            } catch (NumberFormatException none) {
            }
        }
        if (hits.isEmpty()) return fail(10000, "没有查询到巡更点");
        return pointPage(c, hits).with("totalDevice", String.valueOf(devices));
    }

    /** The points the signed-in user submitted, newest first, by audit state (status: "0,1,2", any when empty) and name or code. */
    private static Reply patrolPointsToAudit(Call c) {
        List<String> states = csv(c.str("status"));
        String key = c.str("keyWords");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : kind("patrolPlace"))
            if (text(c.user.get("userId")).equals(text(p.get("userId"))) && (states.isEmpty() || states.contains(text(p.get("status"))))
                    && (key.isEmpty() || text(p.get("name")).contains(key) || text(p.get("code")).contains(key)))
                hits.add(0, patrolPointView(p, c));
        return pointPage(c, hits);
    }

    /** A new point from the app: it waits for audit (status 0); its code must be new. */
    private static Reply savePatrolPlace(Call c) {
        if (c.str("code").isEmpty() || c.str("name").isEmpty()) return fail(1, "请填写巡更点编号和名称");
        if (find("patrolPlace", "code", c.str("code")) != null) return fail(1, "巡更点编号已存在");
        Map<String, Object> r = add("patrolPlace", owned(c));
        r.put("status", "0");
        return ok("id", r.get("id"));
    }

    /** The submitter edits a point that has not passed audit (patrolPointId); it goes back to audit. */
    private static Reply updatePatrolPlace(Call c) {
        Map<String, Object> r = find("patrolPlace", "id", c.str("patrolPointId"));
        if (r == null) return fail(1, "巡更点不存在");
        if (!text(c.user.get("userId")).equals(text(r.get("userId")))) return fail(1, "只能修改自己提交的巡更点");
        if ("1".equals(text(r.get("status")))) return fail(1, "已通过审核的巡更点不能修改");
        Map<String, Object> same = find("patrolPlace", "code", c.str("code"));
        if (same != null && same != r) return fail(1, "巡更点编号已存在");
        for (Map.Entry<String, Object> e : c.data.entrySet())
            if (!e.getKey().matches("patrolPointId|id|loginName|userId|userName|deptId|status|deviceInfo")) r.put(e.getKey(), e.getValue());
        if (c.data.containsKey("deviceInfo")) r.put("deviceCount", c.data.get("deviceInfo")); // the edit posts the device count under this name
        r.put("status", "0");
        return ok("id", r.get("id"));
    }

    /** A check-in record as the record lists read it (PatrolPointRecord), with its plan's and point's names. */
    private static Map<String, Object> patrolRecordView(Map<String, Object> r) {
        Map<String, Object> place = find("patrolPlace", "id", r.get("pointId")), plan = find("patrolPlan", "id", r.get("userPlanId"));
        Map<String, Object> type = place == null ? null : find("patrolType", "typeId", place.get("patrolType"));
        Map<String, Object> area = place == null ? null : find("patrolArea", "areaId", place.get("patrolArea"));
        Map<String, Object> dept = find("dept", "deptId", r.get("deptId"));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("patrolPointId", text(r.get("pointId")));
        v.put("patrolPointName", text(r.get("pointName")));
        v.put("patrolPointCode", place == null ? "" : text(place.get("code")));
        v.put("patrolTypeName", type == null ? "" : text(type.get("typeName")));
        v.put("areaName", area == null ? "" : text(area.get("areaName")));
        v.put("userPlanId", text(r.get("userPlanId")));
        v.put("planNo", plan == null ? "" : text(plan.get("planNo")));
        v.put("patrolLineName", text(r.get("lineName")));
        v.put("deptName", dept == null ? "" : text(dept.get("deptName")));
        v.put("userName", text(r.get("userName")));
        v.put("patrolUser", text(r.get("userName")));
        v.put("patrolTime", text(r.get("createTime")));
        v.put("patrolAssignTime", plan == null ? "" : plan.get("startTimeStr") + "-" + plan.get("endTimeStr")); // the plan's assigned hours
        v.put("patrolAssignType", plan == null ? "" : label(CHECKIN_MODES, plan.get("checkinMode")));
        v.put("photoList", picFiles(r.get("photoNo")));
        return v;
    }

    /** Check-ins, newest first: at one point (id), within startDate..endDate (days), of point types and lines (comma lists), by point name. */
    private static Reply patrolRecordList(Call c) {
        String from = c.str("startDate"), to = c.str("endDate"), key = c.str("keyWords");
        List<String> types = csv(c.str("pointType")), lines = csv(c.str("lineId"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : kind("patrolRecord")) {
            String day = text(r.get("createTime")).length() < 10 ? "" : text(r.get("createTime")).substring(0, 10);
            Map<String, Object> place = find("patrolPlace", "id", r.get("pointId")), plan = find("patrolPlan", "id", r.get("userPlanId"));
            if (!c.str("id").isEmpty() && !c.str("id").equals(text(r.get("pointId")))
                    || !from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0
                    || !types.isEmpty() && (place == null || !types.contains(text(place.get("patrolType"))))
                    || !lines.isEmpty() && (plan == null || !lines.contains(text(plan.get("lineId"))))
                    || !key.isEmpty() && !text(r.get("pointName")).contains(key)) continue;
            hits.add(0, patrolRecordView(r));
        }
        if (hits.isEmpty()) return fail(10000, "没有查询到巡更记录");
        return pointPage(c, hits);
    }

    private static Reply patrolRecordDetail(Call c) {
        for (Map<String, Object> r : kind("patrolRecord"))
            if (c.str("userPlanId").equals(text(r.get("userPlanId"))) && c.str("pointId").equals(text(r.get("pointId")))) return ok().with(patrolRecordView(r));
        return fail(1, "巡更记录不存在");
    }

    // ---- location ----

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

    /**
     * Alarms, newest first: status is the alarmStatus ("0" entered, "1" left the area), periodStart..periodEnd
     * (days) the day of locDate, termName part of the holder's or the area's name.
     */
    private static Reply alarmList(Call c) {
        String from = c.str("periodStart"), to = c.str("periodEnd"), term = c.str("termName");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> a : kind("alarm")) {
            String day = text(a.get("locDate")).length() < 10 ? "" : text(a.get("locDate")).substring(0, 10);
            if ((c.str("status").isEmpty() || c.str("status").equals(text(a.get("alarmStatus"))))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                    && (text(a.get("holder")).contains(term) || text(a.get("railName")).contains(term))) hits.add(0, a);
        }
        return page(c, hits);
    }

    // ---- tasks. A "task" record holds the fields of the app's Task bean. ----

    private static final String[] TASK_STATES = {"", "已派发", "已接受", "已退回", "已完成", "已完成(延期)", "", "申请完成", "未通过"};

    private static Reply taskPeople(Call c) {
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map<String, Object> u : users()) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", u.get("userId"));
            p.put("name", u.get("userName"));
            p.put("shortPinyin", u.get("shortPinyin"));
            Map<String, Object> dept = find("dept", "deptId", u.get("deptId"));
            p.put("deptName", dept == null ? "" : dept.get("deptName"));
            people.add(p);
        }
        return ok("item", people);
    }

    private static void taskOperate(Map<String, Object> task, Call c, int type, String remark) {
        Map<String, Object> op = new LinkedHashMap<>();
        op.put("operaType", type);
        op.put("remark", remark);
        op.put("time", nowText());
        op.put("userName", c.user.get("userName"));
        ((List<Object>) task.computeIfAbsent("operateInfos", k -> new ArrayList<>())).add(op);
    }

    /** Sets executorId/executor from the posted assignItem (ids and names joined by commas). */
    private static void taskExecutors(Map<String, Object> task, Call c) {
        StringBuilder ids = new StringBuilder(), names = new StringBuilder();
        for (Object o : list(c.data.get("assignItem"))) {
            ids.append(ids.length() == 0 ? "" : ",").append(text(map(o).get("id")));
            names.append(names.length() == 0 ? "" : ",").append(text(map(o).get("name")));
        }
        task.put("executorId", ids.toString());
        task.put("executor", names.toString());
    }

    /** saveTask (new) and updateTask (posted taskId): the posted fields under the Task bean's names. */
    private static Reply taskSave(Call c) {
        boolean edit = !c.str("taskId").isEmpty();
        Map<String, Object> t = edit ? find("task", "id", c.str("taskId")) : new LinkedHashMap<>();
        if (t == null) return fail(1, "任务不存在");
        if (edit && !text(c.user.get("userId")).equals(t.get("publisherId"))) return fail(1, "只有交办人可以修改任务");
        if (c.str("taskName").isEmpty() || list(c.data.get("assignItem")).isEmpty()) return fail(1, "任务名称和执行人不能为空");
        Map<String, Object> type = find("taskType", "id", c.str("typeId"));
        Map<String, Object> form = find("taskForm", "formId", c.str("formId"));
        t.put("name", c.str("taskName"));
        if (!edit) t.put("taskNumber", c.str("taskNumber"));
        t.put("typeId", c.str("typeId"));
        t.put("typeName", type == null ? "" : type.get("name"));
        t.put("deadLine", c.str("expireTime"));
        t.put("description", c.str("content"));
        taskExecutors(t, c);
        if (!edit) {
            t.put("sendManId", c.str("sendManId"));
            t.put("sendManName", c.str("sendManName"));
            t.put("taskContactorNum", c.str("taskContactorNum"));
            t.put("publisherId", c.user.get("userId"));
            t.put("publisher", c.user.get("userName"));
            t.put("assignedTime", nowText());
        }
        t.put("needAddress", c.str("isReportAddr"));
        t.put("addressInfo", c.str("taskAddr"));
        t.put("formId", c.str("formId"));
        t.put("formName", form == null ? "" : form.get("formName"));
        t.put("attachFileNum", c.str("fileNo"));
        t.put("statusCode", 1);
        t.put("statusName", TASK_STATES[1]);
        t.put("isRead", "0");
        taskOperate(t, c, edit ? 3 : 1, "");
        if (!edit) t = add("task", t);
        return ok("id", t.get("id"));
    }

    /** Tasks whose field (comma-separated ids) holds the user, in the posted "a||b" states, name and date range. */
    private static List<Map<String, Object>> taskHits(Call c, String field, String states) {
        List<String> want = states.isEmpty() ? new ArrayList<>() : java.util.Arrays.asList(states.split("\\|\\|"));
        String from = c.str("startCreatedTime"), to = c.str("endCreatedTime"), name = c.str("taskName");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> t : kind("task")) {
            String day = datePart(t.get("assignedTime"));
            if (!java.util.Arrays.asList(text(t.get(field)).split(",")).contains(text(c.user.get("userId")))) continue;
            if (!want.isEmpty() && !want.contains(text(t.get("statusCode")))) continue;
            if (!name.isEmpty() && !text(t.get("name")).contains(name)) continue;
            if (!from.isEmpty() && day.compareTo(datePart(from)) < 0) continue;
            if (!to.isEmpty() && day.compareTo(datePart(to)) > 0) continue;
            hits.add(0, t);
        }
        return hits;
    }

    private static Reply taskList(Call c, String field) {
        return page(c, taskHits(c, field, c.str("state")));
    }

    /** The task at the top level, with its attachments and result pictures from the uploaded files. */
    private static Reply taskDetail(Call c) {
        Map<String, Object> t = find("task", "id", c.str("taskId"));
        if (t == null) return fail(1, "任务不存在");
        if (text(t.get("executorId")).contains(text(c.user.get("userId")))) t.put("isRead", "1");
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (Map<String, Object> f : kind("file")) {
            if (text(t.get("attachFileNum")).isEmpty() || !text(t.get("attachFileNum")).equals(f.get("fileRandomNo"))) continue;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", f.get("id"));
            a.put("name", f.get("fileName"));
            a.put("url", f.get("filePath"));
            a.put("size", f.get("fileSize"));
            attachments.add(a);
        }
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Map<String, Object> f : kind("file"))
            if (!text(t.get("resultFileNo")).isEmpty() && t.get("resultFileNo").equals(f.get("fileRandomNo"))) pictures.add(f);
        return ok().with(t).with("attachments", attachments).with("pictures", pictures);
    }

    /** Executor: 2 accept (from 1), 3 return (from 1); publisher: 4 pass (5 when finished after the deadline) or 8 reject (from 7). */
    private static Reply taskState(Call c) {
        Map<String, Object> t = find("task", "id", c.str("taskId"));
        if (t == null) return fail(1, "任务不存在");
        String state = c.str("state"), now = text(t.get("statusCode")), me = text(c.user.get("userId"));
        boolean executor = java.util.Arrays.asList(text(t.get("executorId")).split(",")).contains(me);
        int to;
        if ((state.equals("2") || state.equals("3")) && now.equals("1") && executor) to = Integer.parseInt(state);
        else if ((state.equals("4") || state.equals("8")) && now.equals("7") && me.equals(t.get("publisherId")))
            to = state.equals("4") && datePart(t.get("finishedTime")).compareTo(datePart(t.get("deadLine"))) > 0 ? 5 : Integer.parseInt(state);
        else return fail(1, "任务当前状态不能进行此操作");
        t.put("statusCode", to);
        t.put("statusName", TASK_STATES[to]);
        taskOperate(t, c, to == 2 ? 5 : to == 3 ? 6 : to == 8 ? 9 : 8, c.str("approveRemark"));
        return ok("id", t.get("id"));
    }

    private static Reply taskProgress(Call c) {
        Map<String, Object> t = find("task", "id", c.str("taskId"));
        if (t == null) return fail(1, "任务不存在");
        if (c.str("remarks").isEmpty()) return fail(1, "任务进度情况不能为空");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userName", c.user.get("userName"));
        p.put("time", nowText());
        p.put("content", c.str("remarks"));
        ((List<Object>) t.computeIfAbsent("progressInfos", k -> new ArrayList<>())).add(p);
        return ok("id", t.get("id"));
    }

    /** The executor hands the task on: new executors, back to state 1 for them. */
    private static Reply taskTransfer(Call c) {
        Map<String, Object> t = find("task", "id", c.str("taskId"));
        if (t == null) return fail(1, "任务不存在");
        if (list(c.data.get("assignItem")).isEmpty()) return fail(1, "请选择转交人员");
        String from = text(t.get("executor"));
        taskExecutors(t, c);
        t.put("statusCode", 1);
        t.put("statusName", TASK_STATES[1]);
        t.put("isRead", "0");
        taskOperate(t, c, 4, from + " 转交给 " + t.get("executor"));
        return ok("id", t.get("id"));
    }

    /** The executor reports the result of an accepted (or rejected) task: state 7, waiting for the publisher. */
    private static Reply taskFinish(Call c) {
        Map<String, Object> t = find("task", "id", c.str("taskId"));
        if (t == null) return fail(1, "任务不存在");
        if (!"2".equals(text(t.get("statusCode"))) && !"8".equals(text(t.get("statusCode")))) return fail(1, "任务当前状态不能提交");
        t.put("resultContent", c.str("resultContent"));
        t.put("finishedAddrInfo", c.str("finishedAddr"));
        t.put("resultFileNo", c.str("fileNo"));
        t.put("finishedTime", nowText());
        t.put("statusCode", 7);
        t.put("statusName", TASK_STATES[7]);
        taskOperate(t, c, 7, c.str("resultContent"));
        return ok("id", t.get("id"));
    }

    // ---- business opportunities. A "business" record holds the fields of the BusinessOpportunity bean. ----

    private static String businessNow() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    /** A new opportunity for a customer of the customer records; description and amount are required. */
    private static Reply businessSave(Call c) {
        Map<String, Object> cus = find("customer", "cusId", c.str("customerId"));
        if (cus == null) return fail(1, "请选择客户！");
        if (c.str("businessDesc").isEmpty() || c.str("amount").isEmpty()) return fail(1, "商机描述和金额不能为空");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("customerId", text(cus.get("cusId")));
        b.put("cusName", cus.get("cusName"));
        b.put("amount", c.str("amount"));
        b.put("description", c.str("businessDesc"));
        b.put("contactor", c.str("linkman"));
        b.put("duty", c.str("linkPost"));
        b.put("phone", c.str("linkPhoteNo"));
        b.put("email", c.str("linkEmail"));
        b.put("photoNo", c.str("photoNo"));
        b.put("reportTime", businessNow());
        b.put("userId", c.user.get("userId"));
        b.put("userName", c.user.get("userName"));
        return ok("id", add("business", b).get("id"));
    }

    /** The user's own opportunities, newest first, for the posted customer and report-date range. */
    private static Reply businessList(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> b : kind("business")) {
            if (!text(c.user.get("userId")).equals(text(b.get("userId")))) continue;
            if (!c.str("customerId").isEmpty() && !c.str("customerId").equals(text(b.get("customerId")))) continue;
            if (!c.str("startTime").isEmpty() && datePart(b.get("reportTime")).compareTo(datePart(c.str("startTime"))) < 0) continue;
            if (!c.str("endTime").isEmpty() && datePart(b.get("reportTime")).compareTo(datePart(c.str("endTime"))) > 0) continue;
            hits.add(0, b);
        }
        return page(c, hits);
    }

    /** The opportunity at the top level, with the files uploaded under its photoNo and its follow-ups. */
    private static Reply businessDetail(Call c) {
        Map<String, Object> b = find("business", "id", c.str("businessManagerId"));
        if (b == null) return fail(1, "商机不存在");
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Map<String, Object> f : kind("file"))
            if (!text(b.get("photoNo")).isEmpty() && text(b.get("photoNo")).equals(text(f.get("fileRandomNo")))) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("fileId", f.get("id"));
                p.put("fileName", f.get("fileName"));
                p.put("filePath", f.get("filePath"));
                pictures.add(p);
            }
        List<Object> follow = new ArrayList<>();
        for (Map<String, Object> f : kind("businessFollowUp")) if (text(b.get("id")).equals(text(f.get("businessId")))) follow.add(f);
        return ok().with(b).with("pictures", pictures).with("followUpInfos", follow);
    }

    private static Reply businessFollowUp(Call c) {
        if (find("business", "id", c.str("businessId")) == null) return fail(1, "商机不存在");
        if (c.str("remarks").isEmpty()) return fail(1, "请输入商机跟进情况信息");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("businessId", c.str("businessId"));
        f.put("reportor", c.user.get("userName"));
        f.put("time", businessNow());
        f.put("content", c.str("remarks"));
        return ok("id", add("businessFollowUp", f).get("id"));
    }

    // ---- travel. A "travel" record: recordStatus "1" on the way, "2" arrived, "0" ended. ----

    private static Map<String, Object> runningTrip(Call c) {
        for (Map<String, Object> t : kind("travel"))
            if (text(c.user.get("userId")).equals(t.get("userId")) && !"0".equals(t.get("recordStatus"))) return t;
        return null;
    }

    /** The trip's fields as strings, with recordTimer = time since its start (to its end once ended). */
    private static Reply travelFields(Reply r, Map<String, Object> t) throws Exception {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String end = text(t.get("endDate"));
        long minutes = ((end.isEmpty() ? new java.util.Date() : f.parse(end)).getTime() - f.parse(text(t.get("startDate"))).getTime()) / 60000;
        for (String k : new String[]{"id", "originCity", "destination", "startDate", "endDate", "recordStatus", "travelReport", "applyId"})
            r.put(k, text(t.get(k)));
        return r.with("recordTimer", minutes / 1440 + "天" + minutes % 1440 / 60 + "小时" + minutes % 60 + "分钟");
    }

    private static Reply travelRunning(Call c) throws Exception {
        Map<String, Object> t = runningTrip(c);
        return t == null ? fail(1, "当前没有进行中的差旅") : travelFields(ok("message", "操作成功"), t);
    }

    /** A new trip (opType 0), refused while one runs; with a recordId, the trip's report is updated. */
    private static Reply travelSave(Call c) throws Exception {
        if (!c.str("recordId").isEmpty()) {
            Map<String, Object> t = find("travel", "id", c.str("recordId"));
            if (t == null) return fail(1, "差旅记录不存在");
            t.put("travelReport", c.str("travelReport"));
            return travelFields(ok("message", "操作成功"), t);
        }
        if (c.str("originCity").isEmpty() || c.str("destination").isEmpty()) return fail(1, "出发地和目的地不能为空");
        if (runningTrip(c) != null) return fail(1, "您有进行中的差旅，请先结束");
        Map<String, Object> t = new LinkedHashMap<>();
        for (String k : new String[]{"originCity", "destination", "startDate", "applyId", "latitude", "longitude", "address"})
            t.put(k, c.str(k));
        t.put("endDate", "");
        t.put("travelReport", "");
        t.put("recordStatus", "1");
        t.put("userId", c.user.get("userId"));
        return travelFields(ok("message", "操作成功"), add("travel", t));
    }

    /** opType 1: arrived at the destination (status 2); opType 2: trip ended with its report (status 0). */
    private static Reply travelReport(Call c) throws Exception {
        Map<String, Object> t = find("travel", "id", c.str("recordId"));
        if (t == null || !text(c.user.get("userId")).equals(t.get("userId"))) return fail(1, "差旅记录不存在");
        String now = nowText();
        if ("1".equals(c.str("opType")) && "1".equals(t.get("recordStatus"))) {
            t.put("recordStatus", "2");
            t.put("arriveDate", now);
            t.put("arriveAddress", c.str("address"));
        } else if ("2".equals(c.str("opType")) && "2".equals(t.get("recordStatus"))) {
            t.put("recordStatus", "0");
            t.put("endDate", now);
            t.put("endAddress", c.str("address"));
            t.put("travelReport", c.str("travelReport"));
        } else {
            return fail(1, "差旅当前状态不能进行此操作");
        }
        return travelFields(ok("message", "操作成功"), t);
    }

    /** The user's trips, newest first, by places (contained), month (yyyy-MM) and start-date range. */
    private static Reply travelRecords(Call c) throws Exception {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> t : kind("travel")) {
            String start = text(t.get("startDate"));
            if (!text(c.user.get("userId")).equals(t.get("userId"))) continue;
            if (!text(t.get("originCity")).contains(c.str("originCity")) || !text(t.get("destination")).contains(c.str("destination"))) continue;
            if (!start.startsWith(c.str("month"))) continue;
            if (!c.str("startDate").isEmpty() && datePart(start).compareTo(datePart(c.str("startDate"))) < 0) continue;
            if (!c.str("endDate").isEmpty() && datePart(start).compareTo(datePart(c.str("endDate"))) > 0) continue;
            hits.add(0, travelFields(new Reply(), t));
        }
        return page(c, hits).with("totalNum", String.valueOf(hits.size()));
    }

    private static Reply travelDetail(Call c) throws Exception {
        Map<String, Object> t = find("travel", "id", c.str("recordId"));
        return t == null ? fail(1, "差旅记录不存在") : travelFields(ok("message", "操作成功"), t);
    }

    /** The user's trip applications (fixed data), by places, dates and approval status (one of a comma list). */
    private static Reply tripApplies(Call c) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> a : kind("tripApply")) {
            if (!text(c.user.get("userId")).equals(a.get("userId"))) continue;
            if (!text(a.get("originCity")).contains(c.str("originCity")) || !text(a.get("destination")).contains(c.str("destination"))) continue;
            if (!among(a.get("approvalStatus"), c.str("approvalStatus"))) continue;
            if (!c.str("startDate").isEmpty() && datePart(a.get("startDateString")).compareTo(datePart(c.str("startDate"))) < 0) continue;
            if (!c.str("endDate").isEmpty() && datePart(a.get("endDateString")).compareTo(datePart(c.str("endDate"))) > 0) continue;
            hits.add(a);
        }
        return page(c, hits);
    }

    /** The weather of the posted place from the fixed "weather" records, in the reply shape the add screen reads. */
    private static Reply weather(Call c) {
        Map<String, Object> w = null;
        for (Map<String, Object> r : kind("weather")) if (!c.str("placeName").isEmpty() && c.str("placeName").contains(text(r.get("city")))) w = r;
        if (w == null) return ok("results", new ArrayList<>());
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("weather", w.get("weather"));
        day.put("temperature", w.get("temperature"));
        day.put("dayPictureUrl", w.get("dayPictureUrl"));
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("currentCity", w.get("city"));
        place.put("weather_data", Collections.singletonList(day));
        return ok("results", Collections.singletonList(place));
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
        Reply r = new Reply().with("code", "0"); // as text: the legacy HttpClient screens compare it with "0"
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
