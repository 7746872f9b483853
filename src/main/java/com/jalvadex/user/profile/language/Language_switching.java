/*
 * Lets the user pick the app language from seven rows: an automatic row (index 0) and six fixed
 * rows (indexes 1 to 6). Each index is used in three places. changTextColor highlights its row and
 * stores the index. changeLanguage sets the Resources locale, the global PTCApplication.mlocal and
 * the stored LANGUAGE_TYPE string, and sends the choice to the server. selectLangueg shows the
 * check mark for the stored index when the screen is built. After a switch the screen redraws
 * itself through refresh, and leaving it then restarts the main screen in a fresh task instead of
 * just finishing.
 */
package com.jalvadex.user.profile.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.baseActivity.MyBaseActivity;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.netapi.ApiModel;
import com.jalvadex.common.netapi.MainPageApi;
import com.jalvadex.common.netapi.UserInfo;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.network.interceptors.BaseCallback;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.common.utils.FindView;
import com.jalvadex.common.utils.SharedPrefConfig;
import com.jalvadex.common.utils.UserManager;
import com.jalvadex.user.R;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/user/Language_switching")
public class Language_switching extends MyBaseActivity implements View.OnClickListener {

    private Context mContext = this;
    /**
     * initview reopens this helper onto a per-user file named from the stored last_login value
     * plus _config, and changTextColor then writes the language index there.
     */
    private SharedPrefConfig mSpConfig = new SharedPrefConfig();
    TextView languageSelf;
    TextView languageEnglish;
    ImageView ivClickBack;
    TextView tvTitle;
    TextView languageChinese;
    ImageView ivLanguageEn;
    LinearLayout llClickEn;
    ImageView ivLanguageCh;
    LinearLayout llClickCh;
    TextView tvTip;
    TextView languageJa;
    ImageView ivLanguageJa;
    LinearLayout llClickJa;
    TextView languagePl;
    ImageView ivLanguagePl;
    LinearLayout llClickPl;
    TextView languageRo;
    ImageView ivLanguageRo;
    LinearLayout llClickRo;
    LinearLayout llClickHi;
    /**
     * config, dm and resources are fetched again from getResources() at the start of each
     * changeLanguage call.
     */
    private Configuration config;
    private DisplayMetrics dm;
    private Resources resources;
    /**
     * Language index from 0 to 6, read from storage in initview and passed to selectLangueg and
     * changTextColor.
     */
    private int language;
    /**
     * Set to true by any language change or UserInfo event. It decides whether back restarts the
     * main screen or just finishes.
     */
    private boolean isChange = false;
    TextView languageHi;
    ImageView ivLanguageHi;
    private void doViewUI() {
        languageSelf = (TextView) FindView.getView(this, R.id.language_self);
        languageEnglish = (TextView) FindView.getView(this, R.id.language_english);
        ivClickBack = (ImageView) FindView.getView(this, R.id.iv_click_back);
        tvTitle = (TextView) FindView.getView(this, R.id.tv_title);
        languageChinese = (TextView) FindView.getView(this, R.id.language_chinese);
        ivLanguageEn = (ImageView) FindView.getView(this, R.id.iv_language_en);
        llClickEn = (LinearLayout) FindView.getView(this, R.id.ll_click_en);
        ivLanguageCh = (ImageView) FindView.getView(this, R.id.iv_language_ch);
        llClickCh = (LinearLayout) FindView.getView(this, R.id.ll_click_ch);
        tvTip = (TextView) FindView.getView(this, R.id.tv_tip);
        languageJa = (TextView) FindView.getView(this, R.id.language_ja);
        ivLanguageJa = (ImageView) FindView.getView(this, R.id.iv_language_ja);
        llClickJa = (LinearLayout) FindView.getView(this, R.id.ll_click_ja);
        languagePl = (TextView) FindView.getView(this, R.id.language_pl);
        ivLanguagePl = (ImageView) FindView.getView(this, R.id.iv_language_pl);
        llClickPl = (LinearLayout) FindView.getView(this, R.id.ll_click_pl);
        languageRo = (TextView) FindView.getView(this, R.id.language_ro);
        ivLanguageRo = (ImageView) FindView.getView(this, R.id.iv_language_ro);
        llClickRo = (LinearLayout) FindView.getView(this, R.id.ll_click_ro);
        languageHi = (TextView) FindView.getView(this, R.id.language_hi);
        ivLanguageHi = (ImageView) FindView.getView(this, R.id.iv_language_hi);
        llClickHi = (LinearLayout) FindView.getView(this, R.id.ll_click_hi);
    }



