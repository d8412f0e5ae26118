/*
 * Runs one game room screen: the toolbar lock and role icons, the waiting-room player list, the
 * chat, and once the game starts, a board of player cards with action buttons. The room arrives as
 * a serialized argument in onCreate. After that, socket frames handled in onReceive on the UI
 * thread change mRoom and call refreshRoom, refreshPlayers, refreshGamePlayers or refreshChat to
 * redraw. Player actions, kick votes and join and leave requests go out as small JSON maps through
 * the shared SocketHelper, while chat text goes through RoomController. The fragment subscribes to
 * the socket in onStart and unsubscribes in onStop, and every refresh method relies on the views
 * bound in onCreateView.
 */
package com.cynetor.mafia.room.presentation;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogEmailNotVerified;
import com.cynetor.mafia.DialogGameFinished;
import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.main.ToolbarState;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.data.RoomDefaultSocketHandler;
import com.cynetor.mafia.room.domain.RoomContract;
import com.cynetor.mafia.room.domain.models.Player;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.room.domain.models.RoomMessage;
import com.cynetor.mafia.room.presentation.dialogs.DialogExitRoom;
import com.cynetor.mafia.room.presentation.dialogs.DialogKickUser;
import com.cynetor.mafia.room.presentation.dialogs.DialogYouKilled;
import com.cynetor.mafia.room.presentation.messageslist.RoomChatMessagesAdapter;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.Logs;
import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;


/**
 * Acts as the view the presenter drives, as the listener handed to DialogYouKilled, and as the
 * subscriber that receives socket frames, connection events and errors.
 */
public class RoomFragment extends BaseFragment implements RoomContract.View, DialogYouKilled.YouKilledDialogListener, SocketHelper.SocketListener
{
    public static final String TAG = "RoomFragment";
    /**
     * Bundle key under which onCreate reads the serialized Room given by whoever opens this
     * screen.
     */
    public static final String ROOM_ARGS_KEY = "room";
    /**
     * Starts as an empty controller so a field access before onCreate finds an object. It is
     * replaced in onCreate and again on each "rr" frame.
     */
    private RoomContract.Controller mRoomController = new RoomEmptyController();
    private RoomContract.Presenter mRoomPresenter;

    private TextView tvGameStatus, tvRole, tvUserName, tvVotes;

    // ImageViews:
    private ImageView mImageBackground;
    /**
     * Card of the signed-in player's own role; clicking it goes through onPlayerClickListener and
     * opens the role help dialog.
     */
    private ImageView ivCurrentPlayerRoleCard;
    /**
     * Overlays on the signed-in player's own panel, shown by refreshGamePlayers when another
     * role's action has targeted that player (checked, cured, visited, guarded, deactivated).
     */
    private ImageView ivActionDoctor, ivActionSheriff, ivActionLover, ivActionBodyguard, ivActionBarman;
    /**
     * Blood mark on the signed-in player's own panel. The per-card blood images in
     * refreshGamePlayers are separate local views found inside each card.
     */
    private ImageView ivBlood;
    /**
     * Each shows a team label with total and alive counts, written by refreshRoom from the
     * counters below.
     */
    private TextView tvMafiaInGame, tvCiviliansInGame;
    private TextView tvTimer;
    /**
     * Game info panel and the in-game card group; refreshRoom shows both once, when the game
     * starts, and hides mPlayersListContainer.
     */
    private ConstraintLayout gameInfoContainer;
    private Group gamePlayersListGroup;
    private FrameLayout gamePlayersListContainer; // главное поле для списка игроков во время игры.
    private Group smilesGroup;
    private ImageButton ibOpenSmiles;
    /**
     * llSmiles holds the smile buttons built in onStart; llGamePlayers1 and llGamePlayers2 are the
     * two rows of in-game player cards.
     */
    private LinearLayout llSmiles, llGamePlayers1, llGamePlayers2;

    /**
     * Shared socket helper, used both for sending frames and for the subscription made in onStart.
     */
    private SocketHelper mSocketHelper = SocketHelper.getSocketHelper();

    /**
     * Read once when the fragment is created; onStart only asks the activity to check the login
     * and returns when it is null.
     */
    private User mCurrentUser = Application.mCurrentUser; // актуальный профиль пользователя.
    /**
     * Static so it outlives the instance; onCreateView sets it, onDestroyView clears it, and the
     * click listeners, refreshRoom and clearChatMessageInput read it.
     */
    public static EditText etMessage; // поле ввода чата.
    /**
     * Set from the arguments, replaced on each "rr" frame and set to null by goBackToTheRoomsList,
     * which makes the later socket handlers return early.
     */
    private Room mRoom; // комната, в которой находится пользователь.

    /**
     * Null until refreshPlayers or refreshGamePlayers finds the signed-in user in mRoom.players;
     * while null, sending chat does nothing and refreshChat asks the server to create the player.
     */
    private Player mCurrentPlayer; // пользователь в текущей комнате.

    /**
     * This is the player count seen on the last refreshPlayers call. The join sound plays only
     * when the count grows.
     */
    private int playersOld = 0;
    /**
     * Count of visible chat messages used to decide when to play the chat sound; refreshChat
     * updates it only when the count grows with a user or mafia message, or when it shrinks.
     */
    private int messagesOld = 0;

    // Игровые переменные:

    private int mafiaInGame = 0;
    /**
     * Together with mafiaInGame above, these team counters are written only by "ps" frames and
     * shown by refreshRoom, which also colours the team ahead in alive players.
     */
    private int civiliansInGame = 0;
    private int mafiaInGameAlive = 0;
    private int civiliansInGameAlive = 0;

    /**
     * Daytime seen on the last refreshRoom call; a different value there resets
     * actionButtonPressed and journalistOnceChecked for the new phase.
     */
    private int previousDaytime = 0;

    /**
     * Set by an action click, cleared by refreshRoom when the daytime changes. While it is true,
     * later action clicks are ignored and refreshGamePlayers hides every action icon.
     */
    private boolean actionButtonPressed = false; // нажата ли кнопка действия залогиненным пользователем.

    /**
     * Becomes true at the end of the first refreshGamePlayers call made while the game is started,
     * so the player cards are inflated exactly once.
     */
    private boolean gameStarted = false;
    /**
     * Makes the first refreshChat call jump to the last message without playing a sound.
     */
    private boolean firstLaunch = true; // Первый запуск комнаты.
    /**
     * Keeps refreshRoom from repeating the switch to the game layout on every update.
     */
    private boolean gameLayoutChangedToGame = false; // изменился игровой макет для текущего пользователя.
    /**
     * Journalist actions toggle this flag, so the first pick keeps the action button active and
     * the second pick locks it.
     */
    private boolean journalistOnceChecked = false; // проверил(а) журналист хотя бы 1 игрока.
    /**
     * Cleared after the role dialog is shown once from refreshGamePlayers.
     */
    private boolean showRoleInfoDialog = true; // Показывать ли окно с описанием роли.
    /**
     * Cleared when the killed dialog opens, so it appears once per fragment instance.
     */
    private boolean showYouKilledDialog = true; // Один раз показать окно если пользователь был убит.

    /**
     * Filtered chat as last drawn; refreshChat rebuilds it and uses its size for scroll positions.
     */
    private ArrayList<RoomMessage> listChat = new ArrayList<RoomMessage>();
    /**
     * Backing list of the waiting-room adapter; refreshPlayers clears it and copies mRoom.players
     * into it.
     */
    private ArrayList<Player> listPlayers = new ArrayList<>();
    /**
     * User object ids whose messages refreshChat hides; the same list object is passed to both
     * adapters.
     */
    private ArrayList<String> userIgnoreList = new ArrayList<String>();

    /**
     * Adapter for the waiting-room ListView, built in onCreateView over listPlayers.
     */
    private PlayersInRoomAdapter playersInRoomAdapter;
    /**
     * Chat adapter; refreshChat hands it the filtered list through updateMessages.
     */
    private RoomChatMessagesAdapter roomChatAdapter;
    private RecyclerView lvChat;

