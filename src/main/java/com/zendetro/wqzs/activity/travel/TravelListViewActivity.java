/*
 * Shows the user's travel history as a paged list in an XListView, with pull-to-refresh, load-more
 * and a side drawer for filtering. Each data request goes through TravelListViewActivityLogic,
 * which is built in initActivity, while this class keeps the shared paging state: newsList,
 * newsPage and the adapter. A refresh or a filter result starts a new empty list, sets the page
 * back to 1 and then asks the logic for data. Load-more first increments the page and only
 * requests more while the logic's count is at least that page. The views and state are exposed
 * through public getters and setters.
 */
package com.zendetro.wqzs.activity.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.bean.travel.ListTravelViewBean;
import com.zendetro.wqzs.logic.travel.TravelListViewActivityLogic;
import com.zendetro.wqzs.util.PublicUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * 简单列表
 */
public class TravelListViewActivity extends GeneralFragmentActivity implements XListView.IXListViewListener {
	
	private static final long serialVersionUID = 1L;

	private XListView mListView;
	/**
	 * Refresh and filter replace this with a new empty list instead of clearing it, so any other
	 * holder of the old reference keeps the old contents.
	 */
	private List<ListTravelViewBean> newsList = new ArrayList<ListTravelViewBean>();
	private ListViewTravelAdapter newsAdapter;
	private ImageView tv_info;
	private TextView tv_title;
	public TravelListViewActivityLogic travelListViewActivityLogic;
 	private LinearLayout select_shuju;
 	
 	/**
 	 * One-based page index. It is set back to 1 on refresh, filter and destroy, and incremented by
 	 * each load-more attempt, including attempts that find nothing more to load.
 	 */
 	public int newsPage = 1;//当前页数
 	private TextView yesTv;
 	
 	private TextView canleTv;
 	private LinearLayout leftll;
 	private DrawerLayout mDrawerLayout;
    private TextView yearandmonthTv;
    private TextView leftltTv;
    private TextView rigthrtTv;
    /**
     * Filled from the current date by initTime, together with monthe.
     */
    private int year=0;
    private int monthe=0;
    /**
     * Pads whole numbers to at least two digits, so 7 is formatted as "07".
     */
    DecimalFormat df = new DecimalFormat("00");
    
