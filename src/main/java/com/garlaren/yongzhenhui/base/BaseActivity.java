/*
 * Gives every screen a shared frame: a header with a title, side buttons and an optional search
 * field, plus a content area that each subclass fills. onCreate registers the screen in
 * YZHApplication's activity list, builds the frame, wires header clicks to onClick, asks the
 * subclass for its content and may then redirect to a no-network guide. onDestroy removes the
 * screen from the list, which lets clearExit finish all open screens. It also owns one reusable
 * progress dialog and a message-dialog helper that fragments call through their host.
 */
package com.garlaren.yongzhenhui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.engine.NetUtil;
import com.garlaren.yongzhenhui.global.NoNetworkGuideActivity;

import java.util.ArrayList;

/**
 * Every screen: a header and mBaseContent, which the subclass fills in addViewIntoContent().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds the runtime subclass name rather than "BaseActivity", because getClass() is resolved
     * on the actual instance.
     */
    protected String TAG = getClass().getSimpleName();
    protected Activity mCurrentActivity;
    protected View mHeadLayout;
    protected TextView mTvTitle;
    protected TextView mTvRight;
    protected EditText mEtMiddle;
    protected ViewGroup mBaseContent;
    private View mRoot;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private View mFailedView;
    private ProgressDialog mProgressDialog;
    private boolean mShowNetDefault = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        // Added before any view work; onDestroy removes it again, so the list tracks the screens
        // that are alive.
        YZHApplication.getInstance().activities.add(this);
        setContentView(R.layout.base_activity);
        mRoot = findViewById(R.id.base_root);
        mHeadLayout = findViewById(R.id.head_layout);
        mTvTitle = (TextView) findViewById(R.id.head_title);
        mTvRight = (TextView) findViewById(R.id.right_view);
        mEtMiddle = (EditText) findViewById(R.id.et_middle);
        mIvLeft = (ImageView) findViewById(R.id.left_image);
        mIvRight = (ImageView) findViewById(R.id.right_image);
        mBaseContent = (ViewGroup) findViewById(R.id.base_content);
        mFailedView = findViewById(R.id.base_failed);
        // Header buttons reach onClick also where a screen's @OnClick does not list them
        // (MainActivity's right_view_zxing).
        for (int id : new int[] { R.id.left_image, R.id.right_image, R.id.right_view,
                R.id.middle_view, R.id.right_view_zxing }) {
            // Every id in the array must exist in base_activity, or findViewById returns null and
            // setOnClickListener throws.
            findViewById(id).setOnClickListener(this);
        }
        // Runs after the header fields are bound, so subclasses may call needHeader, setTitle and
        // the like here; setShowNetDefault only takes effect if called inside this method, because
        // the network check runs right after it.
        addViewIntoContent();
        // NoNetworkGuideActivity is excluded so the guide does not open another copy of itself
        // while offline.
        if (mShowNetDefault && !(this instanceof NoNetworkGuideActivity)
                && !NetUtil.checkNetWork(this)) {
            startActivity(new Intent(this, NoNetworkGuideActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        YZHApplication.getInstance().activities.remove(this);
        super.onDestroy();
    }

    public abstract void addViewIntoContent();

    /**
     * Does nothing by default; subclasses override it to handle header and content clicks.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Besides the window title, writes the text into the header and makes the title view visible
     * even if setTitleVisibility hid it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleVisibility(int visibility) {
        mTvTitle.setVisibility(visibility);
    }

    public void setLeftDrawable(int drawableRes) {
        mIvLeft.setImageResource(drawableRes);
    }

    public void setLeftVisibility(int visibility) {
        mIvLeft.setVisibility(visibility);
    }

    public void setRightDrawable(int drawableRes) {
        mIvRight.setImageResource(drawableRes);
        mIvRight.setVisibility(View.VISIBLE);
        // Image and text share the right slot: choosing the image hides the text, while
        // setRightTxt shows the text without hiding an image.
        mTvRight.setVisibility(View.GONE);
    }

    public void setRightTxt(int stringRes) {
        mTvRight.setText(stringRes);
        mTvRight.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same visibility to both right-side views.
     */
    public void setRightVisibility(int visibility) {
        mIvRight.setVisibility(visibility);
        mTvRight.setVisibility(visibility);
    }

    public void setMiddleEditTextVisibility(int visibility) {
        mEtMiddle.setVisibility(visibility);
    }

    public void setMiddleEditHint(String hint) {
        mEtMiddle.setHint(hint);
        mEtMiddle.setVisibility(View.VISIBLE);
    }

    public void needHeader(boolean need) {
        mHeadLayout.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    public void setBaseBg(int color) {
        mRoot.setBackgroundColor(color);
    }

    /** false: do not open the no-network guide when this screen starts offline. */
    public void setShowNetDefault(boolean show) {
        mShowNetDefault = show;
    }

    /** Covers the content; the retry button hides it again before calling retry. */
    public void showFailedView(final View.OnClickListener retry) {
        mFailedView.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFailedView.setVisibility(View.GONE);
                retry.onClick(v);
            }
        });
    }

    public void showProgress(String msg, boolean cancelable) {
        // One dialog is created lazily and reused, so repeated calls update its message and
        // cancelability instead of stacking dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void closeProgress() {
        // Does nothing if showProgress was never called.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        showProgress(msg, cancelable);
    }

    /** May be called off the UI thread. */
    public void closeProgressDialog() {
        // Posts the dismiss to the UI thread, where dialog calls must run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        });
    }

    public void showMsg(String msg, int titleRes) {
        // YZHDialog buttons do not close the dialog, so the single OK button's listener dismisses
        // it explicitly.
        final YZHDialog dialog = new YZHDialog(this, msg, titleRes);
        dialog.setNegativeButton(R.string.sure, new YZHDialog.DialogOnClickListener() {
            @Override
            public void onClick(String firstText, String secondText) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Finishes every open screen. */
    public void clearExit() {
        // Iterates over a copy so that removals made in onDestroy cannot change the list during
        // the loop.
        for (Activity activity : new ArrayList<Activity>(YZHApplication.getInstance().activities)) {
            activity.finish();
        }
    }
}
