/*
 * Stores one room id and password pair through the shared-preferences provider under two fixed
 * keys, so read returns whatever the last write stored. Each read builds a new LastRoomPassword
 * from the two values. The two values are read separately, so they stay paired only because write
 * and clear always touch both keys together.
 */
package com.cynetor.mafia.rooms.data;

import com.cynetor.mafia.rooms.presentation.models.LastRoomPassword;
import com.cynetor.mafia.utils.DataSource;
import com.cynetor.mafia.utils.SharedPreferencesProvider;

public class LastRoomPasswordDataSource implements DataSource<LastRoomPassword> {

    private final static String LAST_ENTERED_WITH_PASSWORD_ROOM_OBJECT_ID = "last_entered_with_password_room_object_id";
    private final static String LAST_ENTERED_ROOM_PASSWORD = "last_entered_room_password";

    private SharedPreferencesProvider mSharedPreferencesProvider;

    public LastRoomPasswordDataSource(SharedPreferencesProvider sharedPreferencesProvider) {
        this.mSharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public LastRoomPassword read() {
        String roomObjectId = mSharedPreferencesProvider.getString(LAST_ENTERED_WITH_PASSWORD_ROOM_OBJECT_ID);
        String password = mSharedPreferencesProvider.getString(LAST_ENTERED_ROOM_PASSWORD);

        return new LastRoomPassword(roomObjectId, password);
    }

    @Override
    public void write(LastRoomPassword object) {
        mSharedPreferencesProvider.save(LAST_ENTERED_WITH_PASSWORD_ROOM_OBJECT_ID, object.getRoomObjectId());
        mSharedPreferencesProvider.save(LAST_ENTERED_ROOM_PASSWORD, object.getRoomPassword());
    }

    @Override
    public void clear() {
        // Both keys are reset together, so a later read never pairs a cleared password with a
        // stale room id or the reverse.
        mSharedPreferencesProvider.save(LAST_ENTERED_WITH_PASSWORD_ROOM_OBJECT_ID, null);
        mSharedPreferencesProvider.save(LAST_ENTERED_ROOM_PASSWORD, null);
    }
}
