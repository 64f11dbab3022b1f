/*
 * Shows one gift's detail: a swipeable image strip with page dots, name, price, optional title and
 * a list of text items. init reads the gift id from the intent, builds the views with empty
 * adapters, then requests the detail; the success callback parses the "gift" object and pushes its
 * images and content into the existing adapters. The page dots are built from the image list and
 * then kept in step with the pager by PageIndicatorListener. Tapping the bottom bar opens the
 * gift's link in a browser page when one was received.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.adapter.gift.ImagePagerAdapter;
import com.selvolio.needu.module.lover.adapter.AppointmentDetailAdapter;
import com.selvolio.needu.module.lover.model.GiftDetailResponse;

import java.util.List;

public class GiftShopDetail extends BaseActivity implements View.OnClickListener {
    private static final String GIFT_SHOP_TAG = "giftshopDetail";

    private HeaderBar titleBar;
    private TextView nameView, priceView, titleView;
    private ViewPager viewPager;
    private ListView listView;

    private ViewGroup indicatorContainer;
    /**
     * Page dots, one per image, built by showIndicators and read by PageIndicatorListener; left
     * null when there are fewer than two images.
     */
    private ImageView[] indicators;

    private AppointmentDetailAdapter contentAdapter;
    private ImagePagerAdapter imageAdapter;

    private View bottomView;

    /**
     * Both lists are null when the adapters are created and are filled only after the detail
     * loads.
     */
    private List<Image> images;
    private List<String> contents;

    private String link;
    /**
     * Empty when the intent has no extras or no "gift_id", in which case the request is sent
     * without that parameter.
     */
    private String giftId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_giftshop_detail;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // The id must be read before loadGiftDetail builds the request.
        readGiftId();
        initViews();
        loadGiftDetail();
    }

    /**
     * 读取礼品id
     */
    private void readGiftId() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        giftId = bundle.getString("gift_id", "");
    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.giftshop_detail_head));
        titleBar.titleText.setText(R.string.shop_detail);
        //返回按钮点击事件
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finish(GiftShopDetail.this);
            }
        });

    }

    /**
     * 初始化
     */
    private void initViews() {
        // 标题栏
        initTitleBar();
        bottomView = findViewById(R.id.giftshop_detail_bottom);


        listView = (ListView)findViewById(R.id.giftshop_detail_list);
        listView.setOnScrollListener(new ImageScrollListener(this, false, true));
        //ListView顶部View
        View head = getLayoutInflater().inflate(R.layout.activity_giftshop_detail_head, listView, false);
        listView.addHeaderView(head);
        contentAdapter = new AppointmentDetailAdapter(this, contents);
        listView.setAdapter(contentAdapter);

        // 图片滑动视图
        viewPager = (ViewPager)head.findViewById(R.id.giftshop_detail_viewpager);
        imageAdapter = new ImagePagerAdapter(images);
        viewPager.setAdapter(imageAdapter);
        viewPager.setOnPageChangeListener(new PageIndicatorListener());
        // Sizes the pager's container through CommonUtils before any images arrive.
        CommonUtils.setBannerViewSize(this, head.findViewById(R.id.giftshop_detail_viewpager_ly));
        // 名称
        nameView = (TextView)head.findViewById(R.id.giftshop_detail_name);
        // 价格
        priceView = (TextView)head.findViewById(R.id.giftshop_detail_price);
        // 标题
        titleView = (TextView)head.findViewById(R.id.giftshop_detail_title);
        // 指示容器
        indicatorContainer = (ViewGroup)head.findViewById(R.id.giftshop_detail_viewGroup);

        bottomView.setOnClickListener(this);


    }
    /**
     * 获取礼品信息
     */
    private void loadGiftDetail(){
        RequestParams params = new RequestParams();
        params.setPath("gift.detail");
        if (!TextUtils.isEmpty(giftId)) {
            params.putParam("gift_id", giftId);
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(final JSONObject result, Object addition) throws Exception {

                    // Only the nested "gift" string is parsed; showGiftDetail returns early if
                    // parsing yields null.
                    GiftDetailResponse giftDetailResponse = JSONObject.parseObject(result.getString("gift"), GiftDetailResponse.class);
                    showGiftDetail(giftDetailResponse);
                }

                    @Override
                    public void onFail(final JSONObject errorResult, int statusCode, String message) throws Exception {
                    CommonUtils.showToast(message);
                }
                }.useLoading(true).useDependContext(true, this));
    }

    private void showGiftDetail(GiftDetailResponse response) {
        if (response == null) {
            return;
        }
        // Dots are rebuilt before the adapter receives the new images.
        images = response.getImages();
        showIndicators(images);
        imageAdapter.setImages(images);

        // Empty name and price leave the previous text; an empty title hides its view instead.
        if (!TextUtils.isEmpty(response.getName())) {
            nameView.setText(response.getName());
        }

        if (!TextUtils.isEmpty(response.getPrice())) {
            priceView.setText("¥" + response.getPrice());
        }

        if (TextUtils.isEmpty(response.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(response.getTitle());
        }

        // The link is replaced only by a non-empty value, so an empty one keeps any earlier link
        // and an empty link makes the bottom bar do nothing.
        if (!TextUtils.isEmpty(response.getLink())) {
            link = response.getLink();
        }

        contents = response.getContent();
        contentAdapter.setItems(contents);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.giftshop_detail_bottom){
            openLink();
        }

    }

    private void openLink() {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Hands the link to PageStack with the flag set to true.
        PageStack.openBrowserWithFlag(this, link, true);
    }
    /**
     * Builds one dot per image with the first shown as focused, clearing old dots first so a
     * reload does not stack them. For zero or one image it returns without creating dots or
     * touching the container.
     */
    private void showIndicators(List<Image> images) {
        if (images == null || images.size() <= 1) {
            return;
        }
        indicators = new ImageView[images.size()];
        // One params object is shared by every dot, each with a 10 pixel margin on all sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        indicatorContainer.removeAllViews();
        for (int n = 0, length = images.size(); n < length; n++) {
            ImageView indicator = new ImageView(this);
            indicator.setLayoutParams(params);
            indicators[n] = indicator;
            if (n == 0) {
                indicators[n].setBackgroundResource(R.drawable.indicator_focused);
            } else {
                indicators[n].setBackgroundResource(R.drawable.indicator);
            }
            indicatorContainer.addView(indicators[n]);
        }
    }
    /**
     * 实现ViewPager.OnPageChangeListener接口
     */
    private class PageIndicatorListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Resets every dot to the plain drawable, then marks the dot at the selected position as
         * focused; the dots must exist, one per page.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < indicators.length; i++) {
                indicators[i].setBackgroundResource(R.drawable.indicator);
            }
            indicators[position].setBackgroundResource(R.drawable.indicator_focused);
        }
    }
}
