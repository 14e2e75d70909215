/*
 * Binds orders to rows of item_myorder_with_kefu, putting a caption before each field and adding a
 * fifth TextView for the buyer. getView recycles rows through a ViewHolder tag. It splits the
 * order date at spaces into two TextViews, turns the status code into captioned text and shows the
 * buyer name. setData swaps the backing list and triggers a rebind, and getItemId uses the row
 * position.
 */
package com.alrizo.yigangnet.hyzx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.hyzx.bean.OrderListBean;

import java.util.List;

public class OrderListWithKefuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, and must be non-null because getCount calls size on it.
     */
    private List<OrderListBean> list;

    public OrderListWithKefuAdapter(Context context, List<OrderListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replacing the reference alone would leave the list view showing stale rows, so
     * notifyDataSetChanged follows it.
     */
    public void setData(List<OrderListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so it follows the slot, not the order, across calls to
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_myorder_with_kefu, null);
            viewHolder = new ViewHolder();
            viewHolder.dingdanhaoTv = (TextView) convertView.findViewById(R.id.dingdanhaoTv);
            viewHolder.nyrTv = (TextView) convertView.findViewById(R.id.nyrTv);
            viewHolder.sfmTv = (TextView) convertView.findViewById(R.id.sfmTv);
            viewHolder.zhuangtaiTv = (TextView) convertView.findViewById(R.id.zhuangtaiTv);
            viewHolder.kehmTv = (TextView) convertView.findViewById(R.id.kehmTv);
            // Every row inflated here gets its holder as the tag, which is what lets the else
            // branch cast getTag back safely.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The caption is joined to the value with string concatenation, so a null order number
        // shows as the text null after it.
        viewHolder.dingdanhaoTv.setText("订单号：" + list.get(position).getOrderNumber());
        // 日期 时分
        String[] dates = list.get(position).getOrderDate().split(" ");
        // Only the first part of the date gets the caption. When the date yields no parts, the
        // caption is still set alone, so a recycled row never keeps the previous order's date.
        if (dates.length >= 2) {
            viewHolder.nyrTv.setText("下单时间：" + dates[0]);
            viewHolder.sfmTv.setText(dates[1]);
        } else if (dates.length == 1) {
            viewHolder.nyrTv.setText("下单时间：" + dates[0]);
            viewHolder.sfmTv.setText("");
        } else {
            viewHolder.nyrTv.setText("下单时间：");
            viewHolder.sfmTv.setText("");
        }
        // The code must be non-null for equals, and only an exact match counts, so " 2" falls to
        // the last branch.
        String zhuangtai = list.get(position).getCode();
        // Codes "0" to "4" set the status text; any other code shows no status, so a recycled
        // view doesn't keep the previous order's.
        if (zhuangtai.equals("0")) {
            viewHolder.zhuangtaiTv.setText("订单状态：未审核");
        } else if (zhuangtai.equals("1")) {
            viewHolder.zhuangtaiTv.setText("订单状态：代发货");
        } else if (zhuangtai.equals("2")) {
            viewHolder.zhuangtaiTv.setText("订单状态：已发货");
        } else if (zhuangtai.equals("3")) {
            viewHolder.zhuangtaiTv.setText("订单状态：订单完成");
        } else if (zhuangtai.equals("4")) {
            viewHolder.zhuangtaiTv.setText("订单状态：订单取消");
        } else {
            viewHolder.zhuangtaiTv.setText("订单状态：");
        }
        // Set on every bind, like the other fields, so a recycled row never shows the previous
        // buyer.
        viewHolder.kehmTv.setText("客户名称：" + list.get(position).getBuyer());
        return convertView;
    }

    /**
     * Holds the five TextViews looked up once per inflated row.
     */
    class ViewHolder {

        TextView dingdanhaoTv;
        TextView nyrTv;
        TextView sfmTv;
        TextView zhuangtaiTv;
        TextView kehmTv;

    }
}
