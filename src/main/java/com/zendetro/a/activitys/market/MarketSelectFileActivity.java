/*
 * Lets the user pick up to nine office documents or PDFs found anywhere on external storage and
 * hands the chosen ones back to the calling screen. initUI builds the list and its adapter over
 * records. initData then starts GetDocumentTask, which walks the storage tree with getFiles on a
 * background thread and moves the results into records on the main thread. Tapping a row toggles
 * that FileItem's isChecked flag and the shared count, which is capped at MAX_COUNT. The confirm
 * button puts the checked items into the result intent and finishes. initUI must run before
 * initData, because initData uses records and mTvOk.
 */
package com.zendetro.a.activitys.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.widget.CheckBox;
import com.zendetro.wqzs.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class MarketSelectFileActivity extends BaseActivity {

    private Context context;
    /**
     * The list the adapter displays and the confirm button reads; the filter can replace it with a
     * different list object.
     */
    private ArrayList<FileItem> records;
    /**
     * Written only by the background scan and emptied in onPostExecute, so records itself is
     * changed only on the main thread.
     */
    private final ArrayList<FileItem> scannedRecords = new ArrayList<>();
    private RecyclerView rv_records;
    private View tv_no_documents;


    /**
     * Extensions are compared after upper-casing, so "Report.Pdf" qualifies through "PDF".
     */
    private String[] supportedTypes = {"DOC", "DOCX", "PPT", "PPTX", "XLS", "XLSX", "PDF"};

    private CustomAdapter customAdapter;

    private TextView mTvOk;

    /**
     * Number of currently checked items, kept in step with the isChecked flags by the row click
     * handler.
     */
    private int count = 0;

    private int MAX_COUNT = 9;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_market_select_file);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("选择文件");
        mIVTopLeft.setVisibility(View.VISIBLE);
        context = this;
        records = new ArrayList<>();
        rv_records = (RecyclerView) findViewById(R.id.rv_records);
        tv_no_documents = findViewById(R.id.tv_no_documents);
        mTvOk = (TextView) findViewById(R.id.picture_tv_ok);
        // The label shows selected/limit, for example "(0/9)" before anything is chosen.
        mTvOk.setText("确定" + "(" + count + "/" + MAX_COUNT + ")");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_records.setLayoutManager(layoutManager);
        // The adapter gets the same list object as records, so items added to records later appear
        // after notifyDataSetChanged.
        customAdapter = new CustomAdapter(records);
        rv_records.setAdapter(customAdapter);
    }

    @Override
    protected void initData() {
        records.clear();
        // records is cleared first, so only this scan's results end up in the list.
        new GetDocumentTask().execute();

        mTvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ArrayList<FileItem> fileItems = new ArrayList<>();
                // Collects only items still flagged isChecked, in display order.
                for(int i=0;i<records.size();i++){
                    if(records.get(i).isChecked){
                        fileItems.add(records.get(i));
                    }
                }

                Intent intent = new Intent();
                // The extra is added only when at least one item is checked; otherwise the caller
                // gets RESULT_OK with an intent that has no "fileItems" extra.
                if(fileItems!=null&&fileItems.size()>0){
                    intent.putExtra("fileItems",fileItems);
                }
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }



    /**
     * Picks the row icon from the lower-cased extension; a null extension or any extension not
     * listed gets the folder icon.
     */
    private Drawable getDrawableVal(FileItem mFileItem) {
        if (mFileItem.getFileExt() != null) {
            switch (mFileItem.getFileExt().toLowerCase()) {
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
                case "zip":
                case "rar":
                case "gz":
                case "tar":
                    return getResources().getDrawable(R.drawable.question);
                default:
                    return getResources().getDrawable(R.drawable.ic_folder);
            }
        } else {
            return getResources().getDrawable(R.drawable.ic_folder);
        }
    }


    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable {

        /**
         * Holds the list passed in at construction. The filter searches this list, while binding
         * and item count read the activity's records field.
         */
        ArrayList<FileItem> fileItems;

        CustomAdapter(ArrayList<FileItem> fileItems) {
            this.fileItems = fileItems;
        }

        @Override
        public Filter getFilter() {
            return new ConversationsFilter();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browser_grid, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The display name is rebuilt as name + "." + lower-cased extension, so getFileExt
            // must be non-null for every displayed item.
            holder.tvText.setText((records.get(position)).getFileName() + "." + (records.get(position)).getFileExt().toLowerCase());
            holder.tvSize.setText(CommonUtils.fileSize((records.get(position)).getFile().length()));
            holder.tvDate.setText(CommonUtils.getDateFromMillis((records.get(position)).getFile().lastModified()));

            holder.iv_thumbnail.setImageDrawable(getDrawableVal((records.get(position))));

            // Rows are recycled, so the stored flag must be reapplied; otherwise a reused row
            // would show the previous item's checkbox state.
            holder.checkBox.setChecked((records.get(position)).isChecked, true);

            // An unchecked row becomes checked only while count < MAX_COUNT. For example, with
            // count at 9 a tenth tap only shows a toast. A checked row is always unchecked, and
            // count drops by one.
            holder.ll_item.setOnClickListener(v -> {

                    if(!(records.get(position)).isChecked){

                        if(count<MAX_COUNT){
                            count++;
                            (records.get(position)).isChecked = true;
                            holder.checkBox.setChecked(true, true);

                        }else{
                            showShortToast("最多只能选" + MAX_COUNT + "个文件");
                        }

                    }else{
                        count--;
                        (records.get(position)).isChecked = false;
                        holder.checkBox.setChecked(false, true);
                    }
                    // The label is refreshed after both branches, so it always matches count.
                    mTvOk.setText("确定" + "(" + count + "/" + MAX_COUNT + ")");

                // Rebinds every visible row so each checkbox matches its item's flag.
                this.notifyDataSetChanged();


            });




        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            final TextView tvText;
            final TextView tvSize;
            final TextView tvDate;
            ImageView iv_thumbnail;
            LinearLayout ll_item;

            CheckBox checkBox;

            MyViewHolder(View itemView) {
                super(itemView);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                tvText = (TextView) itemView.findViewById(R.id.tv_title);
                tvSize = (TextView) itemView.findViewById(R.id.tv_size);
                tvDate = (TextView) itemView.findViewById(R.id.tv_date);
                iv_thumbnail = (ImageView) itemView.findViewById(R.id.iv_folder_type);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_file);
            }
        }

        class ConversationsFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults oReturn = new FilterResults();
                // A null or empty query returns the full fileItems list. Otherwise each name is
                // matched case-insensitively as a substring, and the extension is not part of the
                // match.
                if (charSequence != null && charSequence.length() != 0) {
                    List<FileItem> oListFiltering = new ArrayList<>();
                    for (int orig = 0; orig < fileItems.size(); orig++) {
                        FileItem item = fileItems.get(orig);
                        if (item.getFileName().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                            oListFiltering.add(item);
                        }
                    }
                    oReturn.values = oListFiltering;
                    oReturn.count = oListFiltering.size();
                } else {
                    oReturn.values = fileItems;
                    oReturn.count = fileItems.size();
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence,
                                          FilterResults oFilterResults) {
                // Replaces the activity's records with the result list, so getItemCount, binding
                // and the confirm button all use the filtered list from now on.
                records = (ArrayList<FileItem>) oFilterResults.values;
                notifyDataSetChanged();
            }
        }

    }


    class GetDocumentTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Fills scannedRecords off the main thread; they are moved into records, shown and the
            // adapter notified in onPostExecute.
            getFiles(null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after the scan, so the adapter's list changes only there.
            records.addAll(scannedRecords);
            scannedRecords.clear();
            dismissProgressDialog();
            mTvOk.setVisibility(View.VISIBLE);
            // An empty scan shows the no-documents view in place of the list.
            if (records.size() == 0) {
                tv_no_documents.setVisibility(View.VISIBLE);
                rv_records.setVisibility(View.GONE);
            } else {
                tv_no_documents.setVisibility(View.GONE);
                rv_records.setVisibility(View.VISIBLE);
            }

            if (customAdapter != null) {
                customAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The confirm button stays hidden while scanning and is shown again in onPostExecute.
            mTvOk.setVisibility(View.GONE);
            showProgressDialog("正在获取本地文件...", false);

        }
    }

    /**
     * A null pathName starts the walk at the external storage root. Each call first adds the
     * directory's matching entries, then descends into its subdirectories.
     */
    private void getFiles(String pathName) {

        File dir;
        if (pathName == null) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = new File(pathName);
        }

        FileFilter mFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String extension = FilenameUtils.getExtension(pathname.getName());
                // FilenameUtils.getExtension returns an empty string for names without a dot, and
                // that never matches a supported type.
                return (Arrays.asList(supportedTypes)).contains(extension.toUpperCase());
            }
        };

        // listFiles returns null when the directory can't be listed, which is why both results are
        // null-checked.
        File[] files = dir.listFiles(mFilter);

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                scannedRecords.add(new FileItem(files[i]));
            }
        }

        FileFilter filter1 = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };
        // A second listing with a directory-only filter, so the recursion sees every subdirectory
        // whatever its name.
        File[] folders = dir.listFiles(filter1);
        // Recurse into each subdirectory to collect matching documents
        if (folders != null) {
            for (int j = 0; j < folders.length; j++) {
                // Walks the whole tree below external storage depth-first; every matching file
                // anywhere below is added to scannedRecords on the background thread.
                getFiles(folders[j].getAbsolutePath());
            }
        }
    }

}
