/*
 * Loads or creates the signed-in account's user row and saves changes to it, using DbHelper for
 * storage and SignInService for the account.
 */
package com.lormevio.accounting.data;

import android.content.Context;
import android.database.Cursor;

import com.lormevio.accounting.db.DbHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.signin.SignInService;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class UserService {

    /**
     * Runs on the calling thread: the stored user of the signed-in account, created with the
     * default categories on first sign-in.
     */
    public User loadSignedInUser(Context context) {
        SignInService.Account account = SignInService.getSignedInAccount(context);
        DbHelper dbHelper = DbHelper.getInstance(context);
        Cursor cursor = dbHelper.getReadableDatabase().query("user",
                new String[]{"mobile_no", "registered", "category_flag", "vip"},
                "id = ?", new String[]{account.getUserId()}, null, null, null);
        try {
            // Flags are stored as 0 or 1, so 1 reads as true and any other value as false.
            if (cursor.moveToFirst()) {
                return new User(account.getUserId(), cursor.getString(0), cursor.getInt(1) == 1,
                        cursor.getInt(2), cursor.getInt(3) == 1);
            }
        } finally {
            // Closed in finally, before any new user is inserted below.
            cursor.close();
        }
        // On first sign-in the user gets the account's mobile number, is marked registered, gets
        // category flag -1 and is not VIP. insertNewUser also adds the default categories in the
        // same transaction.
        User user = new User(account.getUserId(), account.getMobileNo(), true, -1, false);
        dbHelper.insertNewUser(user);
        return user;
    }

    /**
     * Emits the number of rows saved.
     */
    public Observable<Long> updateUser(final Context context, final User user) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The update count is widened to long; 0 means no row has this user's id.
                return (long) DbHelper.getInstance(context).getWritableDatabase().update("user",
                        DbHelper.userValues(user), "id = ?", new String[]{user.getId()});
            }
        });
    }
}
