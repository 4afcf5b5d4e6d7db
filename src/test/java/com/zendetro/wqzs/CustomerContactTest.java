package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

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

/** Customer contacts, from the 客户联系人 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CustomerContactTest {

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void addSearchDetailEditAndCall() throws Exception {
        Activity contacts = contactsOfANewCustomer();
        add(contacts, "王建国", "采购经理", "13811112222");
        add(contacts, "李晓梅", "财务主管", "13833334444");
        String shown = AppScreen.read(contacts);
        for (String s : new String[]{"L", "李晓梅", "W", "王建国", "采购经理"})
            assertTrue(s + " in\n" + shown, shown.contains(s));
        ((EditText) contacts.findViewById(R.id.contactsActivity_et_search)).setText("wjg");
        AppScreen.waitFor(() -> !AppScreen.read(contacts).contains("李晓梅"));
        assertTrue(AppScreen.read(contacts).contains("王建国") && !AppScreen.read(contacts).contains("李晓梅"));

        // the detail; an edit is kept; a call is counted
        RecyclerView rows = contacts.findViewById(R.id.contactsActivity_recyclerView);
        rows.getChildAt(1).findViewById(R.id.item_contacts_main).performClick();
        ShadowActivity.IntentForResult req = shadowOf(contacts).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(CustomerTest.classOf(req.intent), req.intent).setup().get();
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("13811112222"));
        shown = AppScreen.read(detail);
        for (String s : new String[]{"王建国", "13811112222", "采购经理", "东方百货", "张伟"})
            assertTrue(s + " in\n" + shown, shown.contains(s));
        Activity edit = editJob(detail, "采购总监");
        assertEquals("修改联系人成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("采购总监"));
        assertTrue(AppScreen.read(detail).contains("采购总监"));

        int calls = StubServer.records("phoneCall").size();
        detail.findViewById(R.id.contactsDetailActivity_iv_dial2).performClick();
        AppScreen.waitFor(() -> StubServer.records("phoneCall").size() > calls);
        assertEquals("13811112222", StubServer.records("phoneCall").get(calls).get("byCallPhone"));
    }

    @Test
    public void contactWithoutNameOrMobileGetsThePromptAndIsNotSent() throws Exception {
        Activity contacts = contactsOfANewCustomer();
        contacts.findViewById(R.id.contactsActivity_iv_add).performClick();
        ShadowActivity.IntentForResult req = shadowOf(contacts).getNextStartedActivityForResult();
        Activity add = Robolectric.buildActivity(CustomerTest.classOf(req.intent), req.intent).setup().get();
        int before = StubServer.records("contact").size();
        add.findViewById(R.id.newContactsActivity_tv_submit).performClick();
        assertEquals("客户不能为空", ShadowToast.getTextOfLatestToast());
        pickCustomer(add);
        add.findViewById(R.id.newContactsActivity_tv_submit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        CustomerTest.type(add, R.id.newContactsActivity_et_name, "赵刚");
        add.findViewById(R.id.newContactsActivity_tv_submit).performClick();
        assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("contact").size());
    }

    @Test
    public void anEditFromTheCustomersContactTabShowsOnTheTab() throws Exception {
        add(contactsOfANewCustomer(), "陈志强", "销售经理", "13822223333");
        AppScreen.tapText(customers, "东方百货");
        Activity customer = AppScreen.next(customers);
        ((android.support.design.widget.TabLayout) customer.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppScreen.waitFor(() -> AppScreen.read(customer).contains("销售经理"));
        AppScreen.tapText(customer, "陈志强");
        Activity detail = AppScreen.next(customer);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("13822223333"));
        editJob(detail, "销售总监");
        detail.finish();
        // back on the customer's screen, its contact tab shows the edit
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(customer);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(customer);
        AppScreen.waitFor(() -> AppScreen.read(customer).contains("销售总监"));
        assertTrue(AppScreen.read(customer), AppScreen.read(customer).contains("销售总监"));
    }

    /** The customer list of the 客户信息 tile, as contactsOfANewCustomer left it. */
    private static Activity customers;

    /** Adds a customer from the 客户信息 tile, then opens the 客户联系人 tile. */
    private static Activity contactsOfANewCustomer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("wqzs.location", "31.2304,121.4737,上海市黄浦区人民大道200号");
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity list = customers = AppScreen.openTile(main, "客户信息");
        CustomerTest.addCustomer(list, "东方百货", "13511112222", "零售门店", "上海");
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens already started above
        Activity contacts = AppScreen.openTile(main, "客户联系人");
        AppScreen.waitFor(() -> !AppScreen.read(contacts).contains("正在获取联系人列表"));
        return contacts;
    }

    /** From a contact's detail: the edit button, a new job, submit; returns the finished edit screen. */
    private static Activity editJob(Activity detail, String job) throws Exception {
        detail.findViewById(R.id.contactsDetailActivity_tv_edit).performClick();
        ShadowActivity.IntentForResult editReq = shadowOf(detail).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(CustomerTest.classOf(editReq.intent), editReq.intent).setup().get();
        CustomerTest.type(edit, R.id.newContactsActivity_et_job, job);
        edit.findViewById(R.id.newContactsActivity_tv_submit).performClick();
        AppScreen.waitFor(edit::isFinishing);
        return edit;
    }

    /** Taps the customer field and picks the first customer of the list it opens. */
    private static void pickCustomer(Activity add) throws InterruptedException {
        add.findViewById(R.id.newContactsActivity_et_customer).findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        ShadowActivity.IntentForResult req = shadowOf(add).getNextStartedActivityForResult();
        Activity choose = Robolectric.buildActivity(CustomerTest.classOf(req.intent), req.intent).setup().get();
        AppScreen.waitFor(() -> AppScreen.read(choose).contains("东方百货"));
        ListView rows = choose.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(add).receiveResult(req.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** The add button, the customer picked from the customer list, name, job and mobile, submit. */
    private static void add(Activity contacts, String name, String job, String mobile) throws Exception {
        contacts.findViewById(R.id.contactsActivity_iv_add).performClick();
        ShadowActivity.IntentForResult req = shadowOf(contacts).getNextStartedActivityForResult();
        Activity add = Robolectric.buildActivity(CustomerTest.classOf(req.intent), req.intent).setup().get();
        pickCustomer(add);
        CustomerTest.type(add, R.id.newContactsActivity_et_name, name);
        CustomerTest.type(add, R.id.newContactsActivity_et_job, job);
        CustomerTest.type(add, R.id.newContactsActivity_et_mobile, mobile);
        add.findViewById(R.id.newContactsActivity_tv_submit).performClick();
        AppScreen.waitFor(add::isFinishing);
        assertEquals("添加联系人成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(contacts).receiveResult(req.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppScreen.waitFor(() -> AppScreen.read(contacts).contains(name));
    }
}
