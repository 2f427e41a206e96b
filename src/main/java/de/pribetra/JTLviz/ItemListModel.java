package de.pribetra.JTLviz;

import de.pribetra.DataCollection.DataCollection;
import de.pribetra.util.SortedUniqueListModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * This class provides a ListModel of item names that automatically sorts
 * its elements by the chosen sort style and direction and does not
 * contain duplicates. It's meant to be used with JList-type components.
 *
 */
public class ItemListModel extends SortedUniqueListModel {

    /** The default sort style */
    private static final ItemListSortStyle DEFAULT_SORTSTYLE = ItemListSortStyle.ALPHABETICALLY; 
    
    /** The default sort direction */
    private static final ItemListSortDirection DEFAULT_SORTDIRECTION = ItemListSortDirection.ASCENDING; 

    /**
     * Compares ItemListElements by the chosen style and direction; the model's sort order and its
     * duplicate check both depend on it.
     */
    private static class ItemListComparator implements Comparator {

        private ItemListSortStyle sortStyle;
        private ItemListSortDirection sortDirection;
        private int startPosition;
        
        public ItemListComparator(ItemListSortStyle sortStyle, ItemListSortDirection sortDirection) {
            this.sortStyle = sortStyle;
            this.sortDirection = sortDirection;
        }

        public ItemListSortStyle getSortStyle() {
            return sortStyle;
        }
        
        public ItemListSortDirection getSortDirection() {
            return sortDirection;
        }
        
        /**
         * Used only for alphabetical sorting: names are compared from this character on, and a
         * name shorter than it compares as an empty string.
         */
        public void setStartPosition(int startPosition) {
            if (startPosition < 0)
                throw new IndexOutOfBoundsException("Negative startPosition");
            this.startPosition = startPosition;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public int compare(Object obj1, Object obj2) {
            ItemListElement el1 = (ItemListElement) obj1;
            ItemListElement el2 = (ItemListElement) obj2;
            if (sortStyle == ItemListSortStyle.ALPHABETICALLY) {
                String s1 = el1.name;
                String s2 = el2.name;
                // With startPosition 3, "ABCxyz" is compared as "xyz" and "AB" as "".
                s1 = startPosition < s1.length() ? s1.substring(startPosition) : "";
                s2 = startPosition < s2.length() ? s2.substring(startPosition) : "";
                // Equal from the start position on, the whole names decide; only equal elements
                // count as duplicates in the model.
                if (s1.equals(s2)) {
                    s1 = el1.name;
                    s2 = el2.name;
                }
                if (sortDirection == ItemListSortDirection.ASCENDING)
                    return s1.compareTo(s2);
                else
                    return s2.compareTo(s1);
            } else if (sortStyle == ItemListSortStyle.MEDIAN) {
                // Medians are compared as numbers; "NaN", where no median was computed, is the largest.
                double m1 = Double.parseDouble(el1.median);
                double m2 = Double.parseDouble(el2.median);
                // Equal medians are ordered by name, so distinct items never count as duplicates.
                if (Double.compare(m1, m2) == 0) {
                    if (sortDirection == ItemListSortDirection.ASCENDING)
                        return el1.name.compareTo(el2.name);
                    else
                        return el2.name.compareTo(el1.name);
                }
                if (sortDirection == ItemListSortDirection.ASCENDING)
                    return Double.compare(m1, m2);
                else
                    return Double.compare(m2, m1);
            } else if (sortStyle == ItemListSortStyle.ORIGINAL_INDEX) {
                // A plain subtraction; it is exact while the indices stay far enough apart not to
                // overflow int.
                if (sortDirection == ItemListSortDirection.ASCENDING)
                    return el1.index - el2.index;
                else
                    return el2.index - el1.index;
            } else {
                // Reached only with a style other than the three constants, such as null.
                throw new RuntimeException("Invalid 'sortOrder' parameter");
            }        
        }

    }


