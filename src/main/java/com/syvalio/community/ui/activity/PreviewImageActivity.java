/*
 * Shows full-screen images in a ViewPager from the "image_urls" extra, starting at "image_index",
 * which defaults to 0. PreviewImageAdapter creates a PreviewImageFragment for each URL when
 * needed. A "current of total" indicator is set once at setup and rewritten on every page
 * selection.
 */
package com.syvalio.community.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.fragment.PreviewImageFragment;

import java.util.List;

public class PreviewImageActivity extends AppBaseActivity {
    private int index;
    private List<String> imageUrls;
    private ViewPager viewPager;
    private TextView indicator;
    private PreviewImageAdapter adapter;

    @Override
    public void initViews() {
        index = getIntent().getIntExtra("image_index", 0);
        // The extra must hold a serializable List<String>; the cast is unchecked.
        imageUrls = (List<String>) getIntent().getSerializableExtra("image_urls");

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new PreviewImageAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(adapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // The first text always shows position 1; a non-zero index is corrected by setCurrentItem
        // below through onPageSelected. For example, index 2 with 5 URLs ends up showing 3 of 5.
        CharSequence text = getString(R.string.viewpager_indicator,
                1,
                viewPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so 1 is added for display.
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1,
                        viewPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This is called after the listener is registered so that jumping to the start index
        // updates the indicator.
        viewPager.setCurrentItem(index);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    /**
     * 图片预览Adapter
     */
    static class PreviewImageAdapter extends FragmentStatePagerAdapter {

        /**
         * Read on every getCount and getItem call.
         */
        public List<String> urls;
        /**
         * Counts how many of the next getItemPosition calls must still return POSITION_NONE.
         */
        private int pendingRefreshCount = 0;

        public PreviewImageAdapter(FragmentManager fm, List<String> urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of failing.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewImageFragment.newInstance(urls.get(position));
        }

        @Override
        public void notifyDataSetChanged() {
            // Example: with 4 URLs, the next 4 getItemPosition calls return POSITION_NONE, so the
            // pager drops and rebuilds its pages instead of keeping the old fragments.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }
            // Once the counter reaches 0, the pager adapter's default answer applies again.
            return super.getItemPosition(object);
        }
    }
}
