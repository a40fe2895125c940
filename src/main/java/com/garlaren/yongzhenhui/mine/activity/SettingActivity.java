/*
 * Settings screen that shows the app cache size, two persisted on/off switches, a location picker,
 * a cache clear action and a link to the about page. Sizing and clearing the cache run in
 * AsyncTask worker threads that report to mHandler, so label changes, the sound and the toast
 * happen on the main thread. A clear ends by sending MSG_CLEAR_SUCCESS, whose handler plays the
 * sound and starts a new size count, so the label refreshes after each clear. The switches are
 * read from SharedPreferencesUtil once in init and written back on every change.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.utils.FileUtil;
import com.garlaren.yongzhenhui.utils.PkgUtil;
import com.garlaren.yongzhenhui.utils.PlaySoundUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.io.File;

/**
 * 设置主界面
 * 
 * @Description: 设置主界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /** 显示缓存大小 */
    @ViewInject(R.id.tv_setting_clear_local_cache)
    private TextView mTvCacheSize;
    @ViewInject(R.id.tv_setting_location)
    private TextView mTvSettingLocation;
    @ViewInject(R.id.swtich_net)
    private ToggleButton mSwitchNet;
    @ViewInject(R.id.swtich_content_notify)
    private ToggleButton mSwitchContentNotify;

    /**
     * Created inside the clear task before MSG_CLEAR_SUCCESS is sent, so the handler finds it set
     * when it plays the sound.
     */
    private PlaySoundUtil mVoice;

    /**
     * MSG_SIZE carries the size string in obj; MSG_CLEAR_SUCCESS carries nothing.
     */
    private final int MSG_SIZE = 100;
    private final int MSG_CLEAR_SUCCESS = 101;

    /**
     * 清除缓存Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SIZE:
                    String size = (String) msg.obj;
                    // A null or empty size leaves the previous label text in place.
                    if (!TextUtils.isEmpty(size)) {
                        mTvCacheSize.setText(size);
                    }
                    break;
                case MSG_CLEAR_SUCCESS:
                    mVoice.playSound();
                    // Recounting after deletion makes the label show the emptied cache's size.
                    getCacheSize();
                    ToastUtil.showCustomViewToast(SettingActivity.this, R.string.clear_finish);
                    break;
            }
        }

    };

    @Override
    public void addViewIntoContent() {
        View view = View.inflate(this, R.layout.activity_mine_setting, null);
        // 把childView - contentView放到basecontent里面
        mBaseContent.addView(view);
        // Injects against the inflated view, after it has been added to mBaseContent.
        ViewUtils.inject(this,view);
        setLeftDrawable(R.drawable.common_back);
        setTitle(ResourcesUtil.getString(R.string.setting_system));
        init();
    }

    private void init() {
        getCacheSize();
        // 获取当前版本号
        PkgUtil.getAppVersionName(this);
        final SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
        // Defaults to false when the preference has never been written.
        boolean imgSwitch = spUtil.getBoolean("imgSwitch", false);
        // The saved state is set before the listener is attached, so restoring it does not trigger
        // a write back.
        mSwitchNet.setChecked(imgSwitch);
        mSwitchNet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spUtil.putBoolean("imgSwitch", isChecked);
            }
        });
        boolean contentNotifySwitch = spUtil.getBoolean("notifySwitch", false);
        mSwitchContentNotify.setChecked(contentNotifySwitch);

        mSwitchContentNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spUtil.putBoolean("notifySwitch", isChecked);
            }
        });
    }

    /**
     * 获取缓存大小
     */
    private void getCacheSize() {

        // The size is measured off the main thread and handed to mHandler, because views may only
        // be changed on the main thread.
        new AsyncTask<Integer, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Integer... params) {
                // 获得缓存的Android大小
                String size = FileUtil.calculateSizeToString(SettingActivity.this,
                        FileUtil.getCacheSize(FileUtil.getAppCachePath()));
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = MSG_SIZE;
                msg.obj = size;
                mHandler.sendMessage(msg);
                return true;
            }

        }.execute(0);
    }

    @OnClick({2131296619, 2131296450, 2131296455, 2131296457, 2131296459})
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.ll_setting_location:
                showLocationDialog();
                break;
            case R.id.ll_setting_clear_local_cache:
                clearCacheSize();
                break;
            case R.id.ll_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showLocationDialog() {
        final YZHDialog dialog = new YZHDialog(this, R.string.setting_locatioin_here,
                R.string.locatioin);
        // The dialog is dismissed before the location lookup begins; the callback later fills the
        // location label or shows a toast.
        dialog.setPositiveButton(R.string.sure, new YZHDialog.DialogOnClickListener() {

            @Override
            public void onClick(String first, String second) {
                dialog.dismiss();
                YZHApplication.getInstance().beginLocation(new YZHApplication.OnLocationListener() {

                    @Override
                    public void onLocation(String location) {
                        // A null location leaves the label unchanged and shows the
                        // setting_locatioin_by_user toast instead.
                        if (location != null) {
                            mTvSettingLocation.setText(location);
                        } else {
                            ToastUtil.showCenterToast(YZHApplication.applicationContext,
                                    ResourcesUtil.getString(R.string.setting_locatioin_by_user), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton(R.string.cancel, new YZHDialog.DialogOnClickListener() {

            @Override
            public void onClick(String first, String second) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清除缓存大小
     * 
     * @Description: 清楚缓存大小
     */
    private void clearCacheSize() {
        // The progress dialog is shown on the main thread before the task starts.
        showProgressDialog(null, true);
        new AsyncTask<Integer, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Integer... params) {
                mVoice = new PlaySoundUtil(SettingActivity.this, R.raw.clear_cache);
                // Deleting comes before prepareDir, so whatever prepareDir sets up is not removed
                // by the delete.
                FileUtil.deleteDirectory(new File(FileUtil.getAppCachePath()));
                FileUtil.prepareDir();
                closeProgressDialog();
                // Sent last, so the recount triggered by the handler sees the directory after
                // deletion.
                mHandler.sendEmptyMessage(MSG_CLEAR_SUCCESS);
                return true;
            }
        }.execute(0);
    }

    private void checkUpdate(boolean isNeedProgress) {
    }

}
