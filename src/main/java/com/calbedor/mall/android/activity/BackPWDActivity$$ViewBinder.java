/*
 * Binds BackPWDActivity's four input fields and three clickable views, and undoes that binding.
 * InnerUnbinder's constructor looks up each view by id in source and assigns it to target. For
 * btn_time, img_code and btn_login it also attaches a DebouncingOnClickListener that forwards taps
 * to target.onClick. unbind nulls the fields, removes those listeners and drops the target.
 */
package com.calbedor.mall.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;

public class BackPWDActivity$$ViewBinder<T extends com.calbedor.mall.android.activity.BackPWDActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.calbedor.mall.android.activity.BackPWDActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the btn_time view so unbind can remove its click listener; the next two fields do the
     * same for img_code and btn_login.
     */
    private View view2131755151;

    private View view2131755154;

    private View view2131755156;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.edt_phone = finder.findRequiredViewAsType(source, R.id.edt_phone, "field 'edt_phone'", EditText.class);
      target.edt_code = finder.findRequiredViewAsType(source, R.id.edt_code, "field 'edt_code'", EditText.class);
      target.edt_imgcode = finder.findRequiredViewAsType(source, R.id.edt_imgcode, "field 'edt_imgcode'", EditText.class);
      target.edt_newpwd = finder.findRequiredViewAsType(source, R.id.edt_newpwd, "field 'edt_newpwd'", EditText.class);
      // One findRequiredView result serves both the field, via castView to the declared type, and
      // the listener, so the same view object is also stored in view2131755151.
      view = finder.findRequiredView(source, R.id.btn_time, "field 'btn_time' and method 'onClick'");
      target.btn_time = finder.castView(view, R.id.btn_time, "field 'btn_time'");
      view2131755151 = view;
      // The debouncing listener ignores further taps until the current one has been handled, so a
      // rapid double tap reaches target.onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_code, "field 'img_code' and method 'onClick'");
      target.img_code = finder.castView(view, R.id.img_code, "field 'img_code'");
      view2131755154 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
      target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
      view2131755156 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edt_phone = null;
      target.edt_code = null;
      target.edt_imgcode = null;
      target.edt_newpwd = null;
      target.btn_time = null;
      target.img_code = null;
      target.btn_login = null;

      // Clearing the listeners stops later taps on these views from calling target.onClick after
      // its fields were nulled.
      view2131755151.setOnClickListener(null);
      view2131755151 = null;
      view2131755154.setOnClickListener(null);
      view2131755154 = null;
      view2131755156.setOnClickListener(null);
      view2131755156 = null;

      this.target = null;
    }
  }
}
