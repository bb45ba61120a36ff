/*
 * Holds the state of a titled list section: its model, the LinearLayout that shows it, a list and
 * a key map of items, and two counters. reset empties the container's views and both collections
 * and sets both counters to zero, so the section can be filled again. Outside reset, the counters
 * change only through their setters, and the getters return the live collections rather than
 * copies.
 */
package app.ui.section;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AccessConfig;

public class ListSection {

    private Map itemsByKey;
    private AccessConfig model;
    private List items;
    private String title;
    private LinearLayout container;

    private int index = 0;
    private int count = 0;

    /**
     * --constructor
     */
    public ListSection(String title, AccessConfig model, LinearLayout container) {
        this.title = title;
        this.model = model;
        this.container = container;
        this.items = new ArrayList<>();
        this.itemsByKey = new HashMap<>();
    }

    /**
     * Clears the views together with the collections and counters, so what is displayed stays in
     * step with the stored items.
     */
    public void reset() {
        this.container.removeAllViews();
        this.items.clear();
        this.itemsByKey.clear();
        this.count = 0;
        this.index = 0;
    }

    //---------------
    // Getters
    //---------------

    public Map getItemsByKey() {
        return itemsByKey;
    }

    public List getItems() {
        return items;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public AccessConfig getModel() {
        return model;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    //---------------
    // Setters
    //---------------

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
