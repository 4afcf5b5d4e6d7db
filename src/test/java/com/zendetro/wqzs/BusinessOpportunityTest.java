package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendetro.a.activitys.businessOpportunity.BusinessOppFilterActivity;
import com.zendetro.a.activitys.businessOpportunity.BusinessOpportunityAddActivity;
import com.zendetro.a.activitys.businessOpportunity.BusinessOpportunityDetailActivity;
import com.zendetro.a.activitys.businessOpportunity.BusinessOpportunityListActivity;
import com.zendetro.a.activitys.customer.CustomerListActivity;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Business opportunities from the 商机上报 tile, for customers added on the 客户信息 tile
 * and picked from the customer list: two reports (one with a picture), the filter by customer, the detail,
 * a follow-up note; a report without customer or description gets the add screen's prompts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BusinessOpportunityTest {
    private static final String SHOP = "31.2304,121.4737,上海市黄浦区人民大道200号";
    private static final String TRADER = "30.2741,120.1551,浙江省杭州市上城区延安路1号";

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void reportFilterDetailAndFollowUp() throws Exception {
        Activity main = withCustomers();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, shot());

        Activity list = tile(main, "商机上报", BusinessOpportunityListActivity.class);
        report(list, "东方百货", "门店冷柜更新", "52000", true);
        report(list, "西湖商贸", "年度框架采购", "180000", false);
        String both = AppScreen.read(list);
        assertTrue(both, both.contains("东方百货") && both.contains("西湖商贸"));

        // the detail of the one with the picture shows what was entered, and its picture
        ListView rows = list.findViewById(R.id.businessOpportunityList_lv_info);
        Activity first = open(rows, "东方百货");
        AppScreen.waitFor(() -> AppScreen.read(first).contains("门店冷柜更新"));
        String shown = AppScreen.read(first);
        for (String s : new String[]{"东方百货", "门店冷柜更新", "52000", "刘强", "店长", "13511112222", "商机照片"})
            assertTrue(s + " in\n" + shown, shown.contains(s));
        Map<String, Object> saved = StubServer.records("business").get(StubServer.records("business").size() - 2);
        assertFalse(String.valueOf(saved.get("photoNo")).isEmpty());
        assertEquals(1, StubServer.records("file").stream().filter(f -> saved.get("photoNo").equals(f.get("fileRandomNo"))).count());
        assertEquals(View.VISIBLE, first.findViewById(R.id.businessOpportunityDetail_view_pictures).getVisibility());
        first.finish();

        // the filter narrows the list to the customer picked from the customer list
        list.findViewById(R.id.tv_info).performClick();
        Activity filter = next(BusinessOppFilterActivity.class);
        filter.findViewById(R.id.choose_customer).performClick();
        pickCustomer(filter, "西湖商贸");
        filter.findViewById(R.id.button_confirm).performClick();
        answer(list, filter);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("西湖商贸") && !AppScreen.read(list).contains("东方百货"));
        shown = AppScreen.read(list);
        assertTrue(shown, shown.contains("西湖商贸") && !shown.contains("东方百货"));

        // its detail, then a follow-up note shown under it
        Activity detail = open(rows, "西湖商贸");
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("年度框架采购"));
        shown = AppScreen.read(detail);
        assertTrue(shown, shown.contains("180000") && shown.contains("西湖商贸") && !shown.contains("商机照片"));
        EditText follow = detail.findViewById(R.id.businessOpportunityDetail_et_newFollowUpInfo);
        follow.setText("已约下周面谈");
        follow.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppScreen.waitFor(() -> follow.length() == 0 && AppScreen.read(detail).contains("张伟")); // saved, then the detail reloads with the note and its reporter
        shown = AppScreen.read(detail);
        assertTrue(shown, shown.contains("已约下周面谈") && shown.contains("张伟"));
        assertTrue(shown, shown.indexOf("已约下周面谈") > shown.indexOf("年度框架采购"));
        assertEquals("", follow.getText().toString());
        detail.finish();

        // the filter confirmed without a customer lists both again
        list.findViewById(R.id.tv_info).performClick();
        Activity all = next(BusinessOppFilterActivity.class);
        all.findViewById(R.id.button_confirm).performClick();
        answer(list, all);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("东方百货"));
        shown = AppScreen.read(list);
        assertTrue(shown, shown.contains("西湖商贸") && shown.contains("东方百货"));
    }

    @Test
    public void opportunityWithoutCustomerOrDescriptionGetsThePrompt() throws Exception {
        Activity list = tile(withCustomers(), "商机上报", BusinessOpportunityListActivity.class);
        int before = StubServer.records("business").size();
        list.findViewById(R.id.iv_search).performClick();
        Activity add = next(BusinessOpportunityAddActivity.class);
        add.findViewById(R.id.addBusinessOpportunity_btn_submit).performClick();
        assertEquals("请选择客户！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.addBusinessOpportunity_tv_customer_name).performClick();
        pickCustomer(add, "东方百货");
        add.findViewById(R.id.addBusinessOpportunity_btn_submit).performClick();
        assertEquals("商机描述不能为空", ShadowToast.getTextOfLatestToast());
        AppScreen.idle();
        assertEquals(before, StubServer.records("business").size());
        assertFalse(add.isFinishing());
    }

    /** Signs in as A, adds the two customers on the 客户信息 tile and returns to the home screen. */
    private static Activity withCustomers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("wqzs.location", SHOP);
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity customers = AppScreen.openTile(main, "客户信息");
        CustomerTest.addCustomer(customers, "东方百货", "13511112222", "零售门店", "上海");
        System.setProperty("wqzs.location", TRADER);
        CustomerTest.addCustomer(customers, "西湖商贸", "13533334444", "经销商", "杭州");
        customers.finish();
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens already started above
        return main;
    }

    private static IntentFilter shot() {
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /** The add button, a customer from the customer list, description, amount, contact, job, phone, a camera picture, submit. */
    private static void report(Activity list, String customer, String description, String amount, boolean photo) throws Exception {
        list.findViewById(R.id.iv_search).performClick(); // add
        Activity add = next(BusinessOpportunityAddActivity.class);
        add.findViewById(R.id.addBusinessOpportunity_tv_customer_name).performClick();
        pickCustomer(add, customer);
        ((CustomTextFieldView) add.findViewById(R.id.addBusinessOpportunity_view_description)).getEditText().setText(description);
        ((CustomEditTextView) add.findViewById(R.id.addBusinessOpportunity_view_amount)).getEditText().setText(amount);
        ((CustomEditTextView) add.findViewById(R.id.addBusinessOpportunity_view_contact)).getEditText().setText("刘强");
        ((CustomEditTextView) add.findViewById(R.id.addBusinessOpportunity_view_position)).getEditText().setText("店长");
        ((CustomEditTextView) add.findViewById(R.id.addBusinessOpportunity_view_phone)).getEditText().setText("13511112222");
        if (photo) {
            GetPicturesView pictures = add.findViewById(R.id.addBusinessOpportunity_view_getPictures);
            addButton(pictures).performClick();
            AppScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            android.app.Dialog source = ShadowDialog.getLatestDialog();
            if (source instanceof android.app.AlertDialog && source.isShowing()) // 拍照 / 从相册选择
                ((android.app.AlertDialog) source).getListView().performItemClick(null, 0, 0);
            Intent shot = null;
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) shot = i;
            if (pictures.getCameraImgFile() == null) throw new AssertionError("no camera: " + ShadowToast.getTextOfLatestToast());
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            javax.imageio.ImageIO.write(image, "jpg", pictures.getCameraImgFile()); // what the camera took
            shadowOf(add).receiveResult(shot, Activity.RESULT_OK, new Intent());
            AppScreen.waitFor(() -> pictures.isAllCompressed(false));
        }
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.addBusinessOpportunity_btn_submit).performClick();
        AppScreen.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("商机上报成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreen.read(add), AppScreen.read(add).contains(description)); // the screen is emptied for the next one
        add.findViewById(R.id.addBusinessOpportunity_btn_submit).performClick(); // the customer went with its name
        assertEquals("请选择客户！", ShadowToast.getTextOfLatestToast());
        add.onBackPressed();
        pullToRefresh(list.findViewById(R.id.businessOpportunityList_lv_info));
        AppScreen.waitFor(() -> AppScreen.read(list).contains(customer));
        assertTrue(AppScreen.read(list), AppScreen.read(list).contains(customer));
    }

    /** Drags the list down from its top and lets go, as a person pulls a list to refresh it. */
    static void pullToRefresh(View list) throws InterruptedException {
        AppScreen.waitFor(() -> list.getHeight() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 650, 0));
    }

    /** Taps the list's row of that customer and returns the detail screen it starts. */
    private static Activity open(ListView rows, String customer) throws Exception {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (CustomerTest.readRow(rows.getChildAt(i)).contains(customer)) {
                int pos = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(rows.getChildAt(i), pos, rows.getAdapter().getItemId(pos));
                return next(BusinessOpportunityDetailActivity.class);
            }
        throw new AssertionError("no row " + customer);
    }

    /** In the customer list the picker started, taps the customer of that name and hands the result back. */
    private static void pickCustomer(Activity from, String name) throws Exception {
        Activity customers = next(CustomerListActivity.class);
        ListView lv = customers.findViewById(R.id.customerList_lv_customerListView);
        AppScreen.waitFor(() -> AppScreen.read(customers).contains(name));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof Customer && name.equals(((Customer) item).getCusName())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                break;
            }
        }
        answer(from, customers);
    }

    private static void answer(Activity from, Activity picker) {
        assertFalse(picker + " gave no result", shadowOf(picker).getResultIntent() == null);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View addButton(ViewGroup group) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View v = group.getChildAt(i);
            if (v instanceof ImageView && v.hasOnClickListeners() && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.add) return v;
            if (v instanceof ViewGroup && addButton((ViewGroup) v) != null) return addButton((ViewGroup) v);
        }
        return null;
    }

    /** The next started screen of that class (earlier started intents of other screens are skipped). */
    static Activity next(Class<? extends Activity> cls) throws Exception {
        Intent[] hit = new Intent[1];
        AppScreen.waitFor(() -> {
            Intent i;
            while (hit[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) hit[0] = i;
            return hit[0] != null;
        });
        if (hit[0] == null) throw new AssertionError("not started: " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, hit[0]).setup().get();
    }

    /** Taps the home tile of that title and returns the screen of that class it starts. */
    static Activity tile(Activity main, String title, Class<? extends Activity> cls) throws Exception {
        android.support.v7.widget.RecyclerView grid = main.findViewById(R.id.workstationMainFragment_recyclerView);
        AppScreen.waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (title.contentEquals(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.itemFunction_tv_title)).getText()))
                grid.getChildAt(i).findViewById(R.id.itemFunction_main).performClick();
        return next(cls);
    }
}
