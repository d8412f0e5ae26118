/*
 * Mutable holder of five boolean switches. Each is read through an is...Enabled getter and written
 * through a set... setter, and each is false until its setter is called, since Java boolean fields
 * default to false.
 */
package com.cynetor.mafia.utils;

public class AdConfig {

    private boolean dashboard;
    private boolean killed;
    private boolean roomExit;
    private boolean roomCreate;
    private boolean roomsFilterOpen;

    /**
     * Getters add the word Enabled and setters use the bare field name, so isKilledEnabled pairs
     * with setKilled.
     */
    public boolean isDashboardEnabled() {
        return dashboard;
    }

    public void setDashboard(boolean dashboard) {
        this.dashboard = dashboard;
    }

    public boolean isKilledEnabled() {
        return killed;
    }

    public void setKilled(boolean killed) {
        this.killed = killed;
    }

    public boolean isRoomExitEnabled() {
        return roomExit;
    }

    public void setRoomExit(boolean roomExit) {
        this.roomExit = roomExit;
    }

    public boolean isRoomCreateEnabled() {
        return roomCreate;
    }

    public void setRoomCreate(boolean roomCreate) {
        this.roomCreate = roomCreate;
    }

    public boolean isRoomsFilterOpenEnabled() {
        return roomsFilterOpen;
    }

    public void setRoomsFilterOpen(boolean roomsFilterOpen) {
        this.roomsFilterOpen = roomsFilterOpen;
    }
}
