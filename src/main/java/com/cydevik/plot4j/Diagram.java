/*
 * Holds a list of graphs and a viewport (x and y ranges, tick spacing, font, colours) and draws
 * them into an AWT Graphics, either on a panel or into an image file. addGraphToDiagram and
 * refresh copy the current x range into each graph and re-evaluate function graphs, so a changed
 * range only reaches the graphs after refresh. exportInGraphics first computes step_per_pixel,
 * which both private transform helpers read. It then draws the background, the Y axis with its
 * ticks, labels and grid, the X axis the same way, and finally each graph as a polyline.
 * exportAsImage runs the same drawing on a BufferedImage and writes it with ImageIO.
 */
package com.cydevik.plot4j;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Diagram {

	/**
	 * Graphs are drawn in list order, so a later graph paints over an earlier one where they
	 * overlap.
	 */
	private ArrayList<Graph> graphs;
	private double min_x;
	private double min_y;
	private double max_x;
	private double max_y;
	/**
	 * The setters keep 0 <= little_step_interval < big_step_interval. Big steps get a labelled
	 * tick and, when showGrid is on, a grid line. Little steps get a short unlabelled tick, and 0
	 * turns them off.
	 */
	private double big_step_interval;
	private double little_step_interval;
	private Font big_step_font;
	private Color background_color;
	private Color axes_color;
	private Color grid_color;
	private boolean showGrid;
	
	/**
	 * Units per pixel, used for both axes. It is recomputed at the start of every
	 * exportInGraphics, so it only has a meaningful value during or after a draw.
	 */
	private double step_per_pixel;
	
	public Diagram() {
		graphs = new ArrayList<Graph>();
		min_x = -20;
		min_y = -20;
		max_x = 20;
		max_y = 20;
		big_step_interval = 5;
		little_step_interval = 0;
		big_step_font = new Font(Font.MONOSPACED, Font.PLAIN, 10);
		background_color = Color.WHITE;
		axes_color = Color.BLACK;
		grid_color = Color.LIGHT_GRAY;
		showGrid = false;
	}
	
	/**
	 * The graph receives the current x range before evaluation, so a FunctionGraph samples exactly
	 * the visible span. A parse error is thrown after the graph is already in the list.
	 */
	public void addGraphToDiagram(Graph g) throws ParseException {
		graphs.add(g);
		g.setMinX(min_x);
		g.setMaxX(max_x);
		if (g instanceof FunctionGraph) {
			((FunctionGraph)g).evaluateFunction();
		}
	}
	
	/**
	 * Returns the live list. A graph added through it skips the range copy and evaluation until
	 * the next refresh.
	 */
	public ArrayList<Graph> getGraphs() {
		return this.graphs;
	}
	
	/**
	 * Re-syncs every graph with the current x range. The first ParseException stops the loop,
	 * which leaves later graphs with their old points.
	 */
	public void refresh() throws ParseException {
		int len = graphs.size();
		for (int i = 0; i < len; i++) {
			Graph g = graphs.get(i);
			g.setMinX(min_x);
			g.setMaxX(max_x);
			if (g instanceof FunctionGraph) {
				((FunctionGraph)g).evaluateFunction();
			}
		}
	}
	
	public void setBigStepFont(Font f) {
		big_step_font = f;
	}
	
	public Font getBigStepFont() {
		return big_step_font;
	}
	
	public Color getBackgroundColor() {
		return background_color;
	}
	
	public void setBackgroundColor(Color c) {
		background_color = c;
	}
	
	public Color getAxesColor() {
		return axes_color;
	}
	
	public void setAxesColor(Color c) {
		axes_color = c;
	}
	
	/**
	 * Each bound is checked only against the current opposite bound, so the order of calls
	 * matters. To move from [-20, 20] to [30, 50], call setMaxX(50) first and then setMinX(30).
	 * The reverse order fails because 30 >= 20.
	 */
	public void setMinX(double d) throws WrongValueException {
		if (d >= max_x) {
			throw new WrongValueException("min_x must be smaller than max_x");
		}
		min_x = d;
	}
	
	public double getMinX() {
		return min_x;
	}
	
	public void setMinY(double d) throws WrongValueException {
		if (d >= max_y) {
			throw new WrongValueException("min_y must be smaller than max_y");
		}
		min_y = d;
	}
	
	public double getMinY() {
		return min_y;
	}
	
	public void setMaxX(double d) throws WrongValueException {
		if (d <= min_x) {
			throw new WrongValueException("max_x must be greater than min_x");
		}
		max_x = d;
	}
	
	public double getMaxX() {
		return max_x;
	}
	
	public void setMaxY(double d) throws WrongValueException {
		if (d <= min_y) {
			throw new WrongValueException("max_y must be greater than min_y");
		}
		max_y = d;
	}
	
	public double getMaxY() {
		return max_y;
	}
	
	/**
	 * Combined with the little-step check, the big step must be strictly greater than the little
	 * step, which is at least 0, so 0 is rejected here.
	 */
	public void setBigStepInterval(double d) throws WrongValueException {
		if (d < 0) {
			throw new WrongValueException("big_step_interval must be a positive number");
		}
		if (d <= little_step_interval) {
			throw new WrongValueException("big_step_interval must be bigger than little_step_interval");
		}
		big_step_interval = d;
	}
	
	public double getBigStepInterval() {
		return big_step_interval;
	}
	
	/**
	 * 0 is allowed and disables little ticks. The value must stay below the current big step.
	 */
	public void setLittleStepInterval(double d) throws WrongValueException {
		if (d < 0) {
			throw new WrongValueException("little_step_interval must be a non negative number");
		}
		if (d >= big_step_interval) {
			throw new WrongValueException("little_step_interval must be smaller than big_step_interval");
		}
		little_step_interval = d;
	}
	
	public double getLittleStepInterval() {
		return little_step_interval;
	}
	
	public void setShowGrid(boolean b) {
		showGrid = b;
	}
	
	public boolean isGridShown() {
		return showGrid;
	}
	
	public void setGridColor(Color c) {
		grid_color = c;
	}
	
	public Color getGridColor() {
		return grid_color;
	}
	
	/**
	 * Maps a geometric x to a pixel column measured from min_x. For example, with min_x = -20 and
	 * step_per_pixel = 0.1, x = 0 gives round(20 / 0.1) = 200. The rounded long is clamped to the
	 * int range before the cast.
	 */
	private int transformGeometricXToExportX(double x) {
		long l = Math.round((x - min_x) / step_per_pixel);
		if (l > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (l < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) l;
	}

	/**
	 * Flips the vertical direction, because pixel rows grow downward. With min_y = -20, step 0.1
	 * and height 400, y = 0 gives 400 - 200 = 200, and y = 5 gives 400 - 250 = 150.
	 */
	private int transformGeometricYToExportY(double y, int height) {
		long l = Math.round((y - min_y) / step_per_pixel);
		if (l > Integer.MAX_VALUE) {
			return height - Integer.MAX_VALUE;
		}
		if (l < height - Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		return height - (int) l;
	}
	
	protected void exportInGraphics(Graphics g, int width, int height) {
		double min_dim;
		// The smaller geometric span, divided by its pixel size, sets one scale for both axes, so
		// units are square. For example, an x span of 40, a y span of 20 and a height of 400 give
		// 20 / 400 = 0.05. The other axis then shows more or less than its configured range,
		// depending on the panel's aspect ratio.
		if (max_x - min_x < max_y - min_y) {
			min_dim = max_x - min_x;
			step_per_pixel = min_dim / width;
		}
		else {
			min_dim = max_y - min_y;
			step_per_pixel = min_dim / height;			
		}
		int x_coord_0, y_coord_0;
		// Tick labels use the default locale and show up to 14 fraction digits. The "0" checks
		// further down compare against this formatted text.
		NumberFormat numFormat = NumberFormat.getInstance();
		numFormat.setMaximumFractionDigits(14);
		
		g.setColor(background_color);
		g.fillRect(0, 0, width, height);
		g.setColor(axes_color);

		g.setFont(big_step_font);
		FontMetrics fm = g.getFontMetrics();
		
		x_coord_0 = transformGeometricXToExportX(0);
		// The origin column falls inside the panel, so the Y axis is drawn through it.
		if (x_coord_0 >= 0 && x_coord_0 <= width) {
			// Y axis belongs to the panel

			int export_coord = Integer.MAX_VALUE;
			int num_of_lines;
			int x_coord = transformGeometricXToExportX(0);
			int label_x_coord;
			String segnalation_label;
			int string_width;
			// Y axis
			g.drawLine(x_coord, 0, x_coord, height);
			
			if (big_step_interval > 0) {
				// Positive big segnalation lines on Y axis
				num_of_lines = 1;
				while (export_coord >= 0) {
					export_coord = transformGeometricYToExportY(big_step_interval * num_of_lines, height);
					if (export_coord >= 0 && export_coord <= height) {
						if (showGrid) {
							g.setColor(grid_color);
							g.drawLine(0, export_coord, width, export_coord);
							g.setColor(axes_color);
						}
						g.drawLine(x_coord - 5, export_coord, x_coord + 5, export_coord);
						segnalation_label = numFormat.format(big_step_interval * num_of_lines);
						string_width = fm.stringWidth(segnalation_label);
						// Labels sit left of the axis, after the 5-pixel tick and a 5-pixel gap.
						// If that would start left of column 0, the label moves to the right side
						// of the axis instead.
						label_x_coord = x_coord - 5 - string_width - 5;
						if (label_x_coord < 0) {
							label_x_coord = x_coord + 10;
						}
						g.drawString(segnalation_label, label_x_coord, export_coord);
					}
					num_of_lines++;
				}
				
				// Negative big segnalation lines on Y axis
				export_coord = Integer.MIN_VALUE;
				num_of_lines = -1;
				while (export_coord <= height) {
					export_coord = transformGeometricYToExportY(big_step_interval * num_of_lines, height);
					if (export_coord >= 0 && export_coord <= height) {
						if (showGrid) {
							g.setColor(grid_color);
							g.drawLine(0, export_coord, width, export_coord);
							g.setColor(axes_color);
						}
						g.drawLine(x_coord - 5, export_coord, x_coord + 5, export_coord);
						segnalation_label = numFormat.format(big_step_interval * num_of_lines);
						string_width = fm.stringWidth(segnalation_label);
						label_x_coord = x_coord - 5 - string_width - 5;
						if (label_x_coord < 0) {
							label_x_coord = x_coord + 10;
						}
						g.drawString(segnalation_label, label_x_coord, export_coord);
					}
					num_of_lines--;
				}
			}
			// Little ticks are drawn after the big ones, so they can overlap big ticks at shared
			// positions.
			if (little_step_interval > 0) {
				// Positive little segnalation lines on Y axis
				export_coord = Integer.MAX_VALUE;
				num_of_lines = 1;
				while (export_coord >= 0) {
					export_coord = transformGeometricYToExportY(little_step_interval * num_of_lines, height);
					if (export_coord >= 0 && export_coord <= height) {
						g.drawLine(x_coord - 2, export_coord, x_coord + 2, export_coord);
					}
					num_of_lines++;
				}
				
				// Negative little segnalation lines on Y axis
				export_coord = Integer.MIN_VALUE;
				num_of_lines = -1;
				while (export_coord <= height) {
					export_coord = transformGeometricYToExportY(little_step_interval * num_of_lines, height);
					if (export_coord >= 0 && export_coord <= height) {
						g.drawLine(x_coord - 2, export_coord, x_coord + 2, export_coord);
					}
					num_of_lines--;
				}
			}
					
		}
		else {
			// Y axis does NOT belong to the panel
			// Draw the axis on the left or right border of the panel
			if (min_x < 0) {
				// Y axis is on the right border of the panel
				double floor_min_y = Math.floor(min_y);
				int export_coord = Integer.MAX_VALUE;
				int num_of_lines;
				int x_coord = width;
				String segnalation_label;
				int string_width;
				
				if (big_step_interval > 0) {
					// Nagative + positive big segnalation lines on Y axis
					num_of_lines = 1;
					while (export_coord >= 0) {
						export_coord = transformGeometricYToExportY(floor_min_y + big_step_interval * num_of_lines, height);
						if (export_coord >= 0 && export_coord <= height) {
							if (showGrid) {
								g.setColor(grid_color);
								g.drawLine(0, export_coord, width, export_coord);
								g.setColor(axes_color);
							}
							g.drawLine(x_coord - 5, export_coord, x_coord, export_coord);
							segnalation_label = numFormat.format(floor_min_y + big_step_interval * num_of_lines);
							// A label that formats as exactly "0" is not drawn.
							if (!segnalation_label.equals("0")) {
								string_width = fm.stringWidth(segnalation_label);
								g.drawString(segnalation_label, x_coord - 10 - string_width - 5, export_coord);
							}
						}
						num_of_lines++;
					}
				}
				if (little_step_interval > 0) {
					// Little segnalation lines on Y axis
					num_of_lines = 1;
					export_coord = Integer.MAX_VALUE;
					while (export_coord >= 0) {
						export_coord = transformGeometricYToExportY(floor_min_y + little_step_interval * num_of_lines, height);
						if (export_coord >= 0 && export_coord <= height) {
							g.drawLine(x_coord - 2, export_coord, x_coord, export_coord);
						}
						num_of_lines++;
					}
				}				
			}
			else { //min_x >= 0
				// Y axis is on the left border of the panel
				double floor_min_y = Math.floor(min_y);
				int export_coord = Integer.MAX_VALUE;
				int num_of_lines;
				int x_coord = 0;
				String segnalation_label;

				if (big_step_interval > 0) {
					// Nagative + positive big segnalation lines on Y axis
					num_of_lines = 1;
					while (export_coord >= 0) {
						export_coord = transformGeometricYToExportY(floor_min_y + big_step_interval * num_of_lines, height);
						if (export_coord >= 0 && export_coord <= height) {
							if (showGrid) {
								g.setColor(grid_color);
								g.drawLine(0, export_coord, width, export_coord);
								g.setColor(axes_color);
							}
							g.drawLine(x_coord, export_coord, x_coord + 5, export_coord);
							segnalation_label = numFormat.format(floor_min_y + big_step_interval * num_of_lines);					
							if (!segnalation_label.equals("0")) {
								g.drawString(segnalation_label, x_coord + 10, export_coord);
							}
						}
						num_of_lines++;
					}
				}
				if (little_step_interval > 0) {
					// Little segnalation lines on Y axis
					num_of_lines = 1;
					export_coord = Integer.MAX_VALUE;
					while (export_coord >= 0) {
						export_coord = transformGeometricYToExportY(floor_min_y + little_step_interval * num_of_lines, height);
						if (export_coord >= 0 && export_coord <= height) {
							g.drawLine(x_coord, export_coord, x_coord + 2, export_coord);
						}
						num_of_lines++;
					}
				}
			}
		}

		
		y_coord_0 = transformGeometricYToExportY(0, height);
		// The origin row falls inside the panel, so the X axis is drawn through it. Ticks are
		// placed the same way as on the Y axis, but the loops run left and right instead.
		if (y_coord_0 >= 0 && y_coord_0 <= height) {
			// X axis belongs to the panel

			int export_coord = Integer.MIN_VALUE;
			int num_of_lines;
			int y_coord = transformGeometricYToExportY(0, height);
			int label_y_coord;
			String segnalation_label;
			int string_width;
			int string_height;
			// X axis
			g.drawLine(0, y_coord, width, y_coord);
			
			if (big_step_interval > 0) {
				// Positive big segnalation lines on X axis
				num_of_lines = 1;
				while (export_coord <= width) {
					export_coord = transformGeometricXToExportX(big_step_interval * num_of_lines);
					if (export_coord >= 0 && export_coord <= width) {
						if (showGrid) {
							g.setColor(grid_color);
							g.drawLine(export_coord, 0, export_coord, height);
							g.setColor(axes_color);
						}
						g.drawLine(export_coord, y_coord - 5, export_coord, y_coord + 5);
						segnalation_label = numFormat.format(big_step_interval * num_of_lines);
						string_width = fm.stringWidth(segnalation_label);
						string_height = big_step_font.getSize();
						// The label is centred under the tick, below it by 5 pixels plus the font
						// size. If that row would fall past the bottom edge, the label goes above
						// the axis instead.
						label_y_coord = y_coord + 5 + string_height;
						if (label_y_coord > height) {
							label_y_coord = y_coord - string_height;
						}
						g.drawString(segnalation_label, export_coord - string_width / 2, label_y_coord);
					}
					num_of_lines++;
				}
								
				// Negative big segnalation lines on X axis
				export_coord = Integer.MAX_VALUE;
				num_of_lines = -1;
				while (export_coord >= 0) {
					export_coord = transformGeometricXToExportX(big_step_interval * num_of_lines);
					if (export_coord >= 0 && export_coord <= width) {
						if (showGrid) {
							g.setColor(grid_color);
							g.drawLine(export_coord, 0, export_coord, height);
							g.setColor(axes_color);
						}
						g.drawLine(export_coord, y_coord - 5, export_coord, y_coord + 5);
						segnalation_label = numFormat.format(big_step_interval * num_of_lines);
						string_width = fm.stringWidth(segnalation_label);
						string_height = big_step_font.getSize();
						label_y_coord = y_coord + 5 + string_height;
						if (label_y_coord > height) {
							label_y_coord = y_coord - string_height;
						}
						g.drawString(segnalation_label, export_coord - string_width / 2, label_y_coord);
					}
					num_of_lines--;
				}
			}
			if (little_step_interval > 0) {
				// Positive little segnalation lines on X axis
				export_coord = Integer.MIN_VALUE;
				num_of_lines = 1;
				while (export_coord <= width) {
					export_coord = transformGeometricXToExportX(little_step_interval * num_of_lines);
					if (export_coord >= 0 && export_coord <= width) {
						g.drawLine(export_coord, y_coord - 2, export_coord, y_coord + 2);
					}
					num_of_lines++;
				}
				
				// Negative little segnalation lines on X axis
				export_coord = Integer.MAX_VALUE;
				num_of_lines = -1;
				while (export_coord >= 0) {
					export_coord = transformGeometricXToExportX(little_step_interval * num_of_lines);
					if (export_coord >= 0 && export_coord <= width) {
						g.drawLine(export_coord, y_coord - 2, export_coord, y_coord + 2);
					}
					num_of_lines--;
				}
			}
					
		}
		else {
			// X axis does NOT belong to the panel
			// Draw the axis on the upper or lower border of the panel
			if (min_y < 0) {
				// X axis is on the upper border of the panel
				double floor_min_x = Math.floor(min_x);
				int export_coord = Integer.MIN_VALUE;
				int num_of_lines;
				int y_coord = 0;
				String segnalation_label;
				int string_width;
				int string_height;
				
				if (big_step_interval > 0) {
					// Nagative + positive big segnalation lines on X axis
					num_of_lines = 1;
					while (export_coord <= width) {
						export_coord = transformGeometricXToExportX(floor_min_x + big_step_interval * num_of_lines);
						if (export_coord >= 0 && export_coord <= width) {
							if (showGrid) {
								g.setColor(grid_color);
								g.drawLine(export_coord, 0, export_coord, height);
								g.setColor(axes_color);
							}
							g.drawLine(export_coord, y_coord, export_coord, y_coord + 5);
							segnalation_label = numFormat.format(floor_min_x + big_step_interval * num_of_lines);
							if (!segnalation_label.equals("0")) {
								string_width = fm.stringWidth(segnalation_label);
								string_height = big_step_font.getSize();
								g.drawString(segnalation_label, export_coord - string_width / 2, y_coord + 5 + string_height);
							}
						}
						num_of_lines++;
					}
				}
				if (little_step_interval > 0) {
					// Little segnalation lines on X axis
					num_of_lines = 1;
					export_coord = Integer.MIN_VALUE;
					while (export_coord <= width) {
						export_coord = transformGeometricXToExportX(floor_min_x + little_step_interval * num_of_lines);
						if (export_coord >= 0 && export_coord <= width) {
							g.drawLine(export_coord, y_coord, export_coord, y_coord + 2);
						}
						num_of_lines++;
					}
				}				
			}
			else { //min_y >= 0
				// X axis is on the lower border of the panel
				double floor_min_x = Math.floor(min_x);
				int export_coord = Integer.MIN_VALUE;
				int num_of_lines;
				int y_coord = height;
				String segnalation_label;
				int string_width;
				int string_height;

				if (big_step_interval > 0) {
					// Nagative + positive big segnalation lines on X axis
					num_of_lines = 1;
					while (export_coord <= width) {
						export_coord = transformGeometricXToExportX(floor_min_x + big_step_interval * num_of_lines);
						if (export_coord >= 0 && export_coord <= width) {
							if (showGrid) {
								g.setColor(grid_color);
								g.drawLine(export_coord, 0, export_coord, height);
								g.setColor(axes_color);
							}
							g.drawLine(export_coord, y_coord - 5, export_coord, y_coord);
							segnalation_label = numFormat.format(floor_min_x + big_step_interval * num_of_lines);					
							if (!segnalation_label.equals("0")) {
								string_width = fm.stringWidth(segnalation_label);
								string_height = big_step_font.getSize();
								g.drawString(segnalation_label, export_coord - string_width / 2, y_coord - string_height);
							}
						}
						num_of_lines++;
					}
				}
				if (little_step_interval > 0) {
					// Little segnalation lines on X axis
					num_of_lines = 1;
					export_coord = Integer.MIN_VALUE;
					while (export_coord <= width) {
						export_coord = transformGeometricXToExportX(floor_min_x + little_step_interval * num_of_lines);
						if (export_coord >= 0 && export_coord <= width) {
							g.drawLine(export_coord, y_coord - 2, export_coord, y_coord);
						}
						num_of_lines++;
					}
				}
			}
		}
		
		// Each graph is drawn as straight segments between consecutive points in its own colour,
		// scaled by the step_per_pixel computed above.
		int len = graphs.size();
		for (int i = 0; i < len; i++) {
			Graph graph = graphs.get(i);
			Point[] points = graph.getPoints();
			if (points != null) {
				Point point1, point2;
				int x1, y1, x2, y2;
				Color c = graph.getGraphColor();
				g.setColor(c);
				int pointsLen = points.length - 1;
				for (int j = 0; j < pointsLen; j++) {
					point1 = points[j];
					point2 = points[j+1];
					// A null point, for example a NaN result from FunctionGraph, breaks the line.
					// Both segments that touch it are dropped.
					if (point1 != null && point2 != null) {
						x1 = transformGeometricXToExportX(point1.getX());
						y1 = transformGeometricYToExportY(point1.getY(), height);
						x2 = transformGeometricXToExportX(point2.getX());
						y2 = transformGeometricYToExportY(point2.getY(), height);
						// check for asymptotes
						if (((y1 < 0 && y2 > 0) || (y1 > 0 && y2 < 0)) && Math.abs((long) y1 - y2) > 1000) {
							// line between y1 and y2 is over an asymptote
							continue;
						}
						// The asymptote test above skips a segment whose ends lie on opposite
						// sides of row 0 and are more than 1000 pixels apart, for example y1 =
						// -5000 and y2 = 300. The subtraction is done in long so that clamped
						// extreme rows cannot overflow int. Here, segments lying fully below the
						// panel are skipped.
						if (y1 > height && y2 > height) {
							continue;
						}
						g.drawLine(x1, y1, x2, y2);
					}
				}
			}
		}
	}
	
	/**
	 * The image has no alpha channel. ImageIO.write returns false when no writer matches the
	 * format, and that case is turned into an IOException.
	 */
	public void exportAsImage(File file, String format, int width, int height) throws IOException {
		BufferedImage bim = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bim.createGraphics();
		exportInGraphics(g, width, height);
		g.dispose();
		if (!ImageIO.write(bim, format, file)) {
			throw new IOException("No image writer for format " + format);
		}
	}
	
	/**
	 * Lists the file suffixes that ImageIO has writers for.
	 */
	public String[] getAvailableImageFormats() {
		return ImageIO.getWriterFileSuffixes();
	}
	
}
