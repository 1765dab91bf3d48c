/*
 * Listener that receives the integer x and y of a click.
 */
package com.ralnotor.ui;

public interface ClickPositionListener{
	void onClick(int x, int y);
}
