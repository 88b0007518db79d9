/*
 * Shows hot product categories in a RecyclerView, each row with a name and an icon loaded through
 * Picasso, and reports taps to a listener. setItems copies in only the entries whose hot flag is
 * 1. onBindViewHolder fills the row for a position and stores its CategoryInfo on the holder, and
 * the holder's click handler passes that stored item on.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.CategoryInfo;
import com.squareup.picasso.Picasso;

public class ProductAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<CategoryInfo> items;
    public void setItems(List<CategoryInfo> products){
        // Keeps only the hot products, the ones onBindViewHolder fills in.
        this.items = new ArrayList<>();
        for (CategoryInfo product : products) {
            if (product.getHot() == 1) {
                this.items.add(product);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ProductViewHolder h = (ProductViewHolder) holder;
        CategoryInfo product = items.get(position);
        // only "hot" products are filled in
        if(product.getHot() == 1){
            h.titleText.setText(product.getName());
            // Picasso loads the icon asynchronously and cancels any earlier request for the same
            // ImageView, so a recycled row does not end up with a late-arriving older icon.
            Picasso.get().load(product.getIcon()).into(h.iconView);
            h.setProduct(product);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_app_product_item, parent, false);
        return new ProductViewHolder(view);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleText;
        public CategoryInfo product;

        public ProductViewHolder(@NonNull View v) {
            super(v);
            iconView = v.findViewById(R.id.home_app_img);
            titleText = v.findViewById(R.id.hoem_app_title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so setOnItemClickListener must
                    // come before the first tap. The item passed is whatever the last bind stored
                    // on this holder.
                    itemClickListener.onItemClick(product);
                }
            });
        }
        public void setProduct(CategoryInfo product) {
            this.product = product;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(Serializable item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ProductAdapter2(Context context){
        this.context = context;
    }

    public OnItemClickListener itemClickListener;
}
