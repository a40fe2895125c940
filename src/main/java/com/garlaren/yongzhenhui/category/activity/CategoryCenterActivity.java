/*
 * Shows a pageable list of goods for one of three sources, chosen by the launching Intent: a
 * category, a home-page search word or a brand. loadData reads PAGE_TAG and the DATA_TAG bundle,
 * stores catId, searchWord or brandId, binds the pull-to-refresh listeners for that source and
 * requests page 1. Each getDataFrom* method posts page, sort and order to its endpoint and merges
 * the "content" result into the shared mList. A list adapter and a big-picture grid adapter both
 * wrap that one mList, and the right header image switches which view is visible. Sort bars change
 * mSortType and mOrderType and reload page 1; the filter screen returns a propsarray string that
 * reloads the category list.
 */
package com.garlaren.yongzhenhui.category.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.bean.CategoryBean;
import com.garlaren.yongzhenhui.category.bean.CategoryCenterBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshBase;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshGridView;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CategoryCenterActivity extends BaseActivity {

    /**
     * Intent key for the Bundle of source data; also the key under which catId goes to
     * FilterActivity and under which the filter result is read back.
     */
    public static final String DATA_TAG="dataTag";//键
    /**
     * Intent key whose string selects the source; loadData and reloadFirstPage compare it with
     * CATEGORY_BEAN, FIRST_SEARCH and BRAND_BEAN, so the launching Intent must supply it.
     */
    public static final String PAGE_TAG="pageTag";//键
    public static final String  CATEGORY_URL = YZHApi.URL_CATEGORY_LIST;
    public static final String  FIRST_SEARCH_URL = YZHApi.URL_FIRSTPAGE_SEARCH;
    public static final String  BRAND_BEAN_URL = YZHApi.URL_FIRSTPAGE_SEARCH;
    /**
     * Used both as a PAGE_TAG value and as the bundle key of the Serializable CategoryBean.
     */
    public static final String CATEGORY_BEAN="cat_id";//键
    /**
     * PAGE_TAG value for search mode and bundle key of the search word string.
     */
    public static final String FIRST_SEARCH="searchword";//键
    /**
     * PAGE_TAG value for brand mode and bundle key of the brand id string.
     */
    public static final String BRAND_BEAN="brand_id";//键

    /**
     * Page number for a fresh load; the server's echoed currentPage is compared with it to decide
     * whether mList is cleared first.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Values sent as the "order" request parameter; mOrderType holds one of them.
     */
    private static final String ORDER_ASC = "asc";
    private static final String ORDER_DESC = "desc";

    /**
     * Values sent as the "sort" request parameter; mSortType holds one of them.
     */
    private static final int SORT_GENERAL = 1;
    private static final int SORT_PRICE = 2;
    private static final int SORT_QUANTITY = 3;

    /**
     * The sort or filter label now shown in pink; onClick greys it before handling each click and
     * sets it again for the sort and filter cases.
     */
    private TextView mCurrentTextView;
    /**
     * Request code for FilterActivity, matched in onActivityResult.
     */
    private static final int REQUEST_FILTER = 100;

    @ViewInject(R.id.tv_all)
    private TextView mTvAll;
    @ViewInject(R.id.tv_price)
    private TextView mTvPrice;
    @ViewInject(R.id.tv_sales)
    private TextView mTvSales;
    @ViewInject(R.id.tv_filter)
    private TextView mTvFilter;
    /**
     * Single backing list shared by both adapters; the item click listeners index into it by
     * position, so it must always hold exactly what the adapters show.
     */
    private ArrayList<CategoryCenterBean.CategoryGoodsBean> mList;

    @ViewInject(R.id.ll_all)
    private LinearLayout mLlAll;
    @ViewInject(R.id.ll_price)
    private LinearLayout mLlPrice;
    @ViewInject(R.id.ll_sales)
    private LinearLayout mLlSales;
    @ViewInject(R.id.ll_filter)
    private LinearLayout mLlFilter;

    @ViewInject(R.id.iv_all_down)
    private ImageView mIvAllDown;
    @ViewInject(R.id.iv_price_down)
    private ImageView mIvPriceDown;
    @ViewInject(R.id.iv_sales_down)
    private ImageView mIvSalesDown;
    @ViewInject(R.id.iv_all_up)
    private ImageView mIvAllUp;
    @ViewInject(R.id.iv_price_up)
    private ImageView mIvPriceUp;
    @ViewInject(R.id.iv_sales_up)
    private ImageView mIvSalesUp;
    @ViewInject(R.id.iv_filter)
    private ImageView mIvFilter;
    /**
     * False while the ListView is visible, true while the big-picture GridView is visible; flipped
     * by the right header image.
     */
    private boolean isBigPictureChecked = false;

    /**
     * Sort and order sent with every request from all three fetch methods; they start as general
     * and ascending.
     */
    private int mSortType = SORT_GENERAL;
    private String mOrderType = ORDER_ASC;
    /**
     * Direction flags for the three sort bars: true means the next tap takes the first branch in
     * onClick (down arrow highlighted). Tapping one bar sets the other two back to true.
     */
    private boolean isPriceSelect = true;
    private boolean isGeneralSelect = true;
    private boolean isQuantitySelect = true;
    /**
     * 当前页数
     */
    private int mCurrentPage = FIRST_PAGE;
    /**
     * Source identifiers; only the one matching PAGE_TAG is filled. An empty catId keeps the
     * filter screen from opening.
     */
    private String catId="";
    private String brandId="";
    private String searchWord="";
    private ContentGoodsAdapter contentGoodsAdapter;
    private ContentGoodsBigPictureAdapter bigPictureAdapter;
    /**
     * Filter properties string from FilterActivity; only getDataFromCategory sends it, and it
     * stays empty until a filter result arrives.
     */
    private String mPropsarray = "";

    @ViewInject(R.id.lv_category_list)
    private PullToRefreshListView mLvCategoryList;
    @ViewInject(R.id.gv_category_list)
    private PullToRefreshGridView mGvCategoryList;


    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_category_center, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setRightDrawable(R.drawable.big_picture);
        mBaseContent.addView(mainView);

        ViewUtils.inject(this);
        init();
        setOnItemClick();
        loadData();
    }

    /**
     * Puts the sort bar in its starting state: "all" label pink, its down arrow highlighted,
     * general sort ascending, list view shown. It also creates mList, which setOnItemClick hands
     * to both adapters, so it must run first.
     */
    private void init() {
        mTvAll.setTextColor(ResourcesUtil.getColor(R.color.pink_deep));
        mIvAllDown.setBackgroundResource(R.drawable.sort_down_selected);
        mIvAllUp.setBackgroundResource(R.drawable.sort_up);
        mOrderType = ORDER_ASC;
        mSortType = SORT_GENERAL;
        // With this false, the first tap on "all" takes the else branch in onClick: up arrow
        // highlighted, ascending, and the flag then flips to true.
        isGeneralSelect = false;
        mList = new ArrayList<>();
        //设置listView显示
        mLvCategoryList.setVisibility(View.VISIBLE);
        mGvCategoryList.setVisibility(View.GONE);
    }



    /**
     * Creates both adapters over the same mList and sets one item click handler per view; each
     * opens GoodsDetailInfoActivity with the tapped item's goods_id, turned into a string, as the
     * "goodsId" extra.
     */
    private void setOnItemClick() {
        contentGoodsAdapter=new ContentGoodsAdapter(this,mList);
        mLvCategoryList.setAdapter(contentGoodsAdapter);
        mLvCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent goodsDetailInfo = new Intent(CategoryCenterActivity.this, GoodsDetailInfoActivity.class);
                goodsDetailInfo.putExtra("goodsId",mList.get(position).goods_id+"");
                startActivity(goodsDetailInfo);
            }
        });
        bigPictureAdapter=new ContentGoodsBigPictureAdapter(this,mList);
        mGvCategoryList.setAdapter(bigPictureAdapter);
        mGvCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positioin,
                                    long arg3) {
                Intent goodsDetailInfo = new Intent(CategoryCenterActivity.this, GoodsDetailInfoActivity.class);
                goodsDetailInfo.putExtra("goodsId", mList.get(positioin).goods_id + "");
                startActivity(goodsDetailInfo);
            }
        });
    }

    /**
     * 获得传过来的数据
     */
    private void loadData() {
        // Dispatches on PAGE_TAG; each branch stores its identifier, binds the matching refresh
        // listeners and fetches page 1. PAGE_TAG must be present or equals throws; an unknown tag
        // loads nothing and binds no listeners.
        String pageTag = getIntent().getStringExtra(PAGE_TAG);
        Bundle dataTag = getIntent().getBundleExtra(DATA_TAG);
        if(pageTag.equals(CATEGORY_BEAN)){
            CategoryBean categoryBean= (CategoryBean) dataTag.getSerializable(CATEGORY_BEAN);
            // The category name becomes the hint of the middle edit field; a null bean or empty
            // name falls back to the search string.
            if(categoryBean!=null&&!TextUtils.isEmpty(categoryBean.cat_name)){
                setMiddleEditHint(categoryBean.cat_name);
            }else{
                setMiddleEditHint(ResourcesUtil.getString(R.string.search));
            }
            // For example cat_id 12 gives "12"; a null bean leaves "", which later keeps the
            // filter screen from opening.
            catId=categoryBean!=null?categoryBean.cat_id+"":"";
            addCategoryListener();
            getDataFromCategory(mCurrentPage);
        }else if(pageTag.equals(FIRST_SEARCH)){
            // Search mode shows a fixed title and hides the filter bar, since catId stays empty
            // here and the filter only works with a category.
            setTitle(R.string.search_result);
            mLlFilter.setVisibility(View.GONE);
            searchWord=dataTag.getString(FIRST_SEARCH);
            //将listener绑定给listview和gridview
            addFirstPageListener();
            getDataFromFirstSearch(mCurrentPage);
        }else if(pageTag.equals(BRAND_BEAN)){
            // Brand mode keeps the default title and the filter bar, but catId stays empty, so the
            // filter tap only shows a toast.
            brandId=dataTag.getString(BRAND_BEAN);
            addBrandListener();
            getDataFromBrand(mCurrentPage);
        }
    }


    /**
     * Requests one page of search results with currentPage, sort, order and searchword. On success
     * it parses "content" into CategoryCenterBean, merges the items into mList, notifies both
     * adapters, ends both refresh indicators and closes progress. On a network error it shows the
     * failed view, whose retry starts again from page 1.
     */
    private void getDataFromFirstSearch(int currentPage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage",currentPage+"");
        map.put("sort",mSortType+"");
        map.put("order",mOrderType);
        map.put("searchword", searchWord);
        HttpUtil.requestJsonStrSaveCookie(CategoryCenterActivity.this, YZHApi.URL_FIRSTPAGE_SEARCH, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject joResult = jsonObject.getJSONObject("content");
                    Type listTypeData = new TypeToken<CategoryCenterBean>() {}.getType();
                    CategoryCenterBean categoryCenterBean= gson.fromJson(joResult.toString(), listTypeData);
                    if(categoryCenterBean!=null){
                        // Clearing depends on the currentPage echoed in the response, not on the
                        // currentPage argument sent.
                        final ArrayList<CategoryCenterBean.CategoryGoodsBean> categoryGoodsBeans = categoryCenterBean.list;
                        // A first page starts from an empty list; on a later page an empty or missing
                        // list leaves the items already shown as they are.
                        //判断数据是否需要清空
                        if(categoryCenterBean.currentPage==FIRST_PAGE){
                            mList.clear();
                        }
                        if(categoryGoodsBeans==null||categoryGoodsBeans.size()==0){
                        }else{
                            mList.addAll(categoryGoodsBeans);
                        }
                        // Both adapters are notified, not only the visible one, because they share
                        // mList and the hidden view may be shown next by the toggle.
                        contentGoodsAdapter.notifyDataSetChanged();
                        bigPictureAdapter.notifyDataSetChanged();
                    }
                    // Both views are stopped because either one may have started the refresh.
                    mLvCategoryList.onRefreshComplete();
                    mGvCategoryList.onRefreshComplete();
                    closeProgress();
                } catch (Exception e) {
                    // Reached when the body is not JSON, lacks "content" or fails to map; refresh
                    // and progress end, mList is left as it was and no failed view is shown.
                    mLvCategoryList.setRefreshing(false);
                    mGvCategoryList.onRefreshComplete();
                    closeProgress();
                    e.printStackTrace();
                }
            }
        }, new HttpUtil.StringErrorListener() {
            @Override
            public void getResponseJsonStr(String errorMessage) {
                mLvCategoryList.onRefreshComplete();
                mGvCategoryList.onRefreshComplete();
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry resets to page 1, so the response clears mList before adding
                        // items.
                        mCurrentPage = FIRST_PAGE;
                        getDataFromFirstSearch(mCurrentPage);
                    }
                });
            }
        });
    }


    /**
     * Puts both views in BOTH mode: pulling down reloads page 1, and pulling up advances
     * mCurrentPage by one before the request. The counter is shared, so paging continues after
     * switching between list and grid; e.g. after two pull-ups in the list, a pull-up in the grid
     * asks for page 4.
     */
    private void addFirstPageListener() {
        mLvCategoryList.setMode(PullToRefreshBase.Mode.BOTH);
        mLvCategoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLvCategoryList.setRefreshing();
                mCurrentPage = FIRST_PAGE;
                getDataFromFirstSearch(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage += 1;
                getDataFromFirstSearch(mCurrentPage);
            }
        });
        mGvCategoryList.setMode(PullToRefreshBase.Mode.BOTH);
        mGvCategoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                mGvCategoryList.setRefreshing();
                mCurrentPage = FIRST_PAGE;
                getDataFromFirstSearch(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                mCurrentPage += 1;
                getDataFromFirstSearch(mCurrentPage);
            }
        });
    }

    /**
     * Same flow as getDataFromFirstSearch against URL_CATEGORY_LIST, but sends cat_id and
     * propsarray, so the current filter applies to every page, the reloads after sorting included.
     */
    private void getDataFromCategory(int currentPage) {
        HashMap<String, String> map= new HashMap<>();
        map.put("cat_id",catId);
        map.put("currentPage",currentPage+"");
        map.put("sort",mSortType+"");
        map.put("order",mOrderType);
        map.put("propsarray",mPropsarray);
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CATEGORY_LIST, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject joResult = jsonObject.getJSONObject("content");
                    Type listTypeData = new TypeToken<CategoryCenterBean>() {}.getType();
                    CategoryCenterBean categoryCenterBean= gson.fromJson(joResult.toString(), listTypeData);
                    if(categoryCenterBean!=null){
                        final ArrayList<CategoryCenterBean.CategoryGoodsBean> categoryGoodsBeans = categoryCenterBean.list;
                        //判断数据是否需要清空
                        if(categoryCenterBean.currentPage==FIRST_PAGE){
                            mList.clear();
                        }
                        if(categoryGoodsBeans==null||categoryGoodsBeans.size()==0){
                        }else{
                            mList.addAll(categoryGoodsBeans);
                        }
                        contentGoodsAdapter.notifyDataSetChanged();
                        bigPictureAdapter.notifyDataSetChanged();
                    }
                    mLvCategoryList.onRefreshComplete();
                    mGvCategoryList.onRefreshComplete();
                    closeProgress();
                } catch (Exception e) {
                    // A parse failure leaves mList unchanged and stops both refresh indicators;
                    // this path does not call closeProgress.
                    mLvCategoryList.setRefreshing(false);
                    mGvCategoryList.onRefreshComplete();
                    e.printStackTrace();
                }
            }
        }, new HttpUtil.StringErrorListener() {
            @Override
            public void getResponseJsonStr(String errorMessage) {
                // Network error: end the refresh indicators and progress, then show the failed
                // view whose retry reloads page 1 of the category.
                mLvCategoryList.onRefreshComplete();
                mGvCategoryList.onRefreshComplete();
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentPage=FIRST_PAGE;
                        getDataFromCategory(mCurrentPage);
                    }
                });
            }
        });
    }
    /**
     * 添加监听
     */
    private void addCategoryListener() {
        // Binds the category fetch to pulls on both views: pull down reloads page 1, pull up
        // requests the next page from the shared counter.
        mLvCategoryList.setMode(PullToRefreshBase.Mode.BOTH);
        mLvCategoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLvCategoryList.setRefreshing();
                mCurrentPage=FIRST_PAGE;
                getDataFromCategory(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage+=1;
                getDataFromCategory(mCurrentPage);
            }
        });
        mGvCategoryList.setMode(PullToRefreshBase.Mode.BOTH);
        mGvCategoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                mCurrentPage = FIRST_PAGE;
                getDataFromCategory(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                mGvCategoryList.setRefreshing();
                mCurrentPage += 1;
                getDataFromCategory(mCurrentPage);
            }
        });
    }


    /**
     * Same flow against URL_CATEGORY_BRAND_LIST with brand_id; propsarray is not sent, so a filter
     * result has no effect on brand listings.
     */
    private void getDataFromBrand(int currentPage) {
        HashMap<String, String> map= new HashMap<>();
        map.put("brand_id",brandId);
        map.put("currentPage",currentPage+"");
        map.put("sort",mSortType+"");
        map.put("order",mOrderType);
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CATEGORY_BRAND_LIST, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject joResult = jsonObject.getJSONObject("content");
                    Type listTypeData = new TypeToken<CategoryCenterBean>() {}.getType();
                    CategoryCenterBean categoryCenterBean= gson.fromJson(joResult.toString(), listTypeData);
                    if(categoryCenterBean!=null){
                        final ArrayList<CategoryCenterBean.CategoryGoodsBean> categoryGoodsBeans = categoryCenterBean.list;
                        //判断数据是否需要清空
                        if(categoryCenterBean.currentPage==FIRST_PAGE){
                            mList.clear();
                        }
                        if(categoryGoodsBeans==null||categoryGoodsBeans.size()==0){
                        }else{
                            mList.addAll(categoryGoodsBeans);
                        }
                        contentGoodsAdapter.notifyDataSetChanged();
                        bigPictureAdapter.notifyDataSetChanged();
                    }
                    mLvCategoryList.onRefreshComplete();
                    mGvCategoryList.onRefreshComplete();
                    closeProgress();
                } catch (Exception e) {
                    mLvCategoryList.setRefreshing(false);
                    mGvCategoryList.onRefreshComplete();
                    e.printStackTrace();
                }
            }
        }, new HttpUtil.StringErrorListener() {
            @Override
            public void getResponseJsonStr(String errorMessage) {
                // Network error: end refresh and progress, and offer a retry from page 1 of the
                // brand list.
                mLvCategoryList.onRefreshComplete();
                mGvCategoryList.onRefreshComplete();
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentPage=FIRST_PAGE;
                        getDataFromBrand(mCurrentPage);
                    }
                });
            }
        });
    }
    /**
     * 添加监听
     */
    private void addBrandListener() {
        // Binds the brand fetch to pulls on both views in the same way as the category listeners.
        mLvCategoryList.setMode(PullToRefreshBase.Mode.BOTH);
        mLvCategoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLvCategoryList.setRefreshing();
                mCurrentPage=FIRST_PAGE;
                getDataFromBrand(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLvCategoryList.setRefreshing();
                mCurrentPage+=1;
                getDataFromBrand(mCurrentPage);
            }
        });
        mGvCategoryList.setMode(PullToRefreshBase.Mode.BOTH);
        mGvCategoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                mCurrentPage=FIRST_PAGE;
                getDataFromBrand(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                mCurrentPage+=1;
                getDataFromBrand(mCurrentPage);
            }
        });
    }



    /**
     * Handles the header images and the four bar tabs. Each sort case resets all arrows,
     * highlights its own label and arrow, sets sort and order, flips its own direction flag, sets
     * the other two flags to true, and reloads page 1.
     */
    @OnClick({2131296619, 2131296621, 2131296362, 2131296366, 2131296370, 2131296374, 2131296379})
    @Override
    public void onClick(View v) {
        mTvAll.setTextColor(ResourcesUtil.getColor(R.color.grey_light_font));
        // The previous highlight is cleared on every click; the sort and filter cases then set a
        // new one.
        if (mCurrentTextView != null) {
            mCurrentTextView.setTextColor(ResourcesUtil.getColor(R.color.grey_light_font));
            mCurrentTextView = null;
        }
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            // Switching views needs no reload, since both adapters already hold the same mList.
            case R.id.right_image:
                if (!isBigPictureChecked) {
                    setRightDrawable(R.drawable.list_check);
                    mLvCategoryList.setVisibility(View.GONE);
                    mGvCategoryList.setVisibility(View.VISIBLE);
                } else {
                    setRightDrawable(R.drawable.big_picture);
                    mLvCategoryList.setVisibility(View.VISIBLE);
                    mGvCategoryList.setVisibility(View.GONE);
                }
                isBigPictureChecked = !isBigPictureChecked;
                break;
            // Trace from the initial state: isGeneralSelect is false, so the up arrow is
            // highlighted, asc is sent and the flag becomes true; the next tap highlights the down
            // arrow, sends desc and sets it false again.
            case R.id.ll_all:
                setDefaultState();
                isQuantitySelect = true;
                isPriceSelect = true;
                mCurrentTextView = mTvAll;
                mCurrentTextView.setTextColor(ResourcesUtil.getColor(R.color.pink_deep));
                if (isGeneralSelect) {
                    mIvAllDown.setBackgroundResource(R.drawable.sort_down_selected);
                    mIvAllUp.setBackgroundResource(R.drawable.sort_up);
                    mOrderType = ORDER_DESC;

                } else {
                    mIvAllUp.setBackgroundResource(R.drawable.sort_up_selected);
                    mIvAllDown.setBackgroundResource(R.drawable.sort_down);
                    mOrderType = ORDER_ASC;
                }
                mSortType = SORT_GENERAL;
                isGeneralSelect = !isGeneralSelect;
                reloadFirstPage();
                break;
            // First tap (flag true) highlights the down arrow and sends asc; the second tap
            // highlights the up arrow and sends desc.
            case R.id.ll_price:
                setDefaultState();
                isQuantitySelect = true;
                isGeneralSelect = true;
                mCurrentTextView = mTvPrice;
                mCurrentTextView.setTextColor(ResourcesUtil.getColor(R.color.pink_deep));
                if (isPriceSelect) {
                    mIvPriceDown.setBackgroundResource(R.drawable.sort_down_selected);
                    mIvPriceUp.setBackgroundResource(R.drawable.sort_up);
                    mOrderType = ORDER_ASC;
                } else {
                    mIvPriceUp.setBackgroundResource(R.drawable.sort_up_selected);
                    mIvPriceDown.setBackgroundResource(R.drawable.sort_down);
                    mOrderType = ORDER_DESC;
                }
                mSortType = SORT_PRICE;
                isPriceSelect = !isPriceSelect;
                reloadFirstPage();
                break;
            // First tap (flag true) highlights the down arrow and sends desc; the second tap
            // highlights the up arrow and sends asc.
            case R.id.ll_sales:
                setDefaultState();
                isGeneralSelect = true;
                isPriceSelect = true;
                mCurrentTextView = mTvSales;
                mCurrentTextView.setTextColor(ResourcesUtil.getColor(R.color.pink_deep));
                if (isQuantitySelect) {
                    mIvSalesDown.setBackgroundResource(R.drawable.sort_down_selected);
                    mIvSalesUp.setBackgroundResource(R.drawable.sort_up);
                    mOrderType = ORDER_DESC;
                } else {
                    mIvSalesUp.setBackgroundResource(R.drawable.sort_up_selected);
                    mIvSalesDown.setBackgroundResource(R.drawable.sort_down);
                    mOrderType = ORDER_ASC;
                }
                mSortType = SORT_QUANTITY;
                isQuantitySelect = !isQuantitySelect;
                reloadFirstPage();
                break;
            // Sets all three flags back to true and clears the arrows, so the next sort tap starts
            // from its first branch. FilterActivity opens only when catId is non-empty, with catId
            // under DATA_TAG; otherwise a short centred toast is shown.
            case R.id.ll_filter:
                isQuantitySelect = true;
                isGeneralSelect = true;
                isPriceSelect = true;
                setDefaultState();
                mCurrentTextView = mTvFilter;
                mCurrentTextView.setTextColor(ResourcesUtil.getColor(R.color.pink_deep));
                mIvFilter.setBackgroundResource(R.drawable.filter);
                if (!TextUtils.isEmpty(catId)) {
                    Intent filterIntent = new Intent(this, FilterActivity.class);
                    filterIntent.putExtra(DATA_TAG, catId);
                    startActivityForResult(filterIntent, REQUEST_FILTER);
                } else {

                    ToastUtil.showCenterToast(this,"该分类不存在", Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads page 1 for the mode named by PAGE_TAG, so the server echo of page 1 clears mList.
     * mCurrentPage goes back to the first page, as after a filter.
     */
    private void reloadFirstPage() {
        mCurrentPage = FIRST_PAGE;
        // PAGE_TAG is read from the Intent again rather than stored, so the same presence rule as
        // in loadData holds.
        String pageTag = getIntent().getStringExtra(PAGE_TAG);
        if (pageTag.equals(CATEGORY_BEAN)) {
            getDataFromCategory(FIRST_PAGE);
        } else if (pageTag.equals(FIRST_SEARCH)) {
            getDataFromFirstSearch(FIRST_PAGE);
        } else if(pageTag.equals(BRAND_BEAN)){
            getDataFromBrand(FIRST_PAGE);
        }
    }



    /**
     * Unhighlights both arrows of all three sort bars; the filter icon and label colours are left
     * as they are.
     */
    private void setDefaultState() {
        mIvPriceDown.setBackgroundResource(R.drawable.sort_down);
        mIvPriceUp.setBackgroundResource(R.drawable.sort_up);
        mIvAllDown.setBackgroundResource(R.drawable.sort_down);
        mIvAllUp.setBackgroundResource(R.drawable.sort_up);
        mIvSalesDown.setBackgroundResource(R.drawable.sort_down);
        mIvSalesUp.setBackgroundResource(R.drawable.sort_up);
    }


    /**
     * 接受筛选页的数据
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_FILTER with RESULT_OK and a data Intent is handled. An empty filter string
        // keeps the old mPropsarray and does not reload; otherwise the category list restarts at
        // page 1 with the new filter.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_FILTER:
                    String stringExtra = data.getStringExtra(DATA_TAG);
                    if (!TextUtils.isEmpty(stringExtra)) {
                        mPropsarray = stringExtra;
                        mCurrentPage = FIRST_PAGE;
                        getDataFromCategory(mCurrentPage);
                    }
                    break;
            }
        }
    }

    /**
     * Keys other than back go straight to the base handling; the result set here carries no data
     * Intent.
     */
    @Override
    //按返回键时设置结果为RESULT_OK
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Binds one list row: image, name, price and buy count formatted through string resources, and
     * the selling tag only when saleflag is 1. INVISIBLE rather than GONE keeps the row layout the
     * same for items without the tag.
     */
    private class ContentGoodsAdapter extends BasicAdapter<ArrayList<CategoryCenterBean.CategoryGoodsBean>> {

        public ContentGoodsAdapter(Context context, ArrayList<CategoryCenterBean.CategoryGoodsBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get reuses convertView when given one, so every field is set again for
            // each position rather than left from a recycled row.
            ViewHolder holder = ViewHolder.get(CategoryCenterActivity.this, convertView, parent, R.layout.item_category_goods, position);
            CategoryCenterBean.CategoryGoodsBean categoryGoodsBean = list.get(position);
            ImageLoader.getInstance(CategoryCenterActivity.this).displayImage(categoryGoodsBean.pic, (ImageView) holder.getView(R.id.fl_goods_img));
            holder.setText(R.id.tv_goods_desc, categoryGoodsBean.name);
            holder.setText(R.id.tv_goods_price, String.format(ResourcesUtil.getString(R.string.price_str_1), categoryGoodsBean.price));
            holder.setText(R.id.tv_goods_quantity, String.format(ResourcesUtil.getString(R.string.goods_quantity), categoryGoodsBean.buy_count));
            holder.getView(R.id.tv_goods_is_selling).setVisibility(categoryGoodsBean.saleflag==1?View.VISIBLE:View.INVISIBLE);
            return holder.getConvertView();
        }
    }
    /**
     * Grid cell counterpart of ContentGoodsAdapter: same fields and saleflag rule, but a
     * big-picture layout whose image is iv_goods_img, and the holder is built with the adapter's
     * own context.
     */
    class ContentGoodsBigPictureAdapter extends BasicAdapter<ArrayList<CategoryCenterBean.CategoryGoodsBean>> {

        public ContentGoodsBigPictureAdapter(Context context, ArrayList<CategoryCenterBean.CategoryGoodsBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_category_goods_big_picture, position);
            CategoryCenterBean.CategoryGoodsBean categoryGoodsBean = list.get(position);
            ImageLoader.getInstance(CategoryCenterActivity.this).displayImage(categoryGoodsBean.pic, (ImageView) holder.getView(R.id.iv_goods_img));
            holder.setText(R.id.tv_goods_desc, categoryGoodsBean.name);
            holder.setText(R.id.tv_goods_price, String.format(ResourcesUtil.getString(R.string.price_str_1), categoryGoodsBean.price));
            holder.setText(R.id.tv_goods_quantity, String.format(ResourcesUtil.getString(R.string.goods_quantity), categoryGoodsBean.buy_count));
            holder.getView(R.id.tv_goods_is_selling).setVisibility(categoryGoodsBean.saleflag==1?View.VISIBLE:View.INVISIBLE);
            return holder.getConvertView();
        }
    }

}
