/*
 * Base screen for activities that listen to the socket and host fragments in
 * fragment_container_layout. Socket events drive the shared dialogs: a disconnect closes the
 * loading dialog and shows the no-connection dialog, a reconnect closes it again, and an error
 * ends loading. Nearly every show helper first returns if the activity is finishing, then posts
 * its work through runOnUiThread so it can be called from any thread. The dialogs are built in
 * onCreate, so the helpers that use them must not run before it. Fragment navigation funnels into
 * one showFragment method, and Back is offered to the current BaseFragment first.
 */
package com.cynetor.mafia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.snackbar.Snackbar;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.Logs;

public class BaseActivity extends AppCompatActivity implements SocketHelper.SocketListener {
    private DialogLoading mDialogLoading;
    private DialogNoConnection mDialogNoConnection;
    private DialogSetUsername mDialogSetUsername;
    /**
     * Only the latest flood dialog is kept, so a new flood message replaces the one showing
     * instead of stacking another on top.
     */
    private DialogTextBox mFloodDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogLoading = new DialogLoading(this);
        // The listener handed to the no-connection dialog finishes this activity.
        mDialogNoConnection = new DialogNoConnection(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        mDialogSetUsername = new DialogSetUsername(this);
    }

    @Override
    public void onReceive(JsonNode data) {
    }

    @Override
    public void onConnected() {
        closeNoConnectionDialog();
    }

    @Override
    public void onDisconnected() {
        // The loading dialog is closed before the no-connection dialog opens, so the two are not
        // left showing together.
        Logs.d("BaseActivity. DISCONNECTED");
        closeLoadingDialog();
        showNoConnectionDialog();
    }

    @Override
    public void onReceiveError(String errorCode) {
        // Only ends the loading state; no message is shown for the error code at this level.
        closeLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets first claim on Back; the activity's default runs only when the
        // fragment returns false or is not a BaseFragment.
        if (!fragmentGoBack()) {
            super.onBackPressed();
        }
    }

    public void showLoadingDialog() {
        mDialogLoading.showDelayed();
    }

