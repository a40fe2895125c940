/*
 * Shows the number and amount of an order just submitted, read from a long array extra where index
 * 0 is the number and index 1 is the amount. Its two buttons open MainActivity with a "pageTag"
 * extra of "firstpage" or "category", and the back image just finishes this screen.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

/**
 * <p> Title: OrderCommitResultActivity.java</p>
 * <p/>
 * <p> Description:提交订单结果页面</p>
 */
public class OrderCommitResultActivity extends BaseActivity {
    /**
     * Intent key for a long[] of {order number, amount paid}.
     */
    public static final String DATA_TAG = "dataTag";
    @ViewInject(R.id.tv_order_number)
    private TextView tv_order_number;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;

    /**
     * 加载view
     */
    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_order_commit_result, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.has_committed_order);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Trace: {1001, 58} shows 1001 through the appointment_no format string and "58" as the
        // paid amount.
        long[] dataTag = getIntent().getLongArrayExtra(DATA_TAG);
        // A missing or empty array leaves both text views with the text from the layout.
        if (dataTag == null || dataTag.length == 0) {
            return;
        } else {
            tv_order_number.setText(StringUtil.format(R.string.appointment_no, dataTag[0]));
            tv_pay_money.setText(String.valueOf(dataTag[1]));
        }
    }

    @OnClick({R.id.left_image, R.id.tv_back_to_firstpage, R.id.tv_back_to_catgory})
    @Override   //实现onClick()方法
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_back_to_firstpage://提交订单后点击"返回首页按钮"的点击事件
                // The target page is told by the pageTag value. This screen does not call finish
                // here.
                Intent firstPageIntent = new Intent(this, MainActivity.class);
                firstPageIntent.putExtra("pageTag", "firstpage");
                startActivity(firstPageIntent);
                break;
            case R.id.tv_back_to_catgory://提交订单后点击"返回分类按钮"的点击事件
                Intent categoryIntent = new Intent(this, MainActivity.class);
                categoryIntent.putExtra("pageTag", "category");
                startActivity(categoryIntent);
                break;
        }
    }
}
