/*
 * Holds one user's category-picking mode. userId is fixed, while currCategoryType starts at 0, the
 * direct bill-type mode, until it is set.
 */
package com.lormevio.accounting.db;

/**
 * A VIP user's settings. currCategoryType: 0 pick bill types directly, 1 pick a parent category first.
 */
public class PrivilegeConfig {
    private final String userId;
    private int currCategoryType;

    public PrivilegeConfig(String userId) {
        this.userId = userId;
    }

    public int getCurrCategoryType() {
        return currCategoryType;
    }

    public void setCurrCategoryType(int currCategoryType) {
        this.currCategoryType = currCategoryType;
    }
}
