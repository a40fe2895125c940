/*
 * Submits feedback through the service center. An empty submit must bring back the refusal toast.
 * A text made unique with the nanosecond clock is then sent, and the member's feedback list on the
 * server is polled until it contains that text. Finally the indicator's second tab is tapped; the
 * pager must move to page 1 and show the records list.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.mine.activity.MineServiceCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.ServiceFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FeedbackJobTest extends ShopTestBase {
    /** Empty feedback is refused by the server; typed feedback is stored; the records tab opens. */
    @Test
    public void submitFeedbackAndOpenRecords() throws Exception {
        login();
        MineServiceCenterActivity center = start(MineServiceCenterActivity.class, new Intent());
        click(center, R.id.ll_service_feedback);
        ServiceFeedbackActivity feedback = follow(center, ServiceFeedbackActivity.class);
        assertTrue(texts(feedback.findViewById(R.id.indicator)).containsAll(Arrays.asList("意见反馈", "反馈记录")));
        click(feedback, R.id.tv_submit_feedback);
        waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        String text = "镜腿有点紧" + System.nanoTime();
        type(feedback, R.id.et_feedback_content, text);
        click(feedback, R.id.tv_submit_feedback);
        // Polling the server instead of the screen shows that the content was stored, not only
        // accepted by the form.
        waitFor(() -> post("appopinion.do?method=list", "member_id=10001").contains(text));
        ((ViewGroup) ((ViewGroup) feedback.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        // idle runs the pending page change so the pager's current item can be read afterwards.
        idle();
        assertEquals(1, ((ViewPager) feedback.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(feedback.findViewById(R.id.lv_comments).isShown());
    }
}
