/*
 * Shows the signed-in account, a list of saved server accounts to switch to, an editable alias and
 * a logout action. The account list and every logout or switch go through accountManager, which
 * must be set with setAccountManager before the view is created, because initViews reads its
 * entities directly. accountItems is a single list shared with AccountNameAdapter and refilled in
 * place. Tapping a later row asks for confirmation and passes that entry to
 * accountManager.switchAccount. Public methods such as updateAccountInfo, onSwitchAccountResult,
 * showSwitchSuccess and onLoginError then update the screen or move on to the login screen.
 */
package com.velvimex.hw.HD.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.AppSessionManager;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.ftp.UploadRecordManager;
import com.velvimex.hw.HD.control.history.EntityListView;
import com.velvimex.hw.HD.control.history.TextInput;
import com.velvimex.hw.HD.control.push.AliasControl;
import com.velvimex.hw.HD.ui.base.BaseFragment;
import com.velvimex.hw.HD.ui.component.AliasDialog;
import com.velvimex.hw.HD.ui.component.MessageDialog;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账号界面
 * 功能：
 * 1. 用于显示用户帐号相关信息
 * 2. 用户账号登出
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView and reused, so initViews and bindListeners run only the first
     * time.
     */
    private View rootView;

    // 用户信息展示区域
    private TextView userNameText;    // 用户名
    private TextView userTypeText;     // 用户类型
    private TextView loginModeText;    //登录模式
    private TextView serverAddressText;

    // 注销按钮
    private TextView logoutButton;

    // 存放服务地址正在使用的item
    private List<ServerLoginInfo> accountItems = new ArrayList<ServerLoginInfo>();
    /**
     * Supplies the entries and handles logout, switching and refresh. Only the refresh call in
     * onCreateView checks it for null; every other use here assumes it is set.
     */
    private EntityListView accountManager;
    private LinearLayout aliasLayout;
    private TextView aliasText;
    private ListView accountListView;
    /**
     * The item click handler reassigns this from the list's adapter, which is the same object
     * created in initViews.
     */
    private AccountNameAdapter accountAdapter;
    private ScrollView scrollView;

    private AliasDialog aliasDialog;
    private TextInput aliasPresenter;

    /**
     *  根据账号数量设置账号列表的高度
     * @param size
     */
    private void updateListHeight(int size){
        if(size > 0){
            if(size == 1){
                // getDimension returns pixels as a float, and the int cast drops the fraction.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.login_server_address_list_one));
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_left_and_right),
                        (int) getResources().getDimension(R.dimen.margin_top),
                        (int) getResources().getDimension(R.dimen.margin_left_and_right),
                        0);
                accountListView.setLayoutParams(layoutParams);
            } else if (size == 2) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.login_server_address_list_two));
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_left_and_right),
                        (int) getResources().getDimension(R.dimen.margin_top),
                        (int) getResources().getDimension(R.dimen.margin_left_and_right),
                        0);
                accountListView.setLayoutParams(layoutParams);

            } else if (size == 3) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.login_server_address_list_three));
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_left_and_right),
                        (int) getResources().getDimension(R.dimen.margin_top),
                        (int) getResources().getDimension(R.dimen.margin_left_and_right),
                        0);
                accountListView.setLayoutParams(layoutParams);
            } else if(size >= 4){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.login_server_address_list_four));
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_left_and_right),
                        (int) getResources().getDimension(R.dimen.margin_top),
                        (int) getResources().getDimension(R.dimen.margin_left_and_right),
                        0);
                accountListView.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Called only from the confirmation dialog in the item click handler.
     */
    private void switchAccount(ServerLoginInfo item){
        accountManager.switchAccount(item);
    }

    private void initViews() {

        userNameText = (TextView) rootView.findViewById(R.id.account_user_name);
        userTypeText = (TextView) rootView.findViewById(R.id.my_account_user_type_textview);
        loginModeText = (TextView)rootView.findViewById(R.id.my_account_login_mode_textview);
        serverAddressText = (TextView) rootView.findViewById(R.id.my_account_server_address_textview);
        logoutButton = (TextView) rootView.findViewById(R.id.my_account_logout_layout);
        aliasLayout = (LinearLayout) rootView.findViewById(R.id.account_alias_layout);
        aliasText = (TextView) rootView.findViewById(R.id.account_alias);
        accountListView = (ListView) rootView.findViewById(R.id.acconut_usename_List);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollviewlayout);

        // Entry 0 is kept whether or not its password is remembered. Later entries appear only if
        // isRememberPassword is true. refreshAccountList repeats this same filter and must stay
        // in step with it.
        if(accountManager.getEntities().size() > 0){
            accountItems.add(accountManager.getEntities().get(0));
            for (int i = 1; i < accountManager.getEntities().size(); i++) {
                if (accountManager.getEntities().get(i).isRememberPassword()) {
                    accountItems.add(accountManager.getEntities().get(i));
                }
            }
        }

        // The adapter holds this same list object. refreshAccountList clears and refills it in
        // place, then calls setItems.
        accountAdapter =  new AccountNameAdapter(getActivity(), accountItems);
        accountListView.setAdapter(accountAdapter);

    }

    private void bindListeners() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout needs confirmation. The left button has no listener. Only the right
                // button calls logout(false), clears the session and opens the login screen.
                MessageDialog dialog = new MessageDialog(getActivity(), R.style.CustomDialogStyle);
                dialog.setMessage(R.string.kLogoutReminder);
                dialog.setLeftButton(R.string.kCancel, null);
                dialog.setRightButton(R.string.kOK, new MessageDialog.MessageButtonListener() {
                    @Override
                    public void onPressed() {
                        accountManager.logout(false);
                        AppSessionManager.clearSession();
                        Intent intent2 = new Intent();
                        intent2.setClass(getActivity(), ManualLoginActivity.class);
                        getActivity().startActivity(intent2);
                    }
                });

                dialog.show();
            }
        });
        aliasLayout.setOnClickListener(this);

        /** 解决scrollview和listview 嵌套滑动冲突的问题**/
        accountListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // While a gesture is in progress, the ScrollView is asked not to intercept, so
                // vertical drags scroll the inner list; on ACTION_UP interception is allowed
                // again. Returning false leaves the event to the ListView, so scrolling and item
                // clicks still work.
                if(ev.getAction() == MotionEvent.ACTION_UP){
                    scrollView.requestDisallowInterceptTouchEvent(false);

                }else{
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position,
                                    long id) {

                // Position 0 holds entry 0, which updateAccountInfo marks as selected, so tapping
                // it does nothing. Only later rows open the switch confirmation.
                if(position < 1){
                    return;
                }else{
                    accountAdapter = (AccountNameAdapter) parent.getAdapter();
                    // item is final so the dialog callback can capture it after this handler
                    // returns.
                    final ServerLoginInfo item = (ServerLoginInfo) accountAdapter.getItem(position);

                    MessageDialog dialog = new MessageDialog(getActivity(), R.style.CustomDialogStyle);
                    // The prompt is the localized confirmation text, then the entry's host, then a
                    // question mark.
                    String string = CustomApplication.getInstance().getString(R.string.kConfirmSwitchTo) + item.getHost() + '?';
                    dialog.setMessage(string);
                    dialog.setLeftButton(R.string.kCancel, null);
                    dialog.setRightButton(R.string.kOK, new MessageDialog.MessageButtonListener() {
                        @Override
                        public void onPressed() {
                            switchAccount(item);
                        }
                    });
                    dialog.show();

                }
            }

        });
    }

    public void onLoginError(ErrorInfo error) {
        if (error != null) {
            // Only risk-control and wrong-password errors log the user out, with the toast
            // prefixed by the login failed text. Any other error just shows its description, and a
            // null error does nothing.
            if (ErrorFactory.isSameError(error, ErrorFactory.loginAccountRiskError()) ||
                    ErrorFactory.isSameError(error, ErrorFactory.wrongPasswordError())) {
                ToastUtil.showToast(rootView.getContext(), CustomApplication.getInstance().getString(R.string.kLoginFailed) + ErrorMessages.describe(error), Toast.LENGTH_SHORT);
                logout();
            } else {
                ToastUtil.showToast(rootView.getContext(), ErrorMessages.describe(error), Toast.LENGTH_SHORT);
            }
        }

    }


    /**
     * Sets only the label. The alias dialog later takes its starting text from this label.
     */
    public void setAliasText(String aliasString) {
        aliasText.setText(aliasString);
    }


    public void updateAccountInfo(String userName, String userType, int loginMode, String serverAddress, String entityAlias) {
        userNameText.setText(userName);
        userTypeText.setText(userType);
        // 0 shows normal login; every other value shows domain login.
        int text = loginMode == 0 ? R.string.kNormalLogin : R.string.kDomainLogin;
        loginModeText.setText(text);
        serverAddressText.setText(serverAddress);
        aliasText.setText(entityAlias);

        // The list is rebuilt before its height is set, so the height follows the new count, and
        // entry 0 is then marked as selected.
        refreshAccountList();
        updateListHeight(accountItems.size());

        if(accountItems.size() > 0){
            ServerLoginInfo item = accountItems.get(0);
            accountAdapter.setSelectedItem(item);
        }
    }

    public void setAccountManager(EntityListView accountManager){
        this.accountManager = accountManager;
    }

    public void setAliasPresenter(TextInput aliasPresenter){
        this.aliasPresenter = aliasPresenter;
    }

    /**
     * For the default account, upload records are saved and the old account is logged out for the
     * switch. Otherwise the session is cleared and the login screen opens.
     */
    public void onSwitchAccountResult(ServerLoginInfo item, boolean isDefaltAccount) {
        if (isDefaltAccount) {
            UploadRecordManager.getInstance().saveRecords(false);
            accountManager.logout(true);
        } else {
            AppSessionManager.clearSession();
            Intent intent = new Intent();
            intent.setClass(getActivity(), ManualLoginActivity.class);
            getActivity().startActivity(intent);
        }
    }

    public void refreshAccountList() {
        // Clearing first keeps repeated calls from adding duplicates. With no entities the list
        // stays empty, and the adapter gets that empty list.
        accountItems.clear();
        if(accountManager.getEntities().size() > 0){
            accountItems.add(accountManager.getEntities().get(0));
            for (int i = 1; i < accountManager.getEntities().size(); i++) {
                if (accountManager.getEntities().get(i).isRememberPassword()) {
                    accountItems.add(accountManager.getEntities().get(i));
                }
            }
        }
        accountAdapter.setItems(accountItems);
    }

    public void showSwitchSuccess() {
        ToastUtil.showToast(rootView.getContext(), getResources().getString(R.string.kAccountSwitchingSuccess), Toast.LENGTH_SHORT);
    }

    public void logout() {
        // Same steps as the confirmed logout dialog: full logout, session cleared, login screen
        // opened.
        accountManager.logout(false);
        AppSessionManager.clearSession();
        Intent intent = new Intent();
            intent.setClass(getActivity(), ManualLoginActivity.class);
            getActivity().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before bindListeners, which attaches to the views and the adapter
        // that initViews creates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_account_layout, container, false);
            initViews();
            if(accountManager != null){
                // This runs after initViews has already copied the entries into accountItems, so
                // the list shows the entries from before the refresh.
                accountManager.refreshAccountInfo();
            }
            // Assigned on the first inflation, replacing any presenter passed earlier to
            // setAliasPresenter. The alias dialog's save check reads this one.
            aliasPresenter = new AliasControl();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_alias_layout:
                // The dialog starts with the alias currently shown in the label.
                aliasDialog = new AliasDialog(getActivity(), aliasText.getText().toString());
                aliasDialog.show();
                aliasDialog.setSaveListener(new AliasDialog.AliasSaveListener() {
                    @Override
                    public boolean onSave(String aliasString) {
                        // The result depends on three cases. An invalid alias with a presenter
                        // message shows the error with that message and returns false. An invalid
                        // alias with no message shows the bare error and returns true. A valid
                        // alias shows success, notifies LayoutObservable and returns true.
                        boolean result = false;
                        if (!aliasPresenter.isValid(aliasString)) {
                            if (aliasPresenter.getText() != null) {
                                ToastUtil.showToast(rootView.getContext(), getString(R.string.kErrorInfo) + " " + aliasPresenter.getText(), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(rootView.getContext(), getString(R.string.kErrorInfo), Toast.LENGTH_SHORT);
                                result = true;
                            }
                        } else {
                            ToastUtil.showToast(rootView.getContext(), getString(R.string.kModifyAliasSuccess), Toast.LENGTH_SHORT);
                            // The label is not set here. setAliasText is the public way to change
                            // it.
                            LayoutObservable.getInstance().notifyMyAccountAliasContent();
                            result = true;
                        }
                        return result;
                    }
                });
                break;
        }
    }
}
