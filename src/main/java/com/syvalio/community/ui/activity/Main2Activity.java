/*
 * Shows a chat-style list in a RecyclerView through a MessageAdapter that shares dataList,
 * starting with six seeded CategoryItems. Each send-button tap appends an item whose text is "说话"
 * plus a counter, alternates the boolean flag, and scrolls to the end. Pull-to-refresh runs
 * loadInitialData again, which prepends another six items instead of replacing the list, then ends
 * the refresh.
 */
package com.syvalio.community.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.syvalio.community.R;
import com.syvalio.community.ui.adapter.MessageAdapter;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefersh;
    @BindView(R.id.btn_send) Button m_btnSend;
    /**
     * The adapter holds this same list object, so additions appear once notifyDataSetChanged is
     * called.
     */
    List<CategoryItem> dataList = new ArrayList<>();

    MessageAdapter adapter;
    /**
     * Counts send taps; its parity picks the flag, so tap 0 gives true, tap 1 gives false, tap 2
     * gives true again.
     */
    private int messageCount = 0;

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, dataList);
        mRecyclerView.setAdapter(adapter);

        loadInitialData();
        adapter.notifyDataSetChanged();

        m_btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryItem newMsg;
                if (messageCount % 2 == 0) {
                    newMsg = new CategoryItem("说话" + messageCount, true, 1);
                } else {
                    newMsg = new CategoryItem("说话" + messageCount, false, 1);
                }

                dataList.add(newMsg);
                messageCount++;
                adapter.notifyDataSetChanged();
                // This is the index of the newest item, for example 6 after the first tap on the
                // six seeded items.
                mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
        mRefersh.setOnRefreshListener(this);
    }

    /**
     * Each item is inserted at index 0, so the list ends in reverse creation order, with
     * "fasfasfasfqwewq" first and "hhh" last. Every call adds six items.
     */
    private void loadInitialData() {
        CategoryItem img1 = new CategoryItem("hhh", true , 1);
        dataList.add(0,img1);
        CategoryItem img2 = new CategoryItem("adadad", true, 1);
        dataList.add(0,img2);
        CategoryItem img3 = new CategoryItem("大大大", false, 0);
        dataList.add(0,img3);
        CategoryItem img4 = new CategoryItem("hhweqweqwdh", true , 0);
        dataList.add(0,img4);
        CategoryItem img5 = new CategoryItem("fasfsafas", false, 1);
        dataList.add(0,img5);
        CategoryItem img6 = new CategoryItem("fasfasfasfqwewq", false, 1);
        dataList.add(0,img6);
        // Clears the swipe indicator, which ends a pull refresh that onRefresh started.
        mRefersh.setRefreshing(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    public void onRefresh() {
        loadInitialData();
        adapter.notifyDataSetChanged();
    }
}
