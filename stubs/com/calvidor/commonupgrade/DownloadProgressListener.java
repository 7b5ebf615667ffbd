/*
 * Stand-in for the maker's upgrade download library (not available): told on the main thread how a download goes.
 */
package com.calvidor.commonupgrade;

public interface DownloadProgressListener {

	/** Progress in percent, 0 to 100. */
	void getDownloadProgress(Double progress);

	void downloadSuccess(boolean downloadSuccess);

	void downloadError(boolean downloadError);
}
