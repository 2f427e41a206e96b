package de.pribetra.TSChart;

import java.awt.Font;
import java.awt.Paint;

import org.jfree.chart.block.LabelBlock;
import org.jfree.chart.title.LegendTitle;

/**
 * Label of a legend item, drawn beside its TSChartLegendGraphic.
 */
public class TSChartLabelBlock extends LabelBlock {
	/** The font of the legend labels */
	public static final Font DEFAULT_FONT = LegendTitle.DEFAULT_ITEM_FONT;

	/**
	 * Adds nothing to LabelBlock; the font and paint come from the legend item.
	 */
	public TSChartLabelBlock(String text, Font font, Paint paint) {
		super(text, font, paint);
	}
}
