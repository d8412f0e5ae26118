/*
 * Runs the public chat screen over a SocketHelper connection. onViewCreated builds the message
 * list, player list, smile panel and input field. onStart checks that a user is logged in, then
 * subscribes to the socket and fills the smile strip for non-VIP users; onStop unsubscribes and
 * frees the sound player. On every connection the fragment sends a join packet. Incoming packets
 * are dispatched by their "ty" field on the UI thread, where they replace or edit chat.users and
 * chat.messages. refreshPlayers and refreshChat then push those lists to the adapters, play sounds
 * and scroll. The send button sends a "cmc" packet and does not add the message locally; the
 * displayed list changes only through received packets.
 */
package com.cynetor.mafia.publicchat;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.UsersInChatAdapter;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.models.Chat;
import com.cynetor.mafia.models.ChatMessage;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.publicchat.messageslist.PublicChatMessagesListAdapter;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageSpanTextWatcher;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class PublicChatFragment extends BaseFragment implements SocketHelper.SocketListener {

    public static final String TAG = "PublicChatFragment";


    private Context context;
    private Activity activity;

    /**
     * Both values are read once when the fragment instance is created, not again on each onStart.
     */
    private User mCurrentUser = Application.mCurrentUser;
    private SocketHelper mSocketHelper = SocketHelper.getSocketHelper();

    /**
     * These hold the user and message counts from the last refresh and decide whether a join or
     * message sound plays. firstLaunch makes the first message refresh jump straight to the
     * bottom.
     */
    private int playersOld = 0;
    private int messagesOld = 0;
    private boolean firstLaunch = true;

    private Chat chat;
    private ArrayList<User> listUsers = new ArrayList<>();

    private LinearLayout llSmiles;
    private RelativeLayout llSmilesPanel;
    private ImageButton ibOpenSmiles;

    private RecyclerView lvChat;
    private UsersInChatAdapter usersInChatAdapter;

    private PublicChatMessagesListAdapter chatAdapter;

    public PublicChatFragment() {
        super(R.layout.fragment_public_chat);
    }

    private MediaPlayer mediaPlayer;

    /**
     * This field is public and static so PublicChatAdapter can insert mentions into it. Each
     * onViewCreated overwrites it with the newest view's field.
     */
    public static EditText etMessage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mToolbarTitle = getString(R.string.public_chat);
        super.onViewCreated(view, savedInstanceState);

        context = getContext();
        activity = getActivity();
        chat = new Chat();

        // The "chat" argument replaces the default Chat when arguments exist. Its messages are
        // then reset to empty, so the list is filled only by later "ms" and "m" packets.
        if (getArguments() != null) {
            chat = (Chat) getArguments().getSerializable("chat");
        }

        chat.messages = new ArrayList<>();
        firstLaunch = true;

        etMessage = view.findViewById(R.id.etMessage);
        etMessage.addTextChangedListener(new ImageSpanTextWatcher());

        view.findViewById(R.id.bSend).setOnClickListener(onClickListener);

        // The fragment instance can outlive its view, so the user list is emptied before the new
        // adapter is bound to it.
        listUsers.clear();

        chatAdapter = new PublicChatMessagesListAdapter();
        lvChat = view.findViewById(R.id.fragment_public_chat_messages_list);
        lvChat.setAdapter(chatAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(lvChat, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ListView lvPlayers = view.findViewById(R.id.lvPlayers);
        OverScrollDecoratorHelper.setUpOverScroll(lvPlayers);
        usersInChatAdapter = new UsersInChatAdapter(getContext(), activity, listUsers);
        lvPlayers.setAdapter(usersInChatAdapter);

        llSmiles = view.findViewById(R.id.llSmiles);
        llSmilesPanel = view.findViewById(R.id.llSmilesPanel);
        ibOpenSmiles = view.findViewById(R.id.ibOpenSmiles);
        ibOpenSmiles.setOnClickListener(onSwitchSmilesClickListener);

        ImageButton ibCloseSmiles = view.findViewById(R.id.ibCloseSmiles);
        ibCloseSmiles.setOnClickListener(onSwitchSmilesClickListener);

        // The subtitle starts at the current list size, which is 0 right after the clear above;
        // refreshPlayers updates it.
        setToolbarSubTitle(String.format("%s: %s", getString(R.string.users_in_the_chat), listUsers.size()));

        ImageView ivBackground = view.findViewById(R.id.image_background);
        ImageUtils.loadImage(getContext(), R.drawable.day, ivBackground);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Empty or whitespace-only input is not sent. The text is trimmed before it is stored
            // in the message.
            if (!etMessage.getText().toString().trim().equals("")) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.text = etMessage.getText().toString().trim();

                // The input is cleared before the packet goes out, so the text is not kept if
                // sending fails.
                etMessage.setText("");

                Map<String, Object> data = new HashMap<>();

                // Outgoing packet shape: type "cmc" with the ChatMessage under "m", serialised to
                // JSON by JsonUtils.
                data.put("ty", "cmc");
                data.put("m", chatMessage);

                mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(data));

                // Scrolls toward the end of the current list, whose size is one past its last
                // index.
                lvChat.smoothScrollToPosition(chat.messages.size());
            }
        }
    };

    /**
     * Builds the join packet ("acc") with the current user's object id and token. It is sent from
     * onConnected.
     */
    private void sendAddClientToChat() {

        Map<String, Object> connectionMap = new HashMap<>();

        connectionMap.put("ty", "acc");
        connectionMap.put("uo", CurrentUser.getUserObjectID());
        connectionMap.put("t", CurrentUser.getToken());

        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(connectionMap));
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no logged-in user, the fragment asks MainActivity to check the login and never
        // subscribes, so onReceive gets no packets.
        if (mCurrentUser == null) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.checkUserLogin();
            }
            return;
        }

        // The subscription made here is undone in onStop, so packets arrive only while the
        // fragment is started.
        mSocketHelper.setEnableCheckerConnectionTimer(true);
        mSocketHelper.subscribe(this);

        // Only users with vip 0 get the strip rebuilt. removeAllViews first keeps repeated onStart
        // calls from stacking duplicate smiles. Each icon is 30dp square with a 6dp left margin,
        // converted to pixels for the current display.
        if (mCurrentUser.getVip() == 0) {
            llSmiles.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 			            30, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 			            30, getResources().getDisplayMetrics())
            );
            lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), 0, 0, 0);

            for (int i = 0; i < Config.SMILES.length; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(lp);
                imageView.setOnClickListener(onSmileClickListener);
                ImageUtils.loadImage(getContext(), Config.SMILES[i], imageView);
                // The smile's resource value is stored under R.id.iv_tag, and onSmileClickListener
                // reads it back to know which smile to insert.
                imageView.setTag(R.id.iv_tag, Config.SMILES[i]);

                llSmiles.addView(imageView);
            }
        }
    }

    /**
     * The open and close buttons share this toggle. The panel and the open button are always left
     * in opposite visibility states.
     */
    private View.OnClickListener onSwitchSmilesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (llSmilesPanel.getVisibility() == View.VISIBLE) {
                llSmilesPanel.setVisibility(View.GONE);
                ibOpenSmiles.setVisibility(View.VISIBLE);
            } else {
                llSmilesPanel.setVisibility(View.VISIBLE);
                ibOpenSmiles.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener onSmileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Config.insertSmileIntoEditText(context, (Integer) view.getTag(R.id.iv_tag), etMessage);
        }
    };

    @Override
    public void onStop() {
        // Unsubscribing before the player is freed stops packets from starting a new sound while
        // the fragment stops.
        mSocketHelper.unsubscribe(this);
        releaseMP();
        super.onStop();
    }

    @Override
    public void onConnected() {
        // Sends a join packet whenever SocketHelper reports a connection while this fragment is
        // subscribed.
        sendAddClientToChat();
    }

    @Override
    public void onReceive(final JsonNode receivedJsonNode) {
        // All handling runs on the UI thread because it changes the chat lists, adapters and
        // views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Packets without a "ty" type field are ignored.
                if (!receivedJsonNode.has("ty")) {
                    return;
                }

                long remaining_time_sec;

                String packetType = receivedJsonNode.get("ty").asText();
                switch (packetType) {
                    // "u" replaces the whole user list, and "ms" below replaces the whole message
                    // list; neither merges with existing entries.
                    case "u":
                        if (receivedJsonNode.has("u")) {
                            chat.users = JsonUtils.convertJsonNodeToList(receivedJsonNode.get("u"), User.class);
                            refreshPlayers();
                        }
                        break;
                    case "ms":
                        if (receivedJsonNode.has("ms")) {
                            chat.messages = JsonUtils.convertJsonNodeToList(receivedJsonNode.get("ms"), ChatMessage.class);
                            refreshChat();
                        }
                        break;
                    case "m":
                        if (receivedJsonNode.has("m")) {
                            ChatMessage chatMessage = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("m"), ChatMessage.class);
                            if (chatMessage != null) {

                                // Enter and leave notices (types 2 and 3) carry the user name as
                                // text. Older notices for that name are removed before the new one
                                // is added, so only the latest remains. Example: "Bob" enters and
                                // then leaves, and only the leave notice is kept.
                                if (chatMessage.getType() == 2 || chatMessage.getType() == 3) {
                                    cleanUserInOutSystemMessages(chatMessage.getText());
                                }

                                chat.messages.add(chatMessage);
                                refreshChat();
                            }
                        }
                        break;
                    case "rmm":
                        if (receivedJsonNode.has("uo")) {

                            String userObjectID = receivedJsonNode.get("uo").asText();
                            // "rmm" drops every message by the given user object id; system
                            // messages without a user are kept.
                            removeUserMessages(userObjectID);

                            refreshChat();
                        }
                        break;
                    case "ublk":
                        // Long.decode reads the remaining block time in seconds from "tsr". A
                        // dialog shows the block reason and that time, and then one back-stack
                        // entry is popped if any exist.
                        remaining_time_sec = Long.decode(receivedJsonNode.get("tsr").asText());
                        final String reason = receivedJsonNode.get("r").asText();

                        // Activity.runOnUiThread runs the task at once when called on the UI
                        // thread, as it is here.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new DialogTextBox(context, reason, remaining_time_sec).show();
                            }
                        });

                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }

                        break;
                    case "siner":

                        // This local variable shadows the activity field and is cast to
                        // MainActivity, which has the signOut method.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.signOut();
                        }

                        break;
                }
            }
        });
    }

    private void cleanUserInOutSystemMessages(String userName) {

        // Removal goes through the Iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<ChatMessage> i = chat.messages.iterator();
        while (i.hasNext()) {
            ChatMessage chatMessage = i.next();

            if ((chatMessage.getType() == 2 || chatMessage.getType() == 3)
                    && chatMessage.getText().equals(userName)) {
                i.remove();
            }

        }
    }


    private void removeUserMessages(String userObjectID) {

        // Builds a new filtered list rather than removing in place, then swaps it into
        // chat.messages. refreshChat passes the new list to the adapter.
        ArrayList<ChatMessage> chatMessages = new ArrayList<>(chat.messages.size());

        for (ChatMessage chatMessage : chat.messages) {
            if (chatMessage.getUser() == null
                    || !chatMessage.getUser().getObjectId().equals(userObjectID)) {
                chatMessages.add(chatMessage);
            }
        }

        chat.messages = chatMessages;
    }

    private void refreshPlayers() {

        // The sound check compares the user count with the one from the previous refresh, so the
        // first list with any users plays the sound.
        int users = chat.users.size();

        // A sound plays only when the user count grows; the list and subtitle refresh on every
        // update, so a user who leaves while another joins is shown too.
        if (playersOld < users) {
            playSound(1);
        }

        setToolbarSubTitle(String.format("%s: %s", context.getResources().getString(R.string.users_in_the_chat), users));
        listUsers.clear();
        listUsers.addAll(chat.users);
        usersInChatAdapter.notifyDataSetChanged();
        playersOld = users;
    }

    /**
     * Called after every change to chat.messages. It plays the message sound, hands the list to
     * the adapter and decides whether to scroll.
     */
    private void refreshChat() {

        int messages = chat.messages.size();

        // messagesOld moves up only when the newest message is a plain one (type 1), and it also
        // moves down when the list shrinks. Example: old 5, then a type 2 arrives making 6, so
        // there is no sound and messagesOld stays 5. A type 1 making 7 then plays the sound and
        // sets it to 7.
        if (messagesOld < messages && chat.messages.get(messages - 1).type == 1) {
            playSound(2);
            messagesOld = messages;
        } else if (messagesOld > messages) {
            messagesOld = messages;
        }

        chatAdapter.updateMessages(chat.messages);
        // Auto-scrolls only when the reader is within four items of the end. With 50 messages, a
        // last visible position of 46 or more scrolls; reading further up leaves the position
        // alone.
        if (((LinearLayoutManager) lvChat.getLayoutManager()).findLastVisibleItemPosition() >= chat.messages.size() - 4) {
            lvChat.smoothScrollToPosition(chat.messages.size());
        }

        // On the first refresh after the view is built, the list jumps without animation to the
        // last item, whatever the check above decided.
        if (firstLaunch) {
            lvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
            firstLaunch = false;
        }
    }

    private void playSound(int type) {

        // Nothing plays unless the "sounds_on" preference is true.
        if(!SharedPreferencesUtils.getBoolean(getContext(), "sounds_on")) {
            return;
        }

        // Type 1 (a user joined) plays the car-door sound; every other type plays the chat sound.
        int id = R.raw.chat;

        switch (type) {
            case 1:
                id = R.raw.cardoor_open_close;
                break;
        }

        // The previous player is freed before a new one is made, so the fragment holds at most one
        // MediaPlayer.
        releaseMP();

        mediaPlayer = MediaPlayer.create(context, id);
        // MediaPlayer.create returns null when it cannot prepare the resource, and then nothing is
        // played.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void releaseMP() {
        // The field is set to null only after release succeeds; if release throws, the old
        // reference stays and the error is only printed.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
