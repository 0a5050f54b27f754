/*
 * Shows inbox texts in a list: on setup it copies the texts already collected in AccountInfo into
 * its adapter, then appends each string posted on the event bus with the tag inbox_msg. The
 * top-left back button finishes the screen through onClick.
 */
package com.seldenix.app.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenix.app.R;
import com.seldenix.app.adapter.CommonAdapter;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.utils.MyLinearLayout;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Presenter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.simple.eventbus.Subscriber;

/**
 * Lists the inbox texts kept so far, and adds each new one as it arrives.
 */
public class InboxActivity extends BaseActivity implements BaseActivity.OnClickListener {
    /**
     * Created in initData and null before that, so onInboxMsg relies on initData having run first.
     */
    CommonAdapter<String> mAdapter;

    @Override
    protected int initView() {
        return R.layout.activity_inbox;
    }

    @Override
    protected void initData() {
        setTopleftButton(R.drawable.qmui_icon_topbar_back, this);
        setTv_title("收件箱");
        mAdapter = new CommonAdapter<>(R.layout.inbox_item, new CommonAdapter.ItemConverter<String>() {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_content, item);
            }
        });
        // A copy: AlarmService adds the new texts to AccountInfo's list, this screen to its own.
        mAdapter.addData(AccountInfo.inboxMessages);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new MyLinearLayout(this));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Appends each posted string at the end of this screen's list only; AccountInfo.inboxMessages
     * is left unchanged here.
     */
    @Subscriber(tag = "inbox_msg")
    public void onInboxMsg(String text) {
        mAdapter.addData(text);
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }
}
