/*
 * Drives a bottom menu of three selectable items plus a home button, keeping each item's text and
 * icon highlight in step with the remembered selection. Changes are published through the
 * LayoutObservable singleton. Item clicks and selectMenu set selectedMenu, highlight the matching
 * item through highlightMenuItem and notify. toggleMenu clears or restores the highlight without
 * notifying, tracking its state in menuToggled. updateVisibility hides the view item when the
 * resource tree is shown and moves any view selection over to camera.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

public class BottomMenuModule extends BaseDialogView implements View.OnClickListener
{
    /**
     * Last chosen menu, sent with each resource-changed notice; it stays null until selectMenu or
     * an item click sets it, so toggleMenu and restoreSelection, which switch on it, must not run
     * before then.
     */
    private MENU_SELECT selectedMenu;

    // 0: menu selection shown, 1: selection toggled off
    private int menuToggled = 0;

    private FrameLayout viewRadio;

    private FrameLayout cameraRadio;

    private FrameLayout favoriteRadio;

    private TextView viewText;

    private TextView cameraText;

    private TextView favoriteText;

    private ImageView viewIcon;

    private ImageView cameraIcon;

    private ImageView favoriteIcon;

    private ImageButton homeButton;

    private BottomMenuModule(View view)
    {
        super(view);
    }

    public static BottomMenuModule createPresenter(View view)
    {
        BottomMenuModule viewModule = new BottomMenuModule(view);
        viewModule.setUp();
        return viewModule;
    }

    /**
     * Selects exactly one text-and-icon pair and deselects the other two, keyed by container id;
     * any other id leaves every highlight as it was. Neither selectedMenu nor menuToggled changes
     * here.
     */
    private void highlightMenuItem(int id)
    {
        switch (id) {
            case R.id.viewRadioRl:
                viewText.setSelected(true);
                viewIcon.setSelected(true);
                cameraText.setSelected(false);
                favoriteText.setSelected(false);
                cameraIcon.setSelected(false);
                favoriteIcon.setSelected(false);

                break;
            case R.id.cameraRadioRl:
                viewText.setSelected(false);
                viewIcon.setSelected(false);
                cameraText.setSelected(true);
                cameraIcon.setSelected(true);
                favoriteText.setSelected(false);
                favoriteIcon.setSelected(false);

                break;
            case R.id.favoriteRadioRl:
                viewText.setSelected(false);
                viewIcon.setSelected(false);
                cameraText.setSelected(false);
                cameraIcon.setSelected(false);
                favoriteText.setSelected(true);
                favoriteIcon.setSelected(true);

                break;
            default:
                break;
        }
    }

    public void selectMenu(MENU_SELECT item)
    {
        // Camera is the fallback: the camera case and the default case keep this id, so any
        // unmatched item highlights the camera entry.
        int menuItemId = R.id.cameraRadioRl;

        switch (item) {
            case MENU_SELECT_VIEW:

                menuItemId = R.id.viewRadioRl;
                selectedMenu = MENU_SELECT.MENU_SELECT_VIEW;
                break;

            case MENU_SELECT_CAMERA:

                selectedMenu = MENU_SELECT.MENU_SELECT_CAMERA;
                break;

            case MENU_SELECT_FAVORITE:

                menuItemId = R.id.favoriteRadioRl;
                selectedMenu = MENU_SELECT.MENU_SELECT_FAVORITE;
                break;

            default:

                selectedMenu = MENU_SELECT.MENU_SELECT_CAMERA;
                break;
        }

        // Highlight and notification happen even when the item equals the current selection;
        // menuToggled is left unchanged.
        highlightMenuItem(menuItemId);

        LayoutObservable.getInstance().notifyResourceChanged(selectedMenu);
    }

    public void updateVisibility(boolean showResourceTreeWnd, boolean haveVMS)
    {

        if (showResourceTreeWnd) {
            viewRadio.setVisibility(View.GONE);
            // A highlighted view item means the user still sees it selected, so camera takes the
            // highlight, and listeners are told only if something actually changes. For example,
            // VIEW with toggle 0 notifies, but CAMERA with toggle 0 does not.
            if (viewIcon.isSelected() || viewText.isSelected()) {
                highlightMenuItem(R.id.cameraRadioRl);

                if (selectedMenu != MENU_SELECT.MENU_SELECT_CAMERA || menuToggled != 0) {
                    menuToggled = 0;
                    selectedMenu = MENU_SELECT.MENU_SELECT_CAMERA;

                    LayoutObservable.getInstance()
                                    .notifyResourceChanged(selectedMenu);
                }

            } else {
                // The view item is not highlighted here, for instance after toggleMenu cleared
                // everything. selectedMenu moves to camera silently, and listeners get a recovery
                // notice instead of a resource change.
                if (selectedMenu == MENU_SELECT.MENU_SELECT_VIEW) {
                    selectedMenu = MENU_SELECT.MENU_SELECT_CAMERA;
                    LayoutObservable.getInstance()
                                    .notifyResourceRecovery();
                }
            }
        } else {
            // Without the resource tree, the view item is shown only when haveVMS is false.
            if (haveVMS) {
                viewRadio.setVisibility(View.GONE);
            } else {
                viewRadio.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews()
    {
        // Every widget field is filled here; initListeners and initData dereference them, so this
        // must run before both.
        homeButton = (ImageButton) findView(R.id.homeBtn);

        viewRadio = (FrameLayout) findView(R.id.viewRadioRl);
        cameraRadio = (FrameLayout) findView(R.id.cameraRadioRl);
        favoriteRadio = (FrameLayout) findView(R.id.favoriteRadioRl);

        viewIcon = (ImageView) findView(R.id.viewRadioIv);
        cameraIcon = (ImageView) findView(R.id.cameraRadioIv);
        favoriteIcon = (ImageView) findView(R.id.favoriteRadioIv);

        viewText = (TextView) findView(R.id.viewRadioTv);
        cameraText = (TextView) findView(R.id.cameraRadioTv);
        favoriteText = (TextView) findView(R.id.favoriteRadioTv);
    }

    @Override
    protected void initListeners()
    {

        // Starts with the view item highlighted while selectedMenu is still null, and no
        // notification is sent.
        highlightMenuItem(R.id.viewRadioRl);
    }

    @Override
    protected void initData()
    {

        homeButton.setOnClickListener(this);

        viewRadio.setOnClickListener(this);
        cameraRadio.setOnClickListener(this);
        favoriteRadio.setOnClickListener(this);
    }

    public void hideViewRadio()
    {

        // Hides the item only; highlight and selectedMenu keep their values.
        viewRadio.setVisibility(View.GONE);
    }

    public void toggleMenu()
    {
        int menuItemId = R.id.cameraRadioRl;

        // The first call clears every highlight and sets the toggle to 1. The next call sets it
        // back to 0 and re-highlights the item for selectedMenu. Neither path notifies
        // LayoutObservable.
        if (menuToggled == 0) {
            menuToggled = 1;

            clearSelection();
        } else {
            menuToggled = 0;

            switch (selectedMenu) {
                case MENU_SELECT_VIEW:

                    menuItemId = R.id.viewRadioRl;
                    break;

                case MENU_SELECT_CAMERA:

                    break;

                case MENU_SELECT_FAVORITE:

                    menuItemId = R.id.favoriteRadioRl;
                    break;

                default:

                    break;
            }

            highlightMenuItem(menuItemId);
        }
    }

    public void restoreSelection()
    {
        int menuItemId = R.id.cameraRadioRl;

        // Same mapping as the second half of toggleMenu, but menuToggled is not touched, so the
        // highlight can return while the toggle stays at 1.
        switch (selectedMenu) {
            case MENU_SELECT_VIEW:

                menuItemId = R.id.viewRadioRl;
                break;

            case MENU_SELECT_CAMERA:

                break;

            case MENU_SELECT_FAVORITE:

                menuItemId = R.id.favoriteRadioRl;
                break;

            default:

                break;
        }

        highlightMenuItem(menuItemId);
    }

    public void clearSelection()
    {
        viewText.setSelected(false);
        viewIcon.setSelected(false);
        cameraText.setSelected(false);
        favoriteText.setSelected(false);
        cameraIcon.setSelected(false);
        favoriteIcon.setSelected(false);
    }

    public int getMenuToggled()
    {

        // Returns 0 or 1; only toggleMenu, the three item clicks and the first branch of
        // updateVisibility change it.
        return menuToggled;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.viewRadioRl:

                highlightMenuItem(R.id.viewRadioRl);
                // The guard only skips assignments that would change nothing, so after this case
                // the toggle is always 0 and selectedMenu is VIEW. The camera and favorite cases
                // below behave the same way.
                if (selectedMenu != MENU_SELECT.MENU_SELECT_VIEW || menuToggled != 0) {
                    menuToggled = 0;
                    selectedMenu = MENU_SELECT.MENU_SELECT_VIEW;
                }

                break;

            case R.id.cameraRadioRl:

                highlightMenuItem(R.id.cameraRadioRl);
                if (selectedMenu != MENU_SELECT.MENU_SELECT_CAMERA || menuToggled != 0) {
                    menuToggled = 0;
                    selectedMenu = MENU_SELECT.MENU_SELECT_CAMERA;
                }

                break;

            case R.id.favoriteRadioRl:

                highlightMenuItem(R.id.favoriteRadioRl);
                if (selectedMenu != MENU_SELECT.MENU_SELECT_FAVORITE || menuToggled != 0) {
                    menuToggled = 0;
                    selectedMenu = MENU_SELECT.MENU_SELECT_FAVORITE;
                }

                break;

            case R.id.homeBtn:

                LayoutObservable.getInstance().notifyMenuHomeButton();
                // The home button notifies first, then starts MainViewActivity, and returns early
                // so no resource-changed notice follows.
                Intent it = new Intent();
                it.setClass(context, MainViewActivity.class);
                context.startActivity(it);
                return;

            default:

                break;
        }


        // Every item click reaches this, so listeners hear the selection even when it is
        // unchanged. An unknown id also lands here and sends the current, possibly null,
        // selectedMenu.
        LayoutObservable.getInstance()
                        .notifyResourceChanged(selectedMenu);
    }
}
