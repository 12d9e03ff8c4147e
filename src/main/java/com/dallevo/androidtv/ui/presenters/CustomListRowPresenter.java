/*
 * Gives each list row a header inflated from a custom title layout and drawn in a bundled
 * extra-bold font. The constructor installs the inner header presenter once, so every row this
 * presenter binds gets that header. The two row overrides only pass through to ListRowPresenter.
 */
package com.dallevo.androidtv.ui.presenters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.widget.TextView;

import com.dallevo.androidtv.R;

public class CustomListRowPresenter extends ListRowPresenter {

    private final String TAG = CustomListRowPresenter.class.getSimpleName();

    public CustomListRowPresenter() {
        // The header presenter is an inner class, so it is created here with this instance as its
        // enclosing object.
        setHeaderPresenter(new MainRowHeaderPresenter(R.layout.custom_list_title));
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
    }

    public class MainRowHeaderPresenter extends RowHeaderPresenter {
        @SuppressLint("RestrictedApi")
        public MainRowHeaderPresenter(int layoutResourceId) {
            super(layoutResourceId);
        }

        /**
         * item must be a Row whose header item is set, and the title layout must hold a TextView
         * with id txt.
         */
        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            HeaderItem headerItem = ((Row) item).getHeaderItem();

            View rootView = viewHolder.view;
            TextView text = rootView.findViewById(R.id.txt);
            text.setText(headerItem.getName());
            // Letter spacing is in ems, so -0.02 narrows each character gap by two hundredths of
            // the text size.
            text.setLetterSpacing(-.02f);
            // A new Typeface is built from the asset on every bind rather than kept between binds.
            Typeface myTypeface = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/AktivGrotesk_XBd.ttf");
            text.setTypeface(myTypeface);
        }
    }

}
