/*
 * Lists the enterprise knowledge base in a pull-to-refresh XListView, loads pages through
 * KnowledgeListViewActivityLogic and reacts to results from the screens it starts. newsPage holds
 * the page last requested. Refresh resets it to 1, and load-more raises it and stops once it
 * passes the logic's count. Both refresh and load-more request pages only while the logic's listTv
 * is empty. A filter result (request 6) restarts paging with a start time, an end time and a class
 * name.
 */
package com.zendetro.wqzs.activity.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.bean.knowledge.ListKnowledgeViewBean;
import com.zendetro.wqzs.logic.knowledge.KnowledgeListViewActivityLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KnowledgeListViewActivity extends GeneralFragmentActivity implements XListView.IXListViewListener {
    private static final long serialVersionUID = 1;
    public KnowledgeListViewActivityLogic knowledgeListViewActivityLogic;
    private ImageView iv_search;
    private LinearLayout select_shuju;
    private ImageView tv_info;
    private XListView mListView;
    private TextView tv_title;
    private TextView zskTv;
    private LinearLayout titlell;
    private ListViewknowledgeAdapter newsAdapter;
    private List<ListKnowledgeViewBean> newsList = new ArrayList();
    public int newsPage = 1;

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initUI(Bundle instance) {
        setContentView(R.layout.simple_xlistview_knowledge);
        this.mListView = (XListView) findViewById(R.id.xListView);
        this.tv_info = (ImageView) findViewById(R.id.tv_info);
        this.tv_info.setImageResource(R.drawable.ic_filter);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.zskTv = (TextView) findViewById(R.id.zsk);
        this.select_shuju = (LinearLayout) findViewById(R.id.select_shuju);
        this.titlell = (LinearLayout) findViewById(R.id.titlell);
        this.tv_title.setText("企业知识库");
        this.ivBack.setVisibility(0);
        this.tv_info.setVisibility(0);
        // Binds an adapter to the still empty newsList, so the list view has an adapter before any
        // page arrives.
        setListAdapter();
    }

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initActivity() {
        this.knowledgeListViewActivityLogic = new KnowledgeListViewActivityLogic(this);
    }

    /**
     * Asks the logic for page 1 of the given folder.
     */
    public void flordlist(String fileID, String fileName) {
        this.knowledgeListViewActivityLogic.startFlordTask(1, fileID, fileName);
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a result for request 5 just reloads from page 1 through
        // onRefresh.
        if (requestCode == 5 && resultCode == -1) {
            onRefresh();
        }
        if (requestCode == 7 && resultCode == -1) {
            // For request 7, a returned map only redraws the current rows; a missing map triggers
            // a full refresh.
            Map<String, String> map = (Map) data.getSerializableExtra("map");
            if (map != null) {
                this.newsAdapter.notifyDataSetInvalidated();
            } else {
                onRefresh();
            }
        }
        if (requestCode == 6 && resultCode == -1) {
            // Request 6 carries a filter. The list and the page are reset before page 1 is
            // requested with it, and the page is passed as the string "1".
            String begintime = data.getStringExtra("startTime");
            String endtime = data.getStringExtra("endTime");
            String fileclass = data.getStringExtra("name");
            this.newsList = new ArrayList();
            this.newsPage = 1;
            this.knowledgeListViewActivityLogic.startTask(fileclass, begintime, endtime, "1");
        }
    }

    /**
     * Stops both the refresh header and the load-more footer, then sets the refresh time label.
     */
    public void onLoad() {
        this.mListView.stopRefresh();
        this.mListView.stopLoadMore();
        this.mListView.setRefreshTime("刚刚");
    }

    @Override // com.zendetro.a.widget.XListView.XListView.IXListViewListener
    public void onRefresh() {
        // If listTv is not empty, no request is made and the indicators are just stopped.
        if (this.knowledgeListViewActivityLogic.listTv.size() == 0) {
            this.newsList = new ArrayList();
            this.knowledgeListViewActivityLogic.startTask(1);
            this.newsPage = 1;
            return;
        }
        onLoad();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        this.newsPage = 1;
        super.onDestroy();
    }

    @Override // com.zendetro.a.widget.XListView.XListView.IXListViewListener
    public void onLoadMore() {
        if (this.knowledgeListViewActivityLogic.listTv.size() == 0) {
            // Example: with count 3 and newsPage 3, the increment gives 4, which is above count,
            // so loading stops. A count of 0 also stops at once, and newsPage stays incremented
            // either way.
            this.newsPage++;
            if (this.knowledgeListViewActivityLogic.count < this.newsPage || this.knowledgeListViewActivityLogic.count == 0) {
                onLoad();
            } else {
                this.knowledgeListViewActivityLogic.startTask(this.newsPage);
            }
        }
    }

    /**
     * Both overloads create a new adapter and register this activity as the listener again; this
     * one shows newsList, the other shows the list passed in.
     */
    public void setListAdapter() {
        this.newsAdapter = new ListViewknowledgeAdapter(this, this.newsList);
        this.mListView.setAdapter(this.newsAdapter);
        this.mListView.setPullLoadEnable(true);
        this.mListView.setXListViewListener(this);
    }

    public void setListAdapter(List<ListKnowledgeViewBean> listTv) {
        this.newsAdapter = new ListViewknowledgeAdapter(this, listTv);
        this.mListView.setAdapter(this.newsAdapter);
        this.mListView.setPullLoadEnable(true);
        this.mListView.setXListViewListener(this);
    }

    public List<ListKnowledgeViewBean> getNewsList() {
        return this.newsList;
    }

    public void setNewsList(List<ListKnowledgeViewBean> newsList) {
        this.newsList = newsList;
    }

    public ListViewknowledgeAdapter getNewsAdapter() {
        return this.newsAdapter;
    }

    public void setNewsAdapter(ListViewknowledgeAdapter newsAdapter) {
        this.newsAdapter = newsAdapter;
    }

    public ImageView getIv_search() {
        return this.iv_search;
    }

    public void setIv_search(ImageView iv_search) {
        this.iv_search = iv_search;
    }

    public ImageView getTv_info() {
        return this.tv_info;
    }

    public void setTv_info(ImageView tv_info) {
        this.tv_info = tv_info;
    }

    public TextView getTv_title() {
        return this.tv_title;
    }

    public void setTv_title(TextView tv_title) {
        this.tv_title = tv_title;
    }

    public LinearLayout getSelect_shuju() {
        return this.select_shuju;
    }

    public void setSelect_shuju(LinearLayout select_shuju) {
        this.select_shuju = select_shuju;
    }

    public XListView getmListView() {
        return this.mListView;
    }

    public void setmListView(XListView mListView) {
        this.mListView = mListView;
    }

    public int getNewsPage() {
        return this.newsPage;
    }

    public void setNewsPage(int newsPage) {
        this.newsPage = newsPage;
    }

    public TextView getZskTv() {
        return this.zskTv;
    }

    public void setZskTv(TextView zskTv) {
        this.zskTv = zskTv;
    }

    public LinearLayout getTitlell() {
        return this.titlell;
    }

    public void setTitlell(LinearLayout titlell) {
        this.titlell = titlell;
    }
}
