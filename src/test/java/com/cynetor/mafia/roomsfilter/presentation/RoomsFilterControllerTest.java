/*
 * Checks that every box on the filter screen survives a save and reload. The controller gets a
 * real presenter and a real interactor over shared preferences, and the presenter's view is a
 * proxy that records the arguments of its latest call, or the method's name when the call has no
 * arguments. Each pass applies a filter with exactly one box checked, expects a return to the
 * rooms list, then asks the controller to set up from the saved filter and compares every box and
 * both level pins.
 */
package com.cynetor.mafia.roomsfilter.presentation;

import static org.junit.Assert.*;

import com.cynetor.mafia.roomsfilter.data.RoomsFilterDataSource;
import com.cynetor.mafia.roomsfilter.domain.*;
import com.cynetor.mafia.roomsfilter.presentation.models.RoomsFilterControllerValues;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.*;

/** The filter screen: what is applied is saved and shown again when the screen reopens. */
@RunWith(RobolectricTestRunner.class)
public class RoomsFilterControllerTest {
    /**
     * The latest view call: its arguments, or a one-element array holding the method's name for a
     * call with no arguments.
     */
    private Object[] shown;
    private final RoomsFilterPresenter presenter = new RoomsFilterPresenter();
    private final RoomsFilterController controller = new RoomsFilterController(presenter, new RoomsFilterInteractor(
            new RoomsFilterDataSource(new SharedPreferencesDefaultProvider(RuntimeEnvironment.getApplication()))));
    {
        // The instance initializer attaches the view before any test runs, so every presenter call
        // reaches the proxy.
        presenter.onViewAttach((RoomsFilterContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RoomsFilterContract.View.class}, (p, m, args) -> {
                    shown = args == null ? new Object[]{m.getName()} : args;
                    return null;
                }));
    }

    /**
     * Lists the boxes in the same order as the value constructor's arguments after the two level
     * indices, so index i here matches c[i] in the test.
     */
    private static boolean[] checks(RoomsFilterControllerValues v) {
        return new boolean[]{v.isLockedRoomsChecked(), v.isNotLockedRoomsChecked(), v.isFreeSpaceChecked(),
                v.isDoctorEnabledChecked(), v.isLoverEnabledChecked(), v.isTerroristEnabledChecked(),
                v.isJournalistEnabledChecked(), v.isBodyguardEnabledChecked(), v.isBarmanEnabledChecked(),
                v.isSpyEnabledChecked(), v.isNoExtraRolesChecked()};
    }

    @Test
    public void anAppliedFilterIsShownAgainWhenTheScreenReopens() {
        // One box checked at a time, so that two boxes mixed up on the way would show.
        for (int box = 0; box < 11; box++) {
            boolean[] c = new boolean[11];
            c[box] = true;
            controller.onApplyFilterButtonClicked(new RoomsFilterControllerValues(2, 6,
                    c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10]));
            // The return to the list is a call with no arguments, so its name is what was
            // recorded.
            assertEquals("navigateToRoomsList", shown[0]);

            // Rebuilds the values from storage; the view receives them as the first argument of
            // its setup call.
            controller.onNeedSetupWithSavedFilter();
            RoomsFilterControllerValues reopened = (RoomsFilterControllerValues) shown[0];
            assertArrayEquals("box " + box, c, checks(reopened));
            assertEquals(2, reopened.getRoomMinLevelRangeBarPinIndex());
            assertEquals(6, reopened.getRoomMaxLevelRangeBarPinIndex());
        }
    }
}
