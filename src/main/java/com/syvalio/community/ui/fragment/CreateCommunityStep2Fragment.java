/*
 * Second step of creating a community. It shows five fixed tags in a FlowTagLayout and keeps a
 * string of the checked tags, and it requires a note before Done. Done posts RxBus code 1001 with
 * a LabeledText of an empty string, the tag string and the trimmed note. It also listens for code
 * 1000 from the first step and keeps that LabeledText in postData.
 */
package com.syvalio.community.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.R;
import com.syvalio.community.ui.adapter.TagAdapter;
import com.syvalio.community.ui.base.AppBaseFragment;
import com.syvalio.community.ui.model.LabeledText;
import com.syvalio.community.ui.weight.taglayout.FlowTagLayout;
import com.syvalio.community.ui.weight.taglayout.OnTagCheckedListener;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;

public class CreateCommunityStep2Fragment extends AppBaseFragment implements OnTagCheckedListener {

    @BindView(R.id.ct_content)
    AppCompatEditText m_etContent;
    @BindView(R.id.flow_layout_source)
    FlowTagLayout mTagLayout;
    private TagAdapter<String> tagAdapter;


    /**
     * Set only when a code-1000 event arrives, so it stays null if this fragment never receives
     * one.
     */
    private LabeledText postData;

    ArrayList<String> tags = new ArrayList<>();
    /**
     * Checked tag labels joined together, each with two spaces in front; it is "" while nothing is
     * checked.
     */
    private String content="";
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public static CreateCommunityStep2Fragment newInstance(Bundle bundle) {
        CreateCommunityStep2Fragment fragment = new CreateCommunityStep2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_community_step2;
    }

    @Override
    public void onEvent(Result event) {
        // Only code 1000 is handled here; every other event is ignored.
        if (event.getCode() == 1000) {
            this.postData = (LabeledText) event.getData();
        }

    }

    @Override
    public void initView(View view) {
        // Clears the tags and text before refilling so that a recreated view does not double the
        // tag list or keep old selections.
        tags.clear();
        m_etContent.setText("");
        content="";
        initTags();
        tagAdapter = new TagAdapter<>(getActivity(), R.layout.tag_item_source);
        mTagLayout.setOnItemTagClickListener(this);
        mTagLayout.setTagCheckedMode(2);
        mTagLayout.setAdapter(tagAdapter);
        // The adapter gets the same tags list that onCheckedChanged indexes by position, so
        // positions line up.
        tagAdapter.setData(tags);
        mTagLayout.refresh();
    }

    private void initTags() {
        tags.add("交易");
        tags.add("买卖");
        tags.add("大量");
        tags.add("卖出");
        tags.add("YST交易");
    }

    @OnClick(R.id.btn_done)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // Trimmed, so a note of only spaces is rejected.
                if (TextUtils.isEmpty(m_etContent.getText().toString().trim())) {
                    ToastUtils.showShort(getContext(), getContext().getResources().getString(R.string.txt_comm_note_empty));
                    return;
                }
                // content may be "" when no tag is checked; the note is trimmed a second time for
                // the payload.
                RxBus.getInstance().post(new Result(1001, new LabeledText("",content,m_etContent.getText().toString().trim())));
                break;
        }
    }

    // Checked tags are kept in one string, each preceded by two spaces
    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        if (isChecked) {
            // Example: checking A and then B gives "  A  B", and unchecking A removes "  A" to
            // leave "  B".
            content =content  + "  " + tags.get(position);
        } else {
            content = content.replace("  " + tags.get(position), "");
        }
    }
}
