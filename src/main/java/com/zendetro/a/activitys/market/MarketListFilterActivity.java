/*
 * Builds the filter screen for a market activity list and returns the user's choices to the screen
 * that opened it. The user can set a start and end date with date pickers. They can toggle any of
 * the four fixed statuses in one grid and any of the server-supplied types in a second grid.
 * initData attaches both grid adapters and then calls getMarketType, which fills marketTypeList
 * and refreshes the type grid. Confirm packs the dates, the status codes and the checked type ids
 * into a RESULT_OK intent and closes the screen; reset clears every choice in place.
 */
package com.zendetro.a.activitys.market;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the two date fields and the reset and confirm buttons through onClick.
 */
public class MarketListFilterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mGridview;
    private String startTime;
    private String endTime;
    /**
     * Both stay null until a date is picked; each one seeds its date picker the next time that
     * picker opens.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;
    private TextView mTvStart;
    private EditText mStartTime;
    private TextView mTvEnd;
    private EditText mEndTime;
    private ImageView mBtnBack;
    private RelativeLayout mTitleTar;
    private TextView mNumber;
    private TextView mTvTitle;
    private ImageView mIvSearch;
    private ImageView mTvInfo;
    private LinearLayout mActivityPhotoFilter;
    /**
     * Positions 0 to 3 map in order to the flags plan, doing, finish and end, and on confirm to
     * the status codes "1" to "4".
     */
    private String[] names = {"已计划", "进行中", "已完成", "终止"};
    /**
     * One independent on/off flag per status, so any number of statuses can be selected at once.
     */
    private boolean plan = false;
    private boolean doing = false;
    private boolean finish = false;
    private boolean end = false;
    private Button mButtonReset;
    private Button mButtonConfirm;
    private RecyclerView mGridView;
    private RecyclerView mGridViewType;// 类型
    /**
     * Filled by getMarketType and read by MyTypeAdapter; each bean's checked flag is the only
     * record of whether that type is selected.
     */
    private List<MarketTypeBean> marketTypeList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_market_list_filter);
    }

    @Override
    protected void initUI() {
        // mIVTopLeft and mTVTopTitle are not declared in this class, so they come from
        // BaseActivity.
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("筛选");
        mGridView = (RecyclerView) findViewById(R.id.gridview);
        mGridViewType = (RecyclerView) findViewById(R.id.gridview_type);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mTvInfo = (ImageView) findViewById(R.id.tv_info);
        mNumber = (TextView) findViewById(R.id.number);
        mTitleTar = (RelativeLayout) findViewById(R.id.title_tar);
        mTvStart = (TextView) findViewById(R.id.tv_start);
        mStartTime = (EditText) findViewById(R.id.start_time);
        mTvEnd = (TextView) findViewById(R.id.tv_end);
        mEndTime = (EditText) findViewById(R.id.end_time);
        mButtonReset = (Button) findViewById(R.id.button_reset);
        mButtonConfirm = (Button) findViewById(R.id.button_confirm);
        mActivityPhotoFilter = (LinearLayout) findViewById(R.id.activity_photo_filter);
        mButtonReset.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
    }

    private MyAdapter myAdapter;
    private MyTypeAdapter typeAdapter;

    /**
     * Both grids use three columns. typeAdapter is created before getMarketType runs, so the
     * network callback always has an adapter to notify; the type grid stays empty until that
     * callback fills the list.
     */
    @Override
    protected void initData() {
        myAdapter = new MyAdapter();
        typeAdapter = new MyTypeAdapter();
        mGridView.setLayoutManager(new GridLayoutManager(this, 3));
        mGridView.setAdapter(myAdapter);
        mGridViewType.setLayoutManager(new GridLayoutManager(this, 3));
        mGridViewType.setAdapter(typeAdapter);
        getMarketType();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // The click goes to BaseActivity first; the switch only handles the views registered in
        // initUI.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                break;
            case R.id.start_time:
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.button_confirm:
                // A field that is blank or holds only spaces yields an empty string; otherwise the
                // trimmed text is used, in whatever format DateUtils.getDateStr produced.
                String startTime = TextUtils.isEmpty(mStartTime.getText().toString().trim()) ? "" : mStartTime.getText().toString().trim();
                String endTime = TextUtils.isEmpty(mEndTime.getText().toString().trim()) ? "" : mEndTime.getText().toString().trim();
                // Codes are joined with commas in fixed status order, whatever order they were
                // tapped in; for example, doing and end on gives "2,4", and no flags gives "".
                String status = "";
                if (plan) {
                    status += "1";
                }
                if (doing) {
                    if (!TextUtils.isEmpty(status)) status += ",";
                    status += "2";
                }
                if (finish) {
                    if (!TextUtils.isEmpty(status)) status += ",";
                    status += "3";
                }
                if (end) {
                    if (!TextUtils.isEmpty(status)) status += ",";
                    status += "4";
                }

                // Every checked id gets a leading comma, and the first comma is removed
                // afterwards; for example, checked ids 3 and 7 give ",3,7" and then "3,7". With
                // nothing checked, type stays "".
                String type = "";
                StringBuilder builder = new StringBuilder();

                for (MarketTypeBean bean : marketTypeList) {
                    if (bean.isChecked()) {
                        builder.append(",");
                        builder.append(bean.getId());
                    }
                }
                if (builder.length()>0){
                    builder.deleteCharAt(0);
                    type = builder.toString();
                }
                // The opener reads these four string extras by key once it receives RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("activitiesStatus", status);
                intent.putExtra("activitiesType", type);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.button_reset:
                // RecyclerView rebinds on its next layout pass, which runs after this handler has
                // cleared the flags below, so the status grid repaints as all unselected.
                myAdapter.notifyDataSetChanged();
                plan = false;
                doing = false;
                finish = false;
                end = false;
                for (MarketTypeBean bean : marketTypeList) {
                    bean.setChecked(false);
                }
                typeAdapter.notifyDataSetChanged();
                mStartTime.setText("");
                mEndTime.setText("");
                break;
        }
    }

    /**
     * 获取市场活动种类
     */
    private void getMarketType() {
        // Posts an empty data map to the type endpoint, with a progress dialog shown in onStart
        // and dismissed in both outcomes.
        Parameter parameter = new Parameter(getApplicationContext());
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileMarket_getMarketType.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The list is cleared before parsing, so a repeated fetch replaces the types
                // instead of appending duplicates.
                marketTypeList.clear();
                Gson gson = new GsonBuilder().create();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The types are read from the "item" array and mapped by Gson onto
                    // MarketTypeBean; when the key is missing or not an array, the list stays
                    // empty.
                    JSONArray typeArray = jsonObject.optJSONArray("item");
                    if (typeArray != null) {
                        List<MarketTypeBean> typelist = gson.fromJson(typeArray.toString(), new TypeToken<List<MarketTypeBean>>() {
                        }.getType());
                        if (typelist != null && typelist.size() > 0) {
                            marketTypeList.addAll(typelist);
                            typeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, which leaves the type list empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取类型数据...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMag, String result) {
                dismissProgressDialog();
                // Error code "1000" is sent to showLoginConflictDialog; every other failure is
                // shown as a short toast with the server message.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMag);
                } else {
                    showShortToast(errorMag);
                }
            }
        });
    }

    /**
     * A flag of 1 updates the start date; any other value updates the end date. Without a stored
     * calendar, the picker opens on the current date.
     */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        DatePickerDialog d = new DatePickerDialog(MarketListFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (flag == 1) {
                    // The picked date is stored as a new calendar, and the picker's zero-based
                    // month is passed straight into GregorianCalendar, which also counts months
                    // from zero.
                    mCalendarStart = new GregorianCalendar(year, month, day);
                    mStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                } else {
                    mCalendarEnd = new GregorianCalendar(year, month, day);
                    mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dismissing the picker by tapping outside it leaves the field and the stored calendar
        // unchanged.
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * Renders one toggle cell per type. The selection lives in the beans, so recycling a cell or
     * calling notifyDataSetChanged redraws it correctly from the list.
     */
    class MyTypeAdapter extends RecyclerView.Adapter<MyTypeAdapter.MyTypeViewHolder> {

        @NonNull
        @Override
        public MyTypeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            // The cell is inflated without a parent, so its root's layout attributes from XML are
            // not applied; onBindViewHolder sizes the text view explicitly instead.
            View convertView = LayoutInflater.from(MarketListFilterActivity.this).inflate(R.layout.photo_filter_item, null);
            MyTypeViewHolder holder = new MyTypeViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyTypeViewHolder holder, final int position) {
            holder.mTvName.setText(marketTypeList.get(position).getTypeName());
            // Width and height come from dimension resources, and the 28 is a bottom margin in
            // pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.choose_item_width), getResources().getDimensionPixelOffset(R.dimen.choose_item_height));
            params.setMargins(0, 0, 0, 28);
            holder.mTvName.setLayoutParams(params);
            if (marketTypeList.get(position).isChecked()) {
                holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                holder.mTvName.setTextColor(getResources().getColor(R.color.content_important_666));
                holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            // A tap flips the bean and restyles only this holder directly, without notifying the
            // adapter; the selected and unselected styles match those set during binding.
            holder.rootView.setOnClickListener(view -> {
                marketTypeList.get(position).setChecked(!marketTypeList.get(position).isChecked());
                if (marketTypeList.get(position).isChecked()) {
                    holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                    holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
                } else {
                    holder.mTvName.setTextColor(getResources().getColor(R.color.content_important_666));
                    holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
                }
            });
        }

        @Override
        public int getItemCount() {
            return marketTypeList.size();
        }

        class MyTypeViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView mTvName;

            /**
             * Looks up the label once, so binding does not have to search the view tree again.
             */
            public MyTypeViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.mTvName = (TextView) this.rootView.findViewById(R.id.tv_name);
            }
        }

    }


    /**
     * This adapter shows the four fixed statuses from names. Each status toggled on is
     * highlighted.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(MarketListFilterActivity.this).inflate(R.layout.photo_filter_item, null);
            MyViewHolder holder = new MyViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // names and the flag array share their indexes, so position 0 to 3 selects both the
            // label and its flag.
            holder.mTvName.setText(names[position]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.choose_item_width), getResources().getDimensionPixelOffset(R.dimen.choose_item_height));
            params.setMargins(0, 0, 0, 28);
            holder.mTvName.setLayoutParams(params);
            // A status whose flag is on gets the checked style.
            if (new boolean[]{plan, doing, finish, end}[position]) {// 展示文字特殊处理
                holder.mTvName.setTextColor(getResources().getColor(R.color.app_main_color));
                holder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                holder.mTvName.setTextColor(getResources().getColor(R.color.content_important_666));
                holder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            holder.rootView.setOnClickListener(view -> {
                // Each flag is toggled on its own, and the grid is repainted from the flags.
                switch (position) {
                    case 0:
                        plan = !plan;
                        break;
                    case 1:
                        doing = !doing;
                        break;
                    case 2:
                        finish = !finish;
                        break;
                    case 3:
                        end = !end;
                        break;
                    default:
                        break;
                }
                myAdapter.notifyDataSetChanged();
            });

        }

        @Override
        public int getItemCount() {
            // Always four cells, one per entry in names.
            return names.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView mTvName;

            public MyViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.mTvName = (TextView) this.rootView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * ListView-style holder that is stored as the convertView tag, so a reused row skips
     * findViewById.
     */
    class TypeViewHolder {
        public View rootView;
        public TextView mTvName;

        public TypeViewHolder(View rootView) {
            this.rootView = rootView;
            this.mTvName = (TextView) this.rootView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 拍板选择类型的
     */
    class TypeGridAdapter extends BaseAdapter {
        /**
         * Starts at 0, so the first type shows as selected until setMySelection is called.
         */
        private int selectPosition;

        /**
         * Records the single selected position and redraws every row, so only one row is
         * highlighted at a time.
         */
        public void setMySelection(int position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return marketTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object or stable id is provided; rows are identified only by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TypeViewHolder viewHolder;
            // A fresh row is inflated and tagged with its holder, while a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(MarketListFilterActivity.this, R.layout.photo_filter_item, null);
                viewHolder = new TypeViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TypeViewHolder) convertView.getTag();
            }
            viewHolder.mTvName.setText(marketTypeList.get(position).getTypeName());
            // Only the row at selectPosition gets the checked style; every other row is reset,
            // because recycled rows keep their old styling.
            if (selectPosition == position) {// 展示文字特殊处理
                viewHolder.mTvName.setTextColor(getResources().getColor(R.color.n_top_bar_blue));
                viewHolder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                viewHolder.mTvName.setTextColor(getResources().getColor(R.color.text_color_title));
                viewHolder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            return convertView;
        }
    }

    /**
     * Same holder pattern as TypeViewHolder, used by GridAdapter for the status labels.
     */
    class ViewHolder {
        public View rootView;
        public TextView mTvName;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mTvName = (TextView) this.rootView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 状态选择类型的
     */
    class GridAdapter extends BaseAdapter {
        /**
         * Defaults to 0, so the first status appears selected before any call to setMySelection.
         */
        private int selectPosition;

        public void setMySelection(int position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(MarketListFilterActivity.this, R.layout.photo_filter_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position indexes names directly, and getCount limits it to the range 0 to 3.
            viewHolder.mTvName.setText(names[position]);
            if (selectPosition == position) {// 展示文字特殊处理
                viewHolder.mTvName.setTextColor(getResources().getColor(R.color.n_top_bar_blue));
                viewHolder.mTvName.setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                viewHolder.mTvName.setTextColor(getResources().getColor(R.color.text_color_title));
                viewHolder.mTvName.setBackgroundResource(R.drawable.time_unselect);
            }
            return convertView;
        }
    }
}
