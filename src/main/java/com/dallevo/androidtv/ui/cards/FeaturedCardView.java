/*
 * Builds a leanback card for featured items from card_featured, pairing a title text and a
 * duration label with an embedded PreviewCardView that owns the video preview. Video calls are
 * passed straight to that preview: the caller sets a URL, a thumbnail and a title, then startVideo
 * hands over the view's tag as the video id and starts playback, and releaseMediaPlayer frees the
 * player. A seek position is kept here for callers to store and read back. updateCardBackground
 * swaps the card and duration background and text colors between focused and unfocused sets.
 */
package com.dallevo.androidtv.ui.cards;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.ui.views.CustomTextView;
import com.dallevo.androidtv.utils.SupportUtil;

public class FeaturedCardView extends BaseCardView {

    /**
     * Playback position stored and returned for callers. No method in this class acts on it.
     */
    private int seekTo;

    /**
     * Assigned before buildImageCardView runs, and used to format the duration text.
     */
    private Context context;

    private CustomTextView newsDescriptionText;
    private CustomTextView durationText;

    private PreviewCardView previewCardView;

    private View cardDurationBgLayout;
    private View cardBgLayout;

    public FeaturedCardView(Context context) {
        super(context);
        this.context = context;
        buildImageCardView();
    }

    public FeaturedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        buildImageCardView();
    }

    public FeaturedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        buildImageCardView();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Inflates card_featured into this card and caches the views that the setters and
     * updateCardBackground use.
     */
    private void buildImageCardView() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.card_featured, this);

        newsDescriptionText = view.findViewById(R.id.txt_news_description);
        previewCardView = view.findViewById(R.id.layout_preview_card);
        durationText = view.findViewById(R.id.txt_news_duration);

        cardBgLayout = view.findViewById(R.id.ly_card_bg);
        cardDurationBgLayout = view.findViewById(R.id.ly_card_duration_bg);
    }

    /**
     * Exposes the preview's player so callers can control playback directly.
     */
    public VideoView getVideoView() {
        return previewCardView.getVideoView();
    }

    public void resetVideoCard(boolean focused) {
        previewCardView.setFocus(focused);
    }

    public void setThumbnailUrl(String thumbnailImageUrl) {
        previewCardView.setThumbnailUrl(thumbnailImageUrl);
    }

    public int getSeekTo() {
        return seekTo;
    }

    public void setSeekTo(int seekTo) {
        this.seekTo = seekTo;
    }

    /**
     * The tag must be a String, or null, holding the video id; any other tag type throws
     * ClassCastException on the cast. The id is set before startVideo so the preview plays the
     * item this card is bound to.
     */
    public void startVideo(){
        previewCardView.setVideoId((String)getTag());
        previewCardView.startVideo();
    }

    public void releaseMediaPlayer(){
      previewCardView.releaseMediaPlayer();
    }

    public void updateCardBackground(boolean hasFocus) {
        if (hasFocus) {
            cardDurationBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_duration_focus_bg));
            cardBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_focus_bg));
            newsDescriptionText.setTextColor(getContext().getResources().getColor(R.color.card_text_focus));
            durationText.setTextColor(getContext().getResources().getColor(R.color.card_duration_text_focus));
        } else {
            cardDurationBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_duration_unfocus_bg));
            cardBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_unfocus_bg));
            newsDescriptionText.setTextColor(getContext().getResources().getColor(R.color.card_text_unfocus));
            durationText.setTextColor(getContext().getResources().getColor(R.color.card_duration_text_unfocus));
        }
    }

    public void setVideoUrl(String url) {
        previewCardView.setVideoUrl(url);
    }

    /**
     * The duration is handed to SupportUtil.getTimeFormat with the stored context to build the
     * label.
     */
    public void setDuration(int duration) {
        durationText.setText(SupportUtil.getTimeFormat(context, duration));
    }

    /**
     * Writes the title to both the card text and the preview. title must be non-null because of
     * toString(). Nothing is set if the text view was not found in the layout.
     */
    public void setTitleText(CharSequence title) {
        if (newsDescriptionText != null) {
            newsDescriptionText.setText(title);
            previewCardView.setTitle(title.toString());
        }
    }

    /**
     * Reads the title back from the preview, where setTitleText stored it.
     */
    public String getTitle() {
        return previewCardView.getTitle();
    }

}
