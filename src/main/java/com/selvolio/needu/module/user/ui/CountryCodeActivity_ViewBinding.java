/*
 * Butter Knife view binding for CountryCodeActivity: the constructor looks up the index view and
 * the list view in the given root and assigns them to the activity's fields, and unbind clears
 * them again.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.IndexView;

public class CountryCodeActivity_ViewBinding implements Unbinder {
    private CountryCodeActivity target;

    @UiThread
    public CountryCodeActivity_ViewBinding(CountryCodeActivity target) {
        // Binds against the window's decor view, so the layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CountryCodeActivity_ViewBinding(CountryCodeActivity target, View source) {
        this.target = target;

        target.indexView = Utils.findRequiredViewAsType(source, R.id.country_code_index, "field 'indexView'", IndexView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.country_code_list_view, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CountryCodeActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.indexView = null;
            target.listView = null;
        }
    }
}
