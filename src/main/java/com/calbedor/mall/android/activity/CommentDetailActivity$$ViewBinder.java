/*
 * Binds the views of CommentDetailActivity's layout into the activity's fields, wires two clicks,
 * and clears all of it again on unbind. bind creates an InnerUnbinder, and its constructor does
 * every lookup at once; the Finder reports a failure if a required view is missing. The unbinder
 * keeps the target and the two clickable views so that unbind can null every field and detach both
 * listeners. unbind may run only once per binding, because a second call finds the target already
 * cleared.
 */
package com.calbedor.mall.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The caller must keep the returned Unbinder, because it is the only handle that can undo these
 * bindings.
 */
public class CommentDetailActivity$$ViewBinder<T extends CommentDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CommentDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener, since unbind nulls the target's
     * sendBtn field before detaching listeners.
     */
    private View sendBtnView;

    private View layoutNotdataRootView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup runs through the Finder against the given source, and the quoted
      // description is what appears in the error when the id is missing or has another view type.
      target.list_img = finder.findRequiredViewAsType(source, R.id.listuserimg, "field 'list_img'", SimpleDraweeView.class);
      target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
      target.txt_top = finder.findRequiredViewAsType(source, R.id.txt_top, "field 'txt_top'", TextView.class);
      target.usercontent = finder.findRequiredViewAsType(source, R.id.usercontent, "field 'usercontent'", TextView.class);
      target.txt_item_back = finder.findRequiredViewAsType(source, R.id.txt_item_back, "field 'txt_item_back'", TextView.class);
      target.gridview = finder.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridLayout.class);
      target.showimage = finder.findRequiredViewAsType(source, R.id.showimage, "field 'showimage'", SimpleDraweeView.class);
      target.evaluationLayout = finder.findRequiredViewAsType(source, R.id.evaluationLayout, "field 'evaluationLayout'", LinearLayout.class);
      target.allLayout = finder.findRequiredViewAsType(source, R.id.allLayout, "field 'allLayout'", LinearLayout.class);
      target.bottomView = finder.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", RelativeLayout.class);
      target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
      // The send button is looked up once as a plain View, so the same object serves as both the
      // typed field and the view that gets the click listener.
      View view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'onClick'");
      target.sendBtn = finder.castView(view, R.id.sendBtn, "field 'sendBtn'");
      sendBtnView = view;
      // The debouncing listener drops clicks that follow too quickly on an earlier one and passes
      // the others to the activity's onClick, which switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.txt_item_time = finder.findRequiredViewAsType(source, R.id.txt_item_time, "field 'txt_item_time'", TextView.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
      // The local variable is reused for the no-data layout, and a tap on that layout also reaches
      // onClick, which reloads the data there.
      view = finder.findRequiredView(source, R.id.layout_notdata_root, "field 'layout_notdata_root' and method 'onClick'");
      target.layout_notdata_root = finder.castView(view, R.id.layout_notdata_root, "field 'layout_notdata_root'");
      layoutNotdataRootView = view;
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
      // Guards against a second unbind: after the first one, target is null and this throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.list_img = null;
      target.username = null;
      target.txt_top = null;
      target.usercontent = null;
      target.txt_item_back = null;
      target.gridview = null;
      target.showimage = null;
      target.evaluationLayout = null;
      target.allLayout = null;
      target.bottomView = null;
      target.editText = null;
      target.sendBtn = null;
      target.txt_item_time = null;
      target.scrollView = null;
      target.layout_notdata_root = null;

      // The listeners are detached because both anonymous listeners capture the target activity
      // and would otherwise stay reachable from the views.
      sendBtnView.setOnClickListener(null);
      sendBtnView = null;
      layoutNotdataRootView.setOnClickListener(null);
      layoutNotdataRootView = null;

      // Clearing the target marks this binding as finished for the null check above.
      this.target = null;
    }
  }
}
