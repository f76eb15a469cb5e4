/*
 * the four moves a snake head can take each tick.
 */
package main;

public enum Direction {

	UP,DOWN,LEFT,RIGHT;
	 
}