    /**
     * At most one sound at a time: playSound releases the previous player before creating a new
     * one, and onStop releases it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Latest kick vote dialog; "kt" frames update its timer and are ignored while it is null.
     */
    private DialogKickUser dialogKickUser;
    private MainActivity mainActivity;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Waiting-room player list container; refreshRoom hides it when the game layout takes over.
     */
    private FrameLayout mPlayersListContainer;
    /**
     * Send button handler; it hands the typed text and the current player to the controller, and
     * does nothing until the current player has been found.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mCurrentPlayer == null) return;

            mRoomController.onSendMessageButtonClicked(etMessage.getText().toString(), mCurrentPlayer);
        }
    };

    /**
     * Shared by the own role card and, on each in-game card, the role image and the action button.
     * Card views carry their Player in the iv_tag tag, set when the card is inflated.
     */
    private View.OnClickListener onPlayerClickListener = new View.OnClickListener() // нажатие на кнопку действия (в игровом режиме) или вставка имени игрока в сообщение.
    {
        @Override
        public void onClick(View v)
        {
            // Clicks after leaving the room, when mRoom is null, are dropped.
            if (mRoom == null) return;

            // Only the ivAction branch leaves this true; the card branches act locally and the
            // default branch ignores unknown views.
            boolean sendToServer = true; // нужно ли отправлять действие
            // Если действие уже использовано или кнопка действия уже нажата - блокируем нажатие (кроме нажатия на карты):
            if ((mCurrentPlayer.getUsedAction() || actionButtonPressed) && v.getId() != R.id.ivRoleCard && v.getId() != R.id.fragment_room_current_player_role_card_image)
                return;

            // The own role card has no tag, so player is null there, but that branch reads only
            // mCurrentPlayer.
            Player player = (Player)v.getTag(R.id.iv_tag);
            Map<String, Object> mapAction = new HashMap<>();

            // Chooses by the clicked view's id: own role card, another player's role image, or an
            // action button.
            switch (v.getId())
            {
                case R.id.fragment_room_current_player_role_card_image:
                {
                    showHelpRoleDialog(mCurrentPlayer.getRole(), true);
                    sendToServer = false;
                }break;

                case R.id.ivRoleCard:
                {
                    // The text is split at the cursor, so the name is inserted where the cursor
                    // stands.
                    String currentEditText = etMessage.getText().toString();
                    String subStringBefore = currentEditText.substring(0, etMessage.getSelectionEnd());
                    String subStringAfter = currentEditText.substring(etMessage.getSelectionEnd(), currentEditText.length());
                    // Pattern.quote makes every character of the username literal, and the flags
                    // make the "[name]" search case-insensitive for any script, so a name already
                    // present is not added twice.
                    String nameRegex = "(?iu)(\\[" + Pattern.quote(String.valueOf(player.getUser().getUsername())) + "\\])";
                    Pattern namePattern = Pattern.compile(nameRegex, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
                    Matcher nameMatcher = namePattern.matcher(currentEditText);
                    if (!nameMatcher.find()) // если иммени в сообщении еще нет:
                    {
                        // No space is put before the bracket when the cursor is at the start. For
                        // example, "hi" with the cursor at the end and user Bob gives "hi [Bob] ",
                        // while an empty field gives "[Bob] ".
                        String addingText = (subStringBefore.isEmpty()) ? "%s[%s] %s" : "%s [%s] %s";
                        // The combined text goes through Config.getTextWithImages before it
                        // replaces the field contents.
                        Spannable textWithImages = Config.getTextWithImages(getContext(), String.format(addingText, subStringBefore, player.getUser().getUsername(), subStringAfter));
                        SpannableStringBuilder ssb = new SpannableStringBuilder(textWithImages);

                        etMessage.setText(ssb);
                        // The cursor goes right after "[name] ", which is the prefix length plus
                        // the name plus three characters, four after a prefix (the space before
                        // the bracket). For example, "hi" with Bob gives 2 + 3 + 4 = 9. The value
                        // is capped at 200, which assumes the input cannot hold more than 200
                        // characters.
                        if (subStringBefore.length() + player.user.username.length() + 3 <= 200)
                            etMessage.setSelection(subStringBefore.length() + player.user.username.length() + (subStringBefore.isEmpty() ? 3 : 4)); // ставим курсор это ник + 3 символа сообщения (после пробела + 3 символа имени ([])
                        else
                            etMessage.setSelection(200);
                    }

                    sendToServer = false; // не отсылаем запрос, поскольку кнопка моментальная.
                }break;

                case R.id.ivAction:
                {
                    // Set before the request is built, so further action clicks are blocked until
                    // refreshRoom sees a new daytime.
                    actionButtonPressed = true; // действие нажато.

                    // Проверим во что мы нажали:
                    if ((mRoom.daytime == Config.GAME_DAY_CIVILIANS_IN_ACTION && mCurrentPlayer.getRole() != Config.ROLE_TERRORIST) || (mCurrentPlayer.getRole() == Config.ROLE_MAFIA)) // если дневное голосование или ход мафии
                    {
                        // Reached during day voting by any role except the terrorist, and by mafia
                        // in any phase. A terrorist clicking during day voting sends "ra" instead.
                        mapAction.put("ty", "vpl"); // voted for player
                    }
                    else // любое ночное действие:
                    {
                        // Only the journalist gets two picks per phase. First click: flag true and
                        // the lock released; second click: flag false and the lock kept.
                        if (mCurrentPlayer.getRole() == Config.ROLE_JOURNALIST) // journalist
                        {
                            if (!journalistOnceChecked)
                            {
                                journalistOnceChecked = true;
                                actionButtonPressed = false; // только первое нажатие будет актуальным.
                            }
                            else
                            {
                                journalistOnceChecked = false;
                            }
                        }

                        // Every night action, and the terrorist's day action, goes out with this
                        // type; the server tells the roles apart.
                        mapAction.put("ty", "ra"); // role action
                    }
                }break;

                default:
                    sendToServer = false;
                    break;
            }

            if (sendToServer)
            {
                // The request names the target user and the room, and is sent as a JSON string
                // through the shared socket helper.
                mapAction.put("uo", player.getUser().getObjectId()); // user object id
                mapAction.put("ro", mRoom.objectId); // room object id
                String sendData = JsonUtils.convertObjectToJsonString(mapAction);
                mSocketHelper.sendData(sendData);
            }
        }
    };

    private View.OnClickListener onSwitchSmilesClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The smile panel and its open button swap visibility, so one of the two is visible at
            // a time.
            if (smilesGroup.getVisibility() == View.VISIBLE)
            {
                smilesGroup.setVisibility(View.GONE);
                ibOpenSmiles.setVisibility(View.VISIBLE);
            }
            else
            {
                smilesGroup.setVisibility(View.VISIBLE);
                ibOpenSmiles.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener onSmileClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag holds the smile drawable id set in onStart; Config.insertSmileIntoEditText
            // puts it into the chat input.
            Config.insertSmileIntoEditText(mContext, (int)v.getTag(R.id.iv_tag), etMessage);
        }
    };

    //
    // Переопределения:
    //
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Reads the room argument and builds the presenter and the controller; views do not exist
        // yet at this point.
        super.onCreate(savedInstanceState);

        // The default title is replaced by the room title when arguments exist; a missing Room in
        // them leaves the title null.
        mToolbarTitle = getString(R.string.room);

        Bundle args = getArguments();
        if (args != null)
        {
            mRoom = (Room) args.getSerializable(ROOM_ARGS_KEY);
            mToolbarTitle = (mRoom != null) ? mRoom.title : null;
        }

