/*
 * Full-screen popup that shows a saved view's name and its camera grid layouts across four
 * swipeable pages. The constructor inflates the layout, wires clicks, configures the window,
 * slides the detail panel in after 70 ms and then fills the pages from the view model's page
 * layouts; setView refills them for another model. dismiss plays a slide-out and closes the window
 * only after the animation ends, while dismissing blocks clicks; showAtLocation resets that flag.
 * Camera thumbnails are pushed in through updateCameraImage.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.component.PageIndicatorsView;
import com.velvimex.hw.HD.ui.component.PageScollView;
import com.velvimex.hw.HD.ui.entity.QualityConfig;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.model.IUIViewItem;
import com.velvimex.hw.HD.ui.view.ViewEditActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewDetailInfoPopuWindow extends PopupWindow implements
		View.OnClickListener {

	private Context context;
	private IUIView viewModel = null;
	/**
	 * Created on the constructing thread, so the delayed slide-in runs on that thread's looper.
	 */
	private final Handler handler = new Handler();

	private LinearLayout detailLayout;
	private LinearLayout backLayout;
	private View contentView;
	private ImageView showImageView;
	private ImageView editImageView;
	private MarqueeTextView viewNameView;
	private ViewDetailsAdapter adapter;
	/**
	 * True from the start of the slide-out until the next showAtLocation; onClick ignores taps
	 * while it is set.
	 */
	private boolean dismissing;
	private PageScollView pageScrollView;
	private PageIndicatorsView pageIndicators;
	/**
	 * Always holds the four pages added in initContentView; a layout's page number p is shown in
	 * the grid at index p - 1.
	 */
	private List<GridView> gridViews = new ArrayList<GridView>();
	private int pageCount =4;
	/**
	 * Updated by the page listener; the indicator row is moved to the same index.
	 */
	private int currentPage =0;

	/**
	 * This constructor and the next build no content; only the (Context, IUIView) constructor sets
	 * context and viewModel and inflates the UI.
	 */
	public ViewDetailInfoPopuWindow() {

	}

	public ViewDetailInfoPopuWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewDetailInfoPopuWindow(Context context, IUIView view) {
		super(context);
		// Both fields must be set before initContentView, which reads the context field for the
		// page width and viewModel for the name.
		this.context = context;
		this.viewModel = view;
		// 初始化Menu弹出窗
		initContentView(context);

		bindClickListeners();

		setupWindow(context);
		
		// The panel starts hidden and is animated in 70 ms later, after the window has been set
		// up.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(ViewDetailInfoPopuWindow.this.context,R.anim.in_righttoleft);
				detailLayout.startAnimation(animation);
				detailLayout.setVisibility(View.VISIBLE);
			}
		}, 70);
		
		// Pages are filled last, once the grids exist and the window is configured.
		setupPages();
	}

	private void bindClickListeners() {
		showImageView.setOnClickListener(this);
		editImageView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	/**
	 * 初始化显示内容的view.
	 * 
	 * @param aContext
	 *            上下文{@link Context}
	 */
	private void initContentView(Context aContext) {
		LayoutInflater mMenuInflater = (LayoutInflater) aContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mMenuInflater.inflate(R.layout.view_details_layout, null);
		
		showImageView = (ImageView) contentView.findViewById(R.id.viewDetailShowIv);
		editImageView = (ImageView) contentView.findViewById(R.id.viewDetailEditIv);
		viewNameView = (MarqueeTextView) contentView.findViewById(R.id.viewDetailsViewName);
		detailLayout = (LinearLayout) contentView.findViewById(R.id.viewdetailinfo);
		backLayout = (LinearLayout) contentView.findViewById(R.id.backlayout);
		
		pageScrollView = (PageScollView) contentView.findViewById(R.id.view_gview_pager);
		pageScrollView.setWidth((int) context.getResources().getDimension(R.dimen.view_detail_width));
		// Four empty grids are created up front. setupPages fills grid number getPageNumber(),
		// so that value must lie in 1..4.
		for (int i = 0; i < pageCount; i++) {
			GridView gridView = new GridView(aContext);
			gridViews.add(gridView);
			pageScrollView.addPage(gridView);
		}
		LogUtil.logVerbose("ViewDetailInfoPopuWindow", "--------------pageCount---------"+pageScrollView.getPageCount());
		pageIndicators = (PageIndicatorsView) contentView.findViewById(R.id.view_gview_page_indicator);
		// The indicator count is fixed at four to match the pre-built pages, whatever the view
		// model holds.
		pageIndicators.setItemCount(pageCount);
		pageIndicators.setItemDrawable(R.drawable.page_indicators_selector);
		
		viewNameView.setText(viewModel.getViewName());
		// Swipes keep currentPage and the highlighted indicator on the same index.
		pageScrollView.setIPageSelected(new PageScollView.OnPageSelectedListener() {
			
			@Override
			public void onPageSelected(int pageIndex) {
				currentPage = pageIndex;				
				pageIndicators.setSelectIndex(pageIndex);
				LogUtil.logVerbose("ViewDetailInfoPopuWindow", "--------------mCurrentPage-------------------mFlowLayouts ：--" + currentPage);				
			}
		});
	}
	
	/**
	 * Each QualityConfig fills one page. The grid size is both the row and column count, so a
	 * value of 3 gives a 3x3 grid of 9 cells.
	 */
	private void setupPages(){
		LinearLayout.LayoutParams pageParams;
		List<QualityConfig> layout = viewModel.getPageLayouts();
		for (int i=0;i<layout.size();i++) {
			int hang = layout.get(i).getGridSize();
			int pageCount =layout.get(i).getPageNumber();
			List<IUIViewItem> layoutItems = new ArrayList<IUIViewItem>();
			// A grid size below 1 is treated as 1, giving a single-cell page.
			if(hang<1) {
				hang=1;
			}
			int size = hang*hang;
			
			// A new adapter per layout; the field ends up holding the one for the last layout.
			adapter = new ViewDetailsAdapter(context, viewModel,pageCount,size);

			int pageWidth = (int) context.getResources().getDimension(R.dimen.view_detail_width);
			// Width and height are cut to a multiple of the column count so every cell gets equal
			// whole pixels. Example: a 500 px dimension with 3 columns gives 500 - 500 % 3 = 498,
			// or 166 px per column.
			pageWidth = pageWidth- pageWidth%hang;
			int pageHeight = (int) context.getResources().getDimension(R.dimen.view_detail_width);
			pageHeight = pageHeight- pageHeight%hang;
			pageParams = new LinearLayout.LayoutParams(pageWidth, pageHeight);
			LogUtil.logInfo("ceshi", "-------pageCount------"+pageCount+"------width-----"+pageWidth+"---height------"+pageHeight);
			gridViews.get(pageCount-1).setLayoutParams(pageParams);
			gridViews.get(pageCount-1).setNumColumns(hang);
			gridViews.get(pageCount-1).setAdapter(adapter);
			// The first layout also sizes the scroll view, with 20 px added to its height.
			if(i==0) {
				pageParams.height = pageParams.height+20;
				pageParams.weight = pageParams.weight+20;
				pageScrollView.setLayoutParams(pageParams);
			}
		}
	}

	/**
	 * 设置PopupWindow的外观和行为.
	 * 
	 * @param aContext
	 *            上下文{@link Context}
	 */
	@SuppressWarnings("deprecation")
	private void setupWindow(Context aContext) {
		WindowManager mWindowManager = (WindowManager) aContext
				.getSystemService(Context.WINDOW_SERVICE);
		int mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

		setContentView(contentView);

		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

		// 获取状态栏高度
		int statusBarHeight = 0;
		int resourceId = aContext.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = aContext.getResources().getDimensionPixelSize(
					resourceId);
		}

		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

		// Focusable lets the popup receive key events, including Back, instead of the window below
		// it.
		setFocusable(true);
		// 开启动画效果
		setAnimationStyle(R.style.AnimationFade);
		// 清除背景，避免弹出窗的小角尖
		ColorDrawable mColorDrawable = new ColorDrawable(Color.TRANSPARENT);
		// 禁止点击弹出窗区域外部，影响弹出窗的关闭显示
		setOutsideTouchable(false);
		setBackgroundDrawable(mColorDrawable);
	}

	/**
	 * 更新相机图像
	 * 
	 * @param camera
	 *            相机
	 * @param cameraImage
	 *            相机图像
	 */
	public void updateCameraImage(IUICamera camera, Bitmap cameraImage) {
		// Cameras are matched by identity. For each item showing the camera, the image is passed
		// to the adapter of every page, so an adapter is called once per matching item.
		for (IUIViewItem layoutItem : viewModel.getuiViewItems()) {
			if (layoutItem.getCamera() == camera) {
				for (GridView gridView : gridViews) {
					if (gridView.getAdapter() instanceof ViewDetailsAdapter) {
						((ViewDetailsAdapter) gridView.getAdapter()).updateCameraImage(layoutItem.getCamera(), cameraImage);
					}
				}
			}
		}
	}

	public void setView(IUIView viewModel) {
		this.viewModel = viewModel;
		// A null model closes the popup instead of clearing its contents.
		if (this.viewModel == null) {
			// 如果viewModel为空，则关闭弹出窗
			dismiss();
			return;
		}
		viewNameView.setText(this.viewModel.getViewName());

		setupPages();
	}

	@Override
	public void dismiss() {
		// The real dismissal is deferred to the end of the slide-out animation; dismissing is set
		// at once so clicks during the animation are ignored.
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.in_lefttoright);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// super.dismiss is posted rather than called inside onAnimationEnd, so the window
				// is removed after the animation callback has returned.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						ViewDetailInfoPopuWindow.super.dismiss();
					}
				});
			}
		});
		detailLayout.startAnimation(anim);
		dismissing = true;
	}

	@Override
	public void onClick(View v) {
		if (this.dismissing) {
			return;
		}
		switch (v.getId()) {
		case R.id.backlayout:
		case R.id.viewDetailShowIv:
			dismiss();
			break;
		case R.id.viewDetailEditIv:
			// The model must be a control.model.View here or the cast throws; it is handed to
			// ViewEditActivity through TransientStore under "view_id" rather than in the intent.
			com.velvimex.hw.HD.control.model.View view = (com.velvimex.hw.HD.control.model.View) viewModel;
			Intent intent = new Intent(context, ViewEditActivity.class);
			// 传入被编辑的视图数据
			TransientStore.getInstance().put("view_id", view);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Re-showing after a dismissal re-enables clicks.
		dismissing = false;
		super.showAtLocation(parent, gravity, x, y);
	}

}
