/*
 * Shows a list of files handed in through the fragment arguments and lets the user check or
 * uncheck rows, up to MAX_COUNT selections in total. onCreateView captures the RecyclerView,
 * onActivityCreated reads the "file_data" list and "is_image" flag and attaches the adapter, and
 * onAttach insists that the host activity implements ChooseFileFragmentHandler. Selection state is
 * kept in each FileItem's isChecked flag and in static state on ChooseFileMainActivity (fileCount
 * and chosenData), which this fragment reads and updates. The host is told after every tap, and
 * getData returns the currently checked items.
 */
package com.zendetro.a.activitys.choose_file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.market.CommonUtils;
import com.zendetro.a.activitys.market.FileItem;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.widget.CheckBox;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹数据
 */
public class FolderDataFragment extends BaseFragment {

    /**
     * Replaced by the argument list in onActivityCreated; the adapter and getData both read this
     * same list by reference.
     */
    private List<FileItem> data = new ArrayList<>();

    private RecyclerView rvDoc;

    /**
     * Set in onAttach from the host activity; fileChosen() is called on it after every row tap.
     */
    private ChooseFileFragmentHandler chooseFileFragmentHandler;

    /**
     * Read from the "is_image" argument; true loads each row's thumbnail with Glide, false shows
     * an icon chosen by extension.
     */
    private boolean isImage;

    /**
     * Upper bound for ChooseFileMainActivity.fileCount; a tap that would go past it shows a toast
     * and leaves the row unchecked.
     */
    private int MAX_COUNT = 9;

