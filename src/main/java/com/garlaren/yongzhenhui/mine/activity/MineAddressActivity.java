/*
 * Lists the member's receiving addresses, lets one be marked as the default, and returns the
 * chosen address to the caller when the header's done text is pressed. loadData fetches the list
 * as JSON, parses its "content" array with Gson, rebuilds booleanMap (one checked flag per row),
 * and then attaches a new AddressAdapter. Each row's radio button, edit action and delete action
 * lead to setData, AddressEditActivity or deleteAddress. Their responses either update booleanMap
 * and mPosition or reload the whole list. Adding and editing go through AddressEditActivity for a
 * result, and onActivityResult reloads the list when a bean comes back.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.mine.bean.AddrInfoBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址
 */
public class MineAddressActivity extends BaseActivity {
    /**
     * These serve as both request codes and ADDRESS_TAG values, so they must equal
     * AddressEditActivity's ADD_ADDRESS and EDIT_ADDRESS, which that screen compares against.
     */
    public static final int EDIT_ADDRESS = 2;
    public static final int ADD_ADDRESS = 1;
    /**
     * These are the def_addr values read from the server. A row with any other value gets no entry
     * in booleanMap, and SparseBooleanArray.get then returns false for it.
     */
    private static final int DEF_ADDR = 1;
    private static final int UNDEF_ADDR = 0;
    /**
     * This is the extra key for the address returned when done is pressed.
     */
    public static final String CHOSED_BEAN = "chosedBean";
    /**
     * Maps a row position to whether its radio button is checked. setDefault replaces the whole
     * array, so indices follow the list as last loaded.
     */
    private SparseBooleanArray booleanMap;
    private AddressAdapter mAddressAdapter;
    /**
     * This holds the row bound most recently in getView and is overwritten on every bind.
     */
    private ViewHolder mHolder;
    private ArrayList<AddrInfoBean> mAddrInfoBeans;
    /**
     * This is set only when done is pressed, and stays null when the list is empty.
     */
    private AddrInfoBean mAddressBean;
    /**
     * This is the position chosen as default in this session, moved with the rows a delete
     * shifts. It starts at 0, so confirming without choosing returns the first address.
     */
    private int mPosition;

