/*
 * Fragment where a member submits feedback text. addView inflates fragment_user_feedback and
 * injects the annotated views. Tapping the submit button calls addComment, which posts the stored
 * member id and the EditText content to the feedback-add url through HttpUtil with cookie saving.
 */
package com.garlaren.yongzhenhui.mine.fragment;

import android.view.View;
import android.widget.EditText;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.HashMap;

/**
 * 用户反馈
 *  
 */
public class UserFeedbackFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.et_feedback_content)
	private EditText et_feedback_content;//反馈内容

	@Override
	public void addView() {
		View view = View.inflate(mActivity, R.layout.fragment_user_feedback, null);
		mContainer.addView(view);
		ViewUtils.inject(this, view);
		initData();
		
	}

	private void initData() {
	}
	
	/**
	 * The content is sent exactly as typed, including empty text, and memberId defaults to 0 when
	 * none is stored.
	 */
	public void addComment(){
		HashMap<String, String> params = new HashMap<String, String>();
		long memberId = SharedPreferencesUtil.getInstance(mActivity)
				.getLong("memberId", 0);
		params.put("member_id", memberId+"");
		params.put("opinioncontent", et_feedback_content.getText().toString());
		HttpUtil.requestJsonSaveCookie(mActivity, YZHApi.URL_FEEDBACK_ADD, params, new HttpUtil.ResponseListener() {

			@Override
			public void getResponseJsonObj(BaseBean response) {
				
			}
		});
	}

	/**
	 * The return button id is registered here as well, but it has no case and falls through to
	 * default.
	 */
	@OnClick({R.id.tv_submit_feedback,R.id.tv_btn_return})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit_feedback:{
			addComment();
		}
		break;
		default:
			break;
		}
		
	}

}
