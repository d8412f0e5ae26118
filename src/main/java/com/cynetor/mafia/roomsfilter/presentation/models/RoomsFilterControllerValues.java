/*
 * Holds one snapshot of the rooms filter controls: two range bar pin indexes and eleven check
 * flags, all set once in the constructor and read back through getters. There are no setters, so a
 * changed filter needs a new instance.
 */
package com.cynetor.mafia.roomsfilter.presentation.models;

public class RoomsFilterControllerValues {

    /**
     * These are pin indexes on the level range bar, not level values. They are stored as given,
     * with no check that the min index is at most the max.
     */
    private int mRoomMinLevelRangeBarPinIndex;
    private int mRoomMaxLevelRangeBarPinIndex;
    /**
     * Locked and not-locked are separate flags, so both, either or neither can be true at once.
     */
    private boolean lockedRoomsChecked;
    private boolean notLockedRoomsChecked;
    private boolean freeSpaceChecked;
    /**
     * The role flags and noExtraRolesChecked are independent fields, and the class stores any
     * combination it is passed, including a role flag and noExtraRolesChecked both true.
     */
    private boolean doctorEnabledChecked;
    private boolean loverEnabledChecked;
    private boolean terroristEnabledChecked;
    private boolean journalistEnabledChecked;
    private boolean bodyguardEnabledChecked;
    private boolean barmanEnabledChecked;
    private boolean spyEnabledChecked;
    private boolean noExtraRolesChecked;

    /**
     * Parameters follow field order. With eleven booleans in a row, swapping two arguments still
     * compiles, so callers must keep this exact order.
     */
    public RoomsFilterControllerValues(
            int roomMinLevelRangeBarPinIndex,
            int roomMaxLevelRangeBarPinIndex,
            boolean lockedRoomsChecked,
            boolean notLockedRoomsChecked,
            boolean freeSpaceChecked,
            boolean doctorEnabledChecked,
            boolean loverEnabledChecked,
            boolean terroristEnabledChecked,
            boolean journalistEnabledChecked,
            boolean bodyguardEnabledChecked,
            boolean barmanEnabledChecked,
            boolean spyEnabledChecked,
            boolean noExtraRolesChecked
    ) {
        this.mRoomMinLevelRangeBarPinIndex = roomMinLevelRangeBarPinIndex;
        this.mRoomMaxLevelRangeBarPinIndex = roomMaxLevelRangeBarPinIndex;
        this.lockedRoomsChecked = lockedRoomsChecked;
        this.notLockedRoomsChecked = notLockedRoomsChecked;
        this.freeSpaceChecked = freeSpaceChecked;
        this.doctorEnabledChecked = doctorEnabledChecked;
        this.loverEnabledChecked = loverEnabledChecked;
        this.terroristEnabledChecked = terroristEnabledChecked;
        this.journalistEnabledChecked = journalistEnabledChecked;
        this.bodyguardEnabledChecked = bodyguardEnabledChecked;
        this.barmanEnabledChecked = barmanEnabledChecked;
        this.spyEnabledChecked = spyEnabledChecked;
        this.noExtraRolesChecked = noExtraRolesChecked;
    }

    /**
     * The getters return stored values only and do no conversion from pin index to level.
     */
    public int getRoomMinLevelRangeBarPinIndex() {
        return mRoomMinLevelRangeBarPinIndex;
    }

    public int getRoomMaxLevelRangeBarPinIndex() {
        return mRoomMaxLevelRangeBarPinIndex;
    }

    public boolean isLockedRoomsChecked() {
        return lockedRoomsChecked;
    }

    public boolean isNotLockedRoomsChecked() {
        return notLockedRoomsChecked;
    }

    public boolean isFreeSpaceChecked() {
        return freeSpaceChecked;
    }

    public boolean isDoctorEnabledChecked() {
        return doctorEnabledChecked;
    }

    public boolean isLoverEnabledChecked() {
        return loverEnabledChecked;
    }

    public boolean isTerroristEnabledChecked() {
        return terroristEnabledChecked;
    }

    public boolean isJournalistEnabledChecked() {
        return journalistEnabledChecked;
    }

    public boolean isBodyguardEnabledChecked() {
        return bodyguardEnabledChecked;
    }

    public boolean isBarmanEnabledChecked() {
        return barmanEnabledChecked;
    }

    public boolean isSpyEnabledChecked() {
        return spyEnabledChecked;
    }

    public boolean isNoExtraRolesChecked() {
        return noExtraRolesChecked;
    }
}
