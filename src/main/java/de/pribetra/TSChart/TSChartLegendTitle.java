package de.pribetra.TSChart;

import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.block.Block;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.title.LegendItemBlockContainer;
import org.jfree.chart.title.LegendTitle;

/**
 * Legend whose items are a check box (TSChartLegendGraphic) beside a label drawn in the item's
 * own label font and paint.
 */
public class TSChartLegendTitle extends LegendTitle {

	public TSChartLegendTitle(LegendItemSource source) {
		super(source);
	}

	/**
	 * The chart's legend items are all TSChartLegendItems.
	 */
	protected Block createLegendItemBlock(LegendItem item) {
		// Any other legend item type fails here with a ClassCastException.
		TSChartLegendItem tsItem = (TSChartLegendItem) item;
		// Dataset and series index tie the block back to its series.
		LegendItemBlockContainer block = new LegendItemBlockContainer(
				new BorderArrangement(), item.getDatasetIndex(), item.getSeriesIndex());
		TSChartLegendGraphic graphic = new TSChartLegendGraphic(tsItem);
		graphic.setPadding(getLegendItemGraphicPadding());
		// The graphic goes on the configured edge; the label, added without a key, fills the
		// centre.
		block.add(graphic, getLegendItemGraphicEdge());
		TSChartLabelBlock label = new TSChartLabelBlock(
				tsItem.getLabel(), tsItem.getLabelFont(), tsItem.getLabelPaint());
		label.setPadding(getItemLabelPadding());
		block.add(label);
		block.setToolTipText(item.getToolTipText());
		return block;
	}
}
