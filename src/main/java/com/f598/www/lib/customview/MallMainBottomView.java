/*
 * Builds a bottom navigation bar with two tab sets, four main tabs with a center button and four
 * cloud tabs with a second center button, and forwards every tap to one NavigationListener.
 * showMainMode and showCloudMode swap which set is visible and record the choice in cloudMode.
 * That flag later decides which items a pop-up menu shows and which tabs its dismissal restores.
 * Pressing a center button builds a fresh MenuDialog, rotates that button, hides the current tabs
 * and fades any views passed to addNavItem. When the dialog closes, its dismiss listener rotates
 * the button back and, near the end of that rotation, brings the tabs and faded views back. Tab
 * highlighting takes two steps: resetNavColors clears every tab, then setSelectedTab marks one.
 */
package com.f598.www.lib.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f598.www.lib.R;
import com.f598.www.lib.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MallMainBottomView extends LinearLayout implements OnClickListener {

    /**
     * Receives every tab and menu-item tap. Each dispatch checks for null, so taps made before
     * setNavigationListener are dropped silently.
     */
    private NavigationListener listener;

    /**
     * Main tabs, visible in main mode. openMainMenu hides them, and the main-mode branch of the
     * dismiss listener shows them again.
     */
    private RelativeLayout carLayout;
    private RelativeLayout mainLayout;
    private RelativeLayout cloudLayout;
    private RelativeLayout myLayout;

    /**
     * Cloud tabs, made visible only by showCloudMode. openCloudMenu hides them, and the cloud-mode
     * branch of the dismiss listener shows them again.
     */
    private RelativeLayout cloudMsgLayout;
    private RelativeLayout cloudContactLayout;
    private RelativeLayout cloudWorkLayout;
    private RelativeLayout cloudMyLayout;

    /**
     * Center buttons: navLayout opens the main menu and navLayout2 the cloud menu. The mode
     * methods keep only one of them visible at a time.
     */
    private RelativeLayout navLayout;
    private RelativeLayout navLayout2;

    private ImageView carIcon;
    private ImageView mainIcon;
    private ImageView cloudIcon;
    private ImageView myIcon;

    private ImageView cloudMsgIcon;
    private ImageView cloudContactIcon;
    private ImageView cloudWorkIcon;
    private ImageView cloudMyIcon;

    private ImageView navIcon;
    private ImageView navIcon2;

    private TextView carText;
    private TextView cloudText;
    private TextView mainText;
    private TextView myText;

    private TextView cloudMsgText;
    private TextView cloudContactText;
    private TextView cloudWorkText;
    private TextView cloudMyText;

    /**
     * Count badges, driven by setCarNumber and setUnreadMsgNumber.
     */
    private TextView carNumber;
    private TextView unreadMsgNumber;
    private TextView unreadMsgNumber2;

    private Context context;
    /**
     * Most recently created menu dialog. It is null until a center button is first pressed and is
     * replaced by a new instance on every press.
     */
    private MenuDialog menuDialog;

    /**
     * Views registered through addNavItem. They dim to 0.2 alpha while a menu is open, and the
     * list may be empty.
     */
    private List<View> navItems;

    /**
     * The container background and the divider visibility are changed while a menu is open and put
     * back on dismiss.
     */
    private LinearLayout container;
    private TextView dividerText;

    /**
     * False until showCloudMode runs. Each new MenuDialog reads it to choose between item 3 and
     * item 4, and its dismiss listener reads it to choose which tab set to restore.
     */
    private boolean cloudMode = false;

    /**
     * Shared field: each selected-tab pulse creates a new animation and stores it here.
     */
    private ScaleAnimation scaleAnimation;

    private int currentTab = 1;

    public MallMainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates with this view as root, so the layout's children sit directly under the bar and
        // the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.newmall_commom_bottom, MallMainBottomView.this);

        carLayout = findViewById(R.id.ly_newmall_common_car);
        cloudLayout = findViewById(R.id.rl_cloud);
        mainLayout = findViewById(R.id.ly_newmall_common_main);
        myLayout = findViewById(R.id.ly_newmall_common_my);

        cloudMsgLayout = findViewById(R.id.rl_cloud_msg);
        cloudContactLayout = findViewById(R.id.rl_cloud_contact);
        cloudWorkLayout = findViewById(R.id.rl_cloud_work);
        cloudMyLayout = findViewById(R.id.rl_cloud_my);

        // Every tab layout shares this class's onClick, which tells them apart by view id.
        cloudMsgLayout.setOnClickListener(this);
        cloudContactLayout.setOnClickListener(this);
        cloudWorkLayout.setOnClickListener(this);
        cloudMyLayout.setOnClickListener(this);

        carIcon = findViewById(R.id.img_newmall_common_car);
        cloudIcon = findViewById(R.id.img_cloud);
        mainIcon = findViewById(R.id.img_newmall_common_main);
        myIcon = findViewById(R.id.img_newmall_common_my);

        cloudMsgIcon = findViewById(R.id.iv_cloud_msg);
        cloudContactIcon = findViewById(R.id.iv_cloud_contact);
        cloudWorkIcon = findViewById(R.id.iv_cloud_work);
        cloudMyIcon = findViewById(R.id.iv_cloud_my);

        carText = findViewById(R.id.tv_newmall_common_car);
        carNumber = findViewById(R.id.tv_newmall_common_number);
        cloudText = findViewById(R.id.tv_cloud);
        mainText = findViewById(R.id.tv_newmall_common_main);
        myText = findViewById(R.id.tv_newmall_common_my);

        unreadMsgNumber = findViewById(R.id.tv_msg_number);
        unreadMsgNumber2 = findViewById(R.id.tv_msg_number2);

        cloudMsgText = findViewById(R.id.tv_cloud_msg);
        cloudContactText = findViewById(R.id.tv_cloud_contact);
        cloudWorkText = findViewById(R.id.tv_cloud_work);
        cloudMyText = findViewById(R.id.tv_cloud_my);

        carLayout.setOnClickListener(this);
        cloudLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        cloudMyLayout.setOnClickListener(this);

        navLayout = findViewById(R.id.ly_newmall_nav);
        navLayout2 = findViewById(R.id.ly_newmall_nav2);

        // The center buttons bypass the shared onClick and open their menus directly.
        // Instrumentation enter and exit calls bracket each handler, as in every click handler
        // here.
        navLayout.setOnClickListener(new OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openMainMenu();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        navLayout2.setOnClickListener(new OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openCloudMenu();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        navIcon = findViewById(R.id.img_newmall_nav);
        navIcon2 = findViewById(R.id.img_newmall_nav2);

        // Starts empty and is filled only through addNavItem.
        navItems = new ArrayList<>();

        container = findViewById(R.id.ll_container);
        dividerText = findViewById(R.id.tv_line);
    }

    /**
     * May be called at any time. Taps go to whichever listener is current, or nowhere if it is
     * null.
     */
    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the eight tabs and four menu items. The pop-up shows items 1 and 2 in both
     * modes, item 3 only in main mode and item 4 only in cloud mode.
     */
    public interface NavigationListener {
        void onMenuItem1Click();

        void onMenuItem2Click();

        void onMenuItem3Click();

        void onMainClick();

        void onCarClick();

        void onCloudClick();

        void onMyClick();

        void onMenuItem4Click();

        void onCloudMsgClick();

        void onCloudContactClick();

        void onCloudWorkClick();

        void onCloudMyClick();
    }


    /**
     * Maps the clicked view's id to one listener callback, and unlisted ids make no call. Nothing
     * here changes the highlight; callers do that through resetNavColors and setSelectedTab.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.ly_newmall_common_main) {
            if (listener != null)
                listener.onMainClick();
        } else if (id == R.id.ly_newmall_common_car) {
            if (listener != null)
                listener.onCarClick();
        } else if (id == R.id.rl_cloud) {
            if (listener != null)
                listener.onCloudClick();
        } else if (id == R.id.ly_newmall_common_my) {
            if (listener != null)
                listener.onMyClick();
        } else if (id == R.id.rl_cloud_msg) {
            if (listener != null)
                listener.onCloudMsgClick();
        } else if (id == R.id.rl_cloud_contact) {
            if (listener != null)
                listener.onCloudContactClick();
        } else if (id == R.id.rl_cloud_work) {
            if (listener != null)
                listener.onCloudWorkClick();
        } else if (id == R.id.rl_cloud_my) {
            if (listener != null)
                listener.onCloudMyClick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sets all eight tabs to their unselected icon and text color, in both tab sets whatever the
     * mode. Call it before setSelectedTab so that only one tab stays highlighted.
     */
    public void resetNavColors() {

        // 底部菜单
        mainIcon.setBackgroundResource(R.drawable.icon_common_main_uncheak);
        mainText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));

        carIcon.setBackgroundResource(R.drawable.icon_common_car_uncheak);
        carText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));

        cloudIcon.setBackgroundResource(R.drawable.nav_type);
        cloudText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));

        myIcon.setBackgroundResource(R.drawable.icon_common_my_uncheak);
        myText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));


        // 云菜单
        cloudMsgIcon.setBackgroundResource(R.drawable.cloud_msg_normal);
        cloudMsgText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));

        cloudContactIcon.setBackgroundResource(R.drawable.cloud_contact_normal);
        cloudContactText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));

        cloudWorkIcon.setBackgroundResource(R.drawable.cloud_work_normal);
        cloudWorkText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));

        cloudMyIcon.setBackgroundResource(R.drawable.cloud_my_normal);
        cloudMyText.setTextColor(getResources().getColor(R.color.bottom_navigation_unselec));
    }

    /**
     * A new dialog is built on every call, so isShowing is false and the block always runs. The
     * dialog's menu items follow cloudMode as it stands at this moment.
     */
    public void openCloudMenu() {
        menuDialog = new MenuDialog(context);
        if (!menuDialog.isShowing()) {
            menuDialog.show();

            // 按钮旋转
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(navIcon2, "rotation", 0f, -45f);
            objectAnimator2.setDuration(600);
            objectAnimator2.start();

            // Hides the cloud tabs while the menu sits over the bar. They come back on dismiss
            // only if cloudMode is still true then; otherwise the main tabs are shown instead.
            cloudMsgLayout.setVisibility(View.GONE);
            cloudContactLayout.setVisibility(View.GONE);
            cloudWorkLayout.setVisibility(View.GONE);
            cloudMyLayout.setVisibility(View.GONE);

            // INVISIBLE, unlike GONE, keeps the divider's space in the layout while it is hidden.
            dividerText.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.parseColor("#ffffff"));

            // 按钮淡出
            for (int i = 0; i < navItems.size(); i++) {
                ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(navItems.get(i), "alpha", 1f, 0.2f);
                objectAnimator3.setDuration(300);
                objectAnimator3.start();
            }
        }
    }

    /**
     * Same sequence as openCloudMenu, but for the main button: it uses a 500 ms rotation and hides
     * the four main tabs instead.
     */
    public void openMainMenu() {
        menuDialog = new MenuDialog(context);
        if (!menuDialog.isShowing()) {
            menuDialog.show();

            // 按钮旋转
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(navIcon, "rotation", 0f, -45f);
            objectAnimator2.setDuration(500);
            objectAnimator2.start();

            carLayout.setVisibility(View.GONE);
            cloudLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            myLayout.setVisibility(View.GONE);

            dividerText.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.parseColor("#ffffff"));

            // 按钮淡出
            for (int i = 0; i < navItems.size(); i++) {
                ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(navItems.get(i), "alpha", 1f, 0.2f);
                objectAnimator3.setDuration(300);
                objectAnimator3.start();
            }
        }
    }

    /**
     * Dismisses only the last dialog made by an open call, and one of those calls must have run
     * first, because menuDialog starts as null. Dismissing fires the dialog's listener, which runs
     * the restore animations.
     */
    public void closeMenu() {
        if (menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }

    /**
     * Hides the badge for null or exactly "0". Any other string, "00" included, is shown as given.
     */
    public void setCarNumber(String carNumStr) {
        if (carNumStr == null || carNumStr.equals("0")) {
            carNumber.setVisibility(View.GONE);
        } else {
            carNumber.setText(carNumStr);
            carNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same null-or-"0" rule. The text goes to both unread badges, but only
     * unreadMsgNumber2 has its visibility changed here.
     */
    public void setUnreadMsgNumber(String unreadMsgNumberStr) {
        if (unreadMsgNumberStr == null || unreadMsgNumberStr.equals("0")) {
            unreadMsgNumber2.setVisibility(View.GONE);
        } else {
            unreadMsgNumber.setText(unreadMsgNumberStr);
            unreadMsgNumber2.setText(unreadMsgNumberStr);
            unreadMsgNumber2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the cloud tab set and cloud button and sets cloudMode. Highlights are left as
     * they are.
     */
    public void showCloudMode() {
        mainLayout.setVisibility(View.GONE);
        carLayout.setVisibility(View.GONE);
        cloudLayout.setVisibility(View.GONE);
        myLayout.setVisibility(View.GONE);
        navLayout.setVisibility(View.GONE);

        cloudMsgLayout.setVisibility(View.VISIBLE);
        cloudContactLayout.setVisibility(View.VISIBLE);
        cloudWorkLayout.setVisibility(View.VISIBLE);
        cloudMyLayout.setVisibility(View.VISIBLE);
        navLayout2.setVisibility(View.VISIBLE);

        cloudMode = true;
    }

    /**
     * Reverse of showCloudMode: shows the main set and button and clears cloudMode.
     */
    public void showMainMode() {
        mainLayout.setVisibility(View.VISIBLE);
        carLayout.setVisibility(View.VISIBLE);
        cloudLayout.setVisibility(View.VISIBLE);
        myLayout.setVisibility(View.VISIBLE);
        navLayout.setVisibility(View.VISIBLE);

        cloudMsgLayout.setVisibility(View.GONE);
        cloudContactLayout.setVisibility(View.GONE);
        cloudWorkLayout.setVisibility(View.GONE);
        cloudMyLayout.setVisibility(View.GONE);
        navLayout2.setVisibility(View.GONE);

        cloudMode = false;
    }

    /**
     * Highlights one tab by number: 1 to 4 are the main tabs, 5 to 8 the cloud tabs, and any other
     * value does nothing. Other tabs are never cleared, so call resetNavColors first.
     */
    public void setSelectedTab(int tab) {
        switch (tab) {
            case 1:
                mainIcon.setBackgroundResource(R.drawable.icon_common_main_cheak);
                mainText.setTextColor(getResources().getColor(R.color.bottom_navigation_select));

                // 主界面图标闪动一下
                scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // Grows the icon to 110% around its center over 500 ms. No fill-after is set, so
                // it snaps back at the end, giving a single pulse.
                scaleAnimation.setDuration(500);

                mainIcon.startAnimation(scaleAnimation);
                break;
            // The car tab and cloud tabs 5 to 8 are highlighted without a pulse.
            case 2:
                carIcon.setBackgroundResource(R.drawable.icon_common_car_cheak);
                carText.setTextColor(getResources().getColor(R.color.bottom_navigation_select));
                break;
            case 3:
                cloudIcon.setBackgroundResource(R.drawable.nav_type_selected);
                cloudText.setTextColor(getResources().getColor(R.color.bottom_navigation_select));

                // 云图标闪动一下
                scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);

                cloudIcon.startAnimation(scaleAnimation);
                break;
            case 4:
                myIcon.setBackgroundResource(R.drawable.icon_common_my_cheak);
                myText.setTextColor(getResources().getColor(R.color.bottom_navigation_select));

                // 我的图标闪动一下
                scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);

                myIcon.startAnimation(scaleAnimation);
                break;
            // 云菜单导航


            case 5:
                // Cloud tabs use a different selected color resource from the main tabs.
                cloudMsgIcon.setBackgroundResource(R.drawable.cloud_msg_select);
                cloudMsgText.setTextColor(getResources().getColor(R.color.bottom_navigation_select22));
                break;
            case 6:
                cloudContactIcon.setBackgroundResource(R.drawable.cloud_contact_select);
                cloudContactText.setTextColor(getResources().getColor(R.color.bottom_navigation_select22));
                break;
            case 7:
                cloudWorkIcon.setBackgroundResource(R.drawable.cloud_work_select);
                cloudWorkText.setTextColor(getResources().getColor(R.color.bottom_navigation_select22));
                break;
            case 8:
                cloudMyIcon.setBackgroundResource(R.drawable.cloud_my_select);
                cloudMyText.setTextColor(getResources().getColor(R.color.bottom_navigation_select22));
                break;
        }
    }

    /**
     * Registers a view to dim while a menu is open and restore on dismiss. Adding the same view
     * twice stores it twice, so it is animated twice.
     */
    public void addNavItem(View item) {
        navItems.add(item);
    }

    /**
     * Pop-up menu placed just above the bar. As an inner class it uses the bar's listener,
     * cloudMode and views directly.
     */
    class MenuDialog extends Dialog {
        private Context context;
        private LayoutInflater inflater;
        private View menuView;
        private LinearLayout menuItem1;
        private LinearLayout menuItem2;
        private LinearLayout menuItem3;
        private LinearLayout menuItem4;

        /**
         * initMenuItems runs before setContentView so that menuView is already inflated; the
         * window is positioned afterward.
         */
        public MenuDialog(Context context) {
            super(context, R.style.dialog2);
            this.context = context;
            inflater = LayoutInflater.from(context);
            initMenuItems();
            setContentView(menuView);

            // AnimBottom supplies the window's enter and exit animations.
            Window window = getWindow();
            window.setWindowAnimations(R.style.AnimBottom);

            // With gravity BOTTOM, y moves the window up from the screen's bottom edge. The 55 dp
            // offset lifts it above the bar, and the width is set to the full display width in
            // pixels.
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowManager.LayoutParams p = window.getAttributes();
            p.y = DensityUtils.dpToPx(55, context);//对话框距离底部55dp，大致在按钮上面
            window.setAttributes(p);
            lp.gravity = Gravity.BOTTOM;
            lp.width = getScreenWidth(context);
            window.setAttributes(lp);

            // Runs on every dismiss, however it was triggered. It picks the tab set to restore
            // from cloudMode at dismiss time, not at open time.
            setOnDismissListener(new OnDismissListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onDismiss(DialogInterface dialog) {
                    // Main-mode branch: rotates navIcon back over 500 ms. When the main tabs
                    // return, registered views fade from 0.2 back to full alpha over 300 ms.
                    if (!cloudMode) {
                        // 按钮淡入
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(navIcon, "rotation", -45f, 0f);
                        objectAnimator.setDuration(500);
                        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            private boolean restored;

                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Restores the tabs once the rotate-back is 90% done, after about
                                // 450 of its 500 ms. The flag makes this block run only once, on
                                // the first update at or past that point.
                                if (!restored && animation.getAnimatedFraction() >= 0.9f) {
                                    restored = true;
                                    carLayout.setVisibility(View.VISIBLE);
                                    cloudLayout.setVisibility(View.VISIBLE);
                                    mainLayout.setVisibility(View.VISIBLE);
                                    myLayout.setVisibility(View.VISIBLE);

                                    dividerText.setVisibility(View.VISIBLE);
                                    container.setBackgroundColor(Color.parseColor("#f9f9f9"));

                                    for (int i = 0; i < navItems.size(); i++) {
                                        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(navItems.get(i), "alpha", 0.2f, 1f);
                                        objectAnimator3.setDuration(300);
                                        objectAnimator3.start();
                                    }
                                }
                            }
                        });
                        objectAnimator.start();
                    } else {
                        // Cloud-mode branch: there is no once-only flag, so every update at 90% or
                        // later repeats the restore. Registered views also jump straight to full
                        // alpha instead of fading.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(navIcon2, "rotation", -45f, 0f);
                        objectAnimator.setDuration(500);
                        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (animation.getAnimatedFraction() >= 0.9f) {
                                    cloudMsgLayout.setVisibility(View.VISIBLE);
                                    cloudContactLayout.setVisibility(View.VISIBLE);
                                    cloudWorkLayout.setVisibility(View.VISIBLE);
                                    cloudMyLayout.setVisibility(View.VISIBLE);

                                    dividerText.setVisibility(View.VISIBLE);
                                    container.setBackgroundColor(Color.parseColor("#f9f9f9"));

                                    for (int i = 0; i < navItems.size(); i++) {
                                        navItems.get(i).setAlpha(1);
                                    }
                                }
                            }
                        });
                        objectAnimator.start();
                    }

                }
            });
        }

        /**
         * Width in pixels of the default display, read from the window service's display metrics.
         */
        private int getScreenWidth(Context context) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void initMenuItems() {
            // Inflated without a parent; setContentView attaches it afterward.
            menuView = inflater.inflate(R.layout.index_menu_dialog, null);

            // Each item passes its tap to the bar's listener if one is set. The handler does not
            // dismiss the dialog, so callers close it with closeMenu.
            menuItem1 = menuView.findViewById(R.id.ll_menu1);
            menuItem1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onMenuItem1Click();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            menuItem2 = menuView.findViewById(R.id.ll_menu2);
            menuItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onMenuItem2Click();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            menuItem3 = (LinearLayout) menuView.findViewById(R.id.ll_menu3);
            menuItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onMenuItem3Click();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            menuItem4 = (LinearLayout) menuView.findViewById(R.id.ll_menu4);
            menuItem4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onMenuItem4Click();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // cloudMode is read once, when the dialog is built. Since each open builds a new
            // dialog, the items shown match the mode at the time the menu was opened.
            if (cloudMode) {
                menuItem4.setVisibility(View.VISIBLE);
                menuItem3.setVisibility(View.GONE);
            } else {
                menuItem4.setVisibility(View.GONE);
                menuItem3.setVisibility(View.VISIBLE);
            }
        }
    }
}
