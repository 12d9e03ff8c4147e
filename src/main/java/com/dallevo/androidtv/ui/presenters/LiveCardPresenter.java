/*
 * Creates focusable live-stream cards that start their stream as soon as they are bound, and
 * forwards every focus change of a card to one listener given at construction. The constructor
 * reads the card size from resources into static fields, so the presenter built most recently
 * decides the values every caller sees. The presenter also remembers the last card it created and
 * returns it from getCardView.
 */
package com.dallevo.androidtv.ui.presenters;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.ui.cards.LiveStreamCardView;

public class LiveCardPresenter extends Presenter {

    private Context mContext;
    public static int CARD_WIDTH;
    public static int CARD_HEIGHT;
    /**
     * Overwritten by each onCreateViewHolder call, so with several cards it refers only to the
     * newest one.
     */
    private LiveStreamCardView cardView;
    private OnFocusChangeListener listener;

    /**
     * listener must not be null, because the focus callback calls it without a check.
     */
    public LiveCardPresenter(Context context, OnFocusChangeListener listener) {
        mContext = context;
        this.listener = listener;
        CARD_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.live_stream_card_width);
        CARD_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.live_stream_card_height);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        cardView = new LiveStreamCardView(mContext);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Every gain and every loss of focus is reported as it happens.
                listener.onFocusChanged(hasFocus);
            }
        });
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        LiveStreamCardView cardView = (LiveStreamCardView) viewHolder.view;
        // The item must be a String; it is passed unchanged to startLiveStream.
        cardView.startLiveStream((String) item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Returns the card built by the latest onCreateViewHolder call, or null if no card has been
     * created yet.
     */
    public LiveStreamCardView getCardView() {
        return cardView;
    }

    public interface OnFocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }
}
