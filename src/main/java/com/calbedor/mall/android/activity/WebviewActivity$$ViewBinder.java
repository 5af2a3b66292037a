/*
 * Assigns ten of WebviewActivity's view fields from the layout by id when bind is called and sets
 * them all back to null in unbind. No click handlers are attached here, and a second unbind throws
 * IllegalStateException.
 */
package com.calbedor.mall.android.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;
import com.tencent.smtt.sdk.WebView;

public class WebviewActivity$$ViewBinder<T extends WebviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WebviewActivity> implements Unbinder {
    /**
     * Held until unbind so the same activity's fields can be cleared; null marks the bindings as
     * already cleared.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Any missing id makes the lookup throw with the field named in the message, so the layout
      // must contain all ten views.
      target.topBar_title_edit = finder.findRequiredViewAsType(source, R.id.topBar_title_edit, "field 'topBar_title_edit'", EditText.class);
      target.txt_close = finder.findRequiredViewAsType(source, R.id.txt_close, "field 'txt_close'", TextView.class);
      target.rl_research = finder.findRequiredViewAsType(source, R.id.rl_research, "field 'rl_research'", RelativeLayout.class);
      target.img_icon_search = finder.findRequiredViewAsType(source, R.id.img_icon_search, "field 'img_icon_search'", ImageView.class);
      target.img_icon_delete = finder.findRequiredViewAsType(source, R.id.img_icon_delete, "field 'img_icon_delete'", ImageView.class);
      target.img_search_cancel = finder.findRequiredViewAsType(source, R.id.img_search_cancel, "field 'img_search_cancel'", ImageView.class);
      target.topBar_right_layout = finder.findRequiredViewAsType(source, R.id.topBar_right_layout, "field 'topBar_right_layout'", LinearLayout.class);
      target.topBar_right_text = finder.findRequiredViewAsType(source, R.id.topBar_right_text, "field 'topBar_right_text'", TextView.class);
      target.topBar_left_layout_back = finder.findRequiredViewAsType(source, R.id.topBar_left_layout_back, "field 'topBar_left_layout_back'", LinearLayout.class);
      // The field's type is the WebView class imported here, not the platform one, so the layout's
      // view must be of that class for the typed lookup to succeed.
      target.webview = finder.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Clearing twice is an error rather than a no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.topBar_title_edit = null;
      target.txt_close = null;
      target.rl_research = null;
      target.img_icon_search = null;
      target.img_icon_delete = null;
      target.img_search_cancel = null;
      target.topBar_right_layout = null;
      target.topBar_right_text = null;
      target.topBar_left_layout_back = null;
      target.webview = null;

      // Dropping target last lets the null check above catch a repeated call.
      this.target = null;
    }
  }
}
