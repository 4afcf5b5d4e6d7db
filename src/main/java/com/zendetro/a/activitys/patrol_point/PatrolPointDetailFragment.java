/*
 * Shows the details of one patrol point as titled text rows, and opens map screens or starts a
 * call from them. The host creates the view through onCreateView, which styles every row in
 * initView. The host then passes a NewPatrolPoint to refreshUI, which fills the rows, keeps the
 * point for onClick and attaches click listeners for the position text and the phone row.
 * refreshUI relies on the views from initView, so calling it before the view is created fails on
 * null fields.
 */
package com.zendetro.a.activitys.patrol_point;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.blog.BlogLocationActivity;
import com.zendetro.a.activitys.customer_visit.CallUtil;
import com.zendetro.a.activitys.customer_visit.CusDetailNavActivity;
import com.zendetro.a.activitys.customer_visit.CustomTextView;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡更详情
 */

public class PatrolPointDetailFragment extends BaseFragment{	
	/*控件*/
	private CustomTextView mTVNumber;
	private CustomTextView mTVName;
	private CustomTextView mTVType;
	private CustomTextView mTVArea;	
	private CustomTextView mTVAddress;	
	private CustomTextView mTVNFC;
	private CustomTextView mTVSignType;
	private CustomTextView mTVStuff;
	private CustomTextView mTVPerson;
	private CustomTextView mTVPhone;
	private TextView mTVRemark;
	private ImageView mLocicon;       //位置图标
	private TextView mTVPosition;     //位置
	private Context mContext;
	/**
	 * Last non-null point passed to refreshUI. It stays null until then, and onClick shows an
	 * error toast in that case.
	 */
	private NewPatrolPoint patrolPoint;
	

	/**
	 * Text sizes are fixed in the constructor and only read in initView; the title size is one
	 * larger than the content size (15 against 14).
	 */
	private int contentTextSize;
	private int titleTextSize;
	
	private ImageView mIVPhone;
	
	/**
	 * Sizes are set here because initView reads them, and onCreateView always runs after
	 * construction.
	 */
	public PatrolPointDetailFragment(){
		this.contentTextSize = 14;
		this.titleTextSize = 15;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept as the source context for the Intent built in onClick.
		this.mContext = getActivity();
		View v = inflater.inflate(R.layout.fragment_patrol_point_detail, container,false);
		this.initView(v);
		return v;
	}
	
	/**
	 * Assigns every view field; refreshUI and both listeners depend on this having run. Each
	 * titled row gets the same styling: a fixed label, title size 15, content size 14, start
	 * gravity and a dark gray title color.
	 */
	private void initView(View v){
		
		mTVNumber = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_number); 
		mTVNumber.setTitle("巡更点编号");
		mTVNumber.setTitleTextSize(titleTextSize);
		mTVNumber.setContentTextSize(contentTextSize);
		mTVNumber.setContentGravity(Gravity.START);
		mTVNumber.setTitleTextColor(R.color.gray_dark);
		
