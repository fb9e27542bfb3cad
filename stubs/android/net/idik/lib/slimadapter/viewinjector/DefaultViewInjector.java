/*
 * Stand-in for SlimAdapter (net.idik.lib.slimadapter), which no registry here serves: a RecyclerView adapter that
 * binds each row through the injector registered for the row data's type. Only the members the app calls.
 */
package net.idik.lib.slimadapter.viewinjector;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Finds the row's views by id (caching them) and sets them. */
public class DefaultViewInjector implements IViewInjector {
    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    public DefaultViewInjector(View root) {
        this.root = root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    @Override
    public DefaultViewInjector text(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }

    @Override
    public DefaultViewInjector text(int id, int res) {
        ((TextView) findViewById(id)).setText(res);
        return this;
    }

    @Override
    public DefaultViewInjector image(int id, int res) {
        ((ImageView) findViewById(id)).setImageResource(res);
        return this;
    }

    @Override
    public DefaultViewInjector background(int id, int res) {
        findViewById(id).setBackgroundResource(res);
        return this;
    }

    @Override
    public DefaultViewInjector visibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
        return this;
    }

    @Override
    public DefaultViewInjector visible(int id) {
        return visibility(id, View.VISIBLE);
    }

    @Override
    public DefaultViewInjector gone(int id) {
        return visibility(id, View.GONE);
    }

    @Override
    public DefaultViewInjector clicked(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public DefaultViewInjector longClicked(int id, View.OnLongClickListener listener) {
        findViewById(id).setOnLongClickListener(listener);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> DefaultViewInjector with(int id, Action<V> action) {
        action.action((V) findViewById(id));
        return this;
    }
}
