package com.elvania.pos.common.vo;

/**
 * App state that the app reads while it runs: the app order id in progress and the server context.
 */
public interface IAppStates {

	public int getCurrentAppOrderIdInProgess();

	public void setCurrentAppOrderIdInProgess(int appOrderNo);

	public String getServerContext();
}