    @Override
    protected int setLayoutId() {
        return R.layout.activity_language_switching;
    }

    @Override
    protected void initView() {
        doViewUI();
        tvTitle.setVisibility(View.VISIBLE);
        // Title and tip are read again on each call, so after refresh reruns initView they follow
        // the locale applied by changeLanguage.
        tvTitle.setText(mContext.getResources().getString(R.string.key_account_language_pgtitle));
        tvTip.setText(mContext.getResources().getString(R.string.key_language_tip));
        ivClickBack.setOnClickListener(this);
        initview();


    }

    @Override
    protected void onResume() {
        super.onResume();
        doChange();

    }

    private void doChange() {
    }

    private void initview() {//初始化基本数据
        llClickPl.setOnClickListener(this);
        llClickRo.setOnClickListener(this);
        llClickHi.setOnClickListener(this);
        llClickJa.setOnClickListener(this);
        languageSelf.setOnClickListener(this);
        llClickEn.setOnClickListener(this);
        llClickCh.setOnClickListener(this);
        // The global config file supplies the last_login name. The helper is then switched to that
        // user's own config file, where changTextColor saves the index.
        mSpConfig.open(this, Content.SP_FILE_CONFIG);
        String lastLogin = mSpConfig.getString("last_login", "");
        mSpConfig.open(this, lastLogin + "_config");
        language = mSpConfig.getInt("language", 0);
        // The highlighted row comes from the LANGUAGE_TYPE_T preference, which changTextColor
        // writes on every selection. With nothing stored it defaults to 1, the English row.
        language = (Integer) ADSharedPreferences.get(mContext, Content.LANGUAGE_TYPE_T, 1);//获取以前的数据、
        selectLangueg(language);
        // changTextColor writes the index back to both stores, so building the screen rewrites the
        // same value.
        changTextColor(language);//设置字体颜色
        // Row labels are set from string resources on every initView, so after refresh they appear
        // in the newly applied locale.
        languageEnglish.setText(getString(R.string.key_language_english));
        languageChinese.setText(getString(R.string.key_language_chinese_set));
        languageJa.setText(getString(R.string.key_language_japanese));
        languagePl.setText(getString(R.string.key_language_polish));
        languageRo.setText(getString(R.string.key_language_romanian));
        languageHi.setText(getString(R.string.key_language_hindi));
    }

