/*
 * Builds the home screen from several parts: search tabs, a read-only search box that opens search
 * history, an editable search field, an auto-playing two-image banner, a flipping list of popular
 * queries and a grid of hot products. loadData starts two network requests. Their callbacks store
 * the results in popularQueries and products and post messages 2 and 3 to handler, which then
 * builds the marquee or replaces the product grid. initViews must have run first, because the
 * handler uses the views it looks up. Taps on tabs, banner images, marquee rows and grid items
 * open other activities with search paths.
 */
package com.garnefen.psc.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gongwen.marqueen.SimpleMarqueeView;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;
import com.garnefen.psc.activity.ApplicationActivity;
import com.garnefen.psc.activity.CommonPageActivity;
import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.LoginActivity;
import com.garnefen.psc.activity.PersonActivity;
import com.garnefen.psc.activity.SearchActivity;
import com.garnefen.psc.activity.SearchHistoryActivity;
import com.garnefen.psc.activity.TaiWActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gongwen.marqueen.MarqueeFactory;
import com.google.gson.Gson;
import app.adapter.ProductAdapter2;
import app.model.CategoryInfo;
import app.model.MsgEntry;
import app.net.response.ListStatusResult;
import app.net.response.NestedListMsgResult;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.ui.base.BaseAuthFragment;

/**
 * 首页
 */
public class HomeFragment extends BaseAuthFragment implements View.OnClickListener, OnBannerListener {

    /**
     * The three tab labels. onClick makes the selected enterprise or person tab white and the
     * other labels homeSearchColor.
     */
    private TextView entTab;
    private TextView personTab;
    private TextView reportTab;
    private LinearLayout entSearchLayout;
    private LinearLayout personSearchLayout;
    private LinearLayout twSearchLayout;
    private EditText homeSearchText;
    private EditText searchEditor;
    /**
     * Set by loadPopularQueries and read on the handler thread. Marquee clicks index into it by
     * position, which works because marqueeTexts is filled from it in the same order.
     */
    private List<MsgEntry> popularQueries;


    private SimpleMarqueeView<String> marqueeView;

    /**
     * Reused across updates: it is cleared and refilled from popularQueries each time message 2
     * arrives.
     */
    private List<String> marqueeTexts = new ArrayList<>();
    private ScrollView scrollView;
    private RecyclerView productRecyclerView;

    private GridLayoutManager gridLayoutManager;

    private ProductAdapter2 productAdapter;
    private List<CategoryInfo> products;
    private LinearLayout hotEntContainer;
    private Banner banner;
    /**
     * Holds image URLs as strings. BannerImageLoader casts each path to String, so only strings
     * may be added.
     */
    private ArrayList<String> bannerImages;

