/*
 * One-field input screen reused for three modes picked by the SINGLE_TAG_PAGE extra: nickname
 * text, invitation code text with a scan link, and a sex choice from radio buttons. init reads the
 * title, hint, page tag and current text from the launching intent and shows only that mode's
 * views. Confirming returns either the checked button's label or the trimmed text to the caller
 * under SINGLE_RESULT with RESULT_OK. In invitation mode the scan link starts
 * MipcaActivityCapture, and its "result" extra is copied into the edit box when it comes back.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.EditTextDel;

/**
 * 单行输入框
 * 
 */
public class SingleInputActivity extends BaseActivity {
    /**
     * Text field used by the nickname and invitation modes; hidden in sex mode.
     */
    @ViewInject(R.id.single_edittext)
    private EditTextDel mEtInput;
    /**性别选项*/
    public final static String[] SEX_SELECT = {"男", "女", "保密"};
    /**描述页面跳转返回的key*/
    public final static String SINGLE_RESULT= "singleInputResult";
    
    /**
     * Intent key for the screen title; together with SINGLE_HINT it decides whether setDefault
     * runs.
     */
    public final static String SINGLE_TITLE= "singleTitle";
    /**页面最大输入长度*/
    public final static String MAX_LENGTH= "singleMaxLength";
    /**页面的提示语*/
    public final static String SINGLE_HINT= "singleHint";
    /**用户名称或昵称*/
    public final static String SINGLE_NICKNAME= "nickname";
    /**页面当前的内容*/
    public final static String SINGLE_TEXT= "singleText";
    /**用户的性别*/
    public final static String SINGLE_SEX_TYPE= "sex";
    /**用户邀请码*/
    public final static String SINGLE_NVITATION_CODE = "invitationcode";
    /**页面标签*/
    public final static String SINGLE_TAG_PAGE = "pageTag";
    @ViewInject(R.id.rb_male)
    private RadioButton mRbMale;
    @ViewInject(R.id.rb_female)
    private RadioButton mRbFemale;
    @ViewInject(R.id.rb_sex_secret)
    private RadioButton mRbSexSecret;
    @ViewInject(R.id.rg_sex_select)
    private RadioGroup mRgSexSelect;
    @ViewInject(R.id.tv_input_length)
    private TextView mTvInputLength;
    /**
     * Label of the checked radio button, filled only when confirming in sex mode.
     */
    private String mSexSelected = "";
    /**
     * Lets onActivityResult tell a scan result apart from any other request.
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    @ViewInject(R.id.tv_zxing_code)
    private TextView mTvZxingCode;
    /**
     * Mode read from SINGLE_TAG_PAGE; init picks the visible views by it and onClick picks what is
     * returned.
     */
    private String mPageTage;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_single_input, null);
        setLeftVisibility(View.GONE);
        setLeftDrawable(R.drawable.common_back);
        setRightTxt(R.string.confirm);
        mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this, mainView);
        init();
    }

    private void init(){
        Intent intent = getIntent();
        mPageTage = intent.getStringExtra(SINGLE_TAG_PAGE);
        String title = intent.getStringExtra(SINGLE_TITLE);
        String hint = intent.getStringExtra(SINGLE_HINT);
        if (intent != null) {
            // Both missing means setDefault; otherwise each missing value alone falls back to
            // please_input. Example: a title with no hint sets that title and the please_input
            // hint.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(hint)) {
                setDefault();
            }else{
                if (TextUtils.isEmpty(hint)) {
                    mEtInput.setHint(R.string.please_input);
                }else{
                    mEtInput.setHint(hint);
                }
                if (TextUtils.isEmpty(title)) {
                    setTitle(R.string.please_input);
                }else{
                    setTitle(title);
                }
            }
           
            // A tag matching none of the three modes leaves every view's visibility as the layout
            // defines it.
            if (mPageTage.equals(SINGLE_NICKNAME)){
                String text = intent.getStringExtra(SINGLE_TEXT);
                if (!TextUtils.isEmpty(text)) {
                    mEtInput.setText(text);
                }
                mEtInput.setVisibility(View.VISIBLE);
                mTvInputLength.setVisibility(View.VISIBLE);
                mTvZxingCode.setVisibility(View.GONE);
            }else if (mPageTage.equals(SINGLE_NVITATION_CODE)) {
                // Invitation mode keeps the text field, adds the scan link and hides the radio
                // group and length counter.
                mEtInput.setVisibility(View.VISIBLE);
                mTvZxingCode.setVisibility(View.VISIBLE);
                mRgSexSelect.setVisibility(View.GONE);
                mTvInputLength.setVisibility(View.GONE);
            }else if(mPageTage.equals(SINGLE_SEX_TYPE)){
                mRgSexSelect.setVisibility(View.VISIBLE);
                String text = intent.getStringExtra(SINGLE_TEXT);
                // Text that matches no SEX_SELECT entry (none set yet) checks 保密, so one button is
                // always checked.
                if(text.equals(SEX_SELECT[0])){
                    mRbMale.setChecked(true);
                }else if(text.equals(SEX_SELECT[1])){
                    mRbFemale.setChecked(true);
                }else{
                    mRbSexSecret.setChecked(true);
                }
                mEtInput.setVisibility(View.GONE);
                mTvInputLength.setVisibility(View.GONE);
                mTvZxingCode.setVisibility(View.GONE);
            }
        }else{
            setDefault();
        }
    }
    private void setDefault(){
        setTitle(R.string.please_input);
        mEtInput.setHint(R.string.please_input);
    }
    @Override
    @OnClick({R.id.left_image, R.id.right_view, R.id.tv_zxing_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_view:
                // One button is always checked (init). The result is that button's label, so a later
                // open with the same text re-checks it only if the label equals a SEX_SELECT
                // entry.
                if (SINGLE_SEX_TYPE.equals(mPageTage)){
                    int rbId=mRgSexSelect.getCheckedRadioButtonId();    
                    RadioButton rb = (RadioButton)findViewById(rbId);    
                    mSexSelected=rb.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra(SINGLE_RESULT, mSexSelected);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // Trimming makes whitespace-only input, e.g. "   ", count as empty, so the
                    // toast shows and the screen stays open.
                    String input = mEtInput.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        ToastUtil.showCustomViewToast(YZHApplication.applicationContext,
                                0, ResourcesUtil.getString(R.string.input_empty),
                                Toast.LENGTH_SHORT);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra(SINGLE_RESULT, input);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                
                break;
            case R.id.tv_zxing_code:
                Intent intent = new Intent();  
                intent.setClass(SingleInputActivity.this, MipcaActivityCapture.class);  
                // CLEAR_TOP reuses a capture screen already in the task, clearing any activities
                // above it, rather than stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                startActivityForResult(intent, SCANNING_REQUEST_CODE);  
                break;
        }
    }
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
        case SCANNING_REQUEST_CODE:  
            // A cancelled scan or missing data leaves the current input unchanged.
            if (resultCode == RESULT_OK && data!=null) {  
                Bundle bundle = data.getExtras();  
                // The scanned text replaces anything typed before.
                mEtInput.setText(bundle.getString("result"));  
            }     
            break;  
        }  
    }  
    
}
