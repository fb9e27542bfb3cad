/*
 * Shows a vertical list of label items, each row displaying a title and a content text. initViews
 * sets a linear layout manager, registers a SlimAdapter row type for LabelItem and attaches the
 * adapter to the RecyclerView. It then calls loadData, which builds a fixed list of six items and
 * hands it to the adapter. The adapter must exist before loadData runs, because loadData only
 * calls updateData on it.
 */
package com.syvalio.community.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syvalio.community.R;
import com.syvalio.community.bean.LabelItem;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.event.Result;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CommunityIndexActivity extends AppBaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    SlimAdapter adapter;

    @Override
    public int getLayoutId() {

        return R.layout.activity_community_index;
    }

    @Override
    public void applyTransition(Result result) {
        super.applyTransition(result);

    }

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each LabelItem is drawn with item_community_index: title goes to tv_name and content to
        // tv_content, and onInject simply forwards to bindItem.
        adapter = SlimAdapter.create()
                .register(R.layout.item_community_index, new SlimInjector<LabelItem>() {
                    @Override
                    public void onInject(LabelItem data, IViewInjector injector) {
                        bindItem(data, injector);
                    }

                    public void bindItem(LabelItem item, IViewInjector injector) {
                        injector.text(R.id.tv_name, item.title)
                                .text(R.id.tv_content, item.content);
                    }
                })
                .attachTo(mRecyclerView);
        loadData();
    }

    private void loadData() {


        // No request is made here: the six items are built locally in the order they are
        // displayed, each from a title, a content and a third string.
        List<LabelItem> labelItems = new ArrayList<>();
        LabelItem labelItem0 = new LabelItem("哈得好好", "大大大所多群翁群翁无群二群二而且打所多群翁额", "09:08");
        labelItems.add(labelItem0);

        LabelItem labelItem1 = new LabelItem("省钱诶我回答扫地就", "稳32132大声道232124撒大声地24324", "15:08");
        labelItems.add(labelItem1);
        LabelItem labelItem2 = new LabelItem("恶趣味23送达3", "3243456464他25643643674364365325235324234", "16:11");
        labelItems.add(labelItem2);

        LabelItem labelItem3 = new LabelItem("而我却无若撒大所多", "2143254543543213453221353244654456214432112", "09:08");
        labelItems.add(labelItem3);

        LabelItem labelItem4 = new LabelItem("241242", "1223413221456241436214321214364465", "09:08");
        labelItems.add(labelItem4);

        LabelItem labelItem5 = new LabelItem("124124", "4214412143211432112432112432121324112324122341132214321214321214312221142314", "09:08");
        labelItems.add(labelItem5);

        // Hands the six items to the adapter, which renders each of them through the injector
        // registered in initViews.
        adapter.updateData(labelItems);
    }
}
