package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.widget.GetPicturesView;

import java.io.FileOutputStream;

import static com.zendetro.wqzs.AppScreen.fixes;
import static com.zendetro.wqzs.AppScreen.settle;
import static com.zendetro.wqzs.AppScreen.find;
import static com.zendetro.wqzs.AppScreen.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ShopPatrolTest {

    @After
    public void clear() {
        System.clearProperty("wqzs.location");
    }

    private static void type(Activity a, int id, String text) {
        ((com.zendetro.a.widget.CustomEditTextView) a.findViewById(id)).getEditText().setText(text);
    }

    /** Taps a single-choice field and picks the first entry of its dialog. */
    private static void chooseFirst(Activity a, int id) throws InterruptedException {
        a.findViewById(id).findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        settle();
        android.widget.ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.listDialog_lv_list);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        settle();
    }

    /** Answers the screen's last request for a result with what the started screen gave back. */
    private static void answer(Activity from, Activity started) throws InterruptedException {
        AppScreen.waitFor(() -> started.isFinishing());
        ShadowActivity s = shadowOf(started);
        shadowOf(from).receiveResult(started.getIntent(), s.getResultCode(), s.getResultIntent());
        settle();
    }

    /** Presses a button of the dialog on top. */
    private static void dialogButton(String text) throws InterruptedException {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        v.performClick();
        settle();
    }

    /** Picks the first good of the type shown, and, given a barcode, the good the scanner reads. */
    private static void pick(Activity select, String barcode) throws InterruptedException {
        View fragments = select.findViewById(R.id.goodSelect_lv_goodListFragment);
        AppScreen.waitFor(() -> fragments.findViewById(R.id.goodList_lv_goodList) != null && ((ViewGroup) fragments.findViewById(R.id.goodList_lv_goodList)).getChildCount() > 2);
        android.widget.ListView goods = fragments.findViewById(R.id.goodList_lv_goodList);
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        if (barcode != null) {
            select.findViewById(R.id.goodSelect_iv_scanBarCode).performClick();
            shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("codeResult", barcode));
            settle();
            dialogButton("确定");
        }
        settle();
    }

    /** Like AppScreen.next, but keeps the screen's controller, so that it can be closed. */
    private static ActivityController<? extends Activity> open(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        AppScreen.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup();
    }

    /**
     * From the shop's screen: a function, goods picked, the submit and its confirmation; the screens
     * above the shop's close (the app goes back to it with CLEAR_TOP). Returns the toast.
     */
    private static String report(Activity shop, String function, String barcode) throws Exception {
        return report(shop, function, barcode, operate -> { });
    }

    private static String report(Activity shop, String function, String barcode, java.util.function.Consumer<Activity> fill) throws Exception {
        tapText(shop, function);
        ActivityController<? extends Activity> select = open(shop);
        pick(select.get(), barcode);
        select.get().findViewById(R.id.goodSelect_btn_nextStep).performClick();
        ActivityController<? extends Activity> operate = open(select.get());
        fill.accept(operate.get());
        operate.get().findViewById(R.id.goodOperate_btn_submit).performClick();
        settle();
        dialogButton("提交");
        AppScreen.waitFor(() -> shadowOf(operate.get()).peekNextStartedActivity() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        operate.pause().stop().destroy();
        select.pause().stop().destroy();
        return toast;
    }

    /** From the shop's screen: a function's goods picker, then its records (the picker's top-right icon). */
    private static Activity records(Activity shop, String function) throws Exception {
        tapText(shop, function);
        ActivityController<? extends Activity> select = open(shop);
        select.get().findViewById(R.id.tv_info).performClick();
        Activity records = AppScreen.next(select.get());
        select.pause().stop().destroy();
        settle();
        return records;
    }

    /** Taps the photo view's "+", and the camera writes a small picture where the view asked for it. */
    private static void takePhoto(Activity a, int id) throws Exception {
        GetPicturesView pictures = a.findViewById(id);
        addCell(pictures).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) capture = shadowOf(a).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(pictures.getCameraImgFile())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> pictures.isAllCompressed(false));
    }

    private static View addCell(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.add) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = addCell(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the detail's first picture; returns the address of the picture the viewer is given, after fetching it. */
    private static String firstPicture(Activity detail) throws Exception {
        ViewGroup rows = detail.findViewById(R.id.pictureGridView_layout_pictures);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        com.zendetro.a.beans.common.PicFileList shown = (com.zendetro.a.beans.common.PicFileList) shadowOf(detail).getNextStartedActivity().getSerializableExtra("picFiles");
        assertEquals(1, shown.getPicFiles().size());
        String url = shown.getPicFiles().get(0).getPicUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(url, in.read(new byte[16]) > 0);
        }
        return url;
    }

    private static void describe(Activity a, int id, String text) {
        ((com.zendetro.a.widget.CustomTextFieldView) a.findViewById(id)).getEditText().setText(text);
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    @Test
    public void addSignInOrderAndStockFromTheTile() throws Exception {
        System.setProperty("wqzs.location", "31.2400,121.4905,上海市黄浦区南京东路120号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity list = AppScreen.openTile(main, "巡店");
        fixes(3);
        list.findViewById(R.id.nearbyShopList_tv_addNewShop).performClick();
        Activity add = AppScreen.next(list);
        settle();
        type(add, R.id.addNewShop_view_shopName, "人民广场超市");
        add.findViewById(R.id.addNewShop_btn_submit).performClick();
        assertEquals("请选择门店区域", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.addNewShop_tv_shopArea).performClick();
        Activity area = AppScreen.next(add);
        AppScreen.waitFor(() -> ((android.widget.ListView) area.findViewById(R.id.customer_area_list)).getChildCount() > 0);
        ((android.widget.ListView) area.findViewById(R.id.customer_area_list)).getChildAt(1).performClick();
        answer(add, area);
        chooseFirst(add, R.id.addNewShop_view_shopType);
        chooseFirst(add, R.id.addNewShop_view_shopLevel);
        add.findViewById(R.id.addNewShop_tv_shopLocation).performClick();
        Activity map = AppScreen.next(add);
        fixes(2);
        map.findViewById(R.id.chooseCenterFromMap_btn_confirm).performClick();
        answer(add, map);
        type(add, R.id.addNewShop_view_shopContactor, "刘经理");
        type(add, R.id.addNewShop_view_shopTel, "13500000022");
        add.findViewById(R.id.addNewShop_btn_submit).performClick();
        AppScreen.waitFor(() -> add.isFinishing());
        assertEquals("门店添加成功！", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.nearbyShopList_tv_unapprovedShop).performClick();
        Activity pending = AppScreen.next(list);
        settle();
        assertTrue(AppScreen.read(pending), AppScreen.read(pending).contains("人民广场超市\n待审核"));
        for (java.util.Map<String, Object> r : stubserver.StubServer.records("store"))
            if ("人民广场超市".equals(r.get("name"))) stubserver.StubServer.setField("store", (String) r.get("id"), "apprtovalStatusCode", 1);
        EditText search = list.findViewById(R.id.nearbyShopList_et_search);
        search.setText("人民广场");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(AppScreen.read(list), AppScreen.read(list).contains("人民广场超市\n0\n"));
        tapText(list, "人民广场超市");
        Activity shop = AppScreen.next(list);
        fixes(2);
        System.out.println(AppScreen.read(shop));
        tapText(shop, "签到");
        settle();
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("订单提交成功", report(shop, "订单上报", "6901234567892"));
        assertEquals("库存信息提交成功", report(shop, "库存上报", "6901234567892"));
        String order = (String) stubserver.StubServer.records("storeOrder").get(0).get("id");
        Activity pendingOrders = records(shop, "订单上报");
        assertTrue(AppScreen.read(pendingOrders), AppScreen.read(pendingOrders).startsWith("订单记录\n待审核\n已通过\n已发货\n已到货\n")
                && AppScreen.read(pendingOrders).contains("人民广场超市\n￥7.5\nO" + order));
        stubserver.StubServer.setField("storeOrder", order, "orderStatus", "2"); // the back office ships it
        tapText(shop, "到货上报");
        Activity arrivals = AppScreen.next(shop);
        settle();
        assertTrue(AppScreen.read(arrivals), AppScreen.read(arrivals).contains("人民广场超市\n￥7.5\nO" + order));
        tapText(arrivals, "O" + order);
        Activity detail = AppScreen.next(arrivals);
        assertTrue(AppScreen.read(detail), AppScreen.read(detail).contains("苏打饼干\n400g\n6.0\n1\n6.0\n矿泉水 550ml"));
        detail.findViewById(R.id.orderDetail_tv_submit).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", stubserver.StubServer.records("storeOrder").get(0).get("orderStatus"));
        Activity orders = records(shop, "订单上报");
        assertFalse(AppScreen.read(orders), AppScreen.read(orders).contains("O" + order));
        tapText(orders, "已到货");
        AppScreen.waitFor(() -> AppScreen.read(orders).contains("O" + order));
        assertTrue(AppScreen.read(orders), AppScreen.read(orders).contains("人民广场超市\n￥7.5\nO" + order));
        Activity stock = AppScreen.openTile(main, "库存查询");
        settle();
        tapText(stock, "饮料");
        settle();
        assertTrue(AppScreen.read(stock), AppScreen.read(stock).contains("矿泉水 550ml\n550ml\n库存：\n1瓶"));
    }

    @Test
    public void signInOutOfRangeIsRefusedAndAnOrderNeedsGoods() throws Exception {
        System.setProperty("wqzs.location", "31.2500,121.4900");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity list = AppScreen.openTile(AppScreen.signedIn("13800000001", "Field#2024a"), "巡店");
        fixes(3);
        tapText(list, "南京路便利店");
        Activity shop = AppScreen.next(list);
        fixes(2);
        android.widget.Button signIn = shop.findViewById(R.id.shopMain_btn_signIn);
        assertEquals("大约还有1146米，请再近一些", signIn.getText().toString());
        assertFalse(signIn.isEnabled());
        tapText(shop, "订单上报");
        Activity select = AppScreen.next(shop);
        pick(select, null);
        pick(select, null); // picked and dropped again
        select.findViewById(R.id.goodSelect_btn_nextStep).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void salesReturnExpiryDisplayAndCompetitorShowInTheirRecords() throws Exception {
        System.setProperty("wqzs.location", "31.2398,121.4901,上海市黄浦区南京东路100号");
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Activity list = AppScreen.openTile(AppScreen.signedIn("13800000001", "Field#2024a"), "巡店");
        fixes(3);
        tapText(list, "南京路便利店");
        Activity shop = AppScreen.next(list);
        fixes(2);

        // sales: the first snack and a green tea by its barcode, at retail price
        assertEquals("销量信息提交成功", report(shop, "销量上报", "6901234567809"));
        String sale = (String) stubserver.StubServer.records("storeSale").get(0).get("id");
        Activity sales = records(shop, "销量上报");
        assertTrue(AppScreen.read(sales), AppScreen.read(sales).contains("销量记录\n") && AppScreen.read(sales).contains("南京路便利店\n￥12.0\nS" + sale + "\n" + today()));
        tapText(sales, "S" + sale);
        Activity saleDetail = AppScreen.next(sales);
        assertEquals("销量详情\n苏打饼干\n400g\n8.5\n1\n8.5\n绿茶 500ml\n500ml\n3.5\n1\n3.5\n", AppScreen.read(saleDetail));

        // a return, with its reason, waits for approval
        assertEquals("退货信息提交成功", report(shop, "退货上报", null, operate -> describe(operate, R.id.goodOperate_view_description, "包装破损")));
        String back = (String) stubserver.StubServer.records("storeCancel").get(0).get("id");
        assertEquals("包装破损", stubserver.StubServer.records("storeCancel").get(0).get("reason"));
        Activity returns = records(shop, "退货上报");
        assertTrue(AppScreen.read(returns), AppScreen.read(returns).startsWith("退货记录\n待审核\n已通过\n") && AppScreen.read(returns).contains("南京路便利店\n￥6.0\nC" + back + "\n"));
        tapText(returns, "C" + back);
        assertEquals("退货详情\n苏打饼干\n400g\n6.0\n1\n6.0\n", AppScreen.read(AppScreen.next(returns)));

        // an expiry report: three bags made on 2025-01-15
        assertEquals("大日期信息提交成功", report(shop, "大日期上报", null, operate -> {
            operate.findViewById(R.id.itemGoodOperateList_tv_production_date).performClick();
            android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(2025, 0, 15);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            operate.findViewById(R.id.viewCustomSelectCount_tv_right).performClick();
            operate.findViewById(R.id.viewCustomSelectCount_tv_right).performClick();
        }));
        Activity expiries = records(shop, "大日期上报");
        assertTrue(AppScreen.read(expiries), AppScreen.read(expiries).contains("大日期详情\n") && AppScreen.read(expiries).contains("苏打饼干\n400g\n数量：\n3\n生产日期：\n2025-01-15\n上报时间：\n" + today()));

        // a display with a photo: the list, then its detail and photo
        tapText(shop, "陈列上报");
        Activity display = AppScreen.next(shop);
        fixes(2);
        describe(display, R.id.shopDisplayAdd_ctfv_description, "端架堆头陈列");
        takePhoto(display, R.id.shopDisplayAdd_gpv_photos);
        display.findViewById(R.id.shopDisplayAdd_bt_submit).performClick();
        AppScreen.waitFor(() -> "陈列上报成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("陈列上报成功！", ShadowToast.getTextOfLatestToast());
        Activity displays = AppScreen.next(display);
        settle();
        assertTrue(AppScreen.read(displays), AppScreen.read(displays).contains("南京路便利店\n" + today()) && AppScreen.read(displays).contains("上海市黄浦区南京东路100号\n端架堆头陈列\n"));
        tapText(displays, "端架堆头陈列");
        Activity displayDetail = AppScreen.next(displays);
        assertTrue(AppScreen.read(displayDetail), AppScreen.read(displayDetail).contains("[南京路便利店]\n上报时间\n[" + today())
                && AppScreen.read(displayDetail).contains("上报地点\n[上海市黄浦区南京东路100号]\n陈列描述\n[端架堆头陈列]\n陈列照片\n"));
        java.util.Map<String, Object> photo = stubserver.StubServer.records("file").get(stubserver.StubServer.records("file").size() - 1);
        assertEquals(stubserver.StubServer.records("storeShowCase").get(0).get("photoNo"), photo.get("fileRandomNo"));
        assertEquals(NetworkConfig.BASE_FILE_URL + photo.get("filePath"), firstPicture(displayDetail));

        // a competitor with a photo, then the competitor list (the add screen's top-right icon) and detail
        tapText(shop, "竞品上报");
        Activity competitor = AppScreen.next(shop);
        describe(competitor, R.id.competitorAdd_ctfv_description, "竞品买一送一");
        takePhoto(competitor, R.id.competitorAdd_gpv_photos);
        competitor.findViewById(R.id.competitorAdd_bt_submit).performClick();
        AppScreen.waitFor(() -> "竞品上报成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("竞品上报成功！", ShadowToast.getTextOfLatestToast());
        competitor.findViewById(R.id.tv_info).performClick();
        Activity competitors = AppScreen.next(competitor);
        settle();
        assertTrue(AppScreen.read(competitors), AppScreen.read(competitors).contains("南京路便利店\n上报人：张伟\n" + today()) && AppScreen.read(competitors).contains("竞品买一送一\n"));
        tapText(competitors, "竞品买一送一");
        Activity competitorDetail = AppScreen.next(competitors);
        assertTrue(AppScreen.read(competitorDetail), AppScreen.read(competitorDetail).contains("竞品描述\n[竞品买一送一]\n竞品照片\n"));
        firstPicture(competitorDetail);
    }
}
