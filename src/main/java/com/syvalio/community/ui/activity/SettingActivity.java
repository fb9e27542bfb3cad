/*
 * Shows a settings list in a RecyclerView with a cache row, a help row and a sign-out button, and
 * handles taps on them. initViews builds a mixed list of Placeholder, ListConfig and String items.
 * A SlimAdapter picks a row layout for each item by its type, through the three registered
 * injectors. Tapping the cache row clears the cache and updates its size label in place.
 * Confirming the sign-out dialog posts an RxBus event, signs out of chat, releases push and closes
 * the activity.
 */
package com.syvalio.community.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.util.CacheUtils;
import com.syvalio.community.util.PushManager;
import com.syvalio.community.ui.model.ListConfig;
import com.syvalio.community.ui.model.Placeholder;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class SettingActivity extends AppBaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Kept as a field so the cache row's click handler can call notifyDataSetChanged after
     * changing a label.
     */
    SlimAdapter    adapter;

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Object> data = new ArrayList<>();

        // Starts empty, so if reading the cache size throws, the cache row is still built, with an
        // empty label.
        String cache = "";
        try {
            cache = CacheUtils.getCacheSize(this);
        } catch (Exception e) { e.printStackTrace(); }

        // The order of items sets the screen: each Placeholder becomes a split row ahead of the
        // cache row, the help row and the sign-out row. The final empty String only selects the
        // sign-out layout, and injectLogout never reads its value.
        data.add(new Placeholder());
        // Icon 0 and false make injectNav hide this row's icon and divider.
        data.add(new ListConfig(0, R.string.nav_clear, false, cache));
        data.add(new Placeholder());
        data.add(new ListConfig(0, R.string.nav_help, false));
        data.add(new Placeholder());
        data.add("");

        adapter = SlimAdapter.create()
                .register(R.layout.item_nav_split, new SlimInjector<Placeholder>() {
                    @Override
                    public void onInject(Placeholder data, IViewInjector injector) {
                        injectSplit(data, injector);
                    }

                    // Split rows take their whole look from item_nav_split, and nothing is bound
                    // into them.
                    public void injectSplit(Placeholder data, IViewInjector injector) {
                    }
                })
                .register(R.layout.item_nav, new SlimInjector<ListConfig>() {
                    @Override
                    public void onInject(ListConfig config, IViewInjector injector) {
                        injectNav(config, injector);
                    }

                    public void injectNav(final ListConfig config, IViewInjector injector) {
                        // icon is passed to injector.image. A value of 0 hides
                        // the icon view instead.
                        if (config.icon == 0) {
                            injector.gone(R.id.iv_icon);
                        } else {
                            injector.visible(R.id.iv_icon);
                            injector.image(R.id.iv_icon, config.icon);
                        }
                        View view = injector.findViewById(R.id.line);
                        if (config.showDivider) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        injector.text(R.id.tv_title, config.title);
                        injector.text(R.id.tv_hint, config.label);
                        // Only the row whose title is nav_clear reacts to taps; the help row gets
                        // a listener that does nothing.
                        injector.clicked(R.id.linear, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (config.title == R.string.nav_clear) {
                                    // The cache is cleared before its size is read again, so the
                                    // new label shows the size after clearing. If the re-read
                                    // throws, the label update, the toast and the refresh are all
                                    // skipped.
                                    CacheUtils.clearCache(getApplicationContext());
                                    try {
                                        // config is the item that was bound to this row, so
                                        // setting its label and notifying the adapter redraws the
                                        // row with the new size.
                                        config.label = CacheUtils.getCacheSize(getApplicationContext());
                                        ToastUtils.showShort(getApplicationContext(), getString(R.string.clear_success));
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) { e.printStackTrace(); }
                                }
                            }
                        });
                    }

                })
                .register(R.layout.item_login_out, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        injectLogout(data, injector);
                    }

                    public void injectLogout(String data, IViewInjector injector) {
                        injector.clicked(R.id.btn_out, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A confirmation dialog guards sign-out. Cancel has a null
                                // listener, so it only closes the dialog.
                                new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.dialog_title_tip)
                                                                             .setMessage(R.string.sure_sign_out)
                                                                             .setNegativeButton(R.string.dialog_cancel, null)
                                                                             .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                        // RxBus subscribers receive the Result with code 66
                                                                                                        // before the chat sign-out and the push release run.
                                                                                                        RxBus.getInstance()
                                                                                                             .post(new Result(66));
                                                                                                        // logout
                                                                                                        ChatManager.getInstance().signOut();
                                                                                                        PushManager.getInstance().release();
                                                                                                        SettingActivity.this.finish();
                                                                                                    }
                                                                                                })
                                                                             .show();
                            }
                        });

                    }
                })
                .attachTo(mRecyclerView);

        // Data is supplied after attachTo, so the adapter is already connected to mRecyclerView
        // when rows are created.
        adapter.updateData(data);
    }

    @Override
    public int getLayoutId() { return R.layout.activity_setting;}
}
