/*
 * Stand-in for SlimAdapter (net.idik.lib.slimadapter), which no registry here serves: a RecyclerView adapter that
 * binds each row through the injector registered for the row data's type. Only the members the app calls.
 */
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
