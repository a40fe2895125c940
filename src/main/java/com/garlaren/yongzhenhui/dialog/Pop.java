/*
 * Full-screen popup showing three buttons from pop_mine. Their labels come from the given strings,
 * and all three share one click listener. A touch released above the pop_layout block dismisses
 * the popup, so the area over the panel works as the outside-tap region.
 */
package com.garlaren.yongzhenhui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garlaren.yongzhenhui.R;

public class Pop extends PopupWindow{
	    public Pop(Activity context,String[] item_name,View.OnClickListener itemsOnClick){
	    	super(context);  
	    	//最外面的layout
	    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	final View mMenuView = inflater.inflate(R.layout.pop_mine,null);
	    	// 设置控件点击事件
	    	Button btn_look = (Button)mMenuView.findViewById(R.id.btn_look);  
	    	Button btn_select_pic = (Button)mMenuView.findViewById(R.id.btn_select_pic);  
	    	Button btn_take_photo = (Button)mMenuView.findViewById(R.id.btn_take_photo); 
	    	
	    	//设置按钮上的字体为自定义的文字
	    	btn_look.setText(item_name[0]);
	    	// item_name needs at least three entries. Index 0 labels btn_look, and indices 1 and 2
	    	// label the select-picture and take-photo buttons.
	    	btn_select_pic.setText(item_name[1]);
	    	btn_take_photo.setText(item_name[2]);
	    	
	    	// One listener serves all three buttons, so it has to tell them apart by view id.
	    	btn_select_pic.setOnClickListener(itemsOnClick);  
	    	btn_look.setOnClickListener(itemsOnClick);  
	    	btn_take_photo.setOnClickListener(itemsOnClick); 
	    	
	    	//设置弹出窗体的View  
	        this.setContentView(mMenuView);  
	        //设置弹出窗体的宽  
	        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
	        //设置弹出窗体的高  
	        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
	        //设置弹出窗体可点击  
	        this.setFocusable(true);  
	        //设置弹出窗体动画效果  
	        this.setAnimationStyle(R.style.AnimBottom);  
	        //实例化一个ColorDrawable颜色为半透明  
	        ColorDrawable dw = new ColorDrawable(0xb0000000);  
	        //设置弹出窗体的背景  
	        this.setBackgroundDrawable(dw);  
	        
	      //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
	        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
	        	
	            public boolean onTouch(View v, MotionEvent event) {  
	                
	            	// The boundary is the top of pop_layout, and getY is in the same coordinates
	            	// because the listener sits on mMenuView. With a top of 800, releasing at y
	            	// 500 dismisses the popup, while releasing at 900 does not.
	            	int height = mMenuView.findViewById(R.id.pop_layout).getTop(); 
	            	
	                int y=(int) event.getY();  
	                if(event.getAction()==MotionEvent.ACTION_UP){  
	                    if(y<height){  
	                        dismiss();  
	                    }  
	                }                 
	                // Returning true consumes every touch that reaches the root view.
	                return true;  
	            }  
	        });

	    }

}