    public FolderDataFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; rvDoc is kept so
        // onActivityCreated can give it a layout manager and adapter.
        View v = inflater.inflate(R.layout.fragment_folder_data, container, false);
        rvDoc = v.findViewById(R.id.rv_doc);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with an arguments bundle holding "file_data" (a
        // serializable List of FileItem) and "is_image"; with no arguments, b is null and the next
        // line throws.
        Bundle b = getArguments();
        // Assigned before the adapter is built below, because the adapter reads this field for its
        // count and rows.
        data = (List<FileItem>) b.getSerializable("file_data");
        isImage = b.getBoolean("is_image");

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvDoc.setLayoutManager(manager);

        // The inner adapter reads the fragment's data and isImage fields directly, so it sees any
        // later change to them.
        FolderDataRecycleAdapter adapter = new FolderDataRecycleAdapter();
        rvDoc.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check fails fast at attach time rather than on the first tap, when
        // chooseFileFragmentHandler would be needed.
        if (context instanceof ChooseFileFragmentHandler) {
            chooseFileFragmentHandler = (ChooseFileFragmentHandler) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Walks data and collects the items whose isChecked is true, in list order; an empty list
     * comes back when nothing is checked, and 6 is only an initial capacity hint.
     */
    public List<FileItem> getData() {
        List<FileItem> needToChangeElements = new ArrayList<>(6);
        for (FileItem item : data) {
            if (item.isChecked) {
                needToChangeElements.add(item);
            }
        }
        return needToChangeElements;
    }

    /**
     * A non-static inner class, so each bind works directly on the fragment's data list by adapter
     * position.
     */
    class FolderDataRecycleAdapter extends RecyclerView.Adapter<FolderDataRecycleAdapter.MyViewHolder> {


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            View view = from.inflate(R.layout.item_browser_grid, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            // With an empty name or extension only the name is shown; otherwise the extension is
            // lowercased and appended, e.g. "Report" and "PDF" give "Report.pdf".
            if (TextUtils.isEmpty(data.get(position).getFileName()) || TextUtils.isEmpty(data.get(position).getFileExt())) {
                Log.e("没有后缀名", data.get(position).getFileName());
                holder.tvText.setText(data.get(position).getFileName());
            } else {
                holder.tvText.setText(data.get(position).getFileName() + "." + data.get(position).getFileExt().toLowerCase());
            }
            //大小超过50M的不参与检索
            if (data.get(position).getFile().length() > 50 * 1024 * 1024) {
                // Files larger than 50 * 1024 * 1024 = 52,428,800 bytes are hidden, e.g. a 60 MB
                // file gets GONE.
                holder.itemView.setVisibility(View.GONE);
            } else {
                // VISIBLE must be set explicitly because row holders are recycled and may still be
                // GONE from an earlier large file.
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.tvSize.setText(CommonUtils.fileSize(data.get(position).getFile().length()));
            //设置日期
            holder.tvDate.setText(CommonUtils.getDateFromMillis(data.get(position).getFile().lastModified()));
            //加载缩略图
            if (isImage) {
                Glide.with(getActivity()).load(data.get(position).getFilePath()).into(holder.iv_thumbnail);
            } else
                holder.iv_thumbnail.setImageDrawable(getDrawableVal(data.get(position)));
            // An item equal (by FileItem.equals) to any entry in the activity's static chosenData
            // is marked checked, so earlier choices show up again when rows are rebound.
            for (FileItem item : ChooseFileMainActivity.chosenData) {
                if (data.get(position).equals(item)) {
                    data.get(position).isChecked = true;
                    holder.checkBox.setChecked(true, false);
                    break;
                }
            }
            // Applies the item's own flag last, so the checkbox always ends up matching isChecked
            // whether or not a chosenData match was found.
            holder.checkBox.setChecked(data.get(position).isChecked, false);
            // The listener captures the bind-time position; notifyDataSetChanged at the end
            // rebinds every row, so each listener is rebuilt with a fresh position.
            holder.ll_item.setOnClickListener(view -> {
                Log.e("是否选中 === ", String.valueOf(data.get(position).isChecked));
                // Unchecking decrements the shared counter, clears the flag and removes the first
                // equal entry from chosenData.
                if (data.get(position).isChecked) {
                    ChooseFileMainActivity.fileCount--;
                    data.get(position).isChecked = false;
                    holder.checkBox.setChecked(false, false);
                    for (FileItem item : ChooseFileMainActivity.chosenData) {
                        if (data.get(position).equals(item)) {
                            // Breaking right after remove is what keeps the for-each from
                            // advancing over a list it has just changed, which would throw
                            // ConcurrentModificationException.
                            ChooseFileMainActivity.chosenData.remove(item);
                            break;
                        }
                    }
                } else {
                    // Checking happens only below the limit; with fileCount 8 a tap makes it 9,
                    // and with fileCount 9 the toast is shown and nothing changes.
                    if (ChooseFileMainActivity.fileCount < MAX_COUNT) {
                        data.get(position).isChecked = true;
                        ChooseFileMainActivity.fileCount++;
                        holder.checkBox.setChecked(true, false);
                    } else {
                        //设置最多选择数
                        showShortToast("最多只能选" + MAX_COUNT + "个文件");
                    }
                }
                // The host is notified on every tap, including one rejected by the limit.
                chooseFileFragmentHandler.fileChosen();
                // A full refresh, so every visible row re-runs onBindViewHolder and picks up the
                // new flags.
                this.notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // The count includes rows hidden for size, since they stay in data.
            return data.size();
        }


        /**
         * Holds the row's child views, looked up once per inflated row and reused on each bind.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            final TextView tvText;
            final TextView tvSize;
            final TextView tvDate;
            LinearLayout ll_item;
            ImageView iv_thumbnail;
            CheckBox checkBox;

            public MyViewHolder(View itemView) {
                super(itemView);
                ll_item = itemView.findViewById(R.id.ll_item);
                tvText = itemView.findViewById(R.id.tv_title);
                tvSize = itemView.findViewById(R.id.tv_size);
                tvDate = itemView.findViewById(R.id.tv_date);
                iv_thumbnail = itemView.findViewById(R.id.iv_folder_type);
                checkBox = itemView.findViewById(R.id.cb_file);
            }
        }
    }

    /**
     * Lowercases the extension and maps it to an icon, e.g. "XLSX" becomes "xlsx" and gets
     * icon_excel; zip and rar share one icon, and a null or unlisted extension falls back to
     * ic_folder.
     */
    private Drawable getDrawableVal(FileItem fileItem) {
        String name = fileItem.getFileExt();
        if (name != null) {
            switch (name.toLowerCase()) {
                case "doc":
                case "docx":
                    return getResources().getDrawable(R.drawable.icon_doc);
                case "xls":
                case "xlsx":
                    return getResources().getDrawable(R.drawable.icon_excel);
                case "ppt":
                case "pptx":
                    return getResources().getDrawable(R.drawable.icon_ppt);
                case "pdf":
                    return getResources().getDrawable(R.drawable.icon_pdf);
                case "txt":
                    return getResources().getDrawable(R.mipmap.icon_txt);
                case "zip":
                case "rar":
                    return getResources().getDrawable(R.drawable.question);
            }
        }
        return getResources().getDrawable(R.drawable.ic_folder);
    }

}
