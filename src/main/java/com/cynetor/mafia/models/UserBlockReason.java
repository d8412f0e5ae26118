/*
 * Immutable pair of a block reason text and the remaining block time in seconds, both fixed at
 * construction.
 */
package com.cynetor.mafia.models;

public class UserBlockReason {

    private final String mReason;
    private final long mRemainingTimeSeconds;

    public UserBlockReason(String reason, long remainingTimeSeconds) {
        mReason = reason;
        mRemainingTimeSeconds = remainingTimeSeconds;
    }

    public String getReason() {
        return mReason;
    }

    public long getRemainingTimeSeconds() {
        return mRemainingTimeSeconds;
    }
}
