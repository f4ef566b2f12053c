/*
 * In-memory user record. The id, mobile number and registration are fixed, while the category flag
 * and VIP state can be changed in place, so every holder of the same User object sees the change.
 */
package com.lormevio.accounting.db;

/**
 * The signed-in user. categoryFlag: -1 parent categories never opened, 0 off, 1 on.
 */
public class User {
    private final String id;
    private final String mobileNo;
    private final boolean registered;
    private int categoryFlag;
    private boolean vip;

    public User(String id, String mobileNo, boolean registered, int categoryFlag, boolean vip) {
        this.id = id;
        this.mobileNo = mobileNo;
        this.registered = registered;
        this.categoryFlag = categoryFlag;
        this.vip = vip;
    }

    public String getId() {
        return id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * BaseActivity reads this to turn away screens that require login.
     */
    public boolean isUserRegistered() {
        return registered;
    }

    public int getCategoryFlag() {
        return categoryFlag;
    }

    public void setCategoryFlag(int categoryFlag) {
        this.categoryFlag = categoryFlag;
    }

    public boolean isVipUser() {
        return vip;
    }

    public void setVipUser(boolean vip) {
        this.vip = vip;
    }
}
