package com.lormevio.signin;

import android.content.Context;

/**
 * Stand-in for the maker's sign-in service (not rebuilt): the signed-in account is always user
 * "u10001", with the mobile number of the app's string setting signin_mobile. It never makes
 * anyone VIP.
 */
public class SignInService {

    public static Account getSignedInAccount(Context context) {
        int id = context.getResources().getIdentifier("signin_mobile", "string", context.getPackageName());
        return new Account("u10001", context.getString(id));
    }

    public static class Account {
        private final String userId;
        private final String mobileNo;

        Account(String userId, String mobileNo) {
            this.userId = userId;
            this.mobileNo = mobileNo;
        }

        public String getUserId() {
            return userId;
        }

        public String getMobileNo() {
            return mobileNo;
        }
    }
}
