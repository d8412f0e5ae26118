/*
 * Turns controller events into view calls, mapping each chat restriction to a localized message
 * and a flood event to a dialog. onViewCreated attaches the view and onViewDestroy swaps in a
 * RoomEmptyView. mView therefore never holds null, and events that arrive without a real view go
 * nowhere.
 */
package com.cynetor.mafia.room.presentation;

import com.cynetor.mafia.R;
import com.cynetor.mafia.room.domain.RoomContract;
import com.cynetor.mafia.room.presentation.models.ChatRestriction;
import com.cynetor.mafia.utils.ResourceProvider;

public class RoomPresenter implements RoomContract.Presenter {

    /**
     * Starts as the no-op view so events before onViewCreated do not need a null check.
     */
    private RoomContract.View mView = new RoomEmptyView();
    private ResourceProvider mResourceProvider;

    RoomPresenter(ResourceProvider resourceProvider) {
        mResourceProvider = resourceProvider;
    }


    @Override
    public void onViewCreated(RoomContract.View view) {
        mView = view;
    }

    @Override
    public void onViewDestroy() {
        mView = new RoomEmptyView();
    }

    @Override
    public void onMessageSent() {
        mView.clearChatMessageInput();
        mView.scrollChatDown();
    }

    @Override
    public void onChatRestricted(ChatRestriction chatRestriction) {
        String text;
        switch (chatRestriction) {
            case ONLY_MAFIA_CAN_CHAT:
                text = mResourceProvider.getString(R.string.only_mafia_can_chat);
                break;
            case CHAT_UNAVAILABLE_NOW:
                text = mResourceProvider.getString(R.string.it_is_forbidden_to_write_in_chat_now);
                break;
            case GAME_FINISHED:
                text = mResourceProvider.getString(R.string.game_finished_you_can_not_write_in_chat_now);
                break;
            default:
                // An unlisted restriction falls back to the same text as CHAT_UNAVAILABLE_NOW.
                text = mResourceProvider.getString(R.string.it_is_forbidden_to_write_in_chat_now);
        }
        mView.showTextInfoMessage(text);
    }

    @Override
    public void onChatFloodDetected() {
        String text = mResourceProvider.getString(R.string.chat_flood_error);
        // A flood is shown as a dialog, unlike restrictions, which use the info message.
        mView.showTextInfoDialog(text);
    }
}
