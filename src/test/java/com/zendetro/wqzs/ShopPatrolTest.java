package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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

    /** Lets the location client's repeated fixes come (they repeat each second) and the replies arrive. */
    private static void fixes(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /** Runs the main looper for a moment (replies come from server threads). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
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

    /** Taps the clickable view that shows this text (or holds a view that shows it). */
    private static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + AppScreen.read(a));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** Presses a button of the dialog on top. */
    private static void dialogButton(String text) throws InterruptedException {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        v.performClick();
        settle();
    }

    /** Picks the first good of the type shown, and, given a barcode, the good the scanner reads. */
    private static void pick(Activity select, String barcode) throws InterruptedException {
        android.widget.ListView goods = (android.widget.ListView) select.findViewById(R.id.goodSelect_lv_goodListFragment).findViewById(R.id.goodList_lv_goodList);
        AppScreen.waitFor(() -> goods.getChildCount() > 2);
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        if (barcode != null) {
            select.findViewById(R.id.goodSelect_iv_scanBarCode).performClick();
            shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("codeResult", barcode));
            settle();
            dialogButton("确定");
        }
        settle();
    }

    /** From the shop's screen: a function, goods picked, the submit and its confirmation; returns the toast. */
    private static String report(Activity shop, String function, String barcode) throws InterruptedException {
        tapText(shop, function);
        Activity select = AppScreen.next(shop);
        pick(select, barcode);
        select.findViewById(R.id.goodSelect_btn_nextStep).performClick();
        Activity operate = AppScreen.next(select);
        operate.findViewById(R.id.goodOperate_btn_submit).performClick();
        settle();
        dialogButton("提交");
        AppScreen.waitFor(() -> shadowOf(operate).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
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
        assertEquals("库存信息提交成功", report(shop, "库存上报", null));
        String order = (String) stubserver.StubServer.records("storeOrder").get(0).get("id");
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
}
