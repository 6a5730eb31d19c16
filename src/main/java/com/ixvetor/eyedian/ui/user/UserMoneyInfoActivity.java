/*
 * Lists the member's cash-flow records. onCreate binds an adapter to the shared data list and then
 * asks AppContext.getMemberCashFlow for the records. When the response arrives, the JSON array is
 * parsed and appended to that list. Either the list or an empty-state image is then shown,
 * depending on whether any records exist.
 */
package com.ixvetor.eyedian.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.UserMoneyInfoAdapter;
import com.ixvetor.eyedian.bean.EUserMoneyInfo;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;

public class UserMoneyInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_empty;
    /**
     * Owned by this activity and shared with the adapter by reference, so the adapter must be
     * notified after the list is changed.
     */
    private List<EUserMoneyInfo> data = new ArrayList<EUserMoneyInfo>();
    private UserMoneyInfoAdapter mAdapter;
    private ListView listView;
    private AppContext ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_money_info);
        ac = (AppContext) getApplication();
        ((TextView) findViewById(R.id.head_title)).setText(getString(R.string.user_money_info_title));
        ((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
        initView();
    }

    private void initView() {
        iv_empty = (ImageView) findViewById(R.id.empty);
        // Hidden until the response decides between the list and the empty image.
        iv_empty.setVisibility(View.GONE);
        mAdapter = new UserMoneyInfoAdapter(this, data);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        // Must run after setAdapter, because the response fills the list the adapter already
        // holds.
        initListview();
    }


    private void initListview() {
        ac.getMemberCashFlow(this, new ApiRequestListener<Result>() {
            @Override
            public void requestFinished(Result res, String meg, int code) {
                // Records are appended rather than replacing the list, so each successful fetch
                // adds to what is already shown.
                data.addAll(JSON.parseArray(res.msg, EUserMoneyInfo.class));
                // An empty array shows the empty image and hides the list.
                if (data.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    iv_empty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    iv_empty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestFailed(Result res, String meg, int code) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
        }
    }

}
