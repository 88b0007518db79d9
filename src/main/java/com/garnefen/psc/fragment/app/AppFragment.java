/*
 * Shows a two-column grid of hot-product categories fetched from the server and opens a different
 * screen for each category id. loadData calls loadProducts, whose network callback stores the
 * parsed list in products and posts message 0 to handler. The handler then hands that list to the
 * adapter that initViews created. initViews must have run before a successful response is handled,
 * because the handler uses adapter directly. The click listener set in initViews maps ids 1 to 7
 * to activities and search paths.
 */
package com.garnefen.psc.fragment.app;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.R;
import com.garnefen.psc.activity.ApplicationActivity;
import com.garnefen.psc.activity.CommonPageActivity;
import com.garnefen.psc.activity.SearchActivity;
import com.garnefen.psc.activity.TaiWActivity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import app.adapter.ProductAdapter;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.model.CategoryInfo;
import app.net.response.ListStatusResult;
import app.ui.base.BaseAuthFragment;

public class AppFragment extends BaseAuthFragment {
    private RecyclerView recyclerView;
    private  GridLayoutManager layoutManager;
    private ProductAdapter adapter;
    private List<CategoryInfo> products;
    /**
     * Carries list updates from the network callback to the thread whose looper was current when
     * the fragment was built, normally the main thread, so the adapter is only changed there. Only
     * message 0 does anything. Returning false lets the plain Handler's own handleMessage run as
     * well, and that does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==0){
                adapter.setItems(products);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    public static Fragment newInstance(){
        return new AppFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app;
    }

    @Override
    public void loadData() {
        loadProducts();
    }


    @Override
    public void initViews() {

        findViews();

        // Vertical grid with 2 columns: the orientation set below replaces the horizontal one.
        layoutManager=new GridLayoutManager(getContext(),2,GridLayoutManager.HORIZONTAL,false);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adapter=new ProductAdapter(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        // Each id is tested in its own if, so at most one branch matches and ids outside 1 to 7 do
        // nothing. Example: id 2 opens SearchActivity with "/entSearch?keyword=&type=1", and id 5
        // opens ApplicationActivity with no path.
        adapter.setmOnItemClickListener(new ProductAdapter.ProductClickListener() {
            @Override
            public void onItemClick(Serializable category) {

                CategoryInfo clickCategory = (CategoryInfo) category;

                if(clickCategory.getId()==3){
                    openActivityWithKeyword(TaiWActivity.class,"/searchByTw");
                }
                if(clickCategory.getId()==4){
                    openActivityWithKeyword(SearchActivity.class,"/xygs");
                }
                if(clickCategory.getId()==5){
                    openActivity(ApplicationActivity.class);
                }
                if(clickCategory.getId()==1){
                    openActivityWithKeyword(SearchActivity.class,"/entSearch?keyword=");
                }
                if(clickCategory.getId()==2){
                    openActivityWithKeyword(SearchActivity.class,"/entSearch?keyword=&type=1");
                }
                if(clickCategory.getId()==6){
                    openActivityWithKeyword(SearchActivity.class,"/searchByIndustry");
                }
                if (clickCategory.getId() == 7) {
                    openActivityWithKeywordAndTitle(CommonPageActivity.class, "/chaLaoXiang", "查乡企");
                }
            }
        });
    }

    public void loadProducts() {
        ApiClient.initWithBase("/api/config/hotProducts/getAllPage").getWithoutToken(getContext(), new ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                ListStatusResult listStatusResult = new Gson().fromJson(res, ListStatusResult.class);

                // Only a response whose code equals "C00000" updates the grid. Any other code,
                // like onFailure, leaves the current items on screen.
                if(listStatusResult.getCode().equals("C00000")){
                    products = listStatusResult.getData();
                    handler.sendEmptyMessage(0);
                }

            }
            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    public void findViews() {
        recyclerView=rootView.findViewById(R.id.app_recyclerView);
    }
}