        // The handler wraps the shared socket helper; it is built here and given to the controller
        // created below.
        RoomDefaultSocketHandler roomSocketHandler = new RoomDefaultSocketHandler(SocketHelper.getSocketHelper());
        ResourceProvider resourceProvider = new ResourceProvider(getResources());
        mRoomPresenter = new RoomPresenter(resourceProvider);
        // The controller receives this first room object; an "rr" frame gives it the new one.
        mRoomController = new RoomController(mRoom ,mRoomPresenter, roomSocketHandler);
    }

    /**
     * Inflates the room layout, binds every view, and fills MainActivity's static lock and
     * room-settings layouts from the room. It reads mRoom.password and mRoom.players directly, so
     * it expects onCreate to have found a Room in the arguments.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_room, container, false);
        mInflater = inflater;

        mImageBackground = rootView.findViewById(R.id.image_background);
        mContext = getContext();
        mainActivity = (MainActivity) getActivity();

        // The lock shows only for rooms with a non-empty password.
        if (!mRoom.password.isEmpty()){
            MainActivity.mLayoutLock.setVisibility(View.VISIBLE);
            ImageView ivLock = MainActivity.mLayoutLock.findViewById(R.id.ivLock);
            ImageUtils.loadImageNoCrop(getContext(), R.drawable.ic_lock_white, ivLock);
        } else MainActivity.mLayoutLock.setVisibility(View.GONE);

        // The settings strip lists a role icon only for the roles this room enables; each disabled
        // role's icon is set to GONE.
        MainActivity.mLayoutRoomSettings.setVisibility(View.VISIBLE);
        ImageView ivDoctor = MainActivity.mLayoutRoomSettings.findViewById(R.id.ivDoctor);
        ImageView ivLover = MainActivity.mLayoutRoomSettings.findViewById(R.id.ivLover);
        ImageView ivTerrorist = MainActivity.mLayoutRoomSettings.findViewById(R.id.ivTerrorist);
        ImageView ivJournalist = MainActivity.mLayoutRoomSettings.findViewById(R.id.ivJournalist);
        ImageView ivBodyguard = MainActivity.mLayoutRoomSettings.findViewById(R.id.ivBodyguard);
        ImageView ivBarman = MainActivity.mLayoutRoomSettings.findViewById(R.id.ivBarman);
        ImageView ivSpy = MainActivity.mLayoutRoomSettings.findViewById(R.id.ivSpy);
        if (mRoom != null){
            if (mRoom.doctorEnabled){
                ivDoctor.setVisibility(View.VISIBLE);
                ImageUtils.loadImageNoCrop(mContext, R.drawable.doctor, ivDoctor);
            } else ivDoctor.setVisibility(View.GONE);

            if (mRoom.loverEnabled){
                ivLover.setVisibility(View.VISIBLE);
                ImageUtils.loadImageNoCrop(mContext, R.drawable.lover, ivLover);
            } else ivLover.setVisibility(View.GONE);

            if (mRoom.terroristEnabled){
                ivTerrorist.setVisibility(View.VISIBLE);
                ImageUtils.loadImageNoCrop(mContext, R.drawable.terrorist, ivTerrorist);
            } else ivTerrorist.setVisibility(View.GONE);

            if (mRoom.journalistEnabled){
                ivJournalist.setVisibility(View.VISIBLE);
                ImageUtils.loadImageNoCrop(mContext, R.drawable.journalist, ivJournalist);
            } else ivJournalist.setVisibility(View.GONE);

            if (mRoom.bodyguardEnabled){
                ivBodyguard.setVisibility(View.VISIBLE);
                ImageUtils.loadImageNoCrop(mContext, R.drawable.bodyguard, ivBodyguard);
            } else ivBodyguard.setVisibility(View.GONE);

            if (mRoom.barmanEnabled){
                ivBarman.setVisibility(View.VISIBLE);
                ImageUtils.loadImageNoCrop(mContext, R.drawable.barman, ivBarman);
            } else ivBarman.setVisibility(View.GONE);

            if (mRoom.spyEnabled){
                ivSpy.setVisibility(View.VISIBLE);
                ImageUtils.loadImageNoCrop(mContext, R.drawable.spy, ivSpy);
            } else ivSpy.setVisibility(View.GONE);
        }

        // Waiting-room list container; the ScrollView gets the overscroll bounce effect.
        mPlayersListContainer = rootView.findViewById(R.id.fragment_room_players_list_container);
        ScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        tvGameStatus = rootView.findViewById(R.id.fragment_room_game_status_text);
        tvRole = rootView.findViewById(R.id.fragment_room_current_player_role_text);
        tvUserName = rootView.findViewById(R.id.fragment_room_user_name_text);
        tvVotes = rootView.findViewById(R.id.fragment_room_votes_amount_text);
        ivCurrentPlayerRoleCard = rootView.findViewById(R.id.fragment_room_current_player_role_card_image);
        ivCurrentPlayerRoleCard.setOnClickListener(onPlayerClickListener);
        ivBlood = rootView.findViewById(R.id.ivBlood);
        ImageUtils.loadImageNoCrop(mContext, R.drawable.blood, ivBlood);
        ivActionDoctor = rootView.findViewById(R.id.fragment_room_action_doctor_image);
        ImageUtils.loadImageNoCrop(mContext, R.drawable.doctor, ivActionDoctor);
        ivActionSheriff = rootView.findViewById(R.id.fragment_room_action_sheriff_image);
        ImageUtils.loadImageNoCrop(mContext, R.drawable.sheriff, ivActionSheriff);
        ivActionLover = rootView.findViewById(R.id.fragment_room_action_lover_image);
        ImageUtils.loadImageNoCrop(mContext, R.drawable.lover, ivActionLover);
        ivActionBodyguard = rootView.findViewById(R.id.fragment_room_action_bodyguard_image);
        ImageUtils.loadImageNoCrop(mContext, R.drawable.bodyguard, ivActionBodyguard);
        ivActionBarman = rootView.findViewById(R.id.fragment_room_action_barman_image);
        ImageUtils.loadImageNoCrop(mContext, R.drawable.barman, ivActionBarman);
        tvMafiaInGame = rootView.findViewById(R.id.fragment_room_mafia_in_game_text);
        tvCiviliansInGame = rootView.findViewById(R.id.fragment_room_civilians_in_game_text);
        tvTimer = rootView.findViewById(R.id.fragment_room_timer_text);
        gameInfoContainer = rootView.findViewById(R.id.fragment_room_game_info_container);
        gamePlayersListGroup = rootView.findViewById(R.id.fragment_room_game_players_list_group);
        gamePlayersListContainer = rootView.findViewById(R.id.fragment_room_game_players_list_container);
        llGamePlayers1 = rootView.findViewById(R.id.llGamePlayers1);
        llGamePlayers2 = rootView.findViewById(R.id.llGamePlayers2);

        // The server config flag decides whether the info button is handled at all; with the flag
        // off, its visibility is left as the layout sets it.
        if (ServerConfigProvider.getServerConfig().getShowPasswordRoomInfoButton()) {
            ImageView passwordRoomInfoButton = rootView.findViewById(R.id.fragment_room_info_button);
            if (!mRoom.password.isEmpty()){
                passwordRoomInfoButton.setVisibility(View.VISIBLE);
                passwordRoomInfoButton.setOnClickListener(getOnPasswordRoomInfoButtonClickListener());
            } else {
                passwordRoomInfoButton.setVisibility(View.GONE);
            }
        }

        etMessage = rootView.findViewById(R.id.fragment_room_message_edit_text);
        ImageButton btnSend = rootView.findViewById(R.id.fragment_room_message_send_button);
        btnSend.setOnClickListener(onClickListener);
        // Both lists are emptied so a recreated view starts empty; the next chat and player
        // refreshes refill them.
        listChat.clear();
        listPlayers.clear();
        if (mRoom != null)
            if (mRoom.gameStatus == Config.GAME_REGISTRATION)
                tvGameStatus.setText(String.format("%s", getResources().getString(R.string.registration)));

        // An empty list keeps the size() calls in onViewCreated and the refresh methods working
        // when the room arrived without players.
        if (mRoom.players == null) mRoom.players = new ArrayList<>();

        // The chat adapter gets the ignore list and the current room object.
        roomChatAdapter = new RoomChatMessagesAdapter(userIgnoreList, mRoom);

        lvChat = rootView.findViewById(R.id.fragment_room_chat_messages_list);
        lvChat.setAdapter(roomChatAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(lvChat, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        lvChat.scrollToPosition(roomChatAdapter.getItemCount() - 1);

        // The waiting-room list adapter shares listPlayers and the ignore list with this fragment.
        ListView lvPlayers = rootView.findViewById(R.id.fragment_room_players_list);
        OverScrollDecoratorHelper.setUpOverScroll(lvPlayers);
        playersInRoomAdapter = new PlayersInRoomAdapter(mContext, mainActivity, listPlayers, userIgnoreList, mRoom);
        lvPlayers.setAdapter(playersInRoomAdapter);
        lvPlayers.smoothScrollToPosition(listPlayers.size() - 1);

        smilesGroup = rootView.findViewById(R.id.fragment_room_smiles_group);
        ibOpenSmiles = rootView.findViewById(R.id.fragment_room_open_smiles_button);
        ibOpenSmiles.setOnClickListener(onSwitchSmilesClickListener);

        ImageButton closeSmilesButton = rootView.findViewById(R.id.fragment_room_close_smiles_image);
        closeSmilesButton.setOnClickListener(onSwitchSmilesClickListener);

        // Smile buttons are added to this container in onStart, only for users whose vip value is
        // 0.
        llSmiles = rootView.findViewById(R.id.fragment_room_smiles_container); // добавим смайлы:

        return rootView;
    }

    /**
     * The subtitle shows the player count during or after a game, and the count with the limits
     * otherwise. For example, 3 players with limits 4 and 10 give "...: 3 [4/10]". The day
     * background is loaded first, then the presenter is told that the view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mRoom.gameStatus == Config.GAME_STARTED || mRoom.gameStatus == Config.GAME_FINISHED) {
            setToolbarSubTitle(String.format("%s: %s", getResources().getString(R.string.players_in_the_room), mRoom.players.size()));
        } else {
            setToolbarSubTitle(String.format("%s: %s [%s/%s]", getResources().getString(R.string.players_in_room), mRoom.players.size(), mRoom.minPlayers, mRoom.maxPlayers));
        }

        ImageUtils.loadImage(getContext(), R.drawable.day, mImageBackground); // изначально день

        mRoomPresenter.onViewCreated(this);
    }

    /**
     * The presenter is released before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        mRoomPresenter.onViewDestroy();
        // The static input would keep this view and its activity after the screen is gone.
        etMessage = null;
        super.onDestroyView();
    }

    //
    // Контракт:
    //
    @Override
    public void clearChatMessageInput() {
        // Called by the presenter, for example after a message is sent.
        etMessage.setText("");
    }

    @Override
    public void scrollChatDown() {
        lvChat.smoothScrollToPosition(listChat.size());
    }

    @Override
    public void showTextInfoDialog(String text) {
        showTextBoxDialog(text);
    }

    @Override
    public void showTextInfoMessage(String message) {
        showTextToast(message);
    }

    /**
     * Same path as the send button, but the text comes from the caller; it also waits for the
     * current player to be known.
     */
    @Override
    public void onSubmitButtonClicked(String text) {
        if (mCurrentPlayer == null) return;

        mRoomController.onSendMessageButtonClicked(text, mCurrentPlayer);
    }

    //
    // Socket:
    //
    @Override
    public void onConnected() {
        // При успешном соединении установим игрока:
        sendPlayerCreate();
    }

    /**
     * Socket frames are routed by their "ty" field. Work is posted to the UI thread because every
     * branch touches views or dialogs, and frames that arrive while the fragment is not attached
     * to a MainActivity are dropped.
     */
    @Override
    public void onReceive(final JsonNode receivedJsonNode) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity)) return;

        MainActivity mainActivity = (MainActivity)activity;

        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Frames without a type carry only a timer value "t". The first tick during
                // registration switches the status to GAME_START, so refreshRoom shows the
                // countdown.
                if (!receivedJsonNode.has("ty"))
                { // если нет типа - это не обработчик статуса игры, и не обработчик входящих/исходящих пользователей(однотипные запросы).
                    if (receivedJsonNode.has("t") && !receivedJsonNode.get("t").isNull()) { // время:
                        if (mRoom == null) return;
                        mRoom.timer = receivedJsonNode.get("t").asInt();

                        if (mRoom.gameStatus == Config.GAME_REGISTRATION)
                            mRoom.gameStatus = Config.GAME_START; // при регистрации переходим к отсчёту до начала игры

                        refreshRoom();
                    }

                    return;
                }

                String type = receivedJsonNode.get("ty").asText();

                switch (type)
                {
                    // Replaces the whole room. When the new room has no players, the old list is
                    // kept, and the local message history always survives the swap. The controller
                    // is rebuilt so it works on the new room object.
                    case "rr": // Request Room (полный список комнаты):
                    {
                        if (receivedJsonNode.get("rr").isNull()) return;

                        Room newRoom = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("rr"), Room.class);

                        if (newRoom == null)
                            return;

                        if (mRoom != null)
                        {
                            if (newRoom.players.size() == 0) // игроков нет в присланной комнате, оставим игроков, с которыми уже были:
                                newRoom.players = mRoom.players;

                            // оставим все свои сообщения локально:
                            newRoom.roomMessages = mRoom.roomMessages;
                        }

                        mRoom = newRoom;
                        mRoomController = new RoomController(mRoom, mRoomPresenter, new RoomDefaultSocketHandler(mSocketHelper));
                        refreshRoom();

                        if (mRoom.gameStatus == Config.GAME_STARTED || mRoom.gameStatus == Config.GAME_FINISHED)
                            refreshGamePlayers();
                    }break;

                    // Replaces the entire message list; refreshChat then filters and redraws it.
                    case "ms": // New messages (новый список сообщений):
                    {
                        if (mRoom == null) return;

                        if (receivedJsonNode.get("m").isNull()) return;

                        mRoom.roomMessages = (ArrayList<RoomMessage>) JsonUtils.convertJsonNodeToList(receivedJsonNode.get("m"), RoomMessage.class);
                        refreshChat();
                    }break;

                    // During a game the player cards are driven by refreshGamePlayers, so the new
                    // list is stored but the waiting-room list is redrawn only outside a game.
                    case "pls": // Players(новый список игроков):
                    {
                        if (mRoom == null) return;
                        if (receivedJsonNode.get("pls").isNull()) return;

                        mRoom.players = (ArrayList<Player>) JsonUtils.convertJsonNodeToList(receivedJsonNode.get("pls"), Player.class);

                        // обновляем список, только если игра не идёт и не закончена:
                        if (mRoom.gameStatus != Config.GAME_STARTED && mRoom.gameStatus != Config.GAME_FINISHED)
                            refreshPlayers();
                    }break;

                    // Adds one player sent as "p" and redraws the waiting-room list, which also
                    // plays the join sound.
                    case "ap": // Add Player:
                    {
                        if (mRoom == null || mRoom.players == null) return;
                        if (receivedJsonNode.get("p").isNull()) return;

                        Player newPlayer = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("p"), Player.class);

                        if (newPlayer == null)
                            return;

                        // A player already listed is not added again.
                        for (Player player: mRoom.players)
                        {
                            if (player.getObjectId().equals(newPlayer.getObjectId())) return;
                        }

                        mRoom.players.add(newPlayer);
                        refreshPlayers();
                    }break;

                    // Removes the first player whose user id matches "uo". refreshPlayers runs
                    // even when none matched, and it leaves the room if the signed-in user is gone
                    // from the list.
                    case "rp": // Remove Player:
                    {
                        if (mRoom == null || mRoom.players == null || receivedJsonNode.get("uo") == null) return;

                        String userObjectId = receivedJsonNode.get("uo").asText();

                        for (Iterator<Player> iterator = mRoom.players.iterator(); iterator.hasNext();)
                        {
                            Player player = iterator.next();
                            if (player.getUser().getObjectId().equals(userObjectId))
                            {
                                iterator.remove();
                                break;
                            }
                        }

                        refreshPlayers();
                    }break;

                    // Sets the role on every player whose user id matches an entry, then redraws
                    // the cards so the revealed roles show.
                    case "roles": // role types:
                    {
                        // [{"uo": String, "r": role} ...]

                        if (mRoom == null) return;

                        List<Map> roleList = JsonUtils.convertJsonNodeToList(receivedJsonNode.get("roles"), Map.class);
                        for (Map role : roleList)
                        {
                            String userObjectId = (String) role.get("uo");
                            int roleId = (int) role.get("r");
                            for (Player player : mRoom.players)
                            {
                                if (player.getUser().getObjectId().equals(userObjectId))
                                {
                                    player.setRole(roleId); // set role
                                }
                            }
                        }

                        refreshGamePlayers();
                    }break;

                    // Partial updates: only the keys present in an entry are applied. For example,
                    // {"uo": id, "v": 2} changes that player's votes and nothing else.
                    case "ud": // User data (voted/role/alive)

                        List<Map> mapList = JsonUtils.convertJsonNodeToList(receivedJsonNode.get("data"), Map.class);
                        if (mRoom == null) return;

                        for (Map data : mapList)
                        {
                            String userObjectId = (String)data.get("uo");
                            for (Player player : mRoom.players)
                            {
                                if (player.user.getObjectId().equals(userObjectId))
                                {
                                    if (data.containsKey("v")) player.setVotes((int)data.get("v"));
                                    if (data.containsKey("r")) player.setRole((int)data.get("r"));
                                    if (data.containsKey("a")){
                                        boolean alive = (boolean)data.get("a");
                                        // The killed dialog opens only when the signed-in player
                                        // goes from alive to dead. That is why the old value is
                                        // checked before setAlive below, and the flag stops it
                                        // from opening twice.
                                        if (player.user.getObjectId().equals(mCurrentUser.getObjectId()))
                                            if (mCurrentPlayer != null && mCurrentPlayer.getAlive() && !alive && showYouKilledDialog)
                                            { // нас убили:
                                                showYouKilledDialog = false;
                                                new DialogYouKilled(mContext, mainActivity, RoomFragment.this).show();
                                            }
                                        player.setAlive(alive);
                                    }

                                    if (data.containsKey("um")) player.setUsedLastMessage((boolean)data.get("um"));
                                    if (data.containsKey("ua")) player.setUsedAction((boolean)data.get("ua"));
                                    if (data.containsKey("lv")) player.setLoverVisited((boolean)data.get("lv"));
                                    if (data.containsKey("s")) player.setSheriffChecked((boolean)data.get("s"));
                                    if (data.containsKey("d")) player.setDoctorCured((boolean)data.get("d"));
                                    if (data.containsKey("jc")) player.setJournalistChecked((boolean)data.get("jc"));
                                    if (data.containsKey("bg")) player.setBodyguardSaved((boolean)data.get("bg"));
                                    if (data.containsKey("br")) player.setBarmanDeactivated((boolean)data.get("br"));
                                    // Changes to the signed-in player's own data also redraw the
                                    // room header, unless the game is finished.
                                    if (player.user.getObjectId().equals(mCurrentUser.getObjectId()) && mRoom.gameStatus != Config.GAME_FINISHED) refreshRoom();
                                }
                            }
                        }

                        refreshGamePlayers();
                        break;

                    // Appends one new message. A game-start message clears the history, and a join
                    // or leave message first removes older join and leave messages with the same
                    // text, so only the latest stays.
                    case "m": // Messages (new incoming message for this room)
                    {
                        if (mRoom == null) return;

                        if (receivedJsonNode.get("m").isNull()) return;

                        RoomMessage roomMessage = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("m"), RoomMessage.class);
                        // Просто добавим в конец:
                        if (mRoom.roomMessages == null) mRoom.roomMessages = new ArrayList<>();

                        if (roomMessage == null) return;

                        if (roomMessage.getType() == Config.MESSAGE_SYSTEM_GAME_STARTED)
                            mRoom.roomMessages.clear();
                        else if (roomMessage.getType() == Config.MESSAGE_SYSTEM_USER_CAME_IN || roomMessage.getType() == Config.MESSAGE_SYSTEM_USER_CAME_OUT)
                            cleanUserInOutSystemMessages(roomMessage.getText()); // не оставлять сообщений от входа/выхода

                        mRoom.roomMessages.add(roomMessage);

                        refreshChat();
                    }break;

                    // Sets status, daytime and timer together; the cards are redrawn only for a
                    // started or finished game, then the header.
                    case "gs": // Game status
                        if (mRoom == null) return;

                        mRoom.gameStatus = receivedJsonNode.get("s").asInt();
                        mRoom.daytime = receivedJsonNode.get("d").asInt();
                        mRoom.timer = receivedJsonNode.get("t").asInt();
                        if (mRoom.gameStatus == Config.GAME_STARTED || mRoom.gameStatus == Config.GAME_FINISHED)
                            refreshGamePlayers();
                        refreshRoom();
                        break;

                    // Carries only the daytime and the timer; the status stays as before.
                    case "gd":  // Game daytime
                        if (mRoom == null) return;

                        mRoom.daytime = receivedJsonNode.get("d").asInt();
                        mRoom.timer = receivedJsonNode.get("t").asInt();
                        refreshRoom(); // resets the action lock of the new daytime before the icons are drawn
                        if (mRoom.gameStatus == Config.GAME_STARTED || mRoom.gameStatus == Config.GAME_FINISHED)
                            refreshGamePlayers();
                        break;

                    // The team counters are stored even when mRoom is null, because refreshRoom
                    // returns early in that case.
                    case "ps": // Players stats
                        mafiaInGameAlive = receivedJsonNode.get("m").asInt(); // мафий живых
                        mafiaInGame = receivedJsonNode.get("ma").asInt(); // всего мафий
                        civiliansInGameAlive = receivedJsonNode.get("c").asInt(); // мирных живых
                        civiliansInGame = receivedJsonNode.get("ca").asInt(); // всего мирных

                        refreshRoom();
                        break;

                    // Experience is optional and defaults to 0; authority, winning team and
                    // activity are read unconditionally and passed to the result dialog.
                    case "gf": // game finished
                        int experience = 0;
                        if (receivedJsonNode.has("ex"))
                            experience = receivedJsonNode.get("ex").asInt();
                        int authority = receivedJsonNode.get("a").asInt();
                        int teamWon = receivedJsonNode.get("t").asInt();
                        int userActivity = receivedJsonNode.get("ac").asInt();
                        DialogGameFinished dialogGameFinished = new DialogGameFinished(mContext, experience, authority, teamWon, userActivity);
                        dialogGameFinished.show();

                        break;

                    // "tsr" goes through Long.decode, so hex and octal prefixes are accepted as
                    // well as decimal. This code already runs on the UI thread, so runOnUiThread
                    // runs the dialog at once, before goBackToTheRoomsList.
                    case "ublk": // user is blocked:
                        long timeSecsRemain = Long.decode(receivedJsonNode.get("tsr").asText());
                        String reason = receivedJsonNode.get("r").asText();
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogTextBox dialogTextBox = new DialogTextBox(mContext, reason, timeSecsRemain);
                                dialogTextBox.show();
                            }
                        });
                        goBackToTheRoomsList();
                    break;

                    // This and the following kick replies only show an explanatory dialog and
                    // leave the room state alone.
                    case "kur": // Kick User rights:
                        int kickAuthority = receivedJsonNode.get("r").asInt();
                        String text = String.format("%s: %s", mContext.getString(R.string.your_authority_for_kick_user), kickAuthority);
                        new DialogTextBox(mContext, text).show();
                        break;

                    // Shows the user's authority and the target's side by side, so the user sees
                    // why the kick was refused.
                    case "kualtu": // Kick User allowed, Low target user Rights:
                        int allowedAuthority = receivedJsonNode.get("r").asInt();
                        int targetUserAuthority = receivedJsonNode.get("ur").asInt();
                        String textTooLowAuthority = String.format(
                                "%s: %s\n%s: %s\n\n%s",
                                mContext.getString(R.string.your_authority_is), allowedAuthority,
                                mContext.getString(R.string.authority_of_the_user_you_want_to_kick_out), targetUserAuthority,
                                mContext.getString(R.string.you_can_kick_user_if_your_rank_is_greater)
                        );
                        new DialogTextBox(mContext, textTooLowAuthority).show();
                        break;

                    case "kunir": // Kick User Not in room
                        new DialogTextBox(mContext, mContext.getString(R.string.this_user_is_no_in_room)).show();
                        break;

                    case "kus": // Kick User already started(inviting user)
                        new DialogTextBox(mContext, mContext.getString(R.string.vote_for_kick_user_already_started_wait_for_the_ending)).show();
                        break;

                    case "kugs": // Kick User game started(inviting user)
                        new DialogTextBox(mContext, mContext.getString(R.string.cannot_kick_users_while_the_game_is_on)).show();
                        break;

                    // Opens a vote dialog only when the named user is in the current player list.
                    // The listener holds the room as it was at this moment, so the vote names that
                    // room even if mRoom changes later.
                    case "ku": // Kick User Vote display
                        if (mRoom == null) return;
                        String userObjectId = receivedJsonNode.get("uo").asText();
                        int kickTimeSecsRemain = receivedJsonNode.get("t").asInt();

                        User kickingUser = null;

                        for (Player player: mRoom.players)
                        {
                            if (player.user.getObjectId().equals(userObjectId))
                            {
                                kickingUser = player.user;
                                break;
                            };
                        }

                        if (kickingUser != null)
                        {
                            Room room = mRoom;
                            dialogKickUser = new DialogKickUser(mContext, kickingUser, kickTimeSecsRemain, new DialogKickUser.KickUserVoteListener()
                            {
                                @Override
                                public void kickAction(boolean voted)
                                {
                                    Map<String, Object> kickRequestMap = new HashMap<String, Object>();
                                    kickRequestMap.put("ty", "kuv"); // kick user vote
                                    kickRequestMap.put("ro", room.objectId); // room object id
                                    kickRequestMap.put("v", voted); // voted

                                    mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(kickRequestMap));
                                }
                            });

                            dialogKickUser.show();
                        }

                        break;

                    // Countdown updates go to the latest kick dialog only.
                    case "kt": // Kick Timer

                        if (dialogKickUser == null) return;

                        int timeSecsRem = receivedJsonNode.get("t").asInt();
                        dialogKickUser.refreshTimer(timeSecsRem);

                        break;

                    // This and the next four frames refuse the user's presence; each shows a
                    // dialog and then leaves the room.
                    case "uuda": // User Unique Device ID Already
                        new DialogTextBox(mContext, mContext.getString(R.string.dialog_message_you_cannot_play_in_the_room_with_two_accounts)).show();
                        goBackToTheRoomsList();
                        break;

                    case "ukd": // User kicked:
                        new DialogTextBox(mContext, mContext.getString(R.string.you_were_kicked_out_of_this_room)).show();
                        goBackToTheRoomsList();
                        break;

                    case "env": // Email not verified
                        new DialogEmailNotVerified(mContext).show();
                        goBackToTheRoomsList();
                        break;

                    case "gsd": // Game Start Denied
                        new DialogTextBox(mContext, mContext.getResources().getString(R.string.the_game_has_already_started)).show();
                        goBackToTheRoomsList();
                        break;

                    case "mxmp": // Max players exception
                        new DialogTextBox(mContext, mContext.getResources().getString(R.string.maximum_players_in_the_room)).show();
                        goBackToTheRoomsList();
                        break;

                    // Only error code "1" is handled; any other code is ignored.
                    case "err":
                        String errorCode = receivedJsonNode.get("e").asText();

                        switch (errorCode)
                        {
                            case "1": // комната удалена - выходим из комнаты:
                                showTextBoxDialog(getResources().getString(R.string.room_removed_you_was_disconnected));
                                goBackToTheRoomsList();
                                break;
                        }
                        break;

                    // A generic failure: a dialog, then leaving the room.
                    case "ero": // Error occured(dialog)
                        showTextBoxDialog(getResources().getString(R.string.error_occured));
                        goBackToTheRoomsList();
                        break;

                    // Signs the user out through the host activity rather than only leaving the
                    // room.
                    case "siner": // Sign in error
                        MainActivity hostActivity = (MainActivity) getActivity();
                        if (hostActivity == null) return;

                        hostActivity.signOut();
                        break;

                    case "ulne": //user level not enough
                        showTextBoxDialog(getString(R.string.user_level_not_enough_to_join_the_room));
                        goBackToTheRoomsList();
                        break;
                }
            }
        });
    }

    /**
     * Only the "-5" description leads anywhere, and it leaves the room; all other descriptions are
     * ignored.
     */
    @Override
    public void onReceiveError(String errorDescription)
    {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null)
            return;

        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (errorDescription.equals("-5"))
                {
                    goBackToTheRoomsList();
                }
            }
        });
    }

    //
    // Переопределения:
    //
    @Override
    public void onStart()
    {
        // With no loaded user, the activity is asked to check the login and nothing else happens.
        // With no room, the user is sent back to the list. Otherwise the connection checker is
        // enabled and the fragment subscribes to socket frames.
        super.onStart();

        Logs.d("Room onStart");

        if (mCurrentUser == null)
        { // на случай, если не загрузился профиль пользователя:
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.checkUserLogin();
            }
            return;
        }
        else // Текущий пользователь есть:
        {
            if (mRoom == null) // если не передана комната:
            {
                goBackToTheRoomsList();
            }
            else
            {
                // активируем таймер проверки соединения.
                mSocketHelper.setEnableCheckerConnectionTimer(true);

                // подписка на сервис.
                mSocketHelper.subscribe(this);
            }
        }

        // смайлы добавляются, только если vip == 0:
        if (mCurrentUser.getVip() != 0) return;

        // Удалим со смайлами:
        llSmiles.removeAllViews();

        // Each smile is a 30dp square with a 6dp left margin, converted to pixels for the screen.
        // At a density of 2, that gives 60 pixels square with a 24... rather a 12-pixel margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,getResources().getDisplayMetrics()));
        lp.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6,getResources().getDisplayMetrics()), 0, 0, 0);
        // The row is cleared above and rebuilt on each start, so repeated starts do not add
        // duplicates. Each view's tag holds its drawable id for onSmileClickListener.
        for (int i = 0; i < Config.SMILES.length; i++)
        {
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(lp);
            iv.setOnClickListener(onSmileClickListener);

            ImageUtils.loadImage(getContext(), Config.SMILES[i], iv);
            iv.setTag(R.id.iv_tag, Config.SMILES[i]);

            llSmiles.addView(iv);
        }
    }

    /**
     * Unsubscribing stops frame handling while the screen is stopped; the sound player is released
     * at the same time.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        mSocketHelper.unsubscribe(this); // отписка от сервиса.

        releaseMP();
    }

    /**
     * Asks for confirmation unless the game is finished or no room is set. It always returns true,
     * so the back press is handled here.
     */
    @Override
    public boolean onBackPressed() {
        if (getContext() != null && mRoom != null && mRoom.gameStatus != Config.GAME_FINISHED) {
            DialogExitRoom dialogExitRoom = new DialogExitRoom(getContext(), this);
            dialogExitRoom.show();
        } else {
            goBackToTheRoomsList();
        }
        return true;
    }

    //
    // Actions:
    //
    private void sendPlayerCreate()
    {
        // The create-player frame carries the room, the user id and the token. It is sent on each
        // socket connection, and from refreshChat while the current player is unknown.
        if (mRoom == null) return;
        Map<String, Object> cpData = new HashMap<>();
        cpData.put("ty", "cp"); // type
        cpData.put("ro", mRoom.objectId); // room object id
        cpData.put("uo", CurrentUser.getUserObjectID()); // user
        cpData.put("t", CurrentUser.getToken()); // user token

        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(cpData));
    }

    /**
     * Does nothing while the fragment is not visible. A remove-player frame is sent only when the
     * game has not started, so leaving mid-game does not ask the server to drop the player. mRoom
     * is then set to null so later frames are ignored, and the back stack pops to the rooms list.
     */
    public void goBackToTheRoomsList() {
        if (!isVisible()) return;

        if (mRoom == null) {
            screenPopBackStack("RoomsFragment");
            return;
        }

        if (mRoom.gameStatus != Config.GAME_STARTED) { //  отключим пользователя:
            Map<String, Object> mapRemovePlayer = new HashMap<>();
            mapRemovePlayer.put("ty", "rp"); // Remove player
            mapRemovePlayer.put("ro", mRoom.objectId);  // room

            SocketHelper.getSocketHelper().sendData(JsonUtils.convertObjectToJsonString(mapRemovePlayer));
        }

        mRoom = null;
        screenPopBackStack("RoomsFragment");
    }

    // Обновить информацию о игре (статус/таймер/темп. дня):
    private void refreshRoom()
    {
        // The timer colour depends on the seconds left. For example, 8 gives orange (6 to 10), 5
        // or less gives red, and 11 gives the normal text colour.
        if (mRoom == null) return;
        // Цвет таймера в зависимости от оставшегося времени:
        if (mRoom.timer <= 10 && mRoom.timer > 5) tvTimer.setTextColor(tvTimer.getContext().getResources().getColor(R.color.orange));
        else if (mRoom.timer <= 5) tvTimer.setTextColor(tvTimer.getContext().getResources().getColor(R.color.red));
        else tvTimer.setTextColor(tvTimer.getContext().getResources().getColor(R.color.main_text));

        // Обновим день/ночь:
        if (getContext() != null && mRoom.gameStatus == Config.GAME_STARTED && (mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_CHAT || mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_ACTION)) // ночь:
            ImageUtils.loadImage(getContext(), R.drawable.night, mImageBackground);
        else if (getContext() != null) // день:
            ImageUtils.loadImage(getContext(), R.drawable.day, mImageBackground);

        // previousDaytime starts at 0, so the first daytime other than 0 also counts as a change
        // and clears the action flags.
        if (mRoom.daytime != previousDaytime) // день изменился:
        {
            previousDaytime = mRoom.daytime;
            actionButtonPressed = false;
            journalistOnceChecked = false;
        }

        // Registration and the countdown set the status text; the four in-game phases only write
        // the timer; a finished game clears the timer and disables the chat input.
        if (mRoom.gameStatus == Config.GAME_REGISTRATION)
        {
            tvGameStatus.setText(R.string.registration);
        }
        else if (mRoom.gameStatus == Config.GAME_START)
        {
            tvGameStatus.setText(String.format("%s %s %s", tvGameStatus.getContext().getResources().getString(R.string.game_will_start_in), mRoom.timer, tvGameStatus.getContext().getResources().getString(R.string.sec)));
        }
        else if (mRoom.gameStatus == Config.GAME_STARTED && mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_CHAT)
        {
            tvTimer.setText(String.format("%s", mRoom.timer));
        }
        else if (mRoom.gameStatus == Config.GAME_STARTED && mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_ACTION)
        {
            tvTimer.setText(String.format("%s", mRoom.timer));
        }
        else if (mRoom.gameStatus == Config.GAME_STARTED && mRoom.daytime == Config.GAME_DAY_ALL_IN_CHAT)
        {
            tvTimer.setText(String.format("%s", mRoom.timer));
        }
        else if (mRoom.gameStatus == Config.GAME_STARTED && mRoom.daytime == Config.GAME_DAY_CIVILIANS_IN_ACTION)
        {
            tvTimer.setText(String.format("%s", mRoom.timer));
        }
        else if (mRoom.gameStatus == Config.GAME_FINISHED)
        {
            tvTimer.setText("");
            etMessage.setEnabled(false);
        }

        // The switch to the game layout runs once, guarded by gameLayoutChangedToGame. A finished
        // game brings back the back arrow and stops the connection checker.
        if (mRoom.gameStatus == Config.GAME_STARTED || mRoom.gameStatus == Config.GAME_FINISHED)
        {
            if (!gameLayoutChangedToGame)
            {
                mPlayersListContainer.setVisibility(View.GONE);
                gameInfoContainer.setVisibility(View.VISIBLE);
                gamePlayersListGroup.setVisibility(View.VISIBLE);
                setToolbarState(ToolbarState.HIDE_NAVIGATION_BACK);
                setToolbarSubTitle(String.format("%s: %s", getContext().getResources().getString(R.string.players_in_room), mRoom.players.size()));
                tvGameStatus.setText(R.string.game_started);
                gameLayoutChangedToGame = true;
            }

            if (mRoom.gameStatus == Config.GAME_FINISHED)
            {
                tvGameStatus.setText(R.string.game_finished);
                setToolbarState(ToolbarState.SHOW_NAVIGATION_BACK);
                mSocketHelper.setEnableCheckerConnectionTimer(false); // заканчиваем отсчет времени.
            }

            tvMafiaInGame.setText(String.format("%s: %s | %s", tvMafiaInGame.getContext().getResources().getString(R.string.mafia), mafiaInGame, mafiaInGameAlive));
            tvCiviliansInGame.setText(String.format("%s: %s | %s", tvCiviliansInGame.getContext().getResources().getString(R.string.civilians), civiliansInGame, civiliansInGameAlive));

            // Mafia turns green only when alive mafia outnumber alive civilians. For example, 2
            // against 2 keeps the civilians green.
            if (mafiaInGameAlive > civiliansInGameAlive)
            {
                tvMafiaInGame.setTextColor(tvMafiaInGame.getContext().getResources().getColor(R.color.green));
                tvCiviliansInGame.setTextColor(tvCiviliansInGame.getContext().getResources().getColor(R.color.red));
            }
            else
            {
                tvMafiaInGame.setTextColor(tvMafiaInGame.getContext().getResources().getColor(R.color.red));
                tvCiviliansInGame.setTextColor(tvCiviliansInGame.getContext().getResources().getColor(R.color.green));
            }
        }
    }

    // Обновить список игроков в parent-контейнере (при регистрации и коллект-голосах):
    private void refreshPlayers()
    {
        // Plays the join sound when the count grew since the last call; for example, 3 to 4 plays
        // it, 4 to 3 does not. Then it copies players into the adapter list and looks up the
        // signed-in user, leaving the room if that user is not in the list.
        if (mRoom == null) return;

        int playersSize = mRoom.players.size();

        if (playersOld < playersSize) playSound(1); // игрок вошел.

        // The list and subtitle are refreshed on every update, so a player who leaves while
        // another joins is shown too.
        if (mRoom.gameStatus != Config.GAME_STARTED && mRoom.gameStatus != Config.GAME_FINISHED)
            setToolbarSubTitle(String.format("%s: %s [%s/%s]", mContext.getResources().getString(R.string.players_in_room),playersSize, mRoom.minPlayers, mRoom.maxPlayers));

        listPlayers.clear();
        listPlayers.addAll(mRoom.players);
        playersInRoomAdapter.notifyDataSetChanged();

        playersOld = playersSize;

        mCurrentPlayer = null;
        try
        { // найдем пользователя в списке:
            for (Player p: mRoom.players)
            {
                if (p.getUser() != null && p.getUser().getObjectId().equals(mCurrentUser.getObjectId()))
                {
                    mCurrentPlayer = p;
                    break;
                }
            }
        }
        catch (Exception e)
        {}

        // если пользователь не найден в списке - выйдем из комнаты:
        if (mCurrentPlayer == null)
        {
            goBackToTheRoomsList();
            return;
        }
    }

    // Обновить список игроков в списке участников игры(игровой период):
    private void refreshGamePlayers()
    {
        // Redraws the in-game board: the signed-in user's own panel and one card per other player,
        // with role images, action icons, blood and votes chosen from the phase and the current
        // player's role.
        if (mRoom == null)
            return;

        Logs.d("REFRESH GAME PLAYERS: daytime - " + mRoom.daytime);

        if (getContext() == null) return;

        // The first row takes half the players rounded down, and the second row the rest. The
        // signed-in user is skipped below without using a slot, so 7 players give 3 cards in the
        // first row and 3 in the second.
        int firstRowPlayers = mRoom.players.size() / 2; // сколько игроков ставится в строку 1, остальные - в строку 2.
        int secondRowPlayers = mRoom.players.size() - firstRowPlayers;

        // These keys record which references were null before the lookup, for crash reports.
        FirebaseCrashlytics.getInstance().setCustomKey("mCurrentPlayer is null: ", mCurrentPlayer == null);
        FirebaseCrashlytics.getInstance().setCustomKey("mCurrentUser is null: ", mCurrentUser == null);
        FirebaseCrashlytics.getInstance().setCustomKey("mRoom is null", mRoom == null);

        // The current player is looked up again here; without it the board cannot choose action
        // icons, so the room is left.
        mCurrentPlayer = null;
        try{
            for (Player p: mRoom.players)
            {
                if (p.getUser() != null && p.getUser().getObjectId().equals(mCurrentUser.getObjectId()))
                {
                    mCurrentPlayer = p;
                    break;
                }
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("catch Exception on line 1180", true);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // если пользователь не найден в списке - выйдем из комнаты:
        if (mCurrentPlayer == null)
        {
            goBackToTheRoomsList();
            FirebaseCrashlytics.getInstance().log("Line: 1182 mCurrentPlayer is null");
            return;
        }
        Logs.d("GOT ROLE: " + mCurrentPlayer.getRole());

        // обновляем изображения:
        for (Player p: mRoom.players)
        {
            // The signed-in user's entry updates only the own panel, then skips to the next
            // player, so no card is made for it.
            if (p.getUser() != null && p.getUser().getObjectId().equals(mCurrentUser.getObjectId())) // текущий пользователь:
            {
                // The role help dialog is shown at most once, and only outside a running or
                // finished game when the "show_role" preference is on.
                if (showRoleInfoDialog && mRoom.gameStatus != Config.GAME_STARTED && mRoom.gameStatus != Config.GAME_FINISHED && SharedPreferencesUtils.getBoolean(mContext, "show_role"))
                {
                    showRoleInfoDialog = false;
                    showHelpRoleDialog(mCurrentPlayer.getRole(), true);
                }

                tvUserName.setText(String.format("%s", p.getUser().getUsername()));

                // Own votes are shown only during day voting.
                if (p.getVotes() > 0 && mRoom.daytime == Config.GAME_DAY_CIVILIANS_IN_ACTION)
                {
                    tvVotes.setVisibility(View.VISIBLE);
                    tvVotes.setText(String.format("%s", p.votes));
                }
                else
                    tvVotes.setVisibility(View.GONE);

                if (!p.getAlive())
                {
                    ivBlood.setVisibility(View.VISIBLE);
                }
                else
                {
                    ivBlood.setVisibility(View.GONE);
                }

                if (p.getSheriffChecked())
                    ivActionSheriff.setVisibility(View.VISIBLE);
                else
                    ivActionSheriff.setVisibility(View.GONE);

                if (p.getDoctorCured())
                    ivActionDoctor.setVisibility(View.VISIBLE);
                else
                    ivActionDoctor.setVisibility(View.GONE);

                if (p.getLoverVisited())
                    ivActionLover.setVisibility(View.VISIBLE);
                else
                    ivActionLover.setVisibility(View.GONE);

                if (p.getBodyguardSaved())
                    ivActionBodyguard.setVisibility(View.VISIBLE);
                else
                    ivActionBodyguard.setVisibility(View.GONE);

                if (p.getBarmanDeactivated())
                    ivActionBarman.setVisibility(View.VISIBLE);
                else
                    ivActionBarman.setVisibility(View.GONE);

                // Each own-panel overlay pulses while visible; setActionToYouAnimation leaves an
                // overlay that is already animating untouched, so repeated refreshes do not
                // restart it.
                setActionToYouAnimation(ivActionSheriff, AnimationUtils.loadAnimation(mContext, R.anim.fade_action));
                setActionToYouAnimation(ivActionDoctor, AnimationUtils.loadAnimation(mContext, R.anim.fade_action));
                setActionToYouAnimation(ivActionLover, AnimationUtils.loadAnimation(mContext, R.anim.fade_action));
                setActionToYouAnimation(ivActionBodyguard, AnimationUtils.loadAnimation(mContext, R.anim.fade_action));
                setActionToYouAnimation(ivActionBarman, AnimationUtils.loadAnimation(mContext, R.anim.fade_action));

                if (getContext() != null){

                    // Sets the role name and card for the signed-in user; a role id matching no
                    // case leaves the previous text and image.
                    switch (p.getRole())
                            {
                        case Config.ROLE_CIVILIAN:
                            tvRole.setText(R.string.civilian);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.peaceful, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_DOCTOR:
                            tvRole.setText(R.string.doctor);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.doctor, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_SHERIFF:
                            tvRole.setText(R.string.sheriff);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.sheriff, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_MAFIA:
                            tvRole.setText(R.string.mafia);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.mafia, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_LOVER:
                            tvRole.setText(R.string.lover);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.lover, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_KILLER:
                            tvRole.setText(R.string.killer);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.killer, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_TERRORIST:
                            tvRole.setText(R.string.terrorist);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.terrorist, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_JOURNALIST:
                            tvRole.setText(R.string.journalist);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.journalist, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_BODYGUARD:
                            tvRole.setText(R.string.bodyguard);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.bodyguard, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_BARMAN:
                            tvRole.setText(R.string.barman);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.barman, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_LAWYER:
                            tvRole.setText(R.string.lawyer);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.lawyer, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_MARTYR:
                            tvRole.setText(R.string.martyr);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.martyr, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_SPY:
                            tvRole.setText(R.string.spy);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.spy, ivCurrentPlayerRoleCard);
                            break;
                        case Config.ROLE_PRIEST:
                            tvRole.setText(R.string.priest);
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.priest, ivCurrentPlayerRoleCard);
                            break;
                    }
                }

                continue;
            }

            // Cards are inflated only on the first call that sees a started game. Each card view
            // is tagged with the player's object id so later calls can find it with
            // findViewWithTag.
            if (!gameStarted && mRoom.gameStatus == Config.GAME_STARTED)
            { // если игра начата и игровых кнопок нет - добавим их:
                // The row is passed only for layout parameters; the card is attached by addView
                // below, to whichever row still has slots.
                View playerComponent = mInflater.inflate(R.layout.item_player_in_game, llGamePlayers1, false);
                playerComponent.setTag(p.getObjectId());
                ImageView ivRoleCard = playerComponent.findViewById(R.id.ivRoleCard);
                ImageView ivAction = playerComponent.findViewById(R.id.ivAction);
                TextView tvName = playerComponent.findViewById(R.id.tvName);

                tvName.setText(String.format("%s", p.user.username));
                ImageUtils.loadImageNoCrop(mContext, R.drawable.back, ivRoleCard);

                ivRoleCard.setOnClickListener(onPlayerClickListener);
                ivAction.setOnClickListener(onPlayerClickListener);

                ivRoleCard.setTag(R.id.iv_tag, p);
                ivAction.setTag(R.id.iv_tag, p);

                if (firstRowPlayers > 0) {
                    firstRowPlayers--;
                    llGamePlayers1.addView(playerComponent);
                }
                else if (secondRowPlayers > 0) {
                    secondRowPlayers--;
                    llGamePlayers2.addView(playerComponent);
                }
            }

            // Updates every existing card, including ones just made. Players with no card, for
            // example when the game was first seen already finished, are skipped.
            View finalPlayerComponent = gamePlayersListContainer.findViewWithTag(p.getObjectId());
            if (finalPlayerComponent != null)
            {
                ImageView ivRoleCard = finalPlayerComponent.findViewById(R.id.ivRoleCard);
                ImageView ivBlood = finalPlayerComponent.findViewById(R.id.ivBlood);
                ImageView ivAction = finalPlayerComponent.findViewById(R.id.ivAction);
                TextView tvVotes = finalPlayerComponent.findViewById(R.id.tvVotes);

                // Role 0 leaves the card showing its back; any known role replaces it with that
                // role's image.
                if (p.getRole() != 0)
                    switch (p.getRole())
                    {
                        case Config.ROLE_CIVILIAN:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.peaceful, ivRoleCard);
                            break;
                        case Config.ROLE_DOCTOR:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.doctor, ivRoleCard);
                            break;
                        case Config.ROLE_SHERIFF:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.sheriff, ivRoleCard);
                            break;
                        case Config.ROLE_MAFIA:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.mafia, ivRoleCard);
                            break;
                        case Config.ROLE_LOVER:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.lover, ivRoleCard);
                            break;
                        case Config.ROLE_KILLER:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.killer, ivRoleCard);
                            break;
                        case Config.ROLE_TERRORIST:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.terrorist, ivRoleCard);
                            break;
                        case Config.ROLE_JOURNALIST:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.journalist, ivRoleCard);
                            break;
                        case Config.ROLE_BODYGUARD:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.bodyguard, ivRoleCard);
                            break;
                        case Config.ROLE_BARMAN:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.barman, ivRoleCard);
                            break;
                        case Config.ROLE_LAWYER:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.lawyer, ivRoleCard);
                            break;
                        case Config.ROLE_MARTYR:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.martyr, ivRoleCard);
                            break;
                        case Config.ROLE_SPY:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.spy, ivRoleCard);
                            break;
                        case Config.ROLE_PRIEST:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.priest, ivRoleCard);
                            break;
                    }

                // The action icon starts hidden; the phase and the current player's role then
                // decide whether it shows.
                ivAction.setVisibility(View.INVISIBLE); // изначально - скрываем ("действие")
                if (mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_ACTION) // ночь:
                {
                    // During the mafia night action, the sheriff sees a search icon only on
                    // players whose role is still 0, mafia see a kill icon on anyone but mafia and
                    // the terrorist, the journalist sees a camera on players not yet checked, and
                    // doctor and barman see theirs on every card.
                    switch (mCurrentPlayer.getRole())
                    {
                        case Config.ROLE_SHERIFF:
                            if (p.getRole() == 0) // шериф проверяет только тех, чья роль ещё неизвестна.
                            {
                                ImageUtils.loadImageNoCrop(mContext, R.drawable.search, ivAction);
                                ivAction.setVisibility(View.VISIBLE);
                            }
                            break;

                        case Config.ROLE_MAFIA:
                            if (p.getRole() != Config.ROLE_MAFIA && p.getRole() != Config.ROLE_TERRORIST)  // не убиваем мафию и террориста
                            {
                                ImageUtils.loadImageNoCrop(mContext, R.drawable.kill, ivAction);
                                ivAction.setVisibility(View.VISIBLE);
                            }
                            break;

                        case Config.ROLE_JOURNALIST:
                            if (p.getJournalistChecked() == false)
                            {
                                ImageUtils.loadImageNoCrop(mContext, R.drawable.camera, ivAction);
                                ivAction.setVisibility(View.VISIBLE);
                            }
                            break;

                        case Config.ROLE_DOCTOR:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.cure, ivAction);
                            ivAction.setVisibility(View.VISIBLE);
                            break;

                        case Config.ROLE_BARMAN:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.drink, ivAction);
                            ivAction.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                else if ( mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_CHAT && mRoom.gameStatus != Config.GAME_FINISHED) // ночь
                {
                    // During the night chat only the lover acts; during the day chat only the
                    // bodyguard.
                    switch (mCurrentPlayer.getRole())
                    {
                        case Config.ROLE_LOVER:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.love, ivAction);
                            ivAction.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                else if ( mRoom.daytime == Config.GAME_DAY_ALL_IN_CHAT && mRoom.gameStatus != Config.GAME_FINISHED)
                {
                    switch (mCurrentPlayer.getRole())
                    {
                        case Config.ROLE_BODYGUARD:
                            ImageUtils.loadImageNoCrop(mContext, R.drawable.vest, ivAction);
                            ivAction.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                else if (mRoom.daytime == Config.GAME_DAY_CIVILIANS_IN_ACTION && mRoom.gameStatus != Config.GAME_FINISHED)// голосование:
                {
                    // In day voting every role except a deactivated one sees a kill icon, and the
                    // terrorist sees a bomb instead.
                    if (!mCurrentPlayer.getBarmanDeactivated())
                    {
                        switch (mCurrentPlayer.getRole())
                        {
                            case Config.ROLE_TERRORIST:
                                ImageUtils.loadImageNoCrop(mContext, R.drawable.bomb, ivAction);
                                ivAction.setVisibility(View.VISIBLE);

                                break;

                            default:
                                ImageUtils.loadImageNoCrop(mContext, R.drawable.kill, ivAction);
                                ivAction.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

                // These conditions override the phase rules and hide the icon: already pressed
                // this phase, action already used, current player dead, or current player visited
                // by the lover.
                if (actionButtonPressed || mCurrentPlayer.getUsedAction() || !mCurrentPlayer.getAlive() || mCurrentPlayer.getLoverVisited())
                    ivAction.setVisibility(View.INVISIBLE);

                // A dead target shows blood and never offers an action.
                if (!p.getAlive())
                {
                    ImageUtils.loadImageNoCrop(mContext, R.drawable.blood, ivBlood);
                    ivBlood.setVisibility(View.VISIBLE);

                    ivAction.setVisibility(View.INVISIBLE);
                }

                // Votes show to everyone during day voting, and to mafia at any time.
                if (p.getVotes() > 0 && (mRoom.daytime == Config.GAME_DAY_CIVILIANS_IN_ACTION || mCurrentPlayer.getRole() == Config.ROLE_MAFIA))
                {
                    tvVotes.setVisibility(View.VISIBLE);
                    tvVotes.setText(String.format("%s", p.getVotes()));
                }
                else
                    tvVotes.setVisibility(View.GONE);

                // The resize animation loops only while the icon is visible; a hidden icon has its
                // animation cleared.
                setActionAnimation(ivAction, AnimationUtils.loadAnimation(mContext, R.anim.resize_action));
            }
        }

        // Set after the loop, so card inflation happens during a single call.
        if (mRoom.gameStatus == Config.GAME_STARTED)
            gameStarted = true;
    }

    // Обновить сообщения чата:
    private void refreshChat()
    {
        // Local copies keep one state for the whole pass. With no room the user leaves; with no
        // current player the create-player frame is sent again and nothing is drawn.
        Player currentPlayer = mCurrentPlayer;
        Room room = mRoom;
        if (room == null)
        {
            goBackToTheRoomsList();
            return;
        }
        else
        if (currentPlayer == null)
        {
            sendPlayerCreate();
            return;
        }

        ArrayList<RoomMessage> updatedMessages = new ArrayList<>();

        // Проверим сообщения на добавление только не из списка игнорируемых:
        for (RoomMessage message : room.roomMessages)
        {
            // A mafia message seen by a spy is never hidden by the ignore list. Votes, bombings
            // and failed bombings show even when their sender is ignored.
            boolean isIgnored = false;

            //  сообщение шпиона (для него есть приоритет)
            if (!(message.getType() == Config.MESSAGE_MAFIA && currentPlayer.getRole() == Config.ROLE_SPY))
            {
                for (Iterator<String> iterator = userIgnoreList.iterator(); iterator.hasNext(); )
                {
                    String objId = iterator.next();
                    if (message.getUser() != null && message.getUser().getObjectId().equals(objId)) {
                        isIgnored = true;
                        break;
                    }
                }
            }

            if (!isIgnored ||
                    message.getType() == Config.MESSAGE_PLAYER_VOTE ||
                    message.getType() == Config.MESSAGE_MAFIA_VOTE ||
                    message.getType() == Config.MESSAGE_BOMBED_USER ||
                    message.getType() == Config.MESSAGE_TERRORIST_COULDNT_BOMB
            )
            {

                // The spy's copy is changed in place inside mRoom.roomMessages: the photo is
                // emptied and the name becomes the mafia label, so the sender stays hidden on
                // later refreshes too.
                if (message.getType() == Config.MESSAGE_MAFIA && currentPlayer.getRole() == Config.ROLE_SPY)
                {
                    /* Изменить сообщение шпиона */
                    message.user.photo = "";
                    message.user.username = getContext().getResources().getString(R.string.mafia);
                    message.user.sex = 2;
                }

                updatedMessages.add(message);
            }
        }

        // listChat mirrors what the adapter shows, so the scroll checks below work on the same
        // count.
        listChat.clear();
        listChat.addAll(updatedMessages);

        roomChatAdapter.updateMessages(updatedMessages);

        int messagesNew = updatedMessages.size();

        LinearLayoutManager manager = (LinearLayoutManager)lvChat.getLayoutManager();

        // Auto-scroll happens only when the user is near the bottom. For example, with 20
        // messages, a last visible position of 16 scrolls and 15 does not.
        if (manager.findLastVisibleItemPosition() >= listChat.size() - 4)
            scrollChatDown();

        // Если первый запуск (только вошли в комнату):
        if (firstLaunch) // Если не передано сообщений (первый запуск):
        {
            // On the first call the list jumps straight to the end without a sound.
            lvChat.scrollToPosition(roomChatAdapter.getItemCount() - 1);
            firstLaunch = false;
        }
        else // Если уже был запуск:
        {
            // The chat sound plays only when the count grew and the newest message is a user or
            // mafia message. If the newest one is of another type, messagesOld keeps its old
            // value.
            if (messagesOld < messagesNew && (updatedMessages.get(messagesNew - 1).type == Config.MESSAGE_USER || updatedMessages.get(messagesNew - 1).type == Config.MESSAGE_MAFIA))
            {
                playSound(2);
                messagesOld = messagesNew;
                return;
            }
            // если просто больше строк - перезапишем количество:
            else if (messagesOld > messagesNew)
            {
                messagesOld = messagesNew;
            }
        }
    }

    // Удалить из истории сообщения системного типа об уходе/выходе:
    private void cleanUserInOutSystemMessages(String excludingText)
    {
        // Removes from mRoom.roomMessages every join or leave message whose text equals the given
        // text; messages of other types stay.
        if (mRoom == null) return;

        for (Iterator<RoomMessage> iterator = mRoom.roomMessages.iterator(); iterator.hasNext();)
        {
            RoomMessage roomMessage = iterator.next();
            if (roomMessage.getType() != Config.MESSAGE_SYSTEM_USER_CAME_IN && roomMessage.getType() != Config.MESSAGE_SYSTEM_USER_CAME_OUT) continue; // пропускаем если не сообщения системного типа

            if (roomMessage.getText().equals(excludingText))
            {
                iterator.remove(); // удаляем если на ту же тему сообщение.
            }
        }
    }

    /**
     * Does nothing when the "sounds_on" preference is off. Sound 1 is the join sound, and any
     * other value plays the chat sound. The previous player is released first, and
     * MediaPlayer.create may return null, in which case nothing plays.
     */
    private void playSound(int sound)
    {
        if (!SharedPreferencesUtils.getBoolean(mContext, "sounds_on")) // если отключены звуки - не останавливаем, так как не включены
            return;

        int soundID = 0;
        switch (sound)
        {
            case 1:
                soundID = R.raw.cardoor_open_close;
                break;

            default:
                soundID = R.raw.chat;
                break;
        }

        releaseMP();

        mediaPlayer = MediaPlayer.create(mContext, soundID);
        if (mediaPlayer != null) mediaPlayer.start();
    }

    /**
     * Releases the current player and drops the reference so playSound starts fresh; a failing
     * release is only printed.
     */
    private void releaseMP() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The animation loops by restarting itself on each end while the view stays visible. Each view
     * gets an Animation of its own, whose listener restarts that view.
     */
    private void setActionAnimation(final View view, final Animation animation)
    {
        // A fresh Animation is passed on each call, so the listener below always restarts the view
        // it belongs to.
        if (view.getVisibility() == View.VISIBLE)
        {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(final Animation anim) {
                    if (view.getVisibility() == View.VISIBLE)
                    {
                        view.startAnimation(anim);
                    }
                }
            });

            view.startAnimation(animation);
        }
        else
            view.clearAnimation();
    }

    /**
     * Same looping as setActionAnimation, except that a view already animating keeps its running
     * animation and the new one is not used.
     */
    private void setActionToYouAnimation(final View view, final Animation animation)
    {
        if (view.getVisibility() == View.VISIBLE)
        {
            // Если уже анимированно:
            if (view.getAnimation() != null) return;

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(final Animation anim) {
                    if (view.getVisibility() == View.VISIBLE)
                    {
                        view.startAnimation(anim);
                    }
                }
            });

            view.startAnimation(animation);
        }
        else
            view.clearAnimation();
    }

    /**
     * Built only when the server config enables the info button and the room has a password; a
     * click shows the password room explanation.
     */
    private View.OnClickListener getOnPasswordRoomInfoButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextBoxDialog(getString(R.string.password_room_info_text));
            }
        };
    }
}
