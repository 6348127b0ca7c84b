package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOModifyView;

/**
 * @see DOModifyView
 */
public class ModifyView extends DOModifyView {
}
