/*
 * Shows membership plans as selectable cards, each with a name, a price with a duration suffix,
 * and a checked or unchecked background. selectedStates runs parallel to vipTypes and holds one
 * flag per plan. setVipTypes fills it with the first plan selected, selectItem moves the
 * selection, and onBindViewHolder reads the flag for its position to pick the background. Taps go
 * to the listener together with the card's layout and position, and a changed selection shows once
 * rows are bound again.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.model.ReportProduct;

public class VipTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public OnItemClickListener itemClickListener;
    public Context context;
    public List<ReportProduct> vipTypes;
    /**
     * Flag p belongs to vipTypes index p. Binding reads indices 0 to vipTypes.size()-1, so
     * setVipTypes must run before any bind.
     */
    public List<Boolean> selectedStates = new ArrayList<>();
    // the first entry starts out selected
    public void setVipTypes(List<ReportProduct> vipTypes){
        this.vipTypes = vipTypes;
        // add(i, ...) inserts, so three plans give [true, false, false]. On a later call the new
        // flags land at indices 0 to n-1, ahead of any older ones, and those leading entries are
        // the ones read.
        for (int i= 0; i < vipTypes .size(); i++) {
            if(i == 0){
                selectedStates.add(i, true);
            }else {
                selectedStates.add(i, false);
            }
        }
    }
    /**
     * Clears every flag and then sets the chosen one, so exactly one plan is flagged; a position
     * outside the list throws. Only the flags change, and rows show the change when they are next
     * bound.
     */
    public void selectItem(Integer position){
        for (int p = 0; p < vipTypes .size(); p++) {
            selectedStates.set(p, false);
        }
        selectedStates.set(position, true);
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (vipTypes != null && vipTypes.size() > 0) ? vipTypes.size() : 0;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        VipTypeViewHolder h = (VipTypeViewHolder) holder;
        ReportProduct vipType = vipTypes.get(position);
        h.nameText.setText(vipType.getReportName());
        // duration in months, shown as a per-year or per-month price suffix
        int duration = vipType.getSendDay();

        String vipText = "";
        // Traced values: 12 gives "元/年", 24 gives "元/2年", 1 gives "元/月" and 6 gives "元/6月".
        // Durations none of the cases cover, such as 0 or 13, get an empty suffix.
        if (duration%12  == 0 && duration == 12)
            vipText = "元/年";
        if (duration%12  == 0 && duration > 12){
            int count = duration/12;
            vipText = "元/"+count+"年";
        }
        if (duration%12 != 0 && duration == 1)
            vipText = "元/月";
        if (duration%12 != 0 && duration > 1 && duration < 12) {
            int count = duration%12;
            vipText = "元/"+count+"月";
        }
        // whole prices are shown without decimals
        DecimalFormat df = new DecimalFormat("###");
        double fraction = vipType.getReportPrice() - Math.floor(vipType.getReportPrice());
        // A price with a fractional part is printed as is, for example 19.9 and 1 month give
        // "19.9元/月". A whole price goes through "###", so 198.0 and 12 months give "198元/年".
        if(fraction > 0){
            h.moneyText.setText(vipType.getReportPrice()+vipText);
        }else {
            h.moneyText.setText(df.format(vipType.getReportPrice())+vipText);
        }


        h.setVipType(vipType);
        h.setPosition(position);
        // The loop below always reaches p == position and sets the background there, so its result
        // replaces this one.
        if(position==0){
            h.layout.setBackground(context.getResources().getDrawable(R.drawable.check_vip));
        }

        // The card ends up checked exactly when selectedStates.get(position) is true. With flags
        // [false, true, false], position 0 is set unchecked at p=0 and p=2. At position 1, p=0
        // sets unchecked, then p=1 sets checked and the loop stops.
        for (int p = 0; p < vipTypes.size(); p++) {
            if(selectedStates.get(p)){
                if(position == p){
                    h.layout.setBackground(context.getResources().getDrawable(R.drawable.check_vip));
                    break;
                }
            }else {
                h.layout.setBackground(context.getResources().getDrawable(R.drawable.uncheck_vip));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_type_item, parent, false);
        return new VipTypeViewHolder(view);
    }

    public class VipTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView moneyText;
        public ReportProduct vipType;
        public Integer position;
        public LinearLayout layout;

        public VipTypeViewHolder(@NonNull View v) {
            super(v);
            nameText = v.findViewById(R.id.vipName1);
            moneyText = v.findViewById(R.id.vip1_Money_text);
            layout = v.findViewById(R.id.ly_vip_1);
            TextView countText = v.findViewById(R.id.open_month_count_textView);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the holder's current plan, its card layout and its
                    // position, which it needs to restyle the card and pass to selectItem. It must
                    // be set before the first tap, since it is called without a null check.
                    itemClickListener.onItemClick(vipType, layout, position);
                }
            });
        }

        public void setVipType(ReportProduct vipType) {
            this.vipType = vipType;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

    }

    public interface OnItemClickListener{
        void onItemClick(Serializable item, LinearLayout ly, Integer position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VipTypeAdapter(Context context, TextView txt_vip_check){
        this.context = context;
    }
}
