/*
 * Presents the headers of the browse side list as an icon plus a label, with the icon and text
 * colour following how selected each header is. onBindViewHolder picks a resting icon from the
 * header id, loads a bundled bold font and stores the HeaderItem as the view tag.
 * onSelectLevelChanged reads that tag back, so it depends on the view having been bound first. Ids
 * 0, 1 and 2 each map to their own pair of drawables, and any other id leaves the icon empty.
 */
package com.dallevo.androidtv.ui.presenters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.ui.views.CustomTextView;

public class IconHeaderItemPresenter extends RowHeaderPresenter {

    /**
     * Used only to reach the assets when loading the label font.
     */
    private Context context;

    public IconHeaderItemPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        viewGroup.getResources().getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);

        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so layout parameters from the XML root are not applied here.
        View view = inflater.inflate(R.layout.item_header_icon, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem = ((Row) item).getHeaderItem();
        View rootView = viewHolder.view;
        rootView.setFocusable(true);
        ImageView icon = rootView.findViewById(R.id.header_icon);
        Drawable drawableIcon = null;
        // Any id other than 0, 1 or 2 leaves drawableIcon null, which clears the icon.
        if (headerItem.getId() == 0) {
            drawableIcon = rootView.getResources().getDrawable(R.drawable.ic_selected_live, null);
        } else if (headerItem.getId() == 1) {
            drawableIcon = rootView.getResources().getDrawable(R.drawable.star, null);
        } else if (headerItem.getId() == 2) {
            drawableIcon = rootView.getResources().getDrawable(R.drawable.rectangle, null);
        }
        icon.setImageDrawable(drawableIcon);
        // Read back in onSelectLevelChanged to choose which pair of drawables to show.
        rootView.setTag(headerItem);
        CustomTextView label = rootView.findViewById(R.id.header_label);
        // A new Typeface is created from the asset on every bind.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/AktivGrotesk_Bd.ttf");
        label.setTypeface(myTypeface);
        label.setText(headerItem.getName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    protected void onSelectLevelChanged(ViewHolder holder) {
        View rootView = holder.view;
        CustomTextView label = rootView.findViewById(R.id.header_label);
        ImageView icon = rootView.findViewById(R.id.header_icon);
        HeaderItem headerItem = (HeaderItem) rootView.getTag();
        Drawable drawableIcon = null;

        if (holder.getSelectLevel() > 0.8) {
            label.setTextColor(rootView.getResources().getColor(R.color.menu_text_focus));
            if (headerItem.getId() == 0) {
                drawableIcon = rootView.getResources().getDrawable(R.drawable.ic_selected_live, null);
            } else if (headerItem.getId() == 1) {
                drawableIcon = rootView.getResources().getDrawable(R.drawable.star_filled, null);
            } else if (headerItem.getId() == 2) {
                drawableIcon = rootView.getResources().getDrawable(R.drawable.rectangle_filled, null);
            }
        } else {
            label.setTextColor(rootView.getResources().getColor(R.color.menu_text_unfocus));
            if (headerItem.getId() == 0) {
                drawableIcon = rootView.getResources().getDrawable(R.drawable.oval_empty, null);
            } else if (headerItem.getId() == 1) {
                drawableIcon = rootView.getResources().getDrawable(R.drawable.star, null);
            } else if (headerItem.getId() == 2) {
                drawableIcon = rootView.getResources().getDrawable(R.drawable.rectangle, null);
            }
        }
        icon.setImageDrawable(drawableIcon);

    }
}
