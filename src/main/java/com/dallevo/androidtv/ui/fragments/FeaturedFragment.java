/*
 * Shows one row of featured video cards fetched from the API, and hands a clicked item to
 * VideoPlayerActivity along with the card's current position. onCreate reports loading to the
 * OnLoadListener and starts the request. The response callback then reports loaded and adds the
 * row, or reports an error, and ErrorFragment's try-again calls onClicked to fetch again after a
 * delay. The last focused or clicked card is kept in cardView, so the player result, pause and
 * resume all act on that card. setListener must be called before onCreate and
 * setBackgroundChangeListener before any selection, as both are used without null checks.
 */
package com.dallevo.androidtv.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.api.Requests;
import com.dallevo.androidtv.api.ResponseListener;
import com.dallevo.androidtv.api.VolleyClient;
import com.dallevo.androidtv.listener.OnBackgroundChangeListener;
import com.dallevo.androidtv.listener.OnLoadListener;
import com.dallevo.androidtv.models.FeaturedResponse;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.VideoPlayerActivity;
import com.dallevo.androidtv.ui.cards.FeaturedCardView;
import com.dallevo.androidtv.ui.presenters.FeaturedCardPresenter;
import com.dallevo.androidtv.utils.SupportUtil;

import java.util.List;

/**
 * This class presents featured fragment. This fragment uses {@link FeaturedCardPresenter} for displaying the featured news.
 * Presents the data from {@link ResponseListener } callback object.
 */

public class FeaturedFragment extends RowsFragment implements ErrorFragment.OnErrorPageListener {

    /**
     * A dp value: 320 dp is converted to pixels in onCreateView and taken off the right margin.
     */
    private static final int HEADERS_FRAGMENT_SCALE_SIZE = 320;
    /**
     * Request code that onActivityResult checks to recognise a return from VideoPlayerActivity.
     */
    private static final int REQ_VIDEO = 90000;
    /**
     * Created with the field so the constructor can pass it to setAdapter; getFeaturedNews clears
     * it and the response refills it.
     */
    private final ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private OnLoadListener listener;
    private OnBackgroundChangeListener backgroundChangeListener;
    private FeaturedCardView cardView;
    /**
     * Holds the delayed retry from onClicked, so onDestroyView can remove it.
     */
    private final Handler retryHandler = new Handler();

    public FeaturedFragment() {
        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder

                    rowViewHolder, Row row) {
                // The clicked card becomes the one onActivityResult restarts; its media player is
                // released before the full-screen player opens.
                cardView = (FeaturedCardView) itemViewHolder.view;
                cardView.releaseMediaPlayer();

                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                VideoPlayerItem videoPlayerItem = new VideoPlayerItem();
                videoPlayerItem.setTitle(((FeaturedResponse.Featured) item).getTitle());
                videoPlayerItem.setDuration(((FeaturedResponse.Featured) item).getDuration());
                videoPlayerItem.setId(((FeaturedResponse.Featured) item).getVideoId());
                // The card's current position is passed so the player starts where the preview had
                // reached.
                videoPlayerItem.setSeekTo(cardView.getSeekTo());
                videoPlayerItem.setVideoUrl(((FeaturedResponse.Featured) item).getUrl());
                intent.putExtra(VideoPlayerActivity.PARAM_VIDEO, videoPlayerItem);
                startActivityForResult(intent, REQ_VIDEO);
            }
        });

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder
                    rowViewHolder, Row row) {
                // A null item is ignored, so the previous card and background stay in place.
                if (item != null) {
                    FeaturedResponse.Featured featured = (FeaturedResponse.Featured) item;
                    cardView = (FeaturedCardView) itemViewHolder.view;
                    // The high-resolution thumbnail URL is passed up so the host can change its
                    // background.
                    backgroundChangeListener.onBackgroundChanged(featured.getThumbnails().getHigh().getUrl());
                }
            }
        });
    }

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setBackgroundChangeListener(OnBackgroundChangeListener backgroundChangeListener) {
        this.backgroundChangeListener = backgroundChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // For example, at a density of 2.0, 320 dp becomes 640 px, so the right margin drops by
        // 640 px and the rows reach past the right edge.
        int marginOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADERS_FRAGMENT_SCALE_SIZE, getResources().getDisplayMetrics());
        // The cast assumes the container gave this view MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.rightMargin -= marginOffset;
        v.setLayoutParams(params);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading is reported before the request starts; onSuccess and onError each call onLoaded.
        listener.onLoading();
        getFeaturedNews();

        // Places the selected row at the browse_margin_top offset.
        setAlignment(getResources().getDimensionPixelOffset(R.dimen.browse_margin_top));
    }

    private Row createCardRow(List<FeaturedResponse.Featured> newsList) {
        FeaturedCardPresenter featuredCardPresenter = new FeaturedCardPresenter(getActivity());
        ArrayObjectAdapter listNewsAdapter = new ArrayObjectAdapter(featuredCardPresenter);

        for (FeaturedResponse.Featured news : newsList)
            listNewsAdapter.add(news);

        // The row header has an empty title.
        HeaderItem headerItem = new HeaderItem("");

        return new ListRow(headerItem, listNewsAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setPadding(SupportUtil.convertDpToPixel(getActivity(), 20), 0, 0, 0);
    }

    private void getFeaturedNews() {

        // Clearing first means a retry replaces the existing row instead of adding a second one.
        mRowsAdapter.clear();

        Requests.getFeaturedNews(getActivity(), new ResponseListener<FeaturedResponse>() {
            @Override
            public void onSuccess(FeaturedResponse featuredResponse) {
                // onLoaded runs before the activity check, so it is reported even when the result
                // is then dropped.
                listener.onLoaded();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // A null body adds no row and reports no error, which leaves the page empty.
                if (featuredResponse != null)
                    mRowsAdapter.add(createCardRow(featuredResponse.getFeatured()));
            }

            @Override
            public void onError() {
                listener.onLoaded();
                // The host is told of the error after loading ends; onClicked is the path back
                // into a new request.
                listener.onError();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks VolleyClient to cancel requests for this activity once the view is destroyed, and
        // drops a pending retry; the page loads again when it is created.
        VolleyClient.getInstance(getActivity()).cancelRequest(getActivity());
        retryHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the player restarts the preview, at the "position" extra
        // it sent back, or at 0 when that extra is missing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_VIDEO) {
            cardView.setSeekTo(data.getIntExtra("position", 0));
            cardView.startVideo();

        }
    }

    @Override
    public void onClicked() {
        listener.onLoading();

        // The new fetch starts 2500 ms after loading is reported; onDestroyView removes it if it
        // is still pending.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFeaturedNews();
            }
        }, 2500);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The nested checks cover a card that was never selected or has no video view, and only a
        // playing video is paused.
        if (cardView != null)
            if (cardView.getVideoView() != null)
                if (cardView.getVideoView().isPlaying())
                    cardView.getVideoView().pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the last card's video whether or not it was playing when the fragment paused.
        if (cardView != null)
            if (cardView.getVideoView() != null)
                cardView.getVideoView().start();
    }
}
