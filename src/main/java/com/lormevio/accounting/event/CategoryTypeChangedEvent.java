/*
 * An event holding one category type number, fixed when it is created.
 */
package com.lormevio.accounting.event;

public class CategoryTypeChangedEvent {
    private final int categoryType;

    public CategoryTypeChangedEvent(int categoryType) {
        this.categoryType = categoryType;
    }
}
