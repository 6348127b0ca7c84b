/*
 * Shows a full-screen, transparent popup holding a column container that lets the user walk an
 * area hierarchy, either as several columns (multi mode) or as one. showAtAnchor is the entry
 * point. It stores the node and picks which column view is visible. It then builds a root-first
 * path of SiteAreaPair entries from the node's father chain and site, sizes the container, centers
 * it under the anchor rectangle and sets the title. Both column views report back through one
 * relay listener that records state, dismisses where needed and forwards to the AreaListener set
 * from outside; setAreaListener and setSiteAreaListener must be called before showing, since
 * buildPath and the relay call them without null checks.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Area;
import com.velvimex.hw.HD.ui.callback.AreaListener;
import com.velvimex.hw.HD.ui.callback.SiteAreaListener;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.entity.SiteAreaPair;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUISite;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectPopup extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ViewGroup columnContainer;
	private View loadingView;
	private TextView titleText;
	private View rootView;
	/**
	 * Set by showAtAnchor; decides which column view is visible, how the container width is
	 * computed and which view receives path data.
	 */
	private boolean multiMode;
	private IUIArea currentArea;
	/**
	 * Node whose path is shown; replaced by showAtAnchor, updateArea and the relay's
	 * onAreaRemoved.
	 */
	private IUISiteAreaView currentNode;
	private MultiAreaSelectPanel multiColumn;
	private AreaSelectView singleColumn;
	private Context context;
	private int selectedPosition = -1;
	private AreaListener areaListener;
	private SiteAreaListener siteListener;
	private FloatRect anchorRect = new FloatRect();
	/**
	 * Collects the same nodes as the primary side of pathEntries; updateArea uses it only to skip
	 * pushing data when it is empty.
	 */
	private List<IUISiteAreaView> pathAreas = new ArrayList<IUISiteAreaView>();
	/**
	 * Root-first list of (primary, secondary) pairs handed to the column views; rebuilt by
	 * buildPath, showCurrentArea and showSiteAndArea.
	 */
	private List<SiteAreaPair> pathEntries = new ArrayList<SiteAreaPair>();

	public AreaSelectPopup(Context context) {
		super(context);
		this.context = context;
		// The order matters: bindViews looks up children of the rootView that initView inflates,
		// and bindListeners needs the columnContainer found by bindViews.
		initView(context);
		bindViews();
		bindListeners();
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.area_select_popupwindow, null);

		// MATCH_PARENT in both directions makes the popup cover the screen, so the column
		// container is placed by its margins in positionWindow rather than by the popup's
		// location; ColorDrawable(0) is fully transparent.
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);

	}

	private void bindViews() {
		columnContainer = (ViewGroup) rootView.findViewById(R.id.areaLayout);
		loadingView = rootView.findViewById(R.id.loadingLayout);
		titleText = (TextView) rootView
				.findViewById(R.id.camera_area_name_textview);
		AreaListener listener = createAreaListener();

		// currentNode is still null here because the constructor runs before any showAtAnchor
		// call; both column views share the relay listener from createAreaListener.
		multiColumn = MultiAreaSelectPanel.create(
				rootView.findViewById(R.id.mulity_area_select_layout),
				currentNode, listener);
		singleColumn = AreaSelectView.create(
				rootView.findViewById(R.id.single_area_select_layout),
				currentNode, listener);
	}

	private void bindListeners() {
		rootView.setOnClickListener(this);
		columnContainer.setOnClickListener(this);
	}

	/**
	 * Multi mode width is one large column plus one small column per level, capped at two small:
	 * level -1 or 0 gives only the large width, level 1 one small plus large, level 5 two small
	 * plus large. Single mode always uses one large column.
	 */
	private void resizeColumns() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) columnContainer
				.getLayoutParams();
		if (multiMode) {
			final float smallWidth = context.getResources().getDimension(
					R.dimen.area_column_width_small);
			final float largeWidth = context.getResources().getDimension(
					R.dimen.area_column_width_large);
			int visible = multiColumn.getCurrentLevel();
			if (visible < 0) {
				visible = 0;
			}

			final int maxSmallCount = 2;
			int smallCount = visible < maxSmallCount ? visible : maxSmallCount;

			params.width = smallCount * (int) smallWidth + (int) largeWidth;

		} else {
			final int width = (int) context.getResources().getDimension(
					R.dimen.area_column_width_large);
			params.width = width;
		}

		columnContainer.setLayoutParams(params);
	}

	private void positionWindow() {
		int layoutWidth = columnContainer.getLayoutParams().width;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.findViewById(
				R.id.areaLayout).getLayoutParams();
		// Centers the container on the anchor's horizontal midpoint: with anchor left 100, right
		// 300 and width 400, leftMargin is 200 - 200 = 0. The width must already be set, which is
		// why showAtAnchor and refreshColumns call this after resizing.
		params.leftMargin = (int) ((anchorRect.getLeft() + anchorRect.getRight()) / 2.0f - layoutWidth / 2);
		int result = 0;
		// Looks up an Android system dimension by name; if it does not exist the id is 0 and the
		// top margin is just the anchor top, otherwise half of that size is subtracted from it.
		int resourceId = context
				.getResources()
				.getIdentifier(
						"camera_title_bar_switch_icon_width",
						"dimen", "android");
		if (resourceId > 0)
		{
			result = context.getResources().getDimensionPixelSize(
					resourceId);
			LogUtil.logVerbose("AreaSelectPopupWindow",
					"==========result:" + result);
		}

		params.topMargin = (int) anchorRect.getTop() - result / 2;
		LogUtil.logVerbose("AreaSelectPopupWindow", "==========topMargin:"
				+ params.topMargin);

		columnContainer.setLayoutParams(params);

	}

	private void updateTitle() {
		// Root areas (no father) get the fixed control-unit title; other areas show their site's
		// name if they have a site, else their own name; a site node shows its name.
		if (currentNode instanceof IUIArea) {
			if (currentNode == null
					|| ((IUIArea) currentNode).getFather() == null) {
				titleText.setText(R.string.kControlUnit);
			} else {
				if (((IUIArea) currentNode).getSite() != null) {
					titleText.setText(((IUIArea) currentNode).getSite()
							.getName());
				} else
					titleText.setText(currentNode.getName());
			}
		} else if (currentNode instanceof IUISite) {
			IUISite site = (IUISite) currentNode;
			titleText.setText(site.getName());
		}

		if (multiMode)
			titleText.setTextSize(18);
		else
			titleText.setTextSize(15);
	}

	private void buildPath() {
		// With RSM support on the server and a root node, the site listener is told first; this
		// casts currentNode to Area, so the node must be one.
		if (SessionManager.getInstance().getServer().isRSMSupport()
				&& ((Area) currentNode).getFather() == null) {
			siteListener.onSiteAreaChanged(currentNode);
		}

		// A root area with no loaded children and no more data shows just itself; a root area with
		// no loaded children but more to load is forwarded to onAreaRemoved, and pathEntries is
		// left as it was.
		if (currentNode instanceof IUIArea
				&& ((IUIArea) currentNode).getFather() == null
				&& ListUtils.isEmpty(((IUIArea) currentNode).getUIAreaBehavior()
						.getAreas())
				&& !((IUIArea) currentNode).getUIAreaBehavior()
						.hasMoreData()) {
			showCurrentArea();
		} else if (currentNode instanceof IUIArea
				&& ((IUIArea) currentNode).getFather() == null
				&& ListUtils.isEmpty(((IUIArea) currentNode).getUIAreaBehavior()
						.getAreas())
				&& ((IUIArea) currentNode).getUIAreaBehavior()
						.hasMoreData()) {
			areaListener.onAreaRemoved((IUIArea) currentNode);

		} else {
			IUIArea area = (IUIArea) currentNode;
			LogUtil.logVerbose("AreaSelectPopupWindow", "。。。。。" + area.getName());
			// Walks the father chain upward, inserting each (father, child) pair at the front so
			// the list ends up root-first. Example: node C under B under root A of site S, with C
			// having children, yields [(S,A), (A,B), (B,C), (C,C)]; without children the trailing
			// (C,C) is left out.
			pathEntries.clear();
			if (!ListUtils.isEmpty(area.getUIAreaBehavior().getAreas())) {
				pathAreas.add((IUIArea) currentNode);

				SiteAreaPair pair = new SiteAreaPair();
				pair.primaryArea = currentNode;
				pair.secondaryArea = currentNode;
				pathEntries.add(pair);

			}
			while (area.getFather() != null) {
				pathAreas.add(0, area.getFather());

				SiteAreaPair pair = new SiteAreaPair();
				pair.primaryArea = area.getFather();
				pair.secondaryArea = area;
				pathEntries.add(0, pair);

				area = area.getFather();
				LogUtil.logVerbose("AreaSelectPopupWindow",
						"。。。。。." + area.getName());

			}

			if (area.getFather() == null && area.getSite() != null) {
				pathAreas.add(0, area.getSite());

				SiteAreaPair pair = new SiteAreaPair();
				pair.primaryArea = area.getSite();
				pair.secondaryArea = area;
				pathEntries.add(0, pair);

			}
		}

	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void setAreaListener(AreaListener areaListener) {
		this.areaListener = areaListener;
	}

	public void setSiteAreaListener(SiteAreaListener siteListener) {
		this.siteListener = siteListener;
	}

	public void showAtAnchor(IUIArea node, boolean multi, View anchor,
			FloatRect anchorRect) {
		// Order matters: updateArea sets a width from the path length, resizeColumns then
		// overwrites it from the mode and level, and positionWindow reads that final width
		// together with the anchorRect stored just before it.
		currentNode = node;
		multiMode = multi;
		if (multi) {
			multiColumn.setContainerVisibility(View.VISIBLE);
			singleColumn.setContentVisibility(View.GONE);
		} else {
			multiColumn.setContainerVisibility(View.GONE);
			singleColumn.setContentVisibility(View.VISIBLE);
		}
		updateArea(node);
		resizeColumns();
		this.anchorRect = anchorRect;
		positionWindow();
		updateTitle();
		super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	public void updateArea(IUISiteAreaView area) {
		currentNode = area;
		buildPath();

		final float largeWidth = context.getResources().getDimension(
				R.dimen.area_column_width_large);
		final float smallWidth = context.getResources().getDimension(
				R.dimen.area_column_width_small);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) columnContainer
				.getLayoutParams();
		// Uses (size - 1) % 3 small columns: 1 entry gives only the large width, 3 entries give
		// two small plus large, 4 entries wrap back to the large width alone.
		if (pathEntries.size() == 0) {
			params.width = (int) largeWidth;
		} else {
			int smallCount = (pathEntries.size() - 1) % 3;
			params.width = smallCount * (int) smallWidth + (int) largeWidth;
		}

		columnContainer.setLayoutParams(params);
		// Columns receive data only when a path was built; in multi mode both views get it, in
		// single mode only singleColumn.
		if (pathAreas.size() == 0 || pathEntries.size() == 0)
			return;
		if (multiMode) {
			multiColumn.setPath(pathEntries);
		}
		singleColumn.setData(pathEntries);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Replaces the path with a single self-paired entry and hands it only to the view of the
	 * current mode.
	 */
	public void showCurrentArea() {

		SiteAreaPair pair = null;
		pathEntries.clear();
		pair = new SiteAreaPair();
		pair.primaryArea = currentNode;
		pair.secondaryArea = currentNode;

		pathEntries.add(pair);
		if (multiMode) {
			multiColumn.setPath(pathEntries);
		} else {
			singleColumn.setData(pathEntries);
		}
	}

	/**
	 * Builds a two-entry path: the site's root area paired with the site, then the current node
	 * paired with itself; currentNode must be an Area with a non-null site.
	 */
	public void showSiteAndArea() {
		pathEntries.clear();

		SiteAreaPair pair1 = new SiteAreaPair();

		pair1.primaryArea = ((Area) currentNode).getSite().getSiteRootArea();
		pair1.secondaryArea = ((Area) currentNode).getSite();
		pathEntries.add(pair1);

		SiteAreaPair pair2 = new SiteAreaPair();
		pair2.primaryArea = currentNode;
		pair2.secondaryArea = currentNode;

		pathEntries.add(pair2);

		if (multiMode) {
			multiColumn.setPath(pathEntries);
		} else {
			singleColumn.setData(pathEntries);
		}
	}

	/**
	 * In multi mode the panel's pending action runs first so the level read afterwards is current,
	 * then the width follows the resizeColumns rule and the container is re-centered because its
	 * width changed; single mode just tells its view that data arrived.
	 */
	public void refreshColumns() {
		if (multiMode) {
			multiColumn.applyPendingAction();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) columnContainer
					.getLayoutParams();
			// As in resizeColumns, a negative level is clamped to zero here.
			int visible = multiColumn.getCurrentLevel();
			if (visible < 0) {
				visible = 0;
			}
			final float smallWidth = context.getResources().getDimension(
					R.dimen.area_column_width_small);
			final float largeWidth = context.getResources().getDimension(
					R.dimen.area_column_width_large);
			final int maxSmallCount = 2;
			int smallCount = visible < maxSmallCount ? visible : maxSmallCount;
			params.width = smallCount * (int) smallWidth + (int) largeWidth;

			columnContainer.setLayoutParams(params);
			positionWindow();
		} else {
			singleColumn.onDataLoaded();
		}
	}

	@Override
	public void onClick(View v) {
		// Only a view whose id is area_select_popup_layout dismisses the popup; columnContainer is
		// registered too, but its id is areaLayout, so its clicks fall through without effect.
		switch (v.getId()) {

		case R.id.area_select_popup_layout:
			dismiss();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Relay between the column views and the outside AreaListener: clearing dismisses, selection
	 * records currentArea, removal makes the node current, and a change dismisses before
	 * forwarding.
	 */
	private AreaListener createAreaListener() {
		return new AreaListener() {

			@Override
			public void onCleared() {
				dismiss();
			}

			@Override
			public void onAreaSelected(IUIArea node) {
				currentArea = node;
				areaListener.onAreaSelected(node);
			}

			@Override
			public void onAreaRemoved(IUIArea node) {
				currentNode = node;
				areaListener.onAreaRemoved(node);
			}

			@Override
			public void onAreaChanged(IUIArea area) {
				dismiss();
				currentArea = area;
				areaListener.onAreaChanged(area);
			}
		};
	}
}
