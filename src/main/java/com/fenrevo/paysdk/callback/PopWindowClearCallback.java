/*
 * Single-method callback that hands back one integer result.
 */
package com.fenrevo.paysdk.callback;

public interface PopWindowClearCallback {
	public void reslut(int result);
}
