/*
 * Immutable holder for a home-grid tab: its id, drawable resource id and title, read by
 * TabGridAdapter.
 */
package com.albevo.model;

/** One tab of the home grid. */
public class HomeTabBean {
    private final int id;
    /**
     * A drawable resource id, handed to setImageResource.
     */
    private final int icon;
    private final String title;

    public HomeTabBean(int id, int icon, String title, String tag) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
