package de.pribetra.TSChart;

import org.jfree.chart.plot.DefaultDrawingSupplier;

public class TSChartDrawingSupplier extends DefaultDrawingSupplier {
	public TSChartDrawingSupplier(TSChartProperty prop){
		// The series colors serve as the fill sequence too, so stacked areas get the same colors
		// as the lines.
		super(prop.plotSeriesColor,
				prop.plotSeriesColor, // series colors are also used as fill colors
				prop.plotSeriesStroke,
				DEFAULT_OUTLINE_STROKE_SEQUENCE,
				DEFAULT_SHAPE_SEQUENCE);
	}
}
