/*
 * Immutable holder of one display name, which CustomSelectAdapter reads for its rows.
 */
package com.coder.kzxt.entity;

public class BaseString {
	private final String name;

	public BaseString(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
