/*
 * Drives a dialog that lets the user move down through sites and control areas one level at a
 * time, with AreaAdapter supplying the rows. entries is a stack of SiteAreaPair with one pair per
 * level visited, and level indexes its top. Back and home trim that stack, then refresh the
 * buttons, list and title. Clicks do not descend right away: they record selectedArea and
 * pendingAction and pass the choice to the AreaListener. A later call to onDataLoaded then pushes
 * the new level or redraws the current page. The constructor is private, and create runs setUp
 * before returning the view.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.velvimex.hw.HD.ui.model.IUISiteList;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectView extends BaseDialogView implements View.OnClickListener {
    private ImageView backButton;
    private ImageView homeButton;
    private ListView listView;
    private TextView titleView;
    /**
     * Entry to mark as selected. It comes from the constructor, from the top pair's secondaryArea
     * in setData, and it is nulled at level 0 when the server reports isRSMSupport.
     */
    private IUISiteAreaView currentArea;
    AreaAdapter adapter;

    /**
     * Index of the current level in entries. It stays -1 until setData runs, and the back and home
     * buttons are enabled only when it is above 0.
     */
    private int level = -1;
    private IUISite rootSite;
    /**
     * Holds one pair per visited level. trimEntries removes the pairs above level.
     */
    private List<SiteAreaPair> entries;
    private AreaListener listener;
    /**
     * Area pushed as the next level when onDataLoaded runs with pendingAction 2.
     */
    private IUISiteAreaView selectedArea;
    /**
     * -1 means nothing pending, 1 means another page of the current list, and 2 means descend into
     * selectedArea. onDataLoaded reads it and resets it.
     */
    private int pendingAction = -1;

    public static AreaSelectView create(final View root,IUISiteAreaView siteView, AreaListener listener) {
        AreaSelectView view = new AreaSelectView(root,siteView,listener);
        view.setUp();
        return view;
    }

    private AreaSelectView(final View root, IUISiteAreaView site, AreaListener listener) {
        super(root);
        this.currentArea = site;
        this.listener = listener;
    }

    /**
     * Each call creates a new AreaAdapter, which replaces any earlier one along with its data.
     */
    private void setupList() {
        adapter=new AreaAdapter(getContext());
        AdapterView.OnItemClickListener listener=createItemClickListener();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................initOnItemClickListener");
                AreaAdapter adapter = (AreaAdapter) parent.getAdapter();

                // This branch handles a click on the entry that is already selected, except the
                // load-more row. It may clear the selection or re-enter a site, but it never
                // pushes a child area.
                if (adapter.getSelectedView() != null &&
                        adapter.getSelectedView() == adapter.getAreaAt(position) &&
                        position != adapter.getCount() - 1) {

                    if (adapter.getAreaAt(position) instanceof IUIArea) {
                        IUIArea ar = (IUIArea)adapter.getAreaAt(position);
                        // Position 0 is the "all" row, which is the parent itself. Clicking it
                        // while it is selected and equal to currentArea clears the choice.
                        if (position == 0 && adapter.getSelectedView() == currentArea) {
                            // 清除选中【全部】
                            if (listener != null) {
                                listener.onCleared();
                            }
                        } else  if (!ar.getUIAreaBehavior().hasMoreData() && ListUtils.isEmpty(ar.getUIAreaBehavior().getAreas())  ) {
                            // 控制单元的子控制单元为空
                            if (ar == currentArea) {
                                // 清除选中【控制单元】
                                if (listener!= null) {
                                    listener.onCleared();
                                }
                            }

                        }

                    } else if (adapter.getAreaAt(position) instanceof IUISite) {
                        // 分站节点
                        selectedArea = ((IUISite)adapter.getAreaAt(position)).getSiteRootArea();
                        LogUtil.logVerbose("StaggeredGridLayoutManager","点击了站点。。。。"+((IUISite)adapter.getAreaAt(position)).isRemoteSite());
                        LogUtil.logVerbose("StaggeredGridLayoutManager","点击了站点。0000。。。"+selectedArea.getName());
                        if (AreaSelectView.this.listener != null) {
                            pendingAction = 2;
                            AreaSelectView.this.listener.onAreaRemoved((IUIArea)selectedArea);
                        }

                    }
                    // 重复操作
                } else {
                    // 向下


                    if (position == 0) {
                        // 点击了【全部】
                        if (AreaSelectView.this.listener != null && adapter.getAreaAt(position) instanceof IUIArea) {
                            AreaSelectView.this.listener.onAreaChanged((IUIArea) adapter.getAreaAt(position));
                        }
                    } else if (position == adapter.getCount() - 1) {
                        // 点击了【分页】
                        // 调用回调者请求分页,更新数据创建视图
                        if (adapter.hasMoreData()) {
                            if (AreaSelectView.this.listener != null) {
                                pendingAction = 1;
                                AreaSelectView.this.listener.onAreaSelected((IUIArea) adapter.getAreaAt(position));
                            }
                        }
                    } else {
                        // A child area is remembered and reported through onAreaRemoved. Its level
                        // is pushed only when onDataLoaded runs.
                        if (adapter.getAreaAt(position) instanceof IUIArea) {
                            // 向下级进入控制单元
                            selectedArea = (IUIArea) adapter.getAreaAt(position);
                            if (AreaSelectView.this.listener != null) {
                                pendingAction = 2;
                                AreaSelectView.this.listener.onAreaRemoved((IUIArea) adapter.getAreaAt(position));
                            }

                        } else {
                            LogUtil.logVerbose("StaggeredGridLayoutManager","点击了站点名称"+adapter.getAreaAt(position).getName());
                            // 向下级进入分站
                            selectedArea = ((IUISite)adapter.getAreaAt(position)).getSiteRootArea();
                            LogUtil.logVerbose("StaggeredGridLayoutManager","点击了站点。。。。"+((IUISite)adapter.getAreaAt(position)).isRemoteSite());
                            LogUtil.logVerbose("StaggeredGridLayoutManager","点击了站点。0000。。。"+selectedArea.getName());
                            if (AreaSelectView.this.listener != null) {
                                pendingAction = 2;
                                AreaSelectView.this.listener.onAreaRemoved((IUIArea)selectedArea);
                            }
                        }

                    }

                }
            }
        };
    }

    /**
     * Each step reads level and entries, so level must already point at a valid pair, or be -1
     * before setData.
     */
    private void refresh() {
        updateButtons();
        updateList();
        updateTitle();
    }

    /**
     * Title order: with no area at this level, the first session site picks the remote or local
     * text. An area with no father then shows the control-unit text, and any other area shows its
     * name. Example: level 0 with primaryArea null and a local first site shows the local-sites
     * text.
     */
    private void updateTitle() {
        IUISiteAreaView realUIArea = null;
        if(level>=0){
            realUIArea = entries.get(level).primaryArea;
        }

        IUISiteList siteList=(IUISiteList)SessionManager.getInstance().getUser().getSiteListBehavior();
        if (siteList!=null&&siteList.getSites().size() > 0) {
            // rootSite keeps its previous value when the site list is null or empty, and then the
            // title is left unchanged.
            rootSite = (IUISite)((IUISiteList)SessionManager.getInstance().getUser().getSiteListBehavior()).getSites().get(0);
        }
        if (realUIArea == null && rootSite != null) {
            if (rootSite.isRemoteSite()){
                titleView.setText(context.getString(R.string.kRemoteSite));
            }
            else {
                titleView.setText(context.getString(R.string.kLocalSites));
            }

        }
        if(realUIArea!=null && realUIArea instanceof IUIArea && ((IUIArea)realUIArea).getFather()==null){
            titleView.setText(R.string.kControlUnit);
        }else if (realUIArea != null) {
            titleView.setText(realUIArea.getName());
        }
    }

    private void updateButtons() {
        homeButton.setEnabled(level > 0);
        backButton.setEnabled(level > 0);
    }

    /**
     * Picks the adapter's parent and selection for the current level. At level 0 with
     * isRSMSupport, the top pair's primaryArea and currentArea are nulled, so updateData(null,
     * null) falls back to the site list.
     */
    private void updateList() {
        SiteAreaPair siteAreaPair = null;
        if(level>=0){
            siteAreaPair = entries.get(level);

        }
        if ( level == 0 && SessionManager.getInstance().getServer().isRSMSupport()) {
            currentArea = null;
            if(siteAreaPair!=null){
                siteAreaPair.primaryArea = null;
            }
        }

        // An area with no site: if the level's parent is its father and it has child areas, it is
        // not passed as the selection, so no row is marked. Otherwise it is marked. This branch
        // reads siteAreaPair, so level must be 0 or higher here.
        if (currentArea instanceof IUIArea && ((IUIArea) currentArea).getSite() ==null) {
            if (siteAreaPair.primaryArea == ((IUIArea) currentArea).getFather() && ((IUIArea)currentArea).getUIAreaBehavior().getAreas().size() > 0) {
                adapter.updateData(siteAreaPair.primaryArea, null);
            }else{
                adapter.updateData(siteAreaPair.primaryArea, currentArea);
            }
        } else if (currentArea instanceof IUISite || SessionManager.getInstance().getServer().isRSMSupport()) {
            if(adapter != null && siteAreaPair != null){
                adapter.updateData(siteAreaPair.primaryArea, currentArea);
            }
        }
    }

    /**
     * Removes every pair above level. For example, 4 entries with level 1 leave 2.
     */
    private void trimEntries() {
        while(entries.size() > level + 1){
            entries.remove(level + 1);
        }
    }

    /**
     * The back button is enabled only while level is above 0, so a click leaves level at 0 or
     * higher.
     */
    private void goBack() {
        --level;
        trimEntries();
        refresh();
    }

    /**
     * Keeps only the first pair and shows it.
     */
    private void goHome() {
        level = 0;
        trimEntries();
        refresh();
    }

    /**
     * Uses the caller's list itself as the stack, so later pushes in onDataLoaded add to that same
     * list. The list must not be empty; if it is, level becomes -1 and get fails.
     */
    public void setData(List<SiteAreaPair> entries){
        this.entries = entries;
        level = this.entries.size() - 1;
        LogUtil.logVerbose("StaggeredGridLayoutManager","\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        final SiteAreaPair siteAreaPair = (SiteAreaPair)this.entries.get(this.level);
        // The top pair's secondaryArea becomes the selection, while updateList uses its
        // primaryArea as the list's parent.
        currentArea =siteAreaPair.secondaryArea;
        refresh();
    }

    public void setContentVisibility(int visibility) {
        this.view.setVisibility(visibility);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findView(R.id.area_select_back_btn);
        homeButton = (ImageView) findView(R.id.area_select_home_btn);
        listView = (ListView) findView(R.id.area_select_listview);
        titleView = (TextView) findView(R.id.area_select_title_name_textview);

    }

    @Override
    protected void initData() {
        // Empty stack until setData replaces it.
        entries = new ArrayList<SiteAreaPair>();
    }

    @Override
    protected void initListeners() {
        LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................initListener");
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        // setupList uses listView, so initViews must have run before this.
        setupList();
    }

    // 数据加载完成后,进入下一级或刷新当前列表
    public void onDataLoaded() {
        // The new level has only primaryArea set. pendingAction is reset afterwards, so a later
        // call without a new click only refreshes.
        if (pendingAction == 2) {
            SiteAreaPair newPair = new SiteAreaPair();
            newPair.primaryArea = selectedArea;
            entries.add(newPair);
            // The refresh below then lists the children of selectedArea, which is now the top
            // pair's primaryArea.
            level++;
        } else if (pendingAction == 1) {
            adapter.notifyDataSetChanged();
        }
        pendingAction = -1;
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.area_select_back_btn:
                goBack();
                break;

            case R.id.area_select_home_btn:
                goHome();
                break;
        }
    }

}
