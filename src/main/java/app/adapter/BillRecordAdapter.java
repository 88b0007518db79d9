/*
 * Lists invoice records as rows of creation date, a status label and amount, and reports taps on a
 * row. setRecords only stores the list, so the caller must notify the adapter before new rows
 * appear. Rows read records by position during binding, and each holder keeps the record it last
 * showed so its click handler can pass that record to the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.InvoiceRecordDetail;
import com.garnefen.psc.R;

import java.io.Serializable;
import java.util.List;

public class BillRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<InvoiceRecordDetail> records;
    public RecordClickListener itemClickListener;
    public Context context;

    public void setRecords(List<InvoiceRecordDetail> records) {
        this.records = records;
    }

    public void setmOnItemClickListener(RecordClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BillRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never asked to read
        // records.
        if (records != null && records.size() > 0) {
            return records.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BillRecordHolder holder = (BillRecordHolder) viewHolder;
        InvoiceRecordDetail record = records.get(i);
        holder.timeView.setText(record.getCreateDate());
        // The status is the same fixed text for every row; nothing in the record is read for it.
        holder.statusView.setText("已开票");
        // An invoice price of 12.5 is shown as "￥12.5元".
        holder.moneyView.setText("￥" + record.getInvoicePrice() + "元");
        holder.record = record;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.bill_record_item,
                parent,
                false);
        return new BillRecordHolder(view);
    }

    public class BillRecordHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TextView statusView;
        public TextView moneyView;
        public InvoiceRecordDetail record;

        public BillRecordHolder(View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(R.id.bill_record_money_text);
            statusView = itemView.findViewById(R.id.bill_record_status_text);
            timeView = itemView.findViewById(R.id.bill_record_time_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the record from the latest bind; a listener must be set via
                    // setmOnItemClickListener before the first tap.
                    itemClickListener.onItemClick(record);
                }
            });
        }
    }

    public interface RecordClickListener {
        void onItemClick(Serializable serializable);
    }
}