		mTVName = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_name); 
		mTVName.setTitle("巡更点名称");
		mTVName.setTitleTextSize(titleTextSize);
		mTVName.setContentTextSize(contentTextSize);
		mTVName.setContentGravity(Gravity.START);
		mTVName.setTitleTextColor(R.color.gray_dark);
		
		mTVType = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_type); 
		mTVType.setTitle("巡更点类型");
		mTVType.setTitleTextSize(titleTextSize);
		mTVType.setContentTextSize(contentTextSize);
		mTVType.setContentGravity(Gravity.START);
		mTVType.setTitleTextColor(R.color.gray_dark);
		
		mTVArea = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_area); 
		mTVArea.setTitle("巡更点区域");
		mTVArea.setTitleTextSize(titleTextSize);
		mTVArea.setContentTextSize(contentTextSize);
		mTVArea.setContentGravity(Gravity.START);
		mTVArea.setTitleTextColor(R.color.gray_dark);
		
		// The position icon and text are plain views with no title; refreshUI later fills the text
		// and makes it clickable.
		mLocicon = (ImageView)v.findViewById(R.id.patrolPointDetail_iv_position); 
		mTVPosition = (TextView)v.findViewById(R.id.patrolPointDetail_tv_position); 
		
		mTVAddress = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_address); 
		mTVAddress.setTitle("巡更点地址");
		mTVAddress.setTitleTextSize(titleTextSize);
		mTVAddress.setContentTextSize(contentTextSize);
		mTVAddress.setContentGravity(Gravity.START);
		mTVAddress.setTitleTextColor(R.color.gray_dark);

		mTVNFC = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_nfc); 
		mTVNFC.setTitle("射频卡ID");
		mTVNFC.setTitleTextSize(titleTextSize);
		mTVNFC.setContentTextSize(contentTextSize);
		mTVNFC.setContentGravity(Gravity.START);
		mTVNFC.setTitleTextColor(R.color.gray_dark);

		mTVSignType = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_sign_type); 
		mTVSignType.setTitle("签到方式");
		mTVSignType.setTitleTextSize(titleTextSize);
		mTVSignType.setContentTextSize(contentTextSize);
		mTVSignType.setContentGravity(Gravity.START);
		mTVSignType.setTitleTextColor(R.color.gray_dark);

		mTVStuff = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_stuff); 
		mTVStuff.setTitle("设备数量");
		mTVStuff.setTitleTextSize(titleTextSize);
		mTVStuff.setContentTextSize(contentTextSize);
		mTVStuff.setContentGravity(Gravity.START);
		mTVStuff.setTitleTextColor(R.color.gray_dark);

		mTVPerson = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_person); 
		mTVPerson.setTitle("负责人");
		mTVPerson.setTitleTextSize(titleTextSize);
		mTVPerson.setContentTextSize(contentTextSize);
		mTVPerson.setContentGravity(Gravity.START);
		mTVPerson.setTitleTextColor(R.color.gray_dark);
		
		mTVPhone = (CustomTextView)v.findViewById(R.id.patrolPointDetail_tv_phone); 
		mTVPhone.setTitle("负责人电话");
		mTVPhone.setTitleTextSize(titleTextSize);
		mTVPhone.setContentTextSize(contentTextSize);
		mTVPhone.setContentGravity(Gravity.START);
		mTVPhone.setTitleTextColor(R.color.gray_dark);
		//电话
		Drawable drawable = getResources().getDrawable(R.drawable.icon_phone1);
		// Both bounds use the minimum width, so the phone icon is drawn as a square of that width.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
		mTVPhone.setCompoundDrawables(drawable);
		
		mTVRemark = (TextView)v.findViewById(R.id.patrolPointDetail_tv_remark);
	}
	

	/**
	 * Only the position view id is handled here. It toasts if no point has been loaded yet;
	 * otherwise it starts the navigation screen with name, address, latitude and longitude as
	 * string extras. Other ids go only to the superclass.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.patrolPointDetail_tv_position){
			if(patrolPoint == null){
				showShortToast("数据有误");
			}else{
				Intent intent = new Intent(mContext, CusDetailNavActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cusName", patrolPoint.getName());
				bundle.putString("cusAddress", patrolPoint.getAddress());
              bundle.putString("latitude",patrolPoint.getLatitude());
				bundle.putString("longitude",patrolPoint.getLongitude());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * A null argument is ignored, so the previous contents, stored point and listeners stay as
	 * they were. Each call re-attaches both listeners, and they capture this call's argument
	 * rather than the field.
	 */
	public void refreshUI(final NewPatrolPoint patrolPoint){
		if(patrolPoint != null){
			this.patrolPoint = patrolPoint;
			mTVNumber.setContent(patrolPoint.getPatrolPointCode());
			mTVName.setContent(patrolPoint.getName());
			mTVType.setContent(patrolPoint.getPatrolTypeName());
			mTVArea.setContent(patrolPoint.getAreaName());
            // The position line shows getAddress, while the address row below shows getAdressSelf,
            // so the two rows can differ.
            mTVPosition.setText(patrolPoint.getAddress());
			mTVAddress.setContent(patrolPoint.getAdressSelf());
			mTVNFC.setContent(patrolPoint.getRfcardId());
			mTVSignType.setContent(patrolPoint.getCheckinModeStr());
			mTVStuff.setContent(patrolPoint.getDeviceCount());
			mTVPerson.setContent(patrolPoint.getOwnerUserName());
			mTVPhone.setContent(patrolPoint.getOwnerUserTel());
			mTVNumber.setContent(patrolPoint.getPatrolPointCode());
			mTVRemark.setText(patrolPoint.getRemark());
			//地址被点击监听  =======打开地图
			mTVPosition.setOnClickListener(v -> {
				// Checks the text actually displayed, trimmed, so a whitespace-only address counts
				// as having no location.
				if (TextUtils.isEmpty(mTVPosition.getText().toString().trim())) {
					Toast.makeText(getContext(), "没有位置信息", Toast.LENGTH_SHORT).show();
				} else {
					// The receiver reads by index: 0 is longitude, 1 is latitude and 2 is address.
					// This is a different order from the latitude/longitude extras built in
					// onClick.
					String[]location=new String[3];
					location[0]=patrolPoint.getLongitude();//经度
					location[1]=patrolPoint.getLatitude();//纬度
					location[2]=patrolPoint.getAddress();//地址
					Intent location_intent = new Intent(getActivity(), BlogLocationActivity.class);
					location_intent.putExtra("location", location);
					startActivity(location_intent);
				}
			});
			//打电话
			mTVPhone.setOnContentClickedListener(v -> {
				// isEmpty is true for both null and the empty string, so neither one reaches the
				// replace call below.
				if(TextUtils.isEmpty(patrolPoint.getOwnerUserTel())){
					showShortToast("电话号码为空！");
				}else{
					List<String> phones = new ArrayList<>(1);
					// Spaces are stripped before dialing, e.g. "123 456" becomes "123456"; other
					// separators are kept.
					phones.add(patrolPoint.getOwnerUserTel().replace(" ", ""));
					//直接打
					new CallUtil(getActivity(),patrolPoint.getOwnerUserName(),patrolPoint.getOwnerUser(),"客户",phones).checkPermissionAndDoCall();
				}
			});

		}
	}
	
}
