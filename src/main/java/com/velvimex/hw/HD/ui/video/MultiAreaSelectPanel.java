/*
 * Shows a drill-down area selector as three side-by-side list columns over a path of levels. Each
 * path entry holds the parent a column lists and the area selected in it, and currentLevel marks
 * the rightmost visible level. A click stores its result in selectedArea, pendingColumn and
 * pendingAction and reports it to the AreaListener. A later applyPendingAction call then trims or
 * extends the path and redraws. refreshAll rebuilds the column widths, the nav buttons and the
 * adapters' data from currentLevel and the path. Back, home and advance move the three-column
 * window along the path.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.callback.AreaListener;
import com.velvimex.hw.HD.ui.entity.SiteAreaPair;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUISite;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import java.util.ArrayList;
import java.util.List;

public class MultiAreaSelectPanel extends BaseDialogView implements OnClickListener
{
	private ImageView backButton;
	private ImageView homeButton;
	private LinearLayout columnContainer;
	private ImageView advanceButton;

	private List<IUIArea> areas = new ArrayList<IUIArea>();
	/**
	 * One entry per level: primaryArea is the parent the column lists, and secondaryArea is the
	 * area selected in it. Index 0 is the leftmost level.
	 */
	private List<SiteAreaPair> pathEntries = new ArrayList<SiteAreaPair>();

	/**
	 * Three adapters are reused for whichever three levels are visible; refreshColumns decides
	 * which adapter shows which level.
	 */
	List<AreaSelectAdapter> columnAdapters = new ArrayList<AreaSelectAdapter>();

	/**
	 * The area the panel was opened on. It is the focused area in every column and is compared by
	 * reference to detect a clear.
	 */
	private IUISiteAreaView rootArea;
	/**
	 * Path index of the rightmost visible column; it stays -1 until buildPath or setPath runs.
	 * Levels currentLevel-2 to currentLevel are shown.
	 */
	private int currentLevel = -1;

	/**
	 * These three fields hold a click's result until applyPendingAction uses it.
	 */
	private IUIArea selectedArea;
	private int pendingColumn;
	// 1: more areas were requested for a column, 2: the selected area is opened as a new column
	private int pendingAction =-1;
	private AreaListener listener;

	private MultiAreaSelectPanel(View view, IUISiteAreaView aRootArea, AreaListener b)
	{
		super(view);
		rootArea = aRootArea;

		listener = b;
	}

	/**
	 * Construction and setUp go together, so the panel's views, adapters and path are in place
	 * before it is returned.
	 */
	public static MultiAreaSelectPanel create(View view, IUISiteAreaView rootArea, AreaListener b)
	{
		MultiAreaSelectPanel panel = new MultiAreaSelectPanel(view, rootArea, b);
		panel.setUp();
		return panel;
	}

	/**
	 * Walks up from rootArea, so entry 0 is the topmost ancestor. Example: with rootArea R under
	 * F, where R has children, the entries are (F,R),(R,R) and currentLevel is 1.
	 */
	private void buildPath()
	{

		if (rootArea != null)
		{
			// rootArea must be an IUIArea here, or the cast throws.
			IUIArea lastArea = (IUIArea) rootArea;
			// A root with no loaded children gets no entry of its own, so the path ends at the
			// level that lists it.
			if (!ListUtils.isEmpty(lastArea.getUIAreaBehavior().getAreas()))
			{
				SiteAreaPair pair = new SiteAreaPair();
				pair.primaryArea = rootArea;
				if (rootArea != null)
				{
					pair.secondaryArea = rootArea;
				}
				pathEntries.add(pair);
			}

			if (rootArea != null)
			{
				// Each step prepends (father, child), so the father's column shows the child as
				// selected.
				while (lastArea.getFather() != null)
				{
					SiteAreaPair pair = new SiteAreaPair();
					pair.primaryArea = lastArea.getFather();
					pair.secondaryArea = lastArea;
					pathEntries.add(0, pair);
					lastArea = lastArea.getFather();
				}
			}

			currentLevel = pathEntries.size() - 1;
		}
	}

	private void bindColumns()
	{

		// One listener serves all columns; it finds the column through the adapter held by the
		// clicked ListView.
		OnItemClickListener itemListener = createItemClickListener();

		int childCount = columnContainer.getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			View subLayout = columnContainer.getChildAt(i);
			ListView rootListView = (ListView) subLayout.findViewById(R.id.list);
			// Needs at least as many adapters as column children, so createColumnAdapters must
			// have run first.
			AreaSelectAdapter adapter = columnAdapters.get(i);
			rootListView.setAdapter(adapter);
			rootListView.setOnItemClickListener(itemListener);
		}

	}

	private OnItemClickListener createItemClickListener()
	{
		OnItemClickListener clickListener = new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AreaSelectAdapter adapter = (AreaSelectAdapter) parent.getAdapter();

				// 如果点击的是选中的项
				if (adapter.getSelectedArea() != null && (adapter.getSelectedArea() == adapter.getAreaAt(position)) && position != adapter.getCount() - 1)
				{
					LogUtil.logVerbose("MultyAreaSelect", "当前点击的已选中的站点为。。" + adapter.getSelectedArea().getName());
					LogUtil.logVerbose("MultyAreaSelect", "当前点击的站点为。。" + adapter.getAreaAt(position).getName());

					// For an area, a clear is reported when the All row is clicked while the root
					// is selected, or when the root itself is clicked as a leaf with nothing more
					// to load. Any other click on the selected area does nothing.
					if (adapter.getAreaAt(position) instanceof IUIArea)
					{
						IUIArea area = (IUIArea) adapter.getAreaAt(position);
						if (position == 0 && adapter.getSelectedArea() == rootArea)
						{

							if (MultiAreaSelectPanel.this.listener != null)
							{
								MultiAreaSelectPanel.this.listener.onCleared();
							}
						}
						else
						{
							if (!area.getUIAreaBehavior().hasMoreData() && ListUtils.isEmpty(area.getUIAreaBehavior().getAreas()) && area == (IUIArea) rootArea)
							{
								if (MultiAreaSelectPanel.this.listener != null)
								{
									MultiAreaSelectPanel.this.listener.onCleared();
								}
							}
						}
					}
					else if (adapter.getAreaAt(position) instanceof IUISite)
					{

						// For a site, row 0 with the root selected clears the selection; any other
						// selected site is reopened from level 0 with its root area.
						if (position == 0 && adapter.getSelectedArea() == rootArea)
						{

							if (MultiAreaSelectPanel.this.listener != null)
							{
								MultiAreaSelectPanel.this.listener.onCleared();
							}

						}
						else
						{

							LogUtil.logVerbose("MultyAreaSelect", "点击了站点名称" + adapter.getAreaAt(position).getName());
							MultiAreaSelectPanel.this.selectedArea = ((IUISite) adapter.getAreaAt(position)).getSiteRootArea();

							// 移除当前列表右边的所有列
							if (MultiAreaSelectPanel.this.listener != null)
							{
								MultiAreaSelectPanel.this.pendingColumn = 0;
								pendingAction = 2;
								MultiAreaSelectPanel.this.listener.onAreaRemoved(selectedArea);
							}
						}

					}

				}
				else
				{
					// Converts the column index to a path level. Example: with currentLevel 4, the
					// visible levels are 2 to 4, so column 1 maps to level 3.
					int columnIndex = columnAdapters.indexOf(adapter);
					if (currentLevel <= 2)
						pendingColumn = columnIndex;
					else
					{
						pendingColumn = columnIndex + (currentLevel - 2);
					}

					if (position == 0)
					{
						// "全部"

						currentLevel = pendingColumn;

						// The All row makes this column the rightmost level. Its selection becomes
						// its own parent, so the All row is highlighted, and deeper entries are
						// dropped. In a site column, row 0 is the first site but still comes here.
						SiteAreaPair selectedPair = pathEntries.get(currentLevel);
						selectedPair.secondaryArea = selectedPair.primaryArea;

						trimPath();

						if (listener != null && adapter.getAreaAt(position) instanceof IUIArea)
						{
							listener.onAreaChanged((IUIArea) adapter.getAreaAt(position));
						}

					}
					else if (position == adapter.getCount() - 1)
					{

						// Only a footer with data left starts a fetch. With pendingAction 1,
						// applyPendingAction only redraws.
						if (adapter.hasMoreData())
						{

							if (listener != null)
							{
								pendingAction = 1;
								listener.onAreaSelected((IUIArea) adapter.getAreaAt(position));
							}
						}

					}
					else
					{

						if (adapter.getAreaAt(position) instanceof IUIArea)
						{
							// The path is not changed here. It is rebuilt only when
							// applyPendingAction runs with pendingAction 2.
							MultiAreaSelectPanel.this.selectedArea = (IUIArea) adapter.getAreaAt(position);
							// Without a listener nothing is recorded, so pendingAction keeps its
							// earlier value.
							if (listener != null)
							{
								pendingAction = 2;
								listener.onAreaRemoved((IUIArea) adapter.getAreaAt(position));
							}
						}
						else
						{

							LogUtil.logVerbose("MultyAreaSelect", "点击了站点名称" + adapter.getAreaAt(position).getName());
							// Choosing any site restarts the path at level 0 with that site's root
							// area.
							MultiAreaSelectPanel.this.selectedArea = ((IUISite) adapter.getAreaAt(position)).getSiteRootArea();

							// 移除当前列表右边的所有列
							if (listener != null)
							{
								MultiAreaSelectPanel.this.pendingColumn = 0;
								pendingAction = 2;
								listener.onAreaRemoved(selectedArea);
							}
						}

					}
				}

			}
		};

		return clickListener;
	}

	/**
	 * Redraws the whole panel from currentLevel and pathEntries, so it runs after every change to
	 * either.
	 */
	private void refreshAll()
	{
		updateColumnLayout();
		updateNavButtons();
		refreshColumns();
	}

	private void updateColumnLayout()
	{

		LogUtil.logVerbose("MultyAreaSelect", "-----------updateColumns-------mCurrentLevel--------" + currentLevel);
		LinearLayout.LayoutParams childParams;
		View subLayout, subLayout2, subLayout3;

		subLayout = columnContainer.getChildAt(0);

		subLayout2 = columnContainer.getChildAt(1);
		subLayout3 = columnContainer.getChildAt(2);

		// Level 0 shows one wide column, and level 1 shows a narrow one and a wide one. Deeper
		// levels show three columns with the rightmost wide. The container must hold at least
		// three children.
		if (currentLevel == 0)
		{

			childParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.area_column_width_large), LinearLayout.LayoutParams.MATCH_PARENT);
			subLayout.setLayoutParams(childParams);
			subLayout.setVisibility(View.VISIBLE);

			subLayout2.setVisibility(View.GONE);
			subLayout3.setVisibility(View.GONE);

		}
		else if (currentLevel == 1)
		{
			childParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.area_column_width_small), LinearLayout.LayoutParams.MATCH_PARENT);
			subLayout.setLayoutParams(childParams);

			childParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.area_column_width_large), LinearLayout.LayoutParams.MATCH_PARENT);
			subLayout2.setLayoutParams(childParams);
			subLayout.setVisibility(View.VISIBLE);
			subLayout2.setVisibility(View.VISIBLE);

			subLayout3.setVisibility(View.GONE);

		}
		else
		{

			childParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.area_column_width_small), LinearLayout.LayoutParams.MATCH_PARENT);
			subLayout.setLayoutParams(childParams);

			childParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.area_column_width_small), LinearLayout.LayoutParams.MATCH_PARENT);
			subLayout2.setLayoutParams(childParams);

			childParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.area_column_width_large), LinearLayout.LayoutParams.MATCH_PARENT);
			subLayout3.setLayoutParams(childParams);
			subLayout.setVisibility(View.VISIBLE);
			subLayout2.setVisibility(View.VISIBLE);
			subLayout3.setVisibility(View.VISIBLE);

		}
	}

	private void updateNavButtons()
	{

		int size = pathEntries.size() - 1;

		// Back and home are enabled only when currentLevel > 2, that is, when level 0 is no longer
		// shown.
		homeButton.setEnabled(currentLevel > 2);
		backButton.setEnabled(currentLevel > 2);

		// Advance is enabled while path entries lie to the right of the visible window, for
		// example after goBack.
		advanceButton.setEnabled(currentLevel < size);
	}

	private void refreshColumns()
	{
		// Visits the visible levels; negative indices are skipped when fewer than three levels
		// exist.
		for (int i = currentLevel - 2; i <= currentLevel; i++)
		{
			if (i >= 0)
			{
				SiteAreaPair pair = pathEntries.get(i);

				// With RSM, the first column must list sites, which AreaSelectAdapter does only
				// for a null parent. The path entry itself is changed, not a copy.
				if (i == 0 && SessionManager.getInstance().getServer().isRSMSupport())
				{
					pair.primaryArea = null;
				}

				if (currentLevel <= 2)
				{
					columnAdapters.get(i % 3).loadItems(pair.primaryArea, pair.secondaryArea);
					// Only the rightmost column shows the focused root with a check mark.
					if (currentLevel == i)
					{
						columnAdapters.get(i % 3).setMultiSelect(true);

					}
					else
					{
						columnAdapters.get(i % 3).setMultiSelect(false);
					}

					columnAdapters.get(i % 3).setFocusedArea(rootArea);
				}
				else
				{
					// Maps level i to column i-(currentLevel-2). With currentLevel 5, levels 3, 4
					// and 5 give 5%5=0, 6%5=1 and 7%5=2.
					columnAdapters.get((i + 2) % currentLevel).loadItems(pair.primaryArea, pair.secondaryArea);

					if (currentLevel == i)
					{
						columnAdapters.get((i + 2) % currentLevel).setMultiSelect(true);
					}
					else
					{
						columnAdapters.get((i + 2) % currentLevel).setMultiSelect(false);
					}

					columnAdapters.get((i + 2) % currentLevel).setFocusedArea(rootArea);
				}
			}
		}
	}

	private void trimPath()
	{
		// Example: with 5 entries at currentLevel 2, index 3 is removed twice, leaving 3 entries.
		while (pathEntries.size() > currentLevel + 1)
		{
			pathEntries.remove(currentLevel + 1);
		}
	}

	private void goBack()
	{
		// Moves back by three levels but stops at level 2, so three columns stay shown: 7 gives 4,
		// and 4 gives 2.
		currentLevel = Math.max(currentLevel - 3, 2);

		refreshAll();
	}

	/**
	 * Moves forward by three levels, capped at the last path index: with 8 entries, 2 goes to 5
	 * and then to 7.
	 */
	private void goForward()
	{
		// Advance a page (3 columns) at a time.
		currentLevel = currentLevel + 3 > pathEntries.size() - 1 ? pathEntries.size() - 1 : currentLevel + 3;

		refreshAll();
	}

	private void goHome()
	{
		// Shows the first three levels, or all levels of a shorter path.
		if( pathEntries.size() >=3 )
			currentLevel =2;
		else
		{
			
			currentLevel = pathEntries.size() -1;
			
		}
		
		refreshAll();
	}

	private void createColumnAdapters()
	{
		for (int i = 0; i < 3; i++)
		{
			AreaSelectAdapter adapter = new AreaSelectAdapter(getContext());
			columnAdapters.add(adapter);
		}
	}

	public void setPath(List<SiteAreaPair> aPathEntries)
	{
		// The list is stored, not copied, so later trims and appends change the caller's list. An
		// empty list makes get(-1) throw.
		pathEntries = aPathEntries;
		
		currentLevel = pathEntries.size() - 1;
		// The last entry's selection becomes the new root.
		rootArea = pathEntries.get(currentLevel).secondaryArea;
		refreshAll();
	}

	public void setContainerVisibility(int visibility)
	{

		view.setVisibility(visibility);
	}

	@Override
	protected void initViews()
	{

		backButton = (ImageView) findView(R.id.area_select_back_btn);
		homeButton = (ImageView) findView(R.id.area_select_home_btn);
		advanceButton = (ImageView) findView(R.id.area_select_advance_btn);
		columnContainer = (LinearLayout) findView(R.id.contentLayout);
	}

	@Override
	protected void initListeners()
	{

		createColumnAdapters();
		buildPath();
	}

	@Override
	protected void initData()
	{
		backButton.setOnClickListener(this);
		advanceButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		bindColumns();
	}

	public void applyPendingAction()
	{

		// Uses the state stored by the last click; pendingAction is not reset here, so a repeated
		// call redoes the same action.
		if(pendingAction == 2)
		{
			
			currentLevel = pendingColumn;
			
			trimPath();
			
			// Records the choice in its own column before a new column for its children is
			// appended.
			pathEntries.get(currentLevel).secondaryArea = selectedArea;
			
			LogUtil.logVerbose("MultyAreaSelect", "当前选中的列表项为+++" + selectedArea.getName());
			
			SiteAreaPair pair = new SiteAreaPair();
			pair.primaryArea = selectedArea;
			
			if ((pair.primaryArea instanceof IUIArea) || (rootArea instanceof IUIArea) )
			{
				// The new entry keeps rootArea as its selection when the new column lists the root
				// as a leaf child with nothing more to load, or when it starts from level 0 under
				// RSM. Otherwise secondaryArea is left as SiteAreaPair sets it.
				if (pair.primaryArea != rootArea)
				{
					
					if(((IUIArea)pair.primaryArea).getUIAreaBehavior().getAreas().contains((IUIArea)rootArea) && !((IUIArea)rootArea).getUIAreaBehavior().hasMoreData()
						&& ListUtils.isEmpty(((IUIArea)rootArea).getUIAreaBehavior().getAreas()))
					{
						pair.secondaryArea = rootArea;
					}
					else
					{
						
						if( SessionManager.getInstance().getServer().isRSMSupport() && currentLevel == 0 )
							pair.secondaryArea = rootArea;
						
					}
					
					
				}
				else
				{
				
					pair.secondaryArea = rootArea;
					
				}
			
				
				// Example: the path is (null,S),(S,A) at level 1, and child B is clicked in column
				// 1, so pendingColumn is 1. Entry 1 becomes (S,B), (B,…) is appended, and
				// currentLevel becomes 2.
				pathEntries.add(pair);

				currentLevel++;
				
			}

		}else if(  pendingAction == 1 ){
			
			// After this, refreshAll below reloads every visible column from the path.
			columnAdapters.get(pendingColumn % 3).notifyDataSetChanged();
			
		}

		refreshAll();

	}

	public int getCurrentLevel()
	{

		return currentLevel;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.area_select_back_btn:
				goBack();
				break;
			case R.id.area_select_home_btn:
				goHome();
				break;
			case R.id.area_select_advance_btn:
				goForward();
				break;
		}
	}

}
