/*
 * Opens two screens from the mine tab. The logged-in member's invite code must appear as text,
 * match the server's member info and be drawn as a non-empty QR bitmap. The official account
 * screen must show the weixinoffice drawable, and it does so without a login.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.mine.activity.MineInviteCodeActivity;
import com.garlaren.yongzhenhui.mine.activity.MineOfficialWechatActivity;

import org.junit.Test;

public class InviteCodeJobTest extends ShopTestBase {

    /** The mine tab's invite code row shows the member's code as text and as a QR image. */
    @Test
    public void inviteCodeAsTextAndQr() throws Exception {
        login();
        final MineInviteCodeActivity invite = fromMineTab(R.id.tv_mine_invite_code, MineInviteCodeActivity.class);
        waitFor(() -> text(invite, R.id.tv_invite_code).startsWith("邀请码：YZ"));
        // substring(4) drops the four-character label 邀请码：, which leaves the code that starts with
        // YZ.
        String code = text(invite, R.id.tv_invite_code).substring(4);
        assertTrue(post("member.do?method=memberinfo", "member_id=10001").contains(code));
        ImageView qr = (ImageView) invite.findViewById(R.id.iv_zxing);
        // A width above zero shows that a bitmap was generated; the QR content itself is not
        // decoded.
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);
    }

    /** The official account's row opens its QR screen, even without logging in. */
    @Test
    public void officialAccountQr() {
        MineOfficialWechatActivity official = fromMineTab(R.id.tv_mine_wechat, MineOfficialWechatActivity.class);
        // getCreatedFromResId reports which resource the drawable was built from, so the check
        // names the image directly.
        assertEquals(R.drawable.weixinoffice, shadowOf(((ImageView) official.findViewById(R.id.iv_zxing)).getDrawable())
                .getCreatedFromResId());
    }
}
