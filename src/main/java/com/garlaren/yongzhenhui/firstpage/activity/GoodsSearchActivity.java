/*
 * Runs the product search screen, with an edit text in the header and a right-hand search button.
 * On start it fetches hot search terms from the server and lays them out as tappable chips. It
 * also loads up to MAX_RECORD recent terms from the local ProductHistoryTable into a list whose
 * footer row clears that history. Tapping a chip or a history row only fills the edit text. The
 * search button opens CategoryCenterActivity with the term and stores the term. When that activity
 * returns, onActivityResult reloads the history, so the new term appears.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.category.activity.CategoryCenterActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.DensityUtil;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.db.DBHelper;
import com.garlaren.yongzhenhui.utils.uiutil.CommonUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.FlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索
 */
public class GoodsSearchActivity extends BaseActivity {

	/** 最多有四条搜索历史 */
	public static final int MAX_RECORD = 4;

	/**
	 * This column holds the search term. The same term can be in several rows; old rows are
	 * deleted by their Time.
	 */
	private static final String TAG_COLUM = "ProductName";

	/**
	 * Only one footer instance exists. getFromDb re-adds it after a clear has removed it, and a
	 * click on it is recognised by its position.
	 */
	private View footerView;

	/**
	 * This list backs mAdapter. clearRecordInDb empties it in place so the adapter sees the change
	 * on notify.
	 */
	private List<String> recordFromDb; // 从数据库获取的数据

	@ViewInject(R.id.fl_choose_container)
	private FrameLayout flContainer;
	@ViewInject(R.id.lv_search_history)
	private ListView mLvSearchHistory;

	/**
	 * onActivityResult matches this code to reload the history after a search.
	 */
	private static final int REQUEST_PRODUCT_SEARCH = 0x000;
	private ArrayAdapter<String> mAdapter;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_goods_search, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setMiddleEditTextVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setRightTxt(R.string.search);
		mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
		mBaseContent.addView(mainView);
		ViewUtils.inject(this);

