/*
 * Shows a product catalogue split into one swipeable page and one custom tab per brand, filled
 * from a brand-list request started in onCreateView. Items for the selected tab are fetched by
 * getItemList in pages of 50 into a single shared itemList. The shared fields categoryIds,
 * sorting, tagIds, currentPage and totalPage hold the filter and paging state: selecting a tab
 * resets them, the filter overlay rebuilds them, and search, refresh and load-more reuse them.
 * Adding to cart goes to the host's login hook when there is no access token, through the variants
 * picker (selectVariants, then onItemRootViewClicked) when the item has variants, and otherwise
 * straight to addToCart. Each request subscribes on the io scheduler and delivers on the main
 * thread, with the progress dialog shown before and dismissed in the callbacks.
 */
package com.lorronix.telecity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.BrandPagerAdapter;
import com.lorronix.telecity.adapters.CategoryFilterAdapter;
import com.lorronix.telecity.adapters.ItemAdapter;
import com.lorronix.telecity.adapters.VariantsSection;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Brand;
import com.lorronix.telecity.models.BrandWrapper;
import com.lorronix.telecity.models.CartWrapper;
import com.lorronix.telecity.models.Category;
import com.lorronix.telecity.models.CategoryWrapper;
import com.lorronix.telecity.models.Item;
import com.lorronix.telecity.models.ItemWrapper;
import com.lorronix.telecity.models.Variants;
import com.lorronix.telecity.models.VariantsSpecs;
import com.lorronix.telecity.models.VariantsValue;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.BrandService;
import com.lorronix.telecity.services.CartService;
import com.lorronix.telecity.services.CategoryService;
import com.lorronix.telecity.services.ItemService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.views.MaxHeightRecyclerView;
import com.lorronix.telecity.views.QtyNumberPicker;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.lorronix.telecity.TeleApplication.accessToken;
import static com.lorronix.telecity.TeleApplication.backgroundImageUrl;
import static com.lorronix.telecity.TeleApplication.language;

/**
 * Implements VariantsSection.ClickListener because selectVariants passes this fragment to every
 * section it builds, so value, header and footer taps in the picker come back to
 * onItemRootViewClicked, onHeaderRootViewClicked and onFooterRootViewClicked.
 */
public class BrandFragment extends BaseFragment implements VariantsSection.ClickListener {
    /**
     * Filled once from the brand response. Index i here matches pager page i and tab i, so
     * brandList.get(position).getId() gives the brand for any tab position.
     */
    List<Brand> brandList = new ArrayList<>();
    BrandPagerAdapter brandPagerAdapter;
    /**
     * Created when a first page (currentPage 0) arrives and reused afterwards, so appending later
     * pages only needs notifyDataSetChanged. It stays null until the first item response succeeds.
     */
    ItemAdapter itemAdapter;
    /**
     * One list shared by every tab. It always holds the items of the most recent first-page load
     * plus any appended pages, and the click callbacks index into it by grid position.
     */
    List<Item> itemList = new ArrayList<>();
    List<Category> categoryList = new ArrayList<>();
    CategoryFilterAdapter categoryFilterAdapter;
    /**
     * References to the tapped item's own Variants objects, copied by addAll. Selected flags set
     * on values through this list therefore also change the items held in itemList.
     */
    private List<Variants> variantsList = new ArrayList<>();
    VariantsSection variantsSection;
    SectionedRecyclerViewAdapter sectionedAdapter;
    /**
     * Spec whose value-id string equals the current picker selection. Null means the selection
     * matches no spec, and the add-to-cart click then does nothing.
     */
    VariantsSpecs selectedVariantsSpecs;
    /**
     * Specs of the item currently open in the picker. onItemRootViewClicked matches the selection
     * against these.
     */
    private List<VariantsSpecs> variantsSpecsList = new ArrayList<>();
    /**
     * rlMain is made visible whenever an overlay opens and set to GONE on each close path handled
     * in this class.
     */
    @BindView(R.id.rlFilter)
    RelativeLayout rlFilter;
    @BindView(R.id.tlBrand)
    TabLayout tlBrand;
    @BindView(R.id.vpBrand)
    ViewPager vpBrand;
    /**
     * A new Dialog is built on every opening. The filter click handler only opens another one when
     * this is null or not showing, so two filter overlays are never stacked from that button.
     */
    Dialog filterOverlay;
    Dialog variantsOverlay;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    /**
     * Page number of the last item response, with 0 meaning a first page. getItemList also uses it
     * as a flag: at 0 it shows and dismisses the progress dialog and replaces itemList rather than
     * appending to it.
     */
    int currentPage = 0;
    /**
     * Page count reported by the last item response. Load-more first increments currentPage and
     * only requests while totalPage is greater. For example, with totalPage 3 and currentPage 2,
     * the increment gives 3, 3 > 3 is false, and no request is made.
     */
    int totalPage = 0;
    /**
     * Page size sent with every item request.
     */
    int totalRecordPerPage = 50;
    /**
     * Category ids sent with every item request. Tab selection replaces it with an empty list, and
     * Apply in the filter overlay rebuilds it from the adapter's selection.
     */
    List<Integer> categoryIds = new ArrayList<>();
    /**
     * Sort sent to the item request as "field,direction". The filter overlay maps its four options
     * to four such strings, and it becomes "" when Apply runs with no option highlighted.
     */
    String sorting = "sortingPrice,asc";
    /**
     * Comma-joined form of categoryIds, handed to CategoryFilterAdapter each time the overlay's
     * categories arrive.
     */
    String tagIds = "";
    /**
     * Rebound to the views of the newest variants overlay in selectVariants. onItemRootViewClicked
     * writes the price and out-of-stock state into them.
     */
    TextView tvPrice, tvOutOfStock;
    RelativeLayout rlAddToCart;
    /**
     * Tab whose page receives the results of search and filter Apply. It is updated on tab
     * selection, on the deep link and on the default first load.
     */
    int currentTabPosition;
    /**
     * Deep-link ids read from the arguments, with -1 meaning absent. The brand callback only
     * honours the deep link when both are set.
     */
    int categoryId = -1;
    int brandId = -1;
    /**
     * Picasso holds its targets weakly; the pages' background targets are kept here so that none
     * is dropped by the garbage collector before it loads.
     */
    List<Target> backgroundTargets = new ArrayList<>();

