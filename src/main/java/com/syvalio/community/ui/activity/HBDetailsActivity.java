/*
 * Shows one HongBao record, chosen by the "hb_id" extra. The header shows the issuer's name and
 * avatar, the subject, the amount, and a line with either the shares left or the time all shares
 * took. Below it is the list of users who claimed. initViews attaches the adapter to hongBaoItems
 * and calls loadHongBao once, and its success handler fills the header and appends to that list.
 * The status bar uses hb_color while the screen is open.
 */
package com.syvalio.community.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HongBaoBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.WindowUtils;
import com.selrivex.devkit.util.DateUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 打开红包页面
 */
public class HBDetailsActivity extends AppBaseActivity {
    @BindView(R.id.iv_icon)
    ImageView m_ivIcon;
    @BindView(R.id.tv_title)
    TextView m_tvTitle;
    @BindView(R.id.tv_subject)
    TextView m_tvSubject;
    @BindView(R.id.tv_price)
    TextView m_tvPrice;
    @BindView(R.id.tv_get_time)
    TextView m_tvGetTime;
    @BindView(R.id.recyclerView)
    RecyclerView mRcyclerView;
    SlimAdapter adapter;

    private String hongBaoId;
    /**
     * Claim rows shown by the adapter. A load appends to this list, and its final element gets
     * lastItem set.
     */
    private List<HongBaoBean.bean> hongBaoItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_hb_details;
    }

    @Override
    public void initViews() {
        WindowUtils.setStatusBarColor(this, R.color.hb_color);

        hongBaoId = getIntent().getExtras().getString("hb_id");

        mRcyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_hb_list, new SlimInjector<HongBaoBean.bean>() {
                    @Override
                    public void onInject(HongBaoBean.bean item, IViewInjector injector) {
                        TextView view = ((TextView) injector.findViewById(R.id.tv_best));

                        // The badge shows for any optimum value other than "0". getOptimum must
                        // not return null here.
                        if (item.getOptimum().equals("0")) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }

                        // The divider is hidden on the row flagged lastItem, so no line is drawn
                        // under the final entry.
                        injector.visibility(R.id.line, item.lastItem ? View.GONE : View.VISIBLE)
                                .text(R.id.tv_name, item.getName())
                                .text(R.id.tv_time, item.getCreateTime())
                                .text(R.id.tv_price, item.getFee())
                                .with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        loadHeadImage(((ImageView) view));
                                    }

                                    public void loadHeadImage(ImageView imageView) {
                                        // The head image URL goes through ImageUrlUtils.getFullUrl
                                        // before loading.
                                        ImageLoader.load(ImageUrlUtils.getFullUrl(item.getHeadImgUrl()), R.drawable.um_user, R.drawable.um_user, imageView);
                                    }
                                });
                    }
                })
                .attachTo(mRcyclerView);

        adapter.updateData(hongBaoItems);

        loadHongBao();
    }

    @Override
    public void finish() {
        // Resets the status bar from hb_color to colorAccent. Activity's default back handling
        // calls finish, so back navigation resets the colour too.
        WindowUtils.setStatusBarColor(this, R.color.colorAccent);
        super.finish();
    }

    private void loadHongBao() {
        showLoading();

        ApiManager.getInstance()
                .getHongBaoUserList(ChatManager.getInstance().getCurrentUserId(), hongBaoId)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object httpResult) throws Exception {
                        onLoadSuccess(((HttpResult<HongBaoBean>) httpResult));
                    }

                    public void onLoadSuccess(HttpResult<HongBaoBean> result) throws Exception {
                        hideLoading();

                        // txt_hb is a format string filled with the issuer's name.
                        m_tvTitle.setText(String.format(getString(R.string.txt_hb), result.getProp().gethBIssuerInfo().getName()));
                        m_tvSubject.setText(result.getProp().getSubject());
                        ImageLoader.load(ImageUrlUtils.getFullUrl(result.getProp().gethBIssuerInfo().getHeadImgUrl()), R.drawable.um_user, R.drawable.um_user, m_ivIcon);
                        m_tvPrice.setText(result.getProp().gethBFee());

                        // With a null or empty claim list the header is still filled, but the time
                        // line and the list stay unchanged.
                        if (((HttpResult<HongBaoBean>) result).getContent().getDataList() != null && ((HttpResult<HongBaoBean>) result).getContent().getDataList().size() != 0) {
                            // hBcount must be a numeric string; otherwise parseInt throws
                            // NumberFormatException.
                            int count = Integer.parseInt(result.getProp().gethBcount());

                            // When fewer shares are claimed than issued, the line shows the total
                            // and the remainder: count 5 with 3 claims shows 5 and 2. When all are
                            // claimed, getGrabTheTime is parsed as seconds and formatted by
                            // DateUtils.formatDuration.
                            if (count != ((HttpResult<HongBaoBean>) result).getContent().getDataList().size()) {
                                m_tvGetTime.setText(String.format(getString(R.string.txt_hb_left), result.getProp().gethBcount(), String.valueOf(count - ((HttpResult<HongBaoBean>) result).getContent().getDataList().size())));
                            } else {
                                int seconds = Integer.parseInt(result.getProp().getGrabTheTime());
                                Log.d("seconds", seconds + "");
                                m_tvGetTime.setText(String.format(getString(R.string.txt_hb_all), result.getProp().gethBcount(), DateUtils.formatDuration(seconds)));
                            }

                            hongBaoItems.addAll(((HttpResult<HongBaoBean>) result).getContent().getDataList());

                            // The size check above guarantees at least one element, so size() - 1
                            // is a valid index.
                            hongBaoItems.get(hongBaoItems.size() - 1).lastItem = true;

                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLoadError((Throwable) o);
                    }

                    public void onLoadError(Throwable exception) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), ErrorHandler.handle(exception).message);
                    }
                });
    }
}