    /**
     * For types 1 to 6, shows the check mark beside that row and hides the other five. Type 0 only
     * colours the automatic row and leaves the check marks as they are; any other value changes
     * nothing.
     */
    private void selectLangueg(int type) {//为了初始化选择那个语言
        switch (type) {
            case 0:
                languageSelf.setTextColor(getResources().getColor(R.color.app_title_color));
                break;
            case 1:
                ivLanguageEn.setVisibility(View.VISIBLE);
                ivLanguageCh.setVisibility(View.GONE);
                ivLanguageJa.setVisibility(View.GONE);
                ivLanguagePl.setVisibility(View.GONE);
                ivLanguageRo.setVisibility(View.GONE);
                ivLanguageHi.setVisibility(View.GONE);
                break;
            case 2:
                ivLanguageEn.setVisibility(View.GONE);
                ivLanguageCh.setVisibility(View.VISIBLE);
                ivLanguageJa.setVisibility(View.GONE);
                ivLanguagePl.setVisibility(View.GONE);
                ivLanguageRo.setVisibility(View.GONE);
                ivLanguageHi.setVisibility(View.GONE);
                break;
            case 3:
                ivLanguageEn.setVisibility(View.GONE);
                ivLanguageCh.setVisibility(View.GONE);
                ivLanguageJa.setVisibility(View.VISIBLE);
                ivLanguagePl.setVisibility(View.GONE);
                ivLanguageRo.setVisibility(View.GONE);
                ivLanguageHi.setVisibility(View.GONE);
                break;
            case 4:
                ivLanguageEn.setVisibility(View.GONE);
                ivLanguageCh.setVisibility(View.GONE);
                ivLanguageJa.setVisibility(View.GONE);
                ivLanguagePl.setVisibility(View.VISIBLE);
                ivLanguageRo.setVisibility(View.GONE);
                ivLanguageHi.setVisibility(View.GONE);
                break;
            case 5:
                ivLanguageEn.setVisibility(View.GONE);
                ivLanguageCh.setVisibility(View.GONE);
                ivLanguageJa.setVisibility(View.GONE);
                ivLanguagePl.setVisibility(View.GONE);
                ivLanguageRo.setVisibility(View.VISIBLE);
                ivLanguageHi.setVisibility(View.GONE);
                break;
            case 6:
                ivLanguageEn.setVisibility(View.GONE);
                ivLanguageCh.setVisibility(View.GONE);
                ivLanguageJa.setVisibility(View.GONE);
                ivLanguagePl.setVisibility(View.GONE);
                ivLanguageRo.setVisibility(View.GONE);
                ivLanguageHi.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }





    @Override
    public void onClick(View v) {
        // Each row click first highlights and stores the index, then applies the locale. The back
        // arrow follows the same rule as onBackPressed.
        int i = v.getId();
        if (i == R.id.language_self) {
            changTextColor(0);
            changeLanguage(0);

        } else if (i == R.id.ll_click_en) {
            changTextColor(1);
            changeLanguage(1);

        } else if (i == R.id.ll_click_ch) {
            changTextColor(2);
            changeLanguage(2);

        } else if (i == R.id.ll_click_ja) {
            changTextColor(3);
            changeLanguage(3);


        } else if (i == R.id.ll_click_pl) {
            changTextColor(4);
            changeLanguage(4);

        } else if (i == R.id.ll_click_ro) {
            changTextColor(5);
            changeLanguage(5);

        } else if (i == R.id.ll_click_hi) {
            changTextColor(6);
            changeLanguage(6);

        } else if (i == R.id.iv_click_back) {
            if (isChange){//如果语言有变化  就直接跳转到首页
                doChangeLangue();
            }else{
                finish();
            }

        }

    }

    /**
     * Colours the row for tab with app_title_color and the other six with main_item_name, then
     * saves tab under language in the per-user config. The value goes to LANGUAGE_TYPE_T before
     * the switch, so any int is stored there even when no case matches; in that case the default
     * leaves the colours and the per-user value unchanged.
     */
    public void changTextColor(int tab) {
        ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE_T, tab);
        switch (tab) {
            case 0://自动识别
                languageJa.setTextColor(getResources().getColor(R.color.main_item_name));
                languageSelf.setTextColor(getResources().getColor(R.color.app_title_color));
                languageEnglish.setTextColor(getResources().getColor(R.color.main_item_name));
                languageChinese.setTextColor(getResources().getColor(R.color.main_item_name));
                languagePl.setTextColor(getResources().getColor(R.color.main_item_name));
                languageRo.setTextColor(getResources().getColor(R.color.main_item_name));
                languageHi.setTextColor(getResources().getColor(R.color.main_item_name));
                mSpConfig.putInt("language", 0);
                break;

            case 1://英文
                languageJa.setTextColor(getResources().getColor(R.color.main_item_name));
                languageSelf.setTextColor(getResources().getColor(R.color.main_item_name));
                languageEnglish.setTextColor(getResources().getColor(R.color.app_title_color));
                languageChinese.setTextColor(getResources().getColor(R.color.main_item_name));
                languagePl.setTextColor(getResources().getColor(R.color.main_item_name));
                languageRo.setTextColor(getResources().getColor(R.color.main_item_name));
                languageHi.setTextColor(getResources().getColor(R.color.main_item_name));
                mSpConfig.putInt("language", 1);
                break;
            case 2://中文
                languageSelf.setTextColor(getResources().getColor(R.color.main_item_name));
                languageJa.setTextColor(getResources().getColor(R.color.main_item_name));
                languageEnglish.setTextColor(getResources().getColor(R.color.main_item_name));
                languageChinese.setTextColor(getResources().getColor(R.color.app_title_color));
                languagePl.setTextColor(getResources().getColor(R.color.main_item_name));
                languageRo.setTextColor(getResources().getColor(R.color.main_item_name));
                languageHi.setTextColor(getResources().getColor(R.color.main_item_name));
                mSpConfig.putInt("language", 2);
                break;
            case 3://日文
                languageSelf.setTextColor(getResources().getColor(R.color.main_item_name));
                languageEnglish.setTextColor(getResources().getColor(R.color.main_item_name));
                languageChinese.setTextColor(getResources().getColor(R.color.main_item_name));
                languageJa.setTextColor(getResources().getColor(R.color.app_title_color));
                languagePl.setTextColor(getResources().getColor(R.color.main_item_name));
                languageRo.setTextColor(getResources().getColor(R.color.main_item_name));
                languageHi.setTextColor(getResources().getColor(R.color.main_item_name));
                mSpConfig.putInt("language", 3);
                break;
            case 4://波兰文
                languageSelf.setTextColor(getResources().getColor(R.color.main_item_name));
                languageEnglish.setTextColor(getResources().getColor(R.color.main_item_name));
                languageChinese.setTextColor(getResources().getColor(R.color.main_item_name));
                languageJa.setTextColor(getResources().getColor(R.color.main_item_name));
                languagePl.setTextColor(getResources().getColor(R.color.app_title_color));
                languageRo.setTextColor(getResources().getColor(R.color.main_item_name));
                languageHi.setTextColor(getResources().getColor(R.color.main_item_name));
                mSpConfig.putInt("language", 4);
                break;
            case 5://罗马尼亚
                languageSelf.setTextColor(getResources().getColor(R.color.main_item_name));
                languageEnglish.setTextColor(getResources().getColor(R.color.main_item_name));
                languageChinese.setTextColor(getResources().getColor(R.color.main_item_name));
                languageJa.setTextColor(getResources().getColor(R.color.main_item_name));
                languagePl.setTextColor(getResources().getColor(R.color.main_item_name));
                languageRo.setTextColor(getResources().getColor(R.color.app_title_color));
                languageHi.setTextColor(getResources().getColor(R.color.main_item_name));
                mSpConfig.putInt("language", 5);
                break;
            case 6://hi
                languageSelf.setTextColor(getResources().getColor(R.color.main_item_name));
                languageEnglish.setTextColor(getResources().getColor(R.color.main_item_name));
                languageChinese.setTextColor(getResources().getColor(R.color.main_item_name));
                languageJa.setTextColor(getResources().getColor(R.color.main_item_name));
                languagePl.setTextColor(getResources().getColor(R.color.main_item_name));
                languageRo.setTextColor(getResources().getColor(R.color.main_item_name));
                languageHi.setTextColor(getResources().getColor(R.color.app_title_color));
                mSpConfig.putInt("language", 6);
                break;

            default:
                break;
        }

    }

