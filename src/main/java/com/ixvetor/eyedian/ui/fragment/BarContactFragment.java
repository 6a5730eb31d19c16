/*
 * Shows one bar's contact card and lets the user call it. newInstance stores the Ebar as a
 * Serializable argument under the key "Ebar", and onCreate reads it back. onViewCreated fills in
 * the name, the short introduction and the address, and loads the bar's image. Tapping the phone
 * icon dials the bar's number. The fragment must be built through newInstance: without that
 * argument ebar stays null, and onViewCreated throws when it reads its fields.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.common.RoundedTransformation;
import com.squareup.picasso.Picasso;

import net.ixvetor.app.common.PhoneUtils;

/**
 *  联系酒吧
 */
public class BarContactFragment extends Fragment implements View.OnClickListener {

    private Ebar ebar;
    
    private ImageView image;
    
    private TextView bar_name;
    
    private TextView bar_info;

    private TextView addr;

    private ImageView phone;

    public static BarContactFragment newInstance(Ebar ebar) {
        BarContactFragment f = new BarContactFragment();
        Bundle bundle = new Bundle();
        // Arguments are kept when the fragment is recreated, so the bar survives a configuration
        // change. The key must match the one read in onCreate.
        bundle.putSerializable("Ebar", ebar);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ebar = (Ebar) bundle.getSerializable("Ebar");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_contactbar_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        image = (ImageView) view.findViewById(R.id.image);
        bar_name = (TextView) view.findViewById(R.id.bar_name);
        bar_info = (TextView) view.findViewById(R.id.bar_info);
        addr = (TextView) view.findViewById(R.id.addr);
        phone = (ImageView) view.findViewById(R.id.phone);
        
        bar_name.setText(ebar.barName);
        bar_info.setText(ebar.barSimpleIntroduce);
        addr.setText(ebar.barAddress);
        phone.setOnClickListener(this);
        // barSmallImg is joined onto the server base URL, so it is expected to be a relative path.
        String url = URLs.getURL() + ebar.barSmallImg;
        // Picasso loads the image asynchronously, scales it to 105x105 and applies the rounding
        // transformation before it sets the image.
        Picasso.with(getActivity()).load(url).resize(105, 105).transform(new RoundedTransformation(105,0)).into(image);
    }

    @Override
    public void onClick(View v) {
        // The click listener is set only on the phone icon, so the default branch is never taken
        // in practice.
        switch (v.getId()) {
        case R.id.phone:
            // barTel is passed unchanged to PhoneUtils.CallPhone.
            PhoneUtils.CallPhone(getActivity(), ebar.barTel);
            break;
        default:
            break;
        }
    }
}