    /**
     * Inner, not static, because compareTo uses the model's current comparator. name is also what
     * toString returns, and indexOf matches on it.
     */
    private class ItemListElement implements Comparable {
        String name;
        String sortKey;
        String median;
        int index;
        public ItemListElement(String n, String s, String m, int i) {
            name = n;
            sortKey = s;
            median = m;
            index = i;
        }
        public int compareTo(Object obj) {
            return getComparator().compare(this, obj);
        }
        public String toString() {
            return name;
        }
    }



    // ================================ model =======================================
    
    
    /**
     * Erzeugt ein leeres Model. Die Standard-Sortierung
     * ist alphabetisch.
     */
    public ItemListModel() {
        this(DEFAULT_SORTSTYLE, DEFAULT_SORTDIRECTION);
    }
    
    /**
     * Erzeugt ein neues Model aus den übergebenen Elementen.
     * Dabei wird die Standard-Sortierung angewandt.
     * @param elements die Elemente
     */
    public ItemListModel(Collection elements) {
        this(elements, DEFAULT_SORTSTYLE, DEFAULT_SORTDIRECTION);
    }
    
    /**
     * Erzeugt ein leeres Model. 
     * @param sortStyle Kriterium, nach dem sortiert werden soll
     * @param sortDirection Gibt die Richtung der Sortierung an (aufsteigend/absteigend)
     */
    public ItemListModel(ItemListSortStyle sortStyle, ItemListSortDirection sortDirection) {
        super(new ItemListComparator(sortStyle, sortDirection));
    }

    /**
     * Erzeugt ein neues Model aus den übergebenen Elementen.
     * @param elements die Elemente
     * @param sortStyle Kriterium, nach dem sortiert werden soll
     * @param sortDirection Gibt die Richtung der Sortierung an (aufsteigend/absteigend)
     */
    public ItemListModel(Collection elements, ItemListSortStyle sortStyle, ItemListSortDirection sortDirection) {
        super(elements, new ItemListComparator(sortStyle, sortDirection));
    }

    /**
     * A comparator is immutable here, so every change installs a new one. Any alphabetical start
     * position is reset to 0.
     */
    public void setSortStyle(ItemListSortStyle sortStyle) {
        setComparator(new ItemListComparator(sortStyle, getSortDirection()));
    }
    
    /**
     * Switches to alphabetical sorting that skips the first startPosition characters; a negative
     * value throws before the comparator is replaced.
     */
    public void setSortStyle(int startPosition) {
        ItemListComparator comp = new ItemListComparator(ItemListSortStyle.ALPHABETICALLY, getSortDirection());
        comp.setStartPosition(startPosition);
        setComparator(comp);
    }
    
    public void setSortDirection(ItemListSortDirection sortDirection) {
        setComparator(new ItemListComparator(getSortStyle(), sortDirection));
    }

    public ItemListSortStyle getSortStyle() {
        return ((ItemListComparator) getComparator()).getSortStyle();
    }

    public ItemListSortDirection getSortDirection() {
        return ((ItemListComparator) getComparator()).getSortDirection();
    }
    
    public void add(String name, String sortKey, String median, int index) {
        add(new ItemListElement(name, sortKey, median, index));
    }

    /**
     * baseIndex moves the collection's own indices, so the items of several collections can keep
     * their original order side by side.
     */
    public void addAll(DataCollection dc, int baseIndex) {
        ArrayList list = new ArrayList(dc.getItemCount());
        for (Iterator di = dc.getAllItemNames().iterator(); di.hasNext(); ) {
            String name = (String) di.next();
            list.add(new ItemListElement(
                    name,
                    name,
                    dc.getMedian(name),
                    baseIndex + dc.getIndex(name)));
        }
        addAll(list);
    }

    public boolean contains(String name) {
        return indexOf(name) >= 0;
    }
    
    /**
     * A linear search on the display name, in sorted order; returns -1 when the name is absent.
     */
    public int indexOf(String name) {
        int i = 0;
        for (Iterator ei = delegate.iterator(); ei.hasNext(); i++)
            if (ei.next().toString().equals(name))
                return i;
        return  -1;
    }

}
