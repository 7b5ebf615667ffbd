/*
 * Immutable pair of an error code and a message. Tools.getConsultation2 builds it, using -1 for a
 * missing or unparsable reply.
 */
package com.calvidor.healthy.hut.bean;

/**
 * 服务器回执结果：错误码及描述
 */
public class ResponseInfo {
	private int ErrorCode;
	private String ErrorMsg;

	public ResponseInfo(int errorCode, String errorMsg) {
		ErrorCode = errorCode;
		ErrorMsg = errorMsg;
	}
	public int getErrorCode() {
		return ErrorCode;
	}
	public String getErrorMsg() {
		return ErrorMsg;
	}
}
