/*
 * Declares two callbacks, one for work to run and one for its completion.
 */
package com.solvato.scenemanager;

public interface IAsyncCallback {

	public void workToDo();

	public void onComplete();
}
