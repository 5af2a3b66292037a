/*
 * Part of the flyco banner replacement (served by no registry): the select animation BaseBanner
 * plays on the newly selected indicator dot, which grows in from half size.
 */
package com.flyco.banner.anim.select;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

public class ZoomInEnter extends BaseAnimator {

    @Override
    public Animator create(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f));
        set.setDuration(200);
        return set;
    }
}
