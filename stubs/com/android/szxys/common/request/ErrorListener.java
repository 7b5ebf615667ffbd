/*
 * Stand-in for the maker's common request library (not available): receives a failure code on the main thread
 * (-1 for an I/O failure, the HTTP status, or the reply's sub-command when the reply is empty).
 */
package com.android.szxys.common.request;

public interface ErrorListener {

	void onErrorResponse(long lErrorCode);
}
