/*
 * Five main menu entries, from view to setting.
 */
package com.velvimex.hw.HD.base.constant;

public enum MENU_SELECT {
    MENU_SELECT_VIEW,
    MENU_SELECT_CAMERA,
    MENU_SELECT_FAVORITE,
    MENU_SELECT_ACCOUNT,
    MENU_SELECT_SETTING
}
