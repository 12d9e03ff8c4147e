/*
 * Animates a list row between its place in the browse list and an enlarged, centred position,
 * reporting each phase to an AnimationListener. When the library reports a row expanded,
 * setTranslationXY moves the row toward the screen centre. Once the horizontal move ends,
 * scaleUpLayout grows the row by the ratio of screen width to 640 dp. When the row collapses,
 * scaleDownLayout slides it back to zero offset and scale 1 in one combined animation.
 * setAnimationListener must be called before any of this runs, since the callbacks use the
 * listener without a check.
 */
package com.dallevo.androidtv.ui.presenters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.RowPresenter;
import android.view.View;

import com.dallevo.androidtv.utils.SupportUtil;

public class ShadowListRowPresenter extends ListRowPresenter {

    private final String TAG = ShadowListRowPresenter.class.getSimpleName();
    private AnimationListener animationListener;

    public ShadowListRowPresenter() {
    }

    /**
     * activity is not stored; only the zoom factor is passed on to the superclass.
     */
    public ShadowListRowPresenter(Activity activity, int focusZoomFactor) {
        super(focusZoomFactor);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }


    @Override
    public boolean isUsingDefaultListSelectEffect() {
        /**
         * ListRowPresenter has it's own selected item effect.
         */
        return false;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
    }

    @Override
    protected void onRowViewExpanded(RowPresenter.ViewHolder holder, boolean expanded) {

        ListRowView listRowView = (ListRowView) holder.view;

        if (expanded) {
            setTranslationXY(listRowView, expanded);
        } else {
            setTranslationXY(listRowView, expanded);
        }

    }

    /**
     * Example assuming a 1:1 dp conversion, the row at window position (100, 50) and a 1920 by
     * 1080 screen: collapsedMenuWidth = 26, halfWidth = 320, totalX = 100 - 26 + 320 - 200 = 194
     * and tX = 960 - 194 + 8 = 774. Then halfHeight = 180, totalY = 230 and tY = 540 - 230 - 10 =
     * 300.
     */
    private void setTranslationXY(View view, boolean expanded) {

        int[] originalPos = new int[2];
        // Window coordinates include any translation already applied, so the targets depend on
        // where the row currently sits.
        view.getLocationInWindow(originalPos);
        int x = originalPos[0];
        int y = originalPos[1];

        int collapsedMenuWidth = (int) (SupportUtil.convertDpToPixel(view.getContext(), 200) * 0.13f);

        int halfWidth = SupportUtil.convertDpToPixel(view.getContext(), 640) / 2;
        int halfHeight = SupportUtil.convertDpToPixel(view.getContext(), 360) / 2;

        int totalX = x - collapsedMenuWidth + halfWidth - SupportUtil.convertDpToPixel(view.getContext(), 200);
        int totalY = y + halfHeight;

        int tX = SupportUtil.getScreenSize(view.getContext())[0] / 2 - totalX + SupportUtil.convertDpToPixel(view.getContext(), 8);
        int tY = SupportUtil.getScreenSize(view.getContext())[1] / 2 - totalY - SupportUtil.convertDpToPixel(view.getContext(), 10);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, tY);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, tX);

        final AnimatorSet translationXY = new AnimatorSet();

        // When collapsing, translationX and translationY are created but never added to the set,
        // so starting the empty set plays nothing and the listener on translationX does not fire.
        // The collapse runs entirely through scaleDownLayout.
        if (expanded) {
            translationXY.play(translationX).with(translationY);
        } else {
            scaleDownLayout(view);
        }

        translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The scale-up starts only after the horizontal move has finished, so the row
                // grows in its new place.
                scaleUpLayout(view);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The start of the move toward the centre is reported through
                // onCloseAnimationStarted.
                animationListener.onCloseAnimationStarted();
            }
        });

        translationXY.start();
    }


    /**
     * The two translations use the default 300 ms animator duration, and the scales are set to 300
     * ms as well. All four run together, and the set's end is reported as onCloseAnimationEnded.
     */
    private void scaleDownLayout(View view) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f);
        final AnimatorSet translationXY = new AnimatorSet();

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        scaleDownX.setDuration(300);
        scaleDownY.setDuration(300);

        translationXY.play(translationY).with(translationX).with(scaleDownX).with(scaleDownY);

        translationXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationListener.onCloseAnimationEnded();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationListener.onCloseAnimationStarted();
            }
        });

        translationXY.start();
    }

    private void scaleUpLayout(View view) {
        // The scale is screen width divided by 640 dp in pixels: a 1920-pixel screen with a 1:1
        // conversion gives 3.0, so the row grows to three times its size about its pivot.
        float scale = (float) SupportUtil.getScreenSize(view.getContext())[0] / SupportUtil.convertDpToPixel(view.getContext(), 640);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", scale);

        scaleUpX.setDuration(500);
        scaleUpY.setDuration(500);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleUpX).with(scaleUpY);
        scaleUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationListener.onOpenAnimationEnded();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationListener.onOpenAnimationStarted();
            }
        });
        scaleUp.start();
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
    }

    /**
     * The start and end of the scale-up are reported as open events. The collapse, and the start
     * of the move toward the centre, are reported as close events.
     */
    public interface AnimationListener {
        void onOpenAnimationStarted();

        void onOpenAnimationEnded();

        void onCloseAnimationStarted();

        void onCloseAnimationEnded();
    }

}
