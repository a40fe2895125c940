/*
 * Shows a static about-us screen: the layout is inflated into the base content area, a resource
 * description is filtered through StringUtil into the text view, and the back icon closes the
 * activity.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.view.View;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

/**
 * @Description 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.tv_about_us_desc)
    private TextView tv_about_us_desc;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_mine_about_us, null);
        mBaseContent.addView(mainView);
        // Injection is given mainView, so annotated fields and click handlers bind against the
        // inflated layout; init must come after this because it reads tv_about_us_desc.
        ViewUtils.inject(this, mainView);
        setLeftDrawable(R.drawable.common_back);
        setTitle(R.string.about_us);
        init();
    }

    private void init() {
        tv_about_us_desc.setText(StringUtil.stringFilter(ResourcesUtil.getString(R.string.about_us_desc)));
    }

    @Override
    @OnClick({R.id.left_image})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
        }
    }

}
