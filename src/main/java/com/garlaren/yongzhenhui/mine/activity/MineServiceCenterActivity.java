/*
 * Lists service options and routes taps from them. The phone row opens a confirm dialog that calls
 * the number in string resources, the after-sale and feedback rows each start their own activity,
 * and the back arrow finishes. There is no data loading; addViewIntoContent only builds the
 * header, inflates the layout and injects annotated views, which @OnClick binds to onClick.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

/**
 * 服务中心
 */
public class MineServiceCenterActivity extends BaseActivity {

    @ViewInject(R.id.main_content)
    private LinearLayout mMainContent;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_mine_service_center, null);

        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.mine_service_center);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
    }

    /**
     * 服务中心各项点击事件
     *
     * @param v
     */
    @OnClick({R.id.left_image, R.id.middle_view, 2131296447, 2131296448, 2131296449})
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_service_tel://拨打电话
                showDialog();
                break;
            // This case has no break: it sets the after-sale intent and falls into the feedback
            // case, whose null check keeps that intent, so a single startActivity serves both
            // rows.
            case R.id.ll_service_after_salse:// 售后服务
                if (intent == null) {
                    intent = new Intent(this, ServiceAfterSaleActivity.class);
                }
            case R.id.ll_service_feedback:// 功能反馈
                if (intent == null) {
                    intent = new Intent(this, ServiceFeedbackActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.left_image:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void showDialog(){
        YZHDialog mDialog = new YZHDialog(this, R.string.service_dial_time, R.string.service_dial_tip);
        mDialog.setPositiveButton(R.string.service_dial, new YZHDialog.DialogOnClickListener() {
            @Override
            public void onClick(String firstText, String secondText) {
                // ACTION_CALL places the call without the dialer's confirmation step, which
                // Android allows only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ResourcesUtil.getString(R.string.service_tel_no)));
                startActivity(intent);
                // The dialog is dismissed after the call is started, and the cancel button below
                // only dismisses it.
                mDialog.dismiss();
            }
        });
        mDialog.setNegativeButton(R.string.cancel, new YZHDialog.DialogOnClickListener() {
            @Override
            public void onClick(String firstText, String secondText) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
