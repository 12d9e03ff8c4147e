/*
 * Renders a video news item as a vertical card from card_video_news, with a description and a
 * duration on colored backgrounds. It inflates a separate time row from card_time_layout once,
 * tags it "Time", and attaches it at the bottom only while the card is focused.
 * updateCardBackground adds or removes that row while switching the background and text colors
 * between focused and unfocused sets.
 */
package com.dallevo.androidtv.ui.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.ui.views.CustomTextView;

public class VideoNewsCardView extends LinearLayout {

    private Context context;

    private CustomTextView newsDescriptionText;
    private CustomTextView durationText;

    private View cardDurationBgLayout;
    private View cardBgLayout;
    private View line;
    private View timeLayout;

    public VideoNewsCardView(Context context) {
        super(context);
        this.context = context;
        buildImageCardView();
    }

    public VideoNewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        buildImageCardView();
    }

    public VideoNewsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        buildImageCardView();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Inflates card_video_news into this layout, caches the views that are recolored on focus, and
     * prepares the detached time row. The vertical orientation places the row under the existing
     * content when it is added.
     */
    private void buildImageCardView() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.card_video_news, this);

        newsDescriptionText = view.findViewById(R.id.txt_news_description);
        cardBgLayout = view.findViewById(R.id.ly_description_bg);
        cardDurationBgLayout = view.findViewById(R.id.ly_card_duration_bg);
        durationText = view.findViewById(R.id.txt_news_duration);
        // With a null root, the row has no parent until updateCardBackground adds it, and the
        // layout_ attributes of its root element are not applied.
        timeLayout = inflater.inflate(R.layout.card_time_layout,null);


        timeLayout.setTag("Time");
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Returns the same row instance whether or not it is attached, so callers can fill it in
     * before the card gains focus.
     */
    public View getTimeLayout(){
        return timeLayout;
    }

    public void updateCardBackground(boolean hasFocus) {
        if (hasFocus) {
            cardDurationBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_duration_focus_bg));
            cardBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_focus_bg));
            newsDescriptionText.setTextColor(getContext().getResources().getColor(R.color.card_text_focus));
            // The "Time" tag check prevents adding the row twice; a second add would throw,
            // because the row would already have this card as its parent.
            if(findViewWithTag("Time")==null)
                addView(timeLayout);
            durationText.setTextColor(getContext().getResources().getColor(R.color.card_duration_text_focus));
        } else {
            cardDurationBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_duration_unfocus_bg));
            cardBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_unfocus_bg));
            newsDescriptionText.setTextColor(getContext().getResources().getColor(R.color.card_text_unfocus));
            // Detaches the row. Calling this when the row is not attached has no effect.
            removeView(timeLayout);
            durationText.setTextColor(getContext().getResources().getColor(R.color.card_duration_text_unfocus));
        }
    }

}
