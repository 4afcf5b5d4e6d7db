package com.zendetro.a.activitys.attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤月报表格：第一行为表头，第一列为姓名，可锁定表头（上下滚动时不动）和第一列（左右滚动时不动）。
 * 点击一行打开该人员当月的考勤记录。用法：new 之后链式设置，最后 show() 把表格加到 contentView 中。
 */
public class MyLockTableView {

    private final Context context;
    private final ViewGroup contentView;
    private final ArrayList<ArrayList<String>> tableDatas;
    /** ids.get(i) 对应第 i + 1 行（第 0 行是表头） */
    private final ArrayList<String> ids;
    /** 查询的月份 yyyy-MM */
    private final String date;

    private boolean lockFristColumn = true;
    private boolean lockFristRow = true;
    private int textViewSize = 14;
    private int fristRowBackGroudColor = android.R.color.darker_gray;
    private int tableHeadTextColor = android.R.color.black;
    private int tableContentTextColor = android.R.color.black;
    private String nullableString = "N/A";

    private int[] columnWidths;
    private int rowHeight;
    private SyncScrollView headerScroll;
    private SyncScrollView contentScroll;

    public MyLockTableView(Context context, ViewGroup contentView, ArrayList<ArrayList<String>> tableDatas,
                           ArrayList<String> ids, String date) {
        this.context = context;
        this.contentView = contentView;
        this.tableDatas = tableDatas;
        this.ids = ids;
        this.date = date;
    }

    public MyLockTableView setLockFristColumn(boolean lock) {
        this.lockFristColumn = lock;
        return this;
    }

    public MyLockTableView setLockFristRow(boolean lock) {
        this.lockFristRow = lock;
        return this;
    }

    /** 文字大小（sp） */
    public MyLockTableView setTextViewSize(int sp) {
        this.textViewSize = sp;
        return this;
    }

    /** 表头背景色（颜色资源 id） */
    public MyLockTableView setFristRowBackGroudColor(int colorRes) {
        this.fristRowBackGroudColor = colorRes;
        return this;
    }

    /** 表头文字颜色（颜色资源 id） */
    public MyLockTableView setTableHeadTextColor(int colorRes) {
        this.tableHeadTextColor = colorRes;
        return this;
    }

    /** 单元格文字颜色（颜色资源 id） */
    public MyLockTableView setTableContentTextColor(int colorRes) {
        this.tableContentTextColor = colorRes;
        return this;
    }

    /** 空单元格显示的文字 */
    public MyLockTableView setNullableString(String nullableString) {
        this.nullableString = nullableString;
        return this;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private String cell(List<String> row, int column) {
        String text = column < row.size() ? row.get(column) : null;
        return TextUtils.isEmpty(text) ? nullableString : text;
    }

    /** 生成表格并加入 contentView */
    public void show() {
        if (tableDatas == null || tableDatas.isEmpty()) {
            return;
        }
        int columns = 0;
        for (List<String> row : tableDatas) {
            columns = Math.max(columns, row.size());
        }
        // 列宽取该列最长文字的宽度加左右留白
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textViewSize, context.getResources().getDisplayMetrics()));
        columnWidths = new int[columns];
        for (List<String> row : tableDatas) {
            for (int j = 0; j < columns; j++) {
                columnWidths[j] = Math.max(columnWidths[j], Math.max(dp(50), (int) paint.measureText(cell(row, j)) + dp(20)));
            }
        }
        rowHeight = dp(40);
        int firstContentColumn = lockFristColumn ? 1 : 0;

        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);

        headerScroll = new SyncScrollView(context);
        if (lockFristRow) {
            LinearLayout headerRow = new LinearLayout(context);
            if (lockFristColumn) {
                headerRow.addView(createCell(cell(tableDatas.get(0), 0), 0, true));
            }
            headerScroll.addView(createRow(tableDatas.get(0), firstContentColumn, columns, true, 0));
            headerRow.addView(headerScroll);
            table.addView(headerRow);
        }

        ScrollView bodyScroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        LinearLayout firstColumn = new LinearLayout(context);
        firstColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = lockFristRow ? 1 : 0; i < tableDatas.size(); i++) {
            boolean head = i == 0;
            if (lockFristColumn) {
                View first = createCell(cell(tableDatas.get(i), 0), 0, head);
                setRowClick(first, i);
                firstColumn.addView(first);
            }
            View row = createRow(tableDatas.get(i), firstContentColumn, columns, head, i);
            setRowClick(row, i);
            rows.addView(row);
        }
        contentScroll = new SyncScrollView(context);
        contentScroll.addView(rows);
        if (lockFristColumn) {
            body.addView(firstColumn);
        }
        body.addView(contentScroll);
        bodyScroll.addView(body);
        table.addView(bodyScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        headerScroll.partner = contentScroll;
        contentScroll.partner = headerScroll;
        contentView.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout createRow(List<String> data, int from, int columns, boolean head, int rowIndex) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int j = from; j < columns; j++) {
            row.addView(createCell(cell(data, j), j, head));
        }
        if (!head && rowIndex % 2 == 0) {
            row.setBackgroundColor(0xFFF7F7F7);
        }
        return row;
    }

    private TextView createCell(String text, int column, boolean head) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textViewSize);
        tv.setTextColor(ContextCompat.getColor(context, head ? tableHeadTextColor : tableContentTextColor));
        tv.setBackgroundColor(head ? ContextCompat.getColor(context, fristRowBackGroudColor) : Color.TRANSPARENT);
        tv.setLayoutParams(new LinearLayout.LayoutParams(columnWidths[column], rowHeight));
        return tv;
    }

    /** 点击数据行打开该人员当月考勤记录 */
    private void setRowClick(View view, final int rowIndex) {
        if (rowIndex == 0 || ids == null || rowIndex - 1 >= ids.size()) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttendanceRecordActivity.class);
                intent.putExtra("userId", ids.get(rowIndex - 1));
                intent.putExtra("userName", tableDatas.get(rowIndex).isEmpty() ? "" : tableDatas.get(rowIndex).get(0));
                intent.putExtra("fromAdmin", true);
                intent.putExtra("date", date);
                context.startActivity(intent);
            }
        });
    }

    /** 左右滚动时带动另一个（表头和内容同步） */
    private static class SyncScrollView extends HorizontalScrollView {
        SyncScrollView partner;

        SyncScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (partner != null && partner.getScrollX() != l) {
                partner.scrollTo(l, 0);
            }
        }
    }
}
