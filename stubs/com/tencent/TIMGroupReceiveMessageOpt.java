package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer). */
public enum TIMGroupReceiveMessageOpt {
	ReceiveAndNotify, ReceiveNotNotify, NotReceive
}
