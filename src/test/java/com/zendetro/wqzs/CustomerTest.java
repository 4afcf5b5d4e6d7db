package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zendetro.a.activitys.customer.EditCustomerActivity;
import com.zendetro.a.widget.CustomEditTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers, from the 客户信息 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CustomerTest {

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void addListSearchDetailEditAuditAndMap() throws Exception {
        System.setProperty("wqzs.location", "31.2304,121.4737,上海市黄浦区人民大道200号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity list = AppScreen.openTile(main, "客户信息");
        addCustomer(list, "东方百货", "13511112222", "零售门店", "上海");
        System.setProperty("wqzs.location", "30.2741,120.1551,浙江省杭州市上城区延安路1号");
        addCustomer(list, "西湖商贸", "13533334444", "经销商", "杭州");
        search(list, "", "东方百货");
        assertTrue(AppScreen.read(list).contains("西湖商贸"));
        search(list, "西湖", "西湖商贸");
        assertTrue(!AppScreen.read(list).contains("东方百货"));

        // the detail, with its tabs; then an edit of the address is kept
        ListView rows = list.findViewById(R.id.listView);
        rows.getChildAt(rows.getHeaderViewsCount()).performClick();
        Activity detail = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("延安路1号"));
        String shown = AppScreen.read(detail);
        for (String s : new String[]{"西湖商贸", "经销商 | 杭州", "13533334444", "详细信息", "联系人", "拜访", "张伟"})
            assertTrue(s + " in\n" + shown, shown.contains(s));
        detail.findViewById(R.id.number).performClick();
        ShadowActivity.IntentForResult req = shadowOf(detail).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(EditCustomerActivity.class, req.intent).setup().get();
        type(edit, R.id.addCustomerActivity_view_customerAddress, "延安路88号");
        edit.findViewById(R.id.number).performClick();
        AppScreen.waitFor(edit::isFinishing);
        assertEquals("修改客户成功", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(req.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("延安路88号"));
        assertTrue(AppScreen.read(detail).contains("延安路88号"));

        // waiting for audit, then filtered
        list.findViewById(R.id.audit_customer).performClick();
        Activity audit = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(audit).contains("西湖商贸"));
        assertTrue(AppScreen.read(audit).contains("东方百货"));
        assertTrue(AppScreen.read(audit).contains("待审核"));
        audit.findViewById(R.id.tv_info).performClick();
        ShadowActivity.IntentForResult freq = shadowOf(audit).getNextStartedActivityForResult();
        Activity filter = Robolectric.buildActivity(classOf(freq.intent), freq.intent).setup().get();
        filter.findViewById(R.id.tv_pass).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        shadowOf(audit).receiveResult(freq.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppScreen.waitFor(() -> !AppScreen.read(audit).contains("西湖商贸"));
        assertTrue(!AppScreen.read(audit).contains("东方百货"));

        // the distribution map places both
        search(list, "", "东方百货");
        list.findViewById(R.id.iv_search).performClick();
        Activity map = AppScreen.next(list);
        assertTrue(AppScreen.read(map).contains("东方百货") && AppScreen.read(map).contains("西湖商贸"));
        StringBuilder marks = new StringBuilder();
        for (Object o : ((MapView) map.findViewById(R.id.map_view)).getMap().getOverlays())
            if (o instanceof Marker) marks.append(((Marker) o).getPosition().latitude).append(',').append(((Marker) o).getPosition().longitude).append(' ');
        assertTrue(marks.toString(), marks.toString().contains("31.2304,121.4737") && marks.toString().contains("30.2741,120.1551"));
    }

    @Test
    public void customerWithoutRequiredFieldsGetsThePromptAndIsNotSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity list = AppScreen.openTile(AppScreen.signedIn("13800000001", "Field#2024a"), "客户信息");
        list.findViewById(R.id.add_new_customer).performClick();
        Activity edit = AppScreen.next(list);
        int before = StubServer.records("customer").size();
        edit.findViewById(R.id.number).performClick();
        assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addCustomerActivity_view_customerName, "南京路店");
        edit.findViewById(R.id.number).performClick();
        assertEquals("请选择客户区域", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.select_cus_area, R.id.customer_area_list, "上海");
        edit.findViewById(R.id.number).performClick();
        assertEquals("请选择客户类型", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.ll_custype, R.id.cus_type_content, "经销商");
        type(edit, R.id.addCustomerActivity_view_customerPhoneNum, "13500000000");
        edit.findViewById(R.id.number).performClick(); // no location: wqzs.location is unset
        assertEquals("请先定位成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("customer").size());
        assertTrue(!edit.isFinishing());
    }

    /** Types the key in the search box, presses search and waits for the list to be answered. */
    static void search(Activity list, String key, String first) throws InterruptedException {
        EditText box = list.findViewById(R.id.et_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppScreen.read(list).contains("正在请求客户列表数据"));
        AppScreen.waitFor(() -> !AppScreen.read(list).contains("正在请求客户列表数据"));
        assertTrue(AppScreen.read(list).contains(first));
    }

    static void addCustomer(Activity list, String name, String phone, String type, String area) throws Exception {
        list.findViewById(R.id.add_new_customer).performClick();
        Intent req = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity edit = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(edit).contains("上海市") || AppScreen.read(edit).contains("杭州市"));
        type(edit, R.id.addCustomerActivity_view_customerName, name);
        type(edit, R.id.addCustomerActivity_view_customerPhoneNum, phone);
        pick(edit, R.id.ll_custype, R.id.cus_type_content, type);
        pick(edit, R.id.select_cus_area, R.id.customer_area_list, area);
        edit.findViewById(R.id.number).performClick();
        AppScreen.waitFor(edit::isFinishing);
        assertEquals("添加客户成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(req, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((CustomEditTextView) a.findViewById(id)).getEditText().setText(text);
    }

    /** Taps the row, opens the picker it starts, taps the picker's row with that text and hands its result back. */
    static void pick(Activity a, int rowId, int listId, String text) throws InterruptedException {
        a.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(classOf(req.intent), req.intent).setup().get();
        ListView lv = picker.findViewById(listId);
        AppScreen.waitFor(() -> AppScreen.read(picker).contains(text));
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (readRow(row).contains(text)) {
                if (!row.performClick()) lv.performItemClick(row, i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static String readRow(View row) {
        StringBuilder sb = new StringBuilder();
        if (row instanceof android.widget.TextView) sb.append(((android.widget.TextView) row).getText());
        if (row instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) sb.append(readRow(((android.view.ViewGroup) row).getChildAt(i)));
        return sb.toString();
    }

    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
