/*
 * Account plumbing for sync. The service creates one Authenticator in onCreate and hands out its
 * binder from onBind, and getAccount builds the Account under which a user's data is synced.
 */
package com.lormevio.accounting.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.lormevio.accounting.db.User;

/**
 * Binds the account authenticator that the sync adapter's accounts belong to. The accounts carry
 * no credentials, so the authenticator supports no operation.
 */
public class AuthenticatorService extends Service {
    /**
     * Every Account built by getAccount carries this type.
     */
    private static final String ACCOUNT_TYPE = "com.lormevio.accounting";

    private Authenticator authenticator;

    /**
     * The account of a user is named by the user's phone number, or by the user id while there is
     * none.
     */
    public static Account getAccount(Context context, User user) {
        // TextUtils.isEmpty treats null and "" alike, so a user whose phone number is null or
        // empty gets an account named by the user id. The name therefore changes once a phone
        // number is set.
        String name = TextUtils.isEmpty(user.getMobileNo()) ? user.getUserId() : user.getMobileNo();
        return new Account(name, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before onBind, so authenticator is set before any bind.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    /**
     * addAccount and confirmCredentials return null, while every other operation throws
     * UnsupportedOperationException.
     */
    static class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