    /**
     * Applies index type to the app: sets the locale on the current Configuration, tells the
     * server, and stores the locale string in PTCApplication.mlocal and under LANGUAGE_TYPE. After
     * the switch, for every type including unmatched ones, it pushes the configuration into
     * Resources, calls chnageRetrofitByEnlish, sets isChange and redraws through refresh.
     */
    public void changeLanguage(int type) {//语言变换
        resources = getResources();//获得res资源对象
        dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        config = resources.getConfiguration();//获得设置对象
        switch (type) {
            case 0://自动识别
                // The automatic row uses English on the device and sends en_US with autolanguage
                // 1; every explicit row sends autolanguage 0.
                String mLocale="en_US";
                config.locale = Locale.ENGLISH;
                refreshUserMessage(mLocale, 1);
                PTCApplication.mlocal=mLocale;
                ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE, mLocale);

                break;
            case 1://英文
                config.locale = Locale.ENGLISH;
                refreshUserMessage("en_US", 0);
                ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE, "en_US");
                PTCApplication.mlocal="en_US";
                break;
            case 2://中文
                config.locale = Locale.SIMPLIFIED_CHINESE;
                refreshUserMessage("zh_CN", 0);
                PTCApplication.mlocal="zh_CN";
                ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE, "zh_CN");
                break;
            case 3:
                config.locale = Locale.JAPAN;
                refreshUserMessage("ja_JP", 0);
                PTCApplication.mlocal="ja_JP";
                ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE, "ja_JP");
                break;
            case 4://波兰
                config.locale = new Locale("pl");//波兰语
                // Polish, Romanian and Hindi apply their own locale on the device but report en_US
                // to the server. Only the bare language code is stored locally; for example, type
                // 4 stores pl and uses a Locale with no country.
                refreshUserMessage("en_US", 0);
                ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE, "pl");
                PTCApplication.mlocal="pl";
                break;
            case 5://罗马尼亚
                config.locale = new Locale("ro");//罗马尼亚语
                refreshUserMessage("en_US", 0);
                ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE, "ro");
                PTCApplication.mlocal="ro";
                break;
            case 6://hi
                config.locale = new Locale("hi");//印地语
                refreshUserMessage("en_US", 0);
                ADSharedPreferences.put(mContext, Content.LANGUAGE_TYPE, "hi");
                PTCApplication.mlocal="hi";
                break;
            default:
                break;

        }
        // updateConfiguration makes later getString calls on these Resources use config.locale,
        // and refresh depends on that.
        resources.updateConfiguration(config, dm);//语言更新
        RetrofitUtils.chnageRetrofitByEnlish();//更换接口
        isChange=true;
        dismissDialog();
        // The request from refreshUserMessage may still be running, so the redraw happens at once
        // without waiting for its reply.
        refresh();
        doChange();

    }

    /**
     * Sends the language string and auto flag through editUserLanger on an IO thread and handles
     * the result on the main thread. On success it asks UserManager to refresh the user data; on
     * failure it shows a network toast and dismisses the dialog. It returns at once, so callers
     * continue before the server answers.
     */
    public void refreshUserMessage(String language, int autolanguage) {//编辑用户语言
        RetrofitUtils.getInstance().create(MainPageApi.class).editUserLanger(autolanguage, language)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback<ApiModel>() {
                    @Override
                    public void _onNext(ApiModel apiModel) {
                        UserManager.getInstance().refresh();
                    }

                    @Override
                    public void _onError(String error) {
                        showToast("Check NetWork,try again");
                        dismissDialog();
                    }
                });
    }
    //EventBus  刷新界面


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserInfo info) {
        // EventBus delivers UserInfo on the main thread. A non-null one redraws the screen as a
        // local switch does, and sets isChange so that leaving restarts the main screen.
        if (info != null) {
            isChange=true;
            dismissDialog();
            refresh();
            doChange();
        }
    }

    /**
     * Reruns all of initView: views are looked up again, listeners are rebound, texts are reloaded
     * and the stored index is highlighted again.
     */
    public void refresh() {//刷新界面
        initView();
    }

    /**
     * Reacts only to the exact text error, by dismissing the dialog and showing a short network
     * toast; any other string is ignored.
     */
    public void onMessage(String error) {
        if (error.equals("error")) {
            dismissDialog();
            Toast.makeText(Language_switching.this, "Check NetWork,try again", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {//重写返回动作
        // After any switch, back restarts the main screen instead of finishing, so the task's open
        // screens are cleared and the main screen is rebuilt under the new locale.
        if (isChange){//如果语言有变化  就直接跳转到首页
            doChangeLangue();
        }else{
            finish();
        }

    }

    /**
     * Routes to /appNew/MainActivity with fromLanguageType set to 1. NEW_TASK combined with
     * CLEAR_TASK removes every activity in the current task, including this one, so no finish call
     * is needed.
     */
    @SuppressLint("WrongConstant")
    private void doChangeLangue() {
        //页面跳转  跳转到首页
        ARouter.getInstance().build("/appNew/MainActivity")
                .withInt("fromLanguageType", 1)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
    }



}
