package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyStaffActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudFriendDetailActivity;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.cloud.fragment.CloudContactFragment;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The IM home's contacts tab: friends by their letters, and the companies, each opening its page. */
public class CloudContactFragmentTest extends CloudScreenTest {

    @Before
    public void noCachedContacts() {
        // Another screen's test may have left the app's cached friends and companies behind.
        MallMainWebViewActivityWebView.friendList = null;
        CloudContactFragment.myCompanyList = null;
    }

    @After
    public void signOut() {
        LoginHelperIM.setYWIMKit(null);
        FragmentTabs.myGroupList = null;
    }

    @Test
    public void listsFriendsAndCompaniesAndOpensThem() {
        LoginHelperIM.initYWIMKit("u1");
        FragmentTabs.myGroupList = new ArrayList<Object>();
        FragmentTabs.myGroupList.add(new GroupChat());
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        tabs.findViewById(R.id.tab_contact).performClick();
        Await.until(() -> tabs.findViewById(R.id.lv_list) != null
                && ((ListView) tabs.findViewById(R.id.lv_list)).getAdapter() != null
                && ((ListView) tabs.findViewById(R.id.lv_enterprise)).getAdapter() != null);
        ListView friends = tabs.findViewById(R.id.lv_list);
        ListView companies = tabs.findViewById(R.id.lv_enterprise);
        assertEquals("u1", server.requests("MemberWebService", "GetMyContacts").get(0).get("userName"));

        assertEquals(3, friends.getAdapter().getCount());
        View first = friends.getAdapter().getView(0, null, friends);
        assertEquals("陈三", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("C", ((TextView) first.findViewById(R.id.word)).getText().toString());
        friends.performItemClick(friends.getAdapter().getView(2, null, friends), 2, 2);
        Intent profile = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CloudFriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u5", profile.getStringExtra("id"));

        tabs.findViewById(R.id.tv_enterprise).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_enterprise).getVisibility());
        View company = companies.getAdapter().getView(0, null, companies);
        assertEquals("大福科技", ((TextView) company.findViewById(R.id.tv_company_name)).getText().toString());
        companies.performItemClick(company, 0, 0);
        Intent staff = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CloudCompanyStaffActivity.class.getName(), staff.getComponent().getClassName());
        assertEquals("s1", staff.getStringExtra("companyId"));
        assertEquals("大福科技", staff.getStringExtra("companyName"));
    }
}
