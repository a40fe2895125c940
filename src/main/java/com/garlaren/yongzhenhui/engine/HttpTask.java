/*
 * AsyncTask base that starts work only when NetUtil reports a connection, and shows a no-network
 * toast otherwise.
 */
package com.garlaren.yongzhenhui.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garlaren.yongzhenhui.utils.ToastUtil;

public abstract class HttpTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	private Context context;

	public HttpTask(Context context) {
		this.context = context;
	}

	public final AsyncTask<Params, Progress, Result> executeProxy(
			Params... params) {

		boolean netWork = NetUtil.checkNetWork(context);
		if (netWork) {
			return super.execute(params);
		} else {
			noNetWork();
		}

		// Returns null when offline, so callers must check the result before using it.
		return null;

	}

	public void noNetWork() {
		ToastUtil.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
	}
}
