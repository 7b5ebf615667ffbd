package com.easemob.applib.controller;

/**
 * Receives login outcomes: LoginHx calls loginSucceed(true), or loginFail with the SDK message or
 * "Exception".
 */
public interface LoginListener {
	public void loginSucceed(boolean type);
	public void loginFail(String info);
}
