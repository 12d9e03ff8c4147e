/*
 * Checks that the live card forwards each focus change to the callback passed to its presenter, in
 * order and without dropping any. The card is created with a null parent, and its focus listener
 * is called directly with five alternating values, each of which must reach the list unchanged.
 */
package com.dallevo.androidtv.ui.presenters;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveCardPresenterTest {

    @Test
    public void eachFocusChangeOfTheCardIsReported() {
        List<Boolean> reported = new ArrayList<>();
        // The list's add method is the callback, so every reported value lands in the list in the
        // order it was reported.
        View card = new LiveCardPresenter(RuntimeEnvironment.getApplication(), reported::add).onCreateViewHolder(null).view;
        // Alternating values, so each call is a real change; the reported list must equal this one
        // exactly.
        List<Boolean> changes = Arrays.asList(true, false, true, false, true);
        for (boolean hasFocus : changes) {
            card.getOnFocusChangeListener().onFocusChange(card, hasFocus);
        }
        assertEquals(changes, reported);
    }
}
