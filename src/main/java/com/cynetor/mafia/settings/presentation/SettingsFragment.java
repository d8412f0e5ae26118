/*
 * Settings screen that builds and wires two controller/presenter pairs: one for settings and one
 * for server language. Both pairs share one ResourceProvider, and the settings pair also shares
 * one SettingsLocalDataSource. onCreate builds the pairs. onViewCreated binds the spinners,
 * switches and buttons and then attaches this fragment to both presenters. onStart and onStop
 * start and stop the controllers, and onDestroyView detaches the fragment. Spinners and switches
 * get their listeners only in setupSavedSettings, after the saved values are applied. Each
 * spinner's tag holds its last accepted position, so a repeat selection is dropped.
 */
package com.cynetor.mafia.settings.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.cynetor.mafia.BaseActivity;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogToSPrivacy;
import com.cynetor.mafia.R;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.serverlanguage.data.ServerLanguageNetworkRepository;
import com.cynetor.mafia.serverlanguage.domain.SetServerLanguageContract;
import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;
import com.cynetor.mafia.serverlanguage.presentation.SetServerLanguageController;
import com.cynetor.mafia.serverlanguage.presentation.SetServerLanguagePresenter;
import com.cynetor.mafia.settings.data.SettingsLocalDataSource;
import com.cynetor.mafia.settings.data.SettingsNetworkRepository;
import com.cynetor.mafia.settings.domain.SavedSettings;
import com.cynetor.mafia.settings.domain.SettingsContract;
import com.cynetor.mafia.settings.presentation.dialogs.DialogChangePassword;
import com.cynetor.mafia.settings.presentation.dialogs.DialogRemovePhoto;
import com.cynetor.mafia.settings.presentation.dialogs.DialogRemoveUserAccount;
import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

public class SettingsFragment extends BaseFragment implements SettingsContract.View, SetServerLanguageContract.View {

    public static final String TAG = "SettingsFragment";
    private SettingsContract.Controller mSettingsController;
    private SettingsContract.Presenter mSettingsPresenter;
    private SetServerLanguageContract.Controller mSetServerLanguageController;
    private SetServerLanguageContract.Presenter mSetServerLanguagePresenter;
    private Spinner mServerLanguageSpinner;
    private Spinner mLanguageSpinner;
    private Spinner mSexSpinner;
    private SwitchCompat mSoundsSwitch;
    private SwitchCompat mShowRoleInfoSwitch;

