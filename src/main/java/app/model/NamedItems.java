package app.model;

import java.util.ArrayList;

/**
 * A titled list of items with a count.
 */
public final class NamedItems {
    public final String title;
    public final int count;
    /**
     * The constructor does not set items, so it stays null until assigned.
     */
    public ArrayList items;

    public NamedItems(String title, int count) {
        this.count = count;
        this.title = title;
    }
}
