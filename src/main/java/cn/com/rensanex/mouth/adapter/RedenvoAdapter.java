/*
 * Fills each list row with one RedenvoInfo from the inherited mList, showing its amount, name,
 * minimum order amount, code, expiry date and a used/unused marker. getView inflates
 * listitem_redenve only when no recycled view is passed in. It caches the row's TextViews in a
 * ViewHolder stored as the view's tag, and on later calls takes that holder back from the tag.
 * Every field is rewritten on each call, so a recycled row never keeps the previous item's text or
 * colour.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.model.RedenvoInfo;
import cn.com.rensanex.mouth.utils.DateBiz;

/**
 *红包
 */
public class RedenvoAdapter extends BaseListAdapter<RedenvoInfo> {

    public RedenvoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the findViewById lookups run
        // once per inflated row rather than on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_redenve, null);
            holder = new ViewHolder();
            holder.redmoney = (TextView) convertView.findViewById(R.id.redmoney);
            holder.redenvoename = (TextView) convertView.findViewById(R.id.redenvoename);
            holder.redordermoney = (TextView) convertView.findViewById(R.id.redordermoney);
            holder.redenvocode = (TextView) convertView.findViewById(R.id.redenvocode);
            holder.reddate = (TextView) convertView.findViewById(R.id.reddate);
            holder.redisuse = (TextView) convertView.findViewById(R.id.redisuse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedenvoInfo item = mList.get(position);
        String mMoney;
        // Any amount containing a dot loses its last three characters before the yuan sign is
        // prefixed, so "20.00" becomes "20" while "15" is shown unchanged.
        if (item.getType_money().indexOf(".") != -1) {
            mMoney = item.getType_money().substring(0, (item.getType_money().length() - 3));
        } else {
            mMoney = item.getType_money();
        }
        holder.redmoney.setText("￥" + mMoney);
        holder.redenvoename.setText(item.getType_name());
        holder.redordermoney.setText("最小订单金额" + item.getMin_goods_amount() + "元");
        holder.redenvocode.setText(item.getBonus_sn());
        // The raw use_end_date value is formatted by DateBiz.getStrTime before the validity label
        // is prefixed.
        holder.reddate.setText("有效期" + DateBiz.getStrTime(item.getUse_end_date()));
        if (item.getStatus().equals("未使用")) {
            // 复用的视图可能仍显示“已使用”，需重置文字
            holder.redisuse.setText("未使用");
            holder.redisuse.setTextColor(Color.parseColor("#ff0000"));
        } else {
            // Every status other than exactly "未使用" lands here, not only "已使用", and is shown as
            // used in grey.
            holder.redisuse.setText("已使用");
            holder.redisuse.setTextColor(Color.parseColor("#919191"));
        }

        // Writes the formatted expiry at error level under tag "img" on every bind, including rows
        // reused while scrolling.
        Log.e("img", "--=----" + DateBiz.getStrTime(item.getUse_end_date()));
        return convertView;
    }

    /**
     * Holds the six row views so a recycled row reaches them through its tag without searching the
     * layout again.
     */
    static class ViewHolder {
        TextView redmoney;      //红包金额
        TextView redenvoename;  //红包名字
        TextView redordermoney;   //订单最小金额
        TextView redenvocode;  //红包编号
        TextView reddate;   //有效期
        TextView redisuse;  //已使用
    }
}
