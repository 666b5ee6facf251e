/*
 * Shows the About Us menu, where five entries each open their own information activity. A sixth
 * entry shows the installed version name and, when tapped, asks UpgradeVersion to check for a
 * newer release. All six clicks go through onClick and are told apart by view id. The version
 * comes from PackageManager for this app's own package.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.personal.UpgradeVersion;
import com.mivolix.dafumobilelife.R;

public class AboutUsActivity extends InitWalletHeadActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_about_us);

        TextView tvComany       = (TextView) findViewById(R.id.comany_introduce);
        TextView tvMarketing    = (TextView) findViewById(R.id.marketing_center);
        TextView tvadvertisement= (TextView) findViewById(R.id.advertisement);
        TextView tvlegal        = (TextView) findViewById(R.id.Legal_Notices);
        TextView tvContactUs    = (TextView) findViewById(R.id.contact_us);
        TextView tvCheckNewVersion  = (TextView) findViewById(R.id.new_version);

        // getAppVersion can return null, and string concatenation then shows the label as
        // "检查新版本(当前版本Vnull)".
        tvCheckNewVersion.setText("检查新版本(当前版本V"+ getAppVersion() + ")");

        tvComany.setOnClickListener(this);
        tvMarketing.setOnClickListener(this);
        tvadvertisement.setOnClickListener(this);
        tvlegal.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);
        tvCheckNewVersion.setOnClickListener(this);

        initHeader("关于我们");
    }


    /**
     * Looks up this package's PackageInfo with no extra flags and returns its versionName. If the
     * lookup throws NameNotFoundException, it returns null.
     */
    private String getAppVersion() {
        String versionName = null;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //公司简介
            case R.id.comany_introduce:
                // The Intent is built on the application context but launched through this
                // activity's startActivity, so it joins the current task.
                startActivity(new Intent(getApplicationContext(), CompanyIntroduceActivity.class));
                break;
           //营销中心
            case R.id.marketing_center:
                startActivity(new Intent(getApplicationContext(), MarketingCenterActivity.class));
                break;
            //广告联系
            case R.id.advertisement:
                startActivity(new Intent(getApplicationContext(), AdvertisementActivity.class));
                break;
            // 法律
            case R.id.Legal_Notices:
                startActivity(new Intent(getApplicationContext(), LegalNoticesActivity.class));
                break;
            // 联系我们
            case R.id.contact_us:
                startActivity(new Intent(getApplicationContext(), ContactUsActivity.class));
                break;

            //检查 新版本
            case R.id.new_version:
                // Only the noUpgrade callback is handled here, and its prompt is shown as a short
                // toast unless it is null or empty.
                new UpgradeVersion(this).checkVersion(new UpgradeVersion.OnCheckUpgradeListener() {
                    @Override
                    public void noUpgrade(String promp) {
                        if(!TextUtils.isEmpty(promp)){
                            Toast.makeText(AboutUsActivity.this,promp,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            default:
                break;
        }
    }
}
