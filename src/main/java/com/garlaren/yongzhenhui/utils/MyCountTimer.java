/*
 * Counts down 60 seconds in one-second ticks on a code-request button, which stays disabled until
 * it ends; the caller must call start().
 */
package com.garlaren.yongzhenhui.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;

/**
 * 验证码按钮倒计时：60秒内按钮不可用
 */
public class MyCountTimer extends CountDownTimer {
    private final TextView mButton;

    public MyCountTimer(TextView button) {
        super(60000, 1000);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Whole seconds by integer division, so 59,400 ms left shows 59; the format must accept
        // one long.
        mButton.setText(String.format(ResourcesUtil.getString(R.string.re_send_pw), millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mButton.setText(R.string.get_code_again);
        mButton.setEnabled(true);
    }
}
