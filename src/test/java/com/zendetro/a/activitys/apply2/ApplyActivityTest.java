package com.zendetro.a.activitys.apply2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.zendetro.wqzs.AppScreen.pickTime;
import static com.zendetro.wqzs.AppScreen.firstEditText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ApplyActivityTest {

    private static final String A = "13800000001", A_PWD = "Field#2024a", B = "13900000002", B_PWD = "Route@5566b";

    @Test
    public void leaveAndExpenseAreApprovedAndRejectedByTheChosenApprover() throws Exception {
        Activity apply = applyScreen(A, A_PWD);
        fileLeave(apply, "回家探亲", "李娜");
        fileExpense(apply, "350", "客户招待");
        Activity list = myApplies(apply, 2);
        String mine = AppScreen.read(list);
        assertTrue(mine, mine.contains("请假申请") && mine.contains("费用申请") && count(mine, "待审批") == 2);

        Activity applyB = applyScreen(B, B_PWD);
        AppScreen.waitFor(() -> "2".contentEquals(((TextView) applyB.findViewById(R.id.applyActivity_tv_count)).getText()));
        applyB.findViewById(R.id.applyActivity_rl_myApprove).performClick();
        Activity approvals = AppScreen.next(applyB);
        RecyclerView waiting = approvals.findViewById(R.id.waitApproveFragment_rv_list);
        AppScreen.waitFor(() -> waiting.getChildCount() == 2);
        decide(approvals, waiting, "请假申请", true, "同意，注意安全");
        decide(approvals, waiting, "费用申请", false, "超出预算");

        // A signs in again and pulls the list of the open screen to refresh it
        AppScreen.signedIn(A, A_PWD);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        AppScreen.waitFor(() -> !AppScreen.read(list).contains("待审批"));
        String done = AppScreen.read(list);
        assertTrue(done, done.contains("通过") && done.contains("不通过") && !done.contains("待审批"));
        String leave = AppScreen.read(openRow(list, "请假申请"));
        assertTrue(leave, leave.contains("年假") && leave.contains("回家探亲") && leave.contains("李娜") && leave.contains("同意，注意安全"));
        String expense = AppScreen.read(openRow(list, "费用申请"));
        assertTrue(expense, expense.contains("¥ 350") && expense.contains("不通过") && expense.contains("超出预算"));
    }

    @Test
    public void leaveFormPromptsForMissingFieldsAndAnEndBeforeItsStart() throws Exception {
        Activity apply = applyScreen(A, A_PWD);
        AppScreen.tapText(apply, "请假申请");
        Activity form = AppScreen.next(apply);
        int before = StubServer.records("leaveApply").size();
        form.findViewById(R.id.addLeaveApply_btn_submit).performClick();
        assertEquals("请假类型不能为空", ShadowToast.getTextOfLatestToast());

        pickTime(form, R.id.addLeaveApply_view_startTime, 2026, 11, 20, 9);
        pickTime(form, R.id.addLeaveApply_view_endTime, 2026, 11, 19, 18);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreen.read(form).contains("2026-12-19"));

        chooseFirst(form, R.id.addLeaveApply_view_leaveType);
        pickTime(form, R.id.addLeaveApply_view_endTime, 2026, 11, 22, 18);
        ((EditText) form.findViewById(R.id.addLeaveApply_view_leaveReason).findViewById(R.id.customTextfieldView_et_content)).setText("体检");
        form.findViewById(R.id.addLeaveApply_btn_submit).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("leaveApply").size());
    }

    @Test
    public void aPendingApplicationIsDeletedFromItsDetail() throws Exception {
        Activity apply = applyScreen(B, B_PWD);
        fileLeave(apply, "搬家", "张伟");
        Activity list = myApplies(apply, 1);
        Activity detail = openRow(list, "请假申请");
        detail.findViewById(R.id.tv_info).performClick();
        AppScreen.waitFor(detail::isFinishing);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(new Intent(list, ApplyDetailActivity.class), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppScreen.waitFor(() -> AppScreen.read(list).contains("暂无申请"));
        String left = AppScreen.read(list);
        assertTrue(left, left.contains("暂无申请") && !left.contains("请假申请"));
        assertFalse(StubServer.records("leaveApply").toString().contains("搬家"));
    }

    @Test
    public void tripAndCommonFormsOpenWithTheirChoiceFields() throws Exception {
        Activity apply = applyScreen(A, A_PWD);
        AppScreen.tapText(apply, "出差申请");
        String trip = AppScreen.read(AppScreen.next(apply));
        assertTrue(trip, trip.contains("交通工具") && trip.contains("住宿类型"));
        AppScreen.tapText(apply, "通用申请");
        String common = AppScreen.read(AppScreen.next(apply));
        assertTrue(common, common.contains("申请类型"));
    }

    // ---- helpers: what a person does on these screens ----

    /** Signs in and taps the 日常申请 tile once the grid has loaded. */
    private static Activity applyScreen(String login, String password) throws Exception {
        Activity main = AppScreen.signedIn(login, password);
        Activity apply = AppScreen.openTile(main, "日常申请");
        AppScreen.waitFor(() -> AppScreen.find(apply.getWindow().getDecorView(), "请假申请") != null); // the apply types are in
        return apply;
    }

    private static void fileLeave(Activity apply, String reason, String approver) throws Exception {
        AppScreen.tapText(apply, "请假申请");
        Activity form = AppScreen.next(apply);
        chooseFirst(form, R.id.addLeaveApply_view_leaveType);
        pickTime(form, R.id.addLeaveApply_view_startTime, 2026, 11, 21, 9);
        pickTime(form, R.id.addLeaveApply_view_endTime, 2026, 11, 22, 18);
        ((EditText) form.findViewById(R.id.addLeaveApply_view_leaveReason).findViewById(R.id.customTextfieldView_et_content)).setText(reason);
        chooseApprover(form, approver);
        form.findViewById(R.id.addLeaveApply_btn_submit).performClick();
        AppScreen.waitFor(form::isFinishing);
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
    }

    private static void fileExpense(Activity apply, String amount, String matter) throws Exception {
        AppScreen.tapText(apply, "费用申请");
        Activity form = AppScreen.next(apply);
        chooseFirst(form, R.id.addExpansesApply_view_expansesType);
        firstEditText(form.findViewById(R.id.addExpansesApply_view_expansesAmount)).setText(amount);
        ((EditText) form.findViewById(R.id.addExpansesApply_view_applyMatter).findViewById(R.id.customTextfieldView_et_content)).setText(matter);
        chooseApprover(form, "李娜");
        form.findViewById(R.id.addExpansesApply_btn_submit).performClick();
        AppScreen.waitFor(form::isFinishing);
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
    }

    private static Activity myApplies(Activity apply, int rows) throws Exception {
        apply.findViewById(R.id.applyActivity_rl_myApply).performClick();
        Activity list = AppScreen.next(apply);
        RecyclerView rv = list.findViewById(R.id.myApplyActivity_rv_list);
        AppScreen.waitFor(() -> rv.getChildCount() >= rows);
        return list;
    }

    private static Activity openRow(Activity list, String title) throws Exception {
        AppScreen.tapText(list, title);
        Activity detail = AppScreen.next(list);
        RecyclerView stream = detail.findViewById(R.id.applyDetailActivity_rv_stream);
        AppScreen.waitFor(() -> stream.getChildCount() > 0);
        return detail;
    }

    /** Opens the waiting application, agrees or disagrees, writes the opinion and submits. */
    private static void decide(Activity approvals, RecyclerView waiting, String title, boolean pass, String opinion) throws Exception {
        AppScreen.tap(waiting, title, AppScreen.read(approvals));
        Activity detail = AppScreen.next(approvals);
        RecyclerView stream = detail.findViewById(R.id.applyDetailActivity_rv_stream);
        AppScreen.waitFor(() -> stream.getChildCount() > 0);
        detail.findViewById(pass ? R.id.applyDetailActivity_tv_agree : R.id.applyDetailActivity_tv_disagree).performClick();
        Activity edit = AppScreen.next(detail);
        ((EditText) edit.findViewById(R.id.approvalEdit_view_opinions).findViewById(R.id.customTextfieldView_et_content)).setText(opinion);
        edit.findViewById(R.id.approvalEdit_btn_submit).performClick();
        AppScreen.waitFor(edit::isFinishing);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    private static void chooseApprover(Activity form, String name) throws Exception {
        form.findViewById(R.id.view_approver_add).performClick();
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity choose = AppScreen.next(form);
        ListView persons = choose.findViewById(R.id.chooseApprovalPerson_lv_list);
        AppScreen.waitFor(() -> persons.getAdapter().getCount() > 0);
        for (int i = 0; i < persons.getAdapter().getCount(); i++) {
            if (persons.getAdapter().getItem(i) instanceof com.zendetro.a.beans.apply.ApprovalPerson
                    && name.equals(((com.zendetro.a.beans.apply.ApprovalPerson) persons.getAdapter().getItem(i)).getName())) {
                persons.performItemClick(null, i, i);
            }
        }
        assertTrue(choose.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    private static void chooseFirst(Activity form, int id) throws Exception {
        AppScreen.waitFor(() -> ((com.zendetro.a.widget.CustomSingleChoiceView<?>) form.findViewById(id)).getDataList() != null);
        form.findViewById(id).findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        AppScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listDialog_lv_list);
        list.performItemClick(null, 0, 0);
    }

    private static int count(String s, String part) {
        return s.split(part, -1).length - 1;
    }
}
