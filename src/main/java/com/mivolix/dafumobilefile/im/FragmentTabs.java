/*
 * Hosts three tabs in one content area and swaps in a fragment per tab, made by class name on
 * first use. It also fetches the account's groups once per creation, so the conversation list can
 * show group names. Tab fragments are cached in fragments, so going back to a tab reuses its
 * instance, and currentTab stops the open tab from being shown again. Static fields carry state
 * between screens. onCreate and onNewIntent read and clear needToShowWorkPage. GetGroupListTask
 * fills myGroupList, which ConversationListFragment.name reads. firstUnreadMsgIndex keeps the
 * unread cursor from one tap to the next.
 */
package com.mivolix.dafumobilefile.im;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM home: the conversations, the contacts (CloudContactFragment) and the work page
 * (MoreFragment), one tab each. It starts on the work page when needToShowWorkPage is set, and
 * keeps the account's groups (GetGroupList2018) in myGroupList for the contacts tab. The screens it
 * holds and opens are named by class name: they read this class's fields in turn.
 */
public class FragmentTabs extends FragmentActivity implements View.OnClickListener {
    /** The space (circle) the cloud screens work in, and the account's rights in it. */
    public static String circleId;
    public static int jurisdiction;
    /** The conversation that the last tap on the open messages tab went to, -1 for none. */
    public static int firstUnreadMsgIndex = -1;
    /** Set by the screens that come back here to the work page. */
    public static boolean needToShowWorkPage;
    /** The account's groups (GroupChat), as the server last gave them. */
    public static List<Object> myGroupList;

    /**
     * Tab indexes. Each one is the position of its class name in TAB_FRAGMENTS, its fragment in
     * fragments and its view in tabs, so the three arrays must keep the same order.
     */
    private static final int TAB_MESSAGE = 0;
    private static final int TAB_CONTACT = 1;
    private static final int TAB_WORK = 2;
    /**
     * Two entries are plain strings that Fragment.instantiate resolves by name at run time, so a
     * wrong name only fails when that tab is first shown.
     */
    private static final String[] TAB_FRAGMENTS = {ConversationListFragment.class.getName(),
            "com.mivolix.dafumobilefile.cloud.fragment.CloudContactFragment",
            "com.mivolix.dafumobilefile.im.MoreFragment"};
    /**
     * Opened by class name. ConversationListFragment gives it the extras that SeChattingFragment
     * reads as its arguments.
     */
    private static final String CHAT_ACTIVITY = "com.mivolix.dafumobilefile.im.SeWxChattingActvity";
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    /**
     * It is -1 until the first showTab, so the same-tab check never skips the first call.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tabs);
        // This order must match TAB_MESSAGE, TAB_CONTACT and TAB_WORK, because onClick maps a
        // tapped view to its tab by its index here.
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_contact),
                (TextView) findViewById(R.id.tab_work)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The flag is read before it is cleared. A screen that set it before starting this
        // activity lands on the work page once, and later creations start on messages.
        showTab(needToShowWorkPage ? TAB_WORK : TAB_MESSAGE);
        needToShowWorkPage = false;
        // Runs once per creation. Until it finishes, myGroupList may be null or still hold the
        // earlier list, and name() then falls back to the tribe id.
        new GetGroupListTask().execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest intent. If the flag is not set, the open tab stays
        // as it is.
        setIntent(intent);
        if (needToShowWorkPage) {
            needToShowWorkPage = false;
            showTab(TAB_WORK);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                // A second tap on the open messages tab jumps to the next unread conversation.
                // fragments[TAB_MESSAGE] is not null here, because showTab created it when it
                // became current.
                if (i == TAB_MESSAGE && currentTab == TAB_MESSAGE) {
                    ((ConversationListFragment) fragments[TAB_MESSAGE]).showNextUnread();
                } else {
                    showTab(i);
                }
            }
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        // Created once and kept, so later switches bring back the same instance.
        if (fragments[index] == null) {
            fragments[index] = Fragment.instantiate(this, TAB_FRAGMENTS[index]);
        }
        // commitAllowingStateLoss lets a switch happen after the state has been saved (for example
        // from onNewIntent) without the IllegalStateException that commit() would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, fragments[index])
                .commitAllowingStateLoss();
        // Only the shown tab's view is marked selected, so its selected style follows currentTab.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
    }

    /** Back goes back in the work page's history before it leaves (MoreFragment.onKeyDown). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the work tab is always consumed here. On the other tabs, back keeps its default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentTab == TAB_WORK) {
            try {
                // Calls the work fragment's public no-argument onKeyDown by reflection with a null
                // receiver, which only works if that method is static. A missing or throwing
                // method becomes an IllegalStateException.
                fragments[TAB_WORK].getClass().getMethod("onKeyDown").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The signed-in account's conversations, newest first; a tap opens the chat. */
    public static class ConversationListFragment extends ListFragment {
        private final List<YWConversation> conversations = new ArrayList<YWConversation>();

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilt on every resume, so counts and summaries are fresh after leaving a chat.
            // Rows and conversations stay index-aligned, which onListItemClick and showNextUnread
            // rely on.
            conversations.clear();
            List<String> rows = new ArrayList<String>();
            YWIMKit kit = LoginHelperIM.getYWIMKit();
            // With no kit, the list is simply empty.
            if (kit != null) {
                conversations.addAll(kit.getConversationService().getConversationList());
            }
            for (YWConversation conversation : conversations) {
                rows.add(rowText(conversation));
            }
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }

