/*
 * Base for anything Diagram can draw: a colour, a point array and the x range that Diagram pushes
 * in through the protected setters. Subclasses fill the points.
 */
package com.cydevik.plot4j;

import java.awt.Color;

public class Graph {
	
	protected Color graph_color;
	protected Point[] points;
	protected double min_x;
	protected double max_x;
	
	protected Graph() {
		
	}

	protected void setMinX(double d) {
		min_x = d;
	}
	
	protected void setMaxX(double d) {
		max_x = d;
	}
	
	public void setGraphColor(Color c) {
		this.graph_color = c;
	}
	
	public Color getGraphColor() {
		return this.graph_color;
	}
	
	public Point[] getPoints() {
		return points;
	}

	
}