    /**
     * The empty Bundle matters because onCreateView reads getArguments() without a null check. A
     * caller can add "brandId" and "categoryId" to it to open a brand with a category preselected.
     */
    public static BrandFragment newInstance() {
        BrandFragment fragment = new BrandFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand, container, false);
        // Binding must come before brandList and the listeners below, because those use tlBrand,
        // vpBrand, rlFilter and etSearch.
        ButterKnife.bind(this, view);
        brandList(inflater, container);

        // Opens the filter overlay unless one is already on screen, so repeated taps do not stack
        // dialogs.
        rlFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterOverlay == null) {
                    filterOverlay();
                } else if (!filterOverlay.isShowing()) {
                    filterOverlay();
                }
            }
        });

        // When the key test passes, the current tab reloads from page 0. The search text itself is
        // read from etSearch inside getItemList. Returning true consumes the key, and every other
        // key goes on to the EditText.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == EditorInfo.IME_ACTION_SEARCH ||
                        keyCode == EditorInfo.IME_ACTION_DONE ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Resetting to 0 makes getItemList show the progress dialog and replace
                    // itemList instead of appending to it.
                    currentPage = 0;
                    getItemList(brandList.get(currentTabPosition).getId(), categoryIds, sorting, brandPagerAdapter.getView(currentTabPosition), 0);
                    return true;
                }
                return false;
            }
        });

        // These reads come after the brand request has started, but its onNext is posted to the
        // main thread, so it cannot run until this method returns. brandId and categoryId are
        // therefore always set before the brand callback reads them. A missing key reads as -1, no
        // deep link.
        categoryId = getArguments().getInt("categoryId", -1);
        brandId = getArguments().getInt("brandId", -1);

        return view;
    }

    /**
     * Requests the brand list, then builds one page per brand, wires tab selection, chooses the
     * first tab or the deep-linked one and loads its items. Clearing brandList first keeps a
     * repeated call from adding duplicate brands.
     */
    private void brandList(final LayoutInflater inflater, final ViewGroup container) {
        brandList.clear();
        showProgressDialog();
        ServiceFactory.getService(BrandService.class)
                .brandListEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<BrandWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The progress dialog shown above is dismissed on both the error path and
                        // the onNext path.
                        dismissProgressDialog();
                        showAlert(throwable.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<BrandWrapper> brandWrapperWebServiceResult) {
                        // When handleError returns false, nothing is built and only the progress
                        // dialog is dismissed.
                        if (handleError(brandWrapperWebServiceResult)) {
                            brandList.addAll(brandWrapperWebServiceResult.getResponse().getBrandList());

                            List<View> viewList = new ArrayList<>();
                            // viewList is handed to the adapter while still empty and is filled by
                            // the loop below, before the adapter is set on vpBrand.
                            brandPagerAdapter = new BrandPagerAdapter(viewList, getActivity());

                            // For each brand, this inflates a page, optionally starts its
                            // background image load, tags the page with the brand id, and adds a
                            // localized title and description to the adapter.
                            for (int i = 0; i <= brandList.size() - 1; i++) {
                                final View brandItem = inflater.inflate(R.layout.item_grid_view, container, false);
                                if (backgroundImageUrl != null) {
                                    Target pageBackgroundTarget;
                                    // The image URL is IMAGE_BASE_URL, then backgroundImageUrl,
                                    // then the access token as a query parameter. The target sets
                                    // the bitmap as the page background when it loads. On failure,
                                    // the page keeps its layout background.
                                    Picasso.get().load(Constant.IMAGE_BASE_URL + backgroundImageUrl + "?accessToken=" + accessToken).into(pageBackgroundTarget = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            brandItem.setBackground(new BitmapDrawable(brandItem.getResources(), bitmap));
                                        }

                                        @Override
                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        }
                                    });
                                    backgroundTargets.add(pageBackgroundTarget);
                                }
                                brandItem.setTag(brandList.get(i).getId());
                                viewList.add(i, brandItem);

                                // The Myanmar name is used only when the app language equals
                                // Language.my. Every other language uses getName.
                                if (language.equals(Language.my.toString())) {
                                    brandPagerAdapter.addTitle(brandList.get(i).getNameInMyanmar(), brandList.get(i).getDescription());
                                } else {
                                    brandPagerAdapter.addTitle(brandList.get(i).getName(), brandList.get(i).getDescription());
                                }
                            }

                            // setupWithViewPager builds the tabs from the adapter. setupTitle must
                            // run after it, because it replaces each tab's view through
                            // getTabAt(i).
                            vpBrand.setAdapter(brandPagerAdapter);
                            tlBrand.setupWithViewPager(vpBrand);

                            // The listener is added after setup, so the tab selected during setup
                            // does not reach onTabSelected. The initial page is wired separately
                            // further down.
                            tlBrand.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(final TabLayout.Tab tab) {
                                    // Each tab selection drops the previous tab's filters and
                                    // returns to price low-to-high with no categories. The next
                                    // filter overlay therefore opens with that option highlighted
                                    // and no preset tagIds.
                                    categoryIds = new ArrayList<>();
                                    sorting = "sortingPrice,asc";
                                    tagIds = "";

                                    int tabIndex = tab.getPosition();
                                    brandPagerAdapter.SetOnSelectView(tlBrand, tabIndex);

                                    // The selected page's refresh layout gets fresh refresh and
                                    // load-more handlers on every selection. These replace any
                                    // handlers set earlier on that page, including the ones for
                                    // page 0 set below.
                                    SmartRefreshLayout swipeRefreshLayout = brandPagerAdapter.getView(tlBrand.getSelectedTabPosition()).findViewById(R.id.srlItem);

                                    // The tab index is captured so the handlers keep loading this
                                    // brand even after currentTabPosition changes.
                                    final int customTab = tabIndex;
                                    currentPage = 0;

                                    swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                                        @Override
                                        public void onRefresh(RefreshLayout refreshLayout) {
                                            // A pull-to-refresh reloads from page 0 with the
                                            // filters in force for this tab.
                                            currentPage = 0;
                                            getItemList(brandList.get(customTab).getId(), categoryIds, sorting, brandPagerAdapter.getView(customTab), 0);
                                            refreshLayout.finishRefresh();  //不传时间则立即停止
                                        }
                                    });

                                    swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore(RefreshLayout refreshLayout) {
                                            // The next page is requested only while it is below
                                            // totalPage. Otherwise the load-more indicator is just
                                            // stopped.
                                            currentPage = currentPage + 1;
                                            if (totalPage > currentPage) {
                                                getItemList(brandList.get(customTab).getId(), categoryIds, sorting, brandPagerAdapter.getView(customTab), currentPage);
                                                refreshLayout.finishLoadMore();  //不传时间则立即停止
                                            } else {
                                                refreshLayout.finishLoadMore();
                                            }
                                        }
                                    });

                                    // Loads page 0 for the newly selected brand. The filter fields
                                    // were reset above, so it uses the defaults.
                                    getItemList(brandList.get(customTab).getId(), categoryIds, sorting, brandPagerAdapter.getView(customTab), 0);

                                    // Set after the request starts. The request's callbacks are
                                    // posted to the main thread, so they run after this
                                    // assignment.
                                    currentTabPosition = tab.getPosition();
                                }

                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {
                                    int tabIndex = tab.getPosition();
                                    brandPagerAdapter.SetUnSelectView(tlBrand, tabIndex);
                                }

                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {
                                }
                            });
                            // Runs once, after all tabs exist.
                            setupTitle(brandList);

                            // Both ids are needed. With only one set, the default branch loads the
                            // first brand. When no brand has the deep-linked id, no items are
                            // loaded here.
                            if (brandId != -1 && categoryId != -1) {
                                for (int i = 0; i <= brandList.size() - 1; i++) {
                                    if (brandList.get(i).getId() == brandId) {
                                        // If moving the pager fires onTabSelected for this tab,
                                        // that listener resets categoryIds and tagIds before the
                                        // next lines run. This order lets the deep-linked category
                                        // survive the reset.
                                        vpBrand.setCurrentItem(i);

                                        categoryIds.add(categoryId);
                                        // A single id needs no commas. tagIds lets the filter
                                        // overlay open with this category passed to its adapter.
                                        tagIds = String.valueOf(categoryId);
                                        getItemList(brandList.get(i).getId(), categoryIds, sorting, brandPagerAdapter.getView(i), 0);
                                        currentTabPosition = i;
                                    }
                                }
                            } else {
                                // brandList.get(0) below needs at least one brand in the response.
                                brandPagerAdapter.SetOnSelectView(tlBrand, 0);
                                getItemList(brandList.get(0).getId(), categoryIds, sorting, brandPagerAdapter.getView(0), 0);
                                currentTabPosition = 0;
                            }

                            // The first page never reached onTabSelected, so its refresh and
                            // load-more handlers are attached here. They stay until tab 0 is
                            // selected again, at which point the tab listener replaces them.
                            SmartRefreshLayout swipeRefreshLayout = brandPagerAdapter.getView(0).findViewById(R.id.srlItem);
                            swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                                @Override
                                public void onRefresh(RefreshLayout refreshLayout) {
                                    // Emptied before the reload request starts, so this page's
                                    // grid adapter, which holds itemList, has no rows until the
                                    // response arrives.
                                    itemList.clear();
                                    getItemList(brandList.get(0).getId(), categoryIds, sorting, brandPagerAdapter.getView(0), 0);
                                    refreshLayout.finishRefresh();
                                }
                            });

                            swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore(RefreshLayout refreshLayout) {
                                    currentPage = currentPage + 1;
                                    if (totalPage > currentPage) {
                                        getItemList(brandList.get(0).getId(), categoryIds, sorting, brandPagerAdapter.getView(0), currentPage);
                                        refreshLayout.finishLoadMore();
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Puts a custom two-line view on each tab: the localized brand name as title and the
     * description as subtitle. The fonts are loaded once per call and chosen by language. It
     * relies on a tab existing at every brand index.
     */
    private void setupTitle(List<Brand> brandList) {
        Typeface JosefinSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/JosefinSans-Bold.ttf");
        Typeface MontserratBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface PyidaungsuBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        for (int i = 0; i <= brandList.size() - 1; i++) {
            // Inflated with a null parent because setCustomView attaches it to the tab.
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_title_custom_tab, null);
            TextView tvTitle = tabView.findViewById(R.id.tvTitle);
            TextView tvSubTitle = tabView.findViewById(R.id.tvSubTitle);
            if (language.equals(Language.my.toString())) {
                tvTitle.setTypeface(PyidaungsuBold);
                tvSubTitle.setTypeface(PyidaungsuBold);
                tvTitle.setText(brandList.get(i).getNameInMyanmar());
            } else {
                tvTitle.setTypeface(MontserratBold);
                tvSubTitle.setTypeface(JosefinSansBold);
                tvTitle.setText(brandList.get(i).getName());
            }
            tvSubTitle.setText(brandList.get(i).getDescription());
            tlBrand.getTabAt(i).setCustomView(tabView);
        }
    }

    /**
     * Requests one page of items for a brand and shows them in the given page's grid. pageNumber
     * is what is sent. currentPage, not pageNumber, decides whether the result replaces or extends
     * itemList and whether the progress dialog is handled.
     */
    private void getItemList(int id, List<Integer> categoryids, String sorting, View brandItem, int pageNumber) {
        if (currentPage == 0) {
            // Load-more calls arrive with currentPage above 0, so they show no blocking dialog.
            showProgressDialog();
        }
        ServiceFactory.getService(ItemService.class)
                .itemListEnquiry(etSearch.getText().toString(), categoryids, id, sorting, pageNumber, totalRecordPerPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<ItemWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (currentPage == 0) {
                            dismissProgressDialog();
                        }
                        showAlert(throwable.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<ItemWrapper> itemWrapperWebServiceResult) {
                        if (handleError(itemWrapperWebServiceResult)) {
                            final GridView gvItem = brandItem.findViewById(R.id.gvItem);

                            // Three columns on a screen whose diagonal isTablet measures as 6
                            // inches or more, two otherwise.
                            if (isTablet()) {
                                gvItem.setNumColumns(3);
                            } else {
                                gvItem.setNumColumns(2);
                            }

                            // These listeners are rebuilt on every response but read itemList by
                            // position, so they follow whatever itemList holds when tapped.
                            ItemAdapter.customAddToCartButtonListener customAddToCartButtonListener = new ItemAdapter.customAddToCartButtonListener() {
                                @Override
                                public void onAddToCartButtonClickListener(int position) {
                                    // With no token, "Brand" is saved under "ScreenName" before
                                    // the host is asked to log in. onResume clears that key once a
                                    // token exists.
                                    if (accessToken == null || accessToken.equals("")) {
                                        new TeleApplication().saveStringSharedPreference("ScreenName", "Brand");
                                        mListener.onLogin();
                                    } else {
                                        // Every value of every variant of the tapped item is
                                        // deselected first, so the picker opens with nothing
                                        // chosen and selectedVariantsSpecs starts null.
                                        for (int a = 0; a <= itemList.get(position).getVariants().size() - 1; a++) {
                                            for (int b = 0; b <= itemList.get(position).getVariants().get(a).getValues().size() - 1; b++) {
                                                itemList.get(position).getVariants().get(a).getValues().get(b).setSelected(false);
                                            }
                                        }

                                        variantsList.clear();
                                        variantsList.addAll(itemList.get(position).getVariants());

                                        variantsSpecsList.clear();
                                        variantsSpecsList.addAll(itemList.get(position).getVariantSpecs());

                                        // Items with variants open the picker, unless it is
                                        // already showing. Items without variants are added
                                        // directly with quantity 1 and no spec id.
                                        if (variantsList.size() > 0) {
                                            if (variantsOverlay == null) {
                                                selectVariants(itemList.get(position).getId(), itemList.get(position));
                                            } else if (!variantsOverlay.isShowing()) {
                                                selectVariants(itemList.get(position).getId(), itemList.get(position));
                                            }
                                        } else {
                                            addToCart(itemList.get(position).getId(), null, 1, false);
                                        }
                                    }
                                }
                            };

                            ItemAdapter.customShareButtonListener customShareButtonListener = new ItemAdapter.customShareButtonListener() {
                                @Override
                                public void onShareButtonClickListener(int position) {
                                    // A VmPolicy built with no checks enabled replaces whatever VM
                                    // policy was installed, before the share chooser starts.
                                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                    StrictMode.setVmPolicy(builder.build());
                                    // The shared subject is the localized item name and the body
                                    // is the item description.
                                    if (language.equals(Language.my.toString())) {
                                        shareContent(itemList.get(position).getNameInMyanmar(), itemList.get(position).getDescription());
                                    } else {
                                        shareContent(itemList.get(position).getName(), itemList.get(position).getDescription());
                                    }
                                }
                            };

                            // A first page gets a new adapter on this page's grid. Later pages
                            // append to the same itemList and only notify the existing adapter.
                            if (currentPage == 0) {
                                itemList.clear();
                                itemList.addAll(itemWrapperWebServiceResult.getResponse().getItemList());
                                itemAdapter = new ItemAdapter(getActivity(), R.layout.item, itemList, language, customAddToCartButtonListener, customShareButtonListener);
                                gvItem.setAdapter(itemAdapter);
                            } else {
                                itemList.addAll(itemWrapperWebServiceResult.getResponse().getItemList());
                                itemAdapter.notifyDataSetChanged();
                            }

                            // Grid taps ask the host to show the item detail for the tapped item's
                            // id.
                            gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    mListener.onItemDetail(itemList.get(position).getId());
                                }
                            });

                            // Paging follows the server's numbers, so the next load-more
                            // increments from the page the response reports, not from the one
                            // requested.
                            currentPage = itemWrapperWebServiceResult.getResponse().getPageNo();
                            totalPage = itemWrapperWebServiceResult.getResponse().getTotalPage();
                        }

                        // This check reads currentPage after it has been replaced by the
                        // response's page number.
                        if (currentPage == 0) {
                            dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Opens the system chooser with a plain-text ACTION_SEND whose subject is title and whose text
     * is txt.
     */
    public void shareContent(String title, String txt) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, txt);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Builds and shows the full-screen filter dialog. It highlights the sort in force, fetches the
     * current brand's categories, and on Apply rebuilds sorting, categoryIds and tagIds and
     * reloads page 0 of the current tab. Close and back discard any changes made in the dialog.
     */
    private void filterOverlay() {
        rlMain.setVisibility(View.VISIBLE);

        filterOverlay = new Dialog(getActivity());
        filterOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background with no dim makes the dialog draw as an overlay over the
        // fragment, with rlMain shown behind it.
        filterOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        filterOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;
        WindowManager.LayoutParams wmlp = filterOverlay.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        wmlp.x = 0;
        wmlp.y = 0;

        filterOverlay.setCancelable(true);
        filterOverlay.setContentView(R.layout.filter_overlay);

        // The layout is set after setContentView so the dialog window fills the screen.
        filterOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        filterOverlay.show();

        ImageView ivClose = filterOverlay.findViewById(R.id.ivClose);
        Button btnApply = filterOverlay.findViewById(R.id.btnApply);
        GridView gvCategory = filterOverlay.findViewById(R.id.gvCategory);

        TextView tvPopular = filterOverlay.findViewById(R.id.tvPopular);
        TextView tvPriceLowToHigh = filterOverlay.findViewById(R.id.tvPriceLowToHigh);
        TextView tvPriceHighToLow = filterOverlay.findViewById(R.id.tvPriceHighToLow);
        TextView tvBestSelling = filterOverlay.findViewById(R.id.tvBestSelling);

        TextView tvSortBy = filterOverlay.findViewById(R.id.tvSortBy);
        TextView tvCategories = filterOverlay.findViewById(R.id.tvCategories);

        Typeface GilroyBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface MontserratRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface MontserratBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface PyidaungsuBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // In Myanmar mode, the four sort option labels keep the typeface from their layout.
        if (language.equals(Language.my.toString())) {
            tvSortBy.setTypeface(PyidaungsuBold);
            btnApply.setTypeface(PyidaungsuBold);
            tvCategories.setTypeface(PyidaungsuBold);
        } else {
            tvSortBy.setTypeface(MontserratBold);
            tvPopular.setTypeface(MontserratRegular);
            tvPriceLowToHigh.setTypeface(MontserratRegular);
            tvPriceHighToLow.setTypeface(MontserratRegular);
            tvBestSelling.setTypeface(MontserratRegular);
            btnApply.setTypeface(GilroyBold);
            tvCategories.setTypeface(MontserratBold);
        }

        // Each sort option toggles, and its text colour is the only record of the choice. Picking
        // one turns it green and the other three black. Tapping the green one again turns it
        // black, which leaves no option chosen, and Apply then sends sorting "".
        tvPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvPopular.getCurrentTextColor() != getResources().getColor(R.color.start_green_color)) {
                    tvPopular.setTextColor(getResources().getColor(R.color.start_green_color));
                    tvPopular.setBackground(getResources().getDrawable(R.drawable.green_border));

                    //Others
                    tvPriceLowToHigh.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceLowToHigh.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvPriceHighToLow.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceHighToLow.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvBestSelling.setTextColor(getResources().getColor(android.R.color.black));
                    tvBestSelling.setBackground(getResources().getDrawable(R.drawable.grey_border));
                } else {
                    tvPopular.setTextColor(getResources().getColor(android.R.color.black));
                    tvPopular.setBackground(getResources().getDrawable(R.drawable.grey_border));
                }
            }
        });

        tvPriceLowToHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvPriceLowToHigh.getCurrentTextColor() != getResources().getColor(R.color.start_green_color)) {
                    tvPriceLowToHigh.setTextColor(getResources().getColor(R.color.start_green_color));
                    tvPriceLowToHigh.setBackground(getResources().getDrawable(R.drawable.green_border));

                    //Others
                    tvPopular.setTextColor(getResources().getColor(android.R.color.black));
                    tvPopular.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvPriceHighToLow.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceHighToLow.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvBestSelling.setTextColor(getResources().getColor(android.R.color.black));
                    tvBestSelling.setBackground(getResources().getDrawable(R.drawable.grey_border));
                } else {
                    tvPriceLowToHigh.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceLowToHigh.setBackground(getResources().getDrawable(R.drawable.grey_border));
                }
            }
        });

        tvPriceHighToLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvPriceHighToLow.getCurrentTextColor() != getResources().getColor(R.color.start_green_color)) {
                    tvPriceHighToLow.setTextColor(getResources().getColor(R.color.start_green_color));
                    tvPriceHighToLow.setBackground(getResources().getDrawable(R.drawable.green_border));

                    //Others
                    tvPopular.setTextColor(getResources().getColor(android.R.color.black));
                    tvPopular.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvPriceLowToHigh.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceLowToHigh.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvBestSelling.setTextColor(getResources().getColor(android.R.color.black));
                    tvBestSelling.setBackground(getResources().getDrawable(R.drawable.grey_border));
                } else {
                    tvPriceHighToLow.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceHighToLow.setBackground(getResources().getDrawable(R.drawable.grey_border));
                }
            }
        });

        tvBestSelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvBestSelling.getCurrentTextColor() != getResources().getColor(R.color.start_green_color)) {
                    tvBestSelling.setTextColor(getResources().getColor(R.color.start_green_color));
                    tvBestSelling.setBackground(getResources().getDrawable(R.drawable.green_border));

                    //Others
                    tvPopular.setTextColor(getResources().getColor(android.R.color.black));
                    tvPopular.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvPriceLowToHigh.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceLowToHigh.setBackground(getResources().getDrawable(R.drawable.grey_border));

                    tvPriceHighToLow.setTextColor(getResources().getColor(android.R.color.black));
                    tvPriceHighToLow.setBackground(getResources().getDrawable(R.drawable.grey_border));
                } else {
                    tvBestSelling.setTextColor(getResources().getColor(android.R.color.black));
                    tvBestSelling.setBackground(getResources().getDrawable(R.drawable.grey_border));
                }
            }
        });

        // Restores the highlight from the sort in force. "" or any other string highlights
        // nothing.
        if (sorting.equals("viewCount,asc")) {
            tvPopular.setTextColor(getResources().getColor(R.color.start_green_color));
            tvPopular.setBackground(getResources().getDrawable(R.drawable.green_border));
        } else if (sorting.equals("sortingPrice,asc")) {
            tvPriceLowToHigh.setTextColor(getResources().getColor(R.color.start_green_color));
            tvPriceLowToHigh.setBackground(getResources().getDrawable(R.drawable.green_border));
        } else if (sorting.equals("sortingPrice,desc")) {
            tvPriceHighToLow.setTextColor(getResources().getColor(R.color.start_green_color));
            tvPriceHighToLow.setBackground(getResources().getDrawable(R.drawable.green_border));
        } else if (sorting.equals("orderCount,desc")) {
            tvBestSelling.setTextColor(getResources().getColor(R.color.start_green_color));
            tvBestSelling.setBackground(getResources().getDrawable(R.drawable.green_border));
        }

        // Categories
        categoryList.clear();
        // A null adapter marks that this opening's categories have not yet arrived, which the
        // Apply handler checks.
        categoryFilterAdapter = null;

        showProgressDialog();
        // Categories are fetched for the brand of the current tab on every opening.
        ServiceFactory.getService(CategoryService.class)
                .categoryListEnquiry(brandList.get(currentTabPosition).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<CategoryWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressDialog();
                        showAlert(throwable.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<CategoryWrapper> categoryWrapperWebServiceResult) {
                        if (handleError(categoryWrapperWebServiceResult)) {
                            categoryList.addAll(categoryWrapperWebServiceResult.getResponse().getCategoryList());

                            // The adapter receives the current tagIds together with the category
                            // list.
                            categoryFilterAdapter = new CategoryFilterAdapter(getActivity(), R.layout.filter_category_item,
                                    categoryList, language, tagIds);
                            gvCategory.setAdapter(categoryFilterAdapter);
                        }
                        dismissProgressDialog();
                    }
                });

        // Closing does not change sorting or categories. The next opening rebuilds the highlight
        // from the fields.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter values are rebuilt from the adapter's selection. For example,
                // selected ids 3, 7 and 12 give categoryIds [3, 7, 12] and tagIds "3,7,12". With
                // nothing selected, both are empty. Until this opening's categories arrive, the
                // categories in force are kept.
                if (categoryFilterAdapter != null) {
                    categoryIds = new ArrayList<>();
                    tagIds = "";
                }
                // The checks below leave sorting as the single green option's string. For example,
                // with only tvPriceHighToLow green, sorting becomes "sortingPrice,desc".
                sorting = "";

                for (int i = 0; categoryFilterAdapter != null && i <= categoryFilterAdapter.selectedCategoryList.size() - 1; i++) {
                    categoryIds.add(categoryFilterAdapter.selectedCategoryList.get(i).getId());
                    if (i == 0) {
                        tagIds = String.valueOf(categoryFilterAdapter.selectedCategoryList.get(i).getId());
                    } else {
                        tagIds = tagIds + "," + String.valueOf(categoryFilterAdapter.selectedCategoryList.get(i).getId());
                    }
                }

                if (tvPopular.getCurrentTextColor() == getResources().getColor(R.color.start_green_color)) {
                    sorting = "viewCount,asc";
                }
                if (tvPriceLowToHigh.getCurrentTextColor() == getResources().getColor(R.color.start_green_color)) {
                    sorting = "sortingPrice,asc";
                }
                if (tvPriceHighToLow.getCurrentTextColor() == getResources().getColor(R.color.start_green_color)) {
                    sorting = "sortingPrice,desc";
                }
                if (tvBestSelling.getCurrentTextColor() == getResources().getColor(R.color.start_green_color)) {
                    sorting = "orderCount,desc";
                }
                // Page 0 makes getItemList replace the grid's items rather than append to them.
                currentPage = 0;
                getItemList(brandList.get(currentTabPosition).getId(), categoryIds, sorting, brandPagerAdapter.getView(currentTabPosition), 0);
                filterOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });

        // Back dismisses the dialog. Returning true for every key means the dialog consumes all
        // key events itself.
        filterOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                }
                return true;
            }
        });

    }

    /**
     * Builds the full-screen variants picker for item: one section per entry in variantsList, a
     * quantity picker from 1 to 999, and an add-to-cart button. The button works only once the
     * selection matches a spec that is in stock. The caller must fill variantsList and
     * variantsSpecsList first.
     */
    public void selectVariants(final int id, final Item item) {
        rlMain.setVisibility(View.VISIBLE);

        variantsOverlay = new Dialog(getActivity());
        variantsOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        variantsOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        variantsOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        variantsOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;
        WindowManager.LayoutParams wmlp = variantsOverlay.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        wmlp.x = 0;
        wmlp.y = 0;

        variantsOverlay.setCancelable(true);
        variantsOverlay.setContentView(R.layout.variants_overlay);

        variantsOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        variantsOverlay.show();

        final QtyNumberPicker hnpQty = variantsOverlay.findViewById(R.id.hnpQty);
        final MaxHeightRecyclerView rvVariant = variantsOverlay.findViewById(R.id.rvVariant);
        ImageView ivClose = variantsOverlay.findViewById(R.id.ivClose);
        // Kept in fields because onItemRootViewClicked updates the price and out-of-stock views of
        // this overlay.
        tvPrice = variantsOverlay.findViewById(R.id.tvPrice);
        rlAddToCart = variantsOverlay.findViewById(R.id.rlAddToCart);

        TextView tvQty = variantsOverlay.findViewById(R.id.tvQty);
        TextView tvPriceLabel = variantsOverlay.findViewById(R.id.tvPriceLabel);
        TextView tvAddToCart = variantsOverlay.findViewById(R.id.tvAddToCart);
        tvOutOfStock = variantsOverlay.findViewById(R.id.tvOutOfStock);

        Typeface MontserratBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface LatoBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        Typeface QuicksandBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface PyidaungsuBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            tvQty.setTypeface(PyidaungsuBold);
            tvPriceLabel.setTypeface(PyidaungsuBold);
            tvPrice.setTypeface(PyidaungsuBold);
            tvAddToCart.setTypeface(PyidaungsuBold);
            tvOutOfStock.setTypeface(PyidaungsuBold);
        } else {
            tvQty.setTypeface(MontserratBold);
            tvPriceLabel.setTypeface(LatoBold);
            tvPrice.setTypeface(LatoBold);
            tvAddToCart.setTypeface(QuicksandBold);
            tvOutOfStock.setTypeface(LatoBold);
        }

        rvVariant.setHasFixedSize(true);

        // Nothing is selected when the picker opens, so add to cart stays inert until a full
        // match.
        selectedVariantsSpecs = null;

        sectionedAdapter = new SectionedRecyclerViewAdapter();

        // In the shown call path variantsList is non-empty, so the close icon is hidden. The
        // picker then closes through a header tap, the back key or the add-to-cart confirmation.
        if (variantsList.size() > 0) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i <= variantsList.size() - 1; i++) {
            String name;
            if (language.equals(Language.my.toString())) {
                name = variantsList.get(i).getNameInMyanmar();
            } else {
                name = variantsList.get(i).getName();
            }

            variantsSection = new VariantsSection(getActivity(), name, i, variantsList.get(i).getId(),
                    language, variantsList.get(i).getValues(), this, false);
            sectionedAdapter.addSection(variantsSection);
        }

        // Two columns. A section header spans both, and each value takes one cell.
        final GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (sectionedAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        // Half the grid spacing is used both as padding and as every item's offset on each side.
        // For example, a 16px grid_spacing gives 8px padding and 8px offsets, which make 16px
        // between neighbours and 16px at the edges.
        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing) / 2;
        rvVariant.setPadding(spacing, spacing, spacing, spacing);

        rvVariant.setLayoutManager(glm);
        rvVariant.setAdapter(sectionedAdapter);
        rvVariant.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                rect.set(spacing, spacing, spacing, spacing);
            }
        });

        // The quantity sent to addToCart comes from this picker, so it stays within 1 to 999.
        hnpQty.setMin(1);
        hnpQty.setMax(999);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                variantsOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });

        rlAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no matching spec, or a spec whose out-of-stock indicator is Y, the tap does
                // nothing.
                if (selectedVariantsSpecs != null) {
                    if (selectedVariantsSpecs.getOutOfStockInd().equals(Indicator.Y.toString())) {
                        return;
                    }
                    // Items with variants send the matched spec id. The null branch is for an item
                    // without variants.
                    if (item.getVariants().size() > 0) {
                        addToCart(id, selectedVariantsSpecs.getId(), hnpQty.getValue(), true);
                    } else {
                        addToCart(id, null, hnpQty.getValue(), true);
                    }
                }
            }
        });

        // Unlike the filter overlay, this returns true only for back, so other keys reach the
        // dialog's default handling.
        variantsOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    variantsOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Marks the tapped value as the only selected one in its variant, then rebuilds the
     * comma-joined value ids of every selected value across all variants in list order. The first
     * spec with an equal string becomes selectedVariantsSpecs and drives the price, stock and
     * button look. Finally the tapped section's rows are refreshed.
     */
    @Override
    public void onItemRootViewClicked(int variantsId, int valuePosition, int itemAdapterPosition, VariantsSection section) {
        String selectedVariantsValues = "";
        int index = -1;
        for (int a = 0; a <= variantsList.size() - 1; a++) {
            // variantsId is compared with the variant id, because each section is built with the
            // variant id in that argument. valuePosition is the position of the tapped value within
            // that variant. Values of the tapped variant become single-select. Selected values of
            // the other variants are kept and added in list order.
            if (variantsList.get(a).getId() == variantsId) {
                for (int b = 0; b <= variantsList.get(a).getValues().size() - 1; b++) {
                    if (valuePosition == b) {
                        variantsList.get(a).getValues().get(b).setSelected(true);
                    } else {
                        variantsList.get(a).getValues().get(b).setSelected(false);
                    }
                    if (variantsList.get(a).getValues().get(b).getSelected()) {
                        if (selectedVariantsValues.equals("")) {
                            selectedVariantsValues = String.valueOf(variantsList.get(a).getValues().get(b).getId());
                        } else {
                            selectedVariantsValues = selectedVariantsValues + "," + String.valueOf(variantsList.get(a).getValues().get(b).getId());
                        }
                    }
                }
                index = a;
            } else {
                for (int b = 0; b <= variantsList.get(a).getValues().size() - 1; b++) {
                    if (variantsList.get(a).getValues().get(b).getSelected()) {
                        if (selectedVariantsValues.equals("")) {
                            selectedVariantsValues = String.valueOf(variantsList.get(a).getValues().get(b).getId());
                        } else {
                            selectedVariantsValues = selectedVariantsValues + "," + String.valueOf(variantsList.get(a).getValues().get(b).getId());
                        }
                    }
                }
            }
        }

        // A combination that matches no spec leaves none chosen, as when the picker opens.
        selectedVariantsSpecs = null;
        // Resets the button to its inactive look, so a combination that matches no spec shows as
        // unavailable.
        rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
        tvOutOfStock.setVisibility(View.GONE);
        tvPrice.setText("");
        for (int a = 0; a <= variantsSpecsList.size() - 1; a++) {
            // The spec is matched as an exact string. Its value ids must be comma-joined in the
            // same order as variantsList, and every variant needs exactly one selected value. For
            // example, a colour value id 5 and a size value id 11 give "5,11", which does not
            // match a spec of "11,5". While no spec matches, selectedVariantsSpecs is null and
            // add to cart does nothing.
            if (variantsSpecsList.get(a).getSpec().equals(selectedVariantsValues)) {
                selectedVariantsSpecs = variantsSpecsList.get(a);

                rlAddToCart.setBackground(getResources().getDrawable(R.drawable.green_rectangle));

                // An out-of-stock spec is still selected and shown in green, but the label appears
                // and the add-to-cart handler returns early.
                if (variantsSpecsList.get(a).getOutOfStockInd().equals(Indicator.Y.toString())) {
                    tvOutOfStock.setVisibility(View.VISIBLE);
                } else {
                    tvOutOfStock.setVisibility(View.GONE);
                }

                // The price shown is the first non-null of special, wholesale, discount and
                // retail, followed by the mmk string resource. For example, with no special price
                // and a wholesale price of 12000, the wholesale price is shown.
                if (variantsSpecsList.get(a).getSpecialPrice() != null) {
                    tvPrice.setText(variantsSpecsList.get(a).getSpecialPrice() + getActivity().getResources().getString(R.string.mmk));
                } else if (variantsSpecsList.get(a).getWholesalePrice() != null) {
                    tvPrice.setText(variantsSpecsList.get(a).getWholesalePrice() + getActivity().getResources().getString(R.string.mmk));
                } else if (variantsSpecsList.get(a).getDiscountPrice() != null) {
                    tvPrice.setText(variantsSpecsList.get(a).getDiscountPrice() + getActivity().getResources().getString(R.string.mmk));
                } else {
                    tvPrice.setText(variantsSpecsList.get(a).getRetailPrice() + getActivity().getResources().getString(R.string.mmk));
                }
            }
        }

        // index stays -1 when no variant id equals variantsId, and get(-1) then throws. The
        // tapped header must therefore belong to variantsList.
        updateSectionSelection(variantsList.get(index).getValues(), section);
    }

    /**
     * Copies each value's selected flag into the section by position, then notifies every item of
     * that section with a VariantsValueUpdate payload. values and the section must list the same
     * values in the same order.
     */
    private void updateSectionSelection(List<VariantsValue> values, VariantsSection variantsSection) {
        for (int i = 0; i < values.size(); i++) {
            variantsSection.updateVariantsValue(i, values.get(i).getSelected());
        }

        sectionedAdapter.getAdapterForSection(variantsSection).notifyAllItemsChanged(new VariantsSection.VariantsValueUpdate());
    }

    /**
     * A header tap closes the picker and hides rlMain, without adding anything.
     */
    @Override
    public void onHeaderRootViewClicked(String title) {
        variantsOverlay.dismiss();
        rlMain.setVisibility(View.GONE);
    }

    /**
     * Footer taps need no action here.
     */
    @Override
    public void onFooterRootViewClicked(int variantsId, String title) {

    }

    /**
     * Adds quantity of itemId to the cart, with itemSpecId null for items without variants. On
     * success it shows an information dialog whose OK button reports the new cart count to the
     * host. isShowVariants tells it to also close the picker, and the direct add from the grid
     * passes false because no picker is open then.
     */
    private void addToCart(int itemId, Integer itemSpecId, int quantity, final boolean isShowVariants) {
        showProgressDialog();
        ServiceFactory.getService(CartService.class)
                .addToCart(itemId, itemSpecId, quantity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<CartWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(final WebServiceResult<CartWrapper> cartWrapperWebServiceResult) {

                        // When handleError returns false, no dialog appears and only the progress
                        // dialog is dismissed.
                        if (handleError(cartWrapperWebServiceResult)) {
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.x = 0;
                            lp.y = 0;
                            // The dialog is anchored at the top-left with no offset and then sized
                            // to fill the screen.
                            lp.gravity = Gravity.TOP | Gravity.LEFT;

                            dialog.setContentView(R.layout.dialog_layout);

                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                            tvTitle.setText(getResources().getString(R.string.info));
                            TextView tvinfo = dialog.findViewById(R.id.tvinfo);
                            tvinfo.setText(getResources().getString(R.string.add_to_cart_info));

                            Button btnOk = dialog.findViewById(R.id.btnOk);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The count comes from this response, captured when it
                                    // arrived, and reaches the host only when OK is pressed.
                                    mListener.onCartCount(cartWrapperWebServiceResult.getResponse().getTotalCartItemCount());

                                    if (isShowVariants) {
                                        variantsOverlay.dismiss();
                                        rlMain.setVisibility(View.GONE);
                                    }
                                }
                            });

                            dialog.show();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a non-empty token exists, the "ScreenName" key saved before a login redirect is
        // cleared.
        if (accessToken != null) {
            if (!accessToken.equalsIgnoreCase("")) {
                new TeleApplication().clearSharedPreference("ScreenName");
            }
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener. Otherwise mListener stays
     * null, and item detail, login and cart-count callbacks throw a NullPointerException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a callback that fires after detaching sees a null listener.
        mListener = null;
    }

    /**
     * Callbacks to the host: open an item's detail, update the cart badge count, and start login.
     */
    public interface OnFragmentInteractionListener {
        void onItemDetail(int itemId);

        void onCartCount(int count);

        void onLogin();
    }

    private OnFragmentInteractionListener mListener;

    /**
     * Estimates the screen diagonal in inches from pixel size and pixel density. For example, 1080
     * by 1920 pixels at 420 dpi gives about 2.57 by 4.57 inches and a 5.24 inch diagonal, so not a
     * tablet, while 1600 by 2560 at 320 dpi gives 5 by 8 inches and about 9.43, so a tablet. Any
     * failure, such as having no activity, is logged and counts as not a tablet.
     */
    public boolean isTablet() {
        boolean isTablet = false;
        try {
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            isTablet = size >= 6;
        } catch (Throwable t) {
            Log.e("Failed to compute", t.toString());
        }
        return isTablet;
    }
}
