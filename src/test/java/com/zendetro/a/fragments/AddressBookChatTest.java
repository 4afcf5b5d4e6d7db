package com.zendetro.a.fragments;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendetro.a.activitys.MainActivity;
import com.zendetro.a.service.WatchService;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address book tab: people by letter, pinyin search, detail, chat with B; B's answer raises A's notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AddressBookChatTest {

    @Test
    public void searchDetailChatAndNotification() throws Exception {
        Activity main = addressBook("13800000001", "Field#2024a");
        String screen = AppScreen.read(main);
        assertTrue(screen, screen.contains("按组织架构查询") && screen.contains("L\n李娜") && screen.contains("Z\n赵敏") && screen.contains("张伟"));
        RecyclerView list = main.findViewById(R.id.allContactsFragment_recyclerView);
        list.getChildAt(0).performClick(); // 按组织架构查询
        Activity depts = AppScreen.next(main);
        AppScreen.waitFor(() -> AppScreen.read(depts).contains("外勤服务部"));
        assertTrue(AppScreen.read(depts), AppScreen.read(depts).contains("销售一部"));
        ((EditText) main.findViewById(R.id.allContactsFragment_et_search)).setText("ln");
        AppScreen.waitFor(() -> !AppScreen.read(main).contains("张伟"));
        assertTrue(AppScreen.read(main).contains("李娜"));

        Activity detail = open(main, "李娜");
        screen = AppScreen.read(detail);
        assertTrue(screen, screen.contains("13900000002") && screen.contains("外勤服务部"));
        Activity chat = chat(detail);
        chat.findViewById(R.id.chatActivity_btn_send).performClick();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        say(chat, "明天九点碰头");
        say(chat, "带上巡检表");
        assertTrue(AppScreen.read(chat).contains("带上巡检表"));
        leave(chat);

        // B's chat with A shows both; B answers while A is away
        Activity mainB = addressBook("13900000002", "Route@5566b");
        Activity chatB = chat(open(mainB, "张伟"));
        screen = AppScreen.read(chatB);
        assertTrue(screen, screen.contains("明天九点碰头") && screen.contains("带上巡检表"));
        say(chatB, "收到");
        leave(chatB);

        // A signs in and stays on the home tab: the answer raises the notification that opens the address book tab
        AppScreen.signedIn("13800000001", "Field#2024a");
        Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (watch != null && !WatchService.class.getName().equals(watch.getComponent().getClassName())) { // after the timed-location service
            watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(WatchService.class.getName(), watch.getComponent().getClassName());
        Robolectric.buildService(WatchService.class, watch).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("李娜", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("收到", shadowOf(shown.get(0)).getContentText().toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(((android.widget.RadioButton) ((RadioGroup) opened.findViewById(R.id.mainActivity_rg_tabs)).getChildAt(1)).isChecked());
        AppScreen.waitFor(() -> AppScreen.read(opened).contains("企业通讯录"));
    }

    /** Signs in and opens the address book tab (the second). */
    private static Activity addressBook(String login, String password) throws Exception {
        Activity main = AppScreen.signedIn(login, password);
        ((RadioGroup) main.findViewById(R.id.mainActivity_rg_tabs)).getChildAt(1).performClick();
        AppScreen.waitFor(() -> AppScreen.read(main).contains("赵敏"));
        return main;
    }

    private static Activity open(Activity main, String name) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.allContactsFragment_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.itemContactList_tv_name);
            if (label != null && name.contentEquals(label.getText())) {
                list.getChildAt(i).performClick();
                return AppScreen.next(main);
            }
        }
        throw new AssertionError("no " + name + " in\n" + AppScreen.read(main));
    }

    private static Activity chat(Activity detail) throws InterruptedException {
        detail.findViewById(R.id.contactsDetailActivity_iv_visit).performClick();
        return AppScreen.next(detail);
    }

    /** The user backs out of the chat. */
    private static void leave(Activity chat) {
        chat.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
    }

    private static void say(Activity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.chatActivity_et_content)).setText(text);
        chat.findViewById(R.id.chatActivity_btn_send).performClick();
        AppScreen.waitFor(() -> AppScreen.read(chat).contains(text) && ((EditText) chat.findViewById(R.id.chatActivity_et_content)).length() == 0);
        assertFalse(AppScreen.read(chat).contains("[" + text + "]"));
    }
}
