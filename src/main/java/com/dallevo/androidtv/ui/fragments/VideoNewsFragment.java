/*
 * Shows video news as leanback rows: each video group fetched from the API becomes one ListRow of
 * cards, and clicking a card opens the player. Loading starts in onCreate. The OnLoadListener
 * hears onLoading, then onLoaded, followed by onError on failure. A retry click from the error
 * page reloads after a delay through retryHandler. Scrolling the vertical grid tells the
 * OnListScrollListener whether search should show, based on whether the first row is selected.
 * listener must be set before onCreate, and listScrollListener before the grid scrolls, since both
 * are called without null checks.
 */
package com.dallevo.androidtv.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.api.Requests;
import com.dallevo.androidtv.api.ResponseListener;
import com.dallevo.androidtv.api.VolleyClient;
import com.dallevo.androidtv.listener.OnListScrollListener;
import com.dallevo.androidtv.listener.OnLoadListener;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.models.VideoResponse;
import com.dallevo.androidtv.ui.VideoPlayerActivity;
import com.dallevo.androidtv.ui.presenters.CustomListRowPresenter;
import com.dallevo.androidtv.ui.presenters.VideoNewsCardPresenter;
import com.dallevo.androidtv.utils.SupportUtil;

public class VideoNewsFragment extends RowsFragment implements ErrorFragment.OnErrorPageListener {

    private OnListScrollListener listScrollListener;

    public void setListScrollListener(OnListScrollListener listener) {
        this.listScrollListener = listener;
    }

    /**
     * Holds the last visibility sent to listScrollListener, so hiding is sent once on leaving row
     * 0 while showing is resent on every scroll event at row 0.
     */
    private boolean isSearchVisibility = true;

    private OnLoadListener listener;

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Header width in dp. At density 2.0 the 320 dp becomes 640 px, so onCreateView lowers
     * rightMargin by 640.
     */
    private static final int HEADERS_FRAGMENT_SCALE_SIZE = 320;

    private final ArrayObjectAdapter mRowsAdapter;
    private final Handler retryHandler = new Handler();


    /**
     * The row adapter and the click listener are set in the constructor, so they exist before any
     * lifecycle callback. The adapter starts empty and getVideos fills it.
     */
    public VideoNewsFragment() {
        mRowsAdapter = new ArrayObjectAdapter(new CustomListRowPresenter());
        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // The item is cast to VideoResponse.Items, so every row adapter must hold only
                // that type, which createCardRow ensures. Its fields are copied into a
                // VideoPlayerItem and sent to the player as the PARAM_VIDEO extra.
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                VideoPlayerItem videoPlayerItem = new VideoPlayerItem();
                videoPlayerItem.setTitle(((VideoResponse.Items) item).getTitle());
                videoPlayerItem.setDuration(((VideoResponse.Items) item).getDuration());
                videoPlayerItem.setId(((VideoResponse.Items) item).getVideoId());
                videoPlayerItem.setVideoUrl(((VideoResponse.Items) item).getUrl());

                intent.putExtra(VideoPlayerActivity.PARAM_VIDEO, videoPlayerItem);

                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // offset the window in the screen, scale_size is the width of the header fragment
        int marginOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADERS_FRAGMENT_SCALE_SIZE, getResources().getDisplayMetrics());
        // The cast requires the parent to give MarginLayoutParams. Starting from a zero margin,
        // the subtraction makes it negative.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        p.rightMargin -= marginOffset;
        v.setLayoutParams(p);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVideos();
        setAlignment(getResources().getDimensionPixelOffset(R.dimen.browse_margin_top));

        // listener is called here without a null check, so setListener must be called before the
        // fragment is created.
        listener.onLoading();
    }

    /**
     * Builds one ListRow titled with the group's title, holding the group's items as cards in
     * order, each row with its own presenter and adapter. An empty item list gives a header with
     * no cards.
     */
    private Row createCardRow(VideoResponse.Videos item) {

        VideoNewsCardPresenter cardPresenter = new VideoNewsCardPresenter(getActivity());
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        for (VideoResponse.Items video : item.getItems()) {
            listRowAdapter.add(video);

        }
        HeaderItem header = new HeaderItem(item.getTitle());
        return new ListRow(header, listRowAdapter);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The 20 dp left padding is converted to pixels for the device density.
        getView().setPadding(SupportUtil.convertDpToPixel(getActivity(), 20), 0, 0, 0);
        // Attached here rather than in onCreate, because getVerticalGridView needs the created
        // view.
        getVerticalGridView().addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Position 0 is the first row. For example, moving to row 2 hides search once, and
            // coming back to row 0 shows it again.
            if (getVerticalGridView().getSelectedPosition() > 0 && isSearchVisibility) {
                listScrollListener.onSearchVisibility(false);
                isSearchVisibility = false;
            } else if (getVerticalGridView().getSelectedPosition() == 0) {
                listScrollListener.onSearchVisibility(true);
                isSearchVisibility = true;
            }

        }
    };

    private void getVideos() {
        // Clearing first means a retry replaces the rows instead of appending duplicates.
        mRowsAdapter.clear();
        Requests.getVideos(getActivity(), new ResponseListener<VideoResponse>() {
            @Override
            public void onSuccess(VideoResponse videoResponse) {
                if (videoResponse != null) {
                    // onLoaded fires before the activity check, so loading ends even when the
                    // activity is finishing. A null response calls neither onLoaded nor onError.
                    listener.onLoaded();
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    for (final VideoResponse.Videos item : videoResponse.getVideos()) {
                        mRowsAdapter.add(createCardRow(item));
                    }
                    // Scrolls back to the first row so the newly loaded list starts at the top.
                    getVerticalGridView().smoothScrollToPosition(0);
                }
            }

            @Override
            public void onError() {
                // onLoaded comes before onError so the listener ends loading before it hears of
                // the failure.
                listener.onLoaded();
                listener.onError();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests for this activity and a pending retry are cancelled so that a late
        // response does not reach a destroyed view. The page loads again when it is created.
        VolleyClient.getInstance(getActivity()).cancelRequest(getActivity());
        // A null token matches every callback and message queued on retryHandler.
        retryHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Retry from the error page: onLoading is sent at once, and getVideos runs 2500 ms later
     * through retryHandler.
     */
    @Override
    public void onClicked() {
        listener.onLoading();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getVideos();
            }
        }, 2500);
    }
}
