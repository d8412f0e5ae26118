/*
 * Every helper here looks up the hosting activity as MainActivity and forwards the call to it.
 * This lets a screen reach the shared toolbar, dialogs, keyboard and navigation without holding
 * the activity itself. When the fragment is not attached, getActivity is null and the call is
 * dropped without effect. onViewCreated resets the toolbar each time a screen's view is built, so
 * a subclass that calls super first can then show only the buttons it needs. The socket listener
 * methods are empty defaults, so a subclass overrides just the events it uses.
 */
package com.cynetor.mafia;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.main.ToolbarState;
import com.cynetor.mafia.models.UserBlockReason;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.serverlanguage.presentation.dialogs.SetServerLanguageDialog;

/**
 * Base of the app's screens: applies mToolbarTitle to MainActivity's toolbar when the view is
 * created, and hands the dialogs and navigation on to the activity. Screens subscribe to the
 * socket themselves; the listener methods here do nothing.
 */
public class BaseFragment extends Fragment implements SocketHelper.SocketListener {
    /**
     * Read once by getToolbarTitle during onViewCreated, so it must be set before the view is
     * created to appear; a later change needs setToolbarTitle.
     */
    protected String mToolbarTitle;

    public BaseFragment() {
        super();
    }

    /**
     * With a layout id the Fragment inflates that layout itself, so a subclass need not override
     * onCreateView.
     */
    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each screen starts from the plain toolbar and then sets its own buttons.
        setToolbarTitle(getToolbarTitle());
        // A null subtitle makes MainActivity hide the subtitle line, so a subtitle left by the
        // previous screen does not carry over.
        setToolbarSubTitle(null);
        setToolbarState(ToolbarState.SHOW_NAVIGATION_BACK);
        // HIDE_ALL_BUTTONS hides only search, filter and info, so the back button shown just
        // before stays visible; a screen without it sends HIDE_NAVIGATION_BACK after calling
        // super.
        setToolbarState(ToolbarState.HIDE_ALL_BUTTONS);
    }

    protected String getToolbarTitle() {
        return mToolbarTitle;
    }

    /**
     * Back presses reach the visible screen first; true means it handled them.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReceive(JsonNode data) {
    }

    @Override
    public void onReceiveError(String errorCode) {
    }

    /**
     * The cast expects the host to be MainActivity; a detached fragment yields null, which the
     * helpers below check before forwarding.
     */
    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void setToolbarTitle(String title) {
        // Null when the fragment is detached, for example when a late socket reply arrives after
        // the screen has closed; the title is then left as it was.
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setToolbarTitle(title);
        }
    }

    public void setToolbarSubTitle(String subTitle) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setToolbarSubTitle(subTitle);
        }
    }

    public void setToolbarState(ToolbarState state) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setToolbarState(state);
        }
    }

    /**
     * MainActivity reacts here only to SHOW_SEARCH_BUTTON, SHOW_FILTER_BUTTON and
     * SHOW_INFO_BUTTON. The listener replaces the earlier one, and onViewCreated does not reset
     * it, so it stays on that button for later screens until replaced.
     */
    public void setToolbarButtonListener(ToolbarState state, View.OnClickListener listener) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setToolbarButtonListener(state, listener);
        }
    }

    public void showLoadingDialog() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showLoadingDialog();
        }
    }

    public void closeLoadingDialog() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.closeLoadingDialog();
        }
    }

    public void showTextBoxDialog(String message) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showTextBoxDialog(message);
        }
    }

    public void showTextToast(String message) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showTextToast(message);
        }
    }

    public void showSnackBar(String message) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showSnackBar(message);
        }
    }

    public void showHelpRoleDialog(int roleId) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showHelpRoleDialog(roleId);
        }
    }

    public void showHelpRoleDialog(int roleId, boolean isForRoomRole) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showHelpRoleDialog(roleId, isForRoomRole);
        }
    }

    public void showEmailNotVerifiedDialog() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showEmailNotVerifiedDialog();
        }
    }

    public void showUserBlockedDialog(long remainingBlockingTimeSec, String message) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showUserBlockedDialog(remainingBlockingTimeSec, message);
        }
    }

    public void showUserBlockedDialog(UserBlockReason reason) {
        // Unpacks the reason into its remaining seconds and text and goes through the null-checked
        // overload above; the reason itself must not be null.
        showUserBlockedDialog(reason.getRemainingTimeSeconds(), reason.getReason());
    }

    public void showSetUsernameDialog() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showSetUsernameDialog();
        }
    }

    public void showSetServerLanguageDialog() {
        // Shown from the fragment itself on the host's support fragment manager under
        // SetServerLanguageDialog.TAG, so it needs any FragmentActivity host, not only
        // MainActivity.
        if (getActivity() != null) {
            new SetServerLanguageDialog().show(getActivity().getSupportFragmentManager(), SetServerLanguageDialog.TAG);
        }
    }

    public void showFragment(String tag) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showFragment(tag);
        }
    }

    public void showFragment(String tag, Bundle args) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showFragment(tag, args);
        }
    }

    public void showFragment(String tag, boolean addToBackStack, boolean clearBackStack) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            // This overload passes no arguments bundle, so the new screen gets none.
            activity.showFragment(tag, addToBackStack, clearBackStack, null);
        }
    }

    public void screenPopBackStack(String tag) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.screenPopBackStack(tag);
        }
    }

    public void hideKeyboard() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.hideKeyboard();
        }
    }
}
