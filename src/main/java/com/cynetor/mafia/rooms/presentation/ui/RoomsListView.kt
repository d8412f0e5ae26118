/*
 * Hosts the rooms lobby Compose screen inside a classic Android view, so view-based layouts can
 * embed it. Callers push rooms through setRooms and assign the listener properties. Each click
 * lambda reads its property only when it fires, so listeners can be set or swapped after
 * composition without recomposing.
 */
package com.cynetor.mafia.rooms.presentation.ui

import Eb.Callback
import I9.Callback as RoomCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.platform.AbstractComposeView
import android.content.Context
import android.util.AttributeSet
import com.cynetor.mafia.rooms.domain.models.RoomInLobby
import q7.ContentFrame

class RoomsListView(
    context: Context,
    attrs: AttributeSet,
) : AbstractComposeView(
    context = context,
    attrs = attrs
) {
    /**
     * Compose observes this list, so changing it in place recomposes RoomsListScreen without
     * replacing the list object.
     */
    val roomsState = mutableStateListOf<RoomInLobby>()
    /**
     * Each listener may stay null, and a click with no listener set does nothing.
     */
    var createRoomListener: RoomCallback? = null
    var gameRulesListener: RoomCallback? = null
    var filterListener: RoomCallback? = null
    var passwordListener: RoomCallback? = null
    var joinRoomListener: Callback? = null

    @Composable
    override fun Content() {
        ContentFrame {
            RoomsListScreen(
                rooms = roomsState,
                onClickCreateRoom = { createRoomListener?.invoke() },
                onClickGameRules = { gameRulesListener?.invoke() },
                onClickFilter = { filterListener?.invoke() },
                onClickPassword = { passwordListener?.invoke() },
                onClickJoinRoom = { room ->
                    joinRoomListener?.invoke(room)
                }
            )
        }
    }

    /**
     * Clears and then refills the same observed list instance. An empty input empties the screen.
     */
    fun setRooms(rooms: List<RoomInLobby>) {
        roomsState.clear()
        roomsState.addAll(rooms)
    }
}
