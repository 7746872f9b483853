/*
 * Lists alert events for one chosen day, and lets the user browse, filter, open, save, share and
 * delete them. initData fetches which dates have alerts, for every camera when deviceSn is empty
 * or for one camera otherwise, and initViewUI marks those dates on the calendar. initGetData then
 * loads the day's items page by page into ufDataList, showing a cached first page while the
 * request runs. filterList rebuilds dataList, the list the adapter draws, from ufDataList using
 * the filter toggles and detection results cached in preferences. onViewCreated must find the
 * views and create both lists before initView builds the adapter.
 */
package com.example.playback.alerts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.playback.R;
import com.example.playback.alerts.adapter.VideoAlarmShowAdapter;
import com.example.playback.alerts.bigpic.LookBigPicActivity;
import com.example.playback.playback.PlayDownLoadActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.baseActivity.MyBaseFragment;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.content.RunningContext;
import com.jalvadex.common.dialog.CommonDialogRed;
import com.jalvadex.common.dialog.alerts.CommonDialogCameraSelect;
import com.jalvadex.common.dialog.alerts.CommonDialogItemFunction;
import com.jalvadex.common.netapi.AccountApi;
import com.jalvadex.common.netapi.CheckEmailPOJO;
import com.jalvadex.common.netapi.MainPageApi;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.common.network.interceptors.BaseCallback_4;
import com.jalvadex.common.network.interceptors.BaseCallback_5;
import com.jalvadex.common.pojo.AlertsListDataPOJO;
import com.jalvadex.common.pojo.AlertsListPOJO;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.common.utils.BrainFrameUtils;
import com.jalvadex.common.utils.CommonUtil;
import com.jalvadex.common.utils.ECDeviceApiHelpUitls;
import com.jalvadex.common.utils.FindView;
import com.jalvadex.common.utils.GsonUtil;
import com.jalvadex.common.utils.LogUtil;
import com.jalvadex.common.utils.NoDoubleClickUtils;
import com.jalvadex.common.utils.PermissionUtil;
import com.jalvadex.common.utils.SmartRefreshUtil;
import com.jalvadex.common.utils.StartDeviceUtils;
import com.jalvadex.common.utils.TimeUtils;
import com.jalvadex.common.view.RecyclerViewForEmpty;
import com.jalvadex.common.view.ToggleButton;
import com.jalvadex.common.view.calendarview.MyCalendarLayout;
import com.jalvadex.ec.device.DeviceInfo;
import com.jalvadex.ec.device.ECDeviceApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own listener for calendar selection, month, year, intercept and long-click
 * events and for most button clicks; onClick dispatches on the view id.
 */
