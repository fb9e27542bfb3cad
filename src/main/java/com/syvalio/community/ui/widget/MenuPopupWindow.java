/*
 * Shows a list of icon-and-title menu entries in a popup and reports the tapped entry. The
 * constructor sets up a wrap-content, focusable, outside-touchable popup whose RecyclerView is
 * bound through SlimAdapter to the items list. A tap calls OnMenuItemClickListener.onItemSelected
 * and then dismisses the popup. Callers add entries with addItem, call refresh to rebind and
 * measure the content, then call showAtAnchor, which places the popup against the right edge below
 * the anchor using that measured width.
 */
package com.syvalio.community.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syvalio.community.R;
import com.selrivex.devkit.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Pop window
 */
public class MenuPopupWindow extends PopupWindow {

    private View contentView;

    private RecyclerView recyclerView;

    private SlimAdapter adapter;

    /**
     * The same list instance is passed to adapter.updateData, so items added later appear after
     * refresh.
     */
    private List<MenuItem2> items = new ArrayList<MenuItem2>();

    private OnMenuItemClickListener listener;

    public MenuPopupWindow(Context context) {
        super(context);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_menu, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = SlimAdapter.create().register(R.layout.item_pop_menu, new SlimInjector<MenuItem2>() {
            @Override
            public void onInject(final MenuItem2 item, IViewInjector injector) {
                bindItem(item, injector);
            }

            public void bindItem(final MenuItem2 item, IViewInjector injector) {
                // icon and title are resource ids given straight to the injector, and showDivider
                // toggles the divider line.
                injector.image(R.id.iv_icon, item.icon);
                injector.visibility(R.id.v_line, item.showDivider ? View.VISIBLE : View.GONE);
                injector.text(R.id.tv_title, item.title);
                injector.clicked(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemSelected(item);
                        }
                        // Dismisses after the callback, whether or not a listener is set.
                        dismiss();
                    }
                });
            }
        }).attachTo(recyclerView);

        setContentView(contentView);
        adapter.updateData(items);
    }

    public void addItem(MenuItem2 item) {
        items.add(item);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        // measure(0, 0) passes UNSPECIFIED specs, so the content takes its natural size.
        // computeLocation reads that measured width, so refresh must run before showAtAnchor.
        getContentView().measure(0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API 24 and up the height is set to the space from the anchor's bottom to the screen
        // bottom. For example, a 1920 px screen with the anchor bottom at 200 gives 1720. That
        // height stays set for later shows.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public int[] computeLocation(View anchor) {
        int[] pos = new int[2];
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int anchorHeight = anchor.getHeight();

        // x puts the content's right edge at AppUtils.screenWidth and y at the anchor's bottom on
        // screen. A 1080 px screen, 400 px content and an anchor at top 100 with height 56 give
        // (680, 156).
        pos[0] = AppUtils.screenWidth - getContentView().getMeasuredWidth();
        pos[1] = location[1] + anchorHeight;

        return pos;
    }

    /**
     * id is not read here; it is carried back in onItemSelected so the caller can tell entries
     * apart.
     */
    public static class MenuItem2 {
        public int id;
        public int icon;
        public int title;
        public boolean showDivider;

        public MenuItem2(int id, int icon, int title, boolean showDivider) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.showDivider = showDivider;
        }
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void showAtAnchor(View anchor) {
        int[] location = computeLocation(anchor);
        // Moves the popup 8 dp left and 8 dp down from the computed point. TOP|START gravity makes
        // these the popup's top-left screen coordinates.
        location[0] -= AppUtils.dpToPx(8);
        location[1] += AppUtils.dpToPx(8);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    public static interface OnMenuItemClickListener {
        public void onItemSelected(MenuItem2 item);
    }
}
