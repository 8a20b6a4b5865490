/*
 * Immutable x/y pair that graphs use as their plotted points.
 */
package com.cydevik.plot4j;

public class Point {
	
	private double x;
	private double y;
	
	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
}
