/*
 * Shows a fixed about screen: the layout comes from getLayoutId, then initViews puts a bundled
 * icon into the bound image view and puts the app's version name, prefixed with "v ", into the
 * text view.
 */
package com.syvalio.community.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.ImageLoader;

/**
 * 关于我们
 */

public class AboutUsActivity extends AppBaseActivity {

    @BindView(R.id.iv_icon)
    ImageView m_ivIcon;
    @BindView(R.id.tv_version)
    TextView m_tvVersion;

    @Override
    public void initViews() {
        ImageLoader.load("", R.drawable.ic_about_icon, R.drawable.ic_about_icon, m_ivIcon);
        m_tvVersion.setText("v " + AppUtils.getVersionName(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

}
