/*
 * Stand-in for SlimAdapter (net.idik.lib.slimadapter), which no registry here serves: a RecyclerView adapter that
 * binds each row through the injector registered for the row data's type. Only the members the app calls.
 */
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector {

    interface Action<V extends View> {
        void action(V view);
    }

    <V extends View> V findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector text(int id, int res);

    IViewInjector image(int id, int res);

    IViewInjector background(int id, int res);

    IViewInjector visibility(int id, int visibility);

    IViewInjector visible(int id);

    IViewInjector gone(int id);

    IViewInjector clicked(int id, View.OnClickListener listener);

    IViewInjector longClicked(int id, View.OnLongClickListener listener);

    <V extends View> IViewInjector with(int id, Action<V> action);
}
