/*
 * Persists a RoomsFilter as thirteen separate preference entries through SharedPreferencesProvider
 * and rebuilds it from them. write stores each field under its own key. read fetches every key and
 * passes the values positionally to the RoomsFilter constructor. clear overwrites every key with
 * null. The key constants are the only link between the three methods, so each field must use the
 * same key in all of them. The two level bounds are stored as ints and the eleven flags as
 * booleans.
 */
package com.cynetor.mafia.roomsfilter.data;

import com.cynetor.mafia.roomsfilter.domain.models.RoomsFilter;
import com.cynetor.mafia.utils.DataSource;
import com.cynetor.mafia.utils.LevelRankHelper;
import com.cynetor.mafia.utils.SharedPreferencesProvider;

public class RoomsFilterDataSource implements DataSource<RoomsFilter> {
    /**
     * Preference keys; renaming one makes read stop finding the value stored under the old name,
     * so earlier saved filters lose that field.
     */
    private static final String ROOMS_FILTER_ROOM_MIN_LEVEL = "rooms_filter_room_min_level";
    private static final String ROOMS_FILTER_ROOM_MAX_LEVEL = "rooms_filter_room_max_level";
    private static final String ROOMS_FILTER_LOCKED_ROOMS = "rooms_filter_locked_rooms";
    private static final String ROOMS_FILTER_NOT_LOCKED_ROOMS = "rooms_filter_not_locked_rooms";
    private static final String ROOMS_FILTER_FREE_SPACE = "rooms_filter_free_space";

    private static final String ROOMS_FILTER_DOCTOR_ENABLED = "rooms_filter_doctor_enabled";
    private static final String ROOMS_FILTER_LOVER_ENABLED = "rooms_filter_lover_enabled";
    private static final String ROOMS_FILTER_TERRORIST_ENABLED = "rooms_filter_terrorist_enabled";
    private static final String ROOMS_FILTER_JOURNALIST_ENABLED = "rooms_filter_journalist_enabled";
    private static final String ROOMS_FILTER_BODYGUARD_ENABLED = "rooms_filter_bodyguard_enabled";
    private static final String ROOMS_FILTER_BARMAN_ENABLED = "rooms_filter_barman_enabled";
    private static final String ROOMS_FILTER_SPY_ENABLED = "rooms_filter_spy_enabled";
    private static final String ROOMS_FILTER_NO_EXTRA_ROLES_ROOMS = "rooms_filter_no_extra_roles_rooms";

    /**
     * Injected storage backend used by all three methods; this class keeps no copy of the filter
     * itself.
     */
    private SharedPreferencesProvider mSharedPreferencesProvider;

    public RoomsFilterDataSource(SharedPreferencesProvider sharedPreferencesProvider) {
        mSharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public void write(RoomsFilter data) {
        // Fields are saved one call at a time with no batching here, so if a save throws partway,
        // earlier keys already hold the new values while later ones keep the old.
        mSharedPreferencesProvider.save(ROOMS_FILTER_ROOM_MIN_LEVEL, data.getRoomMinLevel());
        mSharedPreferencesProvider.save(ROOMS_FILTER_ROOM_MAX_LEVEL, data.getRoomMaxLevel());
        mSharedPreferencesProvider.save(ROOMS_FILTER_LOCKED_ROOMS, data.isLockedRooms());
        mSharedPreferencesProvider.save(ROOMS_FILTER_NOT_LOCKED_ROOMS, data.isNotLockedRooms());
        mSharedPreferencesProvider.save(ROOMS_FILTER_FREE_SPACE, data.isFreeSpace());

        mSharedPreferencesProvider.save(ROOMS_FILTER_DOCTOR_ENABLED, data.isDoctorEnabled());
        mSharedPreferencesProvider.save(ROOMS_FILTER_LOVER_ENABLED, data.isLoverEnabled());
        mSharedPreferencesProvider.save(ROOMS_FILTER_TERRORIST_ENABLED, data.isTerroristEnabled());
        mSharedPreferencesProvider.save(ROOMS_FILTER_JOURNALIST_ENABLED, data.isJournalistEnabled());
        mSharedPreferencesProvider.save(ROOMS_FILTER_BODYGUARD_ENABLED, data.isBodyguardEnabled());
        mSharedPreferencesProvider.save(ROOMS_FILTER_BARMAN_ENABLED, data.isBarmanEnabled());
        mSharedPreferencesProvider.save(ROOMS_FILTER_SPY_ENABLED, data.isSpyEnabled());
        mSharedPreferencesProvider.save(ROOMS_FILTER_NO_EXTRA_ROLES_ROOMS, data.isNoExtraRolesRooms());
    }

    @Override
    public RoomsFilter read() {
        // The minimum level is read without an explicit default, so before any save its value is
        // whatever getInteger returns for a missing key.
        int roomMinLevel = mSharedPreferencesProvider.getInteger(ROOMS_FILTER_ROOM_MIN_LEVEL);
        // The maximum level falls back to the last entry of LevelRankHelper.LEVEL_RANK_LEVELS, so
        // when nothing has been saved the upper bound is that final level.
        int roomMaxLevel = mSharedPreferencesProvider
                .getInteger(ROOMS_FILTER_ROOM_MAX_LEVEL,
                        LevelRankHelper.LEVEL_RANK_LEVELS[LevelRankHelper.LEVEL_RANK_LEVELS.length - 1]);
        // The flags use getBoolean without a default, so unsaved flags take whatever value the
        // provider gives for a missing key.
        boolean lockedRooms = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_LOCKED_ROOMS);
        boolean notLockedRooms = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_NOT_LOCKED_ROOMS);
        boolean freeSpace = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_FREE_SPACE);

        boolean doctorEnabled = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_DOCTOR_ENABLED);
        boolean loverEnabled = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_LOVER_ENABLED);
        boolean terroristEnabled = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_TERRORIST_ENABLED);
        boolean journalistEnabled = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_JOURNALIST_ENABLED);
        boolean bodyguardEnabled = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_BODYGUARD_ENABLED);
        boolean barmanEnabled = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_BARMAN_ENABLED);
        boolean spyEnabled = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_SPY_ENABLED);
        boolean noExtraRolesRooms = mSharedPreferencesProvider.getBoolean(ROOMS_FILTER_NO_EXTRA_ROLES_ROOMS);

        // Argument order must match the RoomsFilter constructor exactly: min, max, the three room
        // flags, the seven role flags, then the no-extra-roles flag; booleans swapped here would
        // compile and silently mix up settings.
        return new RoomsFilter(roomMinLevel, roomMaxLevel, lockedRooms, notLockedRooms, freeSpace,
                doctorEnabled, loverEnabled, terroristEnabled, journalistEnabled, bodyguardEnabled,
                barmanEnabled, spyEnabled, noExtraRolesRooms);
    }

    @Override
    public void clear() {
        // Writes null under each of the thirteen keys that write uses; keep this list in step with
        // write when adding a field.
        mSharedPreferencesProvider.save(ROOMS_FILTER_ROOM_MIN_LEVEL, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_ROOM_MAX_LEVEL, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_LOCKED_ROOMS, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_NOT_LOCKED_ROOMS, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_FREE_SPACE, null);

        mSharedPreferencesProvider.save(ROOMS_FILTER_DOCTOR_ENABLED, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_LOVER_ENABLED, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_TERRORIST_ENABLED, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_JOURNALIST_ENABLED, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_BODYGUARD_ENABLED, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_BARMAN_ENABLED, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_SPY_ENABLED, null);
        mSharedPreferencesProvider.save(ROOMS_FILTER_NO_EXTRA_ROLES_ROOMS, null);
    }
}
