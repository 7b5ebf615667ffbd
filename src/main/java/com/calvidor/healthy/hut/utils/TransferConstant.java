/*
 * Enum of the two key strings that screens use to put and read a nested Bundle and the
 * Serializable bean stored inside it.
 */
package com.calvidor.healthy.hut.utils;

/**
 * 页面间传递数据时使用的键
 */
public enum TransferConstant {
	BEAN("bean"), BUNDLE("bundle");

	private final String value;

	TransferConstant(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
