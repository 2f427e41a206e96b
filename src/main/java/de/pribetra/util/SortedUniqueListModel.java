/*
 * Keeps JList items in comparator order in an ArrayList and fires a list-model event for each
 * change. New elements go through insert, which appends when the element sorts after the last one.
 * Otherwise insert binary-searches and rejects any element the comparator calls equal to an
 * existing one. Removal and lookup use equals on the backing list, not the comparator. The default
 * comparator is a Collator, which compares elements as Strings.
 */
package de.pribetra.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * A data model for {@link javax.swing.JList JList}s which is backed
 * by a sorted {@link java.util.ArrayList ArrayList} for the elements,
 * but without duplicates (not necessarly based on the same sort
 * order).  Inserted elements must implement {@link
 * java.lang.Comparable Comparable}.
 * <p>
 * Note that a {@link java.text.Collator Collator} is used as the
 * default {@link java.util.Comparator Comparator} for sorting.
 * <p>
 */
public class SortedUniqueListModel extends AbstractListModel
    implements ListModel, Collection, Cloneable {
    /**
     * Holds the elements in ascending comparator order, which insert needs for its binary search.
     */
    protected ArrayList delegate;
    protected Comparator comparator;

    /**
     * implements {@link javax.swing.ListModel ListModel} and {@link java.util.Collection Collection} by using an {@link java.util.ArrayList ArrayList}.
     */
    public SortedUniqueListModel() {
	this.delegate = new ArrayList();
	this.comparator = Collator.getInstance();
    }

    public SortedUniqueListModel(Comparator comparator) {
	this.delegate = new ArrayList();
	this.comparator = comparator;
    }

    public SortedUniqueListModel(Collection elements) {
	// The elements are copied as they are, neither sorted nor deduplicated. Callers must pass them
	// already sorted and unique for later inserts to land in the right place.
	this.delegate = new ArrayList(elements);
	this.comparator = Collator.getInstance();
    }
    
    protected SortedUniqueListModel(Collection elements,
			            Comparator comparator) {
	this.delegate = new ArrayList(elements);
	this.comparator = comparator;
    }

    public void setComparator(Comparator comparator) {
	this.comparator = comparator;
        // This only reorders the elements. Elements that the new comparator treats as equal all
        // stay.
        Collections.sort(this.delegate, comparator);
	fireContentsChanged(this,
			    0,
			    this.delegate.size() - 1);
    }

    public Comparator getComparator() {
	return(this.comparator);
    }

    public int getSize() {
	return(this.delegate.size());
    }
    
    public Object getElementAt(int index) {
	return(this.delegate.get(index));
    }
    
    public Iterator iterator() { return delegate.iterator(); }
    
    public boolean add(Object o) {
	// Elements that are not Comparable fail here with ClassCastException. The result is false when
	// an equal element is already present.
	return(insert((Comparable)o));
    }
    
    public boolean addAll(Collection c) {
	int     oldSize = this.delegate.size();
	boolean hasChanged = false;

	for (Iterator ci = c.iterator(); ci.hasNext(); ) {
	    // Per-element events are suppressed here and replaced by one change event over the old
	    // index range, 0 to oldSize - 1.
	    if (insert((Comparable)ci.next(), false)) {
		hasChanged = true;
	    }
	}

	if (hasChanged) {
	    fireContentsChanged(this,
			        0,
				oldSize - 1);
	}
	return(hasChanged);
    }

    public void clear() {
	int oldSize = this.delegate.size();

	this.delegate.clear();
	fireIntervalRemoved(this,
			    0,
			    oldSize - 1);
    }
    
    public boolean remove(Object o) {
	// The index is taken before removal, so the event names the slot the element held.
	int index = this.delegate.indexOf(o);
	boolean hasChanged = this.delegate.remove(o);

	if (hasChanged) {
	    fireIntervalRemoved(this, index, index);
	}
	return(hasChanged);
    }
    
    public boolean removeAll(Collection c) {
	int     oldSize = this.delegate.size();
	boolean hasChanged = this.delegate.removeAll(c);
 	
	if (hasChanged) {
	    fireContentsChanged(this,
			        0,
				oldSize - 1);
	}
	return(hasChanged);
    }

    public boolean retainAll(Collection c) {
	int     oldSize = this.delegate.size();
	boolean hasChanged = this.delegate.retainAll(c);

	// This fires over the old range even when nothing was removed.
	fireContentsChanged(this,
			    0,
			    oldSize - 1);
	return(hasChanged);
    }

    public boolean contains(Object o) {
	return(this.delegate.contains(o));
    }

    public boolean containsAll(Collection c) {
	return(this.delegate.containsAll(c));
    }
    
    public boolean isEmpty() {
	return(this.delegate.size() == 0);
    }
    
    public int size() { return this.delegate.size(); }
    
    public Object[] toArray() {
	return(this.delegate.toArray());
    }

    public Object[] toArray(Object[] a) {
	return(this.delegate.toArray(a));
    }

    public int indexOf(Object o) {
	return(this.delegate.indexOf(o));
    }

    protected boolean insert(Comparable o) {
	return(insert(o, true));
    }
    
    protected boolean insert(Comparable o, boolean notify) {
	// Comparing with the last element first means ascending input is appended without a search.
	if (!this.delegate.isEmpty() &&
	    (this.comparator.compare(o, this.delegate.get(this.delegate.size() - 1)) <= 0)) {
	    int index = Collections.binarySearch(this.delegate, o, this.comparator);
	    
	    // A non-negative result means the comparator found an equal element, so nothing is added.
	    // For example, inserting b into [a, c] returns -2, which gives insertion index 1.
	    if (index < 0) {
		// -(ins. point) - 1 => ins. point = -index - 1
		index = -index - 1;
		this.delegate.add(index, o);
		    
		if (notify) {
		    fireIntervalAdded(this, index, index);
		}
		return(true);
	    }
	} else {
	    // This branch is reached for an empty list or an element that sorts after the last one.
	    // For example, inserting d into [a, c] puts it at index 2.
	    this.delegate.add(o);
	    
	    if (notify) {
		int last = this.delegate.size() - 1;
		fireIntervalAdded(this, last, last);
	    }
	    return(true);
	}
	return(false);
    }
}
