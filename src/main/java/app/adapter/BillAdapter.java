/*
 * Shows a list of OrderItem bills as checkable rows and tracks which ones the user has picked.
 * Checked flags are kept per adapter position in checkedStates, which initKeys seeds with false
 * for positions 0 to 4999 when the constructor runs; selectedBills holds the picked OrderItem
 * objects themselves. onBindViewHolder restores each row's box from checkedStates and installs a
 * listener that updates both structures, while selectAll and clearSelection reset all flags and
 * the list together and then redraw. setBills only stores the list, so the caller must notify the
 * adapter afterwards.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderItem;
import com.garnefen.psc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Keyed by position, not by bill, so flags stay at their positions when setBills swaps in
     * another list.
     */
    public Map<Integer, Boolean> checkedStates = new HashMap<>();
    public List<OrderItem> bills;
    /**
     * Only its size is read: it fixes how many positions setAllChecked writes.
     */
    public List<String> keys;
    public BillClickListener itemClickListener;
    /**
     * 选择中的列表
     */
    public List<OrderItem> selectedBills = new ArrayList<>();
    public Context context;

    /**
     * 获取已选择的订单
     * @return
     */
    public List<OrderItem> getSelectedList() {
        return selectedBills;
    }

    /***
     * 设置全部选择状态
     * @param value 状态值
     */
    public void setAllChecked(Boolean value) {
        // Writes a flag for every position below keys.size(), not just for current bills, so
        // positions bound later also find a value.
        for (int i = 0; i < keys.size(); i++) {
            checkedStates.put(i, value);
        }
    }

    public final void initKeys() {
        keys = new ArrayList<>();
        for (int i = 0; i < 5000; i++) {//请确保容量加大
            keys.add("CheckBox" + i);
        }
        // Seeds each position with false so the unboxing get in onBindViewHolder finds a value.
        setAllChecked(false);
    }

    /**
     * 全选
     */
    public void selectAll() {
        setAllChecked(true);
        notifyDataSetChanged();
        // Clearing first also empties the old list object, so a list returned earlier by
        // getSelectedList ends up empty rather than stale.
        selectedBills.clear();
        // A copy of bills, so later removals by the checkbox listener never shrink bills itself.
        selectedBills = new ArrayList<>(bills);
    }

    /**
     * 设置填充数据
     * @param bills
     */
    public void setBills(List<OrderItem> bills) {
        this.bills = bills;
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        setAllChecked(false);
        notifyDataSetChanged();
        // Clears in place, so the same list object stays shared with anyone who got it from
        // getSelectedList.
        selectedBills.clear();
    }

    /**
     * 绑定ItemClick事件
     * @param itemClickListener
     */
    public void setOnItemClickListener(BillClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public BillAdapter(Context context) {
        this.context = context;
        initKeys();
    }

    @Override
    public int getItemCount() {
        if (bills == null || bills.size() <= 0) {
            return 0;
        }
        return bills.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BillHolder holder = (BillHolder) viewHolder;
        final OrderItem orderBean = bills.get(i);
        holder.nameView.setText(orderBean.getReportName());
        holder.moneyView.setText("￥" + orderBean.getReportPrice());
        // Keeps the first ten characters, e.g. a value shaped "yyyy-MM-dd HH:mm:ss" shows as
        // "yyyy-MM-dd"; payTime needs at least ten characters.
        holder.timeView.setText(orderBean.getPayTime().substring(0, 10));
        // Channel "4" labels a service order; any other value labels a report order.
        if (orderBean.getReportChannel().equals("4")) {
            holder.typeView.setText("服务订单");
        } else {
            holder.typeView.setText("报告订单");
        }
        holder.bill = orderBean;
        // Detaching the listener first keeps setChecked on a recycled holder from firing the
        // previous row's listener and changing selectedBills.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedStates.get(i));
        final int position = i;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
                if (isChecked) {
                    selectedBills.add(bills.get(position));
                    System.out.println(selectedBills);
                } else {
                    // List.remove drops the first element equal to this bill.
                    selectedBills.remove(bills.get(position));
                    System.out.println(selectedBills);
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.bill_item,
                viewGroup,
                false);
        return new BillHolder(view);
    }

    public class BillHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView moneyView;
        public TextView typeView;
        public TextView timeView;
        public CheckBox checkBox;
        public OrderItem bill;

        public BillHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.bill_name_text);
            moneyView = view.findViewById(R.id.bill_money_text);
            typeView = view.findViewById(R.id.bill_type_text);
            timeView = view.findViewById(R.id.bill_time_text);
            checkBox = view.findViewById(R.id.bill_check_box);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bill is reassigned on every bind, so a click reports the bill currently
                    // shown; itemClickListener is read at click time.
                    itemClickListener.onItemClick(bill);
                }
            });
        }
    }

    public interface BillClickListener {
        /**
         * 点击事件
         * @param serializable
         */
        void onItemClick(Serializable serializable);
    }
}
