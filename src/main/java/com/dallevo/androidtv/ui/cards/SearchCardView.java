/*
 * Renders a search result as a vertical LinearLayout card from card_search, with a description and
 * a duration on their own backgrounds. A separate time row from card_time_layout is inflated once,
 * tagged "Time", and shown only while the card is focused. updateCardBackground appends the row
 * below the card on focus and removes it when focus leaves, while switching each color between
 * focused and unfocused sets.
 */
package com.dallevo.androidtv.ui.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.ui.views.CustomTextView;

public class SearchCardView extends LinearLayout {

    private CustomTextView newsDescriptionText;
    private CustomTextView durationText;

    private View cardDurationBgLayout;
    private View cardBgLayout;
    /**
     * Detached time row, attached to this card only while it is focused. It is package-visible and
     * also returned by getTimeLayout.
     */
    View timeLayout;

    public SearchCardView(Context context) {
        super(context);
        buildImageCardView();
    }

    public SearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildImageCardView();
    }

    public SearchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildImageCardView();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Inflating the time row with a null root drops the layout_ attributes of its root element.
     * When it is added later, it takes LinearLayout's default parameters, and the vertical
     * orientation stacks it under the card content.
     */
    private void buildImageCardView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.card_search, this);

        newsDescriptionText = view.findViewById(R.id.txt_news_description);
        cardBgLayout = view.findViewById(R.id.ly_description_bg);
        durationText = view.findViewById(R.id.txt_news_duration);
        cardDurationBgLayout = view.findViewById(R.id.ly_card_duration_bg);

        timeLayout = inflater.inflate(R.layout.card_time_layout,null);
        timeLayout.setTag("Time");
        setOrientation(LinearLayout.VERTICAL);
    }
    public View getTimeLayout(){
        return timeLayout;
    }
    public void updateCardBackground(boolean hasFocus) {
        if (hasFocus) {
            cardDurationBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_duration_focus_bg));
            cardBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_focus_bg));
            newsDescriptionText.setTextColor(getContext().getResources().getColor(R.color.card_text_focus));
            durationText.setTextColor(getContext().getResources().getColor(R.color.card_duration_text_focus));
            // The tag lookup prevents a second addView when focus is reported twice in a row.
            // Adding a view that already has a parent would throw IllegalStateException. The row
            // goes last, below the description.
            if(findViewWithTag("Time")==null)
                addView(timeLayout);
        } else {
            cardDurationBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_duration_unfocus_bg));
            cardBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.card_unfocus_bg));
            newsDescriptionText.setTextColor(getContext().getResources().getColor(R.color.card_text_unfocus));
            durationText.setTextColor(getContext().getResources().getColor(R.color.card_duration_text_unfocus));
            // removeView has no effect if the row is not currently attached, so repeated unfocus
            // calls change nothing.
            removeView(timeLayout);
        }
    }


}