        /** Name, unread count and the newest message's summary. */
        private String rowText(YWConversation conversation) {
            StringBuilder row = new StringBuilder(name(conversation));
            if (conversation.getUnreadCount() > 0) {
                row.append(" (").append(conversation.getUnreadCount()).append(')');
            }
            YWMessage latest = conversation.getLastestMessage();
            // The summary line is added only when there is a newest message and it has a summary.
            // Otherwise the row is just the name and count, for example "alice (3)".
            if (latest != null && latest.getMessageBody().getSummary() != null) {
                row.append('\n').append(latest.getMessageBody().getSummary());
            }
            return row.toString();
        }

        private static String name(YWConversation conversation) {
            // Any type other than P2P is read as a tribe body.
            if (conversation.getConversationType() == YWConversationType.P2P) {
                return ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
            }
            String tribeId = String.valueOf(((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId());
            // Matches the tribe id against each group's getUmengGroupID as strings. If myGroupList
            // is still null, or no group matches, the raw tribe id is shown.
            for (Object group : myGroupList == null ? new ArrayList<Object>() : myGroupList) {
                if (tribeId.equals(((GroupChat) group).getUmengGroupID())) {
                    return ((GroupChat) group).getGroupName();
                }
            }
            return tribeId;
        }

        /** Scrolls to the next conversation with unread messages after the last one shown. */
        void showNextUnread() {
            // Checks at most one full lap, starting after firstUnreadMsgIndex and wrapping round.
            // With 5 conversations and index 3 it checks 4, 0, 1, 2 and then 3. An index of -1
            // starts at 0. An empty list skips the loop, so the modulo never divides by zero. If
            // nothing is unread, the index and the scroll stay as they were.
            for (int step = 1; step <= conversations.size(); step++) {
                int index = (Math.max(firstUnreadMsgIndex, -1) + step) % conversations.size();
                if (conversations.get(index).getUnreadCount() > 0) {
                    firstUnreadMsgIndex = index;
                    getListView().setSelection(index);
                    return;
                }
            }
        }

        @Override
        public void onListItemClick(ListView list, View v, int position, long id) {
            YWConversation conversation = conversations.get(position);
            Intent intent = new Intent().setClassName(getActivity(), CHAT_ACTIVITY);
            // These keys are the arguments SeChattingFragment reads. conversationType tells it
            // which of the id extras below to use.
            intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
            intent.putExtra("extraAppKey", DaFuApp.APPKEY);
            intent.putExtra("conversationType", conversation.getConversationType().getValue());
            if (conversation.getConversationType() == YWConversationType.P2P) {
                String userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
                // One-to-one chats send the conversation id for a lookup, and the user id so the
                // chat page can create the conversation when the lookup misses.
                intent.putExtra("extraUserId", userId);
                intent.putExtra("conversationId", conversation.getConversationId());
            } else {
                long tribeId = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId();
                // Tribe chats are opened by numeric tribe id only.
                intent.putExtra("extraTribeId", tribeId);
            }
            startActivity(intent);
        }
    }

    /** Keeps the account's groups in myGroupList; a failed request keeps the old list. */
    private static class GetGroupListTask extends AsyncTask<Void, Void, List<Object>> {
        /**
         * Static, so the task holds no reference to the activity and its result only lands in the
         * static field.
         */
        @Override
        protected List<Object> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            try {
                // The reply is parsed as an array of GroupChat entries. The parsed list is
                // returned typed as List<Object>, which is how myGroupList holds it.
                return new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://service.example:448/MemberWebService.asmx", map, "GetGroupList2018"),
                        "GetGroupList2018").parseArray(GroupChat.class);
            } catch (Exception e) {
                // Any failure, in the request or in parsing, gives null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> groups) {
            // Null is ignored, so a failed refresh keeps the groups already held.
            if (groups != null) {
                myGroupList = groups;
            }
        }
    }
}
