/*
 * An event posted by saveCurrentUser, carrying the User object just saved.
 */
package com.lormevio.accounting.event;

import com.lormevio.accounting.db.User;

public class UserUpdatedEvent {
    private final User user;

    public UserUpdatedEvent(User user) {
        this.user = user;
    }
}
