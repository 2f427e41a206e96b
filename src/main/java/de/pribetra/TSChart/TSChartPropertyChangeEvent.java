package de.pribetra.TSChart;

import java.beans.PropertyChangeEvent;

/**
 * 
 * Ereignisobjekt indem Änderungen an den Konfigurationsdaten signalisiert
 * werden.
 * 
 * 
 */
public class TSChartPropertyChangeEvent extends PropertyChangeEvent {

	/**
	 * Passes everything to PropertyChangeEvent unchanged; old and new values may be null.
	 */
	public TSChartPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
		super(source, propertyName, oldValue, newValue);
	}

}
