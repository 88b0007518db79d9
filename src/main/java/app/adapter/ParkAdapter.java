/*
 * Lists ParkInfo items by name and area, and reports a tapped row's item to a listener. setItems
 * supplies the list, and onBindViewHolder fills a row and records its ParkInfo on the holder. Each
 * holder's click handler passes that recorded item to itemClickListener as a Serializable.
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

import app.model.ParkInfo;

public  class ParkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<ParkInfo> items;
    public void setItems(List<ParkInfo> items){
        this.items = items;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows appear before setItems is called.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ParkViewHolder h = (ParkViewHolder) holder;
        ParkInfo park = items.get(position);
        h.nameText.setText(park.getPark_name());
        h.areaText.setText(park.getArea());
        // Holders are reused, so the item is stored again on every bind. This way a tap reports
        // the park the row shows now, not the one the holder first showed.
        h.setPark(park);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.park_item, parent, false);
        return new ParkViewHolder(view);
    }

    public class ParkViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView areaText;
        public ParkInfo park;

        public ParkViewHolder(@NonNull View v) {
            super(v);
            nameText = v.findViewById(R.id.park_item_text);
            areaText = v.findViewById(R.id.park_area_text);
            // The listener field is read when the tap happens, not here, so it may be set after
            // rows exist. It must be set before any row is tapped, because it is called without a
            // null check.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(park);
                }
            });
        }

        public void setPark(ParkInfo park) {
            this.park = park;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(Serializable item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ParkAdapter(Context context){
        this.context = context;
    }

    /**
     * This one listener is shared by every holder, so replacing it changes what existing rows
     * report too.
     */
    public OnItemClickListener itemClickListener;

}
