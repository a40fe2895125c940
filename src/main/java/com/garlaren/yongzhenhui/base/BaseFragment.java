/*
 * Base for fragments that build their content in code: onAttach keeps the host activity, and
 * onCreateView creates a FrameLayout as mContainer and calls addView to fill it. The progress
 * methods forward to the host, so the host must be a BaseActivity or the casts throw
 * ClassCastException.
 */
package com.garlaren.yongzhenhui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Subclasses inflate their view with mActivity in addView() and add it to mContainer. The host
 * activity is a BaseActivity, which owns the progress dialog.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity mActivity;
    protected ViewGroup mContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView, so addView can use mActivity as its inflate context.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A fresh container is built on each view creation; the inflater and parent passed in are
        // not used.
        mContainer = new FrameLayout(mActivity);
        addView();
        return mContainer;
    }

    public abstract void addView();

    /** Header clicks forwarded by the host activity land here. */
    @Override
    public void onClick(View v) {
    }

    public void showProgress(String msg, boolean cancelable) {
        ((BaseActivity) mActivity).showProgress(msg, cancelable);
    }

    public void closeProgress() {
        ((BaseActivity) mActivity).closeProgress();
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        ((BaseActivity) mActivity).showProgressDialog(msg, cancelable);
    }

    public void closeProgressDialog() {
        ((BaseActivity) mActivity).closeProgressDialog();
    }
}
