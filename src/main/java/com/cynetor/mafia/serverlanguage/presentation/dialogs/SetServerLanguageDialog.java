/*
 * Lets the user pick the server language from a spinner and shows the outcome. onCreate wires a
 * network repository, a presenter and a controller. onViewCreated builds the spinner, shows the
 * change-interval warning, attaches the dialog as the view and starts the controller, and
 * onDestroyView undoes those last two steps. A spinner pick becomes a ServerLanguage by its
 * position and goes to the controller, while server replies come back through the presenter into
 * the dialog's result text.
 */
package com.cynetor.mafia.serverlanguage.presentation.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cynetor.mafia.R;
import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.serverlanguage.data.ServerLanguageNetworkRepository;
import com.cynetor.mafia.serverlanguage.domain.ServerLanguageRepository;
import com.cynetor.mafia.serverlanguage.domain.SetServerLanguageContract;
import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;
import com.cynetor.mafia.serverlanguage.presentation.SetServerLanguageController;
import com.cynetor.mafia.serverlanguage.presentation.SetServerLanguagePresenter;
import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.TimeUtils;

public class SetServerLanguageDialog extends DialogFragment implements SetServerLanguageContract.View {
    public static final String TAG = "SetServerLanguageDialog";

    /**
     * Read once from the server config in the instance initializer when the dialog object is
     * constructed, and used only for the warning text.
     */
    private final long mServerLanguageChangeTimeMillis;
    private TextView mWarningMessageText;
    private TextView mResultMessageText;

    private ResourceProvider mResourceProvider;

    private SetServerLanguageContract.Controller mSetServerLanguageController;
    private SetServerLanguageContract.Presenter mSetServerLanguagePresenter;

    {
        mServerLanguageChangeTimeMillis = ServerConfigProvider.getServerConfig().getServerLanguageChangeTimeMillis();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each dialog builds its own repository over the shared SocketHelper instance; the
        // controller's constructor attaches itself to that repository.
        final ServerLanguageRepository repository = new ServerLanguageNetworkRepository(SocketHelper.getSocketHelper());
        mResourceProvider = new ResourceProvider(getResources());
        mSetServerLanguagePresenter = new SetServerLanguagePresenter(mResourceProvider);
        mSetServerLanguageController = new SetServerLanguageController(mSetServerLanguagePresenter, repository);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        setCancelable(true);

        return inflater.inflate(R.layout.dialog_set_server_language, container);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Spinner languageSpinner = view.findViewById(R.id.dialog_set_server_language_language_spinner);
        final ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(requireContext(), R.layout.item_spinner,
                getResources().getStringArray(R.array.language));
        languageAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        languageSpinner.setAdapter(languageAdapter);
        // The tag holds the last handled position. Seeding it with the current selection makes the
        // listener ignore the callback the spinner fires for its initial selection, so opening the
        // dialog does not send a save.
        languageSpinner.setTag(languageSpinner.getSelectedItemPosition());
        languageSpinner.setOnItemSelectedListener(getItemSelectedListener());

        mWarningMessageText = view.findViewById(R.id.dialog_set_server_language_warning_text);
        // Shows the configured change interval, formatted by TimeUtils, inside the warning string.
        mWarningMessageText.setText(mResourceProvider.getString(R.string.set_server_language_warning,
                TimeUtils.convertMilliSecondsIntoTime(mResourceProvider, mServerLanguageChangeTimeMillis)));

        mResultMessageText = view.findViewById(R.id.dialog_set_server_language_result_message_text);
        // Stays hidden until a result or error arrives through the presenter.
        mResultMessageText.setVisibility(View.GONE);

        final TextView submitButton = view.findViewById(R.id.dialog_set_server_language_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Submit only closes the dialog, because the save was already sent when the
                // spinner selection changed.
                dismiss();
            }
        });

        // The view is attached before onStart subscribes to the socket, so replies that arrive
        // right after subscribing reach this dialog instead of the empty view.
        mSetServerLanguagePresenter.attachView(this);
        mSetServerLanguageController.onStart();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes first and then swaps in the empty view, so no later presenter call touches
        // the destroyed text views.
        mSetServerLanguageController.onStop();
        mSetServerLanguagePresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showSetServerLanguageResultMessage(final String message) {
        // Both show methods return early when the fragment has no activity or it is finishing.
        // They post the update with runOnUiThread, so the text view is changed on the UI thread
        // whichever thread delivers the socket message.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mResultMessageText.setText(message);
                mResultMessageText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showSetServerLanguageErrorMessage(final String message) {
        // Writes into the same text view as the result message, so
        // hideSetServerLanguageInfoMessage clears an error as well.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mResultMessageText.setText(message);
                mResultMessageText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideSetServerLanguageTimeoutWarning() {
        // The presenter calls this from hideInfoMessage, which the controller runs while handling
        // a spinner selection, so it already runs on the UI thread.
        mWarningMessageText.setVisibility(View.GONE);
    }

    @Override
    public void hideSetServerLanguageInfoMessage() {
        mResultMessageText.setVisibility(View.GONE);
    }

    private AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int pos,
                                       final long id) {
                // Ignore if selected index was not changed
                final int prevSelectedPos = (int) adapterView.getTag();
                // Example: if the spinner starts at position 0 with tag 0, choosing position 2
                // passes this check and stores 2 as the tag, which maps to English and saves "en".
                // Choosing position 2 again later is then ignored.
                if (prevSelectedPos == pos) return;
                adapterView.setTag(pos);

                // Positions map directly to ServerLanguage indexes, so the spinner's entries must
                // follow the enum order: 0 Empty, 1 Russian, 2 English.
                final ServerLanguage selectedLanguage = ServerLanguage.getByIndex(pos);
                mSetServerLanguageController.onServerLanguageSelected(selectedLanguage);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        };
    }
}