    public void closeLoadingDialog() {
        // Posted with runOnUiThread so callers on any thread can close the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogLoading.dismiss();
            }
        });
    }

    public void showFloodDetectedDialog(int remainingLockTimeMsec) {
        // The isFinishing guard, repeated in the show helpers, skips showing UI on an activity
        // that is already closing.
        if (isFinishing()) {
            return;
        }
        final Context context = this;
        // Integer division truncates: 2500 ms gives 2 s, and anything under 1000 ms gives 0, which
        // drops the remaining-time line from the message.
        int remainingLockTimeSec = remainingLockTimeMsec / 1000;
        final String message;
        if (remainingLockTimeSec > 0) {
            message = String.format("%s \n\n%s: %s %s", getString(R.string.server_requests_flood_detected), getString(R.string.remaining_lock_time), remainingLockTimeSec, getString(R.string.sec));
        } else {
            message = String.format("%s", getString(R.string.server_requests_flood_detected));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloodDialog != null && mFloodDialog.isShowing()) {
                    mFloodDialog.dismiss();
                }
                mFloodDialog = new DialogTextBox(context, message);
                mFloodDialog.show();
            }
        });
    }

    public void showNoConnectionDialog() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogNoConnection.show();
            }
        });
    }

    public void closeNoConnectionDialog() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogNoConnection.dismiss();
            }
        });
    }

    public void showTextBoxDialog(final String message) {
        if (isFinishing()) {
            return;
        }
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogTextBox(context, message).show();
            }
        });
    }

    public void showTextToast(final String message) {
        if (isFinishing()) {
            return;
        }
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showHelpRoleDialog(final int roleId, final boolean isForRoomRole) {
        if (isFinishing()) {
            return;
        }
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogHelpRole(context, roleId, isForRoomRole).show();
            }
        });
    }

    public void showEmailNotVerifiedDialog() {
        if (isFinishing()) {
            return;
        }
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogEmailNotVerified(context).show();
            }
        });
    }

    public void showUserBlockedDialog(final long remainingBlockingTimeSec, final String message) {
        if (isFinishing()) {
            return;
        }
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a message, the dialog gets both the text and the remaining seconds; with
                // null, the constructor taking only the remaining time is used.
                if (message != null) {
                    new DialogTextBox(context, message, remainingBlockingTimeSec).show();
                } else {
                    new DialogTextBox(context, remainingBlockingTimeSec).show();
                }
            }
        });
    }

    public void showHelpRoleDialog(int roleId) {
        // Defaults to a help dialog that is not for a room role.
        showHelpRoleDialog(roleId, false);
    }

    public void showSnackBar(String message) {
        // Anchored to the fragment container view, with the default snackbar text colour replaced
        // by R.color.snack_bar_text.
        Snackbar snackBar = Snackbar.make(getWindow().findViewById(R.id.fragment_container_layout), message, Snackbar.LENGTH_LONG);
        TextView tvCustomSnackTitle = snackBar.getView().findViewById(R.id.snackbar_text);
        tvCustomSnackTitle.setTextColor(getResources().getColor(R.color.snack_bar_text));
        snackBar.show();
    }

    public void showSetUsernameDialog() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogSetUsername.show();
            }
        });
    }

    public void closeSetUsernameDialog() {
        mDialogSetUsername.dismiss();
    }

    /**
     * The overloads all funnel into the four-argument form, whose defaults are: add to the back
     * stack, don't clear it, no arguments.
     */
    public void showFragment(String tag) {
        showFragment(tag, true);
    }

    public void showFragment(String tag, Bundle args) {
        showFragment(tag, true, false, args);
    }

    public void showFragmentAndClearBackStack(String tag, Bundle args) {
        showFragment(tag, true, true, args);
    }

    public void showFragment(String tag, boolean addToBackStack) {
        showFragment(tag, addToBackStack, false, null);
    }

    public void showFragment(String tag, boolean addToBackStack, boolean clearBackStack, Bundle args) {
        if (isFinishing()) {
            return;
        }
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (clearBackStack) {
                // Popping inclusively from the first back-stack entry empties the whole stack; for
                // example, [A, B, C] becomes empty, so the new screen has nothing to go back to.
                if (fm.getBackStackEntryCount() >= 1) {
                    fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
            Fragment fragment = FragmentFactory.getFragmentByTag(tag);
            // The tag names both the fragment in the container and, when one is added, its
            // back-stack entry.
            ft.replace(R.id.fragment_container_layout, fragment, tag);
            // The arguments are set after replace but before commit, which is still in time
            // because the transaction has not run yet.
            if (args != null) {
                fragment.setArguments(args);
            }
            if (addToBackStack) {
                ft.addToBackStack(tag);
            }
            // commitAllowingStateLoss lets the swap go through even after state has been saved, at
            // the risk of losing this change on restore.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // An IllegalStateException from the fragment manager is handled by recreating the
            // activity.
            recreate();
        }
    }

    public void screenPopBackStack(String tag) {
        FragmentManager fm = getSupportFragmentManager();

        // Does nothing when the back stack is empty or state is already saved, since popping after
        // state is saved throws.
        if (isFinishing() || fm.getBackStackEntryCount() <= 0 || fm.isStateSaved()) {
            return;
        }

        hideKeyboard();
        // With a tag, that fragment replaces the current one without a new back-stack entry; with
        // null, the top entry is popped.
        if (tag != null) {
            showFragment(tag, false);
        } else {
            fm.popBackStack();
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private boolean fragmentGoBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container_layout);
        if (currentFragment instanceof BaseFragment) {
            return ((BaseFragment) currentFragment).onBackPressed();
        }
        return false;
    }
}
