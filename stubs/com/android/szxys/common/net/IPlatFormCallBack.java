/*
 * Stand-in for the maker's common library network callback (not available). WebMananger calls it on its worker
 * thread: OnSend once a send is over (error code 0, or -1 / the HTTP status on failure); after an answered send,
 * OnMessage and then OnReceive with the reply's sub-command and bytes (null when empty).
 */
package com.android.szxys.common.net;

public interface IPlatFormCallBack {

	void OnSend(int bizCode, int sendIndex, int funcCode, long lErrorCode);

	void OnMessage();

	void OnReceive(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData);
}
