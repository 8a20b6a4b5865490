/*
 * Graph whose points are supplied directly. Diagram's range updates do not recompute them.
 */
package com.cydevik.plot4j;

import java.awt.Color;

public class RawGraph extends Graph {

	public RawGraph() {
		super();
		graph_color = Color.BLACK;
	}
	
	public RawGraph(Point[] ps) {
		this();
		points = ps;
	}
	
	public void setPoints(Point[] ps) {
		points = ps;
	}
	
}
