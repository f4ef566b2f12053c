/*
 * Page URLs joined to the API base URL once, when the class loads, so later changes to the base
 * URL do not reach them.
 */
package com.lormevio.accounting.utils;

import com.lormevio.accounting.AppConfig;

public class WebUrls {
    public static final String POCKET_MONEY_DETAIL = AppConfig.getApiBaseUrl() + "pages/pocket-money-detail";
    public static final String ACCOUNTING_CHALLENGE = AppConfig.getApiBaseUrl() + "pages/accounting-challenge";
}
