/*
 * Binds a list of OrderListBean orders to list rows, one row per order, showing its number, the
 * two parts of its order date and a status label derived from its code. getView inflates
 * item_myorder only when no old row is passed in. Otherwise it reuses the TextViews cached in that
 * row's ViewHolder tag and rebinds every field.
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

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, and must be non-null because getCount calls size on it.
     */
    private List<OrderListBean> list;

    public OrderListAdapter(Context context, List<OrderListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the reference and asks the attached list view to rebind, so getCount and getView read
     * the new list from then on.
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
        // The id is the position, so it names a slot rather than an order and changes whenever
        // setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_myorder, null);
            viewHolder = new ViewHolder();

            viewHolder.dingdanhaoTv = (TextView) convertView.findViewById(R.id.dingdanhaoTv);

            viewHolder.nyrTv = (TextView) convertView.findViewById(R.id.nyrTv);
            viewHolder.sfmTv = (TextView) convertView.findViewById(R.id.sfmTv);
            viewHolder.zhuangtaiTv = (TextView) convertView.findViewById(R.id.zhuangtaiTv);
            // The recycled branch casts this tag back, so every row inflated here must get one.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.dingdanhaoTv.setText(list.get(position).getOrderNumber());

        // 日期 时分
        String[] dates = list.get(position).getOrderDate().split(" ");
        // split keeps a leading empty part but drops trailing ones. A value with one space gives
        // two parts, and any part after the second is ignored. Two spaces in a row make the second
        // part empty, and a value of only spaces gives no parts at all, which the last branch
        // handles.
        if (dates.length >= 2) {
            viewHolder.nyrTv.setText(dates[0]);
            viewHolder.sfmTv.setText(dates[1]);
        } else if (dates.length == 1) {
            viewHolder.nyrTv.setText(dates[0]);
            viewHolder.sfmTv.setText("");
        } else {
            viewHolder.nyrTv.setText("");
            viewHolder.sfmTv.setText("");
        }
        // The code is matched with equals, so it must be non-null, and a padded value such as " 1"
        // matches no branch.
        String zhuangtai = list.get(position).getCode();

        // Codes "0" to "4" map to status labels. Any other code clears the recycled label.
        if (zhuangtai.equals("0")) {
            viewHolder.zhuangtaiTv.setText("未审核");
        } else if (zhuangtai.equals("1")) {
            viewHolder.zhuangtaiTv.setText("代发货");
        } else if (zhuangtai.equals("2")) {
            viewHolder.zhuangtaiTv.setText("已发货");
        } else if (zhuangtai.equals("3")) {
            viewHolder.zhuangtaiTv.setText("订单完成");
        } else if (zhuangtai.equals("4")) {
            viewHolder.zhuangtaiTv.setText("订单取消");
        } else {
            viewHolder.zhuangtaiTv.setText("");
        }
        return convertView;
    }

    /**
     * Caches the four TextViews found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {

        TextView dingdanhaoTv;
        TextView nyrTv;
        TextView sfmTv;
        TextView zhuangtaiTv;

    }
}
