package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer): a text message. */
public class TIMMessage {
	String sender;
	private final String text;

	public TIMMessage(String text) {
		this.text = text;
	}

	public String getSender() {
		return sender;
	}

	public String getText() {
		return text;
	}
}
