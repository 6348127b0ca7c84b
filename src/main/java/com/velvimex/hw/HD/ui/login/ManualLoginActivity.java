/*
 * Runs a manual login screen that gathers a server address, user name, password, an optional
 * verify code, a normal or domain login type and several flags, then hands them to a
 * LoginController (held as MainView) for connecting, loading verify codes, changing passwords and
 * storing server history. The controller is built with this activity, so the public methods here
 * give it a way to show dialogs, fill in saved state and refresh the code image. Text watchers on
 * the inputs keep the login button's enabled state current and clear dependent fields when the
 * server or user changes. A global layout listener detects the soft keyboard and posts messages to
 * uiHandler, which moves margins.
 */
package com.velvimex.hw.HD.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.history.MainView;
import com.velvimex.hw.HD.control.login.LoginController;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.ClearEditText;
import com.velvimex.hw.HD.ui.component.CustomDialog;
import com.velvimex.hw.HD.ui.component.VerifyCodeBar;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.io.UnsupportedEncodingException;

public class ManualLoginActivity extends BaseActivity implements View.OnClickListener, VerifyCodeBar.RefreshListener,
        ModifyPasswordFragment.PasswordChangeListener {
    /**
     * Built again on each showErrorDialog call and kept so its button callbacks and onDestroy can
     * dismiss it.
     */
    private CustomDialog changePasswordDialog; //修改密码提示对话框
    private ClearEditText usernameEditText;
    private ClearEditText passwordEditText;
    private ClearEditText serverAddressEditText;
    private Button loginButton;
    private VerifyCodeBar verifyCodeBar;
    private RadioButton normalRadioButton;
    private RadioButton domainRadioButton;
    private LinearLayout isSupportHttpsLayout;
    private CheckBox remoteImageView;
    private LinearLayout rsmLayout;
    private CheckBox rsmImg;
    private CheckBox rememberPassword;
    private LinearLayout allLayout;
    private LinearLayout welcomeLayout;
    private ImageView server_history_expand;
    private ListView server_address_history_List;
    private LinearLayout editlayout;
    private LinearLayout server_address_history_List_layout;
    private Dialog loadingDialog;
    private View divider1;  // 横线1
    private View divider2;  // 横线2
    private View divider3;  // 横线3
    /**
     * Attached to the password and verify-code inputs in initListeners, so it must already exist
     * by then.
     */
    private ChineseWatcher chineseWatcher;
    private ScrollView scrollView;
    private LinearLayout user_Layout;
    /**
     * These three params objects are rebuilt at the start of every uiHandler message, so margins
     * never carry over from one keyboard state to the next.
     */
    private LinearLayout.LayoutParams scrollViewParams;
    private LinearLayout.LayoutParams editLayoutParams;
    private LinearLayout.LayoutParams loginButtonParams;
    //domain or normal 登录
    private int loginType = 0;
    /**
     * Written by restoreLoginState and again by attemptLogin from the remote checkbox just before
     * connecting.
     */
    private boolean remoteFlag = false;
    //是否记住密码
    private boolean rememberFlag = false;
    private MainView mainView;
    private ServerAddressAdapter serverAddressAdapter;
    private ModifyPasswordFragment modifyPasswordFragment;
    /**
     * Receives what 3 (keyboard shown) and 4 (keyboard hidden) from the global layout listener in
     * initListeners. Any other value only rebuilds the params objects. Returning false lets the
     * Handler fall back to its own handleMessage, which does nothing.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                              LinearLayout.LayoutParams.MATCH_PARENT);
            editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                              (int)ManualLoginActivity.this.getResources().getDimension(R.dimen.login_edit_height));
            loginButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                              (int)ManualLoginActivity.this.getResources().getDimension(R.dimen.login_edit_height));

            switch (msg.what) {
            // Keyboard up: the welcome block is hidden and the scroll view and login button are
            // pulled up to the smaller show margins, so the inputs and button stay above the
            // keyboard.
            case 3:
                //软键盘弹出
                scrollViewParams.setMargins(0, (int) ManualLoginActivity.this.getResources().getDimension(R.dimen.scrollView_show), 0, 0);
                scrollView.setLayoutParams(scrollViewParams);
                editLayoutParams.setMargins(0, 0, 0, 0);
                editlayout.setLayoutParams(editLayoutParams);
                loginButtonParams.setMargins(0, (int) ManualLoginActivity.this.getResources().getDimension(R.dimen.login_show), 0, 0);
                loginButton.setLayoutParams(loginButtonParams);
                welcomeLayout.setVisibility(View.GONE);
                break;
            // Keyboard down: the welcome block returns and the larger margins come back.
            // editlayout keeps whatever params case 3 last gave it.
            case 4:
                //软键盘隐藏
                welcomeLayout.setVisibility(View.VISIBLE);
                scrollViewParams.setMargins(0, (int) ManualLoginActivity.this.getResources()
                                                .getDimension(R.dimen.login_welcome_layout_scrollView_hide), 0, 0);
                scrollView.setLayoutParams(scrollViewParams);
                loginButtonParams.setMargins(0, (int) ManualLoginActivity.this.getResources().getDimension(R.dimen.login_btn_margin_top), 0, 0);
                loginButton.setLayoutParams(loginButtonParams);
                break;
            default:
                break;
            }

            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.login_layout;
    }

    /**
     * A weak-password error on a server that lacks MODIFY_PASSWORD only gets a toast pointing to
     * the web, because the in-app change dialog could not work there. Any other title opens a
     * two-button dialog: Cancel runs onPasswordChangeCancelled, which re-checks the button and
     * logs out. Change opens the modify-password fragment with the name and password currently
     * typed.
     */
    public void showErrorDialog(int titleId, String message) {
        if (!SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.MODIFY_PASSWORD) &&
                (titleId == R.string.kPasswordNotStrongMsg)) {
            String text = CustomApplication.getInstance().getString(R.string.kChangePWDViaWeb);
            showToast(text);
        } else {
            changePasswordDialog = new CustomDialog(this);
            changePasswordDialog.setTitle(titleId);
            changePasswordDialog.setContent(message);
            changePasswordDialog.setLeftButton(R.string.kCancel, new CustomDialog.ButtonListener() {
                @Override
                public void onPressed() {
                    onPasswordChangeCancelled();
                    changePasswordDialog.dismiss();
                }
            });
            changePasswordDialog.setRightButton(R.string.kChange, new CustomDialog.ButtonListener() {
                @Override
                public void onPressed() {
                    showModifyPasswordFragment(usernameEditText.getText().toString(),
                            passwordEditText.getText().toString());
                    changePasswordDialog.dismiss();
                }
            });
            changePasswordDialog.show();
        }
    }

    /**
     * The image is rounded by roundCorners before the bar shows it. A null bitmap passes through
     * as null.
     */
    public void setVerifyCodeBitmap(Bitmap bitmap) {
        bitmap = roundCorners(bitmap);
        verifyCodeBar.setVerifyCodeBitmap(bitmap);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        isSupportHttpsLayout.setVisibility(View.GONE);
        rsmLayout.setVisibility(View.VISIBLE);
        CustomApplication.getInstance().setLoggedIn(false);

        chineseWatcher = new ChineseWatcher();
        mainView = new LoginController(ManualLoginActivity.this);
        mainView.init();

        serverAddressAdapter = new ServerAddressAdapter(this, mainView.getEntities(), createHistoryCallback());
        server_address_history_List.setAdapter(serverAddressAdapter);
        updateHistoryListHeight(mainView.getEntities().size());

        setEditingState(true, serverAddressEditText);
        setEditingState(true, usernameEditText);
        setEditingState(true, passwordEditText);
        setDividersSelected(false);

    }

    /**
     * Closes the fragment, puts the new password in the field and, if a verify code is shown,
     * refreshes it without forcing a new code, then logs in again at once through the same checks
     * as the login button.
     */
    public void onPasswordModified(String newPassword) {
        dismissModifyPasswordFragment();
        passwordEditText.setText(newPassword);
        if (verifyCodeBar.getVisibility() == View.VISIBLE) {
            verifyCodeBar.refresh(false);
        }
        attemptLogin();
    }

    @Override
    protected void initViews() {
        usernameEditText = (ClearEditText) findViewById(R.id.uername);
        usernameEditText.addTextChangedListener(createTextWatcher());
        passwordEditText = (ClearEditText) findViewById(R.id.password);
        //密码输入框过滤中文
        passwordEditText.setFilters(new InputFilter[] {new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned spanned, int i, int i1) {
                    String code = source.toString();
                    if (hasMultiByteChars(code)) {
                        return "";
                    }
                    return null; // keep original
                }
            }
                                    });

        serverAddressEditText = (ClearEditText) findViewById(R.id.serveraddress);
        serverAddressEditText.addTextChangedListener(createTextWatcher());
        loginButton = (Button) findViewById(R.id.login);
        verifyCodeBar = (VerifyCodeBar) findViewById(R.id.verifyCodeLayout);
        normalRadioButton = (RadioButton) findViewById(R.id.normalbtn);
        domainRadioButton = (RadioButton) findViewById(R.id.domainbtn);
        isSupportHttpsLayout = (LinearLayout) findViewById(R.id.isSupportHttps);
        remoteImageView = (CheckBox) findViewById(R.id.remoteimg);
        rsmLayout = (LinearLayout) findViewById(R.id.isSupportRSM);
        rsmImg = (CheckBox) findViewById(R.id.rsmimg);
        allLayout = (LinearLayout) findViewById(R.id.alllayout);
        welcomeLayout = (LinearLayout) findViewById(R.id.welcomelayout);
        scrollView = (ScrollView) findViewById(R.id.scrollviewlayout);
        editlayout = (LinearLayout) findViewById(R.id.editlayout);
        server_history_expand = (ImageView) findViewById(R.id.sever_history_expand);
        server_address_history_List = (ListView) findViewById(R.id.server_address_history_List);
        rememberPassword = (CheckBox) findViewById(R.id.rememberPassword);
        server_address_history_List_layout = (LinearLayout) findViewById(R.id.server_address_history_List_layout);
        divider1 = findViewById(R.id.login_view1);
        divider2 = findViewById(R.id.login_view2);
        divider3 = findViewById(R.id.login_view3);
        user_Layout = (LinearLayout) findViewById(R.id.userLayout);
    }

    @Override
    public void onRefresh() {
        int widht = (int) getResources().getDimension(R.dimen.verifycode_image_width);
        int height = (int) getResources().getDimension(R.dimen.verifycode_image_height);
        String key = usernameEditText.getText().toString();
        mainView.loadVerifyCode(key, widht, height);
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        verifyCodeBar.setRefreshListener(this);
        usernameEditText.setOnClickListener(this);
        passwordEditText.setOnClickListener(this);
        serverAddressEditText.setOnClickListener(this);
        verifyCodeBar.getCeVerifyCode().setOnClickListener(this);
        passwordEditText.addTextChangedListener(chineseWatcher);
        verifyCodeBar.getCeVerifyCode().addTextChangedListener(chineseWatcher);

        setupTextWatchers();

        setupFocusListeners();

        /*ip历史记录列表的触摸事件*/
        server_address_history_List.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //列表中的子项可以点击
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    //listview的事件分发
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


        remoteImageView.setOnClickListener(this);
        normalRadioButton.setOnClickListener(this);
        domainRadioButton.setOnClickListener(this);
        rememberPassword.setOnClickListener(this);
        user_Layout.setOnClickListener(this);
        /*判断软键盘的显示和隐藏*/
        allLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                int heightDiff = allLayout.getRootView().getHeight() - allLayout.getHeight();
                if (heightDiff > 300) { // 说明键盘是弹出状态
                    uiHandler.sendMessage(uiHandler.obtainMessage(3));
                } else { //软键盘隐藏状态
                    uiHandler.sendMessage(uiHandler.obtainMessage(4));
                }
            }
        });

        /*ip历史记录的点击事件*/
        server_address_history_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mainView.getEntities().size() > 0 && mainView.getEntities().size() >= i) {
                    ServerLoginInfo info = (ServerLoginInfo) mainView.getEntities().get(i);
                    if (info != null) {
                        fillFromHistory(info);
                        if (server_address_history_List_layout.getVisibility() == View.VISIBLE) {
                            server_address_history_List_layout.setVisibility(View.GONE);
                        } else {
                            server_address_history_List_layout.setVisibility(View.VISIBLE);
                        }
                        server_history_expand.setSelected(false);
                        server_history_expand.setBackground(getResources()
                                                            .getDrawable(R.drawable.login_group_exp_foucus_selector));
                    }
                }
            }
        });

        allLayout.setOnClickListener(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
            return false;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Skipped while finishing, so a late callback from the controller does not touch the dialog of
     * a closing activity.
     */
    public void hideLoadingDialog() {
        if (!isFinishing()) {
            toggleLoadingDialog(false);
        }
    }

    /**
     * Forces a new code and disables login. The button only enables again once a text watcher
     * re-checks the inputs after the next edit.
     */
    public void refreshVerifyCode() {
        verifyCodeBar.refresh(true);
        loginButton.setEnabled(false);
    }

    public void clearPassword() {
        passwordEditText.setText("");
    }

    @Override
    public void onPasswordChangeCancelled() {
        updateLoginButtonState();
        mainView.logout();
    }

    /**
     * Returns "" instead of null when ListUtils has no device id, so callers can always use the
     * string.
     */
    public String getDeviceIdOrEmpty() {
        String deviceId = ListUtils.getDeviceId(this);
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Tapping empty space hides the keyboard and the history list and puts every input back
        // into the gray view mode.
        case R.id.alllayout:            // layout布局整体的响应事件
            toggleSoftInput(allLayout, false);
            toggleHistoryList(false);
            setEditingState(true, allLayout);
            setDividersSelected(false);
            server_history_expand.setBackground(getResources()
                                                .getDrawable(R.drawable.login_group_exp_no_foucus_selector));
            user_Layout.setBackground(getResources().getDrawable(R.drawable.corners_back_gray_exp));
            break;

        case R.id.normalbtn:              //普通登录方式
            applyLoginType(0);
            break;

        case R.id.domainbtn:              //域登录方式
            applyLoginType(1);
            break;

        case R.id.serveraddress:
            if (server_address_history_List_layout.getVisibility() == View.VISIBLE) {
                toggleHistoryList(false);
            }
            setEditingState(false, serverAddressEditText);
            break;

        // The user block works as the history toggle. Its fields get the focused look, the
        // keyboard is hidden and the list opens or closes. toggleHistoryList(true) does nothing
        // when there is no history.
        case R.id.userLayout:
            setEditingState(true, allLayout);
            passwordEditText.setBackground(getResources().getDrawable(R.drawable.corners_bg2_bottom));
            usernameEditText.setBackground(getResources().getDrawable(R.drawable.corners_bg_login_user));
            serverAddressEditText.setBackground(getResources().getDrawable(R.drawable.corners_bg2_server));
            server_history_expand.setBackground(getResources()
                                                .getDrawable(R.drawable.login_group_exp_foucus_selector));
            user_Layout.setBackground(getResources().getDrawable(R.drawable.corners_bg2_exp));
            setDividersSelected(true);
            toggleSoftInput(allLayout, false);
            if (server_address_history_List_layout.getVisibility() == View.VISIBLE) {
                toggleHistoryList(false);
            } else {
                toggleHistoryList(true);
            }
            break;

        case R.id.uername:  //用户名
            setEditingState(false, usernameEditText);
            if (server_address_history_List_layout.getVisibility() == View.VISIBLE) {
                toggleHistoryList(false);
            }
            break;
        case R.id.password: //密码
            setEditingState(false, passwordEditText);
            if (server_address_history_List_layout.getVisibility() == View.VISIBLE) {
                toggleHistoryList(false);
            }
            break;

        case R.id.login:   //登录
            attemptLogin();
            break;
        case R.id.verifyCodeEditText:    //验证码
            setEditingState(false, verifyCodeBar.getCeVerifyCode());
            if (server_address_history_List_layout.getVisibility() == View.VISIBLE) {
                toggleHistoryList(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            dismissChangePasswordDialog();
            dismissModifyPasswordFragment();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //捕捉返回事件按钮
            if (modifyPasswordFragment != null && modifyPasswordFragment.isVisible()) {
                modifyPasswordFragment.dismiss();
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        toggleSoftInput(serverAddressEditText, false);
    }

    private void dismissChangePasswordDialog() {
        if (!isFinishing() && changePasswordDialog != null && changePasswordDialog.isShowing()) {
            changePasswordDialog.dismiss();
        }
    }

    private void showModifyPasswordFragment(String userName, String password) {
        // A new fragment is made for each request and kept in the field so that the back key,
        // onPasswordModified and onDestroy can dismiss it.
        modifyPasswordFragment = new ModifyPasswordFragment(this);
        modifyPasswordFragment.setUserInfo(userName, password);
        modifyPasswordFragment.show(getFragmentManager(), "ModifyPasswordFragment");
    }

    private void dismissModifyPasswordFragment() {
        if (modifyPasswordFragment != null && modifyPasswordFragment.isVisible()) {
            modifyPasswordFragment.dismiss();
        }
    }

    @Override
    public void onPasswordChanged(String oldpwd, String newPwd, String code) {
        String userName = usernameEditText.getText().toString();
        mainView.changePassword(userName, oldpwd, newPwd, code);
    }

    //切换登录方式，保存当前方式的输入状态并恢复新方式的状态
    private void applyLoginType(int type) {
        mainView.setName(loginType, usernameEditText.getText().toString());
        mainView.setFlag(loginType, remoteImageView.isChecked());
        mainView.setSelected(loginType, rememberPassword.isChecked());
        loginType = type;
        if (type == 0) {
            normalRadioButton.setChecked(true);
            domainRadioButton.setChecked(false);
        } else {
            normalRadioButton.setChecked(false);
            domainRadioButton.setChecked(true);
        }
        usernameEditText.setText(mainView.getName(type));
        remoteImageView.setChecked(mainView.isSelected(type));
        rememberPassword.setChecked(mainView.isChecked(type));
        passwordEditText.setText("");
        verifyCodeBar.refresh(false);
    }

    //检查登录按钮的可用性
    private void updateLoginButtonState() {
        verifyCodeBar.refresh(false);
        if (TextUtils.isEmpty(usernameEditText.getText().toString()) ||
            TextUtils.isEmpty(passwordEditText.getText().toString()) ||
            TextUtils.isEmpty(serverAddressEditText.getText().toString())) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    //设置编辑框的焦点行为
    private void setupFocusListeners() {
        serverAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gotFocus) {
                if (gotFocus) {
                    usernameEditText.setClearIconVisible(false);
                    passwordEditText.setClearIconVisible(false);
                    highlightEditor(serverAddressEditText);
                    return;
                }
                setDividersSelected(false);
            }
        });
        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    serverAddressEditText.setClearIconVisible(false);
                    passwordEditText.setClearIconVisible(false);
                    highlightEditor(usernameEditText);
                } else {
                    setDividersSelected(false);
                }
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    serverAddressEditText.setClearIconVisible(false);
                    usernameEditText.setClearIconVisible(false);
                    highlightEditor(passwordEditText);
                } else {
                    setDividersSelected(false);
                }
            }
        });
    }

    // 横线的变化
    private void setDividersSelected(boolean selected) {
        divider1.setSelected(selected);
        divider2.setSelected(selected);
        divider3.setSelected(selected);
    }
    //切换编辑框的可编辑状态
    private void setEditingState(boolean viewMode, View view) {
        if (viewMode) {
            passwordEditText.setClearIconVisible(false);
            usernameEditText.setClearIconVisible(false);
            passwordEditText.setFocusable(false);
            usernameEditText.setFocusable(false);
            verifyCodeBar.getCeVerifyCode().setFocusable(false);
            passwordEditText.clearFocus();
            usernameEditText.clearFocus();
            verifyCodeBar.getCeVerifyCode().clearFocus();

            passwordEditText.setBackground(getResources().getDrawable(R.drawable.corners_back_gray_paw));
            usernameEditText.setBackground(getResources().getDrawable(R.drawable.corners_bg_login_user_gray));
            serverAddressEditText.setBackground(getResources().getDrawable(R.drawable.corners_back_gray_server));
            server_history_expand.setSelected(false);
            if (server_address_history_List_layout.getVisibility() != View.VISIBLE) {
                serverAddressEditText.setClearIconVisible(false);
                serverAddressEditText.setFocusable(false);
                serverAddressEditText.clearFocus();
            }
        } else {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            toggleSoftInput(view, true);
        }
    }

    //图片圆角处理
    public static Bitmap roundCorners(Bitmap bitmap2) {
        if (bitmap2 == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 9;
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the corners outside the rounded rectangle
        // stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap2, rect, rect, paint);
        return bitmap;
    }

    private void toggleSoftInput(View view, boolean open) {
        InputMethodManager inputMethodManager =
            (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!open) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            // SHOW_FORCED keeps the keyboard up even when the field got focus by a tap the system
            // would not treat as an explicit request.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * The clear icon appears only when the field has text. The rest sets all three fields, the
     * dividers, the expand arrow and the user block to the focused look, whichever field was
     * chosen.
     */
    private void highlightEditor(ClearEditText editText) {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            editText.setClearIconVisible(true);
        }
        setDividersSelected(true);
        passwordEditText.setTextColor(getResources().getColor(R.color.black_000000));
        usernameEditText.setTextColor(getResources().getColor(R.color.black_000000));
        serverAddressEditText.setTextColor(getResources().getColor(R.color.black_000000));
        server_history_expand.setSelected(false);
        server_history_expand
        .setBackground(getResources().getDrawable(R.drawable.login_group_exp_foucus_selector));
        user_Layout.setBackground(getResources().getDrawable(R.drawable.corners_bg2_exp));
        passwordEditText.setBackground(getResources().getDrawable(R.drawable.corners_bg2_bottom));
        usernameEditText.setBackground(getResources().getDrawable(R.drawable.corners_bg_login_user));
        serverAddressEditText.setBackground(getResources().getDrawable(R.drawable.corners_bg2_server));
    }

    //切换是否显示ip历史记录列表
    private void toggleHistoryList(boolean open) {
        if (!open) {
            server_address_history_List_layout.setVisibility(View.GONE);
            server_history_expand.setSelected(false);
        } else if (mainView.getEntities().size() > 0) {
            server_address_history_List_layout.setVisibility(View.VISIBLE);
            server_history_expand.setSelected(true);
        }
    }

    /**
     * The order matters because each setText fires the watchers: the server address watcher clears
     * the user name, password, remember and RSM boxes, and the user watcher clears the password
     * and remember box again. For that reason the user name, then the password and remember box,
     * then RSM are filled after the address. A saved password is used only when it is non-empty
     * and the entry says to remember it.
     */
    private void fillFromHistory(ServerLoginInfo info) {
        serverAddressEditText.setText(info.getHost() + ":" + info.getPortSuffix());
        //获取登录类型
        if (info.getLoginType() == 0) {
            loginType = 0;
            domainRadioButton.setChecked(false);
            normalRadioButton.setChecked(true);
            mainView.setName(0, info.getUsername());
        } else {
            loginType = 1;
            domainRadioButton.setChecked(true);
            normalRadioButton.setChecked(false);
            mainView.setName(1, info.getUsername());
        }

        usernameEditText.setText(mainView.getName(info.getLoginType()));

        if (!TextUtils.isEmpty(info.getPassword()) && info.isRememberPassword()) {
            rememberPassword.setChecked(true);
            passwordEditText.setText(info.getPassword());
        } else {
            rememberPassword.setChecked(false);
            passwordEditText.setText("");
        }

        // User type 1 is the only value that checks the RSM box; any other value unchecks it.
        if (info.getUserType() == 1) {
            rsmImg.setChecked(true);
        } else {
            rsmImg.setChecked(false);
        }
    }

    //显示或隐藏加载对话框
    private void toggleLoadingDialog(boolean open) {
        if (loadingDialog == null) {
            loadingDialog = buildLoadingDialog();
        }
        if (open) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The list height comes in three steps by entry count: no entries hides the layout, one or two
     * get their own heights, and three or more share the three-row height, so five entries show
     * three rows and the list scrolls.
     */
    private void updateHistoryListHeight(int size) {
        if (size <= 0) {
            server_address_history_List_layout.setVisibility(View.GONE);
        } else if (size == 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             (int) getResources().getDimension(R.dimen.login_server_address_list_one));
            server_address_history_List_layout.setLayoutParams(params);

        } else if (size == 2) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             (int) getResources().getDimension(R.dimen.login_server_address_list_two));
            server_address_history_List_layout.setLayoutParams(params);

        } else if (size >= 3) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             (int) getResources()
                                                                             .getDimension(R.dimen.login_server_address_list_three));
            server_address_history_List_layout.setLayoutParams(params);

        }
    }

    /**
     * The address is set first because its watcher clears the user and password fields that
     * follow. A saved password comes from the controller's token, and only when the controller
     * says it is remembered. The radio buttons are set directly instead of through applyLoginType,
     * so no per-type state is saved or loaded here. validateInputs then sets the button from the
     * restored text.
     */
    public void restoreLoginState(String address, String account, int loginType, boolean remoteFlag, boolean studioMode) {
        this.loginType = loginType;
        serverAddressEditText.setText(address);
        serverAddressEditText.setClearIconVisible(false);
        this.remoteFlag = remoteFlag;
        remoteImageView.setChecked(remoteFlag);
        rsmImg.setChecked(studioMode);
        if (!TextUtils.isEmpty(account)) {
            usernameEditText.setText(account);
        }
        if (!TextUtils.isEmpty(mainView.getPtoken()) && mainView.isRememberPassword()) {
            passwordEditText.setText(mainView.getPtoken());
            rememberPassword.setChecked(true);
        } else {
            passwordEditText.setText("");
            rememberPassword.setChecked(false);
        }
        if (this.loginType == 0) {
            normalRadioButton.setChecked(true);
            domainRadioButton.setChecked(false);
        } else {
            normalRadioButton.setChecked(false);
            domainRadioButton.setChecked(true);
        }
        validateInputs();
    }

    /**
     * Translucent theme without a title, and not cancelable, so back cannot close it while a login
     * is running.
     */
    private Dialog buildLoadingDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    //设置是否可以点击登录
    private void validateInputs() {
        boolean isFirst;
        boolean isSecond;
        boolean isThird;
        boolean isFirthFlag;
        if (usernameEditText.getText().length() > 0) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        if (passwordEditText.getText().length() > 0) {
            isSecond = true;
        } else {
            isSecond = false;
        }
        if (serverAddressEditText.getText().length() > 0) {
            isThird = true;
        } else {
            isThird = false;
        }

        if (verifyCodeBar.toString().length() > 0) {
            isFirthFlag = true;
        } else {
            isFirthFlag = false;
        }


        if (verifyCodeBar.getVisibility() == View.VISIBLE) {
            if (isFirst && isSecond && isThird && isFirthFlag) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        } else {
            if (isFirst && isSecond && isThird) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    //ip历史记录列表项的回调
    private ServerAddressAdapter.AddressActionListener createHistoryCallback() {
        // Looks up the entry the adapter reported. If found, it is handed to removeEntity and the
        // list height is recomputed.
        return new ServerAddressAdapter.AddressActionListener() {
            @Override
            public void onAddressAction(String host, int port, int userType, String username, String portSuffix) {
                // Matching uses host, port, user type and port suffix. The username the adapter
                // passes in is not part of the lookup.
                ServerLoginInfo info = mainView.findEntity(host, port, userType, portSuffix);
                if (info != null) {
                    mainView.removeEntity(info);
                    // Resizes the list after the removal: going from three entries to two shrinks
                    // it to the two-row height, and going to zero hides it.
                    updateHistoryListHeight(mainView.getEntities().size());
                }
            }
        };
    }

    //创建serverAddressEditText、usernameEditText的TextWatcher
    private TextWatcher createTextWatcher() {
        // Shared by the server and user fields. Every finished edit re-checks the button through
        // updateLoginButtonState, which also refreshes the verify code.
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        };
    }

    //EditText编辑运动监听器
    private void setupTextWatchers() {
        //服务器地址框
        serverAddressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A new server invalidates everything typed for the old one, so the password, user
            // name and both checkboxes are reset. The user name setText here also fires the user
            // watcher below.
            @Override
            public void afterTextChanged(Editable s) {
                validateInputs();
                verifyCodeBar.refresh(false);
                passwordEditText.setText("");
                usernameEditText.setText("");
                rememberPassword.setChecked(false);
                rsmImg.setChecked(false);
            }
        });

        //用户名框
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A changed user name makes the typed password and remember choice stale, so they are
            // cleared. The server address is kept.
            @Override
            public void afterTextChanged(Editable s) {
                validateInputs();
                verifyCodeBar.refresh(false);
                passwordEditText.setText("");
                rememberPassword.setChecked(false);
                rsmImg.setChecked(false);
            }
        });
    }

    //尝试登录
    private void attemptLogin() {
        if (TextUtils.isEmpty(serverAddressEditText.getText().toString())) {
            ToastUtil.showToast(this, R.string.kPlsIputServerAddr, 0);
        } else if (TextUtils.isEmpty(usernameEditText.getText().toString())) {
            ToastUtil.showToast(this, R.string.kUserNameEmpty, 0);
        } else if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            ToastUtil.showToast(this, R.string.kPassWordEmpty, 0);
        } else {
            toggleLoadingDialog(true);
            String userName = usernameEditText.getText().toString();
            //用户输入的密码
            String passWord = passwordEditText.getText().toString();
            //用户输入的服务器地址
            String serverAddress = serverAddressEditText.getText().toString();
            String if_verity_code_layout_is_show = null;
            if (verifyCodeBar.getVisibility() == View.VISIBLE) {
                if_verity_code_layout_is_show = verifyCodeBar.toString();
            }
            //是否记录密码
            rememberFlag = rememberPassword.isChecked();
            remoteFlag = remoteImageView.isChecked();
            boolean rsmUser = rsmImg.isChecked();

            mainView.connect(serverAddress, userName,
                             passWord, if_verity_code_layout_is_show,
                             loginType, rsmUser, rememberFlag, remoteFlag);
        }
    }

    /**
     * Compares the UTF-8 byte count with the char count, which differ as soon as any char needs
     * more than one byte. If UTF-8 were missing, length would stay at the char count and the
     * method would return false.
     */
    private boolean hasMultiByteChars(String username) {
        int length = username.length();

        try {
            length = username.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if (length != username.length()) {
            return true;
        }

        return false;
    }

    @Override
    public void showLoadingDialog() {
        toggleLoadingDialog(true);
    }

    /**
     * Each char is matched alone against the pattern; any char that fails to match sets suc. One
     * such char shows the toast, resets suc and returns before validateInputs, so the button state
     * is not updated for that edit. Empty text only resets suc and then re-checks the inputs.
     */
    class ChineseWatcher implements TextWatcher {

        final String pattern = "[^[一-龥]]";
        private boolean suc = false;

        ChineseWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charsequence, int i,
                                      int j, int k) {
        }

        @Override
        public void onTextChanged(CharSequence charsequence, int i, int j,
                                  int k) {
            String string = charsequence.toString();
            if (!TextUtils.isEmpty(charsequence)) {
                char ac[] = string.toCharArray();
                int i1 = 0;
                while (i1 < string.length()) {
                    String s1 = String.valueOf(ac[i1]);
                    if (!s1.matches(pattern)) {
                        suc = true;
                    }
                    i1++;
                }
                if (suc) {
                    ToastUtil.showToast(getBaseContext(),
                                        "密码不能设置中文，请重新设置！", 0);
                    suc = false;
                    return;
                }
            } else {
                suc = false;
            }
            validateInputs();
        }
    }
}
