/*
 * Connects a ToutiaoCommentDetailActivity to its layout. bind creates an InnerUnbinder whose
 * constructor looks up each required view by id and stores it in the matching activity field. The
 * constructor also wires the send button and the empty-state layout to the activity's onClick
 * through ButterKnife's debouncing listener. unbind later reverses this by nulling each field and
 * detaching both listeners, and it may be called only once per bind.
 */
package com.calbedor.mall.android.activity;

import android.view.View;
import android.widget.EditText;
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

public class ToutiaoCommentDetailActivity$$ViewBinder<T extends ToutiaoCommentDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookup work happens in the InnerUnbinder constructor, so a missing or wrongly typed view
    // fails here, while the activity is being bound, and not at first use.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ToutiaoCommentDetailActivity> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept here so unbind can still remove their listeners after the
     * activity's own fields have been nulled.
     */
    private View sendBtnView;

    private View layoutNotdataRootView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each description string is used only in the error raised when the id is absent from source
      // or the view has another type.
      target.list_img = finder.findRequiredViewAsType(source, R.id.listuserimg, "field 'list_img'", SimpleDraweeView.class);
      target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
      target.txt_top = finder.findRequiredViewAsType(source, R.id.txt_top, "field 'txt_top'", TextView.class);
      target.usercontent = finder.findRequiredViewAsType(source, R.id.usercontent, "field 'usercontent'", TextView.class);
      target.txt_item_back = finder.findRequiredViewAsType(source, R.id.txt_item_back, "field 'txt_item_back'", TextView.class);
      target.evaluationLayout = finder.findRequiredViewAsType(source, R.id.evaluationLayout, "field 'evaluationLayout'", LinearLayout.class);
      target.allLayout = finder.findRequiredViewAsType(source, R.id.allLayout, "field 'allLayout'", LinearLayout.class);
      target.bottomView = finder.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", RelativeLayout.class);
      target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
      // findRequiredView followed by castView is used here instead of findRequiredViewAsType
      // because the raw view is also needed to attach the click listener.
      View view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'onClick'");
      target.sendBtn = finder.castView(view, R.id.sendBtn, "field 'sendBtn'");
      sendBtnView = view;
      // The debouncing listener drops a second click that arrives before the first has been
      // handled, then forwards to the activity's shared onClick, which switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.txt_item_time = finder.findRequiredViewAsType(source, R.id.txt_item_time, "field 'txt_item_time'", TextView.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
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
      // A second call finds target null and throws here, because target is set to null only as the
      // very last step of a successful unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.list_img = null;
      target.username = null;
      target.txt_top = null;
      target.usercontent = null;
      target.txt_item_back = null;
      target.evaluationLayout = null;
      target.allLayout = null;
      target.bottomView = null;
      target.editText = null;
      target.sendBtn = null;
      target.txt_item_time = null;
      target.scrollView = null;
      target.layout_notdata_root = null;

      sendBtnView.setOnClickListener(null);
      sendBtnView = null;
      layoutNotdataRootView.setOnClickListener(null);
      layoutNotdataRootView = null;

      this.target = null;
    }
  }
}