    @ViewInject(R.id.lv_address)
    private ListView mLvAddress;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_mine_address, null);

        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setRightTxt(R.string.accomplished);
        mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
        setTitle(R.string.address_manage);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        //加载数据
        loadData();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        long memberId = SharedPreferencesUtil.getInstance(MineAddressActivity.this).getLong("memberId", 0);
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", memberId + "");
        // The string variant is used because the address array sits under "content" and is parsed
        // here with Gson.
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MINE_ADDRESS_INFO, map, new HttpUtil.StringResponseListener() {

            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                try {
                    JSONObject joResult = new JSONObject(jsonStr);
                    Type listTypeData = new TypeToken<ArrayList<AddrInfoBean>>() {
                    }.getType();
                    mAddrInfoBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                    // An empty or missing list stops here, so no new adapter is attached.
                    if (mAddrInfoBeans == null || mAddrInfoBeans.isEmpty() || mAddrInfoBeans.size() == 0) {
                        return;
                    }
                    // setDefault creates a fresh, all-false booleanMap sized to the list, and the
                    // loop then copies each row's def_addr into it. For example, def_addr values
                    // [0, 1, 0] give the flags false, true, false.
                    setDefault(mAddrInfoBeans);
                    for (int i = 0; i < mAddrInfoBeans.size(); i++) {
                        AddrInfoBean addrInfoBean = mAddrInfoBeans.get(i);
                        if (UNDEF_ADDR == addrInfoBean.def_addr) {
                            booleanMap.put(i, false);
                        } else if (DEF_ADDR == addrInfoBean.def_addr) {
                            booleanMap.put(i, true);
                        }
                    }
                    // A new adapter is created on every successful load and replaces the one shown
                    // before.
                    mAddressAdapter = new AddressAdapter(MineAddressActivity.this, mAddrInfoBeans);
                    mLvAddress.setAdapter(mAddressAdapter);
                } catch (JsonSyntaxException e1) {
                    // Parse errors are only printed, and the adapter that was already shown stays
                    // in place.
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.left_image, R.id.right_view, R.id.tv_add_address})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_view:
                Intent intent = new Intent();
                // With no addresses, no result is set, so the caller receives the default canceled
                // result.
                if (mAddrInfoBeans != null && mAddrInfoBeans.size() != 0) {
                    mAddressBean = mAddrInfoBeans.get(mPosition);
                }
                if (mAddressBean != null) {
                    intent.putExtra(CHOSED_BEAN, mAddressBean);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.tv_add_address:
                Intent addIntent = new Intent(this, AddressEditActivity.class);
                addIntent.putExtra(AddressEditActivity.ADDRESS_TAG, ADD_ADDRESS);
                // The request code is not checked in onActivityResult; add and edit results are
                // handled alike.
                startActivityForResult(addIntent, ADD_ADDRESS);
                break;
            default:
                break;
        }
    }

    class AddressAdapter extends BasicAdapter<ArrayList<AddrInfoBean>> {

        public AddressAdapter(Context context, ArrayList<AddrInfoBean> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Because mHolder is overwritten on each bind, the handlers below use the captured
            // position and addrInfoBean instead of the field.
            mHolder = ViewHolder.get(MineAddressActivity.this, convertView, parent, R.layout.item_mine_address, position);
            final AddrInfoBean addrInfoBean = list.get(position);
            if (!TextUtils.isEmpty(addrInfoBean.name)) {
                mHolder.setText(R.id.tv_username, addrInfoBean.name);
            }
            if (!TextUtils.isEmpty(addrInfoBean.mobile)) {
                mHolder.setText(R.id.tv_phone, addrInfoBean.mobile);
            }
            if (!TextUtils.isEmpty(addrInfoBean.addr)) {
                mHolder.setText(R.id.tv_address, addrInfoBean.addr);
            }
            RadioButton cb_address_default = (RadioButton) mHolder.getView(R.id.cb_address_default);
            cb_address_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a checked button only clears its flag locally, with no request and
                    // no redraw. Tapping an unchecked one sets the flag and asks the server to
                    // make that address the default.
                    if (booleanMap.get(position)) {
                        booleanMap.put(position, false);
                    } else {
                        booleanMap.put(position, true);
                        // The response to setData clears all flags and sets this row's again, so
                        // only this row stays checked once the response arrives.
                        setData(addrInfoBean, position);
                        notifyDataSetChanged();
                    }
                }
            });
            // The checked state is applied after the listener on every bind, so a recycled view
            // shows the flag for its current position.
            cb_address_default.setChecked(booleanMap.get(position));

            mHolder.setBtnOnClick(R.id.tv_address_edit, new View.OnClickListener() {
                // This Intent is created once per listener and reused on every click of that row's
                // edit action.
                Intent intent = new Intent();
                @Override
                public void onClick(View v) {
                    intent.setClass(MineAddressActivity.this, AddressEditActivity.class);
                    intent.putExtra(AddressEditActivity.ADDRINFOBEAN, addrInfoBean);
                    intent.putExtra(AddressEditActivity.ADDRESS_TAG, EDIT_ADDRESS);
                    startActivityForResult(intent, EDIT_ADDRESS);
                }
            });

            mHolder.setBtnOnClick(R.id.tv_address_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(addrInfoBean);
                    // The row is removed locally without waiting for the delete response. loadData
                    // in the callback then rebuilds the list from the server. mPosition follows
                    // the rows that move up; a deleted default leaves the first address.
                    list.remove(addrInfoBean);
                    // For example, with mPosition at 3, deleting row 1 moves it to 2, deleting row
                    // 3 resets it to 0, and deleting row 5 leaves it at 3.
                    if (position < mPosition) {
                        mPosition--;
                    } else if (position == mPosition) {
                        mPosition = 0;
                    }
                    notifyDataSetChanged();
                }
            });
            return mHolder.getConvertView();
        }
    }

    /**
     * 设置当前对象为默认地址
     *
     * @param addrInfoBean
     */
    private void setData(final AddrInfoBean addrInfoBean, final int position) {
        // A null bean sends nothing.
        if (addrInfoBean != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("member_id", addrInfoBean.member_id + "");
            map.put("addr_id", addrInfoBean.addr_id + "");

            HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_MINE_ADDRESS_SELECTED, map, new HttpUtil.ResponseListener() {
                @Override
                public void getResponseJsonObj(BaseBean baseBean) {
                    // mPosition moves only when the server answers. setDefault then clears every
                    // flag before this row's flag is set, so exactly one row is checked.
                    mPosition = position;
                    setDefault(mAddrInfoBeans);
                    booleanMap.put(position, true);
                    mAddressAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 取消全部默认地址
     *
     * @param list
     */
    private void setDefault(ArrayList<AddrInfoBean> list) {
        // A new array replaces the old one instead of clearing it, and each index from 0 to size-1
        // gets an explicit false.
        booleanMap = new SparseBooleanArray();
        for (int i = 0; i < list.size(); i++) {
            booleanMap.put(i, false);
        }
    }

    /**
     * 删除收货地址
     *
     * @param addrInfoBean
     */
    private void deleteAddress(final AddrInfoBean addrInfoBean) {
        if (addrInfoBean != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("member_id", addrInfoBean.member_id + "");
            map.put("addr_id", addrInfoBean.addr_id + "");
            // The response starts a full reload, which rebuilds mAddrInfoBeans, booleanMap and the
            // adapter from the server.
            HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_MINE_ADDRESS_DELETE, map, new HttpUtil.ResponseListener() {
                @Override
                public void getResponseJsonObj(BaseBean baseBean) {
                    loadData();
                    mAddressAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result carrying a bean, from add or edit alike, triggers a full reload; the
        // returned bean's values are not used here.
        if (RESULT_OK == resultCode && data != null) {
            AddrInfoBean addrInfoBean = (AddrInfoBean) data.getSerializableExtra(AddressEditActivity.ADDRINFOBEAN);
            if (addrInfoBean != null) {
                loadData();
                if (mAddressAdapter != null) {
                    mAddressAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
