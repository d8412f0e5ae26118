/*
 * Implements every room view callback as a no-op. RoomPresenter holds one of these whenever no
 * real view is attached, so its calls still have a target.
 */
package com.cynetor.mafia.room.presentation;

import com.cynetor.mafia.room.domain.RoomContract;

public class RoomEmptyView implements RoomContract.View {

    @Override
    public void clearChatMessageInput() {
        //stub
    }

    @Override
    public void scrollChatDown() {
        //stub
    }

    @Override
    public void showTextInfoMessage(String text) {
        //stub
    }

    @Override
    public void showTextInfoDialog(String text) {
        //stub
    }
}
