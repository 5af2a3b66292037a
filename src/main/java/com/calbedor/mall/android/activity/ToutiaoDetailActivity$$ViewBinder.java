/*
 * Binds the five views of the news detail screen into the activity's fields and releases them
 * again. bind returns an InnerUnbinder whose constructor does every lookup at once, so the fields
 * are filled by the time bind returns. Calling unbind on that object sets the same fields back to
 * null, and it can be done only once.
 */
package com.calbedor.mall.android.activity;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calbedor.mall.android.R;

public class ToutiaoDetailActivity$$ViewBinder<T extends ToutiaoDetailActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new ToutiaoDetailActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ToutiaoDetailActivity> implements Unbinder {
        protected T target;

        /**
         * Each lookup finds the view by id in source and casts it to the given type; the quoted
         * text names the field in the error raised when the view is absent.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.txt_detail_title = finder.findRequiredViewAsType(source, R.id.txt_detail_title, "field 'txt_detail_title'", TextView.class);
            target.txt_detail_source = finder.findRequiredViewAsType(source, R.id.txt_detail_source, "field 'txt_detail_source'", TextView.class);
            target.txt_detail_time = finder.findRequiredViewAsType(source, R.id.txt_detail_time, "field 'txt_detail_time'", TextView.class);
            target.txt_detail_content = finder.findRequiredViewAsType(source, R.id.txt_detail_content, "field 'txt_detail_content'", WebView.class);
            target.pb = finder.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already cleared and fails here instead of silently
            // doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");


            target.txt_detail_title = null;
            target.txt_detail_source = null;
            target.txt_detail_time = null;
            target.txt_detail_content = null;
            target.pb = null;

            this.target = null;
        }
    }
}
