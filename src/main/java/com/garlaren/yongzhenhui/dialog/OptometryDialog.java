/*
 * Bottom-anchored dialog that shows parameter strings as tappable items in a FlowLayout and passes
 * the tapped text to an OnItemClickListener. onCreate finds the views and creates one shared
 * FlowLayout. Tapping any of the three axis-range headers moves that FlowLayout under that header
 * and refills it from the header's string array. setmTitleAndItem and the header taps both go
 * through init, which clears the items and rebuilds them from mParameters.
 */
package com.garlaren.yongzhenhui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ScreenUtil;
import com.garlaren.yongzhenhui.utils.uiutil.CommonUtil;
import com.garlaren.yongzhenhui.widget.FlowLayout;

public class OptometryDialog extends Dialog{

	private Context mContext;
	private String mTitle;
	private String[] mParameters;
	private TextView mTvTitle;
	private RelativeLayout mBtnLeft;
	private FlowLayout flowLayout;
	public LinearLayout mLlAxisContainer;
	public ScrollView mFlContainer;
	private RelativeLayout rl_axis_content_1_60;
	private FrameLayout fl_container_1_60;
	private RelativeLayout rl_axis_content_61_120;
	private FrameLayout fl_container_61_120;
	private RelativeLayout rl_axis_content_121_180;
	private FrameLayout fl_container_121_180;

	public OptometryDialog(Context _context) {
		super(_context, R.style.common_dialog_bottom);
		this.mContext = _context;
	}

	private OnItemClickListener onItemClickListener;
	
	/**
	 * Stores the title, items and listener, then rebuilds at once. init uses flowLayout and
	 * mTvTitle, which are created in onCreate, so call this only after the dialog has been shown.
	 */
	public void setmTitleAndItem(String mTitle, String[] mParameters,OnItemClickListener onItemClickListener) {
		this.mTitle = mTitle;
		this.mParameters = mParameters;
		this.onItemClickListener = onItemClickListener;
		init();
	}

	

	/**
	 * Only stores the values. The title reaches the screen at the next init, for example after an
	 * axis header is tapped.
	 */
	public void setmTitle(String title,OnItemClickListener onItemClickListener) {
		this.mTitle = title;
		this.onItemClickListener = onItemClickListener;

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_optometry_dialog);
		setCanceledOnTouchOutside(true);

	    mTvTitle = (TextView) this.findViewById(R.id.dialog_title);
	    mFlContainer = (ScrollView) this.findViewById(R.id.fl_container);
	    mLlAxisContainer =(LinearLayout) findViewById(R.id.ll_axis_container);
	    
	    rl_axis_content_1_60 = (RelativeLayout) findViewById(R.id.rl_axis_content_1_60);
	    fl_container_1_60 = (FrameLayout) findViewById(R.id.fl_container_1_60);
	    
	    rl_axis_content_61_120 = (RelativeLayout) findViewById(R.id.rl_axis_content_61_120);
	    fl_container_61_120 = (FrameLayout) findViewById(R.id.fl_container_61_120);
	    
	    rl_axis_content_121_180 = (RelativeLayout) findViewById(R.id.rl_axis_content_121_180);
	    fl_container_121_180 = (FrameLayout) findViewById(R.id.fl_container_121_180);
	    
	   
	    
	    // A single FlowLayout is reused for every list. It is placed in mFlContainer only if that
	    // ScrollView is visible; otherwise it stays unattached until a header is tapped.
	    flowLayout = new FlowLayout(mContext);
	    flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    flowLayout.setPadding(10, 10, 10, 10);
	    
	    if (mFlContainer.getVisibility() == View.VISIBLE) {
	    	mFlContainer.addView(flowLayout);
		}
	    rl_axis_content_1_60.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// A view can have only one parent, and addView throws if the FlowLayout is still
				// attached. It is therefore taken out of its previous container before it is added
				// under this header's container.
				CommonUtil.removeSelfFromParent(flowLayout);
				mParameters = ResourcesUtil.getStringArray(R.array.optometry_axis_1_60);
				init();
				fl_container_1_60.addView(flowLayout);
			}
		});
	    
	    // Same move-and-refill as the first header, using the 61–120 array. The third header below
	    // uses the 121–180 array.
	    rl_axis_content_61_120.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				CommonUtil.removeSelfFromParent(flowLayout);
				mParameters = ResourcesUtil.getStringArray(R.array.optometry_axis_61_120);
				init();
				fl_container_61_120.addView(flowLayout);
			}
		});
	    
	    rl_axis_content_121_180.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				CommonUtil.removeSelfFromParent(flowLayout);
				mParameters = ResourcesUtil.getStringArray(R.array.optometry_axis_121_180);
				init();
				fl_container_121_180.addView(flowLayout);
			}
		});
	    
	    
	    Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		
		// The width is the full display width and the height is half of ScreenUtil's screen
		// height. For example, a 1920-pixel-high screen gives a 960-pixel dialog at the bottom.
		int screenWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();  
		params.width = screenWidth;
		
		dialogWindow.setGravity(Gravity.BOTTOM );
		
	    dialogWindow.setLayout(screenWidth, 
				ScreenUtil.getScreenHeight(mContext)/2);

	    // Dims the screen behind at 0.6. setAttributes then applies the width and dim values
	    // together.
	    params.dimAmount = 0.6f;

		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setAttributes(params);
				
	}

	private void init() {
		// Clearing first makes each rebuild replace the previous range's items instead of adding
		// to them.
		flowLayout.removeAllViews();
		if(!TextUtils.isEmpty(mTitle)){
			mTvTitle.setText(mTitle);
		}
		if(mParameters != null && mParameters.length != 0 ){
			mTvTitle.setText(mTitle);
		}
		
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// mParameters must be non-null here, and an empty array leaves the FlowLayout
				// empty. Each item reports its own displayed text, so onItemClickListener must be
				// set before any item is tapped.
				for(int i= 0;i<mParameters.length;i++){
					final TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER);
					textView.setText(mParameters[i]);
					textView.setPadding(0, 2, 0, 2);
					textView.setTextColor(ResourcesUtil.getColor(R.color.filter_color_selector));
					textView.setBackgroundResource(R.drawable.filter_bg_selector);
					textView.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onItemClickListener.onItemClick(textView.getText().toString());
						}
					});
					flowLayout.addView(textView);
				}
			}
		});
	}
	public interface OnItemClickListener{
		void onItemClick(String text);
	}
	
}
