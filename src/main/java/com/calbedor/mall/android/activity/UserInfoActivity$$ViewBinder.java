/*
 * Binds the views of a UserInfoActivity layout to the activity's fields by resource ID, and sends
 * clicks on the header and sex rows to the activity's onClick through debouncing listeners. bind
 * creates an InnerUnbinder, and its constructor does every lookup at once, so each ID must exist
 * in the source or the required lookup fails. The unbinder keeps the two clickable views so that
 * unbind can detach their listeners before it nulls the activity's fields.
 */
package com.calbedor.mall.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the two clickable views for the life of one binding; a null target marks
   * the binding as already released.
   */
  protected static class InnerUnbinder<T extends UserInfoActivity> implements Unbinder {
    protected T target;

    private View layoutHeaderView;

    private View layoutSexView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.img_header = finder.findRequiredViewAsType(source, R.id.img_header, "field 'img_header'", SimpleDraweeView.class);
      target.txt_sex = finder.findRequiredViewAsType(source, R.id.txt_sex, "field 'txt_sex'", TextView.class);
      target.txt_phone = finder.findRequiredViewAsType(source, R.id.txt_phone, "field 'txt_phone'", TextView.class);
      target.txt_time = finder.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
      View view;
      // The plain View is looked up once and used both for the field cast and for the listener,
      // and it is stored so unbind can remove that listener later.
      view = finder.findRequiredView(source, R.id.layout_header, "field 'layout_header' and method 'onClick'");
      target.layout_header = finder.castView(view, R.id.layout_header, "field 'layout_header'");
      layoutHeaderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_sex, "field 'layout_sex' and method 'onClick'");
      target.layout_sex = finder.castView(view, R.id.layout_sex, "field 'layout_sex'");
      layoutSexView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind on the same instance throws here, because the first call sets target to
      // null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.img_header = null;
      target.txt_sex = null;
      target.txt_phone = null;
      target.txt_time = null;
      target.layout_header = null;
      target.layout_sex = null;

      // The listeners are removed before the references are dropped because each anonymous
      // listener captures target.
      layoutHeaderView.setOnClickListener(null);
      layoutHeaderView = null;
      layoutSexView.setOnClickListener(null);
      layoutSexView = null;

      this.target = null;
    }
  }
}
