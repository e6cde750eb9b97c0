package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer). */
public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T t);
}
