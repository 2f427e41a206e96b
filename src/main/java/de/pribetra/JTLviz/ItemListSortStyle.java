/*
 * Typed constant for how an item list is sorted: by name, by median or by original index. Three
 * shared instances exist, and the private constructor allows no others, so comparison by reference
 * suffices. toString returns each label.
 */
package de.pribetra.JTLviz;

/**
 * This class represents an ItemList's sort style 
 *
 */
public final class ItemListSortStyle {
    
    public static final ItemListSortStyle ALPHABETICALLY =
        new ItemListSortStyle("ItemListSortStyle.ALPHABETICALLY");

    public static final ItemListSortStyle MEDIAN =
        new ItemListSortStyle("ItemListSortStyle.MEDIAN");

    public static final ItemListSortStyle ORIGINAL_INDEX =
        new ItemListSortStyle("ItemListSortStyle.ORIGINAL_INDEX");
    
    /** name returned by toString() */
    private String name;
    
    private ItemListSortStyle(String name) {
        this.name = name;
    }
    
    public String toString() {
        return name;
    }
    
}