    /**
     * Sends each switch change to the controller by view id. It is installed only after setChecked
     * in setupSavedSettings, so restoring the saved state does not save it again.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.sSounds:
                    mSettingsController.onSoundSwitchToggle(isChecked);
                    break;
                case R.id.sRoleInfo:
                    mSettingsController.onShowRoleInfoSwitchToggle(isChecked);
                    break;
            }
        }
    };

    /**
     * One listener serves all three spinners and picks the action by view id.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The tag must already hold an Integer, which setupSavedSettings sets before attaching
            // this listener. If the tag is 1 and position 1 is delivered again, the method
            // returns. Otherwise the tag is updated first, so the same position is not dispatched
            // twice.
            if ((int) adapterView.getTag() == position) return;
            adapterView.setTag(position);
            switch (adapterView.getId()) {
                case R.id.fragment_settings_sex_spinner:
                    mSettingsController.onSexSelected(position);
                    break;
                case R.id.fragment_settings_server_language_spinner:
                    // The spinner position becomes a ServerLanguage through getByIndex. The
                    // entries come from the same R.array.language list that the app language
                    // spinner uses.
                    ServerLanguage newServerLanguage = ServerLanguage.getByIndex(position);
                    mSetServerLanguageController.onServerLanguageSelected(newServerLanguage);
                    break;
                case R.id.fragment_settings_language_spinner:
                    // The controller ignores position 0, so picking the first entry saves nothing.
                    mSettingsController.onLanguageSelected(position);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    public SettingsFragment() {
        super(R.layout.fragment_settings);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One data source instance is given to both the presenter and the controller, so both use
        // the same preferences provider.
        SettingsLocalDataSource settingsLocalDataSource = new SettingsLocalDataSource(
                new SharedPreferencesDefaultProvider(requireContext().getApplicationContext()));
        ResourceProvider resourceProvider = new ResourceProvider(getResources());
        mSettingsPresenter = new SettingsPresenter(resourceProvider, settingsLocalDataSource);
        // The controller attaches itself to this new repository in its constructor. Both network
        // repositories are built on SocketHelper.getSocketHelper().
        mSettingsController = new SettingsController(
                mSettingsPresenter,
                new SettingsNetworkRepository(SocketHelper.getSocketHelper()),
                settingsLocalDataSource
        );
        mSetServerLanguagePresenter = new SetServerLanguagePresenter(resourceProvider);
        mSetServerLanguageController = new SetServerLanguageController(
                mSetServerLanguagePresenter,
                new ServerLanguageNetworkRepository(SocketHelper.getSocketHelper()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The toolbar title field is filled before the base class's onViewCreated runs.
        mToolbarTitle = getString(R.string.settings);
        super.onViewCreated(view, savedInstanceState);
        mServerLanguageSpinner = view.findViewById(R.id.fragment_settings_server_language_spinner);
        // Each spinner gets its own ArrayAdapter instance, even where two spinners show the same
        // string array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.item_spinner, getResources().getStringArray(R.array.language));
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        mServerLanguageSpinner.setAdapter(adapter);
        mLanguageSpinner = view.findViewById(R.id.fragment_settings_language_spinner);
        adapter = new ArrayAdapter<>(requireContext(), R.layout.item_spinner, getResources().getStringArray(R.array.language));
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        mLanguageSpinner.setAdapter(adapter);
        View languageSpinnerParent = (View) mLanguageSpinner.getParent();
        // The hidden spinner still gets its saved selection, tag and listener in
        // setupSavedSettings.
        languageSpinnerParent.setVisibility(View.GONE);// App language selector is hidden
        mSexSpinner = view.findViewById(R.id.fragment_settings_sex_spinner);
        adapter = new ArrayAdapter<>(requireContext(), R.layout.item_spinner, getResources().getStringArray(R.array.sex));
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        mSexSpinner.setAdapter(adapter);
        mSoundsSwitch = view.findViewById(R.id.sSounds);
        mShowRoleInfoSwitch = view.findViewById(R.id.sRoleInfo);
        Button changePasswordButton = view.findViewById(R.id.fragment_settings_change_password_button);
        changePasswordButton.setOnClickListener(getChangePasswordButtonClickListener());
        Button removePhotoButton = view.findViewById(R.id.fragment_settings_remove_photo_button);
        removePhotoButton.setOnClickListener(getRemovePhotoButtonClickListener());
        Button removeUserAccountButton = view.findViewById(R.id.fragment_settings_remove_user_account_button);
        removeUserAccountButton.setOnClickListener(getRemoveUserAccountButtonClickListener());
        Button tosButton = view.findViewById(R.id.bToS);
        tosButton.setOnClickListener(getToSButtonClickListener());
        Button privacyButton = view.findViewById(R.id.bPrivacy);
        privacyButton.setOnClickListener(getPrivacyPolicyButtonClickListener());
        Button changeUsernameButton = view.findViewById(R.id.fragment_settings_change_username_button);
        changeUsernameButton.setOnClickListener(getChangeUsernameButtonClickListener());
        // Presenters are attached only after every view field is assigned, so any View call they
        // make, such as setupSavedSettings, finds the spinners and switches ready.
        mSettingsPresenter.attachView(this);
        mSetServerLanguagePresenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Controllers start after super.onStart and stop before super.onStop, so socket listening
        // covers only the started state.
        mSettingsController.onStart();
        mSetServerLanguageController.onStart();
    }

    @Override
    public void onStop() {
        mSettingsController.onStop();
        mSetServerLanguageController.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Matches the attachView calls in onViewCreated; the controllers were already stopped in
        // onStop by this point.
        mSettingsPresenter.detachView();
        mSetServerLanguagePresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showSnackBarMessage(String message) {
        showSnackBar(message);
    }

    @Override
    public void showInfoDialog(String message) {
        showTextBoxDialog(message);
    }

    @Override
    public void checkUserLogin() {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host can re-check the login. With any other host, or with no
        // activity, nothing happens.
        if (!(activity instanceof MainActivity)) return;
        ((MainActivity) activity).checkUserLogin();
    }

    @Override
    public void setupSavedSettings(SavedSettings savedSettings) {
        // Selection is set with animation off and before the listener is attached. The tag stores
        // the same index, so for a saved server language index 2 the spinner shows 2 and a later
        // callback with position 2 returns early.
        mServerLanguageSpinner.setSelection(savedSettings.getCurrentServerLanguage().getIndex(), false);
        mServerLanguageSpinner.setTag(savedSettings.getCurrentServerLanguage().getIndex());
        mServerLanguageSpinner.setOnItemSelectedListener(onItemSelectedListener);
        mLanguageSpinner.setSelection(savedSettings.getCurrentLanguageIndex(), false);
        mLanguageSpinner.setTag(savedSettings.getCurrentLanguageIndex());
        mLanguageSpinner.setOnItemSelectedListener(onItemSelectedListener);
        mSexSpinner.setSelection(savedSettings.getCurrentUserSexIndex(), false);
        mSexSpinner.setTag(savedSettings.getCurrentUserSexIndex());
        mSexSpinner.setOnItemSelectedListener(onItemSelectedListener);
        // Checked state is applied before the listener is set, so restoring it does not call the
        // controller.
        mSoundsSwitch.setChecked(savedSettings.isSoundsSwitchedOn());
        mSoundsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mShowRoleInfoSwitch.setChecked(savedSettings.isShowRoleInfoSwitchedOn());
        mShowRoleInfoSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void showSetServerLanguageResultMessage(String message) {
        // Server language results use the same snackbar path as settings messages, and errors use
        // the info dialog.
        showSnackBarMessage(message);
    }

    @Override
    public void showSetServerLanguageErrorMessage(String message) {
        showInfoDialog(message);
    }

    /**
     * Both hide requests do nothing on this screen.
     */
    @Override
    public void hideSetServerLanguageInfoMessage() {

    }

