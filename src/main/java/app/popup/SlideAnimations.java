/*
 * Static helpers that slide two views apart or back together. Each uses an AnimatorSet that runs
 * both ObjectAnimators at once with an accelerate-decelerate curve for the given duration. The Out
 * methods move the first view toward negative and the second toward positive, each by half its own
 * size. When hideOutside is true, a listener hides both views and clears their translation once
 * the set ends. The In methods start the views at those same half-size offsets, make them visible
 * and animate them back to zero. Sizes are read when the call is made, so a view not yet laid out
 * reports 0 and does not move.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 位置移动滑动动画
 */

public class SlideAnimations {
    /**
     * bottom到左右侧滑出
     *
     * @param showId view1
     * @param hideId view2
     * @param time ms
     * @param hideOutside 设置visible
     */
    public static void animateHorizontalOut(final View showId, final  View hideId, final long time ,final boolean hideOutside){
        // For example, a 400 px wide showId goes from 0 to -200 and a 300 px wide hideId goes from
        // 0 to 150. The 2.0f divisor gives -200.5 for an odd width such as 401 instead of
        // truncating.
        ObjectAnimator left1 = ObjectAnimator.ofFloat(showId,
                "translationX", new float[]{0,-showId.getWidth()/2.0f});
        ObjectAnimator left2 = ObjectAnimator.ofFloat(hideId,
                "translationX", new float[]{0,hideId.getWidth()/2.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(left1,left2);
        animatorSet.setDuration(time);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Without hideOutside, both views stay visible and keep their end offsets after the set
        // finishes.
        if(hideOutside){
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showId.setVisibility(View.GONE);
                    hideId.setVisibility(View.GONE);
                    // Translation is zeroed after hiding so the views sit at their layout position
                    // when they are next made visible.
                    showId.setTranslationX(0);
                    hideId.setTranslationX(0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        animatorSet.start();
    }

    /**
     * 左右侧到bottom滑入
     *
     * @param showId view1
     * @param hideId view2
     * @param time ms
     */
    public static void animateHorizontalIn(final View showId, final View hideId, final long time){
        // The start offsets are set before VISIBLE, so the views appear already displaced rather
        // than first showing at rest.
        showId.setTranslationX(-showId.getWidth()/2.0f);
        hideId.setTranslationX(hideId.getWidth()/2.0f);
        showId.setVisibility(View.VISIBLE);
        hideId.setVisibility(View.VISIBLE);
        ObjectAnimator right1 = ObjectAnimator.ofFloat(showId,
                "translationX", new float[]{-showId.getWidth()/2.0f,0});
        ObjectAnimator right2 = ObjectAnimator.ofFloat(hideId,
                "translationX", new float[]{hideId.getWidth()/2.0f,0});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(right1,right2);
        animatorSet.setDuration(time);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

    }

    /**
     * 向上下两侧滑出
     *
     * @param showId view1
     * @param hideId view2
     * @param time ms
      * @param hideOutside 设置visible
     * @param showId2 结束后显示的view
     */
    public static void animateVerticalOut(final View showId, final View hideId, final long time ,final boolean hideOutside ,final View showId2){
        // This works like the horizontal version but on translationY. For example, a 200 px high
        // showId rises by 100 while hideId drops by half its own height.
        ObjectAnimator left1 = ObjectAnimator.ofFloat(showId,
                "translationY", new float[]{0,-showId.getHeight()/2.0f});
        ObjectAnimator left2 = ObjectAnimator.ofFloat(hideId,
                "translationY", new float[]{0,hideId.getHeight()/2.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(left1,left2);
        animatorSet.setDuration(time);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if(hideOutside){
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showId.setVisibility(View.GONE);
                    hideId.setVisibility(View.GONE);
                    // showId2 is touched only in this end callback, so it is never shown when
                    // hideOutside is false.
                    showId2.setVisibility(View.VISIBLE);
                    showId.setTranslationY(0);
                    hideId.setTranslationY(0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        animatorSet.start();
    }

    /**
     * 上下侧到bottom滑入
     *
     * @param showId view1
     * @param hideId view2
     * @param time ms
     */
    public static void animateVerticalIn(final View showId, final View hideId, final long time){
        // Starts from the offsets that animateVerticalOut ends at and animates both views back to
        // translationY 0.
        showId.setTranslationY(-showId.getHeight()/2.0f);
        hideId.setTranslationY(hideId.getHeight()/2.0f);
        showId.setVisibility(View.VISIBLE);
        hideId.setVisibility(View.VISIBLE);
        ObjectAnimator right1 = ObjectAnimator.ofFloat(showId,
                "translationY", new float[]{-showId.getHeight()/2.0f,0});
        ObjectAnimator right2 = ObjectAnimator.ofFloat(hideId,
                "translationY", new float[]{hideId.getHeight()/2.0f,0});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(right1,right2);
        animatorSet.setDuration(time);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

    }
}
