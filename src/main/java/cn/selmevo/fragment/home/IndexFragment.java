/*
 * Builds the home screen. It shows a slide banner, a server bulletin, two scrolling marquees, and
 * two cascading selectors (version, then book, then unit) that lead into a single-player game or a
 * unit paper. There are also login-gated shortcuts to exam paper lists. Views are bound in
 * onCreateView before onViewCreated starts the network requests. Each response replaces a
 * spinner's adapter along with a parallel id list, so a selected position indexes both the shown
 * name and its id. An id list stays null until its first response arrives, so listeners and
 * buttons ignore the placeholder entry until then.
 */
package cn.selmevo.fragment.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.constant.SingleGameConstant;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.fragment.paper.EntrancePaperListFragment;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.fragment.singlegame.SingleGameFragment;
import cn.selmevo.fragment.singlegame.SingleTouchGameFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.home.BookItemModel;
import cn.selmevo.model.home.CategoryItemModel;
import cn.selmevo.model.home.ChooseBookListModel;
import cn.selmevo.model.index.BulltinInfoReturn;
import cn.selmevo.model.index.FeeInfoReturn;
import cn.selmevo.model.index.GameNews;
import cn.selmevo.model.index.GameNewsReturn;
import cn.selmevo.model.index.GetBookVersionModel;
import cn.selmevo.model.index.SlidePicModel;
import cn.selmevo.model.index.SlidePicReturn;
import cn.selmevo.model.index.VipDetail;
import cn.selmevo.model.topic.PaperInfoReturn;
import cn.selmevo.model.topic.TopicIdResultModel;
import cn.selmevo.model.unit.UnitInfoModel;
import cn.selmevo.model.unit.UnitListModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.APKVersionCodeUtils;
import cn.selmevo.util.ByteUtil;
import cn.selmevo.widget.MarqueeView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.SwipeBackLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 首页Fragment
 */
public class IndexFragment extends BaseFragment implements OnBannerListener {
    /**
     * Shared placeholder contents for every spinner until real data arrives; it holds the single
     * entry added below, at position 0.
     */
    private static final List<String> defaultList = new ArrayList<>();

    static {
        defaultList.add("请选择");
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Image paths for the banner, rebuilt from each slide response; each entry is the slide's id,
     * which the loader treats as a URL.
     */
    private ArrayList<String> list_path;
    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.paper_version)
    Spinner paperVersionSpinner;
    private ArrayAdapter<String> paperVersionSpinnerAdapter;

    @BindView(R.id.single_version)
    Spinner singleVersionSpinner;
    private ArrayAdapter<String> singleVersionSpinnerAdapter;

    @BindView(R.id.paper_book)
    Spinner paperBookSpinner;
    private ArrayAdapter<String> paperBookSpinnerAdapter;

    @BindView(R.id.single_book)
    Spinner singleBookSpinner;
    private ArrayAdapter<String> singleBookSpinnerAdapter;

    @BindView(R.id.paper_unit)
    Spinner paperUnitSpinner;
    private ArrayAdapter<String> paperUnitSpinnerAdapter;

    @BindView(R.id.single_unit)
    Spinner singleUnitSpinner;
    private ArrayAdapter<String> singleUnitSpinnerAdapter;

    @BindView(R.id.single_game_button)
    Button singleGameButton;

    @BindView(R.id.paper_button)
    Button paperButton;

    @BindView(R.id.bulltin)
    TextView bulltinView;

    @BindView(R.id.bulltin_space)
    LinearLayout bulltinSpace;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Each id list runs parallel to the names in the matching spinner adapter, built in the same
     * loop. Position N in the spinner is therefore id N here. Each list is null until its first
     * load.
     */
    private List<String> singleVersionIdList;
    private List<String> paperVersionIdList;
    private List<String> singleBookIdList;
    private List<String> paperBookIdList;
    private List<String> singleUnitIdList;
    private List<String> paperUnitIdList;

    private Tencent mTencent;
    // 视频分享标题
    private String videoTitle;
    // 分享地址
    private String shareUrl;
    // 视频地址
    private String videoUrl;

