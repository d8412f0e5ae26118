package com.cynetor.mafia.role.domain.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * A game role. The server sends roles as int ids (the Config.ROLE_* values); 0 means the role is
 * not known to this client.
 */
public enum Role {
    UNKNOWN(0),
    CIVILIAN(1),
    DOCTOR(2),
    SHERIFF(3),
    MAFIA(4),
    LOVER(5),
    KILLER(6),
    TERRORIST(7),
    JOURNALIST(8),
    BODYGUARD(9),
    BARMAN(10),
    LAWYER(11),
    MARTYR(12),
    SPY(13),
    PRIEST(14);

    private final int id;

    Role(int id) {
        this.id = id;
    }

    /**
     * Written as the bare id and read back by fromId; renaming a constant keeps the wire format,
     * changing an id breaks it.
     */
    @JsonValue
    public int getId() {
        return id;
    }

    /**
     * An id with no role maps to UNKNOWN.
     */
    @JsonCreator
    public static Role fromId(int id) {
        for (Role role : values()) {
            if (role.id == id) {
                return role;
            }
        }
        // Any id outside 0 to 14 decodes as UNKNOWN instead of failing the message.
        return UNKNOWN;
    }
}
