/*
 * Lets the user edit a name that starts from the value passed in, and hands the edited text to a
 * listener on save. The save button is enabled only while the field holds at least one character.
 * The listener's boolean answer decides whether the dialog closes, so a caller can reject a name
 * and keep the dialog open.
 */
package com.velvimex.hw.HD.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

public class AliasDialog extends Dialog implements android.view.View.OnClickListener {

	private EditText aliasEdit;
	private TextView cancelButton, saveButton;
	private AliasSaveListener saveListener;
	private String alias;
	
	public interface AliasSaveListener {
		public boolean onSave(String name);
	}
	
	public AliasDialog(Context context, String name) {
		super(context, R.style.CustomDialogStyle);
		this.alias = name;
	}

	private void initViews() {
		aliasEdit = (EditText)findViewById(R.id.alias_edit);
		cancelButton = (TextView)findViewById(R.id.alias_cancel_tv);
		saveButton = (TextView)findViewById(R.id.alias_save_tv);
		aliasEdit.setText(alias);
		// The watcher is attached after this text is set, so a prefilled alias does not enable
		// saving; the button turns on only after the user edits the field.
		saveButton.setEnabled(false);
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		aliasEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
				if (aliasEdit.getText().toString().length() > 0) {
				    saveButton.setEnabled(true);
				} else {
					saveButton.setEnabled(false);
				}
			}
		});
	}
	
	public void setSaveListener(AliasSaveListener listener) {
		this.saveListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Stays true for the cancel button and when no listener is set, so those paths always
		// close the dialog.
		boolean canDismiss = true;
		switch (v.getId()) {
		case R.id.alias_save_tv:
			if (saveListener != null) {
				canDismiss = saveListener.onSave(aliasEdit.getText().toString());
			}
			break;
		default:
			break;
		}
		
		if (canDismiss) {
			dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alias_dialog);
		initViews();
		bindListeners();
	}
}
