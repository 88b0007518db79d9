/*
 * Lists EntRecord entries with their uid, name and query date, and reports a tapped row's record
 * to a listener. setItems hands in the list, onBindViewHolder fills the three text views and
 * stores the record on the holder, and the holder's click handler passes that record on as a
 * Serializable.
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

import java.io.Serializable;
import java.util.List;

import app.model.EntRecord;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<EntRecord> items;
    public void setItems(List<EntRecord> items){
        this.items = items;
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the view stays empty until setItems runs.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        RecordViewHolder h = (RecordViewHolder) holder;
        EntRecord record = items.get(position);
        h.entUidText.setText(record.getEntUid());
        h.nameText.setText(record.getName());
        // The date string is shown exactly as the record holds it, with no trimming or formatting.
        h.dateText.setText(record.getDate());

        // The record is stored on every bind because holders are reused. The click handler then
        // reports the entry the row currently shows.
        h.setRecord(record);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_item, parent, false);
        return new RecordViewHolder(view);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView entUidText;
        public TextView dateText;
        public EntRecord record;

        public RecordViewHolder(@NonNull View v) {
            super(v);
            entUidText = v.findViewById(R.id.entUId_text);
            nameText = v.findViewById(R.id.entName_text);
            dateText= v.findViewById(R.id.queryDate_text);
            // The listener is looked up when the row is tapped, so it can be set after binding,
            // but a tap before any listener is set throws.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(record);
                }
            });
        }

        public void setRecord(EntRecord record) {
            this.record = record;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(Serializable item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RecordAdapter(Context context){
        this.context = context;
    }

    /**
     * A single listener serves every row of this adapter.
     */
    public OnItemClickListener itemClickListener;
}
