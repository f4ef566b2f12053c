/*
 * Plain holder of a wallet total and its items, each with a title, money, status and url. It has
 * only getters, so fields that are never set stay 0 or null.
 */
package com.lormevio.accounting.data;

import java.util.List;

public class WalletData {
    private double totalMoney;
    private List<Item> items;

    public double getTotalMoney() {
        return totalMoney;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String title;
        private double money;
        private int status;
        private String url;

        public String getTitle() {
            return title;
        }

        public double getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
