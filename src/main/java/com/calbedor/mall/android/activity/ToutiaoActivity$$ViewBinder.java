/*
 * Binds ToutiaoActivity's views by id into its fields and routes taps on the send button and the
 * top-bar right layout to the activity's onClick. bind creates an InnerUnbinder, whose constructor
 * does the binding. unbind nulls those fields, removes both click listeners and may be called only
 * once.
 */
package com.calbedor.mall.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerWebviewView;

public class ToutiaoActivity$$ViewBinder<T extends ToutiaoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ToutiaoActivity> implements Unbinder {
    /**
     * The bound activity; it is null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener set on it.
     */
    private View viewSendBtn;

    private View viewTopBarRightLayout;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws, naming the field, if the id is missing from the layout.
      target.list_ar = finder.findRequiredViewAsType(source, R.id.list_comment, "field 'list_ar'", PullLoadMoreRecyclerWebviewView.class);
      target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
      view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'onClick'");
      target.sendBtn = finder.castView(view, R.id.sendBtn, "field 'sendBtn'");
      viewSendBtn = view;
      // Debounced listener that forwards the tapped view to the activity's onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.layout_notdata_root = finder.findRequiredViewAsType(source, R.id.layout_notdata_root, "field 'layout_notdata_root'", LinearLayout.class);
      target.pb = finder.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
      target.bottomView = finder.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", RelativeLayout.class);
      // The right layout is looked up for its click only; no activity field receives it.
      view = finder.findRequiredView(source, R.id.topBar_right_layout, "method 'onClick'");
      viewTopBarRightLayout = view;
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
      // A second unbind throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.list_ar = null;
      target.editText = null;
      target.sendBtn = null;
      target.layout_notdata_root = null;
      target.pb = null;
      target.bottomView = null;

      // Removing the listeners drops the views' references to the activity that the anonymous
      // listeners hold.
      viewSendBtn.setOnClickListener(null);
      viewSendBtn = null;
      viewTopBarRightLayout.setOnClickListener(null);
      viewTopBarRightLayout = null;

      this.target = null;
    }
  }
}
