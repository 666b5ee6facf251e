/*
 * An about screen: it shows a title and the installed version name, and opens a separate activity
 * for each information row. The new-version row goes through requestPermissions, which asks only
 * for the external storage read and write permissions not yet granted. When both are already
 * granted it opens DownloadAppActivity directly. Otherwise onRequestPermissionsResult opens it for
 * request code 1 once every requested permission comes back granted, and shows a toast on any
 * denial.
 */
package com.mivolix.dafumobilefile.person.aboutus;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.AdvertisementActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.CompanyIntroduceActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.ContactUsActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.LegalNoticesActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.MarketingCenterActivity;
import com.mivolix.dafumobilefile.update.DownloadAppActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private TextView title;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        initView();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("关于我们");
        TextView currentVersion = (TextView) findViewById(R.id.currentVersion);
        // Prefixes the version name with V and pads it with two tabs, so 1.2.0 shows as V1.2.0
        // followed by two tabs.
        currentVersion.setText("V"+getAppVersion()+"\t\t");

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each information row starts its own activity with no extras.
        findViewById(R.id.comany_introduce).setOnClickListener(new View.OnClickListener() {//公司简介
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, CompanyIntroduceActivity.class));
            }
        });

        findViewById(R.id.marketing_center).setOnClickListener(new View.OnClickListener() {//营销中心

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, MarketingCenterActivity.class));
            }
        });

        findViewById(R.id.advertisement).setOnClickListener(new View.OnClickListener() {//广告代理

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, AdvertisementActivity.class));
            }
        });

        findViewById(R.id.Legal_Notices).setOnClickListener(new View.OnClickListener() {//法律声明

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, LegalNoticesActivity.class));
            }
        });

        findViewById(R.id.contact_us).setOnClickListener(new View.OnClickListener() {//联系我们

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, ContactUsActivity.class));
            }
        });

        // The update row does not open the download screen directly; it first goes through the
        // storage permission check.
        findViewById(R.id.new_version).setOnClickListener(new View.OnClickListener() {//新版本
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

    }

    /**
     * Builds the list of storage permissions still missing; for example, if read is granted but
     * write is not, only write is requested.
     */
    private void requestPermissions(){
        //申请权限
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(AboutUsActivity.this, permission.READ_EXTERNAL_STORAGE)
                != PERMISSION_GRANTED) {
            permissionList.add(permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(AboutUsActivity.this, permission.WRITE_EXTERNAL_STORAGE)
                != PERMISSION_GRANTED) {
            permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // Request code 1 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(AboutUsActivity.this,permissions,1);

        } else {
            Intent intent = new Intent(AboutUsActivity.this, DownloadAppActivity.class);
            // SINGLE_TOP reuses an existing DownloadAppActivity at the top of the task instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, which Android delivers when the request is interrupted,
                // leaves the screen as it is.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        // One denial is enough to stop; the method returns here, so the super call
                        // below is skipped in that case.
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            SingleToast.makeText(AboutUsActivity.this, "拒绝权限将不能更新App！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intent = new Intent(AboutUsActivity.this, DownloadAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                }
                break;
            default:
        }
        // Other request codes reach only the superclass handler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 应用版本号
     *
     * @return
     */
    private String getAppVersion() {
        // Reads versionName for this app's own package from PackageManager; the method returns
        // null when the package lookup fails.
        String version = null;
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return version;
    }
}
