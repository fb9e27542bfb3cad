/*
 * Lists the greetings of a team in a pull-to-refresh RecyclerView and opens AddGreetingActivity to
 * add a greeting or to edit a tapped one. A refresh resets pageIndex to 1 and a load-more raises
 * it. Both then run loadGreetings, whose result goes to onDataLoaded or onLoadError, and each of
 * those stops both refresh indicators. Page 1 replaces greetingList, while later pages append only
 * ids not yet shown. Result code 62 from the event bus triggers a refresh. commId and teamId from
 * the intent extras go into every request and every editor that is opened.
 */
package com.syvalio.community.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.GreetingBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class TeamGreetingActivity extends AppBaseActivity implements OnLoadMoreListener, OnRefreshListener {
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.tv_title)
  TextView m_tvTitle;
  @BindView(R.id.btn_done)
  TextView m_btnAdd;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout mRefreshLayout;
  SlimAdapter adapter;
  /**
   * Holds the rows the adapter shows. onDataLoaded changes the list in place and then calls
   * notifyDataSetChanged.
   */
  private List<GreetingBean.bean> greetingList = new ArrayList<>();
  /**
   * Starts at 1, is reset by a refresh and is raised by a load-more. Only the test pageIndex == 1
   * uses its value.
   */
  private int pageIndex = 1;
  private String commId = "";
  private String teamId = "";


  @Override
  public int getLayoutId() {
    return R.layout.activity_comm_manager_list;
  }

  @Override
  public boolean isEventBusEnabled() {
    return true;
  }

  @Override
  public void initViews() {
    m_tvTitle.setText(R.string.activity_greeting);
    m_btnAdd.setText(R.string.click_add);
    // getExtras() must return non-null here. A missing key leaves the id null.
    commId = getIntent().getExtras().getString("commId");
    teamId = getIntent().getExtras().getString("teamId");
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = SlimAdapter.create().register(R.layout.item_greeting, new SlimInjector<GreetingBean.bean>() {
      @Override
      public void onInject(GreetingBean.bean o, IViewInjector injector) {
        bindItem((GreetingBean.bean) o, injector);
      }

      public void bindItem(final GreetingBean.bean bean, IViewInjector injector) {
        TextView tv_status = (TextView) injector.findViewById(R.id.tv_status);

        // Status 0 shows the off text and any other value shows the on text. Type 1 and type 2
        // each pick a title, and any other type sets no title.
        if (bean.getStatus() == 0) {
          tv_status.setText(R.string.txt_status_off);
        } else {
          tv_status.setText(R.string.status_on);
        }
        if (bean.getType() == 1) {
          injector.text(R.id.tv_title, R.string.new_greeting);
        } else if (bean.getType() == 2) {
          injector.text(R.id.tv_title, R.string.all_greeting);
        }

        injector.text(R.id.tv_content, bean.getContent());
        // Tapping a row opens the editor with edit set to true, the serialized bean and both ids.
        injector.clicked(R.id.swipe, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("teamId", teamId);
            bundle.putString("commId", commId);
            bundle.putBoolean("edit", true);
            bundle.putSerializable("data", bean);
            openActivity(AddGreetingActivity.class, bundle);
          }
        });
      }
    }).attachTo(mRecyclerView);
    adapter.updateData(greetingList);
    mRefreshLayout.setOnLoadMoreListener(this);
    mRefreshLayout.setOnRefreshListener(this);
    // autoRefresh runs the first load through onRefresh, so no request is made directly here.
    mRefreshLayout.autoRefresh();
  }

  @Override
  public void applyTransition(Result result) {
    // The list is reloaded from page 1, because the refresh layout calls onRefresh.
    if (result.getCode() == 62) {
      mRefreshLayout.autoRefresh();
    }
  }

  @OnClick({R.id.tv_title, R.id.btn_done})
  public void click(View view) {
    // Only btn_done does anything: it opens the editor with the two ids, without the edit flag or
    // a bean. A tap on the title reaches the default case and is ignored.
    switch (view.getId()) {
      case R.id.btn_done:
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        bundle.putString("commId", commId);
        openActivity(AddGreetingActivity.class, bundle);
        break;
      default:
        break;
    }
  }

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    // The counter is raised before the request, and a failed request does not lower it. After an
    // error on page 2, the next load-more runs with pageIndex 3, which still means merge mode.
    pageIndex++;
    loadGreetings();
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    pageIndex = 1;
    loadGreetings();
  }

  private void loadGreetings() {
    // The last argument is always an empty string, and the user, community and team ids pick the
    // greetings. bindUntilDestroy ties the subscription to this activity.
    ApiManager.getInstance().getTeamGreeting(ChatManager.getInstance().getCurrentUserId(),
        commId,
        teamId,
        "")
        .compose(RxSchedulers.applySchedulers())
        .as(this.bindUntilDestroy())
        .subscribe(o -> {
          HttpResult<GreetingBean> response = (HttpResult<GreetingBean>) o;
          onDataLoaded(response);
        }, o -> {
          Throwable throwable = (Throwable) o;
          onLoadError(throwable);
        });
  }

  private void onDataLoaded(HttpResult<GreetingBean> response) {
    mRefreshLayout.finishLoadMore();
    mRefreshLayout.finishRefresh();
    // Page 1 clears and refills the list. A later page that adds nothing new leaves the list as is
    // and shows a no-more-data toast. getContent() and getDataList() must be non-null here.
    if (pageIndex == 1) {
      //如果是第一页，之前的数据需要清空
      greetingList.clear();
      int size = response.getContent().getDataList().size();

      greetingList.addAll(response.getContent().getDataList());
    } else {
      // The request carries no page, so a later page repeats the whole list: only greetings not
      // shown yet are added.
      Set<String> shown = new HashSet<>();
      // With ids a and b already listed, a response of a, b, c adds only c, and a response of a, b
      // adds nothing and shows the toast. Repeated ids inside one response are dropped too,
      // because shown.add returns false for the second one.
      for (GreetingBean.bean old : greetingList) {
        shown.add(old.getId());
      }
      List<GreetingBean.bean> added = new ArrayList<>();
      for (GreetingBean.bean bean : response.getContent().getDataList()) {
        if (shown.add(bean.getId())) {
          added.add(bean);
        }
      }
      if (added.size() == 0) {
        ToastUtils.showShort(getApplicationContext(),
            getString(R.string.no_more_data));
      } else {
        greetingList.addAll(added);
      }
    }

    // The adapter redraws after either branch, including when nothing was added.
    adapter.notifyDataSetChanged();
  }

  private void onLoadError(Throwable throwable) {
    mRefreshLayout.finishLoadMore();
    mRefreshLayout.finishRefresh();
    // ErrorHandler turns the throwable into the message that is shown. The list keeps its current
    // rows.
    ToastUtils.showShort(ErrorHandler.handle(throwable).message);
  }
}
