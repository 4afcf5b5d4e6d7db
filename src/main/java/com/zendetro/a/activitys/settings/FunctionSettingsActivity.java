/*
 * Lets the user pick which functions count as commonly used, shown as a four-column grid of
 * toggleable tiles. initData builds functionList from three parallel lists in the user info, then
 * appends the user's third-party SelfFunction entries. Selection state lives in two collections:
 * selectedFunctionMarkList holds marks of tapped entries whose comUrl is empty, and selfFunctions
 * holds the SelfFunction objects of entries that carry a comUrl. The adapter reads both to draw
 * each tile's check flag, and its click handler edits them. save() writes both lists to
 * LoginSettings under the login name and closes the screen.
 */
package com.zendetro.a.activitys.settings;

import com.zendetro.a.network.NetworkConfig;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.SelfFunction;
import com.zendetro.a.beans.common.SelfFunctionList;
import com.zendetro.a.beans.workstation.Function;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用功能设置页面
 */
public class FunctionSettingsActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * Marks of the selected entries whose comUrl is empty; initData seeds it from the stored list,
     * and the tile click handler adds or removes marks.
     */
    private ArrayList<String> selectedFunctionMarkList;

    /**
     * Replaced in initData by the user info's third-party list; it is the source that tile clicks
     * search to find the SelfFunction matching a tapped entry.
     */
    SelfFunctionList selfFunctionList = new SelfFunctionList();
    /**
     * The stored third-party selection for this login; loaded only when the user info has
     * third-party functions.
     */
    SelfFunctionList selfFunctionsList = new SelfFunctionList();
    /**
     * The current third-party selection that save() persists; it stays this empty list unless
     * initData loads a stored one.
     */
    List<SelfFunction> selfFunctions = new ArrayList<>();

    /**
     * 功能列表
     */
    private List<Function> functionList = new ArrayList<>();

    /**
     * item背景色列表
     */
    private int[] itemColorArray = {R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_1, R.drawable.bg_function_item_2, R.drawable.bg_function_item_2,
            R.drawable.bg_function_item_3, R.drawable.bg_function_item_4, R.drawable.bg_function_item_1,
            R.drawable.bg_function_item_2};

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_function_settings);
    }

    @Override
    protected void initUI() {

        findViewById(R.id.functionSettingsActivity_tv_save).setOnClickListener(this);

        recyclerView = findViewById(R.id.functionSettingsActivity_recyclerView);
        // Four tiles per row, so eight entries fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));


        //标题栏
        mTVTopTitle.setText("常用功能设置");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Each index i across these three lists describes one built-in function: mark i, name i
        // and id i belong together.
        List<String> markList = MapApplication.getInstance().getUserInfo().getFunctionList();
        List<String> nameList = MapApplication.getInstance().getUserInfo().getFunctionNameList();
        List<String> idList = MapApplication.getInstance().getUserInfo().getFunctionIdList();

        selfFunctionList = MapApplication.getInstance().getUserInfo().getSelfFunctionList();

        // The grid is built only when all three lists exist and have equal sizes; otherwise
        // functionList stays empty, and the third-party entries, added inside this branch, are
        // skipped too.
        if (idList != null && nameList != null && markList != null && idList.size() == nameList.size()
                && markList.size() == nameList.size()) {
            // Clearing first keeps a repeated initData from appending every function a second
            // time.
            functionList.clear();
            for (int i = 0; i < markList.size(); i++) {
                Function function = new Function();
                function.setId(idList.get(i));
                function.setName(nameList.get(i));
                function.setMark(markList.get(i));
                functionList.add(function);
            }
            if (selfFunctionList != null && selfFunctionList.getSelfTels() != null && selfFunctionList.getSelfTels().size() > 0) {
                List<SelfFunction> selfFunctionList_ = selfFunctionList.getSelfTels();
                for (int i = 0; i < selfFunctionList_.size(); i++) {
                    Function function = new Function();
                    function.setId(selfFunctionList_.get(i).getId());
                    // The SelfFunction id doubles as the mark, which is how binding and clicks
                    // later match a tile back to its SelfFunction.
                    function.setMark(selfFunctionList_.get(i).getId());
                    function.setName(selfFunctionList_.get(i).getAppName());
                    function.setAppAddress(selfFunctionList_.get(i).getAppAddress());
                    function.setAppIcon(selfFunctionList_.get(i).getAppIcon());
                    function.setComUrl(selfFunctionList_.get(i).getComUrl());
                    function.setActivityName(selfFunctionList_.get(i).getActivityName());
                    functionList.add(function);
                }
            }
        }

        //已选中的功能列表
        selectedFunctionMarkList = new ArrayList<>();
        // The stored selection is keyed by login name; a missing list is treated as empty, so a
        // first visit starts with nothing checked.
        List<String> customFunctionMarkList = LoginSettings.getCustomFunctionMarkList(MapApplication.getInstance().getUserInfo().getLoginName());
        if (customFunctionMarkList == null) {
            customFunctionMarkList = new ArrayList<>();
        }
        selectedFunctionMarkList.addAll(customFunctionMarkList);

        //已选中的第三方的功能列表
        if (selfFunctionList != null && selfFunctionList.getSelfTels() != null && selfFunctionList.getSelfTels().size() > 0) {
            // Only read when third-party functions exist; otherwise selfFunctions keeps its empty
            // initial list.
            selfFunctionsList = LoginSettings.getSelfFunctions(MapApplication.getInstance().getUserInfo().getLoginName());
            selfFunctions = selfFunctionsList.getSelfTels();
        }

        // The adapter is attached only after both selection lists are ready, because binding reads
        // them to draw the check flags.
        FunctionAdapter functionAdapter = new FunctionAdapter();
        recyclerView.setAdapter(functionAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.functionSettingsActivity_tv_save:
                save();
                break;
        }
    }

    private void save() {
        // Both lists count toward the minimum, so one checked third-party tile alone is enough to
        // save.
        if (selectedFunctionMarkList.size() == 0 && selfFunctions.size() == 0) {
            showShortToast("请至少选择一项功能菜单");
        } else { //保存
            // Both selections are stored under the current login name; the third-party list is
            // wrapped in a new SelfFunctionList before storing.
            LoginSettings.setCustomFunctionMarkList(MapApplication.getInstance().getUserInfo().getLoginName(), selectedFunctionMarkList);
            SelfFunctionList newSelfFunctionList = new SelfFunctionList();
            newSelfFunctionList.setSelfTels(selfFunctions);
            LoginSettings.setSelfFunctions(MapApplication.getInstance().getUserInfo().getLoginName(), newSelfFunctionList);
            showShortToast("保存成功！");
            // RESULT_OK tells the activity that started this screen that a selection was saved.
            setResult(RESULT_OK);
            finish();
        }
    }

    private class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_function, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Backgrounds cycle through the eight drawables by position; for example position 9
            // gives 9 % 8 = 1, the second entry.
            holder.icon.setBackground(getResources().getDrawable(itemColorArray[position % itemColorArray.length]));

            // The mark must be non-null, since a switch on a null String throws
            // NullPointerException. Known built-in marks map to bundled icons, several sharing one
            // image. Any other mark, which includes every third-party id, falls to the default
            // branch.
            switch (functionList.get(position).getMark()) {
                case "workAttendance"://上班考勤
                    holder.icon.setImageResource(R.mipmap.ic_function_shangxiabankaoqin);
                    break;
                case "photoUpload":
                    holder.icon.setImageResource(R.mipmap.ic_function_paizhaoshangchuan);
                    break;
                case "customerInfo":
                    holder.icon.setImageResource(R.mipmap.ic_function_kehuxinxi);
                    break;
                case "customerVisit":
                    holder.icon.setImageResource(R.mipmap.ic_function_kehuxinxi);
                    break;
                case "businessTrip"://出差申请
                    holder.icon.setImageResource(R.mipmap.ic_function_chuchaishenqing);
                    break;
                case "taskAssigning"://任务交办
                    holder.icon.setImageResource(R.mipmap.ic_function_renwujiaoban);
                    break;
                case "visitPlan"://回访计划
                    holder.icon.setImageResource(R.mipmap.ic_function_kehuxinxi);
                    break;
                case "customDefined"://数据提报
                    holder.icon.setImageResource(R.mipmap.ic_function_shujutibao);
                    break;
                case "businessManager"://商机上报
                    holder.icon.setImageResource(R.mipmap.ic_function_shangjishangbao);
                    break;
                case "travelRegister"://出差申请
                    holder.icon.setImageResource(R.mipmap.ic_function_chuchaishenqing);
                    break;
                case "taskAssign"://待办任务
                    holder.icon.setImageResource(R.mipmap.ic_function_daibanrenwu);
                    break;
                case "videoUpload"://视频通话
                    holder.icon.setImageResource(R.mipmap.ic_function_shipintonghua);
                    break;
                case "problemUpload"://问题上报
                    holder.icon.setImageResource(R.mipmap.ic_function_wentishangbao);
                    break;
                case "knowledge"://知识库
                    holder.icon.setImageResource(R.mipmap.ic_function_zhishiku);
                    break;
                case "yixin":
                    holder.icon.setImageResource(R.mipmap.ic_function_yixin);
                    break;
                case "office"://协同通信
                    holder.icon.setImageResource(R.mipmap.ic_function_xietongtongxin);
                    break;
                case "dailyApply"://日常申请
                    holder.icon.setImageResource(R.mipmap.ic_function_richangshenqing);
                    break;
                case "inspectionShop"://巡店
                    holder.icon.setImageResource(R.mipmap.ic_function_xundian);
                    break;
                case "kccx"://库存查询
                    holder.icon.setImageResource(R.mipmap.ic_function_kucunchaxun);
                    break;
                case "realtimeLocate"://实时定位
                    holder.icon.setImageResource(R.mipmap.ic_function_shishidingwei);
                    break;
                case "patrolManage"://巡更管理
                    holder.icon.setImageResource(R.mipmap.ic_function_xungengguanli);
                    break;
                case "historyTrace"://历史轨迹
                    holder.icon.setImageResource(R.mipmap.ic_function_lishiguiji);
                    break;
                case "attendMonth"://考勤月报
                    holder.icon.setImageResource(R.mipmap.ic_function_kaoqinyuebao);
                    break;
                case "market"://市场活动
                    holder.icon.setImageResource(R.mipmap.ic_function_shichanghuodong);
                    break;
                case "contacts"://客户联系人
                    holder.icon.setImageResource(R.mipmap.ic_function_kehulianxiren);
                    break;
                case "patrolPoint"://巡更点
                    holder.icon.setImageResource(R.mipmap.ic_function_xungengdian);
                    break;
                case "alarm"://报警信息
                    holder.icon.setImageResource(R.mipmap.ic_function_alarm);
                    break;
                default:
                    // The icon path is appended to the base file URL; the bitmap is center-cropped
                    // and cached on disk in both source and result form, and the avatar image
                    // stands in while loading and on error.
                    Glide.with(FunctionSettingsActivity.this)
                            .load(NetworkConfig.BASE_FILE_URL + functionList.get(position).getAppIcon())
                            .asBitmap().centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.mipmap.ic_avatar_boy).error(R.mipmap.ic_avatar_boy)
                            .into(new BitmapImageViewTarget(holder.icon) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // The downloaded bitmap is wrapped in a circular drawable, so
                                    // remote icons show round while bundled ones keep their own
                                    // shape.
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(),
                                                    resource);
                                    circularBitmapDrawable.setCircular(true);
                                    holder.icon.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;

            }

            //item选中样式
            if (selectedFunctionMarkList.contains(functionList.get(position).getMark())) {
                holder.selectFlag.setVisibility(View.VISIBLE);
            } else {
                // Hiding the flag first matters because holders are recycled; a reused view would
                // otherwise keep the previous tile's check.
                holder.selectFlag.setVisibility(View.GONE);
                if (selfFunctions != null && selfFunctions.size() > 0) {
                    for (SelfFunction selfFunction : selfFunctions) {
                        // SelfFunctions with an empty id are skipped, so they can never mark a
                        // tile as checked.
                        if (!TextUtils.isEmpty(selfFunction.getId())) {
                            if (selfFunction.getId().equals(functionList.get(position).getMark())) {
                                holder.selectFlag.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }


            holder.title.setText(functionList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return functionList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout number;
            private ImageView icon;
            private ImageView selectFlag;
            private AppCompatTextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                number = itemView.findViewById(R.id.itemFunction_ll_number);
                // The number badge in the shared item layout is hidden on this screen.
                number.setVisibility(View.GONE);
                icon = itemView.findViewById(R.id.itemFunction_iv_logo);
                selectFlag = itemView.findViewById(R.id.itemFunction_iv_selectFlag);
                title = itemView.findViewById(R.id.itemFunction_tv_title);
                // getAdapterPosition is read at click time, so the entry tapped is the one
                // currently shown in this holder, not the one it was first bound to.
                itemView.setOnClickListener(v -> {
                    String mark = functionList.get(getAdapterPosition()).getMark();
                    // An empty comUrl puts the entry under the mark list, toggling its mark in or
                    // out. Otherwise the handler looks for the SelfFunction whose id equals the
                    // mark and toggles that object in selfFunctions. contains and remove there
                    // rely on SelfFunction's equals.
                    if (TextUtils.isEmpty(functionList.get(getAdapterPosition()).getComUrl())) {
                        if (selectedFunctionMarkList.contains(mark)) {
                            selectedFunctionMarkList.remove(mark);
                        } else {
                            selectedFunctionMarkList.add(mark);
                        }
                    } else {
                        if (selfFunctionList != null && selfFunctionList.getSelfTels() != null && selfFunctionList.getSelfTels().size() > 0) {
                            List<SelfFunction> selfFunctionList_ = selfFunctionList.getSelfTels();
                            for (SelfFunction selfFunction : selfFunctionList_) {
                                if (!TextUtils.isEmpty(selfFunction.getId())) {
                                    if (selfFunction.getId().equals(functionList.get(getAdapterPosition()).getMark())) {
                                        if (selfFunctions.contains(selfFunction)) {
                                            selfFunctions.remove(selfFunction);
                                        } else {
                                            selfFunctions.add(selfFunction);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The whole grid is redrawn so the check flags follow the new selection.
                    FunctionAdapter.this.notifyDataSetChanged();
                });
            }
        }
    }
}
