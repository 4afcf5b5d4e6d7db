/*
 * Builds the daily-application home screen: it fetches the list of application types from the
 * server, lays them out as up to six tappable tiles in two table rows, and shows a badge with the
 * number of approvals waiting. getApplyItems posts a request, splits the '&'-joined names in the
 * reply, drops the 补卡申请 entry and hands the rest to buildApplyItemList, which makes one tile per
 * name with generateLLItem and pads a row with blank cells from generateTextView. Each tile's logo
 * and click target come from its name through getLogoImage and getItemOnClickListener, which open
 * a type-specific add screen with the name passed as the "title" extra. getApprovalWaitingCount
 * fills the badge on data load and again on each restart. The row and badge view fields set in
 * initUI are used by the network callbacks, so those views must be looked up before any reply is
 * handled.
 */
package com.zendetro.a.activitys.apply2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetro.a.activitys.apply.CommonApplyAddActivity;
import com.zendetro.a.activitys.apply.ExpansesApplyAddActivity;
import com.zendetro.a.activitys.apply.LeaveApplyAddActivity;
import com.zendetro.a.activitys.apply.OutApplyAddActivity;
import com.zendetro.a.activitys.apply.OverTimeApplyAddActivity;
import com.zendetro.a.activitys.apply.TripApplyAddActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Badge showing the waiting-approval count; it is hidden until the server reports a count
     * above zero.
     */
    private AppCompatTextView mTVCount;

    /**
     * Tile rows from the layout: row1 takes tiles 0 to 2, row2 takes tiles 3 to 5, and row0 is
     * hidden once the tiles are built.
     */
    private TableRow row0;
    private TableRow row1;
    private TableRow row2;

    // 申请项数组
    private String[] applyMarkId;
    /**
     * Both arrays come from the '&'-separated strings in the item-list reply; here they are only
     * compared by length, and only the names drive the tiles.
     */
    private String[] applyMarkName;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_apply);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("日常申请");
        findViewById(R.id.applyActivity_rl_myApply).setOnClickListener(this);
        findViewById(R.id.applyActivity_rl_myApprove).setOnClickListener(this);
        mTVCount = (AppCompatTextView) findViewById(R.id.applyActivity_tv_count);
        // Starts hidden so a zero or not-yet-loaded count never shows; getApprovalWaitingCount
        // makes it visible only for a positive total.
        mTVCount.setVisibility(View.GONE);
        // These lookups must happen before buildApplyItemList runs from the item-list callback,
        // since it adds views to these rows.
        initItemTableRows();
    }

    private void initItemTableRows() {
        row0 = (TableRow) findViewById(R.id.applyActivity_row0);
        row1 = (TableRow) findViewById(R.id.applyActivity_row1);
        row2 = (TableRow) findViewById(R.id.applyActivity_row2);
    }

    @Override
    protected void initData() {
        // The item list and the waiting count are separate requests, and neither callback depends
        // on the other.
        getApplyItems();
        getApprovalWaitingCount();
        getApprovalWaitingCount();
    }

    @Override
    protected void onRestart() {
        // Only the count is refreshed on restart; buildApplyItemList appends to the rows without
        // clearing them, so fetching the items again here would add a second set of tiles.
        super.onRestart();
        // 回到本页时刷新待审批数
        getApprovalWaitingCount();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the id switch then handles only the two entry rows,
        // and any other id falls through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.applyActivity_rl_myApply: {
                // 我的申请
                startActivity(new Intent(ApplyActivity.this, MyApplyActivity.class));
                break;
            }
            case R.id.applyActivity_rl_myApprove: {
                // 我的审批
                startActivity(new Intent(ApplyActivity.this, MyApprovalActivity.class));
                break;
            }
        }
    }

    /**
     * 获取申请项
     */
    private void getApplyItems() {
        Parameter param = new Parameter(this);
        Map<String, String> data = new LinkedHashMap<>();
        // The app version and the fixed mobileType and funcType values form the request data; the
        // LinkedHashMap keeps them in insertion order.
        data.put("versionCode", AppUtil.getAppVersion(getApplicationContext()));
        data.put("mobileType", "0");
        data.put("funcType", "2");
        param.setData(data);
        NetworkUtil.getInstance().post("mobile_funcList.do", param, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取申请项", false);
            }

            @Override
            public void onSuccess(String response) {
                // Dismissed first so the dialog closes whether the reply yields tiles or the
                // data-error toast.
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                ApplyAllocationItem item = gson.fromJson(response,
                        ApplyAllocationItem.class);
                String markId = item.getMarkId();
                // split takes a regex, hence the escaped '&'; trailing empty pieces are dropped,
                // so "A&B&" gives two entries while "" gives one empty entry.
                applyMarkId = markId.split("\\&");
                String markName = item.getMarkName();
                applyMarkName = markName.split("\\&");
                // Lengths are compared on the raw split before 补卡申请 is removed, so the final name
                // list can be one shorter than the id list: ids "1&2&3" with names
                // "出差申请&补卡申请&请假申请" pass with 3 each and yield 2 tiles.
                if (applyMarkId.length > 0 && applyMarkName.length > 0 && applyMarkId.length == applyMarkName.length) {
                    // 去掉补卡申请
                    List<String> nameList = Arrays.asList(applyMarkName);
                    // Arrays.asList is fixed-size and backed by the array, so the names are copied
                    // into an ArrayList before removing; remove(Object) drops only the first
                    // matching entry.
                    List<String> list = new ArrayList<>(nameList);
                    if (nameList.contains("补卡申请")) {
                        list.remove("补卡申请");
                    }
                    String[] names_ = new String[list.size()];
                    names_ = list.toArray(names_);
                    buildApplyItemList(names_);
                } else {
                    // On a count mismatch no tiles are built and row0 is left visible.
                    showShortToast("数据异常");
                }
            }

            @Override
            public void onFail(String errorCode, String errorTips, String errorDetail) {
                dismissProgressDialog();
                // Error code "1000" gets the login-conflict dialog; every other failure just shows
                // the server's tip text.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorTips);
                } else {
                    showShortToast(errorTips);
                }
            }
        });
    }

    /**
     * 创建申请显示item（3*2）
     */
    private void buildApplyItemList(String[] applyItems) {
        // 根据申请事项数量创建item
        for (int i = 0; i < applyItems.length; i++) {
            // Only the first six names are placed, indexes 0 to 2 in row1 and 3 to 5 in row2;
            // further names are skipped. The index is also passed so generateLLItem picks a
            // background by position.
            if (i < 3) {
                row1.addView(generateLLItem(applyItems[i], i));
            } else if (i < 6) {
                row2.addView(generateLLItem(applyItems[i], i));
            }
        }
        // 不足3或者6个时用空的textview填充剩余位置
        if (applyItems.length < 3) {
            // Padding keeps a partly filled row at three weighted cells: 2 names give 1 blank in
            // row1 and leave row2 empty, and 0 names give 3 blanks in row1.
            int i = 3 - applyItems.length;
            for (int j = 0; j < i; j++) {
                row1.addView(generateTextView(" "));
            }
        } else if (applyItems.length < 6) {
            // Here 3 to 5 names were placed: 4 names give 2 blanks in row2, and exactly 3 names
            // give a row2 of 3 blanks. Six or more names add no padding.
            int i = 6 - applyItems.length;
            for (int j = 0; j < i; j++) {
                row2.addView(generateTextView(" "));
            }
        }
        // 隐藏row0
        row0.setVisibility(View.GONE);
    }

    /**
     * Builds a plain weighted cell 100dp tall. buildApplyItemList only calls it with a single
     * space, which matches no case below, so padding cells get no icon and a null click listener.
     */
    private AppCompatTextView generateTextView(String name) {
        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.dip2px(this, 100));
        // Weight 1 on every cell splits the row width evenly between its three cells.
        rowLayoutParams.weight = 1;

        AppCompatTextView textView = new AppCompatTextView(this);
        textView.setText(name);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.dark_heavy));
        textView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.paddingNormal),
                getResources().getDimensionPixelSize(R.dimen.paddingNormal),
                getResources().getDimensionPixelSize(R.dimen.paddingNormal),
                getResources().getDimensionPixelSize(R.dimen.paddingNormal)
        );
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(getResources().getDrawable(R.drawable.white_list_item_click));

        // The name is first mapped to a code and the code then picks icon and target; 其他申请 (5) and
        // 通用申请 (6) share one branch.
        int functionType = -1;
        switch (name) {
            case "出差申请":
                functionType = 0;
                break;
            case "加班申请":
                functionType = 1;
                break;
            case "费用申请":
                functionType = 2;
                break;
            case "请假申请":
                functionType = 3;
                break;
            case "外出申请":
                functionType = 4;
                break;
            case "其他申请":
                functionType = 5;
                break;
            case "通用申请":
                functionType = 6;
                break;
        }
        Drawable drawable;
        View.OnClickListener onClickListener;
        switch (functionType) {
            case 0:
                // TripApplyAddActivity
                drawable = getResources().getDrawable(R.drawable.ic_travel_apply);
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, TripApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case 1:
                // OverTimeApplyAddActivity
                drawable = getResources().getDrawable(R.drawable.ic_overtime);
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, OverTimeApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case 2:
                // ExpansesApplyAddActivity
                drawable = getResources().getDrawable(R.drawable.ic_expenses);
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, ExpansesApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case 3:
                // LeaveApplyAddActivity
                drawable = getResources().getDrawable(R.drawable.ic_leave);
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, LeaveApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case 4:
                // OutApplyAddActivity
                drawable = getResources().getDrawable(R.drawable.ic_out_apply);
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, OutApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case 5:
            case 6:
                // CommonApplyAddActivity
                drawable = getResources().getDrawable(R.drawable.ic_general_apply);
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, CommonApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            default:
                drawable = null;
                onClickListener = null;
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables draws the drawable with the bounds it already has, so they are
            // set here first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            textView.setCompoundDrawables(null, drawable, null, null);
            // 12 is in raw pixels, not dp.
            textView.setCompoundDrawablePadding(12);
        }
        textView.setOnClickListener(onClickListener);
        textView.setLayoutParams(rowLayoutParams);
        return textView;
    }

    /**
     * Tile backgrounds picked by tile position as i % 8, not by type, so a type's colour follows
     * its place in the server's list; with at most six tiles only the first six entries are used.
     */
    @DrawableRes
    private int[] itemColorArray = {
            R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_2,
            R.drawable.bg_function_item_2,
            R.drawable.bg_function_item_3,
            R.drawable.bg_function_item_4,
            R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_2,
    };

    /**
     * Builds one tile: a vertical LinearLayout holding a RelativeLayout (45dp background image
     * with a 30dp logo centred on it) above a name label, 100dp tall with weight 1 like the
     * padding cells so rows stay aligned.
     */
    private LinearLayout generateLLItem(String name, int i) {
        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.dip2px(this, 100));
        rowLayoutParams.weight = 1;


        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                AppUtil.dip2px(this, 45),
                AppUtil.dip2px(this, 45)
        );
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Raw pixels, unlike the dp-converted sizes around it.
        rlLayoutParams.topMargin = 10;

        // This one LayoutParams instance is given to both the icon container and the label, so
        // changing it affects both.
        LinearLayout.LayoutParams llItemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.white_list_item_click));
        // Unknown names get a null listener, so the tile opens nothing.
        linearLayout.setOnClickListener(getItemOnClickListener(name));

        RelativeLayout rl = new RelativeLayout(this);
        ImageView itemBackground = new ImageView(this);
        // The modulo keeps the index inside the array's eight entries.
        itemBackground.setBackground(getResources().getDrawable(itemColorArray[i % 8]));
        itemBackground.setLayoutParams(rlLayoutParams);

        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                AppUtil.dip2px(this, 30),
                AppUtil.dip2px(this, 30)
        );
        logoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView logo = new ImageView(this);
        // Null for unknown names, leaving only the coloured background visible.
        logo.setImageDrawable(getLogoImage(name));
        logo.setLayoutParams(logoLayoutParams);
        // Background is added before the logo so the logo draws on top of it.
        rl.addView(itemBackground);
        rl.addView(logo);
        rl.setLayoutParams(llItemLayoutParams);

        TextView textView = new TextView(this);
        textView.setText(name);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.dark_heavy));
        textView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.paddingNormal),
                getResources().getDimensionPixelSize(R.dimen.paddingSmall),
                getResources().getDimensionPixelSize(R.dimen.paddingNormal),
                getResources().getDimensionPixelSize(R.dimen.paddingSmall)
        );
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(llItemLayoutParams);

        linearLayout.addView(rl);
        linearLayout.addView(textView);
        linearLayout.setLayoutParams(rowLayoutParams);

        return linearLayout;
    }

    /**
     * Maps a known application name to its tile logo; any other name returns null.
     */
    private Drawable getLogoImage(String name) {
        Drawable drawable;
        switch (name) {
            case "出差申请":
                drawable = getResources().getDrawable(R.mipmap.ic_travel_apply_new);
                break;
            case "加班申请":
                drawable = getResources().getDrawable(R.mipmap.ic_overtime_apply_new);
                break;
            case "费用申请":
                drawable = getResources().getDrawable(R.mipmap.ic_expense_apply_new);
                break;
            case "请假申请":
                drawable = getResources().getDrawable(R.mipmap.ic_leave_apply_new);
                break;
            case "外出申请":
                drawable = getResources().getDrawable(R.mipmap.ic_out_apply_new);
                break;
            case "其他申请":
            case "通用申请":
                drawable = getResources().getDrawable(R.mipmap.ic_common_apply_new);
                break;
            default:
                drawable = null;
                break;
        }
        return drawable;
    }

    /**
     * Same name-to-screen mapping as generateTextView's two-step switch, but keyed on the name
     * directly. Each listener captures the name and sends it as "title", so the shared
     * CommonApplyAddActivity receives which of 其他申请 or 通用申请 was tapped.
     */
    private View.OnClickListener getItemOnClickListener(String name) {
        View.OnClickListener onClickListener;
        switch (name) {
            case "出差申请":
                // TripApplyAddActivity
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, TripApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case "加班申请":
                // OverTimeApplyAddActivity
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, OverTimeApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case "费用申请":
                // ExpansesApplyAddActivity
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, ExpansesApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case "请假申请":
                // LeaveApplyAddActivity
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, LeaveApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case "外出申请":
                // OutApplyAddActivity
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, OutApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            case "其他申请":
            case "通用申请":
                // CommonApplyAddActivity
                onClickListener = v -> {
                    Intent intent = new Intent(ApplyActivity.this, CommonApplyAddActivity.class);
                    intent.putExtra("title", name);
                    startActivity(intent);
                };
                break;
            default:
                // Unknown names return null rather than a no-op listener.
                onClickListener = null;
                break;
        }
        return onClickListener;
    }

    /**
     * 获取待审批数
     */
    private void getApprovalWaitingCount() {
        Parameter param = new Parameter(this);
        Map<String, String> data = new LinkedHashMap<>();
        // The count is requested for the logged-in user's login name from the application-wide
        // user info.
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        param.setData(data);
        NetworkUtil.getInstance().post("multiApply_getMultiApplyCount.do", param, new NetworkCallBack() {
            // No progress dialog here, so the count loads without blocking the screen.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                JsonElement jsonElement = new JsonParser().parse(response);
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                // totalNum is kept as a string for the badge text and parsed to int only for the
                // sign test: "3" shows a badge reading 3, "0" hides it.
                String count = asJsonObject.get("totalNum").getAsString();
                int waitingCount = Integer.parseInt(count);
                if (waitingCount > 0) {
                    mTVCount.setVisibility(View.VISIBLE);
                    mTVCount.setText(count);
                } else {
                    // Hides the badge again when a later refresh reports zero.
                    mTVCount.setVisibility(View.GONE);
                }
            }

            // Failures are ignored, so the badge keeps whatever state it last had.
            @Override
            public void onFail(String errorCode, String errorTips, String errorDetail) {
            }
        });
    }
}