    private TextView startPlaceTv;
    private TextView endPlaceTv;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.travel_simple_xlistview);
		mListView = (XListView) findViewById(R.id.xListView);
		tv_info = (ImageView) findViewById(R.id.tv_info);
		tv_title = (TextView) findViewById(R.id.tv_title);
		select_shuju = (LinearLayout) findViewById(R.id.select_shuju);
		tv_title.setText("出差历史");
		ivBack.setVisibility(View.VISIBLE);
		
		tv_info.setVisibility(View.VISIBLE);
		tv_info.setImageResource(R.drawable.screening);
		
		yesTv=(TextView) findViewById(R.id.yes);

		canleTv = (TextView) findViewById(R.id.canle);
		leftll = (LinearLayout) findViewById(R.id.left);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		yearandmonthTv=(TextView) findViewById(R.id.yearandmonth);
		leftltTv=(TextView) findViewById(R.id.leftlt);
		rigthrtTv=(TextView) findViewById(R.id.rigthrt);
		startPlaceTv = (TextView) findViewById(R.id.startPlace);
		endPlaceTv = (TextView) findViewById(R.id.endPlace);
		// The views must be looked up before this call, because setListAdapter dereferences
		// mListView.
		setListAdapter();
		initTime();
	}
	
	@Override
	protected void initActivity() {
		// onRefresh, onLoadMore and onActivityResult all dereference this field, so they depend on
		// initActivity having run first.
		travelListViewActivityLogic = new TravelListViewActivityLogic(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return for request code 5 reloads everything through the normal refresh
		// path.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			this.onRefresh();
		}
		if (requestCode == 6 && resultCode == RESULT_OK) {
			String startTime = data.getStringExtra("startTime");
			String endTime = data.getStringExtra("endTime");
			String originCity = data.getStringExtra("originCity");
			String destination = data.getStringExtra("destination");
			// A filter result resets the list and the page, then queries with the returned origin
			// and destination, passing an empty string as the first argument.
			newsList = new ArrayList<ListTravelViewBean>();
			newsPage  = 1;
			travelListViewActivityLogic.startTask("",originCity,destination, true);
		}
		// 城市选择返回
		if (requestCode == 272 && resultCode == RESULT_OK && data != null) {
			String cityName = data.getStringExtra("cityName");
			String tag = data.getStringExtra("tag");
			// A tag of "start" fills the start label; any other tag, including null, fills the end
			// label.
			if ("start".equals(tag)) {
				startPlaceTv.setText(cityName);
			} else {
				endPlaceTv.setText(cityName);
			}
		}

}

	// 代表延时刷新的完成
	public void onLoad() {
		// Stops both the header refresh indicator and the footer load-more indicator. onLoadMore
		// calls this when no further page is available.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		
			newsList = new ArrayList<ListTravelViewBean>();
			travelListViewActivityLogic.startTask(1, false);//刷新数据（连接服务器查询）
			newsPage = 1;
			
	}
	
	@Override
	protected void onDestroy() {
		newsPage = 1;
		super.onDestroy();
	}

	//初始化日期
	private void initTime() {
		// Assumes year and month are the first two "-"-separated fields. Input with no "-" throws
		// ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
		String time = PublicUtil.getInstance().showDateMmTime();
		String[] split = time.split("-");
		year = Integer.parseInt(split[0]);
		monthe = Integer.parseInt(split[1]);
	}
	
	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// The page is incremented before the check, so count is compared with the page about to be
		// loaded. With count 3 and two pages shown, newsPage becomes 3 and 3 >= 3 loads it; the
		// next pull makes it 4 and only stops the indicators.
		newsPage++;
		int newCount = travelListViewActivityLogic.count;//查出的总数
		// 总数据大于已有数据时,上拉时让第二页加载
		if (newCount >= newsPage &&newCount!=0) {
			travelListViewActivityLogic.startTask(1, false);
		} else {
			// 提示没有更多数据
			this.onLoad();
		}

	}

	// 设置adapter
	public void setListAdapter() {
		newsAdapter = new ListViewTravelAdapter(this, newsList);
		mListView.setAdapter(newsAdapter);
		// 设置XlistView可以加载更多
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}
	
	//打开或关闭左侧筛选抽屉
	public void openLeftLayout() {
		// Toggles the filter drawer: it closes the drawer when open and opens it otherwise.
		if (mDrawerLayout.isDrawerOpen(leftll)) {
			mDrawerLayout.closeDrawer(leftll);
		} else {
			mDrawerLayout.openDrawer(leftll);
		}
	}
	
	public List<ListTravelViewBean> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<ListTravelViewBean> newsList) {
		this.newsList = newsList;
	}

	public ListViewTravelAdapter getNewsAdapter() {
		return newsAdapter;
	}

	public void setNewsAdapter(ListViewTravelAdapter newsAdapter) {
		this.newsAdapter = newsAdapter;
	}

	public ImageView getTv_info() {
		return tv_info;
	}

	public void setTv_info(ImageView tv_info) {
		this.tv_info = tv_info;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public void setTv_title(TextView tv_title) {
		this.tv_title = tv_title;
	}

	public LinearLayout getSelect_shuju() {
		return select_shuju;
	}

	public void setSelect_shuju(LinearLayout select_shuju) {
		this.select_shuju = select_shuju;
	}

	public XListView getmListView() {
		return mListView;
	}

	public void setmListView(XListView mListView) {
		this.mListView = mListView;
	}

	public int getNewsPage() {
		return newsPage;
	}

	public void setNewsPage(int newsPage) {
		this.newsPage = newsPage;
	}

	public TextView getYesTv() {
		return yesTv;
	}

	public void setYesTv(TextView yesTv) {
		this.yesTv = yesTv;
	}

	public TextView getCanleTv() {
		return canleTv;
	}

	public void setCanleTv(TextView canleTv) {
		this.canleTv = canleTv;
	}

	public LinearLayout getLeftll() {
		return leftll;
	}

	public void setLeftll(LinearLayout leftll) {
		this.leftll = leftll;
	}

	public DrawerLayout getmDrawerLayout() {
		return mDrawerLayout;
	}

	public void setmDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}

	public TextView getYearandmonthTv() {
		return yearandmonthTv;
	}

	public void setYearandmonthTv(TextView yearandmonthTv) {
		this.yearandmonthTv = yearandmonthTv;
	}

	public TextView getLeftltTv() {
		return leftltTv;
	}

	public void setLeftltTv(TextView leftltTv) {
		this.leftltTv = leftltTv;
	}

	public TextView getRigthrtTv() {
		return rigthrtTv;
	}

	public void setRigthrtTv(TextView rigthrtTv) {
		this.rigthrtTv = rigthrtTv;
	}

	public TextView getStartPlaceTv() {
		return startPlaceTv;
	}

	public void setStartPlaceTv(TextView startPlaceTv) {
		this.startPlaceTv = startPlaceTv;
	}

	public TextView getEndPlaceTv() {
		return endPlaceTv;
	}

	public void setEndPlaceTv(TextView endPlaceTv) {
		this.endPlaceTv = endPlaceTv;
	}

}
