package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.mine.activity.AccountRechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountRechargeJobTest extends ShopTestBase {

    /** J31: home cell 5; pay way and amount are asked for, then Alipay (the stand-in) leaves the balance unpaid. */
    @Test
    public void rechargeByAlipayStaysUnpaid() throws Exception {
        long id = loginNewMember(newPhone());
        AccountRechargeActivity recharge = fromHomeCell(5, AccountRechargeActivity.class);
        click(recharge, R.id.tv_next_step);
        assertEquals("请选择支付账户", ShadowToast.getTextOfLatestToast());
        click(recharge, R.id.rl_recharge_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alipay).performClick();
        assertEquals("支付宝", text(recharge, R.id.tv_pay_way));
        click(recharge, R.id.tv_next_step);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        type(recharge, R.id.phone_password_value, "50");
        click(recharge, R.id.tv_next_step);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        String account = post("member.do?method=accountindex", "member_id=" + id);
        assertTrue(account, account.contains("\"zhanghuyue\":0,"));
    }
}
