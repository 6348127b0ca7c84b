/*
 * Drives the side resource menu: it shows one of three resource controls (camera, favorite, view)
 * as a fragment inside a resizable panel, and widens or narrows that panel in response to events.
 * The constructor builds all three controls and subscribes to four singleton observables. update()
 * receives every notification and routes it to a panel resize, a menu switch or a list refresh.
 * menuState and selectedMenu are the state that update() reads to decide what to do. destroy()
 * removes the subscriptions; without it the singleton observables keep notifying this instance.
 */
package com.velvimex.hw.HD.control.video;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.RefreshCameraFavoriteStatusObservable;
import com.velvimex.hw.HD.business.core.RefreshViewFavoriteStatusObservable;
import com.velvimex.hw.HD.business.core.ViewPlayObservable;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.video.ResizableContentHolder;

import java.util.Observable;
import java.util.Observer;

/**
 * 菜单控制类
 *
 */
public class MenuController extends SessionErrorController implements Observer {
    /**
     * Used on each selectMenu call to swap the chosen control's fragment into the panel's content
     * view.
     */
    private final FragmentManager fragmentManager;

    /**
     * All three controls are created in the constructor, so update() calls them without null
     * checks; selectMenu re-creates one only if it is null.
     */
    private FavoriteResourceControl favoriteMenu;
    private CameraResourceControl cameraMenu;
    private ViewResourceControl viewMenu;

    /**
     * Wraps the parent view. Its width toggles between the collapsed list width and an expanded
     * width computed in update().
     */
    private ResizableContentHolder menuPanel;

    /**
     * 标记菜单状态
     */
    private int menuState = 0;

    /**
     * 标记菜单选项
     */
    private MENU_SELECT selectedMenu = MENU_SELECT.MENU_SELECT_CAMERA;

    /**
     * Observers are registered last, after all three controls exist, so update() never runs before
     * the controls it calls are assigned.
     */
    public MenuController(View parentPanel, FragmentManager fragmentManager) {
        menuPanel = ResizableContentHolder.create(parentPanel);
        // Reserves the menu width as content padding. The same dimension is subtracted from the
        // display width when the panel expands.
        menuPanel.setContentPadding(getMenuWidth());
        this.fragmentManager = fragmentManager;

        cameraMenu = new CameraResourceControl();
        favoriteMenu = new FavoriteResourceControl();
        viewMenu = new ViewResourceControl();

        registerObservers();
    }

    /**
     * 获取菜单扩展中的宽度值
     *
     * @return width
     */
    private int getMenuWidth() {
        // getDimension returns a float in pixels for the current screen density, and the cast
        // drops any fraction.
        return (int) CustomApplication.getInstance().getResources().getDimension(
                R.dimen.menu_width);
    }

    /**
     * Subscribes to four singleton observables, whose notifications all arrive in update().
     * unregisterObservers removes the same four.
     */
    private void registerObservers() {
        LayoutObservable.getInstance().addObserver(this);
        RefreshCameraFavoriteStatusObservable.getInstance().addObserver(this);
        RefreshViewFavoriteStatusObservable.getInstance().addObserver(this);
        ViewPlayObservable.getInstance().addObserver(this);
    }

    private void unregisterObservers() {
        LayoutObservable.getInstance().deleteObserver(this);
        RefreshCameraFavoriteStatusObservable.getInstance().deleteObserver(this);
        RefreshViewFavoriteStatusObservable.getInstance().deleteObserver(this);
        ViewPlayObservable.getInstance().deleteObserver(this);
    }

    /**
     * Unsubscribes first, so no notification reaches the controls while or after they are torn
     * down. The view and camera controls are released and the favorite control is destroyed.
     */
    public void destroy() {
        unregisterObservers();

        viewMenu.release();

        cameraMenu.release();

        favoriteMenu.destroy();
    }

