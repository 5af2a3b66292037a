/*
 * Binds PublishChoiceActivity's view fields and its onClick handler to the views of an inflated
 * layout. bind hands the work to an InnerUnbinder, whose constructor looks up each view by id
 * through the Finder and stores it in the matching target field. For five of those views it also
 * attaches a debounced listener that forwards to target.onClick. unbind undoes all of this in one
 * pass, so each bind allows exactly one unbind.
 */
package com.calbedor.mall.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;
import com.nortatro.android.base.view.NewHeightGridView;

public class PublishChoiceActivity$$ViewBinder<T extends com.calbedor.mall.android.activity.PublishChoiceActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener setup happen in the constructor, so the returned Unbinder is the
    // only handle left for undoing them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.calbedor.mall.android.activity.PublishChoiceActivity> implements Unbinder {
    /**
     * Nulled at the end of unbind; a null here is how a second unbind is detected.
     */
    protected T target;

    /**
     * Keeps the left_back view so unbind can detach its listener after the target field is
     * cleared; the next four fields do the same for tv_right, rl_buy_time, rl_buy_age and
     * layout_car.
     */
    private View view2131755239;

    private View view2131755241;

    private View view2131755251;

    private View view2131755253;

    private View view2131755248;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails if the id is absent from the layout, and the description string
      // names the field and method in that error.
      view = finder.findRequiredView(source, R.id.left_back, "field 'left_back' and method 'onClick'");
      // castView fits the found view to the field's declared type, here TextView, and reports the
      // field name if it does not fit.
      target.left_back = finder.castView(view, R.id.left_back, "field 'left_back'");
      view2131755239 = view;
      // A debouncing listener drops a click that arrives before the previous one has been handled,
      // then passes the rest to doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
      target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
      view2131755241 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      // Views without click handlers are found and typed in one call, so no extra view field is
      // kept for them.
      target.edt_content = finder.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EditText.class);
      target.listview_carmodel = finder.findRequiredViewAsType(source, R.id.listview_carmodel, "field 'listview_carmodel'", ListView.class);
      view = finder.findRequiredView(source, R.id.rl_buy_time, "field 'rl_buy_time' and method 'onClick'");
      target.rl_buy_time = finder.castView(view, R.id.rl_buy_time, "field 'rl_buy_time'");
      view2131755251 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_buy_age, "field 'rl_buy_age' and method 'onClick'");
      target.rl_buy_age = finder.castView(view, R.id.rl_buy_age, "field 'rl_buy_age'");
      view2131755253 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.txt_buytime = finder.findRequiredViewAsType(source, R.id.txt_buytime, "field 'txt_buytime'", TextView.class);
      target.txt_buyage = finder.findRequiredViewAsType(source, R.id.txt_buyage, "field 'txt_buyage'", TextView.class);
      target.grid_focus = finder.findRequiredViewAsType(source, R.id.grid_focus, "field 'grid_focus'", NewHeightGridView.class);
      target.grid_need = finder.findRequiredViewAsType(source, R.id.grid_need, "field 'grid_need'", NewHeightGridView.class);
      target.txt_focus = finder.findRequiredViewAsType(source, R.id.txt_focus, "field 'txt_focus'", TextView.class);
      target.txt_need = finder.findRequiredViewAsType(source, R.id.txt_need, "field 'txt_need'", TextView.class);
      view = finder.findRequiredView(source, R.id.layout_car, "field 'layout_car' and method 'onClick'");
      target.layout_car = finder.castView(view, R.id.layout_car, "field 'layout_car'");
      view2131755248 = view;
      // All five listeners call the same target.onClick, which tells the views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws here instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing every bound field lets the activity release its views once unbound.
      target.left_back = null;
      target.tv_right = null;
      target.edt_content = null;
      target.listview_carmodel = null;
      target.rl_buy_time = null;
      target.rl_buy_age = null;
      target.txt_buytime = null;
      target.txt_buyage = null;
      target.grid_focus = null;
      target.grid_need = null;
      target.txt_focus = null;
      target.txt_need = null;
      target.layout_car = null;

      // Listeners are removed before the views are dropped, because each anonymous listener holds
      // the target.
      view2131755239.setOnClickListener(null);
      view2131755239 = null;
      view2131755241.setOnClickListener(null);
      view2131755241 = null;
      view2131755251.setOnClickListener(null);
      view2131755251 = null;
      view2131755253.setOnClickListener(null);
      view2131755253 = null;
      view2131755248.setOnClickListener(null);
      view2131755248 = null;

      // Marks the bindings as cleared for the check at the top.
      this.target = null;
    }
  }
}
