/*
 * Covers the account center reached from the mine tab. openCenter logs in and waits for the
 * server's figures. The first test compares those figures with the server's account JSON and
 * checks that each row opens its screen. assertHistory checks a history list against the center's
 * figure and its oldest entry. row is shared with the address tests.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountBalanceActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountFrozenAmountActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountRechargeActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountScoreActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountWithdrawMoneyActivity;

import org.junit.Test;


public class AccountCenterJobTest extends ShopTestBase {

    static AccountCenterActivity openCenter() throws Exception {
        login();
        final AccountCenterActivity center = fromMineTab(R.id.ll_mine_account, AccountCenterActivity.class);
        // The score field holds the label 积分 until the server's figures arrive, so any other text
        // means the center is loaded.
        waitFor(() -> !text(center, R.id.tv_account_score).equals("积分"));
        return center;
    }

    /**
     * Builds each row from the adapter and returns the first whose texts contain the given text.
     * If no row matches, it fails the test with an AssertionError.
     */
    static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The account center shows the member's figures and each row opens its screen. */
    @Test
    public void accountCenterShowsFiguresAndOpensRows() throws Exception {
        AccountCenterActivity center = openCenter();
        // The shown texts are spliced into the expected JSON, so each figure must read exactly as
        // the server writes that number.
        assertEquals(post("member.do?method=accountindex", "member_id=10001"), "{\"response\":\"success\",\"message\":\"操作成功\","
                + "\"content\":{\"zhanghuyue\":" + text(center, R.id.tv_account_balance) + ",\"dongjieyue\":"
                + text(center, R.id.tv_frozen_amount) + ",\"youhuiquan\":" + text(center, R.id.tv_account_coupon)
                + ",\"jifen\":" + text(center, R.id.tv_account_score) + "}}");
        // rows[i] must open screens[i]; both arrays keep the same order and length.
        int[] rows = {R.id.rl_mine_account_balance, R.id.rl_mine_frozen_amount, R.id.rl_mine_account_score,
                R.id.rl_mine_account_recharge, R.id.rl_mine_account_balance_get, R.id.rl_mine_account_coupon};
        Class<?>[] screens = {AccountBalanceActivity.class, AccountFrozenAmountActivity.class, AccountScoreActivity.class,
                AccountRechargeActivity.class, AccountWithdrawMoneyActivity.class, CouponCenterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(center, rows[i]);
            started(center, screens[i]);
        }
    }

    /** The balance history lists the changes, newest first, with the balance after each. */
    @Test
    public void balanceHistoryListsChanges() throws Exception {
        assertHistory(R.id.tv_account_balance, R.id.rl_mine_account_balance, AccountBalanceActivity.class,
                R.id.lv_balance_list, "账户充值");
    }

    /** The points history lists the points got, newest first, with the points after each. */
    @Test
    public void pointsHistoryListsChanges() throws Exception {
        assertHistory(R.id.tv_account_score, R.id.rl_mine_account_score, AccountScoreActivity.class,
                R.id.lv_score_list, "注册赠送");
    }

    /**
     * Row 0 is the newest change and its text 2 is the figure after it, which must equal the
     * center's figure. The last row's first text is the oldest change, such as 账户充值 for the
     * balance.
     */
    private static void assertHistory(int figure, int rowId, Class<? extends Activity> screen, int listId, String oldest)
            throws Exception {
        AccountCenterActivity center = openCenter();
        click(center, rowId);
        final ListView list = (ListView) follow(center, screen).findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(text(center, figure), texts(list.getAdapter().getView(0, null, list)).get(2));
        assertEquals(oldest, texts(list.getAdapter().getView(list.getCount() - 1, null, list)).get(0));
    }
}
