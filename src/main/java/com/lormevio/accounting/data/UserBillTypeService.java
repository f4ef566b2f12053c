/*
 * Reads and saves categories in the user_bill_type and parent_category tables through DbHelper.
 * Every public method returns an Observable.fromCallable, so the query runs only when subscribed
 * and on the subscriber's scheduler. The bill type queries share queryBillTypes, which turns
 * cursor rows into UserBillType objects in rowid order.
 */
package com.lormevio.accounting.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormevio.accounting.db.DbHelper;
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.db.UserBillType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class UserBillTypeService {
    /**
     * The column order must match the indices in queryBillTypes, which passes the values to the
     * UserBillType constructor in this order.
     */
    private static final String[] BILL_COLUMNS =
            {"bill_id", "name", "icon", "color", "type", "user_id", "books_id", "parent_id"};

    /**
     * The bill types of one type (1 expense, 2 income) in a user's book, in the order they were added.
     */
    public Observable<List<UserBillType>> getUserBillTypes(final Context context, final String userId,
                                                           final String booksId, final int type) {
        return Observable.fromCallable(new Callable<List<UserBillType>>() {
            @Override
            public List<UserBillType> call() throws Exception {
                // The type goes in as a string argument, and SQLite's INTEGER column affinity
                // converts it for the comparison.
                return queryBillTypes(context, "user_id = ? AND books_id = ? AND type = ?",
                        new String[]{userId, booksId, String.valueOf(type)});
            }
        });
    }

    public Observable<List<UserBillType>> getUserBillTypesOfParent(final Context context, final ParentCategory parent) {
        return Observable.fromCallable(new Callable<List<UserBillType>>() {
            @Override
            public List<UserBillType> call() throws Exception {
                // The user, book and parent id all come from the parent category, so only that
                // parent's bill types in its own book are returned.
                return queryBillTypes(context, "user_id = ? AND books_id = ? AND parent_id = ?",
                        new String[]{parent.getUserId(), parent.getBooksId(), parent.getId()});
            }
        });
    }

    /**
     * A user's parent categories in a book, expense ones first.
     */
    public Observable<List<ParentCategory>> getParentCategories(final Context context, final String userId,
                                                                final String booksId) {
        return Observable.fromCallable(new Callable<List<ParentCategory>>() {
            @Override
            public List<ParentCategory> call() throws Exception {
                // Ordered by type, then rowid: all type 1 parents come before type 2 ones, each
                // group in insertion order.
                Cursor cursor = DbHelper.getInstance(context).getReadableDatabase().query("parent_category",
                        new String[]{"id", "name", "type"}, "user_id = ? AND books_id = ?",
                        new String[]{userId, booksId}, null, null, "type, rowid");
                List<ParentCategory> parents = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        parents.add(new ParentCategory(cursor.getString(0), cursor.getString(1),
                                cursor.getInt(2), userId, booksId));
                    }
                } finally {
                    cursor.close();
                }
                return parents;
            }
        });
    }

    /**
     * Inserts the bill type under a new bill id when it has none or is not stored yet, otherwise
     * updates it; emits the saved bill type.
     */
    public Observable<UserBillType> saveUserBillType(final Context context, final UserBillType billType) {
        return Observable.fromCallable(new Callable<UserBillType>() {
            @Override
            public UserBillType call() throws Exception {
                SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
                // With a bill id, an update is tried first. If 0 rows are updated, the id is not
                // stored yet, so control falls through to an insert under that same id.
                if (billType.getBillId() != null && db.update("user_bill_type", DbHelper.billTypeValues(billType),
                        "bill_id = ?", new String[]{billType.getBillId()}) > 0) {
                    return billType;
                }
                // Without a bill id, a random UUID is used. A new object is built with it, so the
                // caller's billType is left as passed and the emitted object carries the id.
                String billId = billType.getBillId() != null ? billType.getBillId() : UUID.randomUUID().toString();
                UserBillType saved = new UserBillType(billId, billType.getName(), billType.getIcon(),
                        billType.getColor(), billType.getType(), billType.getUserId(), billType.getBooksId(),
                        billType.getParentId());
                // insertOrThrow throws on failure, e.g. on a duplicate bill_id, and the Observable
                // then emits that error.
                db.insertOrThrow("user_bill_type", null, DbHelper.billTypeValues(saved));
                return saved;
            }
        });
    }

    /**
     * Runs on the calling thread; the public methods call it inside their callables.
     */
    private List<UserBillType> queryBillTypes(Context context, String selection, String[] args) {
        Cursor cursor = DbHelper.getInstance(context).getReadableDatabase().query("user_bill_type",
                BILL_COLUMNS, selection, args, null, null, "rowid");
        List<UserBillType> billTypes = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                billTypes.add(new UserBillType(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7)));
            }
        } finally {
            // Closed in finally, so a failure while reading still releases the cursor.
            cursor.close();
        }
        return billTypes;
    }
}
