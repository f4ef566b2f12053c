/*
 * An empty event that JZApp.notifyDataChanged posts when stored data changes.
 */
package com.lormevio.accounting.event;

public class RefreshEvent {
}
