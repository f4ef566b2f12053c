/*
 * Owns the SQLite database accounting.db at schema version 1 and builds its four tables on first
 * open. Services get the single instance through getInstance. They also use its static helpers,
 * which turn User and UserBillType objects into ContentValues, so the column names live in one
 * place. insertNewUser seeds a new user's parent categories and bill types from the two default
 * tables, linking each bill type to its parent by a generated id.
 */
package com.lormevio.accounting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * The app's local database. A new user gets a copy of the default categories in book "default".
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Book id under which a new user's default categories are stored.
     */
    public static final String DEFAULT_BOOKS_ID = "default";

    // {name, type}
    private static final Object[][] DEFAULT_PARENTS = {
            {"日常", 1}, {"出行", 1}, {"收入", 2}
    };
    // {name, icon, color, index into DEFAULT_PARENTS}
    private static final Object[][] DEFAULT_BILL_TYPES = {
            {"餐饮", "ic_food", "#FF8A00", 0},
            {"购物", "ic_shopping", "#F25C5C", 0},
            {"日用", "ic_daily", "#4CAF50", 0},
            {"交通", "ic_traffic", "#3F8CF0", 1},
            {"旅行", "ic_travel", "#9C27B0", 1},
            {"加油", "ic_fuel", "#795548", 1},
            {"工资", "ic_salary", "#E91E63", 2},
            {"奖金", "ic_bonus", "#FFC107", 2}
    };

    /**
     * Guarded by the class lock through the synchronized getInstance.
     */
    private static DbHelper instance;
    private final Context context;

    /**
     * One helper for the running application.
     */
    public static synchronized DbHelper getInstance(Context context) {
        // A new helper is made only when none exists or the application context differs. The
        // application context is kept, so no Activity is held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        // Version 1; onCreate runs only when the database file does not yet exist.
        super(context, "accounting.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids are TEXT primary keys holding generated UUIDs or account user ids; flags and types
        // are INTEGER.
        db.execSQL("CREATE TABLE user (id TEXT PRIMARY KEY, mobile_no TEXT, registered INTEGER,"
                + " category_flag INTEGER, vip INTEGER)");
        db.execSQL("CREATE TABLE privilege_config (user_id TEXT PRIMARY KEY, curr_category_type INTEGER)");
        db.execSQL("CREATE TABLE parent_category (id TEXT PRIMARY KEY, name TEXT, type INTEGER,"
                + " user_id TEXT, books_id TEXT)");
        db.execSQL("CREATE TABLE user_bill_type (bill_id TEXT PRIMARY KEY, name TEXT, icon TEXT, color TEXT,"
                + " type INTEGER, user_id TEXT, books_id TEXT, parent_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ContentValues userValues(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("mobile_no", user.getMobileNo());
        // Booleans are stored as 1 or 0.
        values.put("registered", user.isUserRegistered() ? 1 : 0);
        values.put("category_flag", user.getCategoryFlag());
        values.put("vip", user.isVipUser() ? 1 : 0);
        return values;
    }

    public static ContentValues billTypeValues(UserBillType billType) {
        ContentValues values = new ContentValues();
        values.put("bill_id", billType.getBillId());
        values.put("name", billType.getName());
        values.put("icon", billType.getIcon());
        values.put("color", billType.getColor());
        values.put("type", billType.getType());
        values.put("user_id", billType.getUserId());
        values.put("books_id", billType.getBooksId());
        values.put("parent_id", billType.getParentId());
        return values;
    }

    /**
     * Stores a new user together with its copy of the default categories.
     */
    public void insertNewUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction: if any insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back the user and all its categories together.
        db.beginTransaction();
        try {
            db.insertOrThrow("user", null, userValues(user));
            // parentIds[i] holds the generated id of DEFAULT_PARENTS[i], so bill types can point
            // at their parent by index.
            String[] parentIds = new String[DEFAULT_PARENTS.length];
            for (int i = 0; i < DEFAULT_PARENTS.length; i++) {
                parentIds[i] = UUID.randomUUID().toString();
                ContentValues values = new ContentValues();
                values.put("id", parentIds[i]);
                values.put("name", (String) DEFAULT_PARENTS[i][0]);
                values.put("type", (Integer) DEFAULT_PARENTS[i][1]);
                values.put("user_id", user.getId());
                values.put("books_id", DEFAULT_BOOKS_ID);
                db.insertOrThrow("parent_category", null, values);
            }
            for (Object[] row : DEFAULT_BILL_TYPES) {
                // A bill type takes its type and parent id from its parent row; e.g. a row with
                // index 2 gets type 2 and the third parent's id.
                int parent = (Integer) row[3];
                UserBillType billType = new UserBillType(UUID.randomUUID().toString(), (String) row[0],
                        (String) row[1], (String) row[2], (Integer) DEFAULT_PARENTS[parent][1],
                        user.getId(), DEFAULT_BOOKS_ID, parentIds[parent]);
                db.insertOrThrow("user_bill_type", null, billTypeValues(billType));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
