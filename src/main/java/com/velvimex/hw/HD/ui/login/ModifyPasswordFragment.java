/*
 * Runs a title-less dialog that collects a new password twice for the user set through
 * setUserInfo, and reports the result to the listener given at construction. onCreateView
 * configures the dialog window, inflates the layout, then calls initViews and bindListeners in
 * that order. Both fields reject any input containing characters that take more than one byte in
 * UTF-8, and one shared TextWatcher enables the confirm button only while both fields are
 * non-empty. onClick handles the buttons: cancel hides the keyboard, notifies the listener and
 * dismisses the dialog, while confirm checks the entries and either shows a mismatch toast or
 * reports the new password, leaving the dialog open.
 */
package com.velvimex.hw.HD.ui.login;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.ui.component.ClearEditText;

import java.io.UnsupportedEncodingException;

/**
 * Dialog that lets the user enter and confirm a new password.
 */
@SuppressLint("ValidFragment")
public class ModifyPasswordFragment extends DialogFragment implements
        View.OnClickListener {

    /**
     * Shown in the user name view, but only read once in initViews, so setUserInfo must be called
     * before the view is created for the name to appear.
     */
    private String userName = "";
    /**
     * An empty or null id makes the confirm click return without doing anything, because
     * TextUtils.isEmpty treats null as empty.
     */
    private String userId = "";
    private View rootView;
    private TextView userNameView;
    private ClearEditText newPasswordInput;
    private ClearEditText confirmPasswordInput;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Dereferenced in onClick without a null check, so it must be non-null whenever a button can
     * be pressed.
     */
    private PasswordChangeListener listener;

    @SuppressLint("ValidFragment")
    public ModifyPasswordFragment(PasswordChangeListener listener) {
        // The listener is only assigned here, so every instance must be built through this
        // constructor.
        this.listener = listener;
    }

    /**
     * Requires rootView to be inflated already, because every view is looked up through it.
     */
    private void initViews() {
        cancelButton = (TextView) rootView
                .findViewById(R.id.modify_cancel);
        confirmButton = (TextView) rootView
                .findViewById(R.id.modify_confirm);
        // Starts disabled; only the watcher from bindListeners turns it on, once both fields hold
        // text.
        confirmButton.setEnabled(false);
        userNameView = (TextView) rootView.findViewById(R.id.user_name);
        userNameView.setText(userName);
        newPasswordInput = (ClearEditText) rootView
                .findViewById(R.id.new_password);
        newPasswordInput.requestFocus();
        confirmPasswordInput = (ClearEditText) rootView
                .findViewById(R.id.confirm_password);
        // Returning "" drops the whole inserted text, and returning null keeps it unchanged. The
        // check runs on all of source rather than only start to end, so typing "a" is kept, while
        // typing or pasting "abé" is dropped as a whole because "é" takes two UTF-8 bytes.
        newPasswordInput.setFilters(new InputFilter[] { new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                String str = source.toString();
                boolean result = hasMultiByteChars(str);
                return result ? "" : null;
            }

        } });
        // Applies the same multibyte rejection to the confirm field, so both fields can only ever
        // hold the same kind of characters.
        confirmPasswordInput.setFilters(new InputFilter[] { new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                String str = source.toString();
                boolean result = hasMultiByteChars(str);
                return result ? "" : null;
            }

        } });
    }

    /**
     * Returns true when the UTF-8 byte count differs from the char count, which happens whenever
     * any character is outside ASCII. For example, "ab" is 2 bytes and 2 chars, giving false,
     * while "aé" is 3 bytes and 2 chars, giving true. An empty string gives 0 against 0, so false.
     * UTF-8 is always available on the Java platform, so the catch only guards the checked
     * exception, and false is returned if it ever runs.
     */
    private boolean hasMultiByteChars(String s) {
        boolean bRet = false;
        try {
            if(s.getBytes("UTF-8").length != s.length()) {
                bRet = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // One watcher instance can serve both fields because afterTextChanged ignores its argument
        // and reads both fields directly.
        TextWatcher watcher = createPasswordWatcher();
        newPasswordInput.addTextChangedListener(watcher);
        confirmPasswordInput.addTextChangedListener(watcher);
    }

    private TextWatcher createPasswordWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "abc" and "" leave the button disabled, while "abc" and "x" enable
                // it even though the two values differ; matching is checked only on click.
                String newPassword = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText()
                        .toString();
                if (!TextUtils.isEmpty(newPassword)
                        && !TextUtils.isEmpty(confirmPassword)) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        };
    }

    /**
     * The activity needs to set the user data to the fragment (such as the user
     * ID, the user name).
     * 
     * @param userName
     *            , the user name.
     * @param userId
     *            , the user ID.
     */
    public void setUserInfo(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was clicked; only the two buttons registered in
        // bindListeners reach this method.
        switch (v.getId()) {
            case R.id.modify_cancel:
                // getCurrentFocus can return null and throw here; the catch lets cancel still
                // notify the listener and dismiss even when the keyboard could not be hidden.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getDialog().getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancel reports through onPasswordChangeCancelled and then closes the dialog.
                listener.onPasswordChangeCancelled();
                dismiss();
                break;
            case R.id.modify_confirm:
                // Focus is cleared from both fields before their text is read.
                newPasswordInput.clearFocus();
                confirmPasswordInput.clearFocus();
                String newPassword = newPasswordInput.getText().toString();
                String confirmPw = confirmPasswordInput.getText().toString();
                // Returns silently. The button is disabled while either field is empty, so in
                // practice this mostly stops a confirm when no user id was set.
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(newPassword)
                        || TextUtils.isEmpty(confirmPw)) {
                    return;
                }
                // On a mismatch the dialog stays open with focus moved to the confirm field so the
                // user can retype it.
                if (!newPassword.equals(confirmPw)) {
                    confirmPasswordInput.requestFocus();
                    ToastUtil.showToast(getActivity(),
                            R.string.kTwoPasswordNotSame,
                            Toast.LENGTH_SHORT);
                } else {
                    // Passes userId as the first argument, the new password as the second and null
                    // as the third. The dialog is not dismissed here.
                    listener.onPasswordChanged(userId,
                            newPasswordInput.getText().toString(), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is added, so this call
        // comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Dialog的标题栏

        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);

        // With ADJUST_PAN the window is shifted rather than resized when the keyboard opens, so
        // the focused field stays visible.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.modify_password_dialog_fragment,
                container);
        // initViews must run first because bindListeners attaches listeners to the fields it
        // assigns.
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Notified when the user confirms a new password or cancels the dialog.
     * 
     */
    interface PasswordChangeListener {
        /**
         * Called when the user confirms a new password.
         */
        public void onPasswordChanged(String userName, String userType,
                                      String password);
        /**
         * Within this class it is called only from the cancel click, not on a mismatch or on a
         * successful confirm.
         */
        public void onPasswordChangeCancelled();
    }
}
