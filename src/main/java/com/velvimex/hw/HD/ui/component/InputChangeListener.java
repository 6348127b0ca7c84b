/*
 * Callback reporting which ClearEditText changed and its new text.
 */
package com.velvimex.hw.HD.ui.component;

public interface InputChangeListener {

	public void onInputChanged(ClearEditText editor, String input);
}
