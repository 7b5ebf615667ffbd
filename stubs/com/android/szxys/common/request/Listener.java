/*
 * Stand-in for the maker's common request library (not available): receives a reply, on the main thread.
 */
package com.android.szxys.common.request;

public interface Listener<T> {

	void onResponse(T response);
}
