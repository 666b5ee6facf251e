/*
 * Shows and edits the signed-in user's profile. On creation a background task fetches the profile
 * from a web service and fills the row views. Most row taps then open an editor screen, a
 * two-choice dialog or a birthday wheel dialog, and results come back through onActivityResult
 * keyed by request code. Every save is an UpdateInfo2018 call carrying the account, the identifier
 * and one changed field, with the other profile fields sent as empty strings. A new head image
 * goes through four steps in order: permission check, camera or gallery pick, crop, then a Base64
 * upload whose returned value is saved as imgUrl by a second update call.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCommonHeadActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.NumericWheelAdapter;
import com.mivolix.dafumobilefile.person.utils.OnWheelChangedListener;
import com.mivolix.dafumobilefile.person.utils.OnWheelScrollListener;
import com.mivolix.dafumobilefile.person.utils.SelectProvinceActivityNew;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.person.utils.WheelView;
import com.mivolix.dafumobilefile.entity.tourism.User;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.popuwindows.AddressSelecter;
import com.mivolix.dafumobilefile.ui.selectarea.widget.adapters.AbstractWheelTextAdapter;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.TimeDiffere;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every editable row and for its inner text view, so onClick
 * routes each pair of ids to one action. Each background task brackets its request with
 * showProgress and dismissProgress, which are inherited from CloudCommonHeadActivity.
 */
public class PersonalInfoActivityNew extends CloudCommonHeadActivity implements View.OnClickListener {
    private static final String TAG="PersonalInfoActivityNew";

    private LinearLayout back;
    private TextView title;

    private TextView tv_account;
    private ImageView headImg;
    private TextView nick;
    private TextView location;
    private TextView detail;
    private TextView birthday;
    private TextView sex;
    private TextView qq;
    private TextView email;

    private LinearLayout takePic;
    private LinearLayout nickPanel;
    private LinearLayout locationPanel;
    private LinearLayout detailPanel;
    private LinearLayout birthdayPanel;
    private LinearLayout sexPanel;
    private LinearLayout qqPanel;
    private LinearLayout emailPanel;

    /**
     * Error codes from the last GetUserInfo2018 response. GetUserInfoTask writes this on its
     * background thread and reads it back in onPostExecute, where a second entry of "-100" ends
     * the session.
     */
    private List<String> results;

    /**
     * Turns the address code stored in the profile into display text when the profile arrives.
     */
    private AddressSelecter selecter;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Built once in InitView. The default contact icon shows while loading, for an empty URI and
     * on failure, and loaded images are cached in memory and on disk.
     */
    protected DisplayImageOptions options;
    protected LinearLayout leftLayout;
    /**
     * Inflated birthday dialog layout that holds the three wheels and the done and cancel buttons.
     */
    private View startView;

    private AlertDialog startDialog;
    private WheelView startYearView;
    private WheelView startMonthView;
    private WheelView startDayView;
    /**
     * Current positions of the year, month and day wheels. The same position indexes both a
     * wheel's numeric adapter and the matching list adapter below, so the text for a position is
     * read from the list adapter.
     */
    private int startYearIndex;
    private int startMonthIndex;
    private int startDayIndex;
    /**
     * Last confirmed birthday parts as text. An empty startYear means the dialog has never been
     * confirmed, and the birthday case then seeds the wheels with today's date.
     */
    private String startYear = "";
    private String startMonth = "";
    private String startDay = "";

    /**
     * Text lists behind the wheels. startDayList is replaced by the 28, 29, 30 or 31 day resource
     * array as the month and year change, and the birthday case looks up the day position in
     * whichever list is current.
     */
    private List<String> startYearList;
    private List<String> startMonthList;
    private List<String> startDayList;

    /**
     * Used only to turn a wheel position into the text that is sent. The wheels themselves display
     * NumericWheelAdapter values for the same positions.
     */
    private YearAdapter startYearAdapter;
    private MonthAdapter startMonthAdapter;
    private DayAdapter startDayAdapter;

    /**
     * Captured once in initDateAdapter. It fixes the last year on the year wheel and supplies the
     * default month and day the first time the dialog opens.
     */
    private Date date;
    private Resources res;
    private int max_Year;
    private String[] months;
    private String[] days;
    /**
     * First year on the year wheel, so position i means year 1900 + i; for example, position 90 is
     * 1990.
     */
    private final int MIN_YEAR = 1900;
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    /**
     * timeScrolled is true from the start to the end of a drag on any wheel. While it is set, the
     * changing listeners skip their work, and each scroll-finished handler does the day resize
     * once with the settled position.
     */
    private boolean timeChanged = false;
    private boolean timeScrolled = false;
    /**
     * Province-city-district text built in onActivityResult and read by UpdateInfoTask as the
     * address field.
     */
    private String address;