    @BindView(R.id.view_flipper)
    MarqueeView viewFlipper1;
    @BindView(R.id.view_flipper_2)
    MarqueeView viewFlipper2;

    @Override
    protected View onCreateView() {
        // Views must be bound before initTopBar runs, because mTopBar is only set by
        // ButterKnife.bind.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext(),
            "cn.selmevo.fileprovider");
        // EventBus throws if the same subscriber registers twice, so the check guards against
        // onCreateView running again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Starts the banner, selector, bulletin and marquee requests in sequence. Each result is
        // applied in its own callback, in whatever order the responses arrive.
        initView();
        loadBulletin();
        setTextSwitcherData();
    }

    private void initView() {
        initBanner();
        initSingleView();
        initPaperData();
    }

    private void initBanner() {
        // The app's version name is sent so the server can choose which slides to return.
        String appVersionName = APKVersionCodeUtils.getVersionName(getContext());
        HttpClient.getIndexService().getSlidePics(appVersionName)
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<SlidePicReturn>(getContext()) {
                @Override
                protected void onHandleSuccess(SlidePicReturn slidePicReturn) {
                    // Callbacks hop to the UI thread before touching views. A fresh list_path
                    // replaces the old one, so a repeated response does not append duplicates.
                    IndexFragment.this.getActivity().runOnUiThread(() -> {
                        list_path = new ArrayList<>();
                        for (SlidePicModel slidePicModel : slidePicReturn.getSlidePic()) {
                            list_path.add(slidePicModel.getId());
                        }
                        //设置指示器样式
                        banner.setBannerStyle(1);
                        //设置图片加载器
                        banner.setImageLoader(new MyLoader());
                        //设置图片集合
                        banner.setImages(list_path);
                        //设置banner动画效果
                        banner.setBannerAnimation(Transformer.Default);
                        //设置自动轮播，默认为true
                        banner.isAutoPlay(true);
                        //设置轮播时间
                        banner.setDelayTime(3000);
                        //设置指示器位置（当banner模式中有指示器时）
                        banner.setIndicatorGravity(6)
                            .setOnBannerListener(IndexFragment.this)
                            //必须最后调用的方法，启动轮播图。
                            .start();
                    });
                }
            });
    }

    /**
     * Banner image loader that casts each path to a String and lets Glide fetch it into the
     * slide's ImageView; any non-String path would throw ClassCastException.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    /**
     * The version spinner starts on the placeholder while the versions load. Book and unit
     * spinners stay on the placeholder until a version and then a book produce data. The unit
     * spinner gets no listener, because its selection is only read when the game button is
     * clicked.
     */
    private void initSingleView() {
        singleVersionSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultList);
        singleVersionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        singleVersionSpinner.setAdapter(singleVersionSpinnerAdapter);
        HttpClient.getIndexService().getBookVersion()
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<GetBookVersionModel>(getContext()) {
                @Override
                protected void onHandleSuccess(GetBookVersionModel versionModel) {
                    // Rebuilds names and ids in one pass so they stay aligned. A new adapter is
                    // created instead of mutating the shared placeholder list.
                    IndexFragment.this.getActivity().runOnUiThread(() -> {
                        List<CategoryItemModel> menuInfo = versionModel.getMenuInfo();
                        List<String> versions = new ArrayList<>();
                        singleVersionIdList = new ArrayList<>();
                        for (CategoryItemModel itemModel : menuInfo) {
                            versions.add(itemModel.getName());
                            singleVersionIdList.add(itemModel.getId());
                        }
                        singleVersionSpinnerAdapter = new ArrayAdapter<>(IndexFragment.this.getContext(), android.R.layout.simple_spinner_item, versions);
                        singleVersionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        singleVersionSpinner.setAdapter(singleVersionSpinnerAdapter);

                    });
                }
            });
        // Attached right away, while the id list is still null. Any selection report for the
        // placeholder therefore returns early instead of indexing a missing list.
        singleVersionSpinner.setOnItemSelectedListener(new SingleVersionSpinnerSelectedListener());

        singleBookSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultList);
        singleBookSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        singleBookSpinner.setAdapter(singleBookSpinnerAdapter);
        singleBookSpinner.setOnItemSelectedListener(new SingleBookSpinnerSelectedListener());

        singleUnitSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultList);
        singleUnitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        singleUnitSpinner.setAdapter(singleUnitSpinnerAdapter);
    }

    /**
     * Reacts to a version choice by loading that version's books for the current user. It then
     * loads units for the first book, which makes the cascade fill every level from one version
     * choice.
     */
    class SingleVersionSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (singleVersionIdList == null) {
                return;
            }
            // arg2 is the selected position, used as an index into the parallel id list. The name
            // bookId actually holds a version id here.
            String bookId = singleVersionIdList.get(arg2);
            Integer currentClientId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
            HttpClient.getIndexService().getBookList(bookId, currentClientId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(IndexFragment.this))
                .subscribe(new BaseObserver<ChooseBookListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ChooseBookListModel model) {
                        IndexFragment.this.getActivity().runOnUiThread(() -> {
                            List<BookItemModel> bookInfo = model.getBookInfo();
                            List<String> books = new ArrayList<>();
                            singleBookIdList = new ArrayList<>();
                            for (BookItemModel bookItemModel : bookInfo) {
                                books.add(bookItemModel.getBook_name());
                                singleBookIdList.add(bookItemModel.getBook());
                            }
                            singleBookSpinnerAdapter = new ArrayAdapter<>(IndexFragment.this.getContext(), android.R.layout.simple_spinner_item, books);
                            singleBookSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            singleBookSpinner.setAdapter(singleBookSpinnerAdapter);
                            // Units are loaded straight away for position 0, because the freshly
                            // set book adapter shows its first book. This expects at least one
                            // book; an empty list makes get(0) throw IndexOutOfBoundsException.
                            loadSingleUnitList(singleBookIdList.get(0));
                        });
                    }
                });
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Reloads units whenever a different book is picked, using the parallel book id list.
     */
    class SingleBookSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (singleBookIdList == null) {
                return;
            }
            String bookId = singleBookIdList.get(arg2);
            loadSingleUnitList(bookId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Fetches the units of one book and fills the single-game unit spinner. The game button is
     * enabled only here, once unit ids exist to index.
     */
    private void loadSingleUnitList(String bookId) {
        HttpClient.getIndexService().getUnitList(bookId)
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                @Override
                protected void onHandleSuccess(UnitListModel model) {
                    IndexFragment.this.getActivity().runOnUiThread(() -> {
                        List<UnitInfoModel> unitInfo = model.getUnitInfo();
                        List<String> units = new ArrayList<>();
                        // Replaced wholesale, so a response for an earlier book can overwrite a
                        // later one if they arrive out of order.
                        singleUnitIdList = new ArrayList<>();
                        for (UnitInfoModel infoModel : unitInfo) {
                            units.add(infoModel.getUnitName());
                            singleUnitIdList.add(infoModel.getUnitId());
                        }
                        singleUnitSpinnerAdapter = new ArrayAdapter<>(IndexFragment.this.getContext(), android.R.layout.simple_spinner_item, units);
                        singleUnitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        singleUnitSpinner.setAdapter(singleUnitSpinnerAdapter);
                        singleGameButton.setEnabled(true);
                    });
                }
            });
    }

    /**
     * Opens a single-player game for the selected book and unit, after redirecting to login if
     * needed.
     */
    @OnClick(R.id.single_game_button)
    void onClickSingleImage() {
        if (!checkUserLogin()) {
            startFragment(new LoginFragment());
            return;
        }
        // Both lists are needed because the bundle carries a unit id and a book id. If either list
        // is still null, nothing happens.
        if (singleUnitIdList == null || singleBookIdList == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Spinner positions index the parallel id lists. For example, position 2 in the unit
        // spinner gives singleUnitIdList.get(2).
        Integer unitPosition = singleUnitSpinner.getSelectedItemPosition();
        String unitId = singleUnitIdList.get(unitPosition);
        Integer bookPosition = singleBookSpinner.getSelectedItemPosition();
        String bookId = singleBookIdList.get(bookPosition);
        bundle.putString("unitId", unitId);
        // The display name is read from the spinner's selected item, not from a model, so it is
        // the same string the user sees.
        bundle.putString("unitName", String.valueOf(singleUnitSpinner.getSelectedItem()));
        bundle.putString("bookId", bookId);
        // The stored mode setting chooses the game screen. The int is boxed for equals, so the
        // spelling game opens only if the constant holds an equal Integer; any other value opens
        // the touch game.
        int gameMode = PreferenceManager.getInstance(getContext()).getGameModeSetting();
        if (SingleGameConstant.SPELL_GAME_MODE.equals(gameMode)) {
            QMUIFragment singleGameFragment = new SingleGameFragment();
            singleGameFragment.setArguments(bundle);
            startFragment(singleGameFragment);
        } else {
            QMUIFragment singleGameFragment = new SingleTouchGameFragment();
            singleGameFragment.setArguments(bundle);
            startFragment(singleGameFragment);
        }
    }

    /**
     * The four exam shortcuts differ only in the testType string handed to the paper list screen:
     * junior, cet4, cet6 or senior.
     */
    @OnClick(R.id.junior_exam_button)
    void onClickJuniorExamButton() {
        if (!checkUserLogin()) {
            startFragment(new LoginFragment());
            return;
        }
        QMUIFragment entranceFragment = new EntrancePaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("testType", "junior");
        entranceFragment.setArguments(bundle);
        startFragment(entranceFragment);
    }

    @OnClick(R.id.cet4_exam_button)
    void onClickCET4ExamButton() {
        if (!checkUserLogin()) {
            startFragment(new LoginFragment());
            return;
        }
        QMUIFragment entranceFragment = new EntrancePaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("testType", "cet4");
        entranceFragment.setArguments(bundle);
        startFragment(entranceFragment);
    }

    @OnClick(R.id.cet6_exam_button)
    void onClickCET6ExamButton() {
        if (!checkUserLogin()) {
            startFragment(new LoginFragment());
            return;
        }
        QMUIFragment entranceFragment = new EntrancePaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("testType", "cet6");
        entranceFragment.setArguments(bundle);
        startFragment(entranceFragment);
    }

    @OnClick(R.id.senior_exam_button)
    void onClickSeniorExamButton() {
        if (!checkUserLogin()) {
            startFragment(new LoginFragment());
            return;
        }
        QMUIFragment entranceFragment = new EntrancePaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("testType", "senior");
        entranceFragment.setArguments(bundle);
        startFragment(entranceFragment);
    }


    /**
     * Mirrors initSingleView for the paper selectors, but uses the paper version, book and unit
     * endpoints and enables paperButton instead.
     */
    private void initPaperData() {
        paperVersionSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultList);
        paperVersionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paperVersionSpinner.setAdapter(paperVersionSpinnerAdapter);
        HttpClient.getIndexService().getPaperVersion()
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<GetBookVersionModel>(getContext()) {
                @Override
                protected void onHandleSuccess(GetBookVersionModel versionModel) {

                    // Same rebuild as the single-game side: names and ids come from one loop, so
                    // paperVersionIdList stays aligned with the new adapter.
                    IndexFragment.this.getActivity().runOnUiThread(() -> {
                        List<CategoryItemModel> menuInfo = versionModel.getMenuInfo();
                        List<String> versions = new ArrayList<>();
                        paperVersionIdList = new ArrayList<>();
                        for (CategoryItemModel itemModel : menuInfo) {
                            versions.add(itemModel.getName());
                            paperVersionIdList.add(itemModel.getId());
                        }
                        paperVersionSpinnerAdapter = new ArrayAdapter<>(IndexFragment.this.getContext(), android.R.layout.simple_spinner_item, versions);
                        paperVersionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paperVersionSpinner.setAdapter(paperVersionSpinnerAdapter);

                    });
                }
            });
        paperVersionSpinner.setOnItemSelectedListener(new PaperVersionSpinnerSelectedListener());

        paperBookSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultList);
        paperBookSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paperBookSpinner.setAdapter(paperBookSpinnerAdapter);
        paperBookSpinner.setOnItemSelectedListener(new PaperBookSpinnerSelectedListener());

        paperUnitSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultList);
        paperUnitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paperUnitSpinner.setAdapter(paperUnitSpinnerAdapter);
    }

    /**
     * Loads books for the chosen paper version, then units for the first of those books.
     */
    class PaperVersionSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (paperVersionIdList == null) {
                return;
            }
            String bookId = paperVersionIdList.get(arg2);
            Integer currentClientId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
            HttpClient.getIndexService().getPaperBooks(bookId, currentClientId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(IndexFragment.this))
                .subscribe(new BaseObserver<ChooseBookListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ChooseBookListModel model) {

                        IndexFragment.this.getActivity().runOnUiThread(() -> {
                            List<BookItemModel> bookInfo = model.getBookInfo();
                            List<String> books = new ArrayList<>();
                            paperBookIdList = new ArrayList<>();
                            for (BookItemModel bookItemModel : bookInfo) {
                                books.add(bookItemModel.getBook_name());
                                paperBookIdList.add(bookItemModel.getBook());
                            }

                            paperBookSpinnerAdapter = new ArrayAdapter<>(IndexFragment.this.getContext(), android.R.layout.simple_spinner_item, books);
                            paperBookSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            paperBookSpinner.setAdapter(paperBookSpinnerAdapter);
                            // Expects a non-empty book list, because get(0) is read right after
                            // the adapter swap.
                            loadPaperUnitList(paperBookIdList.get(0));
                        });


                    }
                });
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Re-fetches paper units when the book selection changes; placeholder selections are skipped
     * while the id list is null.
     */
    class PaperBookSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            if (paperBookIdList == null) {
                return;
            }
            String bookId = paperBookIdList.get(arg2);
            loadPaperUnitList(bookId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Fills the paper unit spinner and enables paperButton once unit ids are available to index.
     */
    private void loadPaperUnitList(String bookId) {
        HttpClient.getIndexService().getPaperUnits(bookId)
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                @Override
                protected void onHandleSuccess(UnitListModel model) {

                    IndexFragment.this.getActivity().runOnUiThread(() -> {
                        List<UnitInfoModel> unitInfo = model.getUnitInfo();
                        List<String> units = new ArrayList<>();
                        paperUnitIdList = new ArrayList<>();
                        for (UnitInfoModel infoModel : unitInfo) {
                            units.add(infoModel.getUnitName());
                            paperUnitIdList.add(infoModel.getUnitId());
                        }
                        paperUnitSpinnerAdapter = new ArrayAdapter<>(IndexFragment.this.getContext(), android.R.layout.simple_spinner_item, units);
                        paperUnitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paperUnitSpinner.setAdapter(paperUnitSpinnerAdapter);
                        paperButton.setEnabled(true);
                    });

                }
            });
    }

    /**
     * Resolves the selected unit to a paper on the server, then opens that paper.
     */
    @OnClick(R.id.paper_button)
    void onClickPaperImage() {
        if (!checkUserLogin()) {
            startFragment(new LoginFragment());
            return;
        }
        // The position is read first, but it is only used after the null check, as an index into
        // paperUnitIdList.
        Integer unitPosition = paperUnitSpinner.getSelectedItemPosition();
        if (paperUnitIdList == null) {
            return;
        }
        String unitId = paperUnitIdList.get(unitPosition);
        // Headers come from HeaderUtil, unlike the index-service calls, so this request carries
        // whatever per-user data that helper adds.
        Map<String, String> headers = HeaderUtil.generateHeaders(getContext());
        HttpClient.getTopicService().getSingleUnitPaperId(headers, unitId)
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                @Override
                protected void onHandleSuccess(TopicIdResultModel model) {
                    // Read on the callback thread. Only the fragment transaction is posted to the
                    // UI thread, using the id and name captured here.
                    PaperInfoReturn paperReturn = model.getPapers();
                    IndexFragment.this.getActivity().runOnUiThread(() -> {
                        PaperFragment paperFragment = new PaperFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("paperId", paperReturn.getId());
                        bundle.putString("paperName", paperReturn.getPaperName());
                        paperFragment.setArguments(bundle);
                        startFragment(paperFragment);
                    });
                }
            });
    }

    /**
     * Login state is read from stored preferences on each call, so a login finished elsewhere is
     * seen on the next click.
     */
    private boolean checkUserLogin() {
        return PreferenceManager.getInstance(getContext()).isLogin();
    }

    private void initTopBar() {
        mTopBar.setTitle("拼写背单词");
    }

    private void loadBulletin() {
        // The version is passed as a fixed string here, not the APK version name that the banner
        // request reads.
        HttpClient.getIndexService().getBulletin("1.8.7")
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<BulltinInfoReturn>(getContext()) {
                @Override
                protected void onHandleSuccess(BulltinInfoReturn bulltinInfoReturn) {
                    IndexFragment.this.getActivity().runOnUiThread(() -> {
                        // getShowBulletin is compared against null before unboxing, so a missing
                        // flag hides the bulletin instead of throwing.
                        if (bulltinInfoReturn.getShowBulletin() != null && bulltinInfoReturn.getShowBulletin()) {
                            bulltinSpace.setVisibility(View.VISIBLE);
                            String bulletinInfo = bulltinInfoReturn.getBulletinInfo();
                            // Turns the two-character sequence backslash-n sent by the server into
                            // real line breaks. For example, "a\nb" as literal text becomes two
                            // lines, a and b.
                            bulletinInfo = bulletinInfo.replace("\\n", "\n");
                            bulltinView.setText(bulletinInfo);
                            // The tap handler is attached only for a non-empty URL, so a bulletin
                            // without a link stays plain text.
                            if (bulltinInfoReturn.getBulletinUrl() != null && !"".equals(bulltinInfoReturn.getBulletinUrl())) {
                                bulltinView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = bulltinInfoReturn.getBulletinUrl();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("EXTRA_URL", url);
                                        // Passes an empty title to the web screen, so the page has
                                        // no title text of its own.
                                        bundle.putString("EXTRA_TITLE", "");
                                        QMUIFragment webExplorerFragment = new WebExplorerFragment();
                                        webExplorerFragment.setArguments(bundle);
                                        startFragment(webExplorerFragment);
                                    }
                                });
                            }
                        } else {
                            bulltinSpace.setVisibility(View.GONE);
                        }
                    });
                }
            });
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // Uses the scale transition constant from the QMUI base fragment when this screen enters
        // and exits.
        return SCALE_TRANSITION_CONFIG;
    }

    /**
     * 如果加入了这个属性，则表示可以侧滑手势退出当前Fragment
     */
    @Override
    protected SwipeBackLayout.ViewMoveAction dragViewMoveAction() {
        // Swipe-back moves the view from top to bottom, as the Javadoc above notes for the back
        // gesture.
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM;
    }

    @Override
    public void OnBannerClick(int position) {
        // Only logs the tapped slide index; a banner tap opens nothing.
        Log.i("tag", "你点了第" + position + "张轮播图");
    }

    // 微信分享
    void shareWeXin(int scene) {
        // 初始化一个WXVideoObject对象
        WXVideoObject video = new WXVideoObject();
        // The share payload is built from shareUrl and videoTitle. Both must be set before this
        // runs, or the message carries null values.
        video.videoUrl = shareUrl;

        // 用WXVideoObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = videoTitle;
        msg.description = "";

        // 设置缩略图
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.about_logo);
        // The thumbnail comes from a bundled resource, not the video, and ByteUtil turns the
        // decoded bitmap into bytes for thumbData.
        msg.thumbData = ByteUtil.bmpToByteArray(bmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // scene is passed through unchanged, so the caller decides where the WeChat share goes.
        req.scene = scene;
        // 调用api接口，发送数据到微信
        IWXAPI mWeChatApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        // A new API object is created on every share, with a placeholder app id string.
        mWeChatApi.sendReq(req);
    }

    // 微信分享
    private String buildTransaction(final String type) {
        // Adds a millisecond timestamp to the type, giving "video" followed by the current time in
        // millis. A null type gives the timestamp alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView, so the bus drops its reference when the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fills two marquees from two independent requests. Each splits ten server entries into two
     * groups of five, and the marquee presents the groups in turn.
     */
    private void setTextSwitcherData() {
        HttpClient.getIndexService().getVipBuyInfo()
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<FeeInfoReturn>(getContext()) {
                @Override
                protected void onHandleSuccess(FeeInfoReturn feeInfoReturn) {
                    // Reads indexes 0 through 9 directly, so the response must hold at least ten
                    // entries; fewer throw IndexOutOfBoundsException inside the callback.
                    List<VipDetail> vipDetailList = feeInfoReturn.getVipInfo();
                    List<SpannableStringBuilder> vipInfos = new ArrayList<>();
                    List<SpannableStringBuilder> vipInfos2 = new ArrayList<>();
                    List<List<SpannableStringBuilder>> textList = new ArrayList<>();
                    // Entries 0 to 4 go to the first group and 5 to 9 to the second; any entries
                    // past the tenth are ignored.
                    for (int i = 0; i < 10; i++) {
                        VipDetail detail = vipDetailList.get(i);
                        if (i < 5) {
                            vipInfos.add(generateVipLineInfo(detail));
                        } else {
                            vipInfos2.add(generateVipLineInfo(detail));
                        }
                    }
                    textList.add(vipInfos);
                    textList.add(vipInfos2);
                    // Views are updated without runOnUiThread here, unlike the other callbacks, so
                    // this relies on RxSchedulers.compose delivering results on the main thread.
                    viewFlipper1.setSpannableStrings(textList);
                    viewFlipper1.startSpannable();
                }
            });

        // Game news follows the same ten-entry, two-group split as the VIP list, feeding the
        // second marquee.
        HttpClient.getIndexService().getGameNewsInfo()
            .compose(RxSchedulers.compose())
            .as(RxLifecycleUtils.bindLifecycle(this))
            .subscribe(new BaseObserver<GameNewsReturn>(getContext()) {
                @Override
                protected void onHandleSuccess(GameNewsReturn gameNewsReturn) {
                    List<GameNews> gameNewsList = gameNewsReturn.getGameNews();
                    List<SpannableStringBuilder> gameNewsInfos = new ArrayList<>();
                    List<SpannableStringBuilder> gameNewsInfos2 = new ArrayList<>();
                    List<List<SpannableStringBuilder>> textList = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        GameNews detail = gameNewsList.get(i);
                        if (i < 5) {
                            gameNewsInfos.add(generateGameNewsLineInfo(detail));
                        } else {
                            gameNewsInfos2.add(generateGameNewsLineInfo(detail));
                        }
                    }
                    textList.add(gameNewsInfos);
                    textList.add(gameNewsInfos2);
                    viewFlipper2.setSpannableStrings(textList);
                    viewFlipper2.startSpannable();
                }
            });
    }

    /**
     * Builds one marquee line as the date, two spaces, the user name highlighted, two spaces, then
     * a purchase phrase with the game count. For example: date, then user, then "购买了" N "VIP会员".
     */
    private SpannableStringBuilder generateVipLineInfo(VipDetail detail) {
        SpannableStringBuilder vipBuilder = new SpannableStringBuilder();
        vipBuilder.append(detail.getFeeDate()).append("  ");
        SpannableString spannableString = new SpannableString(detail.getFeeUser());
        // A ClickableSpan is used for its draw-state hook. It recolours the name and removes the
        // default link underline, and its click does nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FE6D4B"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, detail.getFeeUser().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipBuilder.append(spannableString);
        vipBuilder.append("  ").append("购买了")
            .append(detail.getGameNum()).append("VIP会员");
        return vipBuilder;
    }

    /**
     * Same layout as the VIP line, but with the game date, the player name highlighted, and "参加了"
     * plus the game title plus "的比赛".
     */
    private SpannableStringBuilder generateGameNewsLineInfo(GameNews detail) {
        SpannableStringBuilder gameNewsBuilder = new SpannableStringBuilder();
        gameNewsBuilder.append(detail.getGameDate()).append("  ");
        SpannableString spannableString = new SpannableString(detail.getUserName());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FE6D4B"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, detail.getUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gameNewsBuilder.append(spannableString);
        gameNewsBuilder.append("  ").append("参加了")
            .append(detail.getGameTitle()).append("的比赛");
        return gameNewsBuilder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

}
