/*
 * Tests the profile reached from the mine tab's user row. Each test runs on a newly registered
 * member, so the starting state is known. The tests edit nickname, sex and birthday and check that
 * a second profile screen shows them; crop and upload an avatar and compare the served bytes with
 * the cropped file; change the password through both server and local checks; and log out. Child
 * screens answer through deliverResult, so every edit delivers the child's result to the profile
 * before its field is read.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.account.RegistActivity;
import com.garlaren.yongzhenhui.global.crop.CropImageActivity;
import com.garlaren.yongzhenhui.global.crop.CropImageMainActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.ChangePasswordActivity;
import com.garlaren.yongzhenhui.mine.activity.MineUserDataActivity;
import com.garlaren.yongzhenhui.mine.activity.SingleInputActivity;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class ProfileJobTest extends ShopTestBase {
    /** Registers a new member (the code read from the server, as from the SMS) and logs it in. */
    private static String newMember(String pwd) throws Exception {
        String phone = newPhone();
        // R.id.btn_regist names the submit button on the registration form that the shared helper
        // fills.
        submitWithCode(start(RegistActivity.class, new Intent()), phone, pwd, R.id.btn_regist);
        logIn(start(LoginActivity.class, new Intent()), phone, pwd);
        return phone;
    }

    /** The mine tab's user row opens the profile. */
    private static MineUserDataActivity openProfile() {
        return fromMineTab(R.id.ll_mine_user, MineUserDataActivity.class);
    }

    /** memberinfo shown; nickname (empty refused), sex (a new member's is 保密) and birthday saved; a new profile shows them. */
    @Test
    public void profileEditsAreSaved() throws Exception {
        String phone = newMember("abc123");
        final MineUserDataActivity data = openProfile();
        // A new member's username is the phone it registered with, so this wait also shows that
        // memberinfo has loaded.
        waitFor(() -> phone.equals(text(data, R.id.tv_username)));

        click(data, R.id.rl_nickname_content);
        SingleInputActivity nick = follow(data, SingleInputActivity.class);
        // Saving an empty nickname is refused on the spot with the input_empty string, and no wait
        // is needed before checking the toast.
        click(nick, R.id.right_view);
        assertEquals(nick.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        type(nick, R.id.single_edittext, "眼镜控");
        click(nick, R.id.right_view);
        // The typed nickname reaches the profile only once the child's result is delivered to it.
        deliverResult(data, nick);
        waitFor(() -> "眼镜控".equals(text(data, R.id.tv_nickname)));

        click(data, R.id.rl_sex_content);
        SingleInputActivity sex = follow(data, SingleInputActivity.class);
        // A new member starts with the secret option checked, which is why female is tapped
        // explicitly.
        assertTrue(((RadioButton) sex.findViewById(R.id.rb_sex_secret)).isChecked());
        click(sex, R.id.rb_female);
        click(sex, R.id.right_view);
        deliverResult(data, sex);
        waitFor(() -> "女".equals(text(data, R.id.tv_sex)));

        click(data, R.id.rl_birthday_content);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 4 appears as 5 in the birthday text.
        picker.updateDate(1990, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-5-3".equals(text(data, R.id.tv_birthday)));

        // A new instance loads the profile again, which shows the edits were saved and not only
        // displayed.
        final MineUserDataActivity again = start(MineUserDataActivity.class, new Intent());
        waitFor(() -> texts(again.getWindow().getDecorView())
                .containsAll(Arrays.asList(phone, "眼镜控", "女", "1990-5-3")));
    }

    /** Avatar: 取消 closes the chooser; pick a photo, crop it to 200×200 and save; it is uploaded and set as headpic. */
    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        newMember("abc123");
        final MineUserDataActivity data = openProfile();
        // The logo row opens CropImageMainActivity, which shows a dialog of choices; item 2
        // cancels and item 0 picks from the gallery.
        click(data, R.id.rl_personal_logo_content);
        CropImageMainActivity cancelled = follow(data, CropImageMainActivity.class);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_items)).getChildAt(2).performClick();
        assertTrue(cancelled.isFinishing());
        // A cancel must finish the chooser with RESULT_CANCELED, so the row is tapped again to get
        // a fresh chooser for the real pick.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        click(data, R.id.rl_personal_logo_content);
        final CropImageMainActivity chooser = follow(data, CropImageMainActivity.class);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_items)).getChildAt(0).performClick();
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A 400 by 300 JPEG written to the cache directory is handed back as the gallery's answer
        // to the pick intent.
        File photo = new File(chooser.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // idle lets the chooser handle the result, and its reaction is to start the crop screen.
        final CropImageActivity crop = follow(chooser, CropImageActivity.class);
        click(crop, R.id.save);
        waitFor(crop::isFinishing);
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropImagePath");
        // The crop screen reports its output file as cropImagePath; the 400 by 300 photo must come
        // out as 200 by 200.
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // Results go back innermost first: crop to chooser, which then finishes, and chooser to
        // profile, which goes on to upload.
        deliverResult(chooser, crop);
        assertTrue(chooser.isFinishing());
        deliverResult(data, chooser);

        // The profile's result intent is polled until it appears; it carries the uploaded URL
        // under UPLOAD_LOGO_SUCCESS.
        waitFor(() -> shadowOf(data).getResultIntent() != null);
        String url = shadowOf(data).getResultIntent().getStringExtra(MineUserDataActivity.UPLOAD_LOGO_SUCCESS);
        assertTrue(url, url.startsWith(server.base() + "/upload/"));
        // The file served at that URL must match the cropped file byte for byte, so the upload
        // sent the cropped image unaltered.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    /** A wrong old password is refused by the server and shown, a repeat unlike the new one is refused; the right ones change it. */
    @Test
    public void changePassword() throws Exception {
        String phone = newMember("abc123");
        MineUserDataActivity data = openProfile();
        click(data, R.id.rl_account_security_content);
        final ChangePasswordActivity change = follow(data, ChangePasswordActivity.class);
        // The new passwords match and only the old one is wrong, so the refusal toast can only
        // come from the server.
        type(change, R.id.et_old_pwd, "wrong1");
        type(change, R.id.et_new_pwd, "new456");
        type(change, R.id.et_new_pwd_again, "new456");
        click(change, R.id.right_view);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        type(change, R.id.et_old_pwd, "abc123");
        // The old password is now right but the repeat differs; this is rejected in a dialog
        // straight away, with no wait.
        type(change, R.id.et_new_pwd_again, "new457");
        click(change, R.id.right_view);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("两次输入的新密码不一致"));
        type(change, R.id.et_new_pwd_again, "new456");
        click(change, R.id.right_view);
        waitFor(change::isFinishing);
        // Logging in with the new password succeeds only if the server stored the change.
        logIn(start(LoginActivity.class, new Intent()), phone, "new456");
    }

    /** Logout clears the login, closes the open screens and opens login; logging in again opens the hub. */
    @Test
    public void logoutClosesScreensAndOpensLogin() throws Exception {
        String phone = newMember("abc123");
        // MainActivity is opened first so the test can check that logout closes it as well as the
        // profile.
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_mine);
        click(main, R.id.ll_mine_user);
        MineUserDataActivity data = follow(main, MineUserDataActivity.class);
        click(data, R.id.tv_exit_account);
        assertTrue(main.isFinishing());
        assertTrue(data.isFinishing());
        LoginActivity login = follow(data, LoginActivity.class);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(data);
        // The defaults, true and -1, are the opposite of the expected values, so these checks pass
        // only if logout wrote false and 0 rather than leaving the keys unset.
        assertFalse(sp.getBoolean("isLogined", true));
        assertEquals(0, sp.getLong("memberId", -1));
        logIn(login, phone, "abc123");
        follow(login, MainActivity.class);
    }
}
