/*
 * An event holding one type number, fixed at construction.
 */
package com.lormevio.accounting.event;

public class ConfigSavedEvent {
    private final int type;

    public ConfigSavedEvent(int type) {
        this.type = type;
    }
}
