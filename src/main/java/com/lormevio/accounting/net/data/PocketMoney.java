/*
 * Result of getPocketMoney, holding a single money amount.
 */
package com.lormevio.accounting.net.data;

public class PocketMoney {
    private double money;

    public double getMoney() {
        return money;
    }
}
