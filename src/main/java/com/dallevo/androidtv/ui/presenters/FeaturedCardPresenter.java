/*
 * Builds and binds featured video cards whose playback follows selection. Each card is an
 * anonymous FeaturedCardView subclass. Becoming selected resets it to its video state, highlights
 * it and starts the video; losing selection reverts it, removes the highlight and releases the
 * media player. onBindViewHolder only loads title, duration, thumbnail and video address, so
 * playback starts through selection, not through binding.
 */
package com.dallevo.androidtv.ui.presenters;

import android.content.Context;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.FeaturedResponse;
import com.dallevo.androidtv.ui.cards.FeaturedCardView;

public class FeaturedCardPresenter extends Presenter {

    private Context mContext;

    public FeaturedCardPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // parent must contain a row_content grid; its spacing is set to 50 pixels each time a card
        // is created.
        HorizontalGridView gridView = parent.findViewById(R.id.row_content);
        gridView.setItemSpacing(50);

        // Without a context no card can be built, and null is handed back to the caller.
        if (mContext == null) {
            return null;
        }
        FeaturedCardView cardView = new FeaturedCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                if (selected) {
                    resetVideoCard(true);
                    updateCardBackground(true);
                    startVideo();
                } else {
                    resetVideoCard(false);
                    updateCardBackground(false);
                    releaseMediaPlayer();
                }
                // The card's own work runs before the view's selected state is updated.
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        FeaturedResponse.Featured news = (FeaturedResponse.Featured) item;
        FeaturedCardView cardView = (FeaturedCardView)viewHolder.view;
        cardView.setTitleText(news.getTitle());
        // The video id is kept as the view tag, where other code can read it from the card.
        cardView.setTag(news.getVideoId());
        cardView.setDuration(news.getDuration());
        cardView.setThumbnailUrl(news.getThumbnails().getMedium().getUrl());
        cardView.setVideoUrl(news.getUrl());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
