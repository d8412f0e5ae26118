/*
 * Immutable value carrying one saved rooms filter: a level range and eleven on/off options.
 * RoomsFilterController builds it from screen input and RoomsFilterDataSource builds it from
 * stored preferences; after that, both only read it through the getters.
 */
package com.cynetor.mafia.roomsfilter.domain.models;

public class RoomsFilter {
    /**
     * Bounds are level values, not range-bar pin indices; the controller converts indices with
     * LevelRankHelper before construction, and the constructor does not check that min is at most
     * max.
     */
    private int mRoomMinLevel;
    private int mRoomMaxLevel;
    private boolean mLockedRooms;
    private boolean mNotLockedRooms;
    private boolean mFreeSpace;
    /**
     * One flag per extra role, with mNoExtraRolesRooms kept as a separate flag; nothing here
     * enforces how it relates to the role flags.
     */
    private boolean mDoctorEnabled;
    private boolean mLoverEnabled;
    private boolean mTerroristEnabled;
    private boolean mJournalistEnabled;
    private boolean mBodyguardEnabled;
    private boolean mBarmanEnabled;
    private boolean mSpyEnabled;
    private boolean mNoExtraRolesRooms;

    /**
     * All thirteen arguments are positional and eleven share the boolean type, so callers must
     * keep the order min, max, locked, not locked, free space, doctor, lover, terrorist,
     * journalist, bodyguard, barman, spy, no extra roles.
     */
    public RoomsFilter(int roomMinLevel, int roomMaxLevel, boolean lockedRooms, boolean notLockedRooms, boolean freeSpace,
                       boolean doctorEnabled, boolean loverEnabled, boolean terroristEnabled, boolean journalistEnabled,
                       boolean bodyguardEnabled, boolean barmanEnabled, boolean spyEnabled, boolean noExtraRolesRooms) {
        mRoomMinLevel = roomMinLevel;
        mRoomMaxLevel = roomMaxLevel;
        mLockedRooms = lockedRooms;
        mNotLockedRooms = notLockedRooms;
        mFreeSpace = freeSpace;

        mDoctorEnabled = doctorEnabled;
        mLoverEnabled = loverEnabled;
        mTerroristEnabled = terroristEnabled;
        mJournalistEnabled = journalistEnabled;
        mBodyguardEnabled = bodyguardEnabled;
        mBarmanEnabled = barmanEnabled;
        mSpyEnabled = spyEnabled;
        mNoExtraRolesRooms = noExtraRolesRooms;
    }

    public int getRoomMinLevel() {
        return mRoomMinLevel;
    }

    public int getRoomMaxLevel() {
        return mRoomMaxLevel;
    }

    public boolean isLockedRooms() {
        return mLockedRooms;
    }

    public boolean isNotLockedRooms() {
        return mNotLockedRooms;
    }

    public boolean isFreeSpace() {
        return mFreeSpace;
    }

    public boolean isDoctorEnabled() {
        return mDoctorEnabled;
    }

    public boolean isLoverEnabled() {
        return mLoverEnabled;
    }

    public boolean isTerroristEnabled() {
        return mTerroristEnabled;
    }

    public boolean isJournalistEnabled() {
        return mJournalistEnabled;
    }

    public boolean isBodyguardEnabled() {
        return mBodyguardEnabled;
    }

    public boolean isBarmanEnabled() {
        return mBarmanEnabled;
    }

    public boolean isSpyEnabled() {
        return mSpyEnabled;
    }

    public boolean isNoExtraRolesRooms() {
        return mNoExtraRolesRooms;
    }
}
