/*
 * Holds the values chosen on the create-room screen: player range, minimum level and VIP, the
 * bonus flag, seven role flags, title and password. Each setter returns this, so values can be
 * chained, for example new RoomSettings().setTitle("A").setMinPlayers(5).setMaxPlayers(10). Fields
 * use boxed types, so any value never set reads back as null. The one exception is doctorEnabled,
 * which starts as false.
 */
package com.cynetor.mafia.createroom.domain.models;

public class RoomSettings {

    /**
     * Null until set. A caller that unboxes these getters into int or boolean gets a
     * NullPointerException for any unset field.
     */
    private Integer minPlayers;
    private Integer maxPlayers;
    private Integer minLevel;
    private Integer minVip;
    private Boolean bonusesEnabled;
    /**
     * The only field with a starting value: getDoctorEnabled() returns false rather than null when
     * the setter was never called.
     */
    private Boolean doctorEnabled = false;
    private Boolean loverEnabled;
    private Boolean terroristEnabled;
    private Boolean journalistEnabled;
    private Boolean bodyguardEnabled;
    private Boolean barmanEnabled;
    private Boolean spyEnabled;
    private String title;
    /**
     * Plain text as the user typed it. CreateRoomInteractor hashes it before sending and calls
     * isEmpty() on it, so it must be non-null there.
     */
    private String password;

    /**
     * Setters store the value as given, with no range check. For example, minPlayers 10 with
     * maxPlayers 5 is accepted.
     */
    public RoomSettings setMinPlayers(Integer minPlayers) {
        this.minPlayers = minPlayers;
        return this;
    }

    public RoomSettings setMaxPlayers(Integer maxPlayers) {
        this.maxPlayers = maxPlayers;
        return this;
    }

    public RoomSettings setMinLevel(Integer minLevel) {
        this.minLevel = minLevel;
        return this;
    }

    public RoomSettings setMinVip(Integer minVip) {
        this.minVip = minVip;
        return this;
    }

    public RoomSettings setBonusesEnabled(Boolean bonusesEnabled) {
        this.bonusesEnabled = bonusesEnabled;
        return this;
    }

    public RoomSettings setDoctorEnabled(Boolean doctorEnabled) {
        this.doctorEnabled = doctorEnabled;
        return this;
    }

    public RoomSettings setLoverEnabled(Boolean loverEnabled) {
        this.loverEnabled = loverEnabled;
        return this;
    }

    public RoomSettings setTerroristEnabled(Boolean terroristEnabled) {
        this.terroristEnabled = terroristEnabled;
        return this;
    }

    public RoomSettings setJournalistEnabled(Boolean journalistEnabled) {
        this.journalistEnabled = journalistEnabled;
        return this;
    }

    public RoomSettings setBodyguardEnabled(Boolean bodyguardEnabled) {
        this.bodyguardEnabled = bodyguardEnabled;
        return this;
    }

    public RoomSettings setBarmanEnabled(Boolean barmanEnabled) {
        this.barmanEnabled = barmanEnabled;
        return this;
    }

    public RoomSettings setSpyEnabled(Boolean spyEnabled) {
        this.spyEnabled = spyEnabled;
        return this;
    }

    public RoomSettings setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Setting null here is accepted, but a later createRoom with these settings fails at the
     * password check.
     */
    public RoomSettings setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Getters return the stored value unchanged, including null for fields never set.
     */
    public Integer getMinPlayers() {
        return minPlayers;
    }

    public Integer getMaxPlayers() {
        return maxPlayers;
    }

    public Integer getMinLevel() {
        return minLevel;
    }

    public Integer getMinVip() {
        return minVip;
    }

    public Boolean getBonusesEnabled() {
        return bonusesEnabled;
    }

    public Boolean getDoctorEnabled() {
        return doctorEnabled;
    }

    public Boolean getLoverEnabled() {
        return loverEnabled;
    }

    public Boolean getTerroristEnabled() {
        return terroristEnabled;
    }

    public Boolean getJournalistEnabled() {
        return journalistEnabled;
    }

    public Boolean getBodyguardEnabled() {
        return bodyguardEnabled;
    }

    public Boolean getBarmanEnabled() {
        return barmanEnabled;
    }

    public Boolean getSpyEnabled() {
        return spyEnabled;
    }

    public String getTitle() {
        return title;
    }

    public String getPassword() {
        return password;
    }
}
