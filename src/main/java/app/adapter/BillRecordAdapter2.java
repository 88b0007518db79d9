/*
 * Shows billing records in a RecyclerView, one row per ReportItem with price, product label, name
 * and date. setReports hands in the list and getItemCount reports its size. onCreateViewHolder
 * inflates bill_record_info_item with the constructor's Context. onBindViewHolder fills the row's
 * four text views from the item at that position and stores the item on the holder.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.R;

import java.util.List;

import app.model.ReportItem;

public class BillRecordAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<ReportItem> reports;
    public void setReports(List<ReportItem> reports){
        this.reports = reports;
    }
    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so nothing is drawn until setReports supplies a
        // list. setReports keeps the caller's list object itself rather than a copy.
        return (reports != null && reports.size() > 0) ? reports.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        BillRecordViewHolder h = (BillRecordViewHolder) holder;
        ReportItem report = reports.get(position);
        // The price is joined to the yuan sign by plain string concatenation with no formatting;
        // for example, 9.9 reads "￥9.9".
        h.moneyText.setText("￥"+report.getReportPrice());
        // types 17 and 18 are VIP membership service orders
        if(report.getReportType()==17 || report.getReportType()==18){
            h.typeText.setText("服务订单");
            // For service orders, a missing object name falls back to a fixed name chosen by type:
            // 17 gives the yearly membership name and 18 the monthly one.
            if (report.getObjectName() == null) {
                if (report.getReportType() == 17){
                    h.nameText.setText("VIP"+"年度会员");
                }else {
                    h.nameText.setText("VIP"+"月度会员");
                }
            }else {
                h.nameText.setText(report.getObjectName());
            }
        }else {
            // Only types 0 to 8 and 13 set a type label below; any other type gets an empty label.
            h.nameText.setText(report.getObjectName());
            // The label is cleared first because holders are reused across positions. Otherwise a
            // recycled row whose type matches none of the checks would keep the previous item's
            // label.
            h.typeText.setText("");
            if(report.getReportType() == 0 ){
                h.typeText.setText("企业支票跳票查询报告");
            }
            if(report.getReportType() == 1){
                h.typeText.setText("企业基础信用报告");
            }
            if(report.getReportType() == 2){
                h.typeText.setText("企业负面信用报告");
            }
            if(report.getReportType() == 3){
                h.typeText.setText("企业深度信用报告");
            }
            if(report.getReportType() == 4){
                h.typeText.setText("个人支票跳票查询报告");
            }
            if(report.getReportType() == 5){
                h.typeText.setText("个人基础信用报告");
            }
            if(report.getReportType() == 6){
                h.typeText.setText("个人负面信用报告");
            }
            if(report.getReportType() == 7){
                h.typeText.setText("深度版企业信用报告");
            }
            if(report.getReportType() == 8){
                h.typeText.setText("基础版企业信用报告");
            }
            if(report.getReportType() == 13){
                h.typeText.setText("个人报告查看");
            }

        }
        if (report.getReportDate()!=null){
            // Keeps the first 10 characters, so a non-null date must be at least that long or
            // substring throws. A null date shows no date.
            h.dateText.setText(report.getReportDate().substring(0, 10));
        } else {
            h.dateText.setText("");
        }
        h.setReport(report);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent with attachToRoot false, so it gets the
        // RecyclerView's layout params while the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bill_record_info_item, parent, false);
        return new BillRecordViewHolder(view);
    }

    public class BillRecordViewHolder extends RecyclerView.ViewHolder {
        public ReportItem report;
        public TextView nameText;
        public TextView moneyText;
        public TextView typeText;
        public TextView dateText;
        /**
         * The four text views are looked up once per holder, so each bind only sets text.
         */
        public BillRecordViewHolder(@NonNull View v) {
            super(v);
            nameText = v.findViewById(R.id.bill_text_name_item);
            moneyText = v.findViewById(R.id.bill_money_item);
            typeText =v.findViewById(R.id.bill_type_item);
            dateText= v.findViewById(R.id.bill_date_item);
        }

        public void setReport(ReportItem report) {
            this.report = report;
        }

    }

    public interface OnItemClickListener{
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
    }

    public BillRecordAdapter2(Context context){
        this.context = context;
    }
}
