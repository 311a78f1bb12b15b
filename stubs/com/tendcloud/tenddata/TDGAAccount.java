// Stand-in for TalkingData's game account (see TalkingDataGA): each call logs what it records.
package com.tendcloud.tenddata;

public class TDGAAccount {
    /**
     * Only REGISTERED is defined in this stub, while TalkingData's AccountType also has other
     * values such as ANONYMOUS.
     */
    public enum AccountType { REGISTERED }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount(" + accountId + ")");
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("setAccountType(" + accountId + ", " + type + ")");
    }

    public void setAccountName(String name) {
        TalkingDataGA.record("setAccountName(" + accountId + ", " + name + ")");
    }

    public void setLevel(int level) {
        TalkingDataGA.record("setLevel(" + accountId + ", " + level + ")");
    }

    public void setGameServer(String server) {
        TalkingDataGA.record("setGameServer(" + accountId + ", " + server + ")");
    }
}
