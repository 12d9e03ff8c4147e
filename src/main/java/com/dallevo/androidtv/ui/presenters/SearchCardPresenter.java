/*
 * Builds focusable search-result cards and fills them from SearchResponse.Videos items.
 * onCreateViewHolder ties the card background to focus. onBindViewHolder loads the high thumbnail
 * with Glide and writes the title, formatted duration and relative publish time into the card's
 * text views. The card must contain img_thumbnail, txt_news_description and txt_news_duration, and
 * its time layout must contain txt_news_time.
 */
package com.dallevo.androidtv.ui.presenters;

import android.content.Context;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.SearchResponse;
import com.dallevo.androidtv.ui.cards.SearchCardView;
import com.dallevo.androidtv.utils.SupportUtil;

public class SearchCardPresenter extends Presenter {

    private Context mContext;

    public SearchCardPresenter(Context context) {
        mContext = context;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final SearchCardView cardView = new SearchCardView(mContext);
        // parent must contain the row_content grid; its spacing is set to 50 pixels each time a
        // card is created.
        HorizontalGridView gridView = parent.findViewById(R.id.row_content);
        gridView.setItemSpacing(50);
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
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        SearchCardView cardView = (SearchCardView) viewHolder.view;

        SearchResponse.Videos card = (SearchResponse.Videos) item;
        ImageView thumbnailImage = cardView.findViewById(R.id.img_thumbnail);

        // The request is sized from the dimensions reported for the high thumbnail, so an entry
        // listed as 480 by 360 is loaded at 480 by 360 whatever the ImageView size.
        int width = card.getThumbnails().getHigh().getWidth();
        int height = card.getThumbnails().getHigh().getHeight();

        // RESOURCE stores the decoded, transformed image on disk. Skipping the memory cache means
        // each bind reads from disk or the network again, and the placeholder shows until the load
        // finishes.
        RequestOptions myOptions = new RequestOptions()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.placeholder);

        Glide.with(mContext).load(card.getThumbnails().getHigh().getUrl())
                .apply(myOptions)
                .thumbnail(0.5f)
                .into(thumbnailImage);

        TextView textNewsDescription = cardView.findViewById(R.id.txt_news_description);
        textNewsDescription.setText(card.getTitle());

        TextView textNewsDuration = cardView.findViewById(R.id.txt_news_duration);
        textNewsDuration.setText(SupportUtil.getTimeFormat(mContext, card.getDuration()));

        TextView txtNewsTime = cardView.getTimeLayout().findViewById(R.id.txt_news_time);
        txtNewsTime.setText(SupportUtil.calculateNewsTime(mContext, card.getPublishDate()));

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
