/*
 * Binds the four views of ARJumpActivity to its fields and clears them again. bind hands the work
 * to InnerUnbinder, whose constructor looks up each view by id in source and assigns it to target.
 * Its unbind later sets those same fields back to null.
 */
package com.calbedor.mall.android.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ARJumpActivity$$ViewBinder<T extends com.calbedor.mall.android.activity.ARJumpActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.calbedor.mall.android.activity.ARJumpActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails if the layout lacks the id or the view has another type, and the quoted
      // text names the field in that error.
      target.txt_ar_title = finder.findRequiredViewAsType(source, R.id.txt_ar_title, "field 'txt_ar_title'", TextView.class);
      target.txt_ar_des = finder.findRequiredViewAsType(source, R.id.txt_ar_des, "field 'txt_ar_des'", TextView.class);
      target.img_ar = finder.findRequiredViewAsType(source, R.id.img_ar, "field 'img_ar'", ImageView.class);
      target.img_ar_logo = finder.findRequiredViewAsType(source, R.id.img_ar_logo, "field 'img_ar_logo'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target field is cleared only at the end of unbind, so calling unbind a second time
      // throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.txt_ar_title = null;
      target.txt_ar_des = null;
      target.img_ar = null;
      target.img_ar_logo = null;

      this.target = null;
    }
  }
}
