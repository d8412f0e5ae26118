/*
 * Wires a real FriendsListNetworkRepository, FriendsListPresenter and FriendsListController, with
 * a proxy view that records each call it receives as text in shown. Frames go straight into the
 * repository's onReceive. An frl frame lists friendships, and an rf frame removes one. The test
 * then clicks an unaccepted friendship and accepts it, checking each view update in order.
 */
package com.cynetor.mafia.friendslist.presentation;

import static org.junit.Assert.*;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.friendslist.data.FriendsListNetworkRepository;
import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.models.*;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.JsonUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.*;
import java.util.*;
import java.util.stream.Collectors;

/** The friends list, fed with the server's frames through the app's repository. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListControllerTest {
    /**
     * One entry per view call, in call order: an online count as "n of m", a list as id/accepted
     * pairs, or "accept?".
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * The last list shown, kept so the test can click its items.
     */
    private List<Friendship> list;

    @After
    public void signOut() {
        Application.mCurrentUser = null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsFriendsWithTheOnesOnlineAndFollowsChanges() {
        FriendsListNetworkRepository repository = new FriendsListNetworkRepository(SocketHelper.getSocketHelper());
        FriendsListPresenter presenter = new FriendsListPresenter();
        FriendsListController controller = new FriendsListController(presenter, repository);
        presenter.attachView((FriendsListContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FriendsListContract.View.class}, (p, m, args) -> {
                    if (m.getName().equals("showFriendshipList")) {
                        list = (List<Friendship>) args[0];
                        shown.add(list.stream().map(f -> f.getObjectId() + "/" + f.getAccepted())
                                .collect(Collectors.joining(" ")));
                    }
                    if (m.getName().equals("setupFriendsOnlineIndicator")) shown.add(args[0] + " of " + args[1]);
                    if (m.getName().equals("showAcceptFriendshipDialog")) shown.add("accept?");
                    return null;
                }));
        // The current user o "me" must be set before the frames arrive, since the friend is taken
        // as the side that is not this user.
        Application.mCurrentUser = JsonUtils.convertJsonStringToObject("{\"o\":\"me\"}", User.class);

        // The friend is the side that is not the current user, who is offline here.
        repository.onReceive(JsonUtils.convertJsonStringToJsonNode(("{'ty':'frl','frl':["
                + "{'o':'f1','a':1,'uu':{'o':'me'},'ff':{'o':'ann','on':1}},"
                + "{'o':'f2','a':1,'uu':{'o':'bob','on':1},'ff':{'o':'me'}},"
                + "{'o':'f3','a':0,'uu':{'o':'cid','on':0},'ff':{'o':'me'}}]}").replace('\'', '"')));
        // The rf frame removes friendship f2.
        repository.onReceive(JsonUtils.convertJsonStringToJsonNode("{\"ty\":\"rf\",\"fp\":\"f2\"}"));
        // Each update shows the count first: 2 online of 3 (ann and bob; f3 counts toward the
        // total though unaccepted), then after removing f2, 1 online (ann) of 2.
        assertEquals("[2 of 3, f1/1 f2/1 f3/0, 1 of 2, f1/1 f3/0]", shown.toString());

        shown.clear();
        // After the removal, index 1 is f3, which is not accepted, so clicking it asks to accept.
        controller.onFriendClick(list.get(1));
        controller.onFriendshipAcceptSubmitClick(list.get(1));
        // Accepting marks f3 as 1 and repeats the count, 1 of 2, before the list.
        assertEquals("[accept?, 1 of 2, f1/1 f3/1]", shown.toString());
    }
}