public class Alertsfragment extends MyBaseFragment implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarLongClickListener, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    CalendarView mCalendarView;
    RecyclerViewForEmpty rcyContent;
    private static final String[] WEEK = new String[]{"周日", "周一", "周二", "周三",
            "周四", "周五", "周六"};
    MyCalendarLayout calendarLayout;
    ImageView tvClickBackMonth;
    TextView tvMonth;
    ImageView tvClickNextMonth, ivList;
    /**
     * Month number shown in the header; calendar callbacks store it and getRealMonth wraps 0 to 12
     * and 13 to 1 before it is displayed.
     */
    private int mGetMonth;
    private String mParam1;
    private String mParam2;
    SmartRefreshLayout mSrfLayout;
    /**
     * Page last asked for by initGetData. Load more requests mCurrentPage + 1, a failed later page
     * steps it back, and the filter toggle reads it to decide whether enough pages are loaded.
     */
    private int mCurrentPage;
    private VideoAlarmShowAdapter mVideoAlarmShowAdapter;
    /**
     * UTC bounds of the selected day, rebuilt by initGetData before each page request and also
     * used in the page cache key.
     */
    private String startTime;
    private String endTime;
    LinearLayout empty;
    /**
     * Per-camera date summary from the all-cameras request; the camera picker lists its names
     * after an "all" entry at index 0.
     */
    private List<AlertsListDataPOJO.DataBean> mListDevice;
    /**
     * The day in view as year-month-day text; when empty, today is filled in before the next
     * request.
     */
    private String selectTime;
    /**
     * Empty asks the server about every camera; a serial limits both the date summary and the
     * pages to that camera.
     */
    private String deviceSn = "";
    /**
     * When true, onResume and onHiddenChanged switch back to today, and onHiddenChanged also
     * switches back to every camera.
     */
    private boolean isShowToday = false;
    /**
     * Handles the "delete_videos" broadcast registered in onViewCreated. A playVideo extra of 0,
     * which is also the default when it is missing, removes the item whose name matches
     * mVideoName. Any other value reloads the date summary and page 1, except once after this
     * fragment opened the player itself.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int playVideo = intent.getIntExtra("playVideo", 0);
            if (playVideo == 0) {
                String mVideoName = intent.getStringExtra("mVideoName");
                for (int i = 0; i < dataList.size(); i++) {
                    // Item names carry a ".jpg" suffix and the broadcast sends the bare name, so
                    // the suffix is stripped before comparing.
                    if (dataList.get(i).getVideoName().replace(".jpg", "").equals(mVideoName)) {
                        // Also gone from all loaded items, so a filter change or the next page
                        // does not bring it back.
                        ufDataList.remove(dataList.remove(i));
                        // Notifying right after each removal keeps the adapter in step with
                        // dataList.
                        mVideoAlarmShowAdapter.notifyDataSetChanged();
                    }
                }


            } else {
                // isLook was set when an item was opened in the player, so the first reload
                // request after returning is used up here instead of refetching.
                if (isLook) {
                    isLook=false;
                }else {
                    initData();
                }
            }


        }
    };

    TextView tvWeekNow;
    View vLineOne;

    private boolean isTopNow = true;

    /**
     * isSelect marks that mSelect holds a date picked on the calendar; initGetData copies mSelect
     * back into selectTime while it is set, and initData clears it.
     */
    private boolean isSelect = false;
    private String mSelect = "";
    LinearLayout llheaderTwo;
    CheckBox cbSelect;
    /**
     * dataList is what the adapter shows, and filterList refills it in place; ufDataList holds
     * every item loaded for the day, before filtering. The adapter keeps the dataList reference it
     * was built with, so code that assigns a new list must call initUsable again.
     */
    List<AlertsListPOJO.DataBeanX.DataBean> dataList;
    List<AlertsListPOJO.DataBeanX.DataBean> ufDataList;
    RelativeLayout rlBottomBar;
    private DeviceItem mDeviceItem;
    private CommonDialogItemFunction mCommonDialogItemFunction;
    private CommonDialogCameraSelect mCommonDialogCameraSelect;
    LinearLayout llClickDelete, llClickSave, llClickShare, llFilterSelect;
    ImageView ivClickBack, ivCalendar, ivClickSave, ivClickDelete, ivClickShare;
    ImageView ivClickVehicle, ivClickBike, ivClickNoMask, ivClickPet, ivClickBfPerson;
    TextView tvClickSave, tvClickDelete, tvClickShare, tvTip;
    LinearLayout llClickSelect;
    TextView tvSelectDevice, tvFilter;
    private boolean isNodevice = false;
    /**
     * Index picked in the camera dialog, 0 meaning every camera; it is passed back to the dialog
     * so the dialog opens on the current choice.
     */
    private int selectCamera = 0;
    private boolean isdeleteNow = false;


    /**
     * Each category flag is 1 when its detections can keep an item in filterItem and 0 when they
     * cannot. iFilter is 1 when the advanced filter is on, which also raises the page size from 10
     * to 50. All are mirrored in preferences.
     */
    int iBike, iVehicle, iPet, iPerson, iMask, iFilter;
    ToggleButton togBtnFilter;

    LinearLayout llClickAddDevice, ll_review;
    private DeviceInfo deviceInfo;

    ECDeviceApi mECDeviceApi;
    int mStatus;
    CommonDialogRed mInformationNotice = null;

    private int rLevel = 0;
    /**
     * Set when an item is opened in the player, so that one reload, from the broadcast or from
     * onHiddenChanged, is skipped on return.
     */
    private boolean isLook = false;

    public boolean isShowToday() {
        return isShowToday;
    }


    /**
     * Also sets isSelect, so the next initData saves the current selectTime into mSelect before
     * replacing selectTime with today.
     */
    public void setShowToday(boolean showToday) {
        isShowToday = showToday;
        isSelect = true;
    }

    /**
     * Returning 0 leaves layout inflation to onCreateView, which inflates the alerts layout
     * itself.
     */
    @Override
    protected int gtLayoutId() {
        return 0;
    }

    /**
     * Setup happens in onViewCreated instead, once the inflated view exists.
     */
    @Override
    protected void initViewAndData() {

    }

    public Alertsfragment() {
    }

    /**
     * Factory that passes both strings through the arguments bundle, which the platform keeps when
     * it recreates the fragment.
     */
    public static Alertsfragment newInstance(String param1, String param2) {
        Alertsfragment fragment = new Alertsfragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before the base onCreate runs, so they are already set when it
        // does.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.alerts_fragment, container, false);


        return view;
    }

    /**
     * Finds every view through FindView with the activity rather than the fragment view. It then
     * wires click handlers and restores the filter toggle and five category icons from
     * preferences. initView, initUsable and initRefView all rely on the fields filled here.
     */
    private void doViewUI() {
        mCalendarView = (CalendarView) FindView.getView(getActivity(), R.id.calendarView);
        rcyContent = (RecyclerViewForEmpty) FindView.getView(getActivity(), R.id.rcy_content);
        calendarLayout = (MyCalendarLayout) FindView.getView(getActivity(), R.id.calendarLayout);
        tvClickBackMonth = (ImageView) FindView.getView(getActivity(), R.id.tv_click_back_month);
        tvMonth = (TextView) FindView.getView(getActivity(), R.id.tv_month);
        tvClickNextMonth = (ImageView) FindView.getView(getActivity(), R.id.tv_click_next_month);
        mSrfLayout = (SmartRefreshLayout) FindView.getView(getActivity(), R.id.srf_layout);
        empty = (LinearLayout) FindView.getView(getActivity(), R.id.empty);
        tvWeekNow = (TextView) FindView.getView(getActivity(), R.id.tv_week_now);
        vLineOne = FindView.getView(getActivity(), R.id.line_1);
        tvSelectDevice = (TextView) FindView.getView(getActivity(), R.id.tv_select_device);
        rlBottomBar = (RelativeLayout) FindView.getView(getActivity(), R.id.bottom_bar);
        llClickSelect = (LinearLayout) FindView.getView(getActivity(), R.id.ll_click_select);
        llClickAddDevice = (LinearLayout) FindView.getView(getActivity(), R.id.ll_click_add_device);
        tvFilter = (TextView) FindView.getView(getActivity(), R.id.tv_filter);
        llFilterSelect = (LinearLayout) FindView.getView(getActivity(), R.id.ll_filter_select);
        ivClickVehicle = (ImageView) FindView.getView(getActivity(), R.id.iv_click_vehicle);
        ivClickBike = (ImageView) FindView.getView(getActivity(), R.id.iv_click_bike);
        ivClickNoMask = (ImageView) FindView.getView(getActivity(), R.id.iv_click_no_mask);
        ivClickPet = (ImageView) FindView.getView(getActivity(), R.id.iv_click_pet);
        ivClickBfPerson = (ImageView) FindView.getView(getActivity(), R.id.iv_click_bf_person);
        togBtnFilter = (ToggleButton) FindView.getView(getActivity(), R.id.tog_btn_filter);
        ll_review = (LinearLayout) FindView.getView(getActivity(), R.id.ll_review);

        llheaderTwo = (LinearLayout) FindView.getView(getActivity(), R.id.ll_head_two);
        ivCalendar = (ImageView) FindView.getView(getActivity(), R.id.bt_calendar);
        ivList = (ImageView) FindView.getView(getActivity(), R.id.ib_list);
        cbSelect = (CheckBox) FindView.getView(getActivity(), R.id.ib_select);
        ivClickSave = (ImageView) FindView.getView(getActivity(), R.id.iv_click_save);
        tvClickSave = (TextView) FindView.getView(getActivity(), R.id.tv_click_save);
        llClickSave = (LinearLayout) FindView.getView(getActivity(), R.id.ll_click_save);
        ivClickShare = (ImageView) FindView.getView(getActivity(), R.id.iv_click_share);
        tvClickShare = (TextView) FindView.getView(getActivity(), R.id.tv_click_share);
        llClickShare = (LinearLayout) FindView.getView(getActivity(), R.id.ll_click_share);
        ivClickDelete = (ImageView) FindView.getView(getActivity(), R.id.iv_click_delete);
        tvClickDelete = (TextView) FindView.getView(getActivity(), R.id.tv_click_delete);
        llClickDelete = (LinearLayout) FindView.getView(getActivity(), R.id.ll_click_delete);
        ivClickBack = (ImageView) FindView.getView(getActivity(), R.id.iv_click_back);
        tvTip = (TextView) FindView.getView(getActivity(), R.id.tv_tip);

        llClickSave.setOnClickListener(this);
        llClickShare.setOnClickListener(this);
        llClickDelete.setOnClickListener(this);
        ivClickBack.setOnClickListener(this);
        llClickSelect.setOnClickListener(this);
        tvClickBackMonth.setOnClickListener(this);
        tvClickNextMonth.setOnClickListener(this);
        llClickAddDevice.setOnClickListener(this);
        ivCalendar.setOnClickListener(this);
        // A second listener set on the same view replaces the one set just before, so calendar
        // icon clicks run this lambda rather than onClick.
        ivCalendar.setOnClickListener(v -> {
            // Switches between month view and day view. Hiding the calendar expands the layout and
            // shows the selected date in the header; showing it shrinks the layout and shows the
            // month name with the arrows.
            if (mCalendarView.getVisibility() == View.VISIBLE) {
                calendarLayout.expand();
                ivCalendar.setImageResource(R.drawable.calendarview);
                mCalendarView.setVisibility(View.GONE);
                tvWeekNow.setVisibility(View.GONE);
                vLineOne.setVisibility(View.GONE);
                tvMonth.setText(selectTime);
                tvClickBackMonth.setVisibility(View.INVISIBLE);
                tvClickNextMonth.setVisibility(View.INVISIBLE);
            } else {
                calendarLayout.shrink();
                ivCalendar.setImageResource(R.drawable.dayview);
                mCalendarView.setVisibility(View.VISIBLE);
                tvWeekNow.setVisibility(View.VISIBLE);
                vLineOne.setVisibility(View.VISIBLE);
                tvMonth.setText(TimeUtils.getMonthStr(getActivity(), "" + mGetMonth));
                tvClickBackMonth.setVisibility(View.VISIBLE);
                tvClickNextMonth.setVisibility(View.VISIBLE);

            }


        });
        //高级过滤
        togBtnFilter.setOnToggleChanged(on -> {
            // Turning the filter on stores it and shows the category row. With five or more pages
            // loaded the items are refiltered in place; otherwise page 1 is fetched again, now at
            // 50 items per page.
            if (on) {
                iFilter = 1;
                ADSharedPreferences.put(mContext, Content.KEY_ADVANCED_FILTER, 1);
                llFilterSelect.setVisibility(View.VISIBLE);
                // when not all data is displayed initGetData has to be called
                if (mCurrentPage >= 5) {
                    filterList();
                    mVideoAlarmShowAdapter.notifyDataSetChanged();
                } else {
                    initGetData(1);
                }
            } else {
                // Turning the filter off needs no request, since ufDataList already holds every
                // loaded item and filterList just copies it all back.
                iFilter = 0;
                ADSharedPreferences.put(mContext, Content.KEY_ADVANCED_FILTER, 0);
                llFilterSelect.setVisibility(View.GONE);
                filterList();
                mVideoAlarmShowAdapter.notifyDataSetChanged();
            }

        });
        // Select all only changes items in dataList, the filtered view; items hidden by the filter
        // keep their own selected flag.
        cbSelect.setOnCheckedChangeListener((v, c) -> {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setSelected(c);
            }
            mVideoAlarmShowAdapter.notifyDataSetChanged();
        });
        // Enters selection mode. Unchecking the select-all box fires its listener when it was
        // still checked, which first clears every shown item's selection.
        ivList.setOnClickListener(v -> {
            ivList.setVisibility(View.GONE);
            cbSelect.setChecked(false);
            cbSelect.setVisibility(View.VISIBLE);
            rlBottomBar.setVisibility(View.VISIBLE);
            ivClickBack.setVisibility(View.VISIBLE);
            mVideoAlarmShowAdapter.setShowCheckBox(true);
        });


        // The stored value is cast to int, matching the ints written on each toggle.
        iFilter = (int) ADSharedPreferences.get(mContext, Content.KEY_ADVANCED_FILTER, 0);
        if (iFilter == 1) {
            togBtnFilter.setToggleOn();
            llFilterSelect.setVisibility(View.VISIBLE);
        } else {
            togBtnFilter.setToggleOff();
            llFilterSelect.setVisibility(View.GONE);
        }


        ivClickNoMask.setOnClickListener(this);
        ivClickVehicle.setOnClickListener(this);
        ivClickBike.setOnClickListener(this);
        ivClickPet.setOnClickListener(this);
        ivClickBfPerson.setOnClickListener(this);

        // Each category defaults to 1, shown, when nothing has been stored yet; the same
        // read-then-set-icon step repeats for the other four.
        iBike = (int) ADSharedPreferences.get(mContext, Content.KEY_DETECTION_BIKE, 1);
        if (iBike == 1) {
            ivClickBike.setImageResource(R.mipmap.bike_detection_on_new);
        } else {
            ivClickBike.setImageResource(R.mipmap.bike_detection_off_new);
        }

        iVehicle = (int) ADSharedPreferences.get(mContext, Content.KEY_DETECTION_VEHICLE, 1);
        if (iVehicle == 1) {
            ivClickVehicle.setImageResource(R.mipmap.vehicle_detection_on_new);
        } else {
            ivClickVehicle.setImageResource(R.mipmap.vehicle_detection_off_new);
        }

        iPet = (int) ADSharedPreferences.get(mContext, Content.KEY_DETECTION_PET, 1);
        if (iPet == 1) {
            ivClickPet.setImageResource(R.mipmap.pet_detection_on_new);
        } else {
            ivClickPet.setImageResource(R.mipmap.pet_detection_off_new);
        }

        iPerson = (int) ADSharedPreferences.get(mContext, Content.KEY_DETECTION_PERSON, 1);
        if (iPerson == 1) {
            ivClickBfPerson.setImageResource(R.mipmap.person_detection_on_new);
        } else {
            ivClickBfPerson.setImageResource(R.mipmap.person_detection_off_new);
        }

        iMask = (int) ADSharedPreferences.get(mContext, Content.KEY_DETECTION_MASK, 1);
        if (iMask == 1) {
            ivClickNoMask.setImageResource(R.mipmap.mask_detection_on_new);
        } else {
            ivClickNoMask.setImageResource(R.mipmap.mask_detection_off_new);
        }
    }

    /**
     * Builds a fresh adapter over the current dataList and attaches it, starting in checkbox mode
     * only when the select-all box is visible. It runs again after every page-1 load, so the
     * adapter follows whichever dataList object is current.
     */
    private void initUsable() {
        rcyContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcyContent.setNestedScrollingEnabled(false);
        mVideoAlarmShowAdapter = new VideoAlarmShowAdapter(getActivity(), R.layout.item_list_article, dataList, cbSelect.getVisibility() == View.VISIBLE);
        rcyContent.setAdapter(mVideoAlarmShowAdapter);
        mVideoAlarmShowAdapter.setOnItemClickListener(new VideoAlarmShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(AlertsListPOJO.DataBeanX.DataBean item, String time) {
                // Opens the player for the item. The video path is PLAY_HOST plus the image name
                // with ".jpg" dropped and colons turned into dashes, so "cam/12:30:05.jpg" becomes
                // PLAY_HOST + "cam/12-30-05".
                Intent intent = new Intent(mContext, PlayDownLoadActivity.class);
                intent.putExtra("cache_save_enable", false);
                intent.putExtra("cache_play_cached_enable", false);
                intent.putExtra("type", 4);
                intent.putExtra("audiomute", "false");
                intent.putExtra("Video_file", Content.PLAY_HOST + item.getVideoName().replace(".jpg", "").replace(":", "-"));
                intent.putExtra("deviceId", item.getDeviceSn());
                intent.putExtra("Camera_name", item.getDeviceName());
                intent.putExtra("imageUrl", item.getImg());
                intent.putExtra("alarmType", item.getAlarmType());
                intent.putExtra("VideoName", item.getVideoName().replace(".jpg", ""));
                intent.putExtra("memberType", item.getType());
                intent.putExtra("date", time);
                // Clearing isShowToday keeps the day in view on return, and isLook makes the next
                // reload trigger skip once.
                isShowToday = false;
                isLook = true;
                startActivity(intent);
            }
        });
        mVideoAlarmShowAdapter.setOnItemSelectClickListener(new VideoAlarmShowAdapter.OnItemSelectClickListener() {
            @Override
            public void onItemSelectClickListener(View mView, AlertsListPOJO.DataBeanX.DataBean item, int position, String time) {
                // Items whose type is not 1 open the large picture at once. Type 1 first asks the
                // device for its info, in doJumpLookPic, to decide the deleteType extra.
                if (item.getType() != 1) {
                    mDeviceItem = new DeviceItem();
                    mDeviceItem.deviceSn = item.getDeviceSn();
                    mDeviceItem.nickname = item.getDeviceName();
                    Intent intent = new Intent(mContext, LookBigPicActivity.class);
                    intent.putExtra("imgUrl", item.getImg());
                    intent.putExtra("memberType", item.getType());
                    intent.putExtra("DeviceItem", mDeviceItem);
                    intent.putExtra("VideoName", item.getVideoName().replace(".jpg", ""));
                    intent.putExtra("date", time);
                    intent.putExtra("Camera_name", item.getDeviceName());
                    startActivity(intent);

                } else {
                    showDialog("");
                    doJumpLookPic(item, position, time);
                }
            }
        });
        rcyContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false exactly when the list is at its top, so the
                // calendar layout is told it is at the top only then.
                boolean canScrollUp = recyclerView.canScrollVertically(-1);
                calendarLayout.setTop(!canScrollUp);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });
    }

    /**
     * Runs the device query on an io thread and handles the result on the main thread. A session
     * failure or a non-zero getDeviceInfoExt status yields false, and then only the loading dialog
     * is dismissed. On success the large picture opens with deleteType 1 when
     * CommonUtil.isTwoNewDevice accepts the device info, else 0.
     */
    private void doJumpLookPic(AlertsListPOJO.DataBeanX.DataBean item, int position, String time) {

        mECDeviceApi = PTCApplication.deviceApi;
        Observable.just("").map(s -> {
            Boolean result = false;

            int status = ECDeviceApiHelpUitls.openSession();
            if (status == 0) {
                // deviceInfo is a field so that onNext on the main thread can read what the io
                // thread filled in; onNext only runs after this map returns.
                deviceInfo = new DeviceInfo();
                status = mECDeviceApi.getDeviceInfoExt(item.getDeviceSn(), deviceInfo);
                // The session is closed only on the path where it was opened with status 0.
                mECDeviceApi.closeSession();
                if (status == 0) {
                    result = true;
                } else {
                    result = false;
                }
            }

            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {

                        dismissDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        dismissDialog();
                        if (aBoolean) {
                            int deleteType = 0;
                            if (CommonUtil.isTwoNewDevice(deviceInfo)) {
                                deleteType = 1;
                            } else {
                                deleteType = 0;
                            }
                            mDeviceItem = new DeviceItem();
                            mDeviceItem.deviceSn = item.getDeviceSn();
                            mDeviceItem.nickname = item.getDeviceName();
                            Intent intent = new Intent(mContext, LookBigPicActivity.class);
                            intent.putExtra("imgUrl", item.getImg());
                            intent.putExtra("memberType", item.getType());
                            intent.putExtra("alarmType", item.getAlarmType());
                            intent.putExtra("deleteType", deleteType);
                            intent.putExtra("DeviceItem", mDeviceItem);
                            intent.putExtra("VideoName", item.getVideoName().replace(".jpg", ""));
                            intent.putExtra("date", time);
                            intent.putExtra("Camera_name", item.getDeviceName());
                            startActivity(intent);
                        }

                    }
                });
    }

    private void doItemSomething(int selectType, int position) {
        switch (selectType) {
            case 0:

                break;
            case 1:

                break;
        }
    }

    /**
     * Scrolls the calendar to today, fills the month and weekday headers, registers this fragment
     * for calendar events and builds the adapter. dataList must already exist, as onViewCreated
     * ensures.
     */
    private void initView() {
        ll_review.setVisibility(View.GONE);
        mCalendarView.scrollToCurrent();
        mGetMonth = mCalendarView.getCurMonth();
        tvMonth.setText(TimeUtils.getMonthStr(getActivity(), "" + mGetMonth));
        tvWeekNow.setText(TimeUtils.StringWeekData(getActivity()));
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        initUsable();
    }

    /**
     * Loads the date summary for deviceSn up to selectTime and hands the dates to initViewUI,
     * which then loads page 1. A pending calendar pick is first saved to mSelect and isSelect is
     * cleared. selectTime becomes today when isShowToday is set or no date is chosen yet.
     */
    private void initData() {
        if (isSelect) {
            isSelect = false;
            mSelect = selectTime;
        }
        if (isShowToday) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //获取当前时间
            String now_time = simpleDateFormat.format(new Date().getTime());
            LogUtil.d("----日期--->", now_time);
            selectTime = now_time;
        }
        if (TextUtils.isEmpty(selectTime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //获取当前时间
            String now_time = simpleDateFormat.format(new Date().getTime());
            LogUtil.d("----日期--->", now_time);
            selectTime = now_time;
        }
        showDialog("");
        RetrofitUtils.getInstance()
                .create(MainPageApi.class)
                .groupDate(deviceSn, "2019-06-10", selectTime, 8)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback_5<AlertsListDataPOJO>() {
                    @Override
                    public void _onNext(AlertsListDataPOJO t) {
                        if (t.getErr_code() == 0) {
                            // Only an all-cameras summary replaces mListDevice, so the picker
                            // keeps listing every camera after one is chosen. An empty list shows
                            // the add-device prompt instead of the empty view and sets isNodevice,
                            // which later keeps the empty view hidden.
                            if (TextUtils.isEmpty(deviceSn)) {
                                mListDevice = t.getData();
                                if (mListDevice.size() == 0) {
                                    isNodevice = true;
                                    llClickAddDevice.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                } else {
                                    isNodevice = false;
                                    // The summary is cached under a key built from the user name,
                                    // deviceSn (empty on this path) and selectTime.
                                    ADSharedPreferences.put(mContext, Content.APP_ALERTS_DATA_LIST + RunningContext.getUserName() + deviceSn + selectTime, GsonUtil.convertObjToJson(t));
                                    empty.setVisibility(View.GONE);
                                    llClickAddDevice.setVisibility(View.GONE);

                                }
                            }

                            dismissDialog();
                            // initViewUI runs for any successful reply, whichever camera was asked
                            // for.
                            initViewUI(t.getData());
                        } else {
                            dismissDialog();
                            if (!TextUtils.isEmpty(t.getErr_msg())) {
                                showToast(t.getErr_msg());
                            }
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        try {
                            dismissDialog();

                            showToast(msg);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Marks on the calendar every date that any camera lists, then loads page 1. The map key is
     * the Calendar's toString for that day, so the same date reported by several cameras ends up
     * as one mark.
     */
    private void initViewUI(List<AlertsListDataPOJO.DataBean> result) {
        Map<String, Calendar> map = new HashMap<>();

        for (int i = 0; i < result.size(); i++) {
            for (int j = 0; j < result.get(i).getDateList().size(); j++) {
                String m_date = result.get(i).getDateList().get(j);
                // CommonUtil splits each date string into year, month and day, and
                // getSchemeCalendar turns these into a marked Calendar.
                int y = CommonUtil.getAlertsYear(m_date);
                int m = CommonUtil.getAlertsMonth(m_date);
                int d = CommonUtil.getAlertsDay(m_date);
                map.put(getSchemeCalendar(y, m, d, -430012931, "有").toString(),
                        getSchemeCalendar(y, m, d, -430012931, "有"));
            }
        }
        mCalendarView.setSchemeDate(map);
        initGetData(1);
    }

    /**
     * Loads one page of the selected day's alerts. Page 1 shows the cached reply for the same
     * user, camera and day bounds at once, and the request then replaces it; later pages append.
     * The page size is 50 with the advanced filter on and 10 otherwise.
     */
    public void initGetData(int page) {
        // A date picked on the calendar wins over whatever selectTime was set to since; isSelect
        // stays true until initData clears it.
        if (isSelect) {
            selectTime = mSelect;
        }
        if (TextUtils.isEmpty(selectTime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //获取当前时间
            String now_time = simpleDateFormat.format(new Date().getTime());
            LogUtil.d("----日期--->", now_time);
            selectTime = now_time;
        }
        mCurrentPage = page;
        // The day runs from local "00:00:00" to "23:59:59", and both ends are then converted to
        // UTC text through TimeUtils.
        startTime = selectTime + " 00:00:00";
        endTime = selectTime + " 23:59:59";
        startTime = TimeUtils.DateStringStr(TimeUtils.localToUTC(startTime));
        endTime = TimeUtils.DateStringStr(TimeUtils.localToUTC(endTime));
        showDialog("");
        if (page == 1) {
            // A new page 1 starts with select-all cleared.
            cbSelect.setChecked(false);
            AlertsListPOJO mAlertsListPOJO = RunningContext.getAlertsList(mContext, RunningContext.getUserName() + deviceSn + startTime + endTime);
            if (mAlertsListPOJO != null) {
                if (mAlertsListPOJO.getData().getData().size() != 0) {
                    // NoDoubleClickUtils skips showing the cache when this is called again right
                    // away; the network request below runs either way.
                    if (!NoDoubleClickUtils.isDoubleClick()) {

                        empty.setVisibility(View.GONE);
                        ufDataList = mAlertsListPOJO.getData().getData();
                        filterList();
                        initUsable();
                    }
                } else {
                    // A cached reply with no items sets both lists to new empty lists and rebuilds
                    // the adapter. The empty view shows unless the add-device prompt is up.
                    ufDataList = new ArrayList<>();
                    dataList = new ArrayList<>();
                    initUsable();
                    if (!isNodevice) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        RetrofitUtils.getInstance().create(MainPageApi.class)
                .datePage(deviceSn, startTime, endTime, page, iFilter == 1 ? 50 : 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback_4<AlertsListPOJO>() {
                    @Override
                    public void _onNext(AlertsListPOJO t) {
                        dismissDialog();
                        if (mSrfLayout != null) {
                            mSrfLayout.finishRefresh();
                            mSrfLayout.finishLoadMore(true);
                        }
                        if (t.getErr_code() == 0) {
                            // Load more stays off once the current page reaches total_pages, for
                            // example page 3 of 3.
                            if (mCurrentPage >= t.getData().getTotal_pages()) {
                                mSrfLayout.setEnableLoadMore(false);
                            } else {
                                mSrfLayout.setEnableLoadMore(true);
                            }

                            // Page 1 replaces the loaded items with the reply's list, filters it
                            // and caches the whole reply under the day's key. When the reply has
                            // no list, ufDataList stays the list just cleared.
                            if (mCurrentPage == 1) {
                                if (ufDataList != null) {
                                    ufDataList.clear();
                                } else {
                                    ufDataList = new ArrayList<AlertsListPOJO.DataBeanX.DataBean>();
                                }

                                if (dataList != null) {
                                    dataList.clear();
                                } else {
                                    dataList = new ArrayList<AlertsListPOJO.DataBeanX.DataBean>();
                                }
                                if (t.getData().getData() != null) {
                                    ufDataList = t.getData().getData();
                                    filterList();
                                    ADSharedPreferences.put(mContext, Content.APP_ALERTS_LIST + RunningContext.getUserName() + deviceSn + startTime + endTime, GsonUtil.convertObjToJson(t));
                                }

                                if (dataList.size() != 0) {
                                    empty.setVisibility(View.GONE);
                                } else if (!isNodevice) {
                                    empty.setVisibility(View.VISIBLE);
                                }
                                initUsable();
                            } else {
                                // Later pages are appended to ufDataList and the whole list is
                                // filtered again, so dataList reflects every loaded page.
                                if (t.getData().getData() != null) {
                                    ufDataList.addAll(t.getData().getData());
                                    filterList();
                                    mVideoAlarmShowAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            showToast(t.getErr_msg());
                        }
                    }

                    @Override
                    public void _onError(String msg) {

                        dismissDialog();
                        // A failed later page is asked for again by the next load-more.
                        if (page > 1) mCurrentPage = page - 1;
                        if (mSrfLayout != null) {
                            mSrfLayout.finishRefresh();
                            mSrfLayout.finishLoadMore(true);
                        }

                    }
                });
    }

    /**
     * Rebuilds dataList in place from ufDataList, which keeps the adapter's reference valid. With
     * the filter off every item is copied. With it on, each item's detection result comes from the
     * item via BrainFrameUtils, else from the preferences cache, and filterItem decides whether
     * the item is kept.
     */
    private void filterList() {
        if (ufDataList != null && dataList != null) {
            dataList.clear();
            if (iFilter == 1) {
                for (int i = 0; i < ufDataList.size(); i++) {
                    AlertsListPOJO.DataBeanX.DataBean item = ufDataList.get(i);
                    String imageUrl = item.getImg();
                    String bfResponse = item.getDetectionResult();
                    BrainFrameUtils bfUtils = new BrainFrameUtils(mContext, item.getDeviceSn());
                    bfResponse = bfUtils.filterResults(bfResponse);
                    // if detection result is null, send request to data server to analyze image
                    if (bfResponse == null) {
                        String imageUrlLocal;
                        int indexOfChar = imageUrl.indexOf('/', 8);
                        imageUrlLocal = imageUrl.substring(indexOfChar + 1);
                        // Cutting at the first '.' means a dot earlier in the path shortens the
                        // key. If the URL has no '/' after index 8, the key starts from the whole
                        // URL; if it has no '.', nothing is cut.
                        indexOfChar = imageUrlLocal.indexOf('.');
                        if (indexOfChar != -1) imageUrlLocal = imageUrlLocal.substring(0, indexOfChar);
                        if (ADSharedPreferences.contains(mContext, imageUrlLocal)) {
                            bfResponse = (String) ADSharedPreferences.get(mContext, imageUrlLocal, "");
                            if (filterItem(bfResponse)) {
                                dataList.add(item);
                            }
                        } else {
                            // The item is left out of this pass; once the request caches its
                            // result, the next filterList call keeps or drops it through
                            // filterItem.
                            new callBrainFrame(imageUrl, item.getDeviceSn()).execute();
                        }
                    } else {
                        if (filterItem(bfResponse)) {
                            dataList.add(item);
                        }
                    }
                }
            } else {
                dataList.addAll(ufDataList);
            }
        }
    }

    /**
     * Background request that sends one image URL through BrainFrameUtils and caches the reply
     * body under the same key filterList looks up.
     */
    private class callBrainFrame extends AsyncTask<Void, Void, Response> {

        private String alarmType;
        private ImageView imageView;
        private Bitmap resource;
        private String imageUrl;
        private String deviceSn;
        private BrainFrameUtils bfUtils;

        private callBrainFrame(String imageUrl, String deviceSn) {
            super();
            this.imageUrl = imageUrl;
            this.deviceSn = deviceSn;
            this.bfUtils = new BrainFrameUtils(mContext, deviceSn);
        }

        @Override
        protected Response doInBackground(Void... voids) {
            Response result = null;
            try {
                result = bfUtils.sendBrainFrame(imageUrl, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Response result) {
            // onPostExecute already runs on the main thread; posting defers the work to a later
            // turn of the main loop.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The detection result is cached only on HTTP 200. Any other code, whose
                        // reply is closed, or a null response from an IOException, leaves no cache
                        // entry, so the next filterList call sends the request again.
                        if (result != null && result.code() == 200) {
                            // string() reads the whole body and closes it, so only the non-200
                            // branch closes the response explicitly.
                            String bfResponse = result.body().string();
                            String imageUrlLocal;
                            int indexOfChar = imageUrl.indexOf('/', 8);
                            imageUrlLocal = imageUrl.substring(indexOfChar + 1);
                            indexOfChar = imageUrlLocal.indexOf('.');
                            if (indexOfChar != -1) imageUrlLocal = imageUrlLocal.substring(0, indexOfChar);
                            ADSharedPreferences.put(mContext, imageUrlLocal, bfResponse);
                            // Only the adapter is notified; dataList itself changes when
                            // filterList next runs.
                            mVideoAlarmShowAdapter.notifyDataSetChanged();
                        } else if (result != null) {
                            result.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs the Play in-app review flow and hides the review prompt when the flow ends, or at once
     * when the request fails. mContext must be an Activity for the cast used to launch the flow.
     */
    private void doReview() {
        ReviewManager manager = ReviewManagerFactory.create(mContext);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow((Activity) mContext, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    FindView.getView(getActivity(), R.id.ll_review).setVisibility(View.GONE);
                });
            } else {
                // There was some problem, continue regardless of the result.
                FindView.getView(getActivity(), R.id.ll_review).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Decides whether an item with this detection reply stays in the list; a null reply or the
     * filter being off keeps it. Otherwise the reply must be a JSON array of detections. The item
     * is kept on the first detection that clears the confidence bar and whose class is switched
     * on. It is dropped when none does or when the JSON cannot be read.
     */
    private Boolean filterItem(String bfResponse) {
        // empty detection response
        if (bfResponse == null || iFilter == 0) {
            return true;
        }

        JsonElement jelement = new JsonParser().parse(bfResponse);
        JsonArray jarray = new JsonArray();


        try {
            jarray = jelement.getAsJsonArray();

            for (int i = 0; i < jarray.size(); i++) {
                JsonElement extraData;
                try {
                    extraData = jarray.get(i).getAsJsonObject().get("extra_data");
                } catch (Exception ex) {
                    Log.e("AlertsFragment", "start: invalid Json array", ex);
                    // A detection that is not a JSON object ends the scan; unless an earlier one
                    // matched, the method returns false.
                    break;
                }
                // A missing class_name, extra_data or confidence throws, and the outer catch turns
                // that into false, which hides the item.
                String className = jarray.get(i).getAsJsonObject().get("class_name").getAsString();
                // A face with mask_confidence below -0.6 counts as "No mask"; any other face keeps
                // the class "face", which no toggle matches.
                if (className.equals("face")) {
                    Double mask_confidence = extraData.getAsJsonObject().get(
                            "mask_confidence").getAsDouble();
                    if (mask_confidence < -0.6) {
                        className = "No mask";
                    }
                }
                Double confidence = extraData.getAsJsonObject().get(
                        "detection_confidence").getAsDouble();
                //don't display bike detections (class_name == "bike") below 10% confidence
                if (confidence > 0.8 || (className.equals("bike") && confidence > 0.1)) {
                    if (iPerson == 1 && className.equals("person")) {
                        return true;
                    }
                    if (iVehicle == 1 && className.equals("vehicle")) {
                        return true;
                    }
                    if ((iBike == 1) && className.equals("bike")) {
                        return true;
                    }
                    // The pet toggle covers the classes pet, cat, dog and bird.
                    if (iPet == 1 && className.equals("pet")) return true;
                    if (iPet == 1 && className.equals("cat")) return true;
                    if (iPet == 1 && className.equals("dog")) return true;
                    if (iPet == 1 && className.equals("bird")) return true;
                    if (iMask == 1 && className.equals("No mask")) return true;
                }
            }

        } catch (Exception ex) {
            Log.e("BrainFrameUtils", "filterResults: invalid Json array", ex);
            return false;
        }
        return false;
    }

    /**
     * Builds the marked Calendar for one day with the given colour and label. The same value is
     * used both as the map value and, through toString, as its key.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        calendar.addScheme(-430012931, "有");
        calendar.addScheme(-430012931, "有");
        return calendar;
    }

    /**
     * Reloading on resume happens only when today is requested; otherwise the list is left as it
     * was.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isShowToday) {
            initData();
        }
    }

    /**
     * Runs when the fragment is shown or hidden without being destroyed. When shown, the calendar
     * layout is re-synced with whether the month view is visible. With isShowToday set, it resets
     * to every camera and today, scrolls the calendar there and reloads unless returning from the
     * player. When hidden, any loading dialog is closed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mCalendarView.getVisibility() == View.VISIBLE) {
                calendarLayout.shrink();
            } else {
                calendarLayout.expand();
            }

            if (isShowToday) {
                deviceSn = "";
                selectCamera = 0;
                tvSelectDevice.setText(mContext.getResources().getString(R.string.key_device_name_all));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //获取当前时间
                String now_time = simpleDateFormat.format(new Date().getTime());
                LogUtil.d("----日期--->", now_time);
                selectTime = now_time;
                LogUtil.d("----日期--->", now_time);
                // Splitting "yyyy-MM-dd" on '-' gives year, month and day; parseInt drops leading
                // zeros, so "07" becomes 7.
                String[] stringArr = now_time.split("-");

                selectTime = now_time;
                mCalendarView.scrollToCalendar(Integer.parseInt(stringArr[0]), Integer.parseInt(stringArr[1]), Integer.parseInt(stringArr[2]));
                if (isLook) {
                    isLook=false;
                }else {
                    initData();
                }
            }
        } else {
            dismissDialog();
        }


    }

    /**
     * The order matters. The views are found, both lists created, and initView builds the adapter
     * over dataList; then the delete receiver is registered and the refresh layout set up.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doViewUI();
        ufDataList = new ArrayList<>();
        dataList = new ArrayList<>();
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_videos");
        // Registered against the activity here and unregistered in onDestroyView, so each view
        // lifetime pairs one register with one unregister.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        initRefView();
    }

    /**
     * Pull to refresh would reload page 1, and load more asks for the next page. Refresh is
     * switched off right after, which leaves load more as the only gesture.
     */
    private void initRefView() {
        SmartRefreshUtil.initialize(getActivity(), mSrfLayout, new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initGetData(1);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initGetData(mCurrentPage + 1);
            }
        });
        mSrfLayout.setEnableRefresh(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning false blocks no date from being selected.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarLongClickOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarLongClick(Calendar calendar) {

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * A tapped date becomes selectTime and mSelect, and page 1 of that day is loaded without
     * refetching the date summary. The text has no leading zeros: year Y, month 3, day 9 gives
     * "Y-3-9".
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mGetMonth = calendar.getMonth();
        getRealMonth();
        // The header shows the month name in month view and the full date in day view.
        if (mCalendarView.getVisibility() == View.VISIBLE) {
            tvMonth.setText(TimeUtils.getMonthStr(getActivity(), "" + mGetMonth));
        } else {
            tvMonth.setText(selectTime);
        }

        tvWeekNow.setText(TimeUtils.StringWeekData(getActivity(), calendar.getWeek()));
        selectTime = calendar.getYear() + "-" + mGetMonth + "-" + calendar.getDay();
        mSelect = selectTime;

        isSelect = true;
        initGetData(1);
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void doJumpAdd() {
        ARouter.getInstance().build("/apPar/SelectParActivity").navigation();

    }

    /**
     * Wraps 0 to 12 and 13 to 1; values 1 to 12 pass unchanged.
     */
    private void getRealMonth() {
        if (mGetMonth == 0) {
            mGetMonth = 12;
        } else if (mGetMonth == 13) {
            mGetMonth = 1;
        }
    }

    /**
     * Paging through months only updates the header; no data is loaded until a day is selected.
     */
    @Override
    public void onMonthChange(int year, int month) {
        mGetMonth = month;
        getRealMonth();
        tvMonth.setText(TimeUtils.getMonthStr(mContext, "" + mGetMonth));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_click_select) {
            // The picker opens only after an all-cameras summary has filled mListDevice.
            if (mListDevice != null) {
                List<String> mlist = new ArrayList<>();
                mlist.add(getActivity().getResources().getString(R.string.key_device_name_all));
                for (int i = 0; i < mListDevice.size(); i++) {
                    mlist.add(mListDevice.get(i).getDeviceName());
                }
                mCommonDialogCameraSelect = CommonDialogCameraSelect.create(mlist, selectCamera);
                mCommonDialogCameraSelect.show(getFragmentManager(), mCommonDialogCameraSelect.getTag());
                mCommonDialogCameraSelect.setOnItemSetingClickListener(CameraItem -> {
                    selectCamera = CameraItem;
                    tvSelectDevice.setText(mlist.get(CameraItem));
                    // Entry 0 is every camera. Entry k maps to mListDevice entry k - 1, because
                    // the "all" label was inserted first.
                    if (CameraItem == 0) {
                        deviceSn = "";
                    } else {
                        deviceSn = mListDevice.get(CameraItem - 1).getDeviceSn();
                    }
                    mCommonDialogCameraSelect.dismiss();
                    // Changing camera refetches the date summary, which redraws the calendar marks
                    // and loads page 1.
                    initData();
                });
            }

        } else if (id == R.id.tv_click_back_month) {
            mCalendarView.scrollToPre();
        } else if (id == R.id.tv_click_next_month) {
            mCalendarView.scrollToNext();
        } else if (id == R.id.ll_click_add_device) {
            doJumpAdd();

        } else if (id == R.id.iv_click_no_mask) {
            // Each category button flips its flag between 1 and 0, swaps the icon, stores the flag
            // and refilters the loaded items without a request; the four branches below follow the
            // same steps.
            if (iMask == 1) {
                iMask = 0;
                ivClickNoMask.setImageResource(R.mipmap.mask_detection_off_new);
            } else {
                iMask = 1;
                ivClickNoMask.setImageResource(R.mipmap.mask_detection_on_new);
            }
            ADSharedPreferences.put(mContext, Content.KEY_DETECTION_MASK, iMask);
            filterList();
            mVideoAlarmShowAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_click_vehicle) {
            if (iVehicle == 1) {
                iVehicle = 0;
                ivClickVehicle.setImageResource(R.mipmap.vehicle_detection_off_new);
            } else {
                iVehicle = 1;
                ivClickVehicle.setImageResource(R.mipmap.vehicle_detection_on_new);
            }
            ADSharedPreferences.put(mContext, Content.KEY_DETECTION_VEHICLE, iVehicle);
            filterList();
            mVideoAlarmShowAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_click_bike) {
            if (iBike == 1) {
                iBike = 0;
                ivClickBike.setImageResource(R.mipmap.bike_detection_off_new);
            } else {
                iBike = 1;
                ivClickBike.setImageResource(R.mipmap.bike_detection_on_new);
            }
            ADSharedPreferences.put(mContext, Content.KEY_DETECTION_BIKE, iBike);
            filterList();
            mVideoAlarmShowAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_click_pet) {
            if (iPet == 1) {
                iPet = 0;
                ivClickPet.setImageResource(R.mipmap.pet_detection_off_new);
            } else {
                iPet = 1;
                ivClickPet.setImageResource(R.mipmap.pet_detection_on_new);
            }
            ADSharedPreferences.put(mContext, Content.KEY_DETECTION_PET, iPet);
            filterList();
            mVideoAlarmShowAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_click_bf_person) {
            if (iPerson == 1) {
                iPerson = 0;
                ivClickBfPerson.setImageResource(R.mipmap.person_detection_off_new);
            } else {
                iPerson = 1;
                ivClickBfPerson.setImageResource(R.mipmap.person_detection_on_new);
            }
            ADSharedPreferences.put(mContext, Content.KEY_DETECTION_PERSON, iPerson);
            filterList();
            mVideoAlarmShowAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_click_back) {
            // Leaves selection mode; the items' selected flags are not reset here.
            ivList.setVisibility(View.VISIBLE);
            cbSelect.setVisibility(View.GONE);
            rlBottomBar.setVisibility(View.GONE);
            ivClickBack.setVisibility(View.GONE);
            mVideoAlarmShowAdapter.setShowCheckBox(false);
        } else if (id == R.id.ll_click_save) {
            //有运行时权限需要申请
            doSave();

            // doSave only shows a confirmation dialog, so the selected items are read when the
            // user confirms, after selection mode has already closed.
            ivList.setVisibility(View.VISIBLE);
            cbSelect.setVisibility(View.GONE);
            rlBottomBar.setVisibility(View.GONE);
            ivClickBack.setVisibility(View.GONE);
            mVideoAlarmShowAdapter.setShowCheckBox(false);
        } else if (id == R.id.ll_click_share) {

            // doShare collects the selected URLs at once, before selection mode closes.
            doShare();
            ivList.setVisibility(View.VISIBLE);
            cbSelect.setVisibility(View.GONE);
            rlBottomBar.setVisibility(View.GONE);
            ivClickBack.setVisibility(View.GONE);
            mVideoAlarmShowAdapter.setShowCheckBox(false);
        } else if (id == R.id.ll_click_delete) {
            //文件删除提醒框

            deleteFile();

            // deleteFile above only opens a dialog; doDelete reads the selected flags after
            // confirmation, once selection mode has closed.
            ivList.setVisibility(View.VISIBLE);
            cbSelect.setVisibility(View.GONE);
            rlBottomBar.setVisibility(View.GONE);
            ivClickBack.setVisibility(View.GONE);
            mVideoAlarmShowAdapter.setShowCheckBox(false);
        }
    }

    /**
     * Only the selected items are shared. The images are downloaded into one fixed external
     * folder, and the files of this download are attached as media store content Uris.
     */
    private void doShare() {
        // Selection is read from dataList, so only items the filter shows can be shared.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getSelected()) {
                urls.add(dataList.get(i).getImg());
            }
        }
        String path = Environment.getExternalStorageDirectory().toString() + "/" + "TEST";
        ImageDownloadManager.getInstance(mContext.getApplicationContext())
                .addTask(new ImageDownloadManager.ImageDownloadTask(this, ImageDownloadManager.Task.DOWNLOAD, urls, path, new ImageDownloadManager.Callback() {
                    @Override
                    public void onSuccess(ImageDownloadManager.ImageDownloadTask task) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey see these images from my StickerEye camera");

                        ArrayList<Uri> imageUriArray = new ArrayList<Uri>();
                        Log.d("Files", "Size: " + task.fileNames.size());
                        try {
                            for (int i = 0; i < task.fileNames.size(); i++) {
                                // Each downloaded file is copied into the media store, and the
                                // resulting content Uri is what the share targets receive.
                                imageUriArray.add(insertImage(new File(path, task.fileNames.get(i))));
                                Log.d("Files", "FileName:" + task.fileNames.get(i));
                            }
                        } catch (IOException e) {
                            // One failed copy abandons the whole share; onFailure only logs.
                            onFailure(ImageDownloadManager.ImageSaveFailureReason.WRITE_FAILED);
                            return;
                        }

                        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
                        sendIntent.setType("text/plain");
                        sendIntent.setType("image/*");
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share images via ...");
                        startActivity(shareIntent);


                        Log.d(ImageDownloadManager.class.getSimpleName(), "Image share success news ");
                    }

                    @Override
                    public void onFailure(ImageDownloadManager.ImageSaveFailureReason reason) {
                        Log.d(ImageDownloadManager.class.getSimpleName(), "Image share fail news " + reason);

                    }
                }, true));
    }

    /** Copies a picture into the media store, whose content Uri other apps can open. */
    private Uri insertImage(File file) throws IOException {
        // A row is inserted with the file's name and a JPEG type before any bytes are written. A
        // null Uri becomes an IOException, which makes doShare stop.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) throw new IOException("media store refused " + file.getName());
        // try-with-resources closes the file source and the media store stream, flushing the
        // buffered sink, even when the copy throws.
        try (Source in = Okio.source(file); BufferedSink out = Okio.buffer(Okio.sink(mContext.getContentResolver().openOutputStream(uri)))) {
            out.writeAll(in);
        }
        return uri;
    }

    /**
     * Asks for confirmation; cancel only dismisses, while confirm runs doDelete and then
     * dismisses.
     */
    private void deleteFile() {
        String msg = mContext.getResources().getString(R.string.key_alert_image_pre_delete);
        String ok = mContext.getResources().getString(R.string.toast_video_delete_btn_delete);
        mInformationNotice = CommonDialogRed.create(msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInformationNotice.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View view) {
                doDelete();
                mInformationNotice.dismiss();
            }
        }, mContext.getResources().getString(R.string.alert_common_no), ok);
        mInformationNotice.show(getFragmentManager(), mInformationNotice.getTag());
    }

    /**
     * The grouping below is per device and keeps each device's item order from ufDataList, all
     * loaded items, so an unselected item hidden by the filter still ends a run.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void doDelete() {
        // create Map used to group selected files by device
        Map<String, List<AlertsListPOJO.DataBeanX.DataBean>> selectedListsMap = new HashMap<>();
        // Groups every loaded item by device serial, keeping each device's items in list order.
        for (int i = 0; i < ufDataList.size(); i++) {
            String deviceSn = ufDataList.get(i).getDeviceSn();
            if (selectedListsMap.containsKey(deviceSn)) {
                selectedListsMap.get(deviceSn).add(ufDataList.get(i));
            } else {
                List<AlertsListPOJO.DataBeanX.DataBean> newList = new ArrayList<>();
                newList.add(ufDataList.get(i));
                selectedListsMap.put(deviceSn, newList);
            }
        }

        // create Map used to split each device's list of selected files to deletable sublists
        Map<String, List<List<AlertsListPOJO.DataBeanX.DataBean>>> selectedLists = new HashMap<>();
        // Splits each device's items into runs of consecutive selected items. The inner loop stops
        // on an unselected item or the end, and the outer i++ then steps past that unselected
        // item. For example, selected, selected, unselected, selected gives the runs [1, 2] and
        // [4].
        for (String key: selectedListsMap.keySet()) {
            List<AlertsListPOJO.DataBeanX.DataBean> selectedList = selectedListsMap.get(key);
            for (int i = 0 ; i < selectedList.size(); i++) {
                AlertsListPOJO.DataBeanX.DataBean dataBean = selectedList.get(i);
                if (dataBean.getSelected()) {
                    // initialize next sublist of consecutive selected files
                    List<AlertsListPOJO.DataBeanX.DataBean> beanList = new ArrayList<>();
                    beanList.add(dataBean);
                    for (i++; i < selectedList.size() && selectedList.get(i).getSelected(); i++) {
                        beanList.add(selectedList.get(i));
                    }
                    // store sublist
                    if (selectedLists.containsKey(key)) {
                        selectedLists.get(key).add(beanList);
                    } else {
                        List<List<AlertsListPOJO.DataBeanX.DataBean>> newList = new ArrayList<>();
                        newList.add(beanList);
                        selectedLists.put(key, newList);
                    }
                }
            }
        }

        // One inner chain handles each device's runs. This outer subscription is synchronous, so
        // its onCompleted fires once every inner chain has been started, not when their work ends.
        Observable.from(selectedLists.values()).subscribe(new Subscriber<List<List<AlertsListPOJO.DataBeanX.DataBean>>>() {
            @Override
            public void onCompleted() {
                isdeleteNow = false;
            }

            @Override
            public void onError(Throwable e) {
                isdeleteNow = false;
                showToast(getString(R.string.key_account_face_fail));
            }

            @Override
            public void onNext(List<List<AlertsListPOJO.DataBeanX.DataBean>> selectedLists) {
                showDialog("");
                isdeleteNow = true;

                // On an io thread each run waits, opens a session and calls
                // StartDeviceUtils.startDeviceRtspServer, then waits again. It then opens the FTP
                // download link, asks it to delete the file range named by the run's last and
                // first items, and closes the link. Only a 0 status marks the run deleted.
                Observable.from(selectedLists).map(selectedItems -> {
                    String deviceSn = selectedItems.get(0).getDeviceSn();
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.deviceSn = deviceSn;
                    deviceItem.nickname = selectedItems.get(0).getDeviceName();
                    VideoStatus videoStatus = new VideoStatus(selectedItems, false, deviceItem);
                    // eFile comes from the first item of the run and sFile from the last, and they
                    // are passed in the order sFile, eFile.
                    String eFile = getFileName(selectedItems.get(0));
                    String sFile = getFileName(selectedItems.get(selectedItems.size() - 1));
                    try {
                        Thread.sleep(1500);
                    } catch (Exception ex) {
                    }
                    int sessionStatus = ECDeviceApiHelpUitls.openSession();
                    if (sessionStatus == 0) {
                        StartDeviceUtils.startDeviceRtspServer(PTCApplication.deviceApi,
                                deviceSn,
                                (byte) 1,
                                mStatus);
                        try {
                            Thread.sleep(500);
                        } catch (Exception ex) {
                        }
                        ECDeviceApiHelpUitls.FtpDownloadCreate(deviceItem, mContext);
                        int status = ECDeviceApiHelpUitls.FtpDownloadDeleteFile("ftp://127.0.0.1:2021/", sFile, eFile);
                        ECDeviceApiHelpUitls.FtpDownloadClose();
                        if ((status == 0)) {
                            videoStatus.deleteStatus = true;
                        }
                    }
                    return videoStatus;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VideoStatus>() {
                    @Override
                    public void onCompleted() {
                        // Each device's chain closes the loading dialog once all its runs are
                        // done.
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(getString(R.string.key_account_face_fail));
                        dismissDialog();
                    }

                    @Override
                    public void onNext(VideoStatus videoStatus) {
                        showDialog("");
                        if (videoStatus.deleteStatus) {
                            doTellServer(videoStatus);
                        } else {
                            showToast(getString(R.string.key_account_face_fail));
                        }
                    }
                });

            }
        });
    }


    /**
     * Reduces a video name to the bare file name sent to the device and the server. Colons become
     * dashes, the second '/' segment is kept, and everything from the first dot is cut. For
     * example "cam/12:30:05.jpg" gives "cam/12-30-05.jpg", then "12-30-05.jpg", then "12-30-05".
     */
    String getFileName(AlertsListPOJO.DataBeanX.DataBean selectedItem) {
        String fileName = selectedItem.getVideoName().replace(":", "-");
        if (fileName.indexOf("/") != -1)
            fileName = fileName.split("/")[1];
        int indexOfDot = fileName.indexOf(".");
        if (indexOfDot != -1) {
            fileName = fileName.substring(0, indexOfDot);
        }
        return fileName;
    }

    /**
     * Sends one server request per item of a deleted run. Each success shows a toast and drops the
     * item's cached detection result under the same key filterList uses. It then removes the first
     * item with that video name from both lists and refreshes the adapter.
     */
    private void doTellServer(VideoStatus videoStatus) {
        for (AlertsListPOJO.DataBeanX.DataBean bean : videoStatus.beanList) {
            RetrofitUtils.getInstance().create(AccountApi.class)
                    .updatdelete(videoStatus.deviceItem.deviceSn, getFileName(bean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CheckEmailPOJO>() {
                        @Override
                        public void onCompleted() {
                            isdeleteNow = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            isdeleteNow = false;
                            showToast(mContext.getResources().getString(R.string.key_account_face_fail));
                        }

                        @Override
                        public void onNext(CheckEmailPOJO mApiModel) {
                            if (mApiModel.getErr_code() == 0) {
                                showToast(mContext.getResources().getString(R.string.key_account_face_success));
                                String imageUrl = bean.getImg();
                                String imageUrlLocal;
                                int indexOfChar = imageUrl.indexOf('/', 8);
                                imageUrlLocal = imageUrl.substring(indexOfChar + 1);
                                indexOfChar = imageUrlLocal.indexOf('.');
                                if (indexOfChar != -1) imageUrlLocal = imageUrlLocal.substring(0, indexOfChar);
                                ADSharedPreferences.remove(mContext, imageUrlLocal);
                                for (int i = 0; i < ufDataList.size(); i++) {
                                    if (ufDataList.get(i).getVideoName().equals(bean.getVideoName())) {
                                        ufDataList.remove(i);
                                        break;
                                    }
                                }
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (dataList.get(i).getVideoName().equals(bean.getVideoName())) {
                                        dataList.remove(i);
                                        break;
                                    }
                                }
                                mVideoAlarmShowAdapter.notifyDataSetChanged();
                            } else {
                                showToast(mContext.getResources().getString(R.string.key_account_face_fail));
                            }
                        }
                    });
        }

    }

    /**
     * When the storage check returns false, a confirmation dialog is shown, and confirming starts
     * multiSave behind the loading dialog. When it returns true, nothing else happens here.
     */
    private void doSave() {

        if (!PermissionUtil.isShouldPermissionStorage(getActivity(), mContext)) {

            //弹窗询问用户是否下载图片

            mInformationNotice = CommonDialogRed.create(mContext.getResources().getString(R.string.key_alert_image_pre_save), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mInformationNotice.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog("");
                    multiSave();
                    mInformationNotice.dismiss();
                }
            }, mContext.getResources().getString(R.string.alert_common_no), mContext.getResources().getString(R.string.alert_common_ok));
            mInformationNotice.show(getFragmentManager(), mInformationNotice.getTag());
        } else {
            return;
        }
    }

    /**
     * Downloads the selected images of dataList into a folder under the public Pictures directory.
     * On success each file is announced to the media scanner, the loading dialog is closed and the
     * review prompt runs. On failure the dialog is closed and the reason logged.
     */
    void multiSave() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getSelected()) {
                urls.add(dataList.get(i).getImg());
            }
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/test";
        ImageDownloadManager.getInstance(mContext.getApplicationContext())
                .addTask(new ImageDownloadManager.ImageDownloadTask(this, ImageDownloadManager.Task.DOWNLOAD, urls, path, new ImageDownloadManager.Callback() {
                    @Override
                    public void onSuccess(ImageDownloadManager.ImageDownloadTask task) {
                        Log.d("Files", "Size: " + task.fileNames.size());
                        showToast(getString(R.string.key_image_saved));
                        for (int i = 0; i < task.fileNames.size(); i++) {
                            // media scanner - update
                            galleryAddPic(path + "/" + task.fileNames.get(i));
                            Log.d("File saved", "FileName:" + task.fileNames.get(i));
                        }

                        dismissDialog();
                        doReview();
                        Log.d(ImageDownloadManager.class.getSimpleName(), "Image save success news ");

                    }

                    @Override
                    public void onFailure(ImageDownloadManager.ImageSaveFailureReason reason) {
                        dismissDialog();
                        Log.d(ImageDownloadManager.class.getSimpleName(), "Image save fail news " + reason);

                    }
                           },false ));
    }

    /**
     * Carries one run of items, its device and whether the device-side delete returned 0, from the
     * io thread to the main-thread subscriber.
     */
    class VideoStatus {
        public List<AlertsListPOJO.DataBeanX.DataBean> beanList;
        public Boolean deleteStatus;
        public DeviceItem deviceItem;

        VideoStatus(List<AlertsListPOJO.DataBeanX.DataBean> beanList, Boolean deleteStatus, DeviceItem deviceItem) {
            this.beanList = beanList;
            this.deviceItem = deviceItem;
            this.deleteStatus = deleteStatus;
        }
    }

    /**
     * Sends a media scanner broadcast with the file's Uri so gallery apps pick up the saved image.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }
}
