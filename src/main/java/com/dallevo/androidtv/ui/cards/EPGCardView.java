/*
 * Shows one program-guide entry as a focusable card built from the card_epg layout: a Glide-loaded
 * thumbnail, a title, a duration, a description and a now-playing marker, each set by its own
 * setter. Focus styling comes from outside through updateCardBackground, which recolors the card
 * and slides the inner card view between an offset of 0 and 90 dp below it. The view's own focus
 * listener only logs. Constructors inflate the layout before storing the context, so setImageView,
 * which uses that stored context, works only once construction has finished.
 */
package com.dallevo.androidtv.ui.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.ui.views.CustomTextView;

public class EPGCardView extends FrameLayout implements View.OnFocusChangeListener {

    /**
     * Context from the constructor, used by Glide. It is assigned after buildImageCardView runs,
     * so it is still null during inflation.
     */
    private Context context;

    private CustomTextView titleText;
    private CustomTextView durationText;
    private CustomTextView descriptionText;

    private ImageView imageView;

    private RelativeLayout layoutCard;
    /**
     * card is the inner block that slides up and down. nowPlayingText is the marker toggled by
     * setNowPlayingVisibility.
     */
    private View card, nowPlayingText;

    public EPGCardView(Context context) {
        super(context);
        buildImageCardView();
        this.context = context;
    }

    public EPGCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildImageCardView();
        this.context = context;
    }

    public EPGCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildImageCardView();
        this.context = context;
    }

    /**
     * Declares no overlapping content, so the framework can skip an offscreen buffer when it
     * applies alpha to this card.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Inflates card_epg straight into this frame, looks up each child used by the setters and by
     * the focus animation, and registers this view as its own focus listener. None of the later
     * methods checks these lookups for null, so each id must exist in the layout.
     */
    private void buildImageCardView() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.card_epg, this);

        imageView = view.findViewById(R.id.img_thumbnail);
        titleText = view.findViewById(R.id.txt_program_title);
        durationText = view.findViewById(R.id.txt_program_duration);
        descriptionText = view.findViewById(R.id.txt_program_description);
        layoutCard = view.findViewById(R.id.ly);
        card = view.findViewById(R.id.layout_epg_card);
        nowPlayingText = view.findViewById(R.id.txt_now_playing);

        setOnFocusChangeListener(this);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setNowPlayingVisibility(int visibility){
        nowPlayingText.setVisibility(visibility);
    }

    public void setTitleText(String name) {
        titleText.setText(name);
    }

    public void setDurationText(String text) {
        durationText.setText(text);
    }

    public void setDescriptionText(String text) {
        descriptionText.setText(text);
    }

    /**
     * thumbnail(0.5f) makes Glide show a copy at half the target size first, while the full image
     * loads into the same view.
     */
    public void setImageView(String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .thumbnail(0.5f)
                .into(imageView);
    }

    /**
     * On focus, the colors switch at once and the card slides back to 0. On losing focus, the card
     * slides down 90 dp over 200 ms, and the unfocused colors are applied only when that slide
     * ends, so the card keeps its focused colors while it moves.
     */
    public void updateCardBackground(boolean hasFocus) {
        if (hasFocus) {

            layoutCard.setBackgroundColor(getContext().getResources().getColor(R.color.epg_card_focus_bg));
            titleText.setTextColor(getContext().getResources().getColor(R.color.epg_card_title_focus));
            durationText.setTextColor(getContext().getResources().getColor(R.color.epg_card_duration_text_focus));

            // animate() returns the card's single shared ViewPropertyAnimator, so setListener here
            // replaces the listener installed by any earlier call.
            card.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    card.clearAnimation();
                    // Pins the final offset at 0 dp, which is 0 px at any density, once the slide
                    // is over.
                    card.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
                }
            }).setDuration(200).translationY(0f).start();
        } else {

            card.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layoutCard.setBackgroundColor(getContext().getResources().getColor(R.color.epg_card_unfocus_bg));
                    titleText.setTextColor(getContext().getResources().getColor(R.color.epg_card_title_unfocus));
                    durationText.setTextColor(getContext().getResources().getColor(R.color.epg_card_duration_text_unfocus));
                    card.clearAnimation();
                    // 90 dp is converted to pixels with the display density, for example 180 px at
                    // density 2.0. This matches the animation target below.
                    card.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
                }
            }).setDuration(200).translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics())).start();
        }
    }

    /**
     * Only logs. The colors and the slide change only when updateCardBackground is called.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("CardView", "onFocusChange: " + hasFocus);
    }

}
