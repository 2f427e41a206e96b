package de.pribetra.TSChart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import org.jfree.chart.LegendItem;

/**
 * Eigene Subklasse für LegendItems. Zum einfacheren Änderung der
 * Anzeige von Charts.
 *
 */
public class TSChartLegendItem extends LegendItem {
    
	/**
	 * Placeholders for the superclass; the legend draws only label text, so shape, line and fill
	 * are all switched off.
	 */
	private static final Shape UNUSED_SHAPE = new Line2D.Float();
	private static final Stroke UNUSED_STROKE = new BasicStroke(0.0f);
	private static final Paint UNUSED_PAINT = Color.black;

	/** The Serie is visible or not */
	transient private boolean seriesVisible;

	/** The font used to display the label */
	transient private Font labelFont;

	/** The color used to display the label */
	transient private Paint labelPaint;

	/**
	 * Constructs a new LegendItem which includes a label and description.
	 * 
	 * @param label  the series label (<code>null</code> not permitted).
	 * @param description  the series description (<code>null</code> permitted).
	 * @param seriesVisible  is the series visible or not
	 * @param labelFont  the label's font.
	 * @param labelPaint  the label's paint.
	 *
	 * @throws IllegalArgumentException if <code>labelFont</code> or
	 *  <code>labelPaint</code> are <code>null</code>.
	 */
	public TSChartLegendItem(String label, String description, boolean seriesVisible, Font labelFont, Paint labelPaint) {
		// The label also serves as the tooltip, and there is no URL.
		super(label, description, label, null, false, UNUSED_SHAPE,
				false, UNUSED_PAINT, false, UNUSED_PAINT, UNUSED_STROKE,
				false, UNUSED_SHAPE, UNUSED_STROKE,
				UNUSED_PAINT);
		if (labelFont == null)
			throw new IllegalArgumentException("Null 'labelFont' argument.");
		if (labelPaint == null)
			throw new IllegalArgumentException("Null 'labelPaint' argument.");
		this.seriesVisible = seriesVisible;
		this.labelFont = labelFont;
		this.labelPaint = labelPaint;
	}
	
	/**
	 * @return the seriesVisible
	 */
	public boolean isSeriesVisible() {
		return seriesVisible;
	}

	/**
	 * Returns the label font.
	 *
	 * @return The label font (never <code>null</code>).
	 */
	public Font getLabelFont() {
		return this.labelFont;
	}

	/**
	 * Returns the label paint.
	 *
	 * @return The label paint (never <code>null</code>).
	 */
	public Paint getLabelPaint() {
		return this.labelPaint;
	}


	/**
	 * Tests this <code>TSChartLegendItem</code> for equality with an arbitrary object.
	 * This method returns <code>true</code> if and only if:
	 * <ul>
	 *   <li>the super method considers both objects equal;</li>
	 *   <li><code>obj</code> is an instance of
	 *       <code>TSChartLegendItem</code>;</li>
	 *   <li>and both objects have the same field values.</li>
	 * </ul>
	 *
	 * @param obj the object to test (<code>null</code> permitted).
	 *
	 * @return A boolean.
	 */
	public boolean equals(Object obj) {
		// The super check runs first. Font and paint are never null, because the constructor
		// rejects null for both.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof TSChartLegendItem))
			return false;
		TSChartLegendItem that = (TSChartLegendItem) obj;
		if (this.seriesVisible != that.seriesVisible)
			return false;
		if (!this.labelFont.equals(that.labelFont))
			return false;
		if (!this.labelPaint.equals(that.labelPaint))
			return false;
		return true;
	}
}
