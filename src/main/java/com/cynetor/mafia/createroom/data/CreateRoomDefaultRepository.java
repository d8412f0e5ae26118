/*
 * Stores the last used room settings through SharedPreferencesProvider, one key per field, and
 * rebuilds a RoomSettings from those keys. Save and load must use the same key for each field.
 * Title and password go through string calls, the player counts and minimum level through integer
 * calls, and the seven role flags through boolean calls. Keys that were never saved yield whatever
 * defaults the provider's getString, getInteger and getBoolean return.
 */
package com.cynetor.mafia.createroom.data;

import com.cynetor.mafia.createroom.domain.CreateRoomRepository;
import com.cynetor.mafia.createroom.domain.models.RoomSettings;
import com.cynetor.mafia.utils.SharedPreferencesProvider;

public class CreateRoomDefaultRepository implements CreateRoomRepository{

    /**
     * These names are what is kept on the device, so renaming one leaves earlier saved values
     * unreachable for that field.
     */
    private static final String ROOM_TITLE_KEY = "room_title";
    private static final String ROOM_MIN_PLAYERS_KEY = "room_min_players";
    private static final String ROOM_MAX_PLAYERS_KEY = "room_max_players";
    private static final String ROOM_MIN_LEVEL_KEY = "room_min_level";
    private static final String ROOM_PASSWORD_KEY = "room_password";

    /**
     * One flag per optional role, saved and read in the same order as the methods below.
     */
    private static final String ROOM_DOCTOR_ENABLED_KEY = "room_doctor_enabled";
    private static final String ROOM_LOVER_ENABLED_KEY = "room_lover_enabled";
    private static final String ROOM_TERRORIST_ENABLED_KEY = "room_terrorist_enabled";
    private static final String ROOM_JOURNALIST_ENABLED_KEY = "room_journalist_enabled";
    private static final String ROOM_BODYGUARD_ENABLED_KEY = "room_bodyguard_enabled";
    private static final String ROOM_BARMAN_ENABLED_KEY = "room_barman_enabled";
    private static final String ROOM_SPY_ENABLED_KEY = "room_spy_enabled";

    /**
     * Supplied by the caller and used for every read and write in this class.
     */
    private SharedPreferencesProvider mSharedPreferencesProvider;

    public CreateRoomDefaultRepository(SharedPreferencesProvider sharedPreferencesProvider) {
        mSharedPreferencesProvider = sharedPreferencesProvider;
    }

    /**
     * Each field is written with its own save call and overwrites whatever was stored under that
     * key before.
     */
    public void saveRoomSettingsLocally(RoomSettings roomSettings) {
        mSharedPreferencesProvider.save(ROOM_TITLE_KEY, roomSettings.getTitle());
        mSharedPreferencesProvider.save(ROOM_MIN_PLAYERS_KEY, roomSettings.getMinPlayers());
        mSharedPreferencesProvider.save(ROOM_MAX_PLAYERS_KEY, roomSettings.getMaxPlayers());
        mSharedPreferencesProvider.save(ROOM_MIN_LEVEL_KEY, roomSettings.getMinLevel());
        mSharedPreferencesProvider.save(ROOM_PASSWORD_KEY, roomSettings.getPassword());

        mSharedPreferencesProvider.save(ROOM_DOCTOR_ENABLED_KEY, roomSettings.getDoctorEnabled());
        mSharedPreferencesProvider.save(ROOM_LOVER_ENABLED_KEY, roomSettings.getLoverEnabled());
        mSharedPreferencesProvider.save(ROOM_TERRORIST_ENABLED_KEY, roomSettings.getTerroristEnabled());
        mSharedPreferencesProvider.save(ROOM_JOURNALIST_ENABLED_KEY, roomSettings.getJournalistEnabled());
        mSharedPreferencesProvider.save(ROOM_BODYGUARD_ENABLED_KEY, roomSettings.getBodyguardEnabled());
        mSharedPreferencesProvider.save(ROOM_BARMAN_ENABLED_KEY, roomSettings.getBarmanEnabled());
        mSharedPreferencesProvider.save(ROOM_SPY_ENABLED_KEY, roomSettings.getSpyEnabled());
    }

    /**
     * A new RoomSettings is built from storage on every call; nothing is cached between calls.
     */
    public RoomSettings getSavedRoomSettings() {
        RoomSettings roomSettings = new RoomSettings();
        roomSettings.setTitle(mSharedPreferencesProvider.getString(ROOM_TITLE_KEY));
        // The minimum and maximum player counts are read independently, and nothing here checks
        // that the minimum is not above the maximum.
        roomSettings.setMinPlayers(mSharedPreferencesProvider.getInteger(ROOM_MIN_PLAYERS_KEY));
        roomSettings.setMaxPlayers(mSharedPreferencesProvider.getInteger(ROOM_MAX_PLAYERS_KEY));
        roomSettings.setMinLevel(mSharedPreferencesProvider.getInteger(ROOM_MIN_LEVEL_KEY));
        roomSettings.setPassword(mSharedPreferencesProvider.getString(ROOM_PASSWORD_KEY));

        roomSettings.setDoctorEnabled(mSharedPreferencesProvider.getBoolean(ROOM_DOCTOR_ENABLED_KEY));
        roomSettings.setLoverEnabled(mSharedPreferencesProvider.getBoolean(ROOM_LOVER_ENABLED_KEY));
        roomSettings.setTerroristEnabled(mSharedPreferencesProvider.getBoolean(ROOM_TERRORIST_ENABLED_KEY));
        roomSettings.setJournalistEnabled(mSharedPreferencesProvider.getBoolean(ROOM_JOURNALIST_ENABLED_KEY));
        roomSettings.setBodyguardEnabled(mSharedPreferencesProvider.getBoolean(ROOM_BODYGUARD_ENABLED_KEY));
        roomSettings.setBarmanEnabled(mSharedPreferencesProvider.getBoolean(ROOM_BARMAN_ENABLED_KEY));
        roomSettings.setSpyEnabled(mSharedPreferencesProvider.getBoolean(ROOM_SPY_ENABLED_KEY));

        return roomSettings;
    }
}
