/*
 * Graph whose points are sampled from a JavaScript expression in one variable over the x range
 * that Diagram sets. evaluateFunction replaces the point array, so setFunction or setNumOfPoints
 * only take effect after the diagram adds or refreshes this graph.
 */
package com.cydevik.plot4j;

import java.awt.Color;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class FunctionGraph extends Graph {

	private String function;
	private String variable_name;
	private int num_of_points;

	public FunctionGraph(String function, String var_name) {
		this.function = function;
		variable_name = var_name;
		num_of_points = 400;
		graph_color = Color.BLACK;
	}
	
	/**
	 * Builds num_of_points evenly spaced x values, pinning the last one to max_x so that summed
	 * steps do not drift. For each x it evaluates "var <name>=<x>;<function>;" in the JavaScript
	 * engine. A NaN result becomes a null point, which Diagram draws as a gap.
	 */
	private Point[] generatePoints() throws ParseException {
		ScriptEngineManager mgr = new ScriptEngineManager();
		ScriptEngine jsEngine = mgr.getEngineByName("JavaScript");
		Double res = null;
		double[] xs = new double[num_of_points];
		Point[] points = new Point[num_of_points];
		String total_string;
		double step = (max_x - min_x) / (num_of_points - 1);
		xs[0] = min_x;
		xs[num_of_points - 1] = max_x;
		for (int i = 1; i < num_of_points - 1; i++) {
			xs[i] = xs[i - 1] + step;
		}
		String var_declaration = null;
		try {
			for (int i = 0; i < num_of_points; i++) {
				var_declaration = "var " + variable_name + "=" + Double.toString(xs[i]) + ";";
				total_string = var_declaration + function + ";";
				res = ((Number) jsEngine.eval(total_string)).doubleValue();
				if (res.isNaN()) { //asymptote
					points[i] = null;
				}
				else {
					points[i] = new Point(xs[i], res.doubleValue());
				}
			}
		} catch (ScriptException ex) {
			// The reported column is shifted back by the declaration prefix to point into the
			// user's expression. For example, a 10-character prefix "var x=1.0;" turns column 14
			// into 4. Negative values clamp to 0.
			int position = ex.getColumnNumber() - var_declaration.length();
			if (position < 0) {
				position = 0;
			}
			throw new ParseException(ex.getMessage(), position);
		}
		return points;
	}
	
	void evaluateFunction() throws ParseException {
		points = generatePoints();
	}
	
	public void setFunction(String f) {
		function = f;
	}
	
	public String getFunction() {
		return function;
	}
	
	public void setNumOfPoints(int n) throws WrongValueException {
		// At least two points are required because the step divides by num_of_points - 1.
		if (n < 2) {
			throw new WrongValueException("num_of_points must be at least 2");
		}
		num_of_points = n;
	}
	
	public int getNumOfPoints() {
		return num_of_points;
	}
	
}
