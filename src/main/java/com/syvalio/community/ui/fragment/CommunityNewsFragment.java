/*
 * A fragment that inflates fragment_community_news and sets up nothing in initView.
 */
package com.syvalio.community.ui.fragment;

import android.view.View;

import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseFragment;

public class CommunityNewsFragment extends AppBaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_news;
    }

    @Override
    public void initView(View view) {

    }
}