    /**
     * Runs on the thread whose looper was current when the fragment was built, normally the main
     * thread, so view updates triggered by the network callbacks happen there. Message 2 rebuilds
     * the popular-query marquee and message 3 rebuilds the product grid; any other value is
     * ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    // An empty list hides the whole popular-query section instead of showing an
                    // empty marquee.
                    if (popularQueries.size() <= 0) {

                        hotEntContainer.setVisibility(View.GONE);

                    } else {
                        hotEntContainer.setVisibility(View.VISIBLE);

                        marqueeTexts.clear();
                        for (MsgEntry msgEntry : popularQueries) {
                            marqueeTexts.add(msgEntry.getName());
                        }
                        // A new factory is built on each update with the freshly refilled texts,
                        // and flipping is started again.
                        MarqueeFactory marqueeFactory = new com.gongwen.marqueen.SimpleMF<>(getContext());
                        marqueeFactory.setData(marqueeTexts);
                        marqueeView.setMarqueeFactory(marqueeFactory);
                        marqueeView.startFlipping();
                        marqueeView.setOnItemClickListener(new com.gongwen.marqueen.util.OnItemClickListener<TextView, String>() {
                            @Override
                            public void onItemClickListener(TextView view, String data, int position) {
                                MsgEntry msgEntry = popularQueries.get(position);

                                String url = msgEntry.getUrl();

                                // Type "0" opens the enterprise list page and type "1" opens the
                                // person page; other types do nothing. Example: url "/list?id=1"
                                // with entName "A" becomes "/list?id=1&entName=A", while a null
                                // entName leaves the url unchanged.
                                if (msgEntry.getType().equals("0")) {
                                    if (msgEntry.getEntName() != null) {
                                        url += "&entName=" + msgEntry.getEntName();
                                    }
                                    openActivityWithKeyword(DetaiListActivity.class, url);
                                } else if (msgEntry.getType().equals("1")) {
                                    openActivityWithKeyword(PersonActivity.class, url);
                                }
                            }
                        });
                    }
                    break;
                case 3:
                    // Replaces the 8-span layout manager and the adapter set up in initViews with a
                    // 4-column grid and a new adapter.
                    gridLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.HORIZONTAL, false);
                    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    productAdapter = new ProductAdapter2(getContext());
                    productRecyclerView.setLayoutManager(gridLayoutManager);
                    productRecyclerView.setAdapter(productAdapter);
                    productAdapter.setItems(products);
                    // The listener goes on the new adapter. The adapter from initViews has none,
                    // so grid taps only work after this message.
                    productAdapter.setOnItemClickListener(new ProductAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(Serializable category) {
                            CategoryInfo clickCategory = (CategoryInfo) category;

                            // Example: id 6 opens SearchActivity with "/searchByIndustry". An id
                            // outside 1 to 7 opens nothing, though an orderSort of 999 still
                            // switches the page.
                            if (clickCategory.getId() == 3) {
                                openActivityWithKeyword(TaiWActivity.class, "/searchByTw");
                            }
                            if (clickCategory.getId() == 4) {
                                openActivityWithKeyword(SearchActivity.class, "/xygs");
                            }
                            if (clickCategory.getId() == 5) {
                                openActivity(ApplicationActivity.class);
                            }
                            if (clickCategory.getId() == 1) {
                                openActivityWithKeyword(SearchActivity.class, "/entSearch?keyword=");
                            }
                            if (clickCategory.getId() == 2) {
                                openActivityWithKeyword(SearchActivity.class, "/entSearch?keyword=&type=1");
                            }
                            if (clickCategory.getId() == 6) {
                                openActivityWithKeyword(SearchActivity.class, "/searchByIndustry");
                            }
                            if (clickCategory.getId() == 7) {
                                openActivityWithKeywordAndTitle(CommonPageActivity.class, "/chaLaoXiang", "查乡企");
                            }

                            // This check is separate from the id checks, so one item can both open
                            // a screen and switch the main page. The cast requires getActivity() to return a
                            // MainActivity.
                            if (clickCategory.getOrderSort() == 999) {
                                ((MainActivity) getActivity()).switchPage(1);
                            }
                        }
                    });
                    // Redraws the grid with the products just passed to setItems.
                    productAdapter.notifyDataSetChanged();
                    break;
            }

            // Returning false lets the plain Handler's own handleMessage run, which does nothing.
            return false;
        }


    });

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void loadData() {
        // The two requests are independent. Their responses may arrive in either order, because
        // each one posts its own message.
        loadHotProducts();
        loadPopularQueries();
    }

    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    @Override
    public void initViews() {
        initChildViews();
        entTab.setOnClickListener(this);
        personTab.setOnClickListener(this);
        reportTab.setOnClickListener(this);

        // 首页搜索框跳转搜索页
        homeSearchText.setOnClickListener(this);
        // With no key listener and no focus, the box never shows a keyboard and acts as a button:
        // a tap reaches onClick, which opens the search history screen.
        homeSearchText.setFocusableInTouchMode(false);
        homeSearchText.setKeyListener(null);
        homeSearchText.setFocusable(false);

        searchEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the visible person-search field reacts. A search action with text opens the
                // search page, and one with empty text shows a toast; both return true so the
                // action is consumed. Other actions return false and keep default handling.
                if (searchEditor.getVisibility() == View.VISIBLE) {
                    //虚拟键盘的搜索按钮

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String qualitySearchText = v.getText().toString();
                        if (qualitySearchText.length() > 0) {

                            Log.i("查高管", qualitySearchText);

                            // Example: typing "abc" gives "/entSearch?keyword=abc&type=1"; the text is
                            // URL-encoded, so "a&b" gives "keyword=a%26b".
                            String keyward = "/entSearch?keyword=" + Uri.encode(qualitySearchText) + "&type=1";
                            //作用是隐藏键盘
                            hideKeyboard(rootView);

                            // The keyboard is hidden first so it does not stay open over the next
                            // screen.
                            openActivityWithKeyword(SearchActivity.class, keyward);
                        } else {
                            showToast("请输入关键字");

                        }

                        return true;
                    }
                }
                return false;
            }
        });


        searchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Swaps icons: any text shows the clear icon at the right and drops the left
                // search icon, while empty text restores only the search icon at the left. The
                // touch listener below relies on this, because it treats any right drawable as the
                // clear icon.
                if (charSequence.length() > 0) {
                    Drawable clearIcon = getResources().getDrawable(R.drawable.ic_clear);
                    searchEditor.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                } else {
                    Drawable searchIcon = getResources().getDrawable(R.drawable.ic_home_search);
                    searchEditor.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable. It is null while the
                // field is empty, so touches then pass through without effect.
                Drawable drawableRight = searchEditor.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }

                // Only the finger lifting is handled. Clearing the text fires onTextChanged, which
                // swaps the clear icon back for the search icon.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                //判断是否点击输入框内的清除图标
                int width = searchEditor.getWidth() - searchEditor.getPaddingRight() - drawableRight.getIntrinsicWidth();
                // Example: width 600, right padding 20 and icon 48 give 532, so a release past
                // x=532 clears the text. Returning false keeps normal touch handling either way.
                if (event.getX() > width) {
                    //设置其内容为空
                    searchEditor.setText("");
                }
                return false;
            }
        });
        // Initial 8-column vertical grid. It is replaced when hot products arrive.
        gridLayoutManager = new GridLayoutManager(getContext(), 8, GridLayoutManager.HORIZONTAL, false);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        productRecyclerView.setLayoutManager(gridLayoutManager);
        productAdapter = new ProductAdapter2(getContext());
        productRecyclerView.setAdapter(productAdapter);

        // The order here fixes the banner positions that OnBannerClick maps: position 0 is the
        // first image and position 1 the second.
        bannerImages = new ArrayList<>();

        bannerImages.add("https://images.example/other/20220214/febe27e1992442789fc21e830812f2c8.png");
        bannerImages.add("https://images.example/other/20220214/d26f7bd4d18d4863b8d95de2a6ee77fb.png");

        //banner
        //设置banner样式
        banner.setBannerStyle(1);
        // BannerImageLoader does the image loading. Each image stays for 3000 ms before auto-play
        // moves on.
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(bannerImages);
        banner.setBannerAnimation(Transformer.Default);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setOnBannerListener(this);
        banner.setIndicatorGravity(6).start();
    }

    @Override
    public void OnBannerClick(int position) {
        // Positions follow the order of bannerImages. With only two images, any other position
        // just logs.
        if (position == 0) {
            openActivityWithKeywordAndTitle(CommonPageActivity.class, "/chaLaoXiang", "查乡企");
        } else if (position == 1) {
            openActivityWithKeyword(TaiWActivity.class, "/searchByTw");
        } else {
            Log.i("OnBannerClick","未设置单击事件");
        }
    }

    /**
     * Loader for the banner library. Each path is cast to String and loaded by Glide with corners
     * rounded at a 15 pixel radius.
     */
    public static class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            RequestOptions myOptions = new RequestOptions()
                    .transform(new RoundedCorners(15));
            Glide
                    .with(context)
                    .load((String) path)
                    .apply(myOptions)
                    .into(imageView);
        }
    }

    /**
     * Only a response code of "C00000" stores products and posts message 3. Other codes and
     * failures leave the grid from initViews in place.
     */
    public void loadHotProducts() {
        ApiClient.initWithBase("/api/config/hotProducts/getPage").getWithoutToken(getContext(), new ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                ListStatusResult listStatusResult = new Gson().fromJson(res, ListStatusResult.class);

                if (listStatusResult.getCode().equals("C00000")) {
                    products = listStatusResult.getData();
                    handler.sendEmptyMessage(3);
                }

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void loadPopularQueries() {
        ApiClient.initWithBase("/api/data/popularQueries/getPopularQueries").getWithoutToken(getContext(), new ResponseCallback() {
            @Override
            public void onSuccess(String res) {

                Log.e("getPopularQueries", res);

                // Gson's fromJson returns null for an empty body, which is why result is checked
                // for null before the code is read.
                NestedListMsgResult result = new Gson().fromJson(res, NestedListMsgResult.class);

                if (result != null) {
                    if (result.getCode().equals("C00000")) {
                        // Stored before message 2 is posted, so the handler reads the new list.
                        popularQueries = result.getData();
                        handler.sendEmptyMessage(2);
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                // Failures are only logged, and the popular-query section keeps what it showed
                // before.
                Log.i("获取热门搜索", "接口请求失败");
                Log.i("getPopularQueries", String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Hides the soft keyboard of the window that the given view is attached to. It is static
     * because it uses only that view.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Each tab label and its container are both routed to onClick, so a tap anywhere in a tab
     * switches it. scrollToTop runs last because it needs scrollView, which is looked up just
     * above it.
     */
    public void initChildViews() {

        ConstraintLayout entContainer = rootView.findViewById(R.id.container_ent);
        ConstraintLayout personContainer = rootView.findViewById(R.id.container_person);
        ConstraintLayout reportContainer = rootView.findViewById(R.id.container_report);
        entContainer.setOnClickListener(this);
        personContainer.setOnClickListener(this);
        reportContainer.setOnClickListener(this);

        entTab = rootView.findViewById(R.id.search_text_1);
        personTab = rootView.findViewById(R.id.search_text_2);
        reportTab = rootView.findViewById(R.id.search_text_3);

        entSearchLayout = rootView.findViewById(R.id.search_ent_layout);
        personSearchLayout = rootView.findViewById(R.id.search_person_layout);
        twSearchLayout = rootView.findViewById(R.id.search_tw_layout);
        homeSearchText = rootView.findViewById(R.id.home_search_text);

        searchEditor = rootView.findViewById(R.id.home_search_editor_text2);

        marqueeView = rootView.findViewById(R.id.hot_ent_view);
        scrollView = rootView.findViewById(R.id.scrollView);
        productRecyclerView = rootView.findViewById(R.id.hot_product_recyclerView);
        hotEntContainer = rootView.findViewById(R.id.linearLayout15);
        banner = rootView.findViewById(R.id.banner);

        scrollToTop();
    }

    /**
     * The page scrolls while the ScrollView is unfocusable, and then the ScrollView itself takes
     * focus. This keeps a focused child, such as the grid, from scrolling the page away from the
     * top.
     */
    public void scrollToTop() {
        scrollView.setFocusable(false);
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // The enterprise tab shows the read-only box that opens search history. The person tab
        // shows the editable field, whose search key opens results with type=1. The report cases
        // change no tab state and only open TaiWActivity with "/searchByTw".
        switch (view.getId()) {
            case R.id.home_search_text:
                openActivity(SearchHistoryActivity.class);
                break;
            case R.id.search_text_1:
            case R.id.container_ent:
                entSearchLayout.setVisibility(View.VISIBLE);
                personSearchLayout.setVisibility(View.GONE);
                twSearchLayout.setVisibility(View.GONE);

                homeSearchText.setVisibility(View.VISIBLE);
                searchEditor.setVisibility(View.GONE);


                entTab.setTextColor(getContext().getResources().getColor(R.color.white));
                personTab.setTextColor(getContext().getResources().getColor(R.color.homeSearchColor));
                reportTab.setTextColor(getContext().getResources().getColor(R.color.homeSearchColor));
                scrollToTop();
                break;
            case R.id.search_text_2:
            case R.id.container_person:
                personSearchLayout.setVisibility(View.VISIBLE);
                entSearchLayout.setVisibility(View.GONE);
                twSearchLayout.setVisibility(View.GONE);

                homeSearchText.setVisibility(View.GONE);
                searchEditor.setVisibility(View.VISIBLE);

                personTab.setTextColor(getContext().getResources().getColor(R.color.white));
                entTab.setTextColor(getContext().getResources().getColor(R.color.homeSearchColor));
                reportTab.setTextColor(getContext().getResources().getColor(R.color.homeSearchColor));
                scrollToTop();
                break;
            case R.id.search_text_3:
            case R.id.container_report:
                scrollToTop();
                openActivityWithKeyword(TaiWActivity.class, "/searchByTw");
                break;
        }
    }

    @JavascriptInterface
    public void toLogin() {
        // Called from JavaScript on a WebView background thread, so starting the login screen and
        // finishing the activity are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivity(LoginActivity.class);
                getActivity().finish();
            }
        });
    }

}
