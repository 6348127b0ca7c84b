/*
 * Runs a server login off the UI thread and hands the outcome to an optional listener.
 * doInBackground calls connect, which passes the constructor's stored arguments to
 * LoginBusiness.loginServer with the port as a string and waits out the rest of a two-second
 * minimum. On failure it also keeps ErrorManager's last ErrorInfo. onPostExecute then passes the
 * boolean and that error to ResultListener on the UI thread, and lastError stays null after a
 * success.
 */
package com.velvimex.hw.HD.control.login;

import android.os.AsyncTask;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.business.login.LoginBusiness;

public class ConnectTask extends AsyncTask<Void, Integer, Boolean> {

    public interface ResultListener {
        public void onResult(Boolean result, ErrorInfo errorInfo);
    }

    private String host;
    private String account;
    private String password;
    private int port;
    private String token;
    private int type;
    private boolean secure;
    private boolean enabled;
    private ResultListener listener;
    private ErrorInfo lastError;

    public ConnectTask(String host, String account, String password, int port, String token, int type, boolean secure, boolean enabled, ResultListener listener){
        this.host = host;
        this.account = account;
        this.password = password;
        this.port = port;
        this.token = token;
        this.type = type;
        this.secure = secure;
        this.enabled = enabled;
        this.listener = listener;
    }


    protected Boolean connect(Void... args){
        //连接逻辑

        long startTime = System.currentTimeMillis();
        boolean result = LoginBusiness.getInstance().loginServer(host, account, password,
                String.valueOf(port), type, token,
                secure, enabled);
        long costTime = System.currentTimeMillis() - startTime;
        // keep the connecting state visible for at least two seconds
        if (costTime < 2000) {
            // For example, a login that takes 500 ms sleeps 1500 ms more, and one that takes 2500
            // ms skips the sleep. An interrupt only prints the trace, and the login result is
            // still returned.
            try {
                Thread.sleep(2000 - costTime);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        if(!result){
            lastError = ErrorManager.getInstance().getLastError();
        }
        return result;
    }

    protected void notifyResult(Boolean result) {
        // With a null listener the result is dropped without notice.
        if (null != listener) {
            listener.onResult(result, lastError);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return connect(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }
}
