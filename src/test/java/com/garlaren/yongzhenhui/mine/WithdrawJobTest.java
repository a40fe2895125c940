/*
 * Drives the withdrawal flow end to end through the account centre, the withdraw screen, its
 * account dialog and the add-account screen. It then checks the result both on screen and in the
 * server's account summary. The starting balance and frozen amount are read once from the centre,
 * and every later expectation is derived from them, so the test holds whatever the member starts
 * with. The private helpers must run in the order the screens open: accounts opens the dialog from
 * the withdraw screen, and add needs that dialog still showing because it hands the same dialog
 * back for the next call. Account names carry System.nanoTime so that rows added by earlier runs
 * don't match this run's names.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garlaren.yongzhenhui.mine.AccountCenterJobTest.openCenter;
import static com.garlaren.yongzhenhui.mine.AccountCenterJobTest.row;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.mine.activity.AccountAddActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountFrozenAmountActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountWithdrawMoneyActivity;
import com.garlaren.yongzhenhui.widget.SwipeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawJobTest extends ShopTestBase {

    /** Balance shown; two accounts added in the dialog, one swiped away, one chosen; the amount is frozen; reopened, the rest and the account show. */
    @Test
    public void addChooseDeleteAndWithdraw() throws Exception {
        final AccountCenterActivity center = openCenter();
        // Both start values are parsed as whole numbers, so a label such as 12.5 would stop the
        // test here with a NumberFormatException.
        int balance = Integer.parseInt(text(center, R.id.tv_account_balance));
        int frozen = Integer.parseInt(text(center, R.id.tv_frozen_amount));
        final AccountWithdrawMoneyActivity withdraw = openWithdraw(center);
        waitFor(() -> text(withdraw, R.id.tv_balance).equals(String.valueOf(balance)));
        String keep = "留" + System.nanoTime(), drop = "删" + System.nanoTime();
        // The inner add adds keep and returns the dialog it was given, which the outer add then
        // uses to add drop, so both accounts go through one dialog instance.
        Dialog added = add(withdraw, add(withdraw, accounts(withdraw), keep), drop);
        assertTrue(rows(lv(added)).contains("支付宝：" + drop + "@pay.cn"));

        // A fresh dialog is opened so that the delete and the choice below act on the list as
        // listed after both additions.
        final Dialog dialog = accounts(withdraw);
        View dropRow = row(lv(dialog), "支付宝：" + drop);
        ((SwipeLayout) dropRow.findViewById(R.id.swipeLayout)).fastOpen();
        dropRow.findViewById(R.id.tv_delete).performClick();
        // The check waits until the row is gone instead of asserting at once.
        waitFor(() -> !rows(lv(dialog)).contains("支付宝：" + drop));
        row(lv(dialog), "支付宝：" + keep).findViewById(R.id.cb_choose).performClick();
        assertTrue(((CheckBox) row(lv(dialog), "支付宝：" + keep).findViewById(R.id.cb_choose)).isChecked());
        dialog.findViewById(R.id.iv_close).performClick();
        // Reopening the dialog shows the deleted account stays gone once the list is fetched
        // again.
        assertFalse(rows(lv(accounts(withdraw))).contains("支付宝：" + drop));

        // balance + 1 is the smallest amount above the balance: with 50 shown, 51 must be refused
        // with the 可提现余额不足 toast, and the later frozen + 1 check proves this attempt froze
        // nothing.
        type(withdraw, R.id.et_input_money, String.valueOf(balance + 1));
        click(withdraw, R.id.tv_next_step);
        waitFor(() -> "可提现余额不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(withdraw, R.id.et_input_money, "1");
        click(withdraw, R.id.tv_next_step);
        // The frozen total is read from the account summary: withdrawing 1 with 3 frozen must give
        // "dongjieyue":4, and the trailing comma keeps 40 or 41 from matching.
        waitFor(() -> post("member.do?method=accountindex", "member_id=10001").contains("\"dongjieyue\":" + (frozen + 1) + ","));
        click(center, R.id.rl_mine_frozen_amount);
        final AccountFrozenAmountActivity shown = follow(center, AccountFrozenAmountActivity.class);
        waitFor(() -> text(shown, R.id.tv_frozen_amount).equals(String.valueOf(frozen + 1)));
        final AccountWithdrawMoneyActivity again = openWithdraw(center);
        // The reopened screen must show balance - 1 and, as its account, keep, the account left
        // after the deletion and chosen in the dialog.
        waitFor(() -> text(again, R.id.tv_balance).equals(String.valueOf(balance - 1)) && text(again, R.id.tv_account_name).equals(keep));
    }

    /**
     * Opens the withdraw screen from the centre's balance row and returns the activity that row
     * started.
     */
    private static AccountWithdrawMoneyActivity openWithdraw(AccountCenterActivity center) {
        click(center, R.id.rl_mine_account_balance_get);
        return follow(center, AccountWithdrawMoneyActivity.class);
    }

    /** Opens the account dialog, which lists the server's accounts. */
    private static Dialog accounts(AccountWithdrawMoneyActivity withdraw) throws Exception {
        // The latest dialog is captured before the click so the wait can tell the newly shown
        // dialog from one opened earlier, such as the one a previous call returned.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(withdraw, R.id.rl_withdraw_account);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Adds an Alipay account through AccountAddActivity, as the dialog's add row does. */
    private static Dialog add(AccountWithdrawMoneyActivity withdraw, Dialog dialog, String name) throws Exception {
        dialog.findViewById(R.id.rl_add_account).performClick();
        final AccountAddActivity add = follow(withdraw, AccountAddActivity.class);
        click(add, R.id.rl_account_type);
        // The account-type picker is itself a dialog, so the Alipay choice is taken from the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alipay).performClick();
        assertEquals("支付宝", text(add, R.id.tv_pay_way));
        type(add, R.id.et_account_input, name + "@pay.cn");
        type(add, R.id.et_account_name_input, name);
        click(add, R.id.right_view);
        waitFor(add::isFinishing);
        // The result is delivered only after the add screen is finishing, and the dialog must
        // still be showing afterwards because callers keep using it.
        deliverResult(withdraw, add);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static ListView lv(Dialog dialog) {
        return (ListView) dialog.findViewById(R.id.lv_accounts);
    }
}
