/*
 * Part of the flyco banner replacement (served by no registry): the type of the select animation
 * class BaseBanner is given; it builds the animation for the selected indicator dot.
 */
package com.flyco.banner.anim;

import android.animation.Animator;
import android.view.View;

public abstract class BaseAnimator {

    public abstract Animator create(View view);
}
