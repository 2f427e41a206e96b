/*
 * Checks the item order of ItemListModel: each test adds items with a median string and an index,
 * changes the sort settings, and compares the model's array as text through order.
 */
package de.pribetra.JTLviz;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ItemListModelTest {

    private static String order(ItemListModel model) {
        return Arrays.asList(model.toArray()).toString();
    }

    @Test
    public void medianSortIsNumeric() {
        ItemListModel model = new ItemListModel();
        model.add("a", "a", "10.0", 0);
        model.add("b", "b", "2.5", 1);
        model.add("c", "c", "9.0", 2);
        model.add("d", "d", "NaN", 3);
        model.setSortStyle(ItemListSortStyle.MEDIAN);
        // Medians compare as numbers, so 10.0 follows 9.0, and NaN goes last; descending reverses
        // the whole order, which puts NaN first.
        assertEquals("[b, c, a, d]", order(model));
        model.setSortDirection(ItemListSortDirection.DESCENDING);
        assertEquals("[d, a, c, b]", order(model));
    }

    @Test
    public void itemsThatSortEquallyAreAllKept() {
        ItemListModel model = new ItemListModel(ItemListSortStyle.MEDIAN, ItemListSortDirection.ASCENDING);
        model.add("b", "b", "NaN", 0);
        model.add("a", "a", "NaN", 1);
        model.add("a", "a", "NaN", 2);
        // Three NaN medians tie, yet a and b both remain, a before b, while the second add of a
        // gives no extra entry.
        assertEquals("[a, b]", order(model));
        model.setSortStyle(3);
        model.add("XY_Rate", "XY_Rate", "NaN", 3);
        model.add("AB_Rate", "AB_Rate", "NaN", 4);
        assertEquals("[a, b, AB_Rate, XY_Rate]", order(model));
    }
}
