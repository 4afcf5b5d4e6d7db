/*
 * Base fragment that builds a full-size, centered LinearLayout as its root and lets subclasses
 * fill it through two hooks. onAttach stores the host activity, and onCreateView later uses it to
 * build the layout. It then calls initUI and initFragment in that order and returns mlayout, so
 * whatever the hooks add to it is what gets shown.
 */
package com.zendetro.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.Serializable;

public abstract class GeneralFragment extends Fragment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 页面关联的业务逻辑类，可为空 */
	protected GeneralFragmentLogic logic = null;

	/** 根视图对象 */
	public View mRootView = null;
	/**
	 * Root returned by onCreateView; it is replaced with a new layout each time the view is
	 * created.
	 */
	public LinearLayout mlayout;

	/** Activity对象 */
	protected Activity activity = null;

	/** 页面标识 */
	public String mPageName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			// Without a containing frame the view would never be displayed,
			// so there is no reason to create its view hierarchy.
			return null;
		}

		// activity is set in onAttach, which the framework calls before onCreateView, so it is not
		// null here.
		mlayout = new LinearLayout(activity);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mlayout.setLayoutParams(param);
		mlayout.setGravity(Gravity.CENTER);

		initUI(inflater, container, savedInstanceState);
		initFragment(activity);

		return mlayout;

	}

	protected abstract void initUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initFragment(Activity activity);

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