    /**
     * Starts a transaction, replaces the panel's content with the chosen control's fragment under
     * an empty tag, and commits. selectedMenu is set before the replace, so later favorite-status
     * refreshes in update() target this menu. For an unlisted value an empty transaction is
     * committed. Any exception, including a null item in the switch, is printed and swallowed.
     */
    public void selectMenu(MENU_SELECT item) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            switch (item) {
                case MENU_SELECT_VIEW:
                    selectedMenu = MENU_SELECT.MENU_SELECT_VIEW;

                    // The constructor normally creates this control, so this guard only acts if
                    // the field is null.
                    if (viewMenu == null) {
                        viewMenu = new ViewResourceControl();
                    }

                    fragmentTransaction.replace(menuPanel.getContentViewId(),
                            viewMenu.getFragment(), "");
                    break;
                case MENU_SELECT_CAMERA:
                    selectedMenu = MENU_SELECT.MENU_SELECT_CAMERA;

                    if (cameraMenu == null) {
                        cameraMenu = new CameraResourceControl();
                    }

                    fragmentTransaction.replace(menuPanel.getContentViewId(),
                            cameraMenu.getFragment(), "");
                    break;

                case MENU_SELECT_FAVORITE:
                    selectedMenu = MENU_SELECT.MENU_SELECT_FAVORITE;

                    if (favoriteMenu == null) {
                        favoriteMenu = new FavoriteResourceControl();
                    }

                    fragmentTransaction.replace(menuPanel.getContentViewId(),
                            favoriteMenu.getFragment(), "");
                    break;
                default:
                    break;
            }

            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the keyword to the camera control whichever menu is currently shown.
     */
    public void filterCameras(String keyword) {
        cameraMenu.searchCameras(keyword);
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Starting playback collapses the panel to the list width and puts the three controls in
        // their compact state, whatever menuState was.
        if (observable instanceof ViewPlayObservable) {
            menuPanel.shrinkWidth((int) menuPanel.getContext().getResources()
                    .getDimension(R.dimen.swipeListViewWidth));
            menuState = 0;

            favoriteMenu.showFragment(false);
            viewMenu.setFragmentEditMode(false);
            cameraMenu.refreshFragment(false);
        } else if (observable instanceof LayoutObservable) {

            LayoutObservable.Event event = (LayoutObservable.Event) data;
            switch (event.type) {
                // Toggles between collapsed (0) and expanded (1) on each event.
                case OBSERVABLE_RESOURCE_NORMAL_OR_EXPAND:
                    if (menuState == 0) {
                        //扩展菜单在资源树上面，窗宽为主控宽度减去菜单宽度
                        int dwidth = ((WindowManager) menuPanel.getContext().getSystemService(
                                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                        int dvalue = (int) menuPanel.getContext().getResources().getDimension(
                                R.dimen.menu_width);
                        // For example, a 1920-pixel display and a 400-pixel menu width give an
                        // expanded panel 1520 pixels wide.
                        int width = dwidth - dvalue;
                        menuPanel.expandWidth(width);
                        menuState = 1;

                        // The three controls switch to their expanded presentation, and the
                        // collapse branch below reverses each call with false.
                        favoriteMenu.showFragment(true);
                        viewMenu.setFragmentEditMode(true);
                        cameraMenu.refreshFragment(true);
                    } else if (menuState == 1) {
                        menuPanel.shrinkWidth((int) menuPanel.getContext().getResources()
                                .getDimension(R.dimen.swipeListViewWidth));
                        menuState = 0;

                        favoriteMenu.showFragment(false);
                        viewMenu.setFragmentEditMode(false);
                        cameraMenu.refreshFragment(false);
                    }
                    break;
                case OBSERVABLE_RESOURCE_CHANGED:
                    // The event's bundle is expected to carry a MENU_SELECT under "menu_select". A
                    // null value throws inside selectMenu's switch and is caught there.
                    selectMenu((MENU_SELECT) event.data.getSerializable("menu_select"));
                    break;
                case OBSERVABLE_RESOURCE_RECOVERY:
                    // Recovery returns to the camera menu.
                    selectMenu(MENU_SELECT.MENU_SELECT_CAMERA);
                    break;

                default:
                    break;
            }
        } else if (observable instanceof RefreshCameraFavoriteStatusObservable) {
            // Only the menu currently shown is reloaded. With the view menu selected, a camera
            // favorite change does nothing here.
            if (selectedMenu == MENU_SELECT.MENU_SELECT_CAMERA) {
                cameraMenu.refreshList();
            } else if (selectedMenu == MENU_SELECT.MENU_SELECT_FAVORITE) {
                favoriteMenu.loadFirstPage();
            }
        } else if (observable instanceof RefreshViewFavoriteStatusObservable) {
            // A view favorite change reloads the view list from its first page, whichever menu is
            // selected.
            viewMenu.showPage(PAGE_SERIAL.PAGE_FIRST);
        }
    }

}
