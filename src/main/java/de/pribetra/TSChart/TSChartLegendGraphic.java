/*
 * Draws a legend entry's marker as a Swing check box instead of a shape or line, sized by the
 * box's bounds and centred in the area left after margin, border and padding. The box starts
 * selected when the legend item's series is visible. The three-argument draw also returns a legend
 * item entity covering that area when entity generation is requested.
 */
package de.pribetra.TSChart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.jfree.chart.block.BlockResult;
import org.jfree.chart.block.EntityBlockParams;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.title.LegendGraphic;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.Size2D;

public class TSChartLegendGraphic extends LegendGraphic {
	/**
	 * Required by the superclass constructor; the shape, outline and line are switched off right
	 * after, so these are never drawn.
	 */
	private static final Shape UNUSED_SHAPE = new Line2D.Float();
	private static final Paint UNUSED_PAINT = Color.black;
	JCheckBox checkBox;
	
	public TSChartLegendGraphic(TSChartLegendItem item) {
		super(UNUSED_SHAPE, UNUSED_PAINT);
		setShapeVisible(false);
		setShapeOutlineVisible(false);
		setLineVisible(false);
		
		// The action is named after the item's label, but the text is cleared next so only the box
		// itself is painted.
		checkBox = new JCheckBox(new LegendGraphicAction(item.getLabel()));
		checkBox.setText(null);
		// These 20 by 12 pixel bounds fix the size that arrangeNN reports for the graphic.
		checkBox.setBounds(0,0,20,12);
		checkBox.setFocusable(true);
		checkBox.setEnabled(true);
		checkBox.setSelected(item.isSeriesVisible());
	}
	
	private class LegendGraphicAction extends AbstractAction {

		public LegendGraphicAction(String name) {
			super(name);
			putValue(SHORT_DESCRIPTION, null);
			putValue(LONG_DESCRIPTION, null);
			putValue(SMALL_ICON, null);

		}

		public void actionPerformed(ActionEvent e) {
			checkBox.setSelected(!checkBox.isSelected());
		}

	}

	protected Size2D arrangeNN(Graphics2D g2) {
		Rectangle2D contentSize = new  Rectangle2D.Double();
		// Without a check box the reported size is 0 by 0.
		if ( checkBox != null) {
			contentSize.setRect(checkBox.getBounds());
		}
		return new Size2D(contentSize.getWidth(), contentSize.getHeight());
	}

	public void draw(Graphics2D g2, Rectangle2D area) {
		area = trimMargin(area);
		drawBorder(g2, area);
		area = trimBorder(area);
		area = trimPadding(area);
		Point2D location = RectangleAnchor.coordinates(area,	RectangleAnchor.CENTER);
		// The box is centred in the area.
		paintCheckBox(g2, location);
	
	}
	
	/**
	 * Centres the box on the given point. paint() ignores the component's location, so the
	 * graphics are moved to it instead.
	 */
	private void paintCheckBox(Graphics2D g2, Point2D center) {
		// Example: centre (50, 30) with the 20 by 12 box gives location (40, 24).
		checkBox.setLocation((int)center.getX() - checkBox.getWidth() / 2,
				(int)center.getY() - checkBox.getHeight() / 2);
		// A copy of the graphics carries the translation, so the caller's g2 transform stays
		// unchanged; it is disposed after painting.
		Graphics2D g = (Graphics2D) g2.create();
		g.translate(checkBox.getX(), checkBox.getY());
		checkBox.paint(g);
		g.dispose();
	}

	public Object draw(Graphics2D g2, Rectangle2D area, Object params) {
		area = trimMargin(area);
		drawBorder(g2, area);
		area = trimBorder(area);
		area = trimPadding(area);
		/* 
		 * Now, here is the mouse over part
		 * This is where we would mark up the entity along with
		 * some useful info: e.g. category/series that it represents
		 * and information needed to implement hide/show
		 */
		EntityBlockParams ebp = null;
		StandardEntityCollection sec = null;
		Shape entityArea = null;
		if (params instanceof EntityBlockParams) {
			ebp = (EntityBlockParams) params;
			if (ebp.getGenerateEntities()) {
				sec = new StandardEntityCollection();
				// The area is mapped through g2's current transform, so the entity holds it in
				// device coordinates.
				entityArea = g2.getTransform().createTransformedShape(area);
			}
		}
		Point2D location = RectangleAnchor.coordinates(area,
				RectangleAnchor.CENTER);
		paintCheckBox(g2, location);
		BlockResult result = null;
		// The result stays null unless params is an EntityBlockParams that asks for entities.
		if ((ebp != null) && (sec != null)) {
			TSChartLegendItemEntity entity = new TSChartLegendItemEntity(entityArea);
			sec.add(entity);
			result = new BlockResult();
			result.setEntityCollection(sec);
		}
		return result;
	}

}
