/*
 * Shows video items as focusable cards in a Leanback row. onCreateViewHolder builds a card and
 * ties its background to focus, and each time it also sets item spacing on the row grid found in
 * the parent. onBindViewHolder fills the card from a VideoResponse.Items: Glide loads the
 * high-resolution thumbnail at that thumbnail's own size, and the card shows the title, the
 * duration and the publish time, both formatted through SupportUtil. Unbinding releases nothing.
 */
package com.dallevo.androidtv.ui.presenters;

import android.content.Context;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.VideoResponse;
import com.dallevo.androidtv.ui.cards.VideoNewsCardView;
import com.dallevo.androidtv.utils.SupportUtil;

public class VideoNewsCardPresenter extends Presenter
{
    private Context mContext;

    public VideoNewsCardPresenter(Context context)
    {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent)
    {
            // The spacing is set on the grid inside the parent, so it changes the gap between all
            // cards in that row, not only this one.
            HorizontalGridView gridView = parent.findViewById(R.id.row_content);
            gridView.setItemSpacing(50);

            // Without a context the card cannot be built, so no holder is returned. The spacing
            // above has already been applied by then.
            if (mContext == null)
            {
                return null;
            }

            final VideoNewsCardView cardView = new VideoNewsCardView(mContext);

            // The focus flag goes straight to updateCardBackground, so the card redraws its
            // background each time D-pad focus enters or leaves it.
            cardView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        cardView.updateCardBackground(true);
                    }
                    else
                    {
                        cardView.updateCardBackground(false);
                    }
                }
            });

            // The card must be focusable, in touch mode too, or it would never gain focus and the
            // listener above would never fire.
            cardView.setFocusable(true);
            cardView.setFocusableInTouchMode(true);

            return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Object item)
    {

        // Both casts assume the row adapter holds only VideoResponse.Items and that the holder
        // came from onCreateViewHolder. Anything else throws ClassCastException.
        final VideoNewsCardView cardView = (VideoNewsCardView) viewHolder.view;

        final VideoResponse.Items card = (VideoResponse.Items) item;

        // POSTER
        ImageView imageView = cardView.findViewById(R.id.img_thumbnail);

        // The decode size comes from the high thumbnail's own width and height, so the override
        // loads the image at that pixel size rather than at the ImageView's size.
        int imgViewWidth = card.getThumbnails().getHigh().getWidth();
        int imgViewHeight = card.getThumbnails().getHigh().getHeight();

        // Only the decoded, resized resource is kept on disk and the memory cache is bypassed, so
        // each bind reloads from disk or network. The placeholder shows until the image arrives.
        RequestOptions myOptions = new RequestOptions()
                .override(imgViewWidth, imgViewHeight)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.placeholder);

        // thumbnail(0.5f) first shows a half-size version of the same request, then swaps in the
        // full image.
        Glide.with(mContext).load(card.getThumbnails().getHigh().getUrl())
                .apply(myOptions)
                .thumbnail(0.5f)
                .into(imageView);


        TextView title = cardView.findViewById(R.id.txt_news_description);
        title.setText(card.getTitle());

        TextView newsDuration = cardView.findViewById(R.id.txt_news_duration);
        newsDuration.setText(SupportUtil.getTimeFormat(mContext, card.getDuration()));

        // The time text sits inside the card's separate time layout, so it is looked up there
        // rather than on the card.
        TextView newsTime = cardView.getTimeLayout().findViewById(R.id.txt_news_time);
        newsTime.setText(SupportUtil.calculateNewsTime(mContext, card.getPublishDate()));
        Log.i("News", card.getTitle() + "  " + card.getPublishDate());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder)
    {

    }

}
