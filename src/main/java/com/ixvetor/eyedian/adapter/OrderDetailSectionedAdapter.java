/*
 * Shows a grouped list of orders: each EPlaceOrder in data is one section, whose header carries
 * its order number, time and state name. Each EPlaceOrderItem in its placeOrderItemList is one
 * row. The last row of a section also shows the order's subtotals and, depending on poState and
 * isManager, one action button whose click goes to buyListener with an operType code and the whole
 * order. Views are recycled through holder objects kept in each view's tag, so every optional
 * field is reset before it is filled. An isOperation of 0 hides the action buttons for the whole
 * list.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EPlaceOrder;
import com.ixvetor.eyedian.bean.EPlaceOrderItem;
import com.ixvetor.plugin.widget.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.common.BaseStringUtils;

/**
 * 订单详情列表 adapter
 *
 */
public class OrderDetailSectionedAdapter extends SectionedBaseAdapter {
    //0 时隐藏操作按钮
    private int isOperation = 1;
    /**
     * True selects the manager action (confirm consumption) for paid orders; false selects the
     * customer actions (pay or refund).
     */
    private boolean isManager;
    /**
     * The constructor stores the caller's list itself, not a copy, so later changes to that list
     * change the section count and the contents read by every method below.
     */
    protected List<EPlaceOrder> data = new ArrayList<EPlaceOrder>();
    protected LayoutInflater listContainer;
    /**
     * Must be set before an action button is clicked: the click listeners call it with no null
     * check, so an unset listener throws NullPointerException.
     */
    public OnOprePlaceOrderListener buyListener;

    /**
     * An isOperation of 0 hides the action buttons, and any other value lets initDataView decide;
     * activity is used only to get the inflater.
     */
    public OrderDetailSectionedAdapter(Activity activity, int isOperation, boolean isManager, List<EPlaceOrder> data) {
        listContainer = LayoutInflater.from(activity);
        this.data = data;
        this.isManager = isManager;
        this.isOperation = isOperation;
    }

    @Override
    public Object getItem(int section, int position) {
        // Rows carry no item object, so code that needs a row's data must read
        // data.get(section).placeOrderItemList itself.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // One section per order; an empty list gives no sections.
        return data.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The row count is the order's item count, so an order with no items gets a header but no
        // rows, and its subtotals and action button, which are drawn on the last row, never
        // appear.
        return data.get(section).placeOrderItemList.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = listContainer.inflate(R.layout.listitem_order_detail_item_layout, null);
            holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
            holder.good_num = (TextView) convertView.findViewById(R.id.good_num);

            holder.original_price = (TextView) convertView.findViewById(R.id.original_price);
            holder.poState_layout = (LinearLayout) convertView.findViewById(R.id.poState_layout);
            holder.delete_PlaceOrder = (TextView) convertView.findViewById(R.id.delete_PlaceOrder);
            holder.tv_buybeer_type = (TextView) convertView.findViewById(R.id.tv_buybeer_type);
            holder.return_price = (TextView) convertView.findViewById(R.id.return_price);
            holder.ll_poiPromotionRemark = (LinearLayout) convertView.findViewById(R.id.ll_poiPromotionRemark);
            holder.poiPromotionRemark_content = (TextView) convertView.findViewById(R.id.poiPromotionRemark_content);


            holder.poDiscountPrice = (TextView) convertView.findViewById(R.id.poDiscountPrice);
            holder.poBackMoney = (TextView) convertView.findViewById(R.id.poBackMoney);
            convertView.setTag(holder);
        } else {
            // The cast assumes convertView was built by this method with an ItemViewHolder tag.
            holder = (ItemViewHolder) convertView.getTag();
        }
        EPlaceOrderItem e = data.get(section).placeOrderItemList.get(position);

        holder.good_name.setText(e.goodsName);
        // good_num shows poiDiscountMoney; the quantity poiNumber appears in original_price
        // instead.
        holder.good_num.setText(e.poiDiscountMoney);
        // Fields are joined as strings: poiDiscountPrice "12.00" and poiNumber "3" give "￥ 12.00 x
        // 3", and a null field prints as null.
        holder.original_price.setText("￥ " + e.poiDiscountPrice + " x " + e.poiNumber);
        holder.return_price.setText("返现￥ " + e.poiTotalBackMoney);

        // Hidden first because a recycled view may still show the previous row's remark; it is
        // shown again only when this item has one.
        holder.ll_poiPromotionRemark.setVisibility(View.GONE);
        if (!BaseStringUtils.isEmpty(e.poiPromotionRemark)) {
            holder.ll_poiPromotionRemark.setVisibility(View.VISIBLE);
            holder.poiPromotionRemark_content.setText(e.poiPromotionRemark);
        }

        EPlaceOrder mEPlaceOrder = data.get(section);

