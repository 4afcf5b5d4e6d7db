/*
 * Shows one marketing activity's detail record and, when there is one, its summary, as rows of
 * titled values. onCreateView inflates the layout and initView binds every row and sets its fixed
 * title once. refresh then keeps the first detail item and the first summary item from a
 * MarketDetailBean, and refreshUi writes their values into the bound rows. refresh reads the bound
 * view fields, so it must be called only after onCreateView has run.
 */
package com.zendetro.a.activitys.market;

import com.zendetro.a.network.NetworkConfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.widget.CustomTextView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.List;

public class DetailInfoFragment extends BaseFragment {

    private static final String MARKETDETAILBEAN = "detail_item";
    private CustomTextView mInfoName;
    private CustomTextView mInfoStartTime;
    private CustomTextView mInfoEndTime;
    private CustomTextView mInfoType;
    private CustomTextView mInfoAddress;
    private CustomTextView mInfoPrincipal;
    private CustomTextView mInfoParticipant;
    private CustomTextView mInfoInviteNum;
    private CustomTextView mInfoCost;
    private CustomTextView mInfoIncome;
    private CustomTextView mInfoStatus;
    private TextView mInfoDes;
    private CustomTextView mInfoCreater;
    private CustomTextView mInfoCreateTime;
    private LinearLayout mLlSummarize;
    private CustomTextView mInfoActualNumber;
    private CustomTextView mInfoActualCost;
    private CustomTextView mInfoActualIncome;
    private TextView mInfoSummarize;
    /**
     * Set only by refresh. detailItem is always the bean's first item. summaryItem is null when
     * the bean has no summaries, and a null summaryItem hides the summary block.
     */
    private DetailItem detailItem;
    private SummaryItem summaryItem;
    private PictureGridView mPicGridView;


