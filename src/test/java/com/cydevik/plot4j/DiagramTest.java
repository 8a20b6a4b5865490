/*
 * Checks that adding a graph to a Diagram evaluates function graphs over the diagram's x range and
 * reports syntax errors as ParseException. It also checks that a raw graph lands on the expected
 * pixels of an exported image, that the range, step and point-count setters refuse bad values, and
 * that refresh() re-evaluates graphs after the range changes.
 */
package com.cydevik.plot4j;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagramTest {

	@Test
	void functionGraphIsEvaluatedOverTheDiagramRange() throws Exception {
		Diagram diagram = new Diagram();
		FunctionGraph square = new FunctionGraph("x*x", "x");
		FunctionGraph constant = new FunctionGraph("5", "x");
		diagram.addGraphToDiagram(square);
		diagram.addGraphToDiagram(constant);
		Point[] points = square.getPoints();
		assertEquals(square.getNumOfPoints(), points.length);
		// The default x range runs from -20 to 20.
		assertEquals(-20, points[0].getX());
		assertEquals(20, points[points.length - 1].getX());
		for (Point p : points) {
			assertEquals(p.getX() * p.getX(), p.getY(), 1e-9);
		}
		for (Point p : constant.getPoints()) {
			assertEquals(5.0, p.getY());
		}
	}

	@Test
	void functionGraphGivesNullWhereNaNAndParseExceptionOnSyntaxError() throws Exception {
		Diagram diagram = new Diagram();
		FunctionGraph root = new FunctionGraph("Math.sqrt(x)", "x");
		diagram.addGraphToDiagram(root);
		// The square root of -20 is NaN, so the first point is null instead of a Point.
		assertNull(root.getPoints()[0]);
		assertEquals(Math.sqrt(20), root.getPoints()[root.getNumOfPoints() - 1].getY(), 1e-9);
		ParseException e = assertThrows(ParseException.class, () -> diagram.addGraphToDiagram(new FunctionGraph("x+", "x")));
		// The position is 2, just past the trailing plus in "x+".
		assertTrue(e.getMessage().startsWith("Parse Error at position 2"), e.getMessage());
	}

	@Test
	void rawGraphIsExportedAsImage(@TempDir Path dir) throws Exception {
		Diagram diagram = new Diagram();
		RawGraph raw = new RawGraph(new Point[] { new Point(-10, 10), new Point(10, 10) });
		raw.setGraphColor(Color.RED);
		diagram.addGraphToDiagram(raw);
		File file = dir.resolve("raw.png").toFile();
		diagram.exportAsImage(file, "png", 300, 200);
		BufferedImage image = ImageIO.read(file);
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		// On a 300 by 200 image, pixel (75, 50) maps to x = -10, y = 10, on the red line; pixel
		// (75, 150) maps to y = -10 and stays white.
		assertEquals(Color.RED.getRGB(), image.getRGB(75, 50));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(75, 150));
	}

	@Test
	void rangeStepAndPointCountRulesRefuseWrongValues() {
		Diagram diagram = new Diagram();
		// A minimum equal to the default maximum of 20 is refused, and the same holds for the
		// other bounds.
		assertThrows(WrongValueException.class, () -> diagram.setMinX(20));
		assertThrows(WrongValueException.class, () -> diagram.setMaxX(-20));
		assertThrows(WrongValueException.class, () -> diagram.setMinY(20));
		assertThrows(WrongValueException.class, () -> diagram.setMaxY(-20));
		assertThrows(WrongValueException.class, () -> diagram.setBigStepInterval(-1));
		assertThrows(WrongValueException.class, () -> diagram.setLittleStepInterval(-1));
		assertThrows(WrongValueException.class, () -> diagram.setLittleStepInterval(5));
		assertDoesNotThrow(() -> diagram.setLittleStepInterval(2));
		// After the little step is set to 2, a big step of 2 is refused, so each step is checked
		// against the other.
		assertThrows(WrongValueException.class, () -> diagram.setBigStepInterval(2));
		// A point count of 1 is refused.
		assertThrows(WrongValueException.class, () -> new FunctionGraph("x", "x").setNumOfPoints(1));
	}

	@Test
	void refreshEvaluatesFunctionGraphsOverTheNewRange() throws Exception {
		Diagram diagram = new Diagram();
		FunctionGraph graph = new FunctionGraph("x", "x");
		diagram.addGraphToDiagram(graph);
		diagram.setMinX(0);
		diagram.setMaxX(1);
		// After refresh() the graph covers 0 to 1, so its first and last y are 0 and 1.
		diagram.refresh();
		assertEquals(0, graph.getPoints()[0].getY());
		assertEquals(1, graph.getPoints()[graph.getNumOfPoints() - 1].getY());
	}

}
