/*
 * Shows the home screen's list of bars, built on BaseListFragment with Ebar items. It supplies a
 * banner slider as the list header, a HomeAdapter for the rows, and getList, which fetches bars
 * through ac.queryBars. Paging is keyed by the id of the last bar loaded: footLoadMore passes that
 * id on as the next lastId. Tapping a bar opens BarDetailActivity with that Ebar as an extra.
 * onAttach stores the AppContext that getHeaderView and getList use later.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.BannerAdapter;
import com.ixvetor.eyedian.adapter.HomeAdapter;
import com.ixvetor.eyedian.bean.Ebanner;
import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.ui.BarDetailActivity;
import com.daimajia.slider.SliderLayout;

import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseUIHelper;

/**
 *  首页主列表
 */
public class HomeInfoFragment extends BaseListFragment<Ebar> {

    private SliderLayout mSlider;

    private AppContext ac;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (AppContext) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent. The title is set to the app name and the back
        // button is hidden, since this is a top-level screen.
        View view = inflater.inflate(R.layout.fragment_home_main, null);
        ((TextView) view.findViewById(R.id.head_title)).setText(getString(R.string.app_name));
        ((ImageView) view.findViewById(R.id.action_bar_back)).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected View getHeaderView(LayoutInflater inflater) {

        View headerView = inflater.inflate(R.layout.base_header_banner, null);
        // mSlider is assigned here and is used later by the banner callback.
        mSlider = (SliderLayout) headerView.findViewById(R.id.slider);

        ViewGroup.LayoutParams para = mSlider.getLayoutParams();
        // The banner is 38% of the screen width. On a 1080 px screen that is 410.4, cast down to
        // 410 px.
        para.height = (int) (BaseUIHelper.getScreenWidth(getActivity()) * 0.38);
        mSlider.setLayoutParams(para);

        mSlider.setAdapter(new BannerAdapter(getActivity()));
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Each slide stays for 5000 ms once auto-cycling starts.
        mSlider.setDuration(5000);

        // Banners load asynchronously, so the header is returned empty and fills in when the reply
        // arrives. A failed request leaves the slider with no slides.
        ac.getBanner(URLs.baseinfo_getBanner, "1", true, new ApiRequestListener<ResultList<Ebanner>>() {
            @Override
            public void requestFinished(ResultList<Ebanner> res, String meg, int code) {
                mSlider.addSliderList(res.getList());
                // Auto-cycling starts only with two or more banners, so a single banner stays
                // still.
                if (res.getList().size() > 1) {
                    mSlider.startAutoCycle();
                }
            }

            @Override
            public void requestFailed(ResultList<Ebanner> res, String meg, int code) {
            }
        });

        return headerView;
    }

    @Override
    public void onItemClick(int position, Ebar data) {
        Intent i = new Intent(getActivity(), BarDetailActivity.class);
        i.putExtra("Ebar", data);
        // The bar goes in as the "Ebar" extra, and request code 0 asks for a result back from
        // BarDetailActivity.
        startActivityForResult(i, 0);
    }

    @Override
    public BaseAdapter getAdapter(List<Ebar> list) {
        return new HomeAdapter(getActivity(), list);
    }

    @Override
    public void footLoadMore() {
        // With no bars loaded there is no last id, so no further page is requested.
        if (mData.size() > 0) {
            // The next page is keyed by the barId of the last item currently in the list.
            String lastId = mData.get(mData.size() - 1).barId;
            loadLvData(lastId, BaseUIHelper.LISTVIEW_ACTION_SCROLL);
        }
    }

    @Override
    public ResultList<Ebar> getList(String lastId, boolean isRefresh) throws AppException {
        // The two null arguments mean no extra filters are sent with the query, only the lastId
        // and the refresh flag.
        return ac.queryBars(URLs.bar_queryBars, lastId, null, null, isRefresh);
    }

    @Override
    public boolean isIdEquals(Ebar e1, Ebar e2) {
        // Returns false for every pair, so no two bars are ever treated as the same item.
        return false;
    }
}
