/*
 * Checks that a DiagramPanel paints its diagram and that its refresh timer re-evaluates function
 * graphs after the range changes. The timer stops when the interval is set to 0, and the interval
 * reads -1 after a parse error or after the frame is disposed. The x of the graph's last point
 * shows whether a refresh has run.
 */
package com.cydevik.plot4j;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.time.Duration;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class DiagramPanelTest {

	@Test
	void panelShowsTheDiagramAndRefreshesOnItsTimerUntilStoppedOrFailed() throws Exception {
		Diagram diagram = new Diagram();
		FunctionGraph graph = new FunctionGraph("x", "x");
		graph.setGraphColor(Color.RED);
		diagram.addGraphToDiagram(graph);
		DiagramPanel panel = new DiagramPanel(diagram, 200, 200);
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		try {
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			panel.paint(image.getGraphics());
			// With the default range of -20 to 20 on a 200 by 200 image, pixel (150, 50) is x =
			// 10, y = 10, which lies on the red line y = x.
			assertEquals(Color.RED.getRGB(), image.getRGB(150, 50));

			panel.setRefreshInterval(50);
			diagram.setMaxX(1);
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
				// Polls until the timer has re-evaluated the graph over the new maximum of 1.
				while (graph.getPoints()[graph.getNumOfPoints() - 1].getX() != 1) {
					Thread.sleep(10);
				}
			});
			panel.setRefreshInterval(0);
			Thread.sleep(300);
			diagram.setMaxX(2);
			Thread.sleep(300);
			// An interval of 0 stopped the timer, so the change to 2 was not picked up.
			assertEquals(1, graph.getPoints()[graph.getNumOfPoints() - 1].getX());

			// The syntax error makes the next refresh fail, which the panel reports as interval
			// -1.
			graph.setFunction("x+");
			panel.setRefreshInterval(50);
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
				while (panel.getRefreshInterval() != -1) {
					Thread.sleep(10);
				}
			});

			graph.setFunction("x");
			panel.setRefreshInterval(50);
			// Disposing the frame also stops refreshing.
			frame.dispose();
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
				while (panel.getRefreshInterval() != -1) {
					Thread.sleep(10);
				}
			});
			// A shown frame and a new interval bring refreshing back.
			frame.setVisible(true);
			panel.setRefreshInterval(50);
			diagram.setMaxX(3);
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
				while (graph.getPoints()[graph.getNumOfPoints() - 1].getX() != 3) {
					Thread.sleep(10);
				}
			});
		} finally {
			frame.dispose();
		}
	}

}
