/*
 * Builds a diagram with a grid, a blue graph of the function given as the first argument, and a
 * red line through four fixed points. It writes the diagram to the image file named by the second
 * argument, then shows it in a window that refreshes every second.
 */
package com.cydevik.plot4j.example;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;

import com.cydevik.plot4j.Diagram;
import com.cydevik.plot4j.DiagramPanel;
import com.cydevik.plot4j.FunctionGraph;
import com.cydevik.plot4j.Point;
import com.cydevik.plot4j.RawGraph;

public class PlotExample {

	public static void main(String[] args) throws Exception {
		// Without arguments, the sine curve goes to plot.png.
		String function = args.length > 0 ? args[0] : "Math.sin(x)";
		String file_name = args.length > 1 ? args[1] : "plot.png";
		Diagram diagram = new Diagram();
		diagram.setShowGrid(true);
		diagram.setLittleStepInterval(1);
		FunctionGraph function_graph = new FunctionGraph(function, "x");
		function_graph.setGraphColor(Color.BLUE);
		diagram.addGraphToDiagram(function_graph);
		RawGraph raw_graph = new RawGraph(new Point[] { new Point(-15, -10), new Point(-5, 8), new Point(5, -6), new Point(15, 12) });
		raw_graph.setGraphColor(Color.RED);
		diagram.addGraphToDiagram(raw_graph);
		// The format is the text after the last dot, so plot.png gives png; a name without a dot
		// passes the whole name.
		diagram.exportAsImage(new File(file_name), file_name.substring(file_name.lastIndexOf('.') + 1), 600, 600);
		System.out.println("Wrote " + file_name + "; available formats: " + Arrays.toString(diagram.getAvailableImageFormats()));
		JFrame frame = new JFrame(function);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		DiagramPanel panel = new DiagramPanel(diagram, 600, 600);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		// Set after the frame is visible; the value is 1000 ms between refreshes.
		panel.setRefreshInterval(1000);
	}
	
}
