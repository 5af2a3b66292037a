/*
 * Binds seven views of PinnedLocationActivity to its annotated fields by resource id, and clears
 * them again. bind creates an InnerUnbinder whose constructor does the lookups against the given
 * source, so the fields are ready as soon as bind returns. unbind may be called only once.
 */
package com.calbedor.mall.android.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;
import com.nortatro.android.base.view.pinnedlistview.BladeView;
import com.nortatro.android.base.view.pinnedlistview.PinnedHeaderListView;

public class PinnedLocationActivity$$ViewBinder<T extends PinnedLocationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PinnedLocationActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a missing view, or one of another type, makes the finder fail
      // with a message naming the field instead of leaving the field null.
      target.mListView = finder.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", PinnedHeaderListView.class);
      target.mLetterListView = finder.findRequiredViewAsType(source, R.id.mLetterListView, "field 'mLetterListView'", BladeView.class);
      target.layout_location = finder.findRequiredViewAsType(source, R.id.layout_location, "field 'layout_location'", LinearLayout.class);
      target.layout_quanguo = finder.findRequiredViewAsType(source, R.id.layout_quanguo, "field 'layout_quanguo'", LinearLayout.class);
      target.city_location = finder.findRequiredViewAsType(source, R.id.city_location, "field 'city_location'", TextView.class);
      target.city_quanguo = finder.findRequiredViewAsType(source, R.id.city_quanguo, "field 'city_quanguo'", TextView.class);
      target.image_location = finder.findRequiredViewAsType(source, R.id.image_location, "field 'image_location'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mLetterListView = null;
      target.layout_location = null;
      target.layout_quanguo = null;
      target.city_location = null;
      target.city_quanguo = null;
      target.image_location = null;

      // Clearing the target reference is also what marks this unbinder as used.
      this.target = null;
    }
  }
}
