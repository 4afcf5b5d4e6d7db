/*
 * A dialog that inflates the travel_end_about layout and sizes its window from the host activity's
 * display. It exposes its text views and the Bundle it was given through getters, so that
 * TravelEndDailogLogic can attach click handling and read the record and location values.
 */
package com.zendetro.wqzs.logic.travel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.base.view.GeneralDialog;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.PublicUtil;

public class TravelEndDailog extends GeneralDialog{
 


	private static final long serialVersionUID = 1L;
	private Context context;
	private TextView valueTv,canelTv,realTv,numbercountTv;
	private ImageView appIV;
	private Bundle bundle;
	
	/**
	 * The context must be an Activity because initDialog casts it to read the display; the bundle
	 * carries the keys the logic reads: locationflag, longitude, latitude, adress and id.
	 */
	public TravelEndDailog(Context context, Bundle bundle, int theme) {
		super(context, theme);
		this.context = context;
		this.bundle = bundle;
		
	}

	@Override
	public void initDialog(Bundle savedInstanceState) {
		setContentView(R.layout.travel_end_about);
		PublicUtil.getInstance().setDailogWindow(this,PublicUtil.getInstance().getDisplay((Activity)context), 0.7, 0.8);
		// These lookups must run before initDialogLogic, because the logic attaches listeners to
		// canelTv and realTv through the getters.
		canelTv = (TextView)findViewById(R.id.canel);
		valueTv = (TextView)findViewById(R.id.value);
		realTv = (TextView)findViewById(R.id.real);
		numbercountTv = (TextView)findViewById(R.id.numbercount);
	}

	@Override
	public void initDialogLogic() {
		// The logic receives this dialog and the same context, and attaches the cancel and confirm
		// listeners in its constructor.
		new TravelEndDailogLogic(this,context);
	}

	public TextView getValueTv() {
		return valueTv;
	}

	public void setValueTv(TextView valueTv) {
		this.valueTv = valueTv;
	}

	public TextView getCanelTv() {
		return canelTv;
	}

	public void setCanelTv(TextView canelTv) {
		this.canelTv = canelTv;
	}

	public TextView getRealTv() {
		return realTv;
	}

	public void setRealTv(TextView realTv) {
		this.realTv = realTv;
	}
	
	public ImageView getAppIV() {
		return appIV;
	}

	public void setAppIV(ImageView appIV) {
		this.appIV = appIV;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public TextView getNumbercountTv() {
		return numbercountTv;
	}

	public void setNumbercountTv(TextView numbercountTv) {
		this.numbercountTv = numbercountTv;
	}

}
