/*
 * Drives the video screens through the OfficeImVideoScreens rule, whose sent and requests read
 * back the parameters each WebService2020 call carried. Each test checks both what a screen shows
 * and what it asks for. StandInServer.start switches the answers to another folder, such as fail,
 * noprize or many, for the requests that follow, so it is started before the step it should
 * affect. Some tests bind adapters by hand to check that a recycled row drops its previous item's
 * state. idle is called after each action whose request or reply must finish before the check.
 */
package com.mivolix.dafumobilelife.video;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.inWindow;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.pull;
import static com.mivolix.dafumobilelife.Screens.*;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.map;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.next;
import static com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.aliyun.svideo.base.utils.FastClickUtil;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.im_oa.OfficeImVideoScreens;
import com.mivolix.dafumobilelife.live.ui.activity.fragment.LiveListFragment;
import com.mivolix.dafumobilelife.module.video.VideoFollowPersonalModule;
import com.mivolix.dafumobilelife.module.video.VideoItemModule;
import com.mivolix.dafumobilelife.video.adapter.VideoFollowAdapter;
import com.mivolix.dafumobilelife.video.adapter.VideoPlayerListAdapter;
import com.mivolix.dafumobilelife.video.adapter.VideoFindViewPagerAdapter;
import com.mivolix.dafumobilelife.video.ui.VideoFindActivity;
import com.mivolix.dafumobilelife.video.ui.VideoMainActivity;
import com.mivolix.dafumobilelife.video.ui.VideoMyPrizeActivity;
import com.mivolix.dafumobilelife.video.ui.VideoMessageActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPeopleActivity;
import com.mivolix.dafumobilelife.video.ui.VideoPlayActivity;
import com.mivolix.dafumobilelife.video.ui.VideoRankListActivity;
import com.mivolix.dafumobilelife.video.ui.fragment.VideoFollowFragment;
import com.mivolix.dafumobilelife.video.ui.fragment.VideoShowFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The video screens the web pages open (a video in the player, a contest's ranking) and the video home's live tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * JUnit runs this rule around every test in the class, and its sent and requests are read from
     * it.
     */
    @Rule
    public OfficeImVideoScreens screens = new OfficeImVideoScreens();

    @Test
    public void playerShowsTheVideoWhichIsLikedCommentedAndItsAuthorOpened() {
        // The single player type with one vid makes getVideoList ask for that video, and the
        // player's list shows exactly one page.
        Map<String, Object> extras = map("video_vid", "v1", "video_player_type", "video_player_type_single");
        VideoPlayActivity player = open(VideoPlayActivity.class, extras);
        assertEquals("v1", screens.sent("WebService2020", "getVideoList").get("videoID"));
        assertEquals(1, count(player, R.id.fragment_video_show_lv));

        // Liking sends praise with the video's id, and the like count shows 11 afterwards.
        row(player, R.id.fragment_video_show_lv, 0).findViewById(R.id.video_pager_like_iv).performClick();
        idle();
        assertEquals("v1", screens.sent("WebService2020", "praise").get("objectID"));
        assertEquals("11", text(row(player, R.id.fragment_video_show_lv, 0).findViewById(R.id.video_pager_like_tv)));

        // The comment dialog's text field and send button send sendVideoComment carrying the video
        // id and the typed words.
        row(player, R.id.fragment_video_show_lv, 0).findViewById(R.id.video_pager_comment_iv).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((TextView) comment.findViewById(R.id.video_comment_ed)).setText("真美");
        comment.findViewById(R.id.video_comment_send).performClick();
        idle();
        Map<String, String> sent = screens.sent("WebService2020", "sendVideoComment");
        assertEquals("v1", sent.get("videoID"));
        assertEquals("真美", sent.get("commentContent"));

        // Tapping the author's name opens VideoPeopleActivity with the author's user id inside a
        // bundle extra named bundle.
        row(player, R.id.fragment_video_show_lv, 0).findViewById(R.id.video_pager_personal_name).performClick();
        Intent author = next(player);
        assertEquals(VideoPeopleActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("13900000002", author.getBundleExtra("bundle").getString("video_userId"));
    }

    @Test
    public void rankingShowsTheFirstThreeOnTopAndVotesForARow() {
        // The contest id extra becomes contestID of getVideoRankList. The first name shows in the
        // top slot, and the list below holds one row.
        VideoRankListActivity rank = open(VideoRankListActivity.class, Collections.singletonMap("video_contest_id", "7"));
        assertEquals("7", screens.sent("WebService2020", "getVideoRankList").get("contestID"));
        assertEquals("韩梅梅", text(rank, R.id.video_rank_no1_name));
        assertEquals(1, count(rank, R.id.video_rank_lv));

        // Voting on a row first asks getVideoVoteInfo for that row's video id, and only then shows
        // the vote panel.
        row(rank, R.id.video_rank_lv, 0).findViewById(R.id.item_video_rank_vote).performClick();
        idle();
        assertEquals("14", screens.sent("WebService2020", "getVideoVoteInfo").get("videoID"));
        assertEquals(View.VISIBLE, rank.findViewById(R.id.video_rank_vote_ll).getVisibility());
        // Sending 3 votes posts postVideoVote with the video id and count, then fetches the
        // ranking again, making two getVideoRankList requests in all.
        type(rank, R.id.video_rank_vote_num, "3");
        click(rank, R.id.video_rank_vote_send);
        Map<String, String> vote = screens.sent("WebService2020", "postVideoVote");
        assertEquals("14", vote.get("videoID"));
        assertEquals("3", vote.get("voteNum"));
        assertEquals(2, screens.requests("WebService2020", "getVideoRankList").size());
    }

    @Test
    public void rankingKeepsItsListWhenALaterPageFails() throws IOException {
        VideoRankListActivity rank = open(VideoRankListActivity.class, Collections.singletonMap("video_contest_id", "7"));
        // Started after the first page is loaded, so only the load-more request meets the fail
        // answers.
        StandInServer.start(new File("src/test/resources/server/newer-office-im-video/fail"));
        SmartRefreshLayout refresh = rank.findViewById(R.id.video_rank_refresh);
        refresh.autoLoadMore();
        idle();
        // The failed request still asked for page 2, and the empty view stays gone because the
        // first page's rows remain.
        assertEquals("2", screens.sent("WebService2020", "getVideoRankList").get("pageIndex"));
        assertEquals(View.GONE, rank.findViewById(R.id.video_rank_empty).getVisibility());
    }

    @Test
    public void prizesHideTheEmptyNoteWhenARefreshBringsPrizes() throws IOException {
        // noprize answers first, so the screen opens empty and shows its empty view. Switching
        // back to the normal folder lets the next refresh bring one prize, which must hide that
        // view again.
        StandInServer.start(new File("src/test/resources/server/newer-office-im-video/noprize"));
        VideoMyPrizeActivity prizes = open(VideoMyPrizeActivity.class, Collections.emptyMap());
        assertEquals(View.VISIBLE, prizes.findViewById(R.id.video_my_prize_empty).getVisibility());
        StandInServer.start(new File("src/test/resources/server/newer-office-im-video"));
        ((SmartRefreshLayout) prizes.findViewById(R.id.video_my_prize_refresh)).autoRefresh();
        idle();
        assertEquals(1, count(prizes, R.id.video_my_prize_lv));
        assertEquals(View.GONE, prizes.findViewById(R.id.video_my_prize_empty).getVisibility());
    }

    @Test
    public void prizesStopRefreshingWhenTheListFails() throws IOException {
        // With every answer failing from the first request, the refresh must still end rather than
        // spin.
        StandInServer.start(new File("src/test/resources/server/newer-office-im-video/fail"));
        VideoMyPrizeActivity prizes = open(VideoMyPrizeActivity.class, Collections.emptyMap());
        SmartRefreshLayout refresh = prizes.findViewById(R.id.video_my_prize_refresh);
        refresh.autoRefresh();
        idle();
        assertTrue(!refresh.isRefreshing());
    }

    private static VideoMainActivity openHome(Object... extras) {
        // The home opens with both storage permissions already granted.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // extras are key, value pairs, for example video_main_type followed by
        // video_main_type_follow.
        return open(VideoMainActivity.class, map(extras));
    }

    /** Opened on its follow tab (as the user's page opens it), the home shows the follow list alone. */
    @Test
    public void homeOpenedOnTheFollowTabShowsTheFollowListAlone() {
        VideoMainActivity home = openHome("video_main_type", "video_main_type_follow");
        // Every fragment is checked: the live and show fragments must be hidden and the follow
        // fragment not.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveListFragment || f instanceof VideoShowFragment) assertTrue(f.isHidden());
            if (f instanceof VideoFollowFragment) assertTrue(!f.isHidden());
        }
    }

    /** A row bound to the adapter's first item, then to its second, as a recycled row is. */
    private static <H extends RecyclerView.ViewHolder> H reboundRow(RecyclerView.Adapter<H> adapter) {
        // Uses a throwaway FrameLayout as parent and view type 0. Binding item 0 and then item 1
        // on one holder reproduces reuse, so state left from the first bind shows in the checks.
        H row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        return row;
    }

    @Test
    public void followRowReboundToAUserWithoutVideosShowsNoneOfTheLastUsersVideos() {
        // Only the first user has a video. After rebinding to the second, the row's inner list
        // must have no adapter rather than the first user's videos.
        VideoFollowPersonalModule lei = new VideoFollowPersonalModule(), mei = new VideoFollowPersonalModule();
        lei.videoList = new ArrayList<>(Collections.singletonList(new VideoFollowPersonalModule.VideoFollowVideoListModule()));
        VideoFollowAdapter.VideoFollowViewHolder row = reboundRow(new VideoFollowAdapter(new ArrayList<>(Arrays.asList(lei, mei))));
        assertEquals(null, row.getLv().getAdapter());
    }

    @Test
    public void videoPageReboundToAFollowedAuthorsVideoHidesTheFollowButton() {
        // The first item is unfollowed and a participant, the second is followed. After rebinding
        // to the followed one, the follow icon must be gone.
        VideoItemModule unfollowed = new VideoItemModule(), followed = new VideoItemModule();
        unfollowed.isParticipant = 1;
        followed.followed = 1;
        VideoPlayerListAdapter.VideoPlayerViewHolder page = reboundRow(new VideoPlayerListAdapter(new ArrayList<>(Arrays.asList(unfollowed, followed))));
        assertEquals(View.GONE, page.getFollowIv().getVisibility());
    }

    /**
     * A fixed phone-sized screen gives the lists a real layout, so their heights and child views
     * exist.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void followTabShowsTheFollowedWithUsersToFollowAboveEachFollowedOrClosed() {
        VideoMainActivity home = openHome();
        ((TabLayout) home.findViewById(R.id.video_main_tab)).getTabAt(0).select();
        // Tab 0 is the follow tab, and idle lets its list load.
        idle();
        // The followed list holds 2 rows and must be the direct child of the view inWindow gives
        // for the refresh layout, with a nonzero height.
        assertEquals(2, count(home, R.id.fragment_video_follow_lv));
        View followed = home.findViewById(R.id.fragment_video_follow_lv);
        assertTrue(followed.getParent() == inWindow(home.findViewById(R.id.fragment_video_follow_refresh)) && followed.getHeight() > 0);
        // The first row carries a nested list of users to follow. Following the first one sends
        // followUser for that user and fetches the follow list again, making two getFollowList
        // requests in all.
        RecyclerView interested = row(home, R.id.fragment_video_follow_lv, 0).findViewById(R.id.fragment_video_interested_lv);
        interested.getChildAt(0).findViewById(R.id.item_video_follow_interested_follow).performClick();
        idle();
        assertEquals("13900000008", screens.sent("WebService2020", "followUser").get("fUserName"));
        assertEquals(2, screens.requests("WebService2020", "getFollowList").size());

        // The close button of the same suggested user must be laid out as well.
        View close = interested.getChildAt(0).findViewById(R.id.item_video_follow_interested_close);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        // the tap guard's last tap may be another test's, on another clock
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClick", 0L);
        // Closing it sends praise with that user's name as objectID.
        close.performClick();
        idle();
        assertEquals("13900000008", screens.sent("WebService2020", "praise").get("objectID"));
    }

    @Test
    public void videoHomeShowsTheLiveShowsOnItsLiveTabAndOpensTheMessages() {
        VideoMainActivity home = openHome();
        // Opening the home already asks for the first page of live shows, before the live tab is
        // picked.
        assertEquals("1", screens.sent("WebService2020", "getLiveList").get("pageIndex"));

        ((TabLayout) home.findViewById(R.id.video_main_tab)).getTabAt(2).select();
        // Tab 2 brings the LiveListFragment forward. The loop keeps the last such fragment the
        // manager holds.
        idle();
        Fragment live = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof LiveListFragment) live = f;
        assertEquals(false, live.isHidden());
        RecyclerView shows = live.getView().findViewById(R.id.fragment_recyclerview);
        // Its list must hold the 2 answered shows and sit in the refresh view with a nonzero
        // height.
        assertEquals(2, shows.getAdapter().getItemCount());
        assertTrue(shows.getParent() == inWindow(live.getView().findViewById(R.id.fragment_refresh)) && shows.getHeight() > 0);

        click(home, R.id.video_bottom_msg);
        // started gives the class name of the activity the home started.
        assertEquals(VideoMessageActivity.class.getName(), started(home));
    }

    @Test
    public void findPageTabsItsKindsAndShowsTheCityPicked() {
        VideoFindActivity find = open(VideoFindActivity.class, Collections.emptyMap());
        // The find page has three kind tabs, and the second is labelled 舞蹈.
        assertEquals(3, ((TabLayout) find.findViewById(R.id.video_find_tab)).getTabCount());
        assertEquals("舞蹈", ((TabLayout) find.findViewById(R.id.video_find_tab)).getTabAt(1).getText().toString());

        click(find, R.id.video_find_city);
        // confirm accepts the city dialog, after which the picked city shows in the head.
        confirm();
        assertEquals("杭州市", text(find, R.id.video_find_city));
        // cityAsked ORs the check over every recorded getVideoList request, since the one carrying
        // code 330100 need not be the last.
        boolean cityAsked = false;
        for (Map<String, String> sent : screens.requests("WebService2020", "getVideoList")) cityAsked |= "330100".equals(sent.get("cityCode"));
        assertTrue(cityAsked);
    }

    /** With 15 videos in the 同城 tab, the list fills its pull view above the bottom bar, and a pull up at its end asks for page 2. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void findListFillsItsPullViewAndAPullUpAtItsEndAsksForTheNextPage() throws IOException {
        // Started before open, so the first page already comes from the many folder.
        StandInServer.start(new File("src/test/resources/server/newer-office-im-video/many"));
        VideoFindActivity find = open(VideoFindActivity.class, Collections.emptyMap());
        ViewPager pages = find.findViewById(R.id.video_find_vp);
        // The first pager item is the 同城 tab's fragment, and its view holds both the list and its
        // pull view.
        View city = ((VideoFindViewPagerAdapter) pages.getAdapter()).getItem(0).getView();
        RecyclerView videos = city.findViewById(R.id.fragment_find_lv);
        View pullView = inWindow(city.findViewById(R.id.fragment_find_refresh));
        assertEquals(15, videos.getAdapter().getItemCount());
        // The list must be the pull view's direct child and exactly as tall as it.
        assertTrue(videos.getParent() == pullView && videos.getHeight() == pullView.getHeight());
        inWindow(find.findViewById(R.id.video_find_bottom));

        // With 15 rows the list can scroll down. Scrolling by its whole range reaches the end, and
        // only there does a pull up by a third of its height load more.
        assertTrue(videos.canScrollVertically(1));
        videos.scrollBy(0, videos.computeVerticalScrollRange());
        assertTrue(!videos.canScrollVertically(1));
        pull(videos, -videos.getHeight() / 3f);
        Map<String, String> next = screens.sent("WebService2020", "getVideoList");
        // The next request asks for page 2 with contestTypeID 0 for this tab.
        assertEquals("2", next.get("pageIndex"));
        assertEquals("0", next.get("contestTypeID"));
    }
}