    /**
     * Views and listeners are bound before the profile task starts, because that task's
     * onPostExecute writes into them. networkCheck only shows a toast here; the request starts
     * whether or not a network is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_center);
        InitView();
        new GetUserInfoTask().execute();
        networkCheck();
        initDateAdapter();
    }

    /**
     * Initialises the shared image loader with default settings, builds the display options and
     * binds every row. Both the panel and its inner text view go to onClick, so a tap anywhere on
     * a row has the same effect.
     */
    private void InitView() {
        selecter = new AddressSelecter(this);
        // The loader must be initialised before GetUserInfoTask calls displayImage; onCreate
        // ensures this by calling InitView before starting the task.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_contact_icon).showImageForEmptyUri(R.drawable.default_contact_icon).showImageOnFail(R.drawable.default_contact_icon).cacheInMemory(true).cacheOnDisc(true).build();

        title = (TextView) findViewById(R.id.title);
        title.setText("个人资料");
        // The top back bar only closes this screen; nothing pending is saved.
        back = (LinearLayout) findViewById(R.id.topNavBackLayout);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }

        });

        // Tapping either the head image or the take_pic row starts the same
        // permission-then-chooser flow.
        headImg = (ImageView)findViewById(R.id.head_img);
        headImg.setOnClickListener(this);

        takePic = (LinearLayout) findViewById(R.id.take_pic);
        takePic.setOnClickListener(this);

        // Shows the account name only; it is not tappable and is filled from DaFuApp.account when
        // the profile arrives.
        tv_account = (TextView) findViewById(R.id.tv_account);
        nick = (TextView) findViewById(R.id.nick);
        nick.setOnClickListener(this);
        nickPanel = (LinearLayout) findViewById(R.id.nickPanel);
        nickPanel.setOnClickListener(this);

        location = (TextView) findViewById(R.id.location);
        location.setOnClickListener(this);
        locationPanel = (LinearLayout) findViewById(R.id.locationPanel);
        locationPanel.setOnClickListener(this);

        detail = (TextView) findViewById(R.id.detail);
        detail.setOnClickListener(this);
        detailPanel = (LinearLayout) findViewById(R.id.detailPanel);
        detailPanel.setOnClickListener(this);

        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(this);
        birthdayPanel = (LinearLayout) findViewById(R.id.birthdayPanel);
        birthdayPanel.setOnClickListener(this);

        sex = (TextView) findViewById(R.id.sex);
        sex.setOnClickListener(this);
        sexPanel = (LinearLayout) findViewById(R.id.sexPanel);
        sexPanel.setOnClickListener(this);

        qq = (TextView) findViewById(R.id.qq);
        qq.setOnClickListener(this);
        qqPanel = (LinearLayout) findViewById(R.id.qqPanel);
        qqPanel.setOnClickListener(this);

        email = (TextView) findViewById(R.id.email);
        email.setOnClickListener(this);
        emailPanel = (LinearLayout) findViewById(R.id.emailPanel);
        emailPanel.setOnClickListener(this);

        // 禁用邮件地址
        email.setEnabled(false);
        emailPanel.setEnabled(false);
    }

    /**
     * Returns true after showing a short toast when NetUtil reports state 0, which this method
     * treats as no connection. Any other state returns false without a message.
     */
    private boolean networkCheck() {
        int state = NetUtil.getNetworkState(this);
        if (state == 0) {
            String str = "网络未连接～";
            SingleToast.makeText(this, str, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Builds the birthday dialog once and attaches all wheel and button listeners. Confirming
     * reads text from the Year, Month and Day adapters at the stored positions, not from the
     * numeric wheel adapters.
     */
    private void initDateAdapter() {
        AlertDialog.Builder startDateBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
        startView = LayoutInflater.from(this).inflate(R.layout.personal_birthday_dialog, null);
        startYearView = (WheelView) startView.findViewById(R.id.year);
        startMonthView = (WheelView) startView.findViewById(R.id.month);
        startDayView = (WheelView) startView.findViewById(R.id.day);

        res = getResources();
        // The month array and the 31-day array start the lists; the wheel listeners parse month
        // items as integers, so they must hold numeric text.
        months = res.getStringArray(R.array.months);
        days = res.getStringArray(R.array.days_31);
        date = new Date();
        // Current four-digit year from yearFormat, which becomes the last entry of the year list.
        max_Year = Integer.parseInt(yearFormat.format(date));

        startYearList = new ArrayList<String>();
        // One entry per year from 1900 to max_Year inclusive, that is max_Year - 1900 + 1 entries,
        // matching the NumericWheelAdapter range below.
        for (int i = MIN_YEAR; i <= max_Year; i++) {
            startYearList.add(i + "");
        }
        startMonthList = Arrays.asList(months);
        startDayList = Arrays.asList(days);

        startYearAdapter = new YearAdapter(this, startYearList);
        startMonthAdapter = new MonthAdapter(this, startMonthList);
        startDayAdapter = new DayAdapter(this, startDayList);

        // The numeric ranges line up position by position with the lists: year position i shows
        // 1900 + i, and month or day position i shows i + 1, padded to 4 and 2 digits.
        startYearView.setAdapter(new NumericWheelAdapter(MIN_YEAR, max_Year, "%04d"));
        startMonthView.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        startDayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));

        startDateBuilder.setView(startView);
        startDialog = startDateBuilder.create();
        // The dialog window spans the full width, is centred horizontally, sizes to its content
        // and uses the view_animation style.
        Window window = startDialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.view_animation);

        // Only February depends on the year, so a year change resizes the day wheel only when the
        // month at startMonthIndex is 2. The size check skips a rebuild when the day list already
        // has the right length.
        startYearView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(!timeScrolled){
                    timeChanged = true;
                    startYearIndex = startYearView.getCurrentItem();
                    String year = startYearAdapter.getItemText(startYearIndex).toString();
                    String month = startMonthAdapter.getItemText(startMonthIndex).toString();
                    if(Integer.parseInt(month)==2){
                        if(isLeapYear(year)){
                            // When switching to 29 days, the day position is kept if it still
                            // exists (positions 0 to 28). For example, position 30 from a 31-day
                            // month falls back to 0, the first day.
                            if(startDayAdapter.list.size()!=29){
                                startDayList = Arrays.asList(res.getStringArray(R.array.days_29));
                                startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                                startDayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
                                if(startDayIndex>28){
                                    startDayView.setCurrentItem(0);
                                    startDayIndex = 0;
                                }else{
                                    startDayView.setCurrentItem(startDayIndex);
                                }
                            }
                        }else{
                            // For 28 days, positions 0 to 27 are kept and position 28 or higher
                            // resets to 0; for example, a leap-year 29th at position 28 becomes
                            // the 1st.
                            if(startDayAdapter.list.size()!=28){
                                startDayList = Arrays.asList(res.getStringArray(R.array.days_28));
                                startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                                startDayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
                                if(startDayIndex>27){
                                    startDayView.setCurrentItem(0);
                                    startDayIndex = 0;
                                }else{
                                    startDayView.setCurrentItem(startDayIndex);
                                }
                            }
                        }
                    }
                    timeChanged = false;
                }
            }
        });
        // Drag on the year wheel. onScrollingStarted sets timeScrolled to mute the changing
        // listener, and onScrollingFinished runs the same February resize once on the settled
        // year.
        startYearView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                // Reads the settled position here, because changes made during the drag were
                // ignored while timeScrolled was true.
                startYearIndex = startYearView.getCurrentItem();
                String year = startYearAdapter.getItemText(startYearIndex).toString();
                String month = startMonthAdapter.getItemText(startMonthIndex).toString();
                if(Integer.parseInt(month)==2){
                    if(isLeapYear(year)){
                        if(startDayAdapter.list.size()!=29){
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_29));
                            startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                            startDayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
                            if(startDayIndex>28){
                                startDayView.setCurrentItem(0);
                                startDayIndex = 0;
                            }else{
                                startDayView.setCurrentItem(startDayIndex);
                            }
                        }
                    }else{
                        if(startDayAdapter.list.size()!=28){
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_28));
                            startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                            startDayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
                            if(startDayIndex>27){
                                startDayView.setCurrentItem(0);
                                startDayIndex = 0;
                            }else{
                                startDayView.setCurrentItem(startDayIndex);
                            }
                        }
                    }
                }
                timeChanged = false;
            }
        });
        // Chooses the day count from the month: 31 for months 1, 3, 5, 7, 8, 10 and 12; 29 or 28
        // for month 2, depending on isLeapYear for the current year; and 30 otherwise. For
        // example, month 4 gives 30 days, and a stored day position of 30 resets to 0.
        startMonthView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(!timeScrolled){
                    timeChanged = true;
                    // startMonthIndex is updated before the year and month text are read, so the
                    // choice below uses the new month.
                    startMonthIndex = startMonthView.getCurrentItem();
                    String year = startYearAdapter.getItemText(startYearIndex).toString();
                    String month = startMonthAdapter.getItemText(startMonthIndex).toString();
                    int curMonth = Integer.parseInt(month);
                    if(curMonth==1||curMonth==3||curMonth==5||curMonth==7||curMonth==8||curMonth==10||curMonth==12){
                        if(startDayAdapter.list.size()!=31){
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_31));
                            startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                            startDayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
                            // A 31-day list can hold any earlier position, so no reset is needed
                            // before restoring it.
                            startDayView.setCurrentItem(startDayIndex);
                        }
                    }else if(curMonth==2){
                        if(isLeapYear(year)){
                            if(startDayAdapter.list.size()!=29){
                                startDayList = Arrays.asList(res.getStringArray(R.array.days_29));
                                startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                                startDayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
                                if(startDayIndex>28){
                                    startDayView.setCurrentItem(0);
                                    startDayIndex = 0;
                                }else{
                                    startDayView.setCurrentItem(startDayIndex);
                                }
                            }
                        }else{
                            if(startDayAdapter.list.size()!=28){
                                startDayList = Arrays.asList(res.getStringArray(R.array.days_28));
                                startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                                startDayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
                                if(startDayIndex>27){
                                    startDayView.setCurrentItem(0);
                                    startDayIndex = 0;
                                }else{
                                    startDayView.setCurrentItem(startDayIndex);
                                }
                            }
                        }
                    }else{
                        // For 30 days, positions 0 to 29 are kept; only a 31st at position 30
                        // resets to 0.
                        if(startDayAdapter.list.size()!=30){
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_30));
                            startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                            startDayView.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
                            if(startDayIndex>29){
                                startDayView.setCurrentItem(0);
                                startDayIndex = 0;
                            }else{
                                startDayView.setCurrentItem(startDayIndex);
                            }
                        }
                    }
                    timeChanged = false;
                }
            }
        });
        // Drag on the month wheel. The listener mutes the changing listener during the drag, then
        // repeats the month-based day resize once the wheel settles.
        startMonthView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                startMonthIndex = startMonthView.getCurrentItem();
                String year = startYearAdapter.getItemText(startYearIndex).toString();
                String month = startMonthAdapter.getItemText(startMonthIndex).toString();
                int curMonth = Integer.parseInt(month);
                if(curMonth==1||curMonth==3||curMonth==5||curMonth==7||curMonth==8||curMonth==10||curMonth==12){
                    if(startDayAdapter.list.size()!=31){
                        startDayList = Arrays.asList(res.getStringArray(R.array.days_31));
                        startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                        startDayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
                        startDayView.setCurrentItem(startDayIndex);
                    }
                }else if(curMonth==2){
                    if(isLeapYear(year)){
                        if(startDayAdapter.list.size()!=29){
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_29));
                            startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                            startDayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
                            if(startDayIndex>28){
                                startDayView.setCurrentItem(0);
                                startDayIndex = 0;
                            }else{
                                startDayView.setCurrentItem(startDayIndex);
                            }
                        }
                    }else{
                        if(startDayAdapter.list.size()!=28){
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_28));
                            startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                            startDayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
                            if(startDayIndex>27){
                                startDayView.setCurrentItem(0);
                                startDayIndex = 0;
                            }else{
                                startDayView.setCurrentItem(startDayIndex);
                            }
                        }
                    }
                }else{
                    if(startDayAdapter.list.size()!=30){
                        startDayList = Arrays.asList(res.getStringArray(R.array.days_30));
                        startDayAdapter = new DayAdapter(PersonalInfoActivityNew.this, startDayList);
                        startDayView.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
                        if(startDayIndex>29){
                            startDayView.setCurrentItem(0);
                            startDayIndex = 0;
                        }else{
                            startDayView.setCurrentItem(startDayIndex);
                        }
                    }
                }
                timeChanged = false;
            }
        });
        // The day wheel has only a scrolling listener, so startDayIndex follows it when a drag
        // settles. The birthday case and the resize branches above also set it directly.
        startDayView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                startDayIndex = startDayView.getCurrentItem();
                timeChanged = false;
            }
        });
        // Joins the list texts at the stored positions with hyphens, as year-month-day. The dialog
        // closes, the label updates and the date is sent only when TimeDiffere.birthDayTimeOut
        // accepts the string; otherwise a toast reports a wrong date and the dialog stays open.
        startView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYear = startYearAdapter.getItemText(startYearIndex).toString();
                startMonth = startMonthAdapter.getItemText(startMonthIndex).toString();
                startDay = startDayAdapter.getItemText(startDayIndex).toString();
                String time = startYear + "-" + startMonth + "-" + startDay;
                if (TimeDiffere.birthDayTimeOut(time)) {
                    startDialog.dismiss();
                    // The label changes before the server answers, so it shows the new date
                    // whatever the response.
                    birthday.setText(time);
                    new AsyncTask<String, Void, String>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress("", true);
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            // Stays null when the call or parsing throws; onPostExecute reports
                            // that as the generic error.
                            String data = null;
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userName", DaFuApp.account); // 登陆信息
                            map.put("idfilters", DaFuApp.identifier); // 登陆信息
                            map.put("imgUrl", "");
                            map.put("name", "");
                            map.put("address", "");
                            map.put("address2", "");
                            // Only birthday carries a value here; every other profile field is
                            // sent as an empty string.
                            map.put("birthday", params[0]);
                            map.put("sex", "");
                            map.put("qq", "");
                            map.put("email", "");
                            try {
                                // Arguments are the namespace, the service address, the parameter
                                // map and the method name. The data field parsed from the response
                                // is the status code checked in onPostExecute.
                                String string = WebService.getWebServiceToString("http://safecenter.example/",
                                        "https://api.example:448/SafeCenterWebService.asmx",
                                        map, "UpdateInfo2018");

                                JsonParseControl control = new JsonParseControl(string);
                                data = control.getData();
                            } catch (Exception e) {
                            }
                            return data;
                        }

                        @Override
                        protected void onPostExecute(String data) {
                            super.onPostExecute(data);
                            dismissProgress();
                            String msg = "修改错误";
                            // A status of "0" means success and "1" means failure. Any other
                            // value, including null, falls through to the generic error message.
                            if ("0".equals(data)) {
                                msg = "修改成功！";
                            } else if ("1".equals(data)) {
                                msg = "修改失败！";
                            }
                            SingleToast.makeText(PersonalInfoActivityNew.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }.execute(time);
                }else{
                    SingleToast.makeText(PersonalInfoActivityNew.this, "您选的日期有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel only closes the dialog. The start* texts keep their last confirmed values, so the
        // next open starts from them.
        startView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDialog.dismiss();
            }
        });
    }

    /**
     * Collects the camera, read-storage and write-storage permissions that are not yet granted.
     * With none missing, the photo chooser opens at once; otherwise only the missing ones are
     * requested under code 1, and onRequestPermissionsResult opens the chooser.
     */
    private void requestPermissions() {
        List<String> mPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            initTakePhotoDialog();
        } else {//请求权限方法
            // ActivityCompat.requestPermissions takes an array, so the list of missing permissions
            // is copied into one of the same size.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * For code 1, a single denial is enough to show a toast and return, which skips the super
     * call. An empty result array, as when the request is interrupted, opens nothing and only
     * reaches super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:
                if (grantResults.length>0){
                    for (int result:grantResults){
                        if (result!= PackageManager.PERMISSION_GRANTED){
                            SingleToast.makeText(this, "拒绝权限将不能更换头像！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    initTakePhotoDialog();
                }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Three-item chooser. The first item takes a photo through TakePhotoTool, the second picks an
     * image from the gallery, and the third does nothing beyond whatever TakePhotoDialog does on
     * its own.
     */
    private void initTakePhotoDialog() {
        final TakePhotoDialog takePhotoDialog = new TakePhotoDialog(PersonalInfoActivityNew.this);
        takePhotoDialog.setMenu1View("拍照");
        takePhotoDialog.setMenu2View("从相册中选择");
        takePhotoDialog.setMenu3View("取消");
        takePhotoDialog.show();
        takePhotoDialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View v) {
                // The captured image is read back in onActivityResult under code 2 from
                // EvaluateActivity's FILE_PIC_SCREENSHOT directory and localTempImageFileName.
                TakePhotoTool.takePhoto(PersonalInfoActivityNew.this);
            }
        });
        takePhotoDialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View v) {
                Intent in;
                in = new Intent();
                in.setAction(Intent.ACTION_PICK);
                in.setType("image/*");
                // This request code 1 is the activity-result code handled in onActivityResult. It
                // is a separate channel from the permission request code 1.
                startActivityForResult(in, 1);
            }
        });
        takePhotoDialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View v) {

            }
        });
    }

    /**
     * Each row's panel and text view share a case. Editor screens receive the current text as the
     * "name" extra only when it is non-empty, and their results return through onActivityResult
     * under codes 5, 6 and 7; the region picker uses code 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nick :
            case R.id.nickPanel://昵称

                Intent intent = new Intent(PersonalInfoActivityNew.this,PersonalInfoNickEditActivity.class);
                if(!nick.getText().toString().equals(""))
                    intent.putExtra("name",nick.getText());
                startActivityForResult(intent, 5);
                break;

            case R.id.location:
            case R.id.locationPanel://地区

                Intent intent1 = new Intent(PersonalInfoActivityNew.this,SelectProvinceActivityNew.class);
                startActivityForResult(intent1, 4);
                break;

            case R.id.detail:
            case R.id.detailPanel://详细地址

                Intent intent2 = new Intent(PersonalInfoActivityNew.this,PersonalInfoLocationDetailEditActivity.class);
                if(!detail.getText().toString().equals(""))
                    intent2.putExtra("name",detail.getText());
                startActivityForResult(intent2, 6);
                break;

            case R.id.birthday:
            case R.id.birthdayPanel://生日

                // On the first open, the wheels start at today: the current year, and the month
                // and day as two-digit text from the "MM" and "dd" formats.
                if ("".equals(startYear)) {
                    startYear = max_Year + "";
                    startMonth = monthFormat.format(date);
                    startDay = dayFormat.format(date);
                }
                // Positions come from looking the texts up in the current lists; a saved year of
                // "1990" gives position 90. A text that is not found gives -1, which is reset to 0
                // below so the wheels never receive a negative position.
                startYearIndex = startYearList.indexOf(startYear);
                startMonthIndex = startMonthList.indexOf(startMonth);
                startDayIndex = startDayList.indexOf(startDay);
                if(startYearIndex==-1)
                    startYearIndex = 0;
                if(startMonthIndex==-1)
                    startMonthIndex = 0;
                if(startDayIndex==-1)
                    startDayIndex = 0;
                startYearView.setCurrentItem(startYearIndex);
                startMonthView.setCurrentItem(startMonthIndex);
                startDayView.setCurrentItem(startDayIndex);
                startDialog.show();
                break;

            case R.id.sex:
            case R.id.sexPanel://性別

                // Menu 1 sends sex "1" and, on success, shows 男; menu 2 sends sex "0" and, on
                // success, shows 女. The label changes only after the server returns "0".
                final TakePhotoDialog takePhotoDialog9 = new TakePhotoDialog(PersonalInfoActivityNew.this);
                takePhotoDialog9.setMenu1View("男");
                takePhotoDialog9.setMenu2View("女");
                takePhotoDialog9.setMenu3View("取消");
                takePhotoDialog9.show();
                takePhotoDialog9.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
                    @Override
                    public void onMenu1Click(View v) {

                        new AsyncTask<String, Void, String>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                showProgress("", true);
                            }

                            @Override
                            protected String doInBackground(String... params) {
                                String data = null;
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("userName", DaFuApp.account); // 登陆信息
                                map.put("idfilters", DaFuApp.identifier); // 登陆信息
                                map.put("imgUrl", "");
                                map.put("name", "");
                                map.put("address", "");
                                map.put("address2", "");
                                map.put("birthday", "");
                                map.put("qq", "");
                                // Sex "1" pairs with the 男 label set on success; every other field
                                // besides the login pair is empty.
                                map.put("sex", "1");
                                map.put("email", "");
                                try {
                                    String string = WebService.getWebServiceToString("http://safecenter.example/",
                                            "https://api.example:448/SafeCenterWebService.asmx",
                                            map, "UpdateInfo2018");

                                    JsonParseControl control = new JsonParseControl(string);
                                    data = control.getData();
                                } catch (Exception e) {
                                }
                                return data;
                            }

                            @Override
                            protected void onPostExecute(String data) {
                                super.onPostExecute(data);
                                dismissProgress();
                                String msg = "修改错误";
                                if ("0".equals(data)) {
                                    msg = "修改成功！";
                                    sex.setText("男");
                                } else if ("1".equals(data)) {
                                    msg = "修改失败！";
                                }
                                SingleToast.makeText(PersonalInfoActivityNew.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }.execute(sex.getText().toString());
                    }
                });
                takePhotoDialog9.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
                    @Override
                    public void onMenu2Click(View v) {

                        new AsyncTask<String, Void, String>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                showProgress("", true);
                            }
                            @Override
                            protected String doInBackground(String... params) {
                                String data = null;
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("userName", DaFuApp.account); // 登陆信息
                                map.put("idfilters", DaFuApp.identifier); // 登陆信息
                                map.put("imgUrl", "");
                                map.put("name", "");
                                map.put("address", "");
                                map.put("address2", "");
                                map.put("birthday", "");
                                map.put("qq", "");
                                // Sex "0" pairs with the 女 label set on success, matching how
                                // GetUserInfoTask shows 女 for "false".
                                map.put("sex", "0");
                                map.put("email", "");
                                try {
                                    String string = WebService.getWebServiceToString("http://safecenter.example/",
                                            "https://api.example:448/SafeCenterWebService.asmx",
                                            map, "UpdateInfo2018");

                                    JsonParseControl control = new JsonParseControl(string);
                                    data = control.getData();
                                } catch (Exception e) {
                                }
                                return data;
                            }

                            @Override
                            protected void onPostExecute(String data) {
                                super.onPostExecute(data);
                                dismissProgress();
                                String msg = "修改错误";
                                if ("0".equals(data)) {
                                    msg = "修改成功！";
                                    sex.setText("女");
                                } else if ("1".equals(data)) {
                                    msg = "修改失败！";
                                }
                                SingleToast.makeText(PersonalInfoActivityNew.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        }.execute(sex.getText().toString());

                    }
                });
                takePhotoDialog9.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
                    @Override
                    public void onMenu3Click(View v) {

                    }
                });
                break;

            case R.id.qq:
            case R.id.qqPanel://QQ号

                // The QQ editor returns its value under code 7, which only updates the label here.
                Intent intent3 = new Intent(PersonalInfoActivityNew.this,PersonalInfoQQEditActivity.class);
                if(!qq.getText().toString().equals(""))
                    intent3.putExtra("name",qq.getText());
                startActivityForResult(intent3, 7);
                break;

            case R.id.head_img:
            case R.id.take_pic://更换头像

                // The chooser opens immediately if all three permissions are already held;
                // otherwise it opens from onRequestPermissionsResult.
                requestPermissions();
                break;

            default:break;
        }
    }


    /**
     * Ignores any result other than RESULT_OK. Codes 1 and 2 both pass an image path to
     * CropImageActivity under code 3; code 3 shows and uploads the cropped image; codes 4 to 8
     * copy returned values into the rows, and only code 4 also sends an update from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    String path = "";
                    Uri selectedImageUri = data.getData();
                    // A URI with an authority is resolved through the content resolver's DATA
                    // column to get a file path. A URI without one, as from a file browser,
                    // already holds the path.
                    if (!TextUtils.isEmpty(selectedImageUri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(selectedImageUri, new String[] { MediaStore.Images.Media.DATA },
                                null, null, null);
                        // A null cursor, an empty result or a missing DATA column closes any
                        // cursor and stops with a toast, so no crop starts.
                        if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            if (cursor != null) cursor.close();
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        path = selectedImageUri.getPath();//文件浏览器
                        Log.i("tag", "path=" + selectedImageUri.getPath());
                    }
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    // The crop target is half the screen width on each side; for example, a screen
                    // 1080 pixels wide requests 540 by 540.
                    intent.putExtra("width", DaFuApp.screenWidth / 2);
                    intent.putExtra("hight", DaFuApp.screenWidth / 2);
                    startActivityForResult(intent, 3);
                }
            } else if (requestCode == 2) {
                // Camera result: the image is read from the fixed temp file rather than from the
                // returned intent.
                File file = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", file.getAbsolutePath());
                intent.putExtra("width", DaFuApp.screenWidth / 2);
                intent.putExtra("hight", DaFuApp.screenWidth / 2);
                startActivityForResult(intent, 3);
            } else if (requestCode == 3) {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // An inSampleSize of 1 decodes at full resolution before the image is shown.
                    opt.inSampleSize = 1;
                    Bitmap bm = BitmapFactory.decodeFile(path, opt);
                    headImg.setImageBitmap(bm);
                    // The tag keeps the cropped file path on the image view, and the upload reads
                    // it back from there.
                    headImg.setTag(path);
                    String path1 = (String) headImg.getTag();
                    if (path1 != null) {
                        // The whole file is Base64-encoded on the main thread before the upload
                        // task starts.
                        new UploadHeaderImgTask().execute(fileToString(path1));
                    }
                }

            }
            else if (requestCode == 4) {//修改地区
                // The district comes from the "area" extra, and prov is trimmed before the
                // emptiness check.
                String prov = data.getStringExtra("prov");
                prov = prov.trim();
                String city = data.getStringExtra("city");
                String district = data.getStringExtra("area");
                // Only when both prov and city are empty does this count as an error; the error
                // shows on the location row and nothing is sent.
                if (TextUtils.isEmpty(prov) && TextUtils.isEmpty(city)) {
                    location.setError("地区错误");
                    location.requestFocus();
                    return;
                }
                // For example, prov "X", city "Y" and district "Z" give "X-Y-Z".
                String text = prov + "-" + city + "-" + district;
                location.setText(text);
                // The same text is kept in address, because UpdateInfoTask reads the field rather
                // than a task parameter.
                address = new StringBuffer().append(prov).append("-").append(city).append("-").append(district).toString();
                new UpdateInfoTask().execute();
            }
            else if(requestCode == 5) {//昵称
                // The nickname editor's result is shown as returned; no update request is sent
                // from this screen.
                nick.setText(data.getStringExtra("name"));
            }
            else if(requestCode == 6) {//详细地址
                detail.setText(data.getStringExtra("name"));
            }
            else if(requestCode == 7) {//QQ号
                qq.setText(data.getStringExtra("name"));
            }
            else if(requestCode == 8) {//邮箱
                email.setText(data.getStringExtra("name"));
            }
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and Base64-encodes it. On any error it
     * prints the stack trace and returns the empty string.
     */
    private String fileToString(String filePath) {
        String str = "";
        try (FileInputStream fis = new FileInputStream(filePath)) {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            byte[] buffer = new byte[1024];
            while ((ch = fis.read(buffer)) >= 0) {
                bos.write(buffer, 0, ch);
            }
            // Base64.DEFAULT breaks the output into lines of 76 characters, and the replaceAll
            // below removes those breaks so the upload is one unbroken string.
            str = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        str = str.replaceAll("\n", "");
        return str;

    }

    /**
     * Runs two requests in sequence. UploadHeaderImg2018 sends the Base64 image; if it returns
     * something other than null or "1", an UpdateInfo2018 call saves that value as imgUrl.
     */
    private class UploadHeaderImgTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account); // 登陆信息
            map.put("idfilters", DaFuApp.identifier); // 登陆信息
            // The image string is passed as the task parameter, so it is built before execute is
            // called.
            map.put("imgString", params[0]);
            try {
                String string = WebService.getWebServiceToString("http://safecenter.example/",
                        "https://api.example:448/SafeCenterWebService.asmx",
                        map, "UploadHeaderImg2018");

                JsonParseControl control = new JsonParseControl(string);
                data = control.getData();
            } catch (Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Null covers both a thrown exception and a missing data field; both show the
            // upload-failed toast without a second call.
            if (result == null || "1".equals(result)) {
                SingleToast.makeText(PersonalInfoActivityNew.this, "上传图片失败", Toast.LENGTH_SHORT).show();
            } else {
                // The progress indicator is shown again because the first request's one was just
                // dismissed.
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showProgress("", true);
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        String data = null;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userName", DaFuApp.account); // 登陆信息
                        map.put("idfilters", DaFuApp.identifier); // 登陆信息
                        map.put("imgUrl", params[0]);
                        map.put("name", "");
                        map.put("address", "");
                        map.put("address2", "");
                        map.put("birthday", "");
                        map.put("sex", "");
                        map.put("qq", "");
                        map.put("email", "");
                        try {
                            String string = WebService.getWebServiceToString("http://safecenter.example/",
                                    "https://api.example:448/SafeCenterWebService.asmx",
                                    map, "UpdateInfo2018");

                            JsonParseControl control = new JsonParseControl(string);
                            data = control.getData();
                        } catch (Exception e) {
                        }
                        return data;
                    }

                    @Override
                    protected void onPostExecute(String result1) {
                        super.onPostExecute(result1);
                        dismissProgress();
                        // Only "0" counts as success; an empty, null or any other value shows the
                        // upload-failed toast.
                        if (TextUtils.isEmpty(result1)) {
                            SingleToast.makeText(PersonalInfoActivityNew.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.equals("0", result1)) {
                                SingleToast.makeText(PersonalInfoActivityNew.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                            } else {
                                SingleToast.makeText(PersonalInfoActivityNew.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }.execute(result);
            }
        }

    }

    /**
     * Loads the profile once at start-up. It records the response's error codes in results, parses
     * the User list, and fills every row from the first User.
     */
    private class GetUserInfoTask extends AsyncTask<String, Void, List<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }
        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> object = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account); // 登陆信息
            map.put("idfilters", DaFuApp.identifier); // 登陆信息
            try {
                String string = WebService.getWebServiceToString("http://safecenter.example/",
                        "https://api.example:448/SafeCenterWebService.asmx",
                        map, "GetUserInfo2018");
                JsonParseControl control = new JsonParseControl(string);
                // results is set before parseArray runs, so the error codes survive even if
                // parsing the user list throws.
                results = control.getErrorCodeList();
                object = control.parseArray(User.class);
            } catch (Exception e) {
            }
            return object;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();

            try {
                // A second error code of "-100" means the login has expired. The IM session is
                // logged out when initialised, the account is cleared, the login screen opens and
                // this screen finishes; the try block keeps a malformed code list from stopping
                // the rows below.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    if (LoginHelperIM.isInit()) {
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account = null;
                    }
                    SingleToast.makeText(PersonalInfoActivityNew.this, "登录已失效", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PersonalInfoActivityNew.this, LoginActivity.class));
                    finish();
                }
            } catch (Exception e) {

            }

            // This runs even after finish() above, so a non-null list still fills the views.
            if (result != null) {
                User user = (User) result.get(0);
                try {
                    // The profile holds a relative image path, which is joined to the image host.
                    // Any exception is ignored, and the display options' default icon covers empty
                    // or failed loads.
                    imageLoader.displayImage("https://img.example" + user.getImgUrl(), headImg, options);
                } catch (Exception e) {
                }
                tv_account.setText(DaFuApp.account);
                nick.setText(user.getMiniName());
                // The stored address is a code, converted to readable text by AddressSelecter.
                location.setText(selecter.getNameFromCode(user.getAddress()));
                detail.setText(user.getAddress2());
                birthday.setText(user.getBirthday());
                // Only the text "false" shows 女; any other value, null included, shows 男.
                sex.setText("false".equals(user.getSex()) ? "女" : "男");
                qq.setText(user.getQq());
                email.setText(user.getEmail());
            } else {
                SingleToast.makeText(PersonalInfoActivityNew.this, "请求数据失败！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sends the region selected in onActivityResult as the address field, with every other profile
     * field empty, and reports the result with a short toast.
     */
    private class UpdateInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account); // 登陆信息
            map.put("idfilters", DaFuApp.identifier); // 登陆信息
            map.put("imgUrl", "");
            map.put("name", "");
            // Reads the field set just before execute, so address must be assigned before this
            // task starts.
            map.put("address", address);
            map.put("address2", "");
            map.put("birthday", "");
            map.put("sex", "");
            map.put("qq", "");
            map.put("email", "");
            try {
                String string = WebService.getWebServiceToString("http://safecenter.example/",
                        "https://api.example:448/SafeCenterWebService.asmx",
                        map, "UpdateInfo2018");

                JsonParseControl control = new JsonParseControl(string);
                data = control.getData();
            } catch (Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();

            String msg = "错误";
            // A status of "0" shows success and "1" shows failure; any other value, null included,
            // shows the generic error.
            if ("0".equals(result)) {
                msg = "成功！";
            } else if ("1".equals(result)) {
                msg = "失败！";
            }
            SingleToast.makeText(PersonalInfoActivityNew.this, msg, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Text source for the day wheel over a string list. getItem puts list.get(index) into the
     * layout's textView, and getItemsCount is the list length.
     */
    private class DayAdapter extends AbstractWheelTextAdapter {
        /**
         * Public so the wheel listeners can compare its size with 28, 29, 30 or 31 and rebuild
         * only when the length must change.
         */
        public List<String> list;

        protected DayAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    /**
     * Text source for the month wheel over the fixed month array. The wheel listeners parse its
     * item text with Integer.parseInt to decide the day count.
     */
    private class MonthAdapter extends AbstractWheelTextAdapter {
        public List<String> list;

        protected MonthAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    /**
     * Text source for the year wheel over the years from 1900; its item text is passed to
     * isLeapYear and sent as the birthday year.
     */
    private class YearAdapter extends AbstractWheelTextAdapter {
        public List<String> list;

        protected YearAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    /**
     * Applies the leap-year rule: divisible by 4 but not by 100, or divisible by 400. For example,
     * 1996 and 2000 are leap years and 1900 is not; non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static boolean isLeapYear(String y) {
        int year = Integer.parseInt(y);
        boolean leapYear = false;
        if (year % 4 == 0 && (year % 100 != 0)) {
            leapYear = true;
        } else if (year % 400 == 0) {
            leapYear = true;
        } else {
            leapYear = false;
        }
        return leapYear;
    }
}
