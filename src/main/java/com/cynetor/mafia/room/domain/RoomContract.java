/*
 * Groups the room screen's roles. The controller gets send-message clicks together with the
 * sending player. The presenter hears about view lifecycle and chat results: sent, flood detected
 * or restricted. The view offers info messages, dialogs, chat scrolling and clearing the input.
 * Interactor declares no methods.
 */
package com.cynetor.mafia.room.domain;

import com.cynetor.mafia.room.domain.models.Player;
import com.cynetor.mafia.room.presentation.models.ChatRestriction;

public interface RoomContract {

    interface Controller {

        void onSendMessageButtonClicked(String message, Player player);
    }

    interface View {

        void showTextInfoMessage(String text);

        void showTextInfoDialog(String text);

        void scrollChatDown();

        void clearChatMessageInput();
    }

    interface Presenter {

        void onViewCreated(View view);

        void onViewDestroy();

        void onMessageSent();

        void onChatFloodDetected();

        void onChatRestricted(ChatRestriction restriction);
    }

    interface Interactor {
    }
}
