package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.zendetro.a.widget.CustomTextFieldView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: customer visits, from a customer's visit button on the 客户信息 list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CustomerVisitTest {
    private static final String SHOP = "31.2304,121.4737,上海市黄浦区人民大道200号";
    private static final String TRADER = "30.2741,120.1551,浙江省杭州市上城区延安路1号";

    private Activity main;

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void twoVisitsAreRecorded() throws Exception {
        Activity list = customers();
        visit(list, "东方百货", SHOP, "产品推介", "介绍了新品");
        visit(list, "西湖商贸", TRADER, "回款催收", "约定月底回款");

        list.findViewById(R.id.tv_info).performClick();
        Activity records = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(records).contains("约定月底回款"));
        String shown = AppScreen.read(records);
        for (String s : new String[]{"拜访主题：产品推介", "介绍了新品", "拜访主题：回款催收", "约定月底回款", "已完成", " ~ "})
            assertTrue(s + " in\n" + shown, shown.contains(s));

        ListView rows = records.findViewById(R.id.visitSubList_lv_listView);
        for (int i = 1; i < rows.getChildCount(); i++) { // the 西湖商贸 visit, below the list's header
            java.util.ArrayList<android.view.View> hit = new java.util.ArrayList<>();
            rows.getChildAt(i).findViewsWithText(hit, "约定月底回款", android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!hit.isEmpty()) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                break;
            }
        }
        Activity detail = AppScreen.next(records);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("约定月底回款"));
        shown = AppScreen.read(detail);
        for (String s : new String[]{"西湖商贸", "回款催收", "约定月底回款", "延安路1号"})
            assertTrue(s + " in\n" + shown, shown.contains(s));

        // no visit open: the 拜访记录 tile opens the customers to visit, and from there the visits per customer
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens already started above
        Activity choose = AppScreen.openTile(main, "拜访记录");
        choose.findViewById(R.id.tv_info).performClick();
        Activity summary = AppScreen.next(choose);
        AppScreen.waitFor(() -> AppScreen.read(summary).contains("西湖商贸"));
        shown = AppScreen.read(summary);
        assertTrue(shown, shown.contains("东方百货") && shown.contains("西湖商贸") && shown.contains("拜访次数：1"));
    }

    @Test
    public void visitNeedsThemeAndPlaceAndAnOpenVisitResumesFromTheTile() throws Exception {
        Activity list = customers();
        CustomerTest.search(list, "东方百货", "东方百货");
        ListView rows = list.findViewById(R.id.listView);
        AppScreen.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount()
                && CustomerTest.readRow(rows.getChildAt(rows.getHeaderViewsCount())).contains("东方百货")); // the search's rows are in
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ll_click).performClick();
        AppScreen.waitFor(() -> dialogWith("日常拜访") != null);
        int before = StubServer.records("visit").size();
        dialogWith("日常拜访").findViewById(R.id.confirm).performClick();
        assertEquals("请选择拜访主题", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("visit").size());
        Dialog themes = dialogWith("日常拜访");
        ListView lv = themes.findViewById(R.id.list_view);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        themes.findViewById(R.id.confirm).performClick();
        System.clearProperty("wqzs.location"); // no place at the customer's
        Activity visit = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(visit).contains("到达客户现场"));
        confirm(visit, R.id.visitCustomerActivity_btn_visit, "已到达客户现场");
        assertEquals("正在获取当前位置,请稍等...", ShadowToast.getTextOfLatestToast());
        assertEquals("0", StubServer.records("visit").get(before).get("visitType"));

        visit.onBackPressed();
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens already started above
        System.setProperty("wqzs.location", SHOP);
        Activity resumed = AppScreen.openTile(main, "拜访记录");
        AppScreen.waitFor(() -> AppScreen.read(resumed).contains("人民大道200号"));
        String shown = AppScreen.read(resumed);
        assertTrue(shown, shown.contains("东方百货") && shown.contains("到达客户现场"));
        confirm(resumed, R.id.customerVisitActivity_btn_finishVisit, "已到达客户现场");
        AppScreen.waitFor(() -> AppScreen.read(resumed).contains("结束拜访"));
        confirm(resumed, R.id.customerVisitActivity_btn_finishVisit, "确定结束当前拜访");
        AppScreen.waitFor(resumed::isFinishing);
        assertEquals("1", StubServer.records("visit").get(before).get("visitType"));
    }

    /** Signs in, opens the customer list and adds the two customers at their places. */
    private Activity customers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("wqzs.location", SHOP);
        main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity list = AppScreen.openTile(main, "客户信息");
        CustomerTest.addCustomer(list, "东方百货", "13511112222", "零售门店", "上海");
        System.setProperty("wqzs.location", TRADER);
        CustomerTest.addCustomer(list, "西湖商贸", "13533334444", "经销商", "杭州");
        return list;
    }

    /** At the customer's place: the row's visit button, a theme, arrive, a remark, end. */
    private static void visit(Activity list, String customer, String place, String theme, String remark) throws Exception {
        System.setProperty("wqzs.location", place);
        CustomerTest.search(list, customer, customer);
        ListView rows = list.findViewById(R.id.listView);
        AppScreen.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount()
                && CustomerTest.readRow(rows.getChildAt(rows.getHeaderViewsCount())).contains(customer)); // the search's rows are in
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ll_click).performClick();
        AppScreen.waitFor(() -> dialogWith(theme) != null);
        Dialog themes = dialogWith(theme);
        ListView lv = themes.findViewById(R.id.list_view);
        for (int i = 0; i < lv.getChildCount(); i++)
            if (CustomerTest.readRow(lv.getChildAt(i)).contains(theme)) lv.performItemClick(lv.getChildAt(i), i, i);
        themes.findViewById(R.id.confirm).performClick();
        Activity visit = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(visit).contains("到达客户现场"));
        assertTrue(AppScreen.read(visit).contains(theme));
        confirm(visit, R.id.visitCustomerActivity_btn_visit, "已到达客户现场");
        AppScreen.waitFor(() -> AppScreen.read(visit).contains("结束拜访"));
        ((CustomTextFieldView) visit.findViewById(R.id.visitCustomerActivity_tf_content)).setValue(remark);
        confirm(visit, R.id.visitCustomerActivity_btn_visit, "确定结束当前拜访");
        AppScreen.waitFor(visit::isFinishing);
        assertTrue(visit.isFinishing());
    }

    /** Presses the visit button and confirms the question it asks. */
    private static void confirm(Activity visit, int button, String question) {
        visit.findViewById(button).performClick();
        Dialog d = dialogWith(question);
        d.findViewById(R.id.dialogConfirm_btn_confirm).performClick();
    }

    private static Dialog dialogWith(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && CustomerTest.readRow(d.getWindow().getDecorView()).contains(text) ? d : null;
    }
}
