/*
 * Reads and writes a user's privilege config row through DbHelper. Both methods wrap the database
 * work in Observable.fromCallable, so nothing runs until subscription, and it then runs on the
 * subscriber's scheduler.
 */
package com.lormevio.accounting.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormevio.accounting.db.DbHelper;
import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.utils.DataResult;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class PrivilegeConfigService {

    /**
     * Emits the user's stored config, or a DataResult holding null when none is stored.
     */
    public Observable<DataResult<PrivilegeConfig>> getPrivilegeConfig(final Context context, final String userId) {
        return Observable.fromCallable(new Callable<DataResult<PrivilegeConfig>>() {
            @Override
            public DataResult<PrivilegeConfig> call() throws Exception {
                Cursor cursor = DbHelper.getInstance(context).getReadableDatabase().query("privilege_config",
                        new String[]{"curr_category_type"}, "user_id = ?", new String[]{userId},
                        null, null, null);
                try {
                    // Wrapped in DataResult because an RxJava 2 Observable cannot emit null, and
                    // fromCallable signals an error when the callable returns null.
                    PrivilegeConfig config = null;
                    // user_id is the primary key, so there is at most one row, and only the first
                    // is read.
                    if (cursor.moveToFirst()) {
                        config = new PrivilegeConfig(userId);
                        config.setCurrCategoryType(cursor.getInt(0));
                    }
                    return new DataResult<>(config);
                } finally {
                    // Closed in finally, so an error while reading still releases the cursor.
                    cursor.close();
                }
            }
        });
    }

    /**
     * Inserts or replaces the user's config; emits the row id.
     */
    public Observable<Long> savePrivilegeConfig(final Context context, final String userId, final PrivilegeConfig config) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("curr_category_type", config.getCurrCategoryType());
                // CONFLICT_REPLACE replaces an existing row with the same user_id. The result is
                // the row id, or -1 if the insert failed.
                return DbHelper.getInstance(context).getWritableDatabase().insertWithOnConflict(
                        "privilege_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }
}
