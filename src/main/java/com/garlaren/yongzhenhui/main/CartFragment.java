/*
 * Shows the logged-in member's shopping cart as a list with a checkbox and quantity stepper per
 * item, and a bottom bar with the selected total and count. The cart is fetched from the server
 * into cartBeans, and isSelectedMap keeps a checked flag for each list position. setCartBottom
 * recomputes the bottom bar and the comma-joined obj_idents string from that map. Delete, move and
 * settlement send obj_idents, so they act on the selection as of the last setCartBottom call.
 * Quantity changes go to the server first, and the row and bottom bar change only in the reply
 * callback.
 */
package com.garlaren.yongzhenhui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.cart.bean.CartBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.NumberUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Request code that lets onActivityResult recognise the reply from the settlement screen.
     */
    private static final int REQUEST_SETTLEMENT = 100;
    /**
     * These annotated views are bound by ID in addView through ViewUtils.inject, so none of them
     * may be used before addView runs.
     */
    @ViewInject(R.id.tv_cart_total)
    private TextView tv_cart_total;
    @ViewInject(R.id.tv_cart_express)
    private TextView tv_cart_express;
    @ViewInject(R.id.tv_cart_settlement)
    private TextView tv_cart_settlement;
    @ViewInject(R.id.bottom)
    private View bottom;
    @ViewInject(R.id.lv_goods)
    private ListView mLvGoods;
    @ViewInject(R.id.tv_cart_total)
    private TextView mTVCartTotal;
    @ViewInject(R.id.tv_cart_express)
    private TextView mTVCartExpress;
    @ViewInject(R.id.tv_cart_settlement)
    private TextView mTvCartSettlement;
    @ViewInject(R.id.right_view)
    private TextView mTvRightView;
    @ViewInject(R.id.rl_complish_cart)
    private RelativeLayout rl_complish_cart;
    @ViewInject(R.id.rl_edit_cart)
    private RelativeLayout rl_edit_cart;
    @ViewInject(R.id.select_all_goods)
    private CheckBox select_all_goods;
    @ViewInject(R.id.tv_cart_tip)
    private TextView tv_cart_tip;
    @ViewInject(R.id.ll_login_tip)
    private LinearLayout ll_login_tip;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.fl_cart_bottom)
    private FrameLayout fl_cart_bottom;

    /**
     * Toggled by the right_view click; decides whether rl_complish_cart or rl_edit_cart is
     * visible.
     */
    private boolean isEditStatement = false;
    /**
     * Read only in addListener, to set the initial state of the select-all checkbox.
     */
    private boolean isSelectAll = false;
    private GoodsAdapter mGoodsAdapter;
    private ArrayList<CartBean> cartBeans;
    /**
     * Keys 0..n-1 mirror the indices of cartBeans and hold each row's checked flag. It must keep
     * one entry per item, because setCartBottom calls cartBeans.get(i) for every checked key, and
     * unboxing a missing entry throws a NullPointerException.
     */
    private LinkedHashMap<Integer, Boolean> isSelectedMap = new LinkedHashMap<>();
    /**
     * Upper bound the plus button steps a quantity up to.
     */
    protected int mSigleMaxQty = 10;
    private boolean mIsLogined;
    /**
     * Comma-joined obj_ident values of the checked rows, rebuilt by setCartBottom. An empty string
     * means nothing is selected, which blocks delete, move and settlement.
     */
    private String obj_idents = "";

    @Override
    public void addView() {
        View view = View.inflate(mActivity, R.layout.layout_fragment_cart, null);
        mContainer.addView(view);
        // Injection must happen before addListener, which uses tv_cart_tip and select_all_goods.
        ViewUtils.inject(this,view);
        addListener();
    }

    @Override
    public void onResume() {
        // Fetches only while cartBeans is null, so a loaded list, even an empty one, is not
        // fetched again on later resumes. A failed parse leaves it null, so the next resume
        // retries.
        if(cartBeans == null){
            loadData();
        }
        super.onResume();
    }


    /**
     * Empties both collections but keeps cartBeans non-null, so onResume will not reload
     * afterwards.
     */
    private void clearCart() {
        if (isSelectedMap != null && isSelectedMap.size() != 0) {
            isSelectedMap.clear();
        }
        if (cartBeans != null && cartBeans.size() != 0) {
            cartBeans.clear();
        }
    }

    private void addListener() {
        tv_cart_tip.setVisibility(View.GONE);
        select_all_goods.setChecked(isSelectAll);
        select_all_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the checkbox's new state into every position, e.g. checking it with three
                // items gives {0:true,1:true,2:true}.
                for (int i = 0; i < isSelectedMap.size(); i++) {
                    isSelectedMap.put(i, select_all_goods.isChecked());
                }
                // mGoodsAdapter is created only for a non-empty list, so the refresh is skipped
                // when there are no items.
                if (cartBeans == null || cartBeans.size() == 0) {
                } else {
                    mGoodsAdapter.notifyDataSetChanged();
                    setCartBottom();
                }
            }
        });

    }

    public void loadData(){
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(mActivity);
        // The stored login flag chooses between the cart bottom bar and the login prompt; the
        // logged-out path sends no request.
        mIsLogined = spUtil.getBoolean("isLogined", false);
        if(mIsLogined){
            fl_cart_bottom.setVisibility(View.VISIBLE);
            ll_login_tip.setVisibility(View.GONE);
            tv_cart_tip.setVisibility(View.GONE);
            // A missing member id falls back to 0 and is sent as a string.
            long memberId = spUtil.getLong("memberId", 0);
            HashMap<String, String> map = new HashMap<>();
            map.put("member_id", memberId + "");
            HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_CART_C, map, new HttpUtil.StringResponseListener() {
                @Override
                public void getResponseJsonStr(String jsonStr) {
                    Gson gson = new Gson();
                    try {
                        JSONObject joResult = new JSONObject(jsonStr);
                        Type listTypeData = new TypeToken<ArrayList<CartBean>>() {
                        }.getType();
                        // The "content" field is parsed as a CartBean array. Parse errors are only
                        // printed and leave cartBeans and the adapter as they were.
                        cartBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                        // For an empty cart, a centered toast is shown and no new adapter is set.
                        if (cartBeans.size() == 0) {
                            ToastUtil.showCenterToast(mActivity, "您还未添加商品到购物车", Toast.LENGTH_SHORT);
                        }
                        if (!cartBeans.isEmpty() && cartBeans.size() != 0) {
                            // Rebuilds the map with every row unchecked, e.g. three items give
                            // {0:false,1:false,2:false}.
                            isSelectedMap = new LinkedHashMap<>(cartBeans.size());
                            for (int i = 0; i < cartBeans.size(); i++) {
                                isSelectedMap.put(i,false);
                            }
                            mGoodsAdapter = new GoodsAdapter(mActivity, cartBeans);
                            mLvGoods.setAdapter(mGoodsAdapter);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            fl_cart_bottom.setVisibility(View.GONE);
            ll_login_tip.setVisibility(View.VISIBLE);
        }


    }

    @OnClick({R.id.left_image,R.id.right_view,R.id.tv_delete,R.id.tv_put_in_content,R.id.tv_cart_settlement,R.id.tv_login})
    @Override
    public void onClick(View v) {
        int errorMessage = 0;
        switch (v.getId()) {
            case R.id.left_image:
                mActivity.finish();
                break;
            case R.id.right_view:
                // Toggles edit mode. The cast requires the host activity to be a MainActivity.
                isEditStatement = !isEditStatement;
                if (isEditStatement) {
                    ((MainActivity)mActivity).setRightTxt(R.string.finish);
                    rl_complish_cart.setVisibility(View.GONE);
                    rl_edit_cart.setVisibility(View.VISIBLE);
                } else {
                    ((MainActivity)mActivity).setRightTxt(R.string.edit_cart);
                    rl_complish_cart.setVisibility(View.VISIBLE);
                    rl_edit_cart.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_delete:
                deleteCart();
                break;
            case R.id.tv_put_in_content:
                putInContent();
                break;
            case R.id.tv_login: {
                Intent intent = new Intent(mActivity,LoginActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_cart_settlement:
                if (errorMessage==0) {
                    Intent intent = new Intent(mActivity, SettlementCenterActivity.class);
                    // Settlement opens only with a selection, passing the comma-joined ids as
                    // "objIdents"; the result comes back through onActivityResult.
                    if(!TextUtils.isEmpty(obj_idents)){
                        intent.putExtra("objIdents", obj_idents);
                        startActivityForResult(intent, REQUEST_SETTLEMENT);
                    }else{
                        ToastUtil.showCenterToast(mActivity,"亲，请带上您的宝贝儿们~",Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }
    private void deleteCart(){

        // With nothing selected this returns silently, unlike putInContent.
        if(!TextUtils.isEmpty(obj_idents)){
            long memberId = SharedPreferencesUtil.getInstance(mActivity).getLong("memberId",0);
            HashMap<String,String> map = new HashMap<>();
            map.put("member_id",memberId+"");
            map.put("obj_idents",obj_idents);
            HttpUtil.requestJsonSaveCookie(mActivity, YZHApi.URL_CART_D, map, new HttpUtil.ResponseListener() {
                @Override
                public void getResponseJsonObj(BaseBean baseBean) {
                    // remove from the end so the remaining indices stay valid, then re-index the selection
                    for (int i = isSelectedMap.size() - 1; i >= 0; i--) {
                        // Example: {0:true,1:false,2:true} removes index 2 and then index 0,
                        // leaving the former item 1 at index 0.
                        if(isSelectedMap.get(i)){
                            cartBeans.remove(i);
                        }
                    }
                    // The map is rebuilt so its keys match the shifted indices, with every
                    // remaining row unchecked.
                    isSelectedMap.clear();
                    for (int i = 0; i < cartBeans.size(); i++) {
                        isSelectedMap.put(i, false);
                    }
                    mGoodsAdapter.notifyDataSetChanged();
                    // With nothing checked, this resets obj_idents to empty and the totals to
                    // zero.
                    setCartBottom();
                }
            });
        }

    }
    /**
     * Same flow as deleteCart but against a different endpoint, with the ids sent as
     * "gnotify_ids"; moved rows are then removed from the local list.
     */
    private void putInContent(){
        if(!TextUtils.isEmpty(obj_idents)){
            long memberId = SharedPreferencesUtil.getInstance(mActivity).getLong("memberId",0);
            HashMap<String,String> map = new HashMap<>();
            map.put("member_id",memberId+"");
            map.put("gnotify_ids",obj_idents);
            HttpUtil.requestJsonSaveCookie(mActivity, YZHApi.URL_CONTENT_TO_CART, map, new HttpUtil.ResponseListener() {
                @Override
                public void getResponseJsonObj(BaseBean baseBean) {
                    // remove from the end so the remaining indices stay valid, then re-index the selection
                    for (int i = isSelectedMap.size() - 1; i >= 0; i--) {
                        if(isSelectedMap.get(i)){
                            cartBeans.remove(i);
                        }
                    }
                    // Re-indexes the selection exactly as deleteCart does, so map keys and
                    // cartBeans indices stay aligned.
                    isSelectedMap.clear();
                    for (int i = 0; i < cartBeans.size(); i++) {
                        isSelectedMap.put(i, false);
                    }
                    mGoodsAdapter.notifyDataSetChanged();
                    setCartBottom();
                }
            });
        }else{
            ToastUtil.showCenterToast(mActivity,"请选择商品",Toast.LENGTH_SHORT);
        }

    }

    /**
     * Sends the new quantity for one item. The label, the model and the bottom bar change only
     * when the reply arrives, so a failed request leaves the displayed quantity unchanged.
     */
    private void updateCart(final CartBean cartBean, final int number, final TextView specNum) {
        long memberId = SharedPreferencesUtil.getInstance(mActivity).getLong("memberId",0);
        HashMap<String,String> map = new HashMap<>();
        map.put("member_id",memberId+"");
        map.put("obj_ident",(cartBean.obj_ident));
        map.put("quantity",number+"");
        HttpUtil.requestJsonSaveCookie(mActivity, YZHApi.URL_CART_U, map, new HttpUtil.ResponseListener() {
            @Override
            public void getResponseJsonObj(BaseBean baseBean) {
                specNum.setText(number+"");
                cartBean.quantity   = number;
                setCartBottom();
            }
        });
    }

    /**
     * Walks positions in order. Example: items with obj_ident 7 (quantity 2) and 9 (quantity 1),
     * both checked, give obj_idents "7,9" and a settle count of 3. The total is summed with
     * NumberUtil string arithmetic at two decimal places.
     */
    private void setCartBottom(){
        tv_cart_tip.setVisibility(View.GONE);
        String total = "0.00";
        // The express fee is not derived from the items; the label shows this fixed value.
        String expressFee = "0.00";
        int buyTotalCount = 0;
        // Reset first so ids from rows unchecked since the last call are dropped.
        obj_idents = "";
        for (int i = 0; i < isSelectedMap.size(); i++) {
            if(isSelectedMap.get(i)){
                CartBean cartBean = cartBeans.get(i);
                if(obj_idents.length() == 0){
                    obj_idents = cartBean.obj_ident+"";
                }else{
                    obj_idents += "," + cartBean.obj_ident;
                }
                // Adds unit price times quantity for this row to the running total, both as
                // strings.
                total = NumberUtil.strAdd(total,NumberUtil.strMul2(cartBean.unitprice,cartBean.quantity+"",2),2);
                buyTotalCount += cartBean.quantity;
            }
        }
        tv_cart_total.setText(StringUtil.format(R.string.price_str_1, total));
        tv_cart_express.setText(String.format(ResourcesUtil.getString(R.string.express_fee), expressFee));
        tv_cart_settlement.setText(StringUtil.format(R.string.settle, buyTotalCount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful settlement the list is only redrawn from the local data, not reloaded
        // from the server.
        if (requestCode==REQUEST_SETTLEMENT&&resultCode==Activity.RESULT_OK) {
            mGoodsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds each CartBean to a row and shares isSelectedMap with the fragment, so row clicks and
     * the fragment's bulk actions see the same selection.
     */
    class GoodsAdapter extends BasicAdapter<ArrayList<CartBean>> {
        int mBuyNum = 1;

        public GoodsAdapter(Context context, ArrayList<CartBean> list) {
            super(context, list);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mActivity,convertView,parent,R.layout.item_cart_goods,position);
            final CartBean cartBean = list.get(position);
            holder.setText(R.id.tv_goods_desc, cartBean.title);
            holder.setText(R.id.tv_goods_price, StringUtil.format(R.string.price_str_1, cartBean.unitprice));
            // The quantity is cast to int for display.
            holder.setText(R.id.tv_spec_num, (int) cartBean.quantity + "");
            ImageView iv_goods_img = holder.getView(R.id.iv_goods_img);
            ImageLoader.getInstance(context).displayImage(cartBean.pic, iv_goods_img);
            final CheckBox select_one_goods = holder.getView(R.id.select_one_goods);
            // Restores the stored checked state for this position. A map entry must exist for
            // every position or unboxing fails.
            select_one_goods.setChecked(isSelectedMap.get(position));

            // The listener is attached again on every bind, so it captures the current position
            // and CartBean.
            select_one_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this row, then sets select-all to true only if no entry is false; the
                    // loop stops at the first unchecked entry. Example: {0:true,1:false} sets it
                    // true at i=0, then false at i=1 and breaks.
                    isSelectedMap.put(position, !isSelectedMap.get(position));
                    int count = 0;
                    for (int i = 0; i < isSelectedMap.size(); i++) {
                        count++;
                        if (!isSelectedMap.get(i)) {
                            select_all_goods.setChecked(false);
                            break;
                        } else {
                            select_all_goods.setChecked(true);
                        }

                    }
                    setCartBottom();
                }
            });
            final ImageView minusBtn = holder.getView(R.id.iv_spec_minus_btn);
            final ImageView plusBtn = holder.getView(R.id.iv_spec_plus_btn);
            final TextView specNum = holder.getView(R.id.tv_spec_num);
            minusBtn.setTag(position);
            plusBtn.setTag(position);

            // Reads the quantity from the model. At 1 or less it keeps the number and disables
            // minus; otherwise it decrements, e.g. 2 becomes 1 and disables minus. In both cases
            // an update is still sent.
            holder.setImgOnClick(R.id.iv_spec_minus_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = (int) cartBean.quantity;
                    if (num <= 1) {
                        minusBtn.setEnabled(false);
                        plusBtn.setEnabled(true);
                    } else {
                        --num;
                        if (num == 1) {
                            minusBtn.setEnabled(false);
                        } else {
                            minusBtn.setEnabled(true);
                        }
                        if (num >= mSigleMaxQty) {
                            plusBtn.setEnabled(false);
                        } else {
                            plusBtn.setEnabled(true);
                        }
                    }
                    // Stepping a quantity also selects the row. Select-all is checked only when
                    // count reaches the map size without meeting an unchecked entry.
                    isSelectedMap.put(position,true);
                    int count = 0;
                    for (int i = 0; i < isSelectedMap.size(); i++) {
                        count++;
                        if (!isSelectedMap.get(i)) {
                            select_all_goods.setChecked(false);
                            break;
                        } else {
                            if(count == isSelectedMap.size()){
                                select_all_goods.setChecked(true);
                            }
                        }
                    }
                    select_one_goods.setChecked(true);
                    // Sends num even when it did not change; the model catches up in the reply.
                    updateCart(cartBean, num, specNum);
                }
            });
            // Below mSigleMaxQty it increments, e.g. 9 becomes 10 and disables plus when the max
            // is 10. At or above the max it re-sends the current number and disables plus.
            holder.setImgOnClick(R.id.iv_spec_plus_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = (int) cartBean.quantity;
                    if (num < mSigleMaxQty) {
                        num++;
                        if (num == mSigleMaxQty) {
                            plusBtn.setEnabled(false);
                        } else {
                            plusBtn.setEnabled(true);
                        }
                        if (num > 1) {
                            minusBtn.setEnabled(true);
                        } else {
                            minusBtn.setEnabled(false);
                        }
                    } else {
                        plusBtn.setEnabled(false);
                        minusBtn.setEnabled(true);
                    }
                    isSelectedMap.put(position,true);
                    int count = 0;
                    for (int i = 0; i < isSelectedMap.size(); i++) {
                        count++;
                        if (!isSelectedMap.get(i)) {
                            select_all_goods.setChecked(false);
                            break;
                        } else {
                            if(count == isSelectedMap.size()){
                                select_all_goods.setChecked(true);
                            }
                        }
                    }
                    select_one_goods.setChecked(true);
                    updateCart(cartBean, num, specNum);
                }
            });

            // Re-applies the stored state after the listeners are attached, so a recycled row does
            // not keep the previous position's checkbox state.
            if(isSelectedMap!=null){
                select_one_goods.setChecked(isSelectedMap.get(position));
            } else {
                select_one_goods.setChecked(false);
            }
            return holder.getConvertView();
        }

    }
}
