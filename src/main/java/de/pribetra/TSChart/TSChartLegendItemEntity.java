/*
 * Legend item entity built only from its area; its text form names the class and lists the area's
 * shape coordinates.
 */
package de.pribetra.TSChart;

import java.awt.Shape;

import org.jfree.chart.entity.LegendItemEntity;

public class TSChartLegendItemEntity extends LegendItemEntity {
	public TSChartLegendItemEntity(Shape area) {
		super(area);
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer("TSChartLegendItemEntity: ");
		buf.append("area = ");
		buf.append(getShapeCoords());
		return buf.toString();
	}
}
