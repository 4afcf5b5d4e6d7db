/*
 * Provides a base fragment that caches its inflated root view and reports visibility to
 * subclasses, so they can load data the first time the fragment is shown. setUserVisibleHint may
 * arrive before or after onCreateView. The isFragmentVisible flag carries an early "visible" hint
 * over to onCreateView, which then fires onFragmentVisibleChange(true) once the view exists. The
 * class also has helpers that start activities by class, with an optional bundle.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendetro.a.fragments.BaseFragment;

public abstract class LazyLoadFragment extends BaseFragment {

    /*** 是否加载过 */
    public boolean loadEver;
    /*** 是否可见 */
    private boolean isFragmentVisible;
    /*** 根视图 */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused if the view is created again. initView
        // still runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }
        initView(rootView);
        if (isFragmentVisible && !loadEver) {
            onFragmentVisibleChange(true);
        }

        return rootView;
    }

    /**
     * Hook for subclasses: true when the fragment is shown and not yet loaded, false when it is
     * hidden after having been visible.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected abstract int getLayoutResource();

    protected abstract void initView(View view);

    public void showLoading(){

    }

    public void stopLoading(){

    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(clazz, null, requestCode);
    }

    /**
     * A null bundle starts the activity without extras. The result comes back through
     * onActivityResult with requestCode.
     */
    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isFragmentVisible = true;
        }
        // A hint that arrives before onCreateView only records visibility. onCreateView then
        // raises the visible callback.
        if (rootView == null) {
            return;
        }
        if (!loadEver && isFragmentVisible) {
            onFragmentVisibleChange(true);
            return;
        }
        // Reports hidden only if the fragment had been visible, then clears the flag so the next
        // true hint is tracked again.
        if (isFragmentVisible && !isVisibleToUser) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
