/*
 * A fragment whose addView adds nothing, so its container stays empty.
 */
package com.garlaren.yongzhenhui.main;

import com.garlaren.yongzhenhui.base.BaseFragment;

/**
 * 社区（研发中，不会显示）
 */
public class CommunityFragment extends BaseFragment {

	@Override
	public void addView() {
	}
}
