/*
 * Runs the IM login off the main thread and records the outcome in PublicUtils and MySelfInfo.
 * When the login succeeded, it starts loading contacts and groups. onPostExecute then reports to
 * ImLoginResult on the main thread. code and desc carry the error from the login callback to
 * imLoginFail.
 */
package com.coder.kzxt.im;

import android.content.Context;
import android.os.AsyncTask;

import com.coder.kzxt.utils.PublicUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;

/**
 * Logs in to IM in the background as the signed-in user's school identity ("0": the user id) or
 * public identity ("1": the user id with "center"), then loads that identity's contacts and groups.
 */
public class LoginImAsynTask extends AsyncTask<Void, Void, Boolean> {
	private final PublicUtils pu;
	private final ImLoginResult result;
	private final String isCenter;
	private boolean loggedIn;
	private int code;
	private String desc;

	public interface ImLoginResult {
		void imLoginSuccess();

		void imLoginFail(int code, String desc);
	}

	public LoginImAsynTask(Context context, ImLoginResult result, String isCenter) {
		this.pu = new PublicUtils(context);
		this.result = result;
		this.isCenter = isCenter;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String uid = pu.getUid();
		// Example: uid "42" with isCenter "1" logs in as "42center"; any other isCenter logs in as
		// "42". A missing uid gives a null id.
		String id = uid == null ? null : "1".equals(isCenter) ? uid + "center" : uid;
		TIMManager.getInstance().login(id, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				LoginImAsynTask.this.code = code;
				LoginImAsynTask.this.desc = desc;
			}

			@Override
			public void onSuccess() {
				loggedIn = true;
			}
		});
		pu.setIsImLogin(loggedIn);
		// Stores null on failure, so no earlier identity stays recorded.
		MySelfInfo.getInstance().setId(loggedIn ? id : null);
		if (loggedIn) {
			UserInfoManagerNew.getInstance().getContactsListFromServer();
			UserInfoManagerNew.getInstance().getGroupListFromServer();
		}
		return loggedIn;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			result.imLoginSuccess();
		} else {
			// code and desc stay 0 and null if the error callback has not run.
			result.imLoginFail(code, desc);
		}
	}
}
