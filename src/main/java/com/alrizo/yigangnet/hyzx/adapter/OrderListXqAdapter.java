/*
 * Shows the line items of one order, one row per OrdersInDetailBean. Each row carries captioned
 * name, material, spec, length, origin, quantity in tons, unit price per ton, subtotal and
 * warehouse. getView reuses rows through a ViewHolder tag and rebinds all nine fields on each
 * call. The list is set only in the constructor and then read by position.
 */
package com.alrizo.yigangnet.hyzx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.hyzx.bean.OrdersInDetailBean;

import java.util.List;

public class OrderListXqAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference and assigned only in the constructor, so changes the caller makes to this
     * list show only after the adapter is told to refresh.
     */
    private List<OrdersInDetailBean> list;

    public OrderListXqAdapter(Context context,
                              List<OrdersInDetailBean> list) {
        this.context = context;
        this.list = list;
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
        // The id is the row position, not anything taken from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Fetched before the recycle check because both branches bind from the same bean
        // afterwards.
        OrdersInDetailBean bean = list.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ddxqitem, null);
            viewHolder = new ViewHolder();
            viewHolder.pingming_ddxqTv = (TextView) convertView.findViewById(R.id.pingming_ddxqTv);
            viewHolder.caizhi_ddxqTv = (TextView) convertView.findViewById(R.id.caizhi_ddxqTv);
            viewHolder.guige_ddxqTv = (TextView) convertView.findViewById(R.id.guige_ddxqTv);
            viewHolder.changdu_ddxqTv = (TextView) convertView.findViewById(R.id.changdu_ddxqTv);
            viewHolder.chandi_ddxqTv = (TextView) convertView.findViewById(R.id.chandi_ddxqTv);
            viewHolder.danjia_ddxqTv = (TextView) convertView.findViewById(R.id.danjia_ddxqTv);
            viewHolder.shuliang_ddxqTv = (TextView) convertView.findViewById(R.id.shuliang_ddxqTv);
            viewHolder.zongjia_ddxqTv = (TextView) convertView.findViewById(R.id.zongjia_ddxqTv);
            viewHolder.cangku_ddxqTv = (TextView) convertView.findViewById(R.id.changku_ddxqTv);
            // The else branch depends on this tag, so every row inflated here must be tagged.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.pingming_ddxqTv.setText("品名：" + bean.getName());
        viewHolder.caizhi_ddxqTv.setText("材质：" + bean.getMaterial());
        viewHolder.guige_ddxqTv.setText("规格：" + bean.getNorms());
        viewHolder.changdu_ddxqTv.setText("长度：" + bean.getLengths());
        viewHolder.chandi_ddxqTv.setText("产地：" + bean.getOrgin());
        // Quantity and unit price are concatenated unchanged with their units, so the bean's own
        // formatting is shown, and a null value appears as the text null.
        viewHolder.shuliang_ddxqTv.setText("数量：" + bean.getBuyNum() + "吨");
        viewHolder.danjia_ddxqTv.setText("单价：" + bean.getPrice() + "元/吨");

        // The subtotal is read from the bean; it is not computed here from quantity times unit
        // price.
        viewHolder.zongjia_ddxqTv.setText("小计：" + bean.getSinglePrice() + "元");
        viewHolder.cangku_ddxqTv.setText("仓库：" + bean.getStorage());
        return convertView;
    }

    /**
     * Caches the nine TextViews per inflated row, so recycled rows are rebound without any
     * lookups.
     */
    class ViewHolder {

        TextView pingming_ddxqTv;
        TextView caizhi_ddxqTv;
        TextView guige_ddxqTv;
        TextView changdu_ddxqTv;
        TextView chandi_ddxqTv;
        TextView danjia_ddxqTv;
        TextView shuliang_ddxqTv;
        TextView zongjia_ddxqTv;
        TextView cangku_ddxqTv;
    }
}
