/*
 * Holds the server and user of the current session and a keep-alive callback. When the SDK reports
 * a broken keep-alive for that same server, the callback stores the error in TransientStore under
 * "error" and broadcasts the "keep_alive_receiver" action. It also observes LayoutObservable and
 * calls AppSessionManager.logout on a logout event. clearSession clears the server's buffers and
 * drops the singleton, so the next getInstance builds a new manager with a new callback and a new
 * LayoutObservable registration.
 */
package com.velvimex.hw.HD.control;

import android.content.Intent;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.domain.KeepAliveCB;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.app.AppSessionManager;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.control.model.Server;

import java.util.Observable;
import java.util.Observer;

public class SessionManager implements Observer {

	private static SessionManager instance;
	private KeepAliveCB keepAliveCallback;

	private DOUser user;
	private Server server;

	public class KeepAliveListener extends KeepAliveCB {
		@Override
		public void keepAliveBrokenCallBack(final DOServer server,
				final ErrorInfo error) {
			// Compares by identity, so breaks reported for any other server object are ignored.
			if (server == SessionManager.this.server) {
				Intent it = new Intent();
				it.setAction("keep_alive_receiver");
				// Stored before the broadcast so the receiver can read the error when it runs.
				TransientStore.getInstance().put("error",
						error);
				CustomApplication.getInstance().sendBroadcast(it);
			}
		}
	}

	private SessionManager() {

		keepAliveCallback = new KeepAliveListener();

		LayoutObservable.getInstance().addObserver(this);
	}

	public synchronized static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}

		return instance;
	}

	public void setSession(Server server, DOUser user) {
		this.server = server;
		this.user = user;
	}

	public void clearSession() {

		if (server != null) {
			server.clearAllBuffer(new ErrorInfo(), true);
		}

		server = null;
		user = null;
		instance = null;
	}

	public KeepAliveCB getKeepAliveCallback() {
		return this.keepAliveCallback;
	}

	public DOUser getUser() {
		return user;
	}

	public Server getServer() {
		return server;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Data must be a LayoutObservable.Event, or this cast throws.
		LayoutObservable.Event event = (LayoutObservable.Event) data;
		switch (event.type) {
		case OBSERVABLE_LOGOUT: {
			AppSessionManager.logout();
			final Intent intent = new Intent();
			break;
		}
		default:
			break;
		}
	}
}
