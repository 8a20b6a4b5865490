/*
 * Swing panel that paints a Diagram at the fixed width and height given to the constructor,
 * ignoring the panel's actual size. setRefreshInterval starts a RefreshThread on a new Thread for
 * a positive interval, updates a running one, and stops it for zero or less. refresh re-evaluates
 * the diagram's graphs before scheduling a repaint.
 */
package com.cydevik.plot4j;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class DiagramPanel extends JPanel {

	private Diagram diagram;
	private int width;
	private int height;
	private int refreshInterval;
	private RefreshThread refThread;
	
	public DiagramPanel(Diagram p, int w, int h) {
		diagram = p;
		width = w;
		height = h;
		refreshInterval = -1;
		refThread = null;
		this.setPreferredSize(new Dimension(w, h));
		this.setSize(new Dimension(w, h));
	}
	
	public Diagram getDiagram() {
		return diagram;
	}
	
	public int getRefreshInterval() {
		return refreshInterval;
	}
	
	public void setRefreshInterval(int ri) {
		refreshInterval = ri;
		if (ri <= 0) {
			if (refThread != null) {
				refThread.stop();
				refThread = null;
			}
		}
		else {
			if (refThread != null) {
				refThread.setRefreshInterval(ri);
			}
			else {
				refThread = new RefreshThread(this, ri);
				Thread t = new Thread(refThread);
				t.start();
			}
		}
	}
	
	public void refresh() throws ParseException {
		diagram.refresh();
		this.repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Uses the stored size rather than getWidth and getHeight, so resizing the panel does not
		// rescale the drawing.
		diagram.exportInGraphics(g, width, height);
	}
	
	
}
