package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DORecordPosition;
import com.velvimex.hw.HD.ui.model.IUIRecordPosition;

/**
 * @see DORecordPosition
 *
 */
public class RecordPosition extends DORecordPosition implements IUIRecordPosition{


}
