/*
 * Keeps the bottom menu in step with layout events from the shared LayoutObservable. Switching
 * between live view and playback changes which items show, and the expand events for PTZ, fisheye,
 * transcoding and date all flip one shared expanded flag that clears or restores the menu
 * selection. The constructor registers with the observable and hides the view item when the server
 * lacks view support, and release() unregisters it.
 */
package com.velvimex.hw.HD.control.video;

import android.view.View;

import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.video.BottomMenuModule;

import java.util.Observable;
import java.util.Observer;

public class VideoWindowController extends SessionErrorController implements Observer {
    private BottomMenuModule bottomMenu;
    /**
     * Recorded once at construction and passed to every visibility update, so the view item stays
     * hidden after a switch between live view and playback.
     */
    private boolean viewDisabled = false;
    /**
     * Shared by all four expand events, so each of them flips the same state rather than tracking
     * its own panel.
     */
    private boolean expanded = false;

    public VideoWindowController(View decorView) {
        this.bottomMenu = BottomMenuModule.createPresenter(decorView);
        registerObserver();
        checkViewPermission();
    }

    private void checkViewPermission() {
        if (!SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.VIEW)) {
            bottomMenu.hideViewRadio();
            viewDisabled = true;
        }
    }

    private void refreshExpandState() {
        // Collapsing restores the saved selection unless getMenuToggled() returns 1; expanding
        // clears the selection.
        if (!expanded) {
            if (bottomMenu.getMenuToggled() != 1) {
                bottomMenu.restoreSelection();
            }
        } else {
            bottomMenu.clearSelection();
        }
    }

    private void registerObserver() {
        LayoutObservable.getInstance().addObserver(this);
    }

    private void unregisterObserver() {
        LayoutObservable.getInstance().deleteObserver(this);
    }

    public void release() {
        unregisterObserver();
    }

    public void selectMenu(MENU_SELECT menu) {
        bottomMenu.selectMenu(menu);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every notification is expected to carry a LayoutObservable.Event; any other argument
        // type fails this cast.
        LayoutObservable.Event event = (LayoutObservable.Event) arg;
        switch (event.type) {
            case OBSERVABLE_PLAY_NORMAL_OR_EXPAND:
                // When not expanded this toggles the menu; when expanded it only collapses and
                // restores the selection, without toggling.
                if(!expanded) {
                    bottomMenu.toggleMenu();
                } else {
                    expanded = false;
                    bottomMenu.restoreSelection();
                }
                break;
            case OBSERVABLE_CHANGE_LIVEVIEW:
                bottomMenu.updateVisibility(false, viewDisabled);
                break;
            case OBSERVABLE_CHANGE_PLAYBACK:
                bottomMenu.updateVisibility(true, viewDisabled);
                break;
            case OBSERVABLE_PTZ_NORMAL_OR_EXPAND:
                expanded = !expanded;
                refreshExpandState();
                break;
            case OBSERVABLE_FISHEYE_NORMAL_OR_EXPAND:
                expanded = !expanded;
                refreshExpandState();
                break;
            case OBSERVABLE_TRANSCODING_NORMAL_OR_EXPAND:
                expanded = !expanded;
                refreshExpandState();
                break;
            case OBSERVABLE_DATE_NORMAL_OR_EXPAND:
                expanded = !expanded;
                refreshExpandState();
                break;
            default:
                break;
        }
    }
}
