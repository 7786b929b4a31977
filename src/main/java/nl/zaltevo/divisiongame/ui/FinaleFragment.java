/*
 * Plays star animations inside a RelativeLayout root: each public start method builds one or more
 * AnimationSets from AnimationChild values and calls putAnimatedStarInView for each. That posts
 * the set through a Handler, then makeStar fetches or adds the star ImageView for an index, and
 * startAnimation runs the set and hides the star when it ends. Star views are kept in mStarViews
 * and reused by index across runs, so later runs animate the same views that earlier runs created.
 * Each set's start offset spreads the stars in time.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.adapter.AnimationChild;
import nl.zaltevo.divisiongame.adapter.AnimationType;

public class FinaleFragment extends Fragment {

    private View mView;
    private AnimationSet mAnimationSet;
    /**
     * Star views in order of index; makeStar grows it one view at a time and never removes
     * entries.
     */
    private List<ImageView> mStarViews = new ArrayList<ImageView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.finale_fragment, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Starts the animation set on the view and hides the view when it ends.
     * 
     * @param view
     *            the view to animate
     * @param animationSet
     *            the animations to run
     */
    private void startAnimation(final ImageView view, AnimationSet animationSet) {
        if (view != null && animationSet != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The listener is attached after the animation starts; it still receives the end
            // callback, which comes later.
            view.startAnimation(animationSet);

            Animation.AnimationListener listener = new Animation.AnimationListener() {
                protected final View animatedView = view;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animatedView != null) {
                        // Hiding the star at the end keeps it from showing in its unanimated
                        // centred place until makeStar makes it visible for the next run.
                        animatedView.setVisibility(View.GONE);
                        animatedView.invalidate();
                    }

                }
            };
            animationSet.setAnimationListener(listener);
        }
    }

    public void startAnimationWithAnimationChilds(ArrayList<AnimationChild> animationChilds) {
        // A new set on each call, so children switched on by Restart always animate star 0 from
        // scratch.
        mAnimationSet = new AnimationSet(true);
        for (AnimationChild child : animationChilds) {
            if (child.isOn()) {
                mAnimationSet.addAnimation(child.getAnimationSettings(getActivity().getApplicationContext()));
            }
        }
        putAnimatedStarInView(mAnimationSet, 0, 10);
    }

    public void startAnimationPreset(AnimationChild child) {
        // 24 stars, each with its own set, started 250 ms apart with up to 49 ms of random jitter;
        // for example star 3 begins between 750 and 799 ms.
        for (int i = 0; i < 24; i++) {
            AnimationSet anim = new AnimationSet(true);
            anim.addAnimation(child.getAnimationSettings(getActivity().getApplicationContext()));
            int delay = (new Random()).nextInt(50) + i * 250;
            anim.setStartOffset(delay);
            putAnimatedStarInView(anim, i, 10);
        }
    }

    public void startCodedAnimationPreset(int amount, int type) {
        for (int i = 0; i < amount; i++) {
            AnimationSet anim = new AnimationSet(true);
            // Only types 1 and 2 add animations; any other type leaves the set empty but still
            // posts a star for it.
            if (type == 1) {
                makeCustomStarViewAnim1(anim);
            }
            
            if (type == 2) {
                makeCustomStarViewAnim2(anim, i);
            }
            
            // Stars are spaced 150 ms apart plus up to 49 ms of jitter; with amount 3, star 2
            // begins between 300 and 349 ms.
            int delay = (new Random()).nextInt(50) + i * 150;
            anim.setStartOffset(delay);
            putAnimatedStarInView(anim, i, 10);
        }
    }

    private static void makeCustomStarViewAnim1(AnimationSet anim) {
        float randomScale = new Random().nextFloat();
        float randomRotation = new Random().nextFloat();
        // A random angle in 0..2π places the translation on a circle of radius 0.45; for angle
        // π/2, dx is 0 and dy is -0.45, since the sine term is negated.
        float randomAngle = (float) (new Random().nextFloat() * 2 * Math.PI);
        float radius = 0.45f;
        float dx = (float) (radius * Math.cos(randomAngle));
        float dy = (float) (-radius * Math.sin(randomAngle));

        AnimationChild c0 = new AnimationChild(AnimationType.ALPHA, new float[] { 0.0f, 1.0f, 0, 200 });
        AnimationChild c1 = new AnimationChild(AnimationType.SCALE, new float[] { -4.0f, 0.4f + randomScale / 10, 0, 0 });
        AnimationChild c2 = new AnimationChild(AnimationType.TRANSLATE, new float[] { 0.0f, dx, 0.0f, dy });
        AnimationChild c3 = new AnimationChild(AnimationType.ROTATE, new float[] { 0, randomRotation / 5, 0, 0 });
        AnimationChild c9 = new AnimationChild(AnimationType.ALPHA, new float[] { 1.0f, 0.0f, 1900, 500 });
        anim.addAnimation(c0.getAnimationSettings());
        anim.addAnimation(c1.getAnimationSettings());
        anim.addAnimation(c2.getAnimationSettings());
        anim.addAnimation(c3.getAnimationSettings());
        anim.addAnimation(c9.getAnimationSettings());
    }

    private static void makeCustomStarViewAnim2(AnimationSet anim, int i) {


        AnimationChild c0 = new AnimationChild(AnimationType.ALPHA, new float[] { 0.0f, 1.0f, 0, 200 });
        AnimationChild c1 = new AnimationChild(AnimationType.SCALE, new float[] { -4.0f, 0.3f, 0, 0, 0 });
        AnimationChild c2 = new AnimationChild(AnimationType.TRANSLATE,
                new float[] { 0.45f, 0.3f - i*0.05f, 0.1f, 0.3f });
        AnimationChild c3 = new AnimationChild(AnimationType.ROTATE, new float[] { 0, 1.6f, 0.1f, 0.1f });
        AnimationChild c8 = new AnimationChild(AnimationType.ALPHA, new float[] { 1.0f, 1.0f, 1900, 600 });
        AnimationChild c9 = new AnimationChild(AnimationType.ALPHA, new float[] { 1.0f, 0.0f, 2500, 500 });
        anim.addAnimation(c0.getAnimationSettings());
        anim.addAnimation(c1.getAnimationSettings());
        anim.addAnimation(c2.getAnimationSettings());
        anim.addAnimation(c3.getAnimationSettings());
        anim.addAnimation(c8.getAnimationSettings());
        anim.addAnimation(c9.getAnimationSettings());
    }

    private void putAnimatedStarInView(final AnimationSet anim, final int index, long delay) {
        // The Handler is bound to the calling thread's looper, so the star is made and animated on
        // that thread once the delay has passed.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The star is fetched or created only when the runnable runs, after the fragment's
                // view exists.
                ImageView iv = makeStar(index);
                startAnimation(iv, anim);

            }
        }, delay);

    }

    private void clearAllStarViews() {
        for (ImageView iv : mStarViews) {
            if (iv != null) {
                iv.invalidate();
            }
        }
    }

    // reuses the star view at the index or adds a new centered one
    private ImageView makeStar(int index) {
        ImageView iv = null;
        // A new view is appended at the end of the list, so an index is only matched when stars
        // are requested in rising order from 0, as every start method here does.
        if (index < mStarViews.size()) {
            iv = mStarViews.get(index);
        } else {
            iv = new ImageView(getActivity().getApplicationContext());
            iv.setImageResource(R.drawable.star);
            // The inflated root of finale_fragment must be a RelativeLayout, since the new star is
            // centred in it by layout rule.
            RelativeLayout layout = (RelativeLayout) mView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(iv, params);
            mStarViews.add(iv);
        }
        // A reused star was hidden when its last set ended.
        iv.setVisibility(View.VISIBLE);
        return iv;
    }
}
