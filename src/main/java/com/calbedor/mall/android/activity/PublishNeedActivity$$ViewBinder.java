/*
 * Connects PublishNeedActivity's layout views to its fields and routes clicks on four of them to
 * the activity's single onClick. bind hands all the work to an InnerUnbinder. Its constructor
 * looks up each view by id, casts it to the field's type, assigns it to the target, and attaches a
 * click listener where one is declared. The unbinder keeps the target and the four clickable views
 * so that unbind can later clear every field, detach those listeners and reject a second call.
 */
package com.calbedor.mall.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.appyvet.rangebar.RangeBar;
import com.calbedor.mall.android.R;
import com.nortatro.android.base.view.NewHeightGridView;

/**
 * Holds no state; the returned Unbinder is the only handle for undoing what bind set up.
 */
public class PublishNeedActivity$$ViewBinder<T extends com.calbedor.mall.android.activity.PublishNeedActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.calbedor.mall.android.activity.PublishNeedActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null here means the bindings were already cleared.
     */
    protected T target;

    /**
     * References are kept only for the views with click listeners, because unbind nulls the
     * target's fields first and still has to remove those listeners afterwards.
     */
    private View leftBackView;

    private View tvRightView;

    private View rlBuyTimeView;

    private View rlBuyAgeView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with the quoted description when the id is not in the layout, so a
      // layout without a matching view breaks binding here rather than later.
      view = finder.findRequiredView(source, R.id.left_back, "field 'left_back' and method 'onClick'");
      // castView converts the view to the declared field type; a view of another class in the
      // layout fails at this point.
      target.left_back = finder.castView(view, R.id.left_back, "field 'left_back'");
      leftBackView = view;
      // The debouncing listener drops a click that arrives before the previous one has been let
      // through again. It then forwards to the activity's single onClick, which dispatches on the
      // view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
      target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
      tvRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // These views have no handler, so lookup and cast happen in one call and no extra reference
      // is kept.
      target.edt_content = finder.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EditText.class);
      target.rangebar = finder.findRequiredViewAsType(source, R.id.rangebar, "field 'rangebar'", RangeBar.class);
      target.txt_price = finder.findRequiredViewAsType(source, R.id.txt_price, "field 'txt_price'", TextView.class);
      target.grid_carmodel = finder.findRequiredViewAsType(source, R.id.grid_carmodel, "field 'grid_carmodel'", NewHeightGridView.class);
      view = finder.findRequiredView(source, R.id.rl_buy_time, "field 'rl_buy_time' and method 'onClick'");
      target.rl_buy_time = finder.castView(view, R.id.rl_buy_time, "field 'rl_buy_time'");
      rlBuyTimeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_buy_age, "field 'rl_buy_age' and method 'onClick'");
      target.rl_buy_age = finder.castView(view, R.id.rl_buy_age, "field 'rl_buy_age'");
      rlBuyAgeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.txt_buytime = finder.findRequiredViewAsType(source, R.id.txt_buytime, "field 'txt_buytime'", TextView.class);
      target.txt_buyage = finder.findRequiredViewAsType(source, R.id.txt_buyage, "field 'txt_buyage'", TextView.class);
      target.grid_focus = finder.findRequiredViewAsType(source, R.id.grid_focus, "field 'grid_focus'", NewHeightGridView.class);
      target.grid_need = finder.findRequiredViewAsType(source, R.id.grid_need, "field 'grid_need'", NewHeightGridView.class);
      target.txt_focus = finder.findRequiredViewAsType(source, R.id.txt_focus, "field 'txt_focus'", TextView.class);
      target.txt_need = finder.findRequiredViewAsType(source, R.id.txt_need, "field 'txt_need'", TextView.class);
      target.txt_carmodel = finder.findRequiredViewAsType(source, R.id.txt_carmodel, "field 'txt_carmodel'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.left_back = null;
      target.tv_right = null;
      target.edt_content = null;
      target.rangebar = null;
      target.txt_price = null;
      target.grid_carmodel = null;
      target.rl_buy_time = null;
      target.rl_buy_age = null;
      target.txt_buytime = null;
      target.txt_buyage = null;
      target.grid_focus = null;
      target.grid_need = null;
      target.txt_focus = null;
      target.txt_need = null;
      target.txt_carmodel = null;

      // Removing the listeners drops the anonymous classes that capture the activity, so these
      // views no longer hold it.
      leftBackView.setOnClickListener(null);
      leftBackView = null;

      tvRightView.setOnClickListener(null);
      tvRightView = null;

      rlBuyTimeView.setOnClickListener(null);
      rlBuyTimeView = null;

      rlBuyAgeView.setOnClickListener(null);
      rlBuyAgeView = null;


      // Cleared last; this is the flag checked at the top of unbind.
      this.target = null;
    }
  }
}
