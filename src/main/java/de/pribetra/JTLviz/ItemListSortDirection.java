/*
 * Typed constant for the order an item list sorts in. It has exactly two shared instances,
 * ASCENDING and DESCENDING, and a private constructor, so instances are compared by reference.
 * toString gives each constant's label.
 */
package de.pribetra.JTLviz;

/**
 * This class represents an ItemList's sort direction 
 *
 */
public final class ItemListSortDirection {
    
    public static final ItemListSortDirection ASCENDING =
        new ItemListSortDirection("ItemListSortDirection.ASCENDING");

    public static final ItemListSortDirection DESCENDING =
        new ItemListSortDirection("ItemListSortDirection.DESCENDING");

    /** name returned by toString() */
    private String name;
    
    private ItemListSortDirection(String name) {
        this.name = name;
    }
    
    public String toString() {
        return name;
    }
    
}
