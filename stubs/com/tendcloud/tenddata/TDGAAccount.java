// Stand-in for TalkingData's TDGAAccount (TalkingData game analytics, not served here): each call
// is recorded as one line under the tag TalkingData in the Android log.
package com.tendcloud.tenddata;

import android.util.Log;

public final class TDGAAccount {
    public enum AccountType { ANONYMOUS }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " type=" + type);
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " level=" + level);
    }

    public void setGameServer(String gameServer) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " server=" + gameServer);
    }
}
