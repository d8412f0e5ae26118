/*
 * Debounces search input and relays the results. Each text change stores the text and reschedules
 * a one-second task on a single-thread scheduler, so only the last text in a burst is sent as an
 * "su" request through the shared socket helper. Replies reach onUsersReceived and go straight to
 * the view. onDestroy stops the scheduler, after which further schedule calls are rejected.
 */
package com.cynetor.mafia.search;

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SearchPresenter implements SearchContract.Presenter {
    private SearchContract.View mView;
    private SocketHelper mSocketHelper = SocketHelper.getSocketHelper();
    /**
     * A single scheduler thread runs the delayed search requests. It is shut down in onDestroy.
     */
    private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    private String mSearchText;
    private ScheduledFuture mSearchRequestDelayFuture;

    SearchPresenter(SearchContract.View view) {
        this.mView = view;
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        mSearchText = searchText;
        // Restart the delay so the request is sent only once typing pauses
        if (mSearchRequestDelayFuture != null) {
            // Passing false lets a send that is already running finish instead of interrupting it.
            mSearchRequestDelayFuture.cancel(false);
        }
        // Typing "ab" and then "abc" within a second cancels the first run, so only "abc" is sent,
        // one second after the last change.
        mSearchRequestDelayFuture = mScheduledExecutorService.schedule(searchRequestTimerTask, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onUsersReceived(List<User> users) {
        mView.showUsersList(users);
    }

    @Override
    public void onNeedSocketSubscribe() {
        mSocketHelper.setEnableCheckerConnectionTimer(false);
        // The view is cast to SocketListener, so any view passed to this presenter must implement
        // it.
        mSocketHelper.subscribe(((SocketHelper.SocketListener)mView));
    }

    @Override
    public void onNeedSocketUnSubscribe() {
        mSocketHelper.unsubscribe(mView);
    }

    @Override
    public void onDestroy() {
        mScheduledExecutorService.shutdownNow();
    }

    /**
     * Used only as a Runnable on the executor. It reads mSearchText when it fires, so it sends the
     * latest text, and text that is empty or only whitespace sends nothing.
     */
    private TimerTask searchRequestTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mSearchText.trim().isEmpty()){
                return;
            }
            // For the text "  ann " the request is {ty: "su", st: "ann"}.
            Map<String, Object> request = new HashMap<>();
            request.put("ty", "su");
            request.put("st", mSearchText.trim());
            mSocketHelper.sendData(request);
        }
    };
}
