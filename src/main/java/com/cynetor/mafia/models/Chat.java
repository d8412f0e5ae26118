/*
 * Serializable holder that pairs a chat's users with its messages.
 */
package com.cynetor.mafia.models;

import java.io.Serializable;
import java.util.List;

public class Chat implements Serializable {
    public List<User> users;
    public List<ChatMessage> messages;
}
