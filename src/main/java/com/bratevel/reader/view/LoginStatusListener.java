/*
 * Receives login outcomes from the login view: a successful login, or a request to register
 * instead.
 */
package com.bratevel.reader.view;

public interface LoginStatusListener
{
    public abstract void onLoginSuccess();

	void onRegisterRequested();
}
