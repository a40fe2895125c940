/*
 * Builds an after-sale application form inside the base activity's content area: a quantity
 * stepper held between 1 and mSigleMaxQty, and three image slots each filled through a crop
 * screen. addViewIntoContent inflates and injects the views, shows the starting quantity and
 * attaches the stepper listeners. onClick sends a slot tap to showPicSelect, which stores that
 * slot's image view and tip in shared fields before launching the crop screen. onActivityResult
 * later loads the cropped image into whichever slot was stored last and hides its tip, or, for the
 * crop screen's look result, opens an image viewer.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.global.crop.CropImageMainActivity;
import com.garlaren.yongzhenhui.global.crop.CropImagePath;
import com.garlaren.yongzhenhui.global.crop.ImageViewActivity;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.RoundedImageView;

import java.util.ArrayList;

/**
 * 售后申请
 * 
 */
public class ServiceAfterSaleApplyActivity extends BaseActivity {

    @ViewInject(R.id.main_content)
    private LinearLayout mMainContent;
    @ViewInject(R.id.riv_load_img1)
    private RoundedImageView mRivLoadImg1;
    @ViewInject(R.id.riv_load_img2)
    private RoundedImageView mRivLoadImg2;
    @ViewInject(R.id.riv_load_img3)
    private RoundedImageView mRivLoadImg3;
    /**
     * Together with mTvImgTip, the target for the next crop result; set by showPicSelect and read
     * by onActivityResult, so both stay null until a slot has been tapped.
     */
    private RoundedImageView mRivLoadImg;
    private TextView mTvImgTip;

    @ViewInject(R.id.tv_add_img_tip1)
    private TextView tv_add_img_tip1;
    @ViewInject(R.id.tv_add_img_tip2)
    private TextView tv_add_img_tip2;
    @ViewInject(R.id.tv_add_img_tip3)
    private TextView tv_add_img_tip3;
    @ViewInject(R.id.iv_spec_minus_btn)
    private ImageView minusBtn;
    @ViewInject(R.id.iv_spec_plus_btn)
    private ImageView plusBtn;
    @ViewInject(R.id.tv_spec_num)
    private TextView specNum;
    /**
     * Quantity shown in specNum; it starts at 1 and the stepper listeners keep it within 1 to
     * mSigleMaxQty.
     */
    protected int mBuyNum = 1;
    protected int mSigleMaxQty = 10;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_service_after_sale_apply, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.service_after_sale_apply);
        mBaseContent.addView(mainView);
        // The @ViewInject fields such as specNum and the stepper buttons are read right after this
        // call, so it has to follow adding the layout and come before their use.
        ViewUtils.inject(this);
        // Appending to an empty string passes text; an int alone would be taken by setText as a
        // string resource id.
        specNum.setText(mBuyNum+"");
        addListener();
    }

    @Override
    @OnClick({2131296619, 2131296621, 2131296600, 2131296603, 2131296606})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.fl_load_img1:
                // All three slots share request code 300, so results are routed by the fields
                // showPicSelect sets, not by the code.
                showPicSelect(tv_add_img_tip1, mRivLoadImg1, 300);
                break;
            case R.id.fl_load_img2:
                showPicSelect(tv_add_img_tip2, mRivLoadImg2, 300);
                break;
            case R.id.fl_load_img3:
                showPicSelect(tv_add_img_tip3, mRivLoadImg3, 300);
                break;
        }
    }

    public void addListener() {
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the floor the quantity stays 1: tapping minus at 1 only disables minus and
                // re-enables plus.
                if (mBuyNum <= 1) {
                    minusBtn.setEnabled(false);
                    plusBtn.setEnabled(true);
                } else {
                    // Example with max 10: from 10, minus gives 9, so minus stays enabled and plus
                    // is enabled again.
                    mBuyNum = mBuyNum - 1;
                    if (mBuyNum == 1) {
                        minusBtn.setEnabled(false);
                    } else {
                        minusBtn.setEnabled(true);
                    }

                    if (mBuyNum >= mSigleMaxQty) {
                        plusBtn.setEnabled(false);
                    } else {
                        plusBtn.setEnabled(true);
                    }
                }

                specNum.setText("" + mBuyNum);
            }
        });

        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example with max 10: from 9, plus gives 10, which disables plus, and minus is
                // enabled because 10 is above 1; a further tap at 10 changes nothing.
                if (mBuyNum < mSigleMaxQty) {
                    mBuyNum = mBuyNum + 1;
                    if (mBuyNum == mSigleMaxQty) {
                        plusBtn.setEnabled(false);
                    } else {
                        plusBtn.setEnabled(true);
                    }

                    if (mBuyNum > 1) {
                        minusBtn.setEnabled(true);
                    } else {
                        minusBtn.setEnabled(false);
                    }
                } else {
                    plusBtn.setEnabled(false);
                    minusBtn.setEnabled(true);
                }
                specNum.setText("" + mBuyNum);
            }
        });
    }

    private void showPicSelect(TextView textView, final RoundedImageView rivImageView,
            int code) {
        // Stored so the later result lands in this slot; a newer tap before the result returns
        // overwrites the target.
        this.mRivLoadImg = rivImageView;
        this.mTvImgTip = textView;
        Intent pic = new Intent(this, CropImageMainActivity.class);
        pic.putExtra("width", 800); // 裁切图片宽
        pic.putExtra("height", 508); // 裁切图片高度
        startActivityForResult(pic, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only; on RESULT_OK the image is loaded from the fixed
        // CropImagePath.UPLOAD_IMAGE_PATH, not from data, and goes into the slot stored last.
        switch (resultCode) {
            case RESULT_OK: {
                String path = SharedPreferencesUtil.getInstance(this).getString(
                        "cropImagePath", "");
                ImageLoader.getInstance(this).displayImage(CropImagePath.UPLOAD_IMAGE_PATH,
                        mRivLoadImg);
                mTvImgTip.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(path)) {

                }
                break;
            }
            // Request codes 300 and 301 open ImageViewActivity with a list under imagePathKey; any
            // other code leaves intent null, so nothing starts.
            case CropImageMainActivity.RESULT_LOOK:
            {
                Intent intent = null;
                if (requestCode == 300) {
                    intent = new Intent(this, ImageViewActivity.class);
                    ArrayList<String> images = new ArrayList<String>();
                    intent.putExtra("imagePathKey", images);
                } else if (requestCode == 301) {
                    intent = new Intent(this, ImageViewActivity.class);
                    ArrayList<String> images = new ArrayList<String>();
                    intent.putExtra("imagePathKey", images);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
        }
    }

}
