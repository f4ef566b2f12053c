/*
 * An empty event posted on the bus after a bill type is saved.
 */
package com.lormevio.accounting.event;

public class BillTypeChangedEvent {
}
