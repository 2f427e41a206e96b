package de.pribetra.TSChart;

import java.util.EventListener;

/**
 * 
 * Interface zur Überwachung von Konfigurationsänderungen für Time Series
 * Charts.
 * 
 * 
 */
public interface TSChartPropertyChangeListener extends EventListener {

	/**
	 * Methode zur Behandlung von Änderungsereignissen.
	 * 
	 * @param ev Ereignisobjekt
	 */
	public void propertyChanged(TSChartPropertyChangeEvent ev);
}
