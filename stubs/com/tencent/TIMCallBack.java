package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer). */
public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
