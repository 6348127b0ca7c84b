/*
 * Drives a side menu with a home button and two entries, account and settings. It tracks the
 * chosen entry, marks that entry's icon and text as selected, and broadcasts the choice through
 * the shared LayoutObservable singleton. A home click goes straight to notifyMenuHomeButton, while
 * an entry click goes through selectMenu only when it differs from the current entry. Pages are
 * built only through create, register as observers in the constructor, and are removed again by
 * unregisterObserver.
 */
package com.velvimex.hw.HD.ui.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;

import java.util.Observable;
import java.util.Observer;

public class MyMenuPage extends BaseDialogView implements View.OnClickListener, Observer {
    private ImageButton homeButton;
    private FrameLayout accountLayout;
    private ImageView accountIcon;
    private TextView accountText;
    private FrameLayout settingLayout;
    private ImageView settingIcon;
    private TextView settingText;
    /**
     * Starts null, so the first click on either entry always reaches selectMenu even though the
     * account entry already looks selected.
     */
    private MENU_SELECT selectedMenu;

    private MyMenuPage(View rootView) {
        super(rootView);
        LayoutObservable.getInstance().addObserver(this);
    }

    public static MyMenuPage create(View rootView) {
        MyMenuPage menuPage = new MyMenuPage(rootView);
        menuPage.setUp();
        return menuPage;
    }

    private void highlightMenu(int id) {
        // Sets both entries together so only one looks selected; any other id leaves the highlight
        // unchanged.
        switch (id) {
            case R.id.my_account_menu_btn_layout: {
                accountIcon.setSelected(true);
                accountText.setSelected(true);
                settingIcon.setSelected(false);
                settingText.setSelected(false);
            }
            break;
            case R.id.my_setting_menu_btn_layout: {
                settingIcon.setSelected(true);
                settingText.setSelected(true);
                accountIcon.setSelected(false);
                accountText.setSelected(false);
            }
            break;
        }
    }

    public void selectMenu(MENU_SELECT menu) {
        // Starts on the account entry, so both the account case and the default branch highlight
        // account.
        int id = R.id.my_account_menu_btn_layout;
        switch (menu) {
            case MENU_SELECT_ACCOUNT: {
                selectedMenu = MENU_SELECT.MENU_SELECT_ACCOUNT;
            }
            break;
            case MENU_SELECT_SETTING: {
                id = R.id.my_setting_menu_btn_layout;
                selectedMenu = MENU_SELECT.MENU_SELECT_SETTING;
            }
            break;
            // Any other non-null value is treated as account; a null menu throws at the switch.
            default: {
                selectedMenu = MENU_SELECT.MENU_SELECT_ACCOUNT;
            }
            break;
        }
        highlightMenu(id);
        // Observers are notified after the highlight changes, so the menu already shows the new
        // entry when they react.
        LayoutObservable.getInstance().notifyMyContentChanged(selectedMenu);
    }

    @Override
    protected void initViews() {
        homeButton = (ImageButton) findView(R.id.homeBtn);
        accountLayout = (FrameLayout) findView(R.id.my_account_menu_btn_layout);
        accountIcon = (ImageView) findView(R.id.setting_menu_account_imageView);
        accountText = (TextView) findView(R.id.setting_menu_account_textView);
        settingLayout = (FrameLayout) findView(R.id.my_setting_menu_btn_layout);
        settingIcon = (ImageView) findView(R.id.setting_menu_setting_imageView);
        settingText = (TextView) findView(R.id.setting_menu_setting_textView);
    }

    @Override
    protected void initListeners() {
        // Gives the account entry its selected look at startup without notifying observers, unlike
        // selectMenu.
        highlightMenu(R.id.my_account_menu_btn_layout);
    }

    @Override
    protected void initData() {
        homeButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    public void unregisterObserver() {
        // Removes this page from the singleton's observer list; until then the singleton holds a
        // reference to it.
        LayoutObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homeBtn: {
                LayoutObservable.getInstance().notifyMenuHomeButton();
            }
            break;
            case R.id.my_account_menu_btn_layout: {
                // Skipping a repeat click avoids sending observers the same content change again.
                if (selectedMenu != MENU_SELECT.MENU_SELECT_ACCOUNT) {
                    selectMenu(MENU_SELECT.MENU_SELECT_ACCOUNT);
                }
            }
            break;
            case R.id.my_setting_menu_btn_layout: {
                if (selectedMenu != MENU_SELECT.MENU_SELECT_SETTING) {
                    selectMenu(MENU_SELECT.MENU_SELECT_SETTING);
                }
            }
            break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
