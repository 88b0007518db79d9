/*
 * Shows past search entries as one line of text each, the EnterpriseRecord's name, and reports a
 * tapped entry to a listener. setItems supplies the list, and onBindViewHolder stores the row's
 * record on the holder and sets its text. The holder's click handler passes that stored record to
 * the listener set through setmOnItemClickListener.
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

import app.model.EnterpriseRecord;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read only inside click handlers, so the listener must be set before the first tap; it is
     * called without a null check.
     */
    public OnItemClickListener itemClickListener;
    public Context context;
    public List<EnterpriseRecord> items;
    public void setItems(List<EnterpriseRecord> items){
        this.items = items;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SearchHistoryViewHolder h = (SearchHistoryViewHolder) holder;
        EnterpriseRecord history = items.get(position);
        // The record is stored on each bind so that a recycled holder reports the entry it now
        // shows, not an earlier one.
        h.setHistory(history);
        h.historyText.setText(history.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
        return new SearchHistoryViewHolder(view);
    }

    public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public EnterpriseRecord history;
        public TextView historyText;

        public SearchHistoryViewHolder(@NonNull View v) {
            super(v);
            historyText = v.findViewById(R.id.search__history_text);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record passed is the one from this holder's latest bind.
                    itemClickListener.onItemClick(history);
                }
            });
        }
        public void setHistory(EnterpriseRecord history) {
            this.history = history;
        }

    }

    public interface OnItemClickListener{
        void onItemClick(Serializable item);
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public SearchHistoryAdapter(Context context){
        this.context = context;
    }

}