        // Cleared along with the layout below because only the last row fills them, and a view
        // recycled from a last row would otherwise keep another order's subtotal.
        holder.poDiscountPrice.setText("");
        holder.poBackMoney.setText("");
        holder.poState_layout.setVisibility(View.GONE);
        // Example: with 3 items, position 2 is the last row, so only it shows the state layout,
        // and positions 0 and 1 keep it hidden.
        if (position + 1 == mEPlaceOrder.placeOrderItemList.size()) {
            holder.poState_layout.setVisibility(View.VISIBLE);
            //订单状态操作
            initDataView(mEPlaceOrder, holder.delete_PlaceOrder, holder.tv_buybeer_type);
            // Subtotals come from the order, not the item, so they appear once per section.
            holder.poDiscountPrice.setText("消费小计￥ " + mEPlaceOrder.poDiscountPrice);
            holder.poBackMoney.setText("返现小计￥ " + mEPlaceOrder.poBackMoney);
        }

        // Runs after initDataView so it overrides any button that method made visible; it does not
        // make them visible again when isOperation is not 0.
        if (isOperation == 0) {
            holder.delete_PlaceOrder.setVisibility(View.GONE);
            holder.tv_buybeer_type.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 初始化显示内容
     */
    private void initDataView(EPlaceOrder e, TextView delete_PlaceOrder, TextView tv_buybeer_type) {
        // Both are hidden first so a recycled view does not keep another order's button, and no
        // branch here shows delete_PlaceOrder. The three branches test distinct state and role
        // pairs, so at most one applies; state "5" for a manager, or any other state, leaves the
        // button hidden. Writing "5".equals(e.poState) avoids a NullPointerException when poState
        // is null.
        delete_PlaceOrder.setVisibility(View.GONE);
        tv_buybeer_type.setVisibility(View.GONE);
        //按点单状态和身份显示操作按钮
        if ("5".equals(e.poState) && !isManager) {
            //点单,去支付
            tv_buybeer_type.setVisibility(View.VISIBLE);
            tv_buybeer_type.setText("付款");
            tv_buybeer_type.setBackgroundResource(R.drawable.bg_cornered_pink);
            tv_buybeer_type.setTextColor(Color.parseColor("#ffffffff"));
            // operType 0: pay.
            tv_buybeer_type.setOnClickListener(setOnClick(0, e));
        }
        if ("10".equals(e.poState) && !isManager) {
            //已付款，申请退款
            tv_buybeer_type.setVisibility(View.VISIBLE);
            tv_buybeer_type.setText("退款");
            tv_buybeer_type.setBackgroundResource(R.drawable.bg_frame_grey);
            tv_buybeer_type.setTextColor(Color.parseColor("#ffd9d9d9"));
            // operType 1: refund.
            tv_buybeer_type.setOnClickListener(setOnClick(1, e));
        }

        if ("10".equals(e.poState) && isManager) {
            //已付款，确认消费
            tv_buybeer_type.setVisibility(View.VISIBLE);
            tv_buybeer_type.setText("确认消费");
            tv_buybeer_type.setBackgroundResource(R.drawable.bg_cornered_pink);
            tv_buybeer_type.setTextColor(Color.parseColor("#ffffffff"));
            // operType 3: confirm consumption; no branch here uses 2.
            tv_buybeer_type.setOnClickListener(setOnClick(3, e));
        }
    }

    /**
     * 点击按钮类型
     *
     * @param operType 类型
     * @param e        数据
     */
    private View.OnClickListener setOnClick(final int operType, final EPlaceOrder e) {
        // A new listener is made on each bind and captures this order's operType and object,
        // replacing any listener the recycled view had from another order.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole order, not the clicked item.
                buyListener.OnBuyListener(operType, e);
            }
        };
    }


    /**
     * The receiver tells actions apart by operType, using the values set in initDataView.
     */
    public interface OnOprePlaceOrderListener {
        /**
         * Receives 0 for pay, 1 for refund or 3 for confirm consumption, together with the order
         * whose last row was clicked.
         */
        void OnBuyListener(int operType, EPlaceOrder item);
    }

    public void setOnOprePlaceOrderListener(OnOprePlaceOrderListener listener) {
        buyListener = listener;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = listContainer.inflate(R.layout.listitem_order_detail_header, null);
            holder.goodsorderId = (TextView) convertView.findViewById(R.id.goodsorderId);
            holder.inputTime = (TextView) convertView.findViewById(R.id.inputTime);
            holder.poStateName = (TextView) convertView.findViewById(R.id.poStateName);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        EPlaceOrder e = data.get(section);

        holder.goodsorderId.setText("订单号：" + e.goodsorderId);
        holder.inputTime.setText("点单时间：" + e.inputTime);
        holder.poStateName.setText(e.poStateName);

        return convertView;
    }

    static class HeaderViewHolder {
        public TextView goodsorderId;
        public TextView inputTime;
        public TextView poStateName;
    }

    /**
     * Its private fields are still readable from getItemView because private members of a nested
     * class are accessible within the enclosing class.
     */
    static class ItemViewHolder {

        public TextView good_name;

        public TextView good_num;
        public TextView original_price;
        public TextView return_price;
        private LinearLayout poState_layout;
        private TextView delete_PlaceOrder;
        private TextView tv_buybeer_type;
        private LinearLayout ll_poiPromotionRemark;
        private TextView poiPromotionRemark_content;


        public TextView poDiscountPrice;
        public TextView poBackMoney;

    }
}
