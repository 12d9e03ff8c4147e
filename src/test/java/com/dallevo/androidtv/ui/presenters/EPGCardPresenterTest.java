/*
 * Tests how the programme guide card presenter binds a single programme. bind builds a fresh row
 * view and view holder, parses a programme from JSON with start and end times made by apiDate as
 * minutes from now, and binds it. The airing programme shows the now-playing label and the minutes
 * left; a future one hides the label. A programme that has already ended is reported to the
 * listener, which here just counts the calls.
 */
package com.dallevo.androidtv.ui.presenters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.EPGResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static com.dallevo.androidtv.TestSupport.apiDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class EPGCardPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final EPGCardPresenter presenter = new EPGCardPresenter(context);
    /**
     * Counts the calls the presenter makes to its listener for ended programmes.
     */
    private final AtomicInteger removed = new AtomicInteger();

    @Test
    public void theAiringProgrammeShowsTheMinutesLeftAndAnEndedOneIsDropped() {
        presenter.setListener(removed::incrementAndGet);

        // Started a minute ago and ending in 2.5 minutes: shown as airing, and the half minute is
        // dropped, giving "2 min left".
        View airing = bind(apiDate(-1), apiDate(2.5));
        assertEquals(View.VISIBLE, airing.findViewById(R.id.txt_now_playing).getVisibility());
        assertEquals("2 min left", text(airing, R.id.txt_program_duration));

        View next = bind(apiDate(2.5), apiDate(30));
        assertEquals(View.GONE, next.findViewById(R.id.txt_now_playing).getVisibility());
        // A programme that has not started yet must still show some duration text and must not be
        // reported as ended.
        assertNotEquals("", text(next, R.id.txt_program_duration));
        assertEquals(0, removed.get());

        // Ended 0.1 minutes, about six seconds, ago: binding it must call the listener once.
        bind(apiDate(-30), apiDate(-0.1));
        assertEquals(1, removed.get());
    }

    private View bind(String start, String end) {
        // The presenter gets a HorizontalGridView with the row content id as the parent of its
        // card.
        HorizontalGridView row = new HorizontalGridView(context);
        row.setId(R.id.row_content);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(row);
        // Gson reads this JSON leniently, so the unquoted names and single-quoted strings parse;
        // the thumbnail is given so the card has an image URL to bind.
        EPGResponse programme = new Gson().fromJson("{title: 'News', description: 'Headlines', startdate: '" + start
                + "', enddate: '" + end + "', thumbnails: {default: {url: ''}}}", EPGResponse.class);
        presenter.onBindViewHolder(holder, programme);
        return holder.view;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
