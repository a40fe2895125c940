/*
 * Recharges from home cell 5 as a new member. The screen asks first for a pay way, then for an
 * amount. An Alipay recharge and then a WeChat one are each checked in the server's records, and
 * the WeChat request built on the screen is read by reflection. The balance stays 0 because
 * nothing is paid.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.mine.activity.AccountRechargeActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

public class AccountRechargeJobTest extends ShopTestBase {

    /** Home cell 5; pay way and amount are asked for; the server records each recharge, Alipay or WeChat (its prepay id sent), unpaid. */
    @Test
    public void rechargeIsRecordedAndStaysUnpaid() throws Exception {
        // A new member starts with no recharges, so the record indexes 0 and 1 below are this
        // test's two.
        long id = loginNewMember(newPhone());
        AccountRechargeActivity recharge = fromHomeCell(5, AccountRechargeActivity.class);
        click(recharge, R.id.tv_next_step);
        assertEquals("请选择支付账户", ShadowToast.getTextOfLatestToast());
        click(recharge, R.id.rl_recharge_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alipay).performClick();
        assertEquals("支付宝", text(recharge, R.id.tv_pay_way));
        // With a pay way chosen but no amount, the amount is now the missing input.
        click(recharge, R.id.tv_next_step);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        type(recharge, R.id.phone_password_value, "50");
        click(recharge, R.id.tv_next_step);
        // The recharge is recorded on the server in the background, so the test waits for the one
        // record.
        waitFor(() -> server.recharges((int) id).size() == 1);
        Map<String, Object> alipay = server.recharges((int) id).get(0);
        // money 50, payflag alipay and paid 0: the record exists but is unpaid.
        assertEquals(Arrays.asList(50, "alipay", 0), Arrays.asList(alipay.get("money"), alipay.get("payflag"), alipay.get("paid")));

        click(recharge, R.id.rl_recharge_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wepay).performClick();
        click(recharge, R.id.tv_next_step);
        // The WeChat path sets the screen's req field once the server answers, so it is polled
        // until it is set.
        waitFor(() -> ReflectionHelpers.getField(recharge, "req") != null);
        Map<String, Object> wechat = server.recharges((int) id).get(1);
        assertEquals(Arrays.asList(50, "weixin", 0), Arrays.asList(wechat.get("money"), wechat.get("payflag"), wechat.get("paid")));
        // The request's prepayId is "wx" followed by the record's rechargeno.
        assertEquals("wx" + wechat.get("rechargeno"), ReflectionHelpers.<PayReq>getField(recharge, "req").prepayId);
        String account = post("member.do?method=accountindex", "member_id=" + id);
        // Both recharges are unpaid, so the balance is still 0.
        assertTrue(account, account.contains("\"zhanghuyue\":0,"));
    }
}
