package com.android.szxys.common.request;

/**
 * Stand-in for the maker's common request library (not available): receives a reply, on the main thread.
 */
public interface Listener<T> {

	void onResponse(T response);
}
