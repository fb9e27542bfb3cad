/*
 * Runs a daily sign-in screen with a paged list of points records, the user's points total, a
 * seven-slot streak axle and a sign-in button. initViews attaches a GroupPresenter and reads the
 * community id, then loadData asks the presenter for a records page, the sign-in config and the
 * points total. Results come back through the JfView callbacks: onJfLoaded fills the record list,
 * onJfDone sets the button, axle and day texts, and onJfActionResult shows the total. Tapping the
 * sign-in area calls addJf, and onJfActionSuccess reloads all three by starting a refresh. page,
 * loadingMore and items are shared between the paging callbacks and the response handlers.
 */
package com.syvalio.community.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.mvp.contract.JfContract;
import com.syvalio.community.presenter.GroupPresenter;
import com.syvalio.community.ui.base.AppBaseMvpActivity;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.DateUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class SignActivity extends AppBaseMvpActivity<GroupPresenter> implements View.OnClickListener, OnRefreshLoadMoreListener, JfContract.JfView {
    SlimAdapter    adapter;
    /**
     * Page number of the latest records request, starting at 1; onRefresh resets it and onLoadMore
     * advances it.
     */
    private int    page     = 1;
    // Set while a load-more request is out, so that its failure can step page back.
    private boolean loadingMore;
    private boolean hasMore = true;
    /**
     * Rows shown by the adapter. A page 1 response replaces them and later pages append, and after
     * each change the last row has its divider hidden.
     */
    private List<JFBean.bean> items    = new ArrayList<>();
    @BindView(R.id.ll_axle)
    LinearLayout              mAxleLayout;
    @BindView(R.id.recyclerView)
    RecyclerView              mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout        mRefreshLayout;

    @BindView(R.id.tv_sign)
    AppCompatTextView m_tvSign;
    @BindView(R.id.tv_tomorrow)
    AppCompatTextView m_tvTomorrow;
    @BindView(R.id.linear_sign)
    LinearLayout      m_llSign;
    @BindView(R.id.tv_sign_days)
    AppCompatTextView m_tvSignDays;
    @BindView(R.id.tv_use_jf)
    AppCompatTextView m_tvUserJF;
    /**
     * Community id taken from the launching intent's commid extra and sent with every presenter
     * request.
     */
    private String commId = "";
    /**
     * Number of records asked for in each page.
     */
    private int    pageSize = 10;


    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void initViews() {
        // The presenter is created and attached here, before loadData, because every request goes
        // through it.
        presenter = new GroupPresenter();
        presenter.attachView(this);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started with commid set.
        commId = extras.getString("commid");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create().register(R.layout.item_sign, new SlimInjector<JFBean.bean>() {
            @Override
            public void onInject(JFBean.bean data, IViewInjector injector) {
                bindItem(data, injector);
            }

            public void bindItem(JFBean.bean data, IViewInjector injector) {
                // Hidden dividers use INVISIBLE rather than GONE, so the row keeps the same height
                // as rows that show one.
                injector.visibility(R.id.v_line, data.isHideLine() ? View.INVISIBLE : View.VISIBLE);
                injector.text(R.id.tv_title, data.getTitle());
                injector.text(R.id.tv_jf, data.getTextIntegral())
                        .text(R.id.tv_time, String.valueOf(data.getDay()))
                        .with(R.id.iv_icon, new IViewInjector.Action() {
                            @Override
                            public void action(View view) {
                                loadIcon((ImageView) view);
                            }

                            public void loadIcon(ImageView iv) {
                                // Every row loads the same sign-in drawable, as both placeholder
                                // and error image, from an empty URL.
                                ImageLoader.load("", R.drawable.ic_jf_signin, R.drawable.ic_jf_signin, iv);
                            }
                        });
            }
        }).attachTo(mRecyclerView);
        adapter.updateData(items);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(true);
        // setOnRefreshLoadMoreListener registers this activity for both refresh and load-more; the
        // refresh registration just before it points to the same object.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        loadData();
    }

    private void loadData() {
        // onJfStart is called only on this first load, and onJfDone calls onJfFinish after
        // updating the sign-in views.
        onJfStart();
        presenter.loadJfRecords(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName(), page, pageSize);
        presenter.loadJfConfig(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName(), "2");
        presenter.loadJf(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName());
    }

    @OnClick({ R.id.linear_sign })
    @Override
    public void onClick(View v) {
        //Every day sign
        signIn();
    }

    private void signIn() {
        presenter.addJf(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName(), "2");
    }

    /**
     * Resets page to 1 and repeats the three requests of loadData, without its onJfStart call.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.loadJfRecords(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName(), page, pageSize);
        presenter.loadJfConfig(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName(), "2");
        presenter.loadJf(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName());
    }

    /**
     * page advances before the request, so the response handler sees the page that was asked for.
     * A failed load-more steps it back in onJfError.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadingMore = true;
        page++;
        presenter.loadJfRecords(ChatManager.getInstance().getCurrentUserId(), commId, ChatManager.getInstance().getLoginName(), page, pageSize);
    }

    private void updateAxle(String data, boolean nowSign) {
        // data must parse as a decimal int, otherwise parseInt throws NumberFormatException before
        // any slot is drawn.
        int day = Integer.parseInt(data);
        Date date = new Date();
        String[] dates = new String[7];
        // Slot 0 is labelled with the today string. Each later slot i shows the date i days ahead
        // as MM.dd, and Calendar.add carries the date across month and year ends.
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                dates[i] = getString(R.string.axle_today);
                continue;
            }
            Calendar cale = Calendar.getInstance();
            cale.setTime(date);
            cale.add(Calendar.DATE, i);
            dates[i] = DateUtils.formatDate(cale.getTime(), "MM.dd");
        }

        // isTomorrow is always true, so slots 1 to 6 get false for nowSign and use the blue
        // circle; only slot 0 follows today's sign-in state.
        boolean isTomorrow = true;
        // Children 0 to 6 of mAxleLayout are cast to LinearLayout, so the axle layout must hold
        // seven such slots in order.
        updateAxleDay(day >= 1, dates[0], (LinearLayout) mAxleLayout.getChildAt(0), day, 0, nowSign);
        updateAxleDay(day >= 2, dates[1], (LinearLayout) mAxleLayout.getChildAt(1), day, 1, !isTomorrow);
        updateAxleDay(day >= 3, dates[2], (LinearLayout) mAxleLayout.getChildAt(2), day, 2, !isTomorrow);
        updateAxleDay(day >= 4, dates[3], (LinearLayout) mAxleLayout.getChildAt(3), day, 3, !isTomorrow);
        updateAxleDay(day >= 5, dates[4], (LinearLayout) mAxleLayout.getChildAt(4), day, 4, !isTomorrow);
        updateAxleDay(day >= 6, dates[5], (LinearLayout) mAxleLayout.getChildAt(5), day, 5, !isTomorrow);
        updateAxleDay(day >= 7, dates[6], (LinearLayout) mAxleLayout.getChildAt(6), day, 6, !isTomorrow);
    }

    private void updateAxleDay(boolean signed, String date, LinearLayout axleLayout, int day, int slot, boolean nowSign) {
        // Each slot layout must hold a TextView at child 0 for the date and one at child 1 for the
        // bonus.
        TextView tvContent = (TextView) axleLayout.getChildAt(0);
        TextView tvAdd = (TextView) axleLayout.getChildAt(1);
        // Both branches set the same date text; only the circle drawable differs, white when
        // nowSign is true and blue otherwise.
        if (nowSign) {
            tvContent.setText(date);
            tvAdd.setBackgroundResource(R.drawable.circle_white);
        } else {
            tvContent.setText(date);
            tvAdd.setBackgroundResource(R.drawable.circle_blue);
        }
        // The bonus text is day + slot + 1, capped at 7. Day 2 at slot 3 shows "+6". Day 4 at slot 5
        // gives 10, which shows as "+7". A day of 7 or more shows "+7" in every slot.
        if (day >= 7) {
            tvAdd.setText("+7");
        } else {
            tvAdd.setText("+" + String.valueOf(day + slot + 1 < 7 ? day + slot + 1 : 7));
        }
    }

    @Override
    public void onJfLoaded(HttpResult<JFBean> items) {
        // Page 1 replaces the list, so a refresh drops rows from earlier pages; a null data list
        // leaves the list empty.
        if (page == 1) {
            this.items.clear();
            if (items.getContent().getDataList() != null) {
                this.items.addAll(items.getContent().getDataList());
            }
            int size = this.items.size();
            if (size > 0) {
                this.items.get(size - 1).setHideLine(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            // An empty or null later page only shows a toast, and the items and adapter stay as
            // they were.
            if (items.getContent().getDataList() == null || items.getContent().getDataList().size() == 0) {
                ToastUtils.showShort(getApplicationContext(), getString(R.string.no_more_data));
            } else {
                // The old last row gets its divider back, since it is no longer the last.
                if (!this.items.isEmpty()) {
                    this.items.get(this.items.size() - 1).setHideLine(false);
                }
                this.items.addAll(items.getContent().getDataList());
                int size1 = this.items.size();
                if (size1 > 0) {
                    this.items.get(size1 - 1).setHideLine(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onJfActionSuccess(HttpResult joinCommunityResult) {
        // autoRefresh runs onRefresh through the listener set in initViews, so records, config and
        // total all reload. The Result with code 55 is then posted to RxBus subscribers.
        mRefreshLayout.autoRefresh();
        RxBus.getInstance().post(new Result(55));
    }

    @Override
    public void onJfActionResult(HttpResult data) {
        // use_jf must hold a format placeholder, which is filled with the value from getJF.
        m_tvUserJF.setText(String.format(getString(R.string.use_jf), data.getProp().getJF()));
    }

    @Override
    public void onJfDone(HttpResult joinCommunityResult) {
        boolean nowSign = false;
        // With no last sign-in day the button is enabled. If the last day is today, the button is
        // disabled and nowSign is set. Any other last day enables it again.
        if (TextUtils.isEmpty(joinCommunityResult.getProp().getLastDay())) {
            m_tvSign.setText(R.string.clicked_sign);
            m_llSign.setEnabled(true);
        } else if (DateUtils.isToday(joinCommunityResult.getProp().getLastDay())) {
            m_tvSign.setText(R.string.already_sign);
            m_llSign.setEnabled(false);
            nowSign = true;
        } else {
            m_tvSign.setText(R.string.clicked_sign);
            m_llSign.setEnabled(true);
        }

        // getCount must parse as an int; otherwise parseInt throws, and the axle, day texts and
        // onJfFinish are skipped.
        int totalDay = Integer.parseInt(joinCommunityResult.getProp().getCount());
        // If today is already signed, the axle is drawn with one day fewer than the count. For
        // example, count 3 signed today draws day 2, so slot 0 reads +3; count 3 not signed draws
        // day 3, so slot 0 reads +4.
        if (nowSign) {
            updateAxle("" + (totalDay - 1), nowSign);
        } else {
            updateAxle(joinCommunityResult.getProp().getCount(), nowSign);
        }
        // The raw count string is shown with a fixed suffix appended.
        m_tvSignDays.setText(joinCommunityResult.getProp().getCount() + "天");

        // For counts 1 to 6, tomorrow's number is count + 1 if signed today and count + 2 if not;
        // count 3 gives 4 or 5. Count 0 gives 2, and a count of 7 or more, or below 0, gives 7.
        if (totalDay < 7 && totalDay > 0) {
            if (nowSign) {
                m_tvTomorrow.setText(String.format(getString(R.string.tomorrow_sign), String.valueOf(totalDay + 1)));
            } else {
                m_tvTomorrow.setText(String.format(getString(R.string.tomorrow_sign), String.valueOf(totalDay + 2)));

            }
        } else if (totalDay == 0) {
            m_tvTomorrow.setText(String.format(getString(R.string.tomorrow_sign), String.valueOf(2)));
        } else {
            // 7+
            m_tvTomorrow.setText(String.format(getString(R.string.tomorrow_sign), String.valueOf(7)));
        }
        onJfFinish();
    }

    @Override
    public void onJfError(Throwable e) {
        super.onJfError(e);
        // Only a failed load-more steps page back, undoing onLoadMore's increment so the next
        // load-more asks for the same page again.
        if (loadingMore) {
            page--;
        }
        ToastUtils.showShort(this, e.getMessage());
    }

    @Override
    public void onJfComplete() {
        // Clears the load-more flag and ends both the refresh and the load-more states, whichever
        // one was running.
        loadingMore = false;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }
}
