/*
 * Shows product categories as rows with an icon, a title and a description, and reports taps.
 * setItems builds a new list holding only entries whose isDelete is "0", leaving the caller's list
 * untouched. onBindViewHolder fills a row from that list and loads the icon through Picasso. Each
 * holder keeps the entry it last bound so its click handler can hand it to the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryInfo;
import com.garnefen.psc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CategoryInfo> items;
    public ProductClickListener itemClickListener;
    public Context context;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.app_product_item,
                viewGroup,
                false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final CategoryInfo bean = items.get(i);
        ProductHolder holder = (ProductHolder) viewHolder;
        // Entries stored through setItems always pass this test; if one did not, the holder would
        // keep the text, icon and bean of whatever row it showed before.
        if (bean.getIsDelete().equals("0")) {
            holder.titleView.setText(bean.getName());
            // The category with id 3 gets a fixed description instead of its content field.
            if (bean.getId() == 3) {
                // 台湾企业报告
                holder.descView.setText("查询台湾地区企业报告");
            } else {
                holder.descView.setText(bean.getContent());
            }
            // Picasso loads the icon off the main thread and sets it when ready; a new request on
            // the same target replaces the earlier one.
            Picasso.get().load(bean.getIcon()).into(holder.iconView);
            holder.bean = bean;
        }
    }

    /**
     * 设置商品填充数据
     * @param items 填充数据List
     */
    public void setItems(List<CategoryInfo> items) {
        // Keeps only the items whose isDelete is "0"; the caller has to notify the adapter for rows to refresh.
        this.items = new ArrayList<>();
        // A null argument throws NullPointerException here, and each item's isDelete must be
        // non-null for equals to be called.
        for (CategoryInfo item : items) {
            if (item.getIsDelete().equals("0")) {
                this.items.add(item);
            }
        }
    }


    /**
     * 商品点击事件接口
     */
    public interface ProductClickListener {
        /**
         * 点击事件
         * @param serializable
         */
        void onItemClick(Serializable serializable);
    }

    /**
     * 绑定ItemClick事件
     * @param itemClickListener
     */
    public void setmOnItemClickListener(ProductClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    public class ProductHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public CategoryInfo bean;

        public ProductHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_icon_imageView);
            titleView = itemView.findViewById(R.id.app_icon_title_textView);
            descView = itemView.findViewById(R.id.app_icon_descrption);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean comes from the latest bind; the listener must be set before a tap.
                    itemClickListener.onItemClick(bean);
                }
            });
        }
    }
}
