/*
 * Signs in to company s1 with location and geocoding faked. All needed permissions are granted,
 * the GPS provider is enabled with a fix at 40.05, 116.3, and Geocoder is shadowed by
 * PlaceGeocoder so any coordinate resolves to one address. The fix is set before the activity is
 * built. Once the screen shows that address and the company name from the "name" extra, a remark
 * is typed and submitted. The SignInSubmit2018 parameters and the toast are then checked.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloundSpaceSignInAdd;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 签到, opened from the office page with the company's id: the place where the phone stands is sent with a remark. */
@Config(shadows = CloundSpaceSignInAddTest.PlaceGeocoder.class)
public class CloundSpaceSignInAddTest extends CloudScreenTest {

    /** The phone's geocoder: every place is this address. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * The arguments and max are ignored: every call returns a one-element list holding the
         * same address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setAddressLine(0, "北京市海淀区上地十街10号");
            return Collections.singletonList(address);
        }

        /**
         * Reports a geocoder as present, so a check for one succeeds.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }
    }

    @Test
    public void signsInWhereThePhoneIs() {
        // The permissions are granted before the screen starts, so it never has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.05);
        here.setLongitude(116.3);
        here.setTime(System.currentTimeMillis());
        // simulateLocation records the fix as the GPS provider's last known location and delivers
        // it to listeners.
        shadowOf(manager).simulateLocation(here);

        CloundSpaceSignInAdd activity = Robolectric.buildActivity(CloundSpaceSignInAdd.class,
                new Intent().putExtra("id", "s1").putExtra("name", "大福科技")).setup().get();
        TextView site = activity.findViewById(R.id.tv_site);
        TextView company = activity.findViewById(R.id.enter_select);
        // Both texts must be in place together before the remark is typed.
        Await.until(() -> "北京市海淀区上地十街10号".equals(site.getText().toString())
                && "大福科技".equals(company.getText().toString()));

        ((EditText) activity.findViewById(R.id.tv_remark)).setText("拜访客户");
        activity.findViewById(R.id.btn_submit).performClick();
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "SignInSubmit2018").get(0);
        assertEquals("s1", sent.get("circleId"));
        assertEquals("北京市海淀区上地十街10号", sent.get("address"));
        // The coordinates are sent as strings, for example 40.05 as "40.05" and 116.3 as "116.3".
        assertEquals("40.05", sent.get("lat"));
        assertEquals("116.3", sent.get("lon"));
        assertEquals("拜访客户", sent.get("remark"));
        // The time's pattern is checked rather than its value: four-digit year, two-digit month,
        // day, hour, minute and second, joined by 年, 月, 日, a space and colons.
        assertTrue(sent.get("time").matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
