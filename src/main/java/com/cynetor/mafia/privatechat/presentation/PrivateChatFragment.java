/*
 * Shows a private chat between the current user and one friend, using a shared socket connection.
 * The friendship comes from the fragment arguments and sets up the adapter and the toolbar title.
 * The presenter sends profile clicks back to this view. Between onStart and onStop the fragment is
 * subscribed to the socket: each connect registers it for the chat ("acpc"), and incoming frames
 * are handled on the UI thread. "ms" replaces the list and marks it accepted, "m" appends one
 * message, "ublk" shows a dialog and goes back, and "siner" signs out. Sending text ("pmc") does
 * not add it to the list, so the list changes only from received frames.
 */
package com.cynetor.mafia.privatechat.presentation;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.PrivateMessage;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.privatechat.domain.PrivateChatContract;
import com.cynetor.mafia.privatechat.presentation.messageslist.PrivateChatMessagesListAdapter;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageSpanTextWatcher;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class PrivateChatFragment extends BaseFragment implements PrivateChatContract.View, SocketHelper.SocketListener {

    /**
     * The instance returned by SocketHelper.getSocketHelper(). It is used for sending and for
     * subscribing this fragment.
     */
    private SocketHelper socketHelper = SocketHelper.getSocketHelper();

    /**
     * The message count seen at the last sound check. refreshChat compares it with the new size to
     * detect growth.
     */
    private int messagesOld = 0;
    /**
     * Stays true until the first refreshChat after the view is created. While true, the sound is
     * suppressed and the list jumps straight to the bottom.
     */
    private boolean firstLaunch = true;

    private RecyclerView listView;
    private PrivateChatMessagesListAdapter adapter;

    private EditText etMessage;

    /**
     * The fragment's working list. The adapter keeps its own copy, taken in setMessages.
     */
    private ArrayList<PrivateMessage> messages = new ArrayList<>();

    private MediaPlayer mediaPlayer;

    private Context context;
    private Activity activity;

    private Friendship mFriendship;

    private final PrivateChatContract.Presenter mPrivateChatPresenter = new PrivateChatPresenter();
    /**
     * The controller wraps the presenter and is handed to the adapter, so row clicks reach the
     * presenter and from there navigateToUserProfile on this fragment.
     */
    private final PrivateChatContract.Controller mPrivateChatController = new PrivateChatController(mPrivateChatPresenter);

    public PrivateChatFragment() {
        super(R.layout.fragment_private_chat);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mFriendship = (Friendship) bundle.getSerializable("friendship");
        }

        // The friend's username becomes the toolbar title. It is null when there is no friendship
        // or no friend user, and it is assigned before the super call.
        mToolbarTitle = (mFriendship != null && mFriendship.getFriendUser(Application.mCurrentUser) != null)
                ? mFriendship.getFriendUser(Application.mCurrentUser).getUsername() : null;

        super.onViewCreated(view, savedInstanceState);

        context = getContext();
        activity = getActivity();

        // Clearing here keeps messages from a previous view from being shown when the view is
        // recreated. The server's "ms" reply refills the list, as a first load.
        messages.clear();
        firstLaunch = true;

        etMessage = view.findViewById(R.id.etMessage);
        etMessage.addTextChangedListener(new ImageSpanTextWatcher());

        ImageButton bSend = view.findViewById(R.id.bSend);
        bSend.setOnClickListener(onClickListener);

        // Dereferences mFriendship, so the arguments must hold a friendship, as
        // PrivateChatRouter.createFragment provides.
        adapter = new PrivateChatMessagesListAdapter(mFriendship.getUser(), mFriendship.getFriend(), mPrivateChatController);

        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        OverScrollDecoratorHelper.setUpOverScroll(listView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ImageView backgroundView = view.findViewById(R.id.image_background);
        ImageUtils.loadImage(getContext(), R.drawable.day, backgroundView);

        // Attached last, once the views exist. Until detachView in onDestroyView, profile clicks
        // land here.
        mPrivateChatPresenter.attachView(this);
    }

    /**
     * Sent from onConnected, so the chat is registered again on every connection this fragment
     * hears about while subscribed.
     */
    private void sendAddClientToChat() { //тут отправляется юзер на сервер
        Map<String, Object> message = new HashMap<>();

        message.put("ty", "acpc");

        message.put("uo", Config.getUserObjectID(getContext())); //userObjectId
        message.put("t", Config.getToken(getContext())); // json web token

        message.put("fp", mFriendship.getObjectId()); // friendship id

        socketHelper.sendData(JsonUtils.convertObjectToJsonString(message));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscription routes onConnected and onReceive to this fragment until onStop
        // unsubscribes it.
        socketHelper.setEnableCheckerConnectionTimer(false);
        socketHelper.subscribe(this);
    }

    @Override
    public void onStop() {
        // Accepts messages before unsubscribing, so leaving the screen marks the chat's messages
        // as accepted.
        acceptAllMessages();

        socketHelper.unsubscribe(this);
        releaseMP();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mPrivateChatPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onConnected() {
        sendAddClientToChat();
    }

    //accept все сообщения для пользователя
    private void acceptAllMessages() {
        // Sends nothing when no user is signed in.
        if (Application.mCurrentUser == null) return;
        Map<String, Object> message = new HashMap<>();

        message.put("ty", "ac"); //тип сообщения
        message.put("fp", mFriendship.getObjectId()); //id связи двух юзеров

        socketHelper.sendData(JsonUtils.convertObjectToJsonString(message));
    }

    private View.OnClickListener onClickListener = view -> {
        // Input that is empty or only whitespace is ignored, and sent text is trimmed.
        if (!etMessage.getText().toString().trim().equals("")) {
            PrivateMessage message = new PrivateMessage();
            message.setFriendshipObjectId(mFriendship.getObjectId());
            message.setText(etMessage.getText().toString().trim());

            // The field is cleared before sending. The message shows up only when the server
            // returns it as an "m" frame.
            etMessage.setText("");

            Map<String, Object> data = new HashMap<>();
            data.put("ty", "pmc");
            data.put("m", message);

            socketHelper.sendData(JsonUtils.convertObjectToJsonString(data));
            listView.smoothScrollToPosition(messages.size());
        }
    };

    @Override
    public void onReceive(JsonNode receivedJsonNode) {

        // Socket callbacks are moved to the UI thread, so the message list and the views are only
        // touched there. This uses the activity captured in onViewCreated.
        activity.runOnUiThread(() -> {
            // Every frame must carry "ty". Types other than the four cases fall through the switch
            // and are ignored.
            final String responseType = receivedJsonNode.get("ty").asText();

            switch (responseType) {
                case "m":
                    if (receivedJsonNode.has("m")) {
                        PrivateMessage chatMessage = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("m"), PrivateMessage.class);

                        if (chatMessage != null) {
                            messages.add(chatMessage);
                            refreshChat();
                        }
                    }
                    break;
                // A full history reply: the list is replaced rather than merged, then everything
                // is accepted.
                case "ms":
                    if (receivedJsonNode.has("ms")) {
                        List<PrivateMessage> chatMessages =
                                JsonUtils.convertJsonNodeToList(receivedJsonNode.get("ms"), PrivateMessage.class);

                        messages.clear();
                        messages.addAll(chatMessages);
                        refreshChat();

                        acceptAllMessages();
                    }
                    break;
                case "ublk":
                    // Long.decode also accepts "0x" hex and leading-zero octal, so "90" gives 90
                    // but "010" gives 8.
                    final long remaining_time_sec = Long.decode(receivedJsonNode.get("tsr").asText());
                    final String reason = receivedJsonNode.get("r").asText();

                    activity.runOnUiThread(() -> new DialogTextBox(context, reason, remaining_time_sec).show());

                    goBack();
                    break;
                case "siner":
                    // This local shadows the activity field and is fetched fresh. Sign-out only
                    // happens when the host is still attached.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.signOut();
                    }
                    break;
            }
        });
    }

    @Override
    public void navigateToUserProfile(User user) {
        // Returns without showing anything when the fragment is detached from its context or
        // activity.
        Context context = getContext();
        FragmentActivity activity = getActivity();
        if (context == null || activity == null) return;

        new DialogProfile(context, activity, user.getObjectId()).show();
    }

    /**
     * Plays the sound only when the list grew, its last message is type 1 and this is not the
     * first load. For example, messagesOld 5 with a new size of 6 and a type-1 last message plays
     * and sets it to 6. If the last message is not type 1, messagesOld stays at 5. If a new "ms"
     * shrinks the list to 3, messagesOld drops to 3.
     */
    private void refreshChat() {
        int last = messages.size();

        if ((messagesOld < last) && (messages.get(last - 1).getType() == 1)) {
            if (!firstLaunch) playMessageSound();
            messagesOld = last;
        } else if (messagesOld > last) messagesOld = last;

        adapter.setMessages(messages);

        // Auto-scrolls only when the user is near the bottom. With 20 messages, a last visible
        // position of 16 scrolls and 15 does not.
        if (((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition()
                >= messages.size() - 4) listView.smoothScrollToPosition(messages.size());

        if (firstLaunch) {
            // The first load jumps to the last item without animation, whatever the scroll
            // position.
            listView.scrollToPosition(adapter.getItemCount() - 1);
            firstLaunch = false;
        }
    }

    /**
     * переход на предыдущий экран
     */
    private void goBack() {
        // Pops only when there is a back stack entry, otherwise it stays on this screen.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    private void playMessageSound() {
        if (!SharedPreferencesUtils.getBoolean(getContext(), "sounds_on")) return;

        // The previous player is released first, so at most one player is held.
        releaseMP();

        mediaPlayer = MediaPlayer.create(context, R.raw.chat);

        // MediaPlayer.create returns null when the player cannot be created, and then nothing
        // plays.
        if (mediaPlayer == null) return;

        mediaPlayer.start();
    }

    private void releaseMP() {
        // Also called from onStop, so a player still sounding is released when the screen stops.
        if (mediaPlayer == null) return;
        try {
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
