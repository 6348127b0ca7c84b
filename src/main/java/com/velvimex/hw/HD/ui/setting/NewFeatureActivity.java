/*
 * Activity that shows a fixed run of feature-introduction pages in a ViewPager, with a dot
 * indicator that follows the current page. NewFeatureController supplies each page view and
 * receives page changes. One shared listener, wired to the controller's start and click actions,
 * closes the screen. When the activity was opened from the loading screen, closing it, by that
 * listener or by the back key, first opens manual login.
 */
package com.velvimex.hw.HD.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.PageIndicatorsView;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.setting.feature.NewFeatureController;

public class NewFeatureActivity extends BaseActivity {
    // Log打印标识
    private String logTag = "NewFeatureActivity";

    // 滑动列表控件
    private ViewPager pager;
    // 控制滑动页面切换事件处理
    private NewFeatureController controller;
    // 页数
    private int pageCount = 4;
    // 新页码指示器
    private PageIndicatorsView pageIndicator;
    // 是否从Loading页面进入新特性
    private boolean fromLoading = false;
    /**
     * Shared by the controller's start and click actions so both leave the screen the same way.
     */
    private View.OnClickListener finishListener;

    @Override
    protected int getLayoutId() {
        return R.layout.new_feature_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // Defaults to false when the extra is missing, so closing then just returns to the
            // caller.
            fromLoading = intent.getBooleanExtra("IS_FROM_LOADING_ACTIVITY", false);
        }
    }

    @Override
    protected void initViews() {
        pager = (ViewPager) findViewById(R.id.new_feature_pager);
        // The controller must exist before the adapter is set, since instantiateItem asks it for
        // page views.
        controller = new NewFeatureController(this);
        pager.setAdapter(new NewFeaturePagerAdapter());
        pageIndicator = (PageIndicatorsView) findViewById(R.id.new_feature_page_indicator);
        // The indicator count matches the adapter's getCount, both taken from pageCount.
        pageIndicator.setItemCount(pageCount);
    }

    @Override
    protected void initListeners() {
        finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromLoading) {
                    ListUtils.startActivity(NewFeatureActivity.this, ManualLoginActivity.class, null);
                }
                NewFeatureActivity.this.finish();
            }
        };

        // Both controller actions share finishListener, so either one ends the screen with the
        // same login check.
        controller.setStartClickListener(finishListener);
        controller.setClickListener(finishListener);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the controller and the indicator on the page the pager selected.
                controller.selectPage(position);
                // 更换选择的新页码指示器
                pageIndicator.setSelectIndex(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //如果从Loading页面进入，点击返回键则进入登录界面
        if (fromLoading) {
            // Same rule as finishListener: coming from the loading screen, back leads to login
            // rather than out of the app flow.
            ListUtils.startActivity(this, ManualLoginActivity.class, null);
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is released and dropped when the activity is destroyed.
        controller.destroy();
        controller = null;

        System.gc();
    }

    // 滑动布局
    private class NewFeaturePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, since that view is the page's key
            // object.
            container.removeView((View) object);
            container.clearAnimation();
            container.destroyDrawingCache();
            System.gc();
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The controller provides the view for each position; it is added to the pager and
            // also returned as the page object.
            View pageView = controller.getPageView(position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the views themselves, so identity comparison is enough.
            return view == object;
        }
    }
}