		init();

	}

	private void init() {
		recordFromDb = new ArrayList<String>();
		footerView = View.inflate(this, R.layout.item_footer_search, null);
		// The footer is added before getFromDb calls setAdapter, which older Android versions
		// require.
		mLvSearchHistory.addFooterView(footerView);

		getHotSearchData();
		getFromDb();
	}

	/**
	 * 获取热门搜索数据
	 */
	private void getHotSearchData() {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_FIRSTPAGE_HOT_SEARCH, map, new HttpUtil.StringResponseListener() {
			@Override
			public void getResponseJsonStr(String jsonStr) {
				Gson gson = new Gson();
				JSONObject joResult;
				try {
					joResult = new JSONObject(jsonStr);
					Type listTypeData = new TypeToken<ArrayList<String>>() {
					}.getType();

					final ArrayList<String> strList = gson.fromJson(joResult.getString("content"), listTypeData);
					// A missing or null "content" gives null, and an empty array gives an empty
					// list. In both cases no hot-search view is added to flContainer.
					if (strList == null || strList.isEmpty() || strList.size() == 0) {
						return;
					}
					setHotSearch(strList);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置热门搜索
	 * @param list
	 */
	private void setHotSearch(final ArrayList<String> list) {
		final FlowLayout flowLayout = new FlowLayout(this);
		flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		flowLayout.setPadding(10, 10, 10, 10);

		// The chips are created and added inside this posted runnable, while the layout itself is
		// attached to flContainer below.
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					final TextView textView = new TextView(GoodsSearchActivity.this);
					textView.setGravity(Gravity.CENTER);
					textView.setSingleLine(true);
					textView.setText(list.get(i));
					textView.setTextColor(ResourcesUtil.getColor(R.color.common_bar_bg_color));
					textView.setBackgroundResource(R.drawable.tip_search_bg_corner);
					textView.setPadding(0, 2, 0, 2);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap only copies the term into the edit text; the search still
							// needs the right button.
							GoodsSearchActivity.this.mEtMiddle.setText(textView.getText().toString().trim());
						}
					});
					// Each chip gets a width and height of 40dp, converted to pixels for this
					// screen.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(GoodsSearchActivity.this, 40.0F), DensityUtil.dip2px(GoodsSearchActivity.this, 40.0F));
					flowLayout.addView(textView, params);
				}
			}
		});

		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL);
		flowLayout.setLayoutParams(params);
		flContainer.addView(flowLayout);
	}

	/**
	 * 从数据库获取数据并显示
	 */
	private void getFromDb() {
		// getRecordFromDb returns a new list, newest first, which is already trimmed to
		// MAX_RECORD.
		recordFromDb = getRecordFromDb(this);
		// With no stored rows, no adapter or item listener is set here.
		if (recordFromDb.size() != 0) {
			mAdapter = new ArrayAdapter<String>(this, R.layout.item_search_history, recordFromDb);
			mLvSearchHistory.setAdapter(mAdapter);
			mLvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer comes right after the records, so its position equals the record
					// count. For example, with 3 records the footer is at position 3.
					if (position == recordFromDb.size()) {
						// 点击的是清空
						clearRecordInDb(GoodsSearchActivity.this);
						mLvSearchHistory.removeFooterView(footerView);
					} else {
						mEtMiddle.setText(recordFromDb.get(position));
					}

				}
			});
		}

		// A clear removes the footer, so it is put back here and the clear row appears again when
		// history is next shown.
		int footerViewsCount = mLvSearchHistory.getFooterViewsCount();
		if (footerViewsCount == 0) {
			mLvSearchHistory.addFooterView(footerView);
		}
	}

	@Override
	@OnClick({ R.id.left_image, R.id.right_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			GoodsSearchActivity.this.finish();
			break;
		case R.id.right_view:
			// 搜索条件
			Intent resultIntent = new Intent(GoodsSearchActivity.this, CategoryCenterActivity.class);
			// CategoryCenterActivity receives "pageTag" plus a Bundle under "dataTag" that holds
			// the trimmed term.
			resultIntent.putExtra("pageTag", "searchword");
			Bundle bundle = new Bundle();
			bundle.putString("searchword", mEtMiddle.getText().toString().trim());
			resultIntent.putExtra("dataTag", bundle);
			startActivityForResult(resultIntent, REQUEST_PRODUCT_SEARCH);
			// The term is stored after the search activity is started. An empty term still opens
			// the search but is not saved.
			saveRecordToDb(GoodsSearchActivity.this, mEtMiddle.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * 向数据库插入数据
	 * @param context 上下文
	 * @param productName 商品名称
	 */
	private static void saveRecordToDb(Context context, String productName) {
		// Null or empty terms are never stored.
		if (TextUtils.isEmpty(productName)) {
			return;
		}
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		try {
			db.beginTransaction();
			long time = System.currentTimeMillis();

			ContentValues values = new ContentValues();
			values.put(TAG_COLUM, productName);
			// The current millisecond time orders the rows and is also the key used to delete them
			// later. Searching the same term again adds another row.
			values.put("Time", time);

			db.insert("ProductHistoryTable", null, values);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 获取数据库保存的数据
	 * @param context 上下文
	 * @return
	 */
	private static List<String> getRecordFromDb(Context context) {

		List<String> list = new ArrayList<String>();
		List<String> times = new ArrayList<String>();
		try {
			// Newest rows come first, so indexes 0 to MAX_RECORD-1 are the ones kept.
			String sql = "select * from ProductHistoryTable order by Time desc";
			Cursor c = DBHelper.getInstance(context).query(sql);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String str = c.getString(c.getColumnIndex(TAG_COLUM));
					list.add(str);
					times.add(c.getString(c.getColumnIndex("Time")));
					c.moveToNext();
				}
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the four newest entries are kept. For example, with 6 rows, the times of indexes 4
		// and 5 go into strs and those rows are deleted from the table, and the list keeps indexes
		// 0 to 3.
		if (list.size() > MAX_RECORD) {
			String[] strs = new String[list.size() - MAX_RECORD];
			for (int i = MAX_RECORD; i < list.size(); i++) {
				strs[i - MAX_RECORD] = times.get(i);
			}
			list.subList(MAX_RECORD, list.size()).clear();
			deleteRecordInDb(strs, context);
		}
		return list;
	}

	/**
	 * 删除数据库表的数据
	 * @param times
	 * @param context
	 */
	private static void deleteRecordInDb(String[] times, Context context) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		try {
			db.beginTransaction();
			for (int i = 0; i < times.length; i++) {
				// Deleting by Time removes every row that shares that millisecond value.
				db.delete("ProductHistoryTable", "Time=?", new String[] { times[i] });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 清空数据库所有的数据
	 */
	private void clearRecordInDb(Context context) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		try {
			db.beginTransaction();
			// If this delete throws, the two lines after it are skipped, the transaction is not
			// marked successful, and the shown list keeps its entries.
			db.execSQL("DELETE FROM ProductHistoryTable");
			recordFromDb.clear();
			mAdapter.notifyDataSetChanged();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_PRODUCT_SEARCH == requestCode) {
			// The history is reloaded whatever the result code is, so a term saved just before the
			// search shows up now.
			getFromDb();
		}
		// Other request codes are left to the base implementation.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
