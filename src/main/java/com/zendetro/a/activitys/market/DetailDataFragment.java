/*
 * Lists the files attached to one activity id, fetched from the server the first time the fragment
 * becomes visible to the user. A successful response is cached in fileAndFollowBean, and
 * DataAdapter renders each row with a name, a time, a formatted size and an icon chosen by file
 * extension. Tapping an image row opens PicPreviewActivity with a single picture. Tapping a
 * document or PDF row opens FileDownActivity. refresh clears the loaded flag, so the next visible
 * moment fetches again.
 */
package com.zendetro.a.activitys.market;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class DetailDataFragment extends BaseFragment {
    /**
     * These type strings are sent as the "type" extra to FileDownActivity; TYPE_JPG is routed to
     * the picture preview instead.
     */
    public static final String TYPE_XLS = "xls";
    public static final String TYPE_PPT = "ppt";
    public static final String TYPE_DOC = "doc";
    public static final String TYPE_JPG = "jpg";
    public static final String TYPE_PDF = "pdf";
    /**
     * This key serves both as the argument name in the fragment Bundle and as the request field
     * name sent to the server.
     */
    private static final String ACTIVITYID = "activityId";
    private String activityId;
    /**
     * Set only by a response with at least one item; DataAdapter reads its item list directly.
     */
    private FileAndFollowBean fileAndFollowBean;

    public static DetailDataFragment newInstance(String activityId) {
        DetailDataFragment fragment = new DetailDataFragment();
        Bundle args = new Bundle();
        args.putString(ACTIVITYID, activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityId = getArguments().getString(ACTIVITYID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail_data, container, false);
        // getData's success path sets the adapter on this list, so the fragment's view must exist
        // before a response arrives.
        mListview = view.findViewById(R.id.listview);
        return view;
    }

    private ListView mListview;
    /**
     * Becomes true only on a successful response, so after a failure the next visibility change
     * fetches again.
     */
    private boolean loadEver = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loadEver)
            getData();
    }

    /**
     * When the fragment is hidden, clearing the flag defers the fetch until setUserVisibleHint
     * reports it visible.
     */
    public void refresh() {
        loadEver = false;
        if (getUserVisibleHint()) {
            getData();
        }
    }

    public void getData() {
        Parameter param = new Parameter(getActivity());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(ACTIVITYID, activityId);
        data.put("type", "1");
        param.setData(data);
        NetworkCallBack callBack = new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String response) {
                loadEver = true;
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                FileAndFollowBean bean = gson.fromJson(response, FileAndFollowBean.class);
                // A null or empty response only shows a toast; the previously set adapter and
                // cached bean are left as they were.
                if (bean == null || bean.getItem() == null || bean.getItem().size() <= 0) {
                    showShortToast("暂无活动资料");
                    return;
                }
                fileAndFollowBean = bean;
                // A new adapter is built over the newly cached bean on each successful load.
                DataAdapter dataAdapter = new DataAdapter();
                mListview.setAdapter(dataAdapter);
            }

            @Override
            public void onFail(String failCode, String msg, String detail) {
                dismissProgressDialog();
                if ("1000".equals(failCode)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        };

        NetworkUtil.getInstance().post("mobileMarket_followFileList.do", param, callBack);

    }

    class ViewHolder {
        View rootView;
        ImageView mIvIcon;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvSize;

        public ViewHolder(View view) {
            rootView = view;
            mIvIcon = view.findViewById(R.id.iv_icon);
            mTvName = view.findViewById(R.id.tv_name);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvSize = view.findViewById(R.id.tv_size);
        }


    }

    class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is the size of the cached item list; rows are read by position in
            // getView, not through getItem.
            return fileAndFollowBean.getItem().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered, storing a ViewHolder in the
            // tag so later rows skip the findViewById lookups.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.detail_data_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final FFBean ffBean = fileAndFollowBean.getItem().get(i);
            String fileName = ffBean.getFileName();
            viewHolder.mTvName.setText(fileName);
            // A non-empty insert date is cut to its first 16 characters, which requires the string
            // to be at least that long.
            viewHolder.mTvTime.setText(TextUtils.isEmpty(ffBean.getInsertDateString()) ? "" : ffBean.getInsertDateString().substring(0, 16));

            // The size string is converted to an int by NumberUtil and then formatted for display
            // by CommonUtils.fileSize.
            String s = CommonUtils.fileSize(NumberUtil.stringToInt(ffBean.getFileSize()));
            viewHolder.mTvSize.setText(s);
            String type = "";
            // Extension checks are case-sensitive; a name matching none of them leaves type empty,
            // so tapping does nothing, and the icon is not set in this call.
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                viewHolder.mIvIcon.setImageResource(R.drawable.icon_doc);
                type = TYPE_DOC;
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                viewHolder.mIvIcon.setImageResource(R.drawable.icon_ppt);
                type = TYPE_PPT;
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                viewHolder.mIvIcon.setImageResource(R.drawable.icon_excel);
                type = TYPE_XLS;
            } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {
                viewHolder.mIvIcon.setImageResource(R.drawable.iocn_jpg);
                type = TYPE_JPG;
            } else if (fileName.endsWith(".pdf")) {
                type = TYPE_PDF;
                viewHolder.mIvIcon.setImageResource(R.drawable.icon_pdf);
            }

            // A final copy is needed so the anonymous click listener can capture the type.
            final String finalType = type;
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image rows build a one-element PicFileList holding the full file URL, with
                    // picture type 2.
                    if (TYPE_JPG.equals(finalType)) {
                        Intent intent = new Intent(getActivity(), PicPreviewActivity.class);
                        PicFileList picFileList = new PicFileList();
                        PicFile picFile = new PicFile();
                        picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + ffBean.getFileUrl());
                        picFile.setPicType(2);
                        picFileList.getPicFiles().add(picFile);
                        intent.putExtra("picFiles", picFileList);
                        getActivity().startActivity(intent);
                    } else if (!TextUtils.isEmpty(finalType)) {
                        Intent intent = new Intent(getActivity(), FileDownActivity.class);
                        intent.putExtra("type", finalType);
                        intent.putExtra("name", fileName);
                        intent.putExtra("size", ffBean.getFileSize());
                        intent.putExtra("fileurl", ffBean.getFileUrl());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }
}
