/*
 * Holds a category label and a selection flag that starts false; CategoryAdapter reads the flag to
 * pick the row's background color.
 */
package com.torbero.manzhan.bean;

public class CategoryItem {
    private String category;
    private boolean selected = false;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
