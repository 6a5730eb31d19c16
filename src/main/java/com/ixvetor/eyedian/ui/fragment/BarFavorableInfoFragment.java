/*
 * Shows a bar's offer section as a single inflated row. The row's text gives the refund fee
 * charged when an order is not consumed, read from the app-wide system settings. onAttach stores
 * the Application as AppContext before the view exists, so ac is set by the time onViewCreated
 * reads the settings.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Ebar;

/**
 *  优惠信息
 */
public class BarFavorableInfoFragment extends Fragment {

    private LinearLayout com_list;

    private TextView feePercent;
    
    private AppContext ac;

    public static BarFavorableInfoFragment newInstance(Ebar ebar) {
        BarFavorableInfoFragment f = new BarFavorableInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Ebar", ebar);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the app's Application class to be AppContext, otherwise it throws
        // ClassCastException.
        ac = (AppContext)activity.getApplication();
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        com_list = (LinearLayout) view.findViewById(R.id.com_list);
        // Clearing the container first keeps rows from piling up if the view is created again.
        com_list.removeAllViews();
        // The row is inflated with no parent, so its root layout params are dropped and addView
        // gives it default LinearLayout params.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_bar_alert_info, null);
        feePercent = (TextView) row.findViewById(R.id.feePercent);
        com_list.addView(row);
        // feePercent is joined into the message exactly as stored, with no formatting added.
        feePercent.setText("(未消费退款将收取" + ac.getSystemSet().feePercent + "手续费)");
    }
}
