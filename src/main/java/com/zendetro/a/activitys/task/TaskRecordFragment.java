/*
 * Shows the processing history of one task as a vertical list. The task is put into the fragment
 * arguments by newInstance, read back in onCreate, and on each onStart its operate info list is
 * taken into operateInfoList and a new adapter is attached; if that list is null or empty, a toast
 * is shown instead. The inner adapter reads operateInfoList directly, so what the field holds is
 * what the rows show.
 */
package com.zendetro.a.activitys.task;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetro.a.beans.task.OperateInfo;
import com.zendetro.a.beans.task.Task;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务记录
 */
public class TaskRecordFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance and onCreate; if the two differ, task stays null.
     */
    private static final String ARG_PARAM_TASK = "task";
    /**
     * Stays null unless the fragment was built through newInstance; while null, onStart neither
     * fills the list nor shows the toast.
     */
    private Task task;

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * Starts as an empty list so getItemCount works before onStart; onStart then replaces the
     * reference with the task's own list, which may be null.
     */
    private List<OperateInfo> operateInfoList = new ArrayList<>();

    /**
     * Use this instead of the constructor: the task goes into the arguments so it is restored when
     * the fragment is recreated, which needs Task to be Serializable.
     */
    public static TaskRecordFragment newInstance(Task task) {
        TaskRecordFragment fragment = new TaskRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_TASK, task);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was built through newInstance.
        if (getArguments() != null) {
            task = (Task) getArguments().getSerializable(ARG_PARAM_TASK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_task_record, container, false);
        recyclerView = view.findViewById(R.id.fragmentTaskRecord_list);
        // The layout manager is set here, and the adapter only later in onStart, which runs after
        // the view is created.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (task != null) {
            // The adapter reads this field rather than a copy, so the rows show whatever list the
            // task returns.
            operateInfoList = task.getOperateInfos();
            if (operateInfoList != null && operateInfoList.size() > 0) {
                // A new adapter is made on each start, so coming back to this screen binds again
                // from the task's current list.
                myAdapter = new MyAdapter();
                recyclerView.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();
            } else {
                // Also reached when the list is null; no adapter is set in that case, so the null
                // list is never counted.
                showShortToast("没有处理记录");
            }
        }
    }


    /**
     * Inner, not static, so that it can read the fragment's operateInfoList and resources.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {


        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView type;
            private TextView name;
            private TextView content;
            private TextView time;
            /**
             * Separator under the row; it is hidden for the last entry.
             */
            private View line;

            public MyViewHolder(View view) {
                super(view);
                type = view.findViewById(R.id.itemTaskRecord_tv_type);
                name = view.findViewById(R.id.itemTaskRecord_tv_name);
                content = view.findViewById(R.id.itemTaskRecord_tv_content);
                time = view.findViewById(R.id.itemTaskRecord_tv_time);
                line = view.findViewById(R.id.itemTaskRecord_line);
            }
        }

        @NonNull
        @Override
        public TaskRecordFragment.MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_task_record, parent, false);
            TaskRecordFragment.MyAdapter.MyViewHolder viewHolder = new TaskRecordFragment.MyAdapter.MyViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TaskRecordFragment.MyAdapter.MyViewHolder holder, int position) {
            holder.type.setText(operateInfoList.get(position).getActionName());
            holder.name.setText(operateInfoList.get(position).getOperator());
            holder.time.setText(operateInfoList.get(position).getOperatTime());
            //有内容时 展示内容，无内容时 不展示
            if (TextUtils.isEmpty(operateInfoList.get(position).getRemark())) {
                // GONE removes the remark's space, so rows without a remark are shorter.
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(operateInfoList.get(position).getRemark());
            }
            //最后一条隐藏分隔线
            if (position == operateInfoList.size() - 1) {
                holder.line.setVisibility(View.GONE);
                //最后一条 字体颜色为主色
                holder.name.setTextColor(getResources().getColor(R.color.app_main_color));
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            //根据不同处理动作 展示不同内容
            switch (operateInfoList.get(position).getOperateType()) {
                // Several codes share a color: 2 and 3 are yellow, 5, 7 and 8 use the main color,
                // 6 and 9 are red; a code outside 1 to 9 matches no case.
                case 1:
                    holder.type.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 2:
                    holder.type.setTextColor(getResources().getColor(R.color.wqzs_yellow));
                    break;
                case 3:
                    holder.type.setTextColor(getResources().getColor(R.color.wqzs_yellow));
                    break;
                case 4:
                    holder.type.setTextColor(getResources().getColor(R.color.light_blue_task));
                    break;
                case 5:
                    holder.type.setTextColor(getResources().getColor(R.color.app_main_color));
                    break;
                case 6:
                    holder.type.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 7:
                    holder.type.setTextColor(getResources().getColor(R.color.app_main_color));
                    break;
                case 8:
                    holder.type.setTextColor(getResources().getColor(R.color.app_main_color));
                    break;
                case 9:
                    holder.type.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the current operateInfoList; the adapter is only created once that list is
            // non-empty.
            return operateInfoList.size();
        }
    }
}
