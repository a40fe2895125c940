/*
 * Displays a fixed QR image from app resources for following the official WeChat account.
 * addViewIntoContent shows the base header with a back arrow and title, inflates the layout into
 * the content area, injects views, and then init sets the bundled drawable. Only the back arrow is
 * wired, and it finishes the activity.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

/**
 * 关注官方微信
 */
public class MineOfficialWechatActivity extends BaseActivity {

    @ViewInject(R.id.main_content)
    private LinearLayout mMainContent;
    @ViewInject(R.id.iv_zxing)
    private ImageView iv_zxing;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_mine_official_wechat, null);

        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.mine_official_wechat);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化View和变量
     */
    private void init(){
        // There is no network call: the image is a bundled drawable, so it changes only when the
        // resource does.
        iv_zxing.setImageResource(R.drawable.weixinoffice);
    }

    /**
     * 返回按钮点击事件
     *
     * @param v
     */
    @OnClick({R.id.left_image})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                this.finish();
                break;
            default:
                break;
        }
    }
}
