/*
 * Shows one row of EPG cards fetched from the API and reports selection and animation events to
 * the host activity, which must implement EPGItemSelectedListener. onCreate builds the row
 * adapter, installs the selection listener and starts the request; the row appears only once a
 * non-empty list arrives. Entering and leaving use slide animators that make the view visible 200
 * ms after the animation starts and notify the activity when it ends. The activity is captured in
 * onAttach, through whichever of the two overloads the platform version calls.
 */
package com.dallevo.androidtv.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.api.Requests;
import com.dallevo.androidtv.api.ResponseListener;
import com.dallevo.androidtv.models.EPGList;
import com.dallevo.androidtv.models.EPGResponse;
import com.dallevo.androidtv.ui.presenters.EPGCardPresenter;

/**
 * Defines the fragment which has the description and time line view of the video.
 * For this fragment, it uses the {@link EPGCardPresenter} for displaying the data which retrieved from API.
 */
public class FullScreenLiveFragment extends RowsFragment {

    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Created in the success callback just before its row is added, so a selection can only happen
     * after it is set.
     */
    private ArrayObjectAdapter listRowAdapter;
    /**
     * Set in onAttach; every callback to the activity casts it to EPGItemSelectedListener.
     */
    private Activity activity;
    public final String TAG = "VideoPlayer";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpRows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        int animatorResId;

        // Entering uses slide_in and leaving uses slide_out.
        if (enter) {
            animatorResId = R.animator.slide_in;
        } else {
            animatorResId = R.animator.slide_out;
        }


        Animator anim = AnimatorInflater.loadAnimator(getActivity(), animatorResId);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The null check covers a view that has been destroyed before the 200 ms delay
                // ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null)
                            getView().setVisibility(View.VISIBLE);
                    }
                }, 200);
            }

            // The activity is notified when either the enter or the exit animation ends; the cast
            // throws ClassCastException if it does not implement EPGItemSelectedListener.
            @Override
            public void onAnimationEnd(Animator animation) {
                ((EPGItemSelectedListener) activity).onEPGAnimationEnded();
            }
        });
        return anim;
    }

    private void setUpRows() {

        ListRowPresenter listRowPresenter = new ListRowPresenter();
        mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        // Reports the item's index within the card row; indexOf returns -1 for an item that is not
        // in that adapter.
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                ((EPGItemSelectedListener) activity).onItemSelected(listRowAdapter.indexOf(item));
            }
        });
        setAdapter(mRowsAdapter);
        // The request starts in onCreate, before any view exists; adding to the adapter later does
        // not need the view.
        getEPGData();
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

    private void getEPGData() {

        Requests.getEPGData(getActivity(), new ResponseListener<EPGList>() {
            @Override
            public void onSuccess(EPGList epgList) {

                // A null or empty list adds no row.
                if (epgList == null || epgList.size() == 0)
                    return;

                EPGCardPresenter cardPresenter = new EPGCardPresenter(getActivity());
                listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                for (EPGResponse epg : epgList) {
                    listRowAdapter.add(epg);
                }

                // When the presenter asks for the first card to go, the item at index 0 is removed
                // and the remaining cards shift down by one.
                cardPresenter.setListener(new EPGCardPresenter.EPGTimeListener() {
                    @Override
                    public void onRemoveFirstCard() {
                        listRowAdapter.removeItems(0, 1);
                    }
                });

                // One header with id 0 and an empty title.
                HeaderItem header = new HeaderItem(0, "");
                mRowsAdapter.add(new ListRow(header, listRowAdapter));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Implemented by the host activity; onItemSelected receives the card's index within the row.
     */
    public interface EPGItemSelectedListener {
        void onItemSelected(int pos);

        void onEPGAnimationEnded();
    }
}
