package com.zendetro.a.activitys.cusform;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DataReportTest {

    /** From the 数据提报 tile to the edit screen of the form 门店巡查表. */
    private static Activity openForm() throws Exception {
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity forms = AppScreen.openTile(main, "数据提报");
        ListView list = forms.findViewById(R.id.dataReportList_lv_customerListView);
        AppScreen.waitFor(() -> AppScreen.read(forms).contains("门店巡查表"));
        list.performItemClick(null, 1, 0);
        Activity edit = AppScreen.next(forms);
        AppScreen.waitFor(() -> edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag("f1a") != null);
        return edit;
    }

    private static void type(Activity edit, String field, String text) {
        editText(edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag(field)).setText(text);
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Opens a choice field's list and taps the options at these positions. */
    private static void choose(Activity edit, String field, int... positions) throws Exception {
        View view = edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag(field);
        view.findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.listDialog_lv_list);
        AppScreen.waitFor(() -> options.getChildCount() > 0);
        for (int p : positions) options.performItemClick(options.getChildAt(p), p, p);
        if (dialog.isShowing()) dialog.dismiss();
    }

    /** Opens the group field 竞品记录, adds one row and goes back to the form. */
    private static void addGroupRow(Activity edit, String name, String price) throws Exception {
        View group = edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag("f1h");
        group.findViewById(R.id.customFormGroupView_tv_text).performClick();
        android.content.Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity rows = AppScreen.next(edit);
        View container = rows.findViewById(R.id.customFormEditGroup_layout_viewContainer);
        AppScreen.waitFor(() -> container.findViewWithTag("f2a") != null);
        editText(container.findViewWithTag("f2a")).setText(name);
        editText(container.findViewWithTag("f2b")).setText(price);
        rows.findViewById(R.id.customFormEditGroup_btn_submit).performClick();
        rows.onBackPressed();
        // a result crosses to the caller as a parcel (Robolectric would hand over the same objects)
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(rows).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(edit).receiveResult(request, shadowOf(rows).getResultCode(), android.content.Intent.CREATOR.createFromParcel(parcel));
        assertEquals("1条记录", ((android.widget.TextView) group.findViewById(R.id.customFormGroupView_tv_text)).getText().toString());
    }

    private static void fillAndSubmit(Activity edit, String shop, String visitors, int hygiene, String remark, int... kinds) throws Exception {
        type(edit, "f1a", shop);
        type(edit, "f1b", visitors);
        choose(edit, "f1c", hygiene);
        choose(edit, "f1d", kinds);
        type(edit, "f1i", remark);
        edit.findViewById(R.id.customFormEditMain_btn_submit).performClick();
        AppScreen.waitFor(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void twoSubmissionsAreInTheHistoryWithWhatWasEntered() throws Exception {
        Activity edit = openForm();
        addGroupRow(edit, "竞品A", "12.5");
        fillAndSubmit(edit, "东门店", "120", 0, "门口堆货", 0, 2);
        fillAndSubmit(edit, "西门店", "85", 2, "冷柜故障", 1);

        edit.findViewById(R.id.tv_info).performClick();
        Activity history = AppScreen.next(edit);
        ListView rows = history.findViewById(R.id.customFormMainHistoryList_lv_historyList);
        AppScreen.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() >= 2);
        assertTrue(AppScreen.read(history), AppScreen.read(history).contains("张伟"));

        rows.performItemClick(null, 1, 0); // the newest
        Activity detail = AppScreen.next(history);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("西门店"));
        String screen = AppScreen.read(detail);
        assertTrue(screen, screen.contains("85") && screen.contains("较差") && screen.contains("零食") && screen.contains("冷柜故障"));

        rows.performItemClick(null, 2, 0);
        Activity older = AppScreen.next(history);
        AppScreen.waitFor(() -> AppScreen.read(older).contains("东门店"));
        screen = AppScreen.read(older);
        assertTrue(screen, screen.contains("120") && screen.contains("良好") && screen.contains("饮料,日用品") && screen.contains("门口堆货")
                && screen.contains("1条记录"));
        ViewGroup fields = older.findViewById(R.id.customFormDetailMain_layout_viewContainer);
        View group = null;
        for (int i = 0; i < fields.getChildCount(); i++) if (fields.getChildAt(i) instanceof com.zendetro.a.widget.CustomFormGroupView) group = fields.getChildAt(i);
        group.findViewById(R.id.customFormGroupView_tv_text).performClick();
        Activity groupRows = AppScreen.next(older);
        AppScreen.waitFor(() -> AppScreen.read(groupRows).contains("竞品A"));
        assertTrue(AppScreen.read(groupRows), AppScreen.read(groupRows).contains("竞品记录第1条") && AppScreen.read(groupRows).contains("12.5"));
    }

    @Test
    public void anEmptyRequiredFieldGetsThePromptAndNothingIsSent() throws Exception {
        Activity edit = openForm();
        int before = StubServer.records("selfformData").size();
        choose(edit, "f1c", 1);
        edit.findViewById(R.id.customFormEditMain_btn_submit).performClick();
        assertEquals("门店名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("selfformData").size());
    }
}
