package com.tencent.qcloud.suixinbo.model;

/**
 * Stand-in for the IM demo's own-user model: holds the id that is logged in to IM.
 */
public class MySelfInfo {
	private static final MySelfInfo instance = new MySelfInfo();
	private String id;

	public static MySelfInfo getInstance() {
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