    public DetailInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Puts no arguments into the fragment; its data arrives only through refresh.
     */
    public static DetailInfoFragment newInstance() {
        DetailInfoFragment fragment = new DetailInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail_info, container, false);
        initView(view);
        return view;
    }

    /**
     * Each titled row gets its label here and its value later in refreshUi. mInfoDes and
     * mInfoSummarize are plain TextViews, so they get no title.
     */
    private void initView(View view) {
        mInfoName = view.findViewById(R.id.info_name);
        mInfoName.setTitle("活动名称");
        mInfoStartTime = view.findViewById(R.id.info_startTime);
        mInfoStartTime.setTitle("开始时间");
        mInfoEndTime = view.findViewById(R.id.info_endTime);
        mInfoEndTime.setTitle("结束时间");
        mInfoType = view.findViewById(R.id.info_type);
        mInfoType.setTitle("活动类型");
        mInfoAddress = view.findViewById(R.id.info_address);
        mInfoAddress.setTitle("活动地址");
        mInfoPrincipal = view.findViewById(R.id.info_principal);
        mInfoPrincipal.setTitle("负责人");
        mInfoParticipant = view.findViewById(R.id.info_participant);
        mInfoParticipant.setTitle("参与人");
        mInfoInviteNum = view.findViewById(R.id.info_invite_num);
        mInfoInviteNum.setTitle("邀请人数");
        mInfoCost = view.findViewById(R.id.info_cost);
        mInfoCost.setTitle("预计成本(元)");
        mInfoIncome = view.findViewById(R.id.info_income);
        mInfoIncome.setTitle("预计收入(元)");
        mInfoStatus = view.findViewById(R.id.info_status);
        mInfoStatus.setTitle("活动状态");
        mInfoDes = view.findViewById(R.id.info_des);
        mInfoCreater = view.findViewById(R.id.info_creater);
        mInfoCreater.setTitle("创建人");
        mInfoCreateTime = view.findViewById(R.id.info_create_time);
        mInfoCreateTime.setTitle("创建时间");

        // Container for the actual-result rows and the picture grid; refreshUi shows or hides it
        // as a whole.
        mLlSummarize = view.findViewById(R.id.ll_summarize);
        mInfoActualNumber = view.findViewById(R.id.info_actual_number);
        mInfoActualNumber.setTitle("实际人数");
        mInfoActualCost = view.findViewById(R.id.info_actual_cost);
        mInfoActualCost.setTitle("实际成本(元)");
        mInfoActualIncome = view.findViewById(R.id.info_actual_income);
        mInfoActualIncome.setTitle("实际收入(元)");
        mInfoSummarize = view.findViewById(R.id.info_summarize);
        mPicGridView = view.findViewById(R.id.picturegridview);
    }

    /**
     * Fills the detail rows when detailItem is set, then shows or hides the summary block. The
     * grid is shown only when the summary has at least one photo.
     */
    private void refreshUi() {
        if (detailItem != null) {
            mInfoName.setContent(detailItem.getName());
            // Values longer than 16 characters are cut to their first 16, so a 19-character value
            // keeps characters 0 to 15. Shorter values are shown unchanged. A null string would
            // fail on length().
            mInfoStartTime.setContent(detailItem.getStartTimeStr().length() > 16 ?
                    detailItem.getStartTimeStr().substring(0, 16) : detailItem.getStartTimeStr());
            mInfoEndTime.setContent(detailItem.getEndTimeStr().length() > 16 ?
                    detailItem.getEndTimeStr().substring(0, 16) : detailItem.getEndTimeStr());
            mInfoType.setContent(detailItem.getActivitiesTypeName());
            mInfoAddress.setContent(detailItem.getAddress());
            mInfoPrincipal.setContent(detailItem.getChargeUserName());
            mInfoParticipant.setContent(detailItem.getParticipationUserName());
            mInfoInviteNum.setContent(detailItem.getInvitePersonNumber());
            mInfoCost.setContent(detailItem.getExpectedCost());
            mInfoIncome.setContent(detailItem.getExpectedIncome());
            mInfoStatus.setContent(detailItem.getActivitiesStatusStr());
            mInfoDes.setText(detailItem.getRemark());
            mInfoCreater.setContent(detailItem.getInsertUser());
            mInfoCreateTime.setContent(detailItem.getInsertDateString());
        }

        // A present summary makes the block visible; the else branch hides it again if an earlier
        // refresh had shown it.
        if (summaryItem != null) {
            mLlSummarize.setVisibility(View.VISIBLE);
            mInfoActualNumber.setContent(summaryItem.getActualPersonNum());
            mInfoActualCost.setContent(summaryItem.getActualCost());
            mInfoActualIncome.setContent(summaryItem.getActualIncome());
            mInfoSummarize.setText(summaryItem.getContent());
            List<PicFile> photoList = summaryItem.getPhotoList();
            // A null or empty photo list hides only the grid, while the summary text rows stay
            // visible.
            if (photoList != null && photoList.size() > 0) {
                mPicGridView.setVisibility(View.VISIBLE);
                mPicGridView.setTtitleSizeAndColor(13, R.color.text_color_gray);
                mPicGridView.setTitle("活动图片");
                // Each PicFile is changed in place: its type is set to 2 and BASE_FILE_URL is
                // prepended to its stored URL. The prefix is added on every pass over the same
                // objects, so the same list should be passed through here only once.
                for (int i = 0; i < photoList.size(); i++) {
                    photoList.get(i).setPicType(2);
                    photoList.get(i).setPicUrl(NetworkConfig.BASE_FILE_URL + photoList.get(i).getPicUrl());
                }
                mPicGridView.setPictures(photoList);
            } else {
                mPicGridView.setVisibility(View.GONE);
            }

        } else {
            mLlSummarize.setVisibility(View.GONE);
        }
    }

    /**
     * Takes index 0 of each list. For example, a bean with three summaries shows only the first
     * one, and a null or empty summary list clears summaryItem.
     */
    public void refresh(MarketDetailBean bean) {
        if (bean.getSummaryItem() != null && bean.getSummaryItem().size() > 0) {
            summaryItem = bean.getSummaryItem().get(0);
        } else {
            summaryItem = null;
        }
        // The item list must be non-null and non-empty, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        detailItem = bean.getItem().get(0);
        refreshUi();
    }
}