    @Override
    public void hideSetServerLanguageTimeoutWarning() {

    }

    private View.OnClickListener getChangePasswordButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each click and is given this fragment's settings
                // controller.
                DialogChangePassword dialogChangePassword = new DialogChangePassword(requireContext(), requireActivity(), mSettingsController);
                dialogChangePassword.show();
            }
        };
    }

    private View.OnClickListener getRemovePhotoButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with getContext() rather than requireContext(), and with null as its
                // second argument.
                DialogRemovePhoto dialog = new DialogRemovePhoto(getContext(), null);
                dialog.show();
            }
        };
    }

    private View.OnClickListener getRemoveUserAccountButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the settings controller, whose onRemoveUserRequestSuccess
                // forwards to the presenter's onRemoveUserRequested.
                DialogRemoveUserAccount dialog = new DialogRemoveUserAccount(requireContext(), mSettingsController);
                dialog.show();
            }
        };
    }

    private View.OnClickListener getToSButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh DialogToSPrivacy is created on each click; the privacy button below does
                // the same but calls showPrivacyPolicy.
                new DialogToSPrivacy(getContext()).showToS();
            }
        };
    }

    private View.OnClickListener getPrivacyPolicyButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogToSPrivacy(getContext()).showPrivacyPolicy();
            }
        };
    }

    private View.OnClickListener getChangeUsernameButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Changing the username is left to the host activity, and only when it is a
                // BaseActivity; otherwise the click does nothing.
                if (!(activity instanceof BaseActivity)) return;
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showSetUsernameDialog();
            }
        };
    }
}
