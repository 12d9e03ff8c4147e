/*
 * Binds programme-guide entries to focusable cards, one card per row, and tells a listener when
 * the entry being shown has already ended. createRowViewHolder builds the card and ties its
 * background to focus. onBindRowViewHolder first writes the formatted start time. For an entry
 * that SupportUtil.compareDate accepts, it then shows the now-playing marker and either replaces
 * the text with minutes left or, once no seconds remain, calls onRemoveFirstCard so the owner can
 * drop the entry.
 */
package com.dallevo.androidtv.ui.presenters;

import android.content.Context;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.EPGResponse;
import com.dallevo.androidtv.ui.cards.EPGCardView;
import com.dallevo.androidtv.utils.SupportUtil;

import java.util.concurrent.TimeUnit;

public class EPGCardPresenter extends RowPresenter {

    private Context mContext;
    private EPGTimeListener listener;

    /**
     * Optional; with a null listener, entries that have ended are bound without any notice.
     */
    public void setListener(EPGTimeListener listener) {
        this.listener = listener;
    }

    public EPGCardPresenter(Context context) {
        mContext = context;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        // parent must contain the row_content grid; its item spacing is set to 50 pixels each time
        // a card is created.
        HorizontalGridView gridView = parent.findViewById(R.id.row_content);
        gridView.setItemSpacing(50);
        final EPGCardView cardView = new EPGCardView(mContext);
        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cardView.updateCardBackground(true);
                } else {
                    cardView.updateCardBackground(false);
                }
            }
        });
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);

        EPGCardView cardView = (EPGCardView) vh.view;
        EPGResponse epg = (EPGResponse) item;

        // Default text, kept for entries that are not playing and for playing ones whose end has
        // passed.
        cardView.setDurationText(SupportUtil.convertDateToTimeFormat(mContext, epg.getStartdate()));

        if (SupportUtil.compareDate(epg.getStartdate())) {
            cardView.setNowPlayingVisibility(View.VISIBLE);

            long diffSeconds = SupportUtil.calculateBetweenTime(mContext, epg.getEnddate());

            // Zero or negative seconds mean the end date has passed; title, description and image
            // are still bound below.
            if (diffSeconds <= 0) {
                if (listener != null) {
                    listener.onRemoveFirstCard();
                }
            } else {
                // toMinutes truncates, so 150 seconds left prints as 2 minutes and 59 seconds as
                // 0.
                String time = String.format(mContext.getString(R.string.epg_time_left), TimeUnit.SECONDS.toMinutes(diffSeconds));
                cardView.setDurationText(time);
            }
        } else {
            cardView.setNowPlayingVisibility(View.GONE);
        }

        cardView.setTitleText(epg.getTitle());
        cardView.setDescriptionText(epg.getDescription());
        cardView.setImageView(epg.getThumbnails().getMdefault().getUrl());
    }

    /**
     * Implemented by the owner of the row data to remove the leading entry.
     */
    public interface EPGTimeListener {
        void onRemoveFirstCard();
    }

}
