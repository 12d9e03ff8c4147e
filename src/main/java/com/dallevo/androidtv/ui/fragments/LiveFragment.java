/*
 * Shows one live-stream card in a row whose ShadowListRowPresenter reports open and close
 * animations, and forwards each event to the host activity, which must implement
 * LiveVideoListener. The stream URL comes from App settings when they are loaded, or from a
 * built-in URL otherwise. onCreate builds the row and clears the stored VIDEO_KEY flag. onPause
 * releases the card's media player and onResume resumes it. The presenter made in createCardRow is
 * kept so that pause and resume can reach its current card view.
 */
package com.dallevo.androidtv.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Row;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.App;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.listener.LiveVideoListener;
import com.dallevo.androidtv.ui.presenters.LiveCardPresenter;
import com.dallevo.androidtv.ui.presenters.ShadowListRowPresenter;
import com.dallevo.androidtv.utils.SharedPrefUtil;
import com.dallevo.androidtv.utils.SupportUtil;

/*
 * This class presents live fragment. This fragment uses {@link LiveCardPresenter} for displaying the live stream.
 */

public class LiveFragment extends RowsFragment implements LiveCardPresenter.OnFocusChangeListener,
        ErrorFragment.OnErrorPageListener, ShadowListRowPresenter.AnimationListener {

    /**
     * 320 dp, converted to pixels in onCreateView and removed from the right margin so the row
     * reaches past the right edge.
     */
    private static final int HEADERS_FRAGMENT_SCALE_SIZE = 320;
    /**
     * Shared-preferences key for a flag that onCreate resets to false.
     */
    public static final String VIDEO_KEY = "VIDEO_KEY";
    private final ArrayObjectAdapter mRowsAdapter;
    private LiveCardPresenter cardPresenter;
    private Activity activity;

    public LiveFragment() {
        ShadowListRowPresenter shadowListRowPresenter = new ShadowListRowPresenter(getActivity(), FocusHighlight.ZOOM_FACTOR_NONE);
        // The presenter reports its open and close animations back to this fragment, which
        // forwards them to the activity.
        shadowListRowPresenter.setAnimationListener(this);
        // Created once per instance; onCreate clears it and adds the single card row.
        mRowsAdapter = new ArrayObjectAdapter(shadowListRowPresenter);
        setAdapter(mRowsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // For example, at a density of 1.5, 320 dp becomes 480 px, which is subtracted from the
        // right margin.
        int marginOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADERS_FRAGMENT_SCALE_SIZE, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.rightMargin -= marginOffset;
        v.setLayoutParams(params);

        return v;

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the Context overload already records the activity, so only older versions
        // record it here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    protected void onAttachToContext(Context context) {
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAlignment(getResources().getDimensionPixelOffset(R.dimen.browse_margin_top));
        setExpand(false);
        // Clearing before adding keeps exactly one row when onCreate runs again on the same
        // instance.
        mRowsAdapter.clear();
        mRowsAdapter.add(createCardRow());

        // Reset the stored video flag
        if (SharedPrefUtil.getBoolean(VIDEO_KEY))
            SharedPrefUtil.setBoolean(VIDEO_KEY, false);

    }

    private Row createCardRow() {
        cardPresenter = new LiveCardPresenter(getActivity(), this);
        ArrayObjectAdapter listVideoAdapter = new ArrayObjectAdapter(cardPresenter);

        // Uses the live URL from loaded settings; if App has no settings yet, the built-in URL
        // below is used.
        if (App.getSettings() != null)
            listVideoAdapter.add(App.getSettings().getSettings().getLiveurl());
        else
            listVideoAdapter.add("https://api.livestream.example/v1?x-api-key=API_KEY_PLACEHOLDER");

        HeaderItem headerItem = new HeaderItem("");

        return new ListRow(headerItem, listVideoAdapter);
    }

    final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing()) {
            }
        }
    };

    /**
     * Posts and removes mRunnable on the thread that created the fragment.
     */
    final Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("LiveFragment", "onDestroyView: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("LiveFragment", "onPause: ");

        // Any pending runnable is removed before the media player is released.
        cancelTimer();

        // cardPresenter is set by createCardRow during onCreate, so it is present here; the card
        // view can be null if no card has been bound.
        if (cardPresenter.getCardView() != null)
            cardPresenter.getCardView().releaseMediaPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cardPresenter.getCardView() != null)
            cardPresenter.getCardView().resumeMediaPlayer();

        // 10 dp of left padding is applied again on each resume.
        getView().setPadding(SupportUtil.convertDpToPixel(getActivity(), 10), 0, 0, 0);

    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Losing focus removes any pending runnable, and gaining focus does nothing here.
        if (!hasFocus) {
            cancelTimer();
        }
    }

    private void setTimer() {
        handler.postDelayed(mRunnable, 0);
    }

    private void cancelTimer() {
        if (handler != null)
            handler.removeCallbacks(mRunnable);
    }


    @Override
    public void onClicked() {
    }

    /**
     * Opening tells the activity first that the animation started, then that the video opened.
     */
    @Override
    public void onOpenAnimationStarted() {
        ((LiveVideoListener) activity).onOpenAnimationStarted();
        ((LiveVideoListener) activity).onVideoOpened();
    }

    @Override
    public void onOpenAnimationEnded() {
        ((LiveVideoListener) activity).onOpenAnimationEnded();
    }

    @Override
    public void onCloseAnimationStarted() {
        ((LiveVideoListener) activity).onCloseAnimationStarted();
    }

    /**
     * Closing tells the activity first that the animation ended, then that the video closed.
     */
    @Override
    public void onCloseAnimationEnded() {
        ((LiveVideoListener) activity).onCloseAnimationEnded();
        ((LiveVideoListener) activity).onVideoClosed();
    }
}
