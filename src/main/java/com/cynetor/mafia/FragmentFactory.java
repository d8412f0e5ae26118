/*
 * Deprecated lookup that turns a fragment tag string into a new fragment instance, with one case
 * per screen. Each call builds a fresh object, so no two callers share a fragment through it. The
 * case strings equal the TAG constants of the fragments that declare one, such as
 * EmptyFragment.TAG. DashboardFragment is the same literal that sign-up passes to showFragment.
 */
package com.cynetor.mafia;

import com.cynetor.mafia.createroom.presentation.CreateRoomFragment;
import com.cynetor.mafia.dashboard.DashboardFragment;
import com.cynetor.mafia.friendslist.presentation.FriendsListFragment;
import com.cynetor.mafia.privatechat.presentation.PrivateChatFragment;
import com.cynetor.mafia.publicchat.PublicChatFragment;
import com.cynetor.mafia.room.presentation.RoomFragment;
import com.cynetor.mafia.rooms.presentation.RoomsFragment;
import com.cynetor.mafia.roomsfilter.presentation.RoomsFilterFragment;
import com.cynetor.mafia.search.SearchFragment;
import com.cynetor.mafia.settings.presentation.SettingsFragment;
import com.cynetor.mafia.signin.SignInFragment;

@Deprecated
public class FragmentFactory {

    /**
     * The string switch compares exactly, so a tag that differs only in letter case falls to
     * default. A null tag makes the switch throw NullPointerException before any case is checked.
     */
    static BaseFragment getFragmentByTag(String tag) {
        BaseFragment f;
        switch (tag) {
            case "SignInFragment":
                f = new SignInFragment();
                break;
            case "SignUpFragment":
                f = new SignUpFragment();
                break;
            case "DashboardFragment":
                f = new DashboardFragment();
                break;
            case "RoomsFragment":
                f = new RoomsFragment();
                break;
            case "RoomsFilterFragment":
                f = new RoomsFilterFragment();
                break;
            case "RoomFragment":
                f = new RoomFragment();
                break;
            case "CreateRoomFragment":
                f = new CreateRoomFragment();
                break;
            case "PublicChatFragment":
                f = new PublicChatFragment();
                break;
            case "FriendsListFragment":
                f = new FriendsListFragment();
                break;
            case "PrivateChatFragment":
                f = new PrivateChatFragment();
                break;
            case "NewsFragment":
                f = new NewsFragment();
                break;
            case "HelpRolesFragment":
                f = new HelpRolesFragment();
                break;
            case "SettingsFragment":
                f = new SettingsFragment();
                break;
            case "BlockedUsersFragment":
                f = new BlockedUsersFragment();
                break;
            case "ComplaintsFragment":
                f = new ComplaintsFragment();
                break;
            case "SearchFragment":
                f = new SearchFragment();
                break;
            case "EmptyFragment":
                f = new EmptyFragment();
                break;
            // Any unlisted tag, for example Dashboard without the Fragment suffix, ends here with
            // IllegalArgumentException, so the method never returns null.
            default:
                throw new IllegalArgumentException("You are trying to get undefined fragment");
        }

        return f;
    }

}
