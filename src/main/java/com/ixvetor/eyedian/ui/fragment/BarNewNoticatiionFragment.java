/*
 * Shows a bar's latest notice, which is the barExpenseExplain text of the Ebar passed to
 * newInstance. The bar is stored as a Serializable argument and read back in onCreate. If the
 * fragment is created without that argument, ebar is null and onViewCreated throws.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Ebar;

/**
 *  最新通知
 */
public class BarNewNoticatiionFragment extends Fragment {

    private Ebar ebar;
    
    private TextView notification_content;
    
    public static BarNewNoticatiionFragment newInstance(Ebar ebar) {
        BarNewNoticatiionFragment f = new BarNewNoticatiionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Ebar", ebar);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key "Ebar" must match the one written in newInstance.
            ebar = (Ebar) bundle.getSerializable("Ebar");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_barinfo_notification, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        notification_content = (TextView) view.findViewById(R.id.notification_content);
        // A null barExpenseExplain just leaves the text view empty.
        notification_content.setText(ebar.barExpenseExplain);
    }
}
