/*
 * Custom title bar for Leanback screens. It inflates a layout holding a title text, a logo badge
 * and a search orb. Its TitleViewAdapter passes the title, the search click listener and the
 * search visibility flags to those views. It starts with the badge shown and the title hidden, and
 * updateBadgeVisibility fades between the two.
 */
package com.dallevo.androidtv.ui.views;

import android.content.Context;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.TitleViewAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallevo.androidtv.R;

public class CustomTitleView extends RelativeLayout implements TitleViewAdapter.Provider
{

    private final TextView mTitleView;
    private final ImageView mBadgeView;
    private final SearchOrbView mSearchOrbView;

    /**
     * The adapter is created before the constructor assigns the view fields, but its methods read
     * them only when Leanback calls them, which is after construction.
     */
    private final TitleViewAdapter mTitleViewAdapter = new TitleViewAdapter()
    {
        @Override
        public View getSearchAffordanceView() {
            return mSearchOrbView;
        }

        @Override
        public void setTitle(CharSequence titleText)
        {
            CustomTitleView.this.setTitle(titleText);
        }

        @Override
        public void setOnSearchClickedListener(View.OnClickListener listener) {
            mSearchOrbView.setOnClickListener(listener);
        }

        @Override
        public void updateComponentsVisibility(int flags) {

            int visibility;

            // Only the SEARCH_VIEW_VISIBLE bit is checked; any other flag has no effect. INVISIBLE
            // keeps the orb's layout space, so the other views do not shift.
            if ((flags & TitleViewAdapter.SEARCH_VIEW_VISIBLE) == TitleViewAdapter.SEARCH_VIEW_VISIBLE) {

                visibility = VISIBLE;
            } else {

                visibility = INVISIBLE;
            }

            mSearchOrbView.setVisibility(visibility);

        }
    };

    public CustomTitleView(Context context)
    {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The layout is attached to this view, so root is this view itself, and the children are
        // found beneath it.
        View root = LayoutInflater.from(context).inflate(R.layout.custom_title_view, this);
        mTitleView = root.findViewById(R.id.txt_title);
        mBadgeView = root.findViewById(R.id.img_logo);
        mSearchOrbView = root.findViewById(R.id.search_orb);


        // Initial state: badge fully visible, title transparent, matching
        // updateBadgeVisibility(true).
        mTitleView.setAlpha(0.0f);
        mBadgeView.setAlpha(1.0f);
    }


    public void setTitle(CharSequence title)
    {
        // A null title is ignored and the previous text stays.
        if (title != null)
        {
            mTitleView.setText(title);
        }
    }

    /**
     * true fades the title out and the badge in; false does the reverse. Only the view fading in
     * is set to 250 ms; the one fading out uses its animator's current duration.
     */
    public void updateBadgeVisibility(boolean toVisible)
    {
        if(toVisible)
        {
            mTitleView.animate().alpha(0.0f).start();
            mBadgeView.animate().setDuration(250).alpha(1.0f).start();
        }
        else
        {
            mBadgeView.animate().alpha(0.0f).start();
            mTitleView.animate().setDuration(250).alpha(1.0f).start();
        }
    }


    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return mTitleViewAdapter;
    }
}
