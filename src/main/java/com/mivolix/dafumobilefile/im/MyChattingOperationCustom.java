/*
 * Customises the IM chat page: it adds a red-packet button to the reply bar for one-to-one and
 * group chats, draws custom messages whose content carries a nested JSON "customize" string, and
 * opens tapped links in the browser. getCustomMessageView picks a layout by msgType (04/05 red
 * packet, 00 article, 07 goods, 08 web share), fills title, text and icon, and sets click and
 * long-press handlers that start web, goods, red-packet or forwarding activities. Parsed values
 * land in instance fields that every call overwrites, so the handlers read from the captured JSON
 * object or a final copy instead.
 */
package com.mivolix.dafumobilefile.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.mivolix.dafumobilefile.mall.activity.GoodsAcitivityListActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChattingOperationCustom extends IMChattingPageOperateion {
  private String TAG = "---MyChattingOperationCustom--->";

  public MyChattingOperationCustom(Pointcut pointcut) {
    super(pointcut);
  }

  @Override
  public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
    // A new list is built on each call; conversation types other than P2P and Tribe get an empty
    // list and so no custom item.
    List<ReplyBarItem> replyButtonList = new ArrayList<ReplyBarItem>();
    if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.Tribe) {
      ReplyBarItem item1 = new ReplyBarItem();
      // The click handler below branches on conversation type, not on this id.
      item1.setItemId(1);
      item1.setItemImageRes(R.drawable.customer_hongbao);
      item1.setItemLabel("发红包");
      replyButtonList.add(item1);
    }
    return replyButtonList;
  }

  @Override
  public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item , YWConversation conversation) {
    // One-to-one chats open the red-packet web page in the embedded web activity, with
    // SeChattingFragment.ImUserId appended as the flag parameter.
    if(conversation.getConversationType() == YWConversationType.P2P){
      Intent intent = new Intent(fragment.getActivity(), MallDetailWebViewActivityWebView.class).putExtra("imagUrl", "").putExtra("title", "平台红包")
              .putExtra("text", "").putExtra("loadUrl", "https://a.mall.example:446//app/user_wallet/BaoHongbao?type=1&flag=" + SeChattingFragment.ImUserId).putExtra("share", "false").putExtra("login", "0")
              .putExtra("hideHead", "true");
      // SINGLE_TOP reuses the activity when it is already on top of the stack instead of stacking
      // a second copy.
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      fragment.getActivity().startActivity(intent);
      // This static flag is set on every one-to-one red-packet launch; the group path below does
      // not set it.
      SeChattingFragment.needScrollToBottom = true;
    }else if(conversation.getConversationType() == YWConversationType.Tribe){
      // The tribe id comes from the conversation body; this cast holds because the branch only
      // runs for Tribe conversations.
      final YWTribe tribe = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe();
      // The fragment is stored in a static field of the web activity; the cast requires the chat
      // page to be a SeChattingFragment, otherwise a ClassCastException is thrown before anything
      // is launched.
      MallDetailWebViewActivityWebView.myChattingFragment= (SeChattingFragment) fragment;
      // Group red packets go through SendHonbaoActivity with the tribe id rather than through the
      // web page.
      Intent intent=new Intent(fragment.getActivity(), SendHonbaoActivity.class).putExtra("TribeId", tribe.getTribeId());
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      fragment.getActivity().startActivity(intent);
    }

  }

  /**
   * Shared image loader instance used for icons that are loaded by URI.
   */
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Shows the default contact icon while loading, for an empty URI and on failure; images are
   * cached both in memory and on disc.
   */
  protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_contact_icon).showImageForEmptyUri(R.drawable.default_contact_icon)
          .showImageOnFail(R.drawable.default_contact_icon).cacheInMemory(true).cacheOnDisc(true).build();
  /**
   * Parse results of the latest getCustomMessageView call; each call overwrites the fields its
   * message type reads, and fields that type does not read keep what an earlier call stored.
   */
  String data="",sender="",pId="",msgType="",title="",msgBook="",MsgIconUrl="",url="",share="",shareURL="";
  /**
   * Reused by the red-packet click handlers; each click replaces it with a new intent.
   */
  private Intent intent;
  String shareId,shareKey;
  /**
   * Entries of the long-press forward menu; the handlers compare the chosen label with these
   * literal strings, so a label changed here must also change in both dialog handlers.
   */
  public static final String[] ITEMS = new String[] { "选择好友", "选择群聊" };

  /**
   * 自定义消息展示方式
   * @return 用户自定义的View覆盖原来的TextView
   */
  @Override
  public View getCustomMessageView(final Fragment fragment, YWMessage message) {
    View view = null;
    try {
      // The content is JSON whose customize field is itself a JSON string, so it is parsed twice;
      // for example {"customize":"{\"msgType\":\"07\",\"key\":\"1\"}"} gives msgType 07 and key 1.
      // Either parse failing jumps to the catch and returns null.
      JSONObject customObj = new JSONObject(message.getContent());
      Log.i("share->msg", message.getContent());
      final JSONObject json = new JSONObject(customObj.optString("customize"));
      // optString gives an empty string for a missing key, so a message without msgType matches no
      // branch and ends at the final else.
      msgType=json.optString("msgType");
      // Types 04 and 05 are red packets: key is the packet id used in the detail URL and msg is
      // the text shown on the card.
      if (msgType.equals("04")||msgType.equals("05")) {
        pId = json.optString("key");
        data = json.optString("msg");
        sender = json.optString("sender");
        // A packet whose sender equals the logged-in DaFuApp.account uses the self layout; any
        // other sender, including an empty one, uses the other-party layout.
        if (sender != null && sender.equals(DaFuApp.account)) {
          view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.hong_bao_item_self, null);
        } else {
          view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.hong_bao_item_other, null);
        }
        TextView hb_welcome = (TextView) view.findViewById(R.id.hb_welcome);
        // An empty msg leaves the layout's default text in place.
        if (!data.equals("")) {
          hb_welcome.setText(data);
        }
        // The detail URL is built from pId at bind time, so each view keeps its own packet even
        // after later calls change the pId field.
        final String temp="https://a.mall.example:446/APP/User_Wallet/HongbaoDetail?pId="+pId;
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
           // Both red-packet types open the same detail page in the web activity, and
           // needClearwebCatch is set on it before each launch.
           if(json.optString("msgType").equals("04")){
             MallDetailWebViewActivityWebView.needClearwebCatch=true;
              intent = new Intent(fragment.getActivity(), MallDetailWebViewActivityWebView.class).putExtra("imagUrl", "").putExtra("title", "平台红包")
                      .putExtra("text", "").putExtra("loadUrl", temp).putExtra("share", "false").putExtra("login", "0")
                      .putExtra("hideHead", "true");
              intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              fragment.getActivity().startActivity(intent);
            }else if(json.optString("msgType").equals("05")){
              MallDetailWebViewActivityWebView.needClearwebCatch=true;
              intent = new Intent(fragment.getActivity(), MallDetailWebViewActivityWebView.class).putExtra("imagUrl", "").putExtra("title", "平台红包")
                      .putExtra("text", "").putExtra("loadUrl", temp).putExtra("share", "false").putExtra("login", "0")
                      .putExtra("hideHead", "true");
              intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              fragment.getActivity().startActivity(intent);
            }
          }
        });

        // Red-packet views return here and skip the shared title, icon and listener setup below.
        return view;
      } else if(msgType.equals("00")){ //文章转发
        title = json.optString("title");
        msgBook = json.optString("msg");
        MsgIconUrl = json.optString("MsgIconUrl");
        sender = json.optString("sender");
        url = json.optString("url");
        share = json.optString("share");
        shareURL = json.optString("shareURL");
        // Article shares read the keys msg and MsgIconUrl, while goods shares read desc and
        // iconUrl for the same card fields.
        view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.book_item_self, null);
      }else if(msgType.equals("07")){ //商品转发
        title = json.optString("title");
        msgBook = json.optString("desc");
        MsgIconUrl = json.optString("iconUrl");
        sender = json.optString("sender");
        url = json.optString("url");
        share = json.optString("share");
        shareURL = json.optString("shareURL");
        shareId = json.optString("shareId");
        Log.i("share->MsgIconUrl", MsgIconUrl);
        Log.i("share->msg->shareId",shareId);
        shareKey = json.optString("key");

        // Goods, article and web-share messages all use book_item_self, whoever the sender is.
        view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.book_item_self, null);
      }else if(msgType.equals("08")){
        // Web shares carry no sender, share or shareURL; only title, desc, icon, url and key are
        // read.
        title = json.optString("title");
        msgBook = json.optString("desc");
        MsgIconUrl = json.optString("icon");
        url = json.optString("url");
        Log.i("share->MsgIconUrl", MsgIconUrl);
        shareKey = json.optString("key");
        view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.book_item_self, null);
      }else {
        // Any other msgType returns the still-null view.
        return view;
      }

      ImageView iv_book = (ImageView) view.findViewById(R.id.iv_book);
      TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
      TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
      if (msgType.equals("00")) {
        Log.i("share->MsgIconUrl", MsgIconUrl);
      }
      // An empty icon value sets nothing, leaving the layout's default image.
      if (MsgIconUrl != null && !MsgIconUrl.equals("")) {
        // The icon source is chosen in order: an http value for 07 or 08 goes to the image loader,
        // any 00 value goes to the image loader, a non-http 08 value is decoded as base64, and
        // what is left, a non-http 07 value, is read as a local file path; for example a 07 icon
        // of /sdcard/a.png takes the file branch.
        if(MsgIconUrl.contains("http")&&(msgType.equals("07") || msgType.equals("08"))){
          imageLoader.displayImage(MsgIconUrl, iv_book, options);
        }else if(msgType.equals("00")){
          imageLoader.displayImage(MsgIconUrl, iv_book, options);
        }else if(msgType.equals("08")){
          // 非网络地址时图标为base64数据
          iv_book.setImageBitmap(FileUtil.base64ToBitmap(MsgIconUrl));
        }else {
          // If the file is missing, fis stays null, decodeStream returns null, and the image view
          // is cleared rather than an exception leaving the method.
          FileInputStream fis = null;
          try {
            fis = new FileInputStream(MsgIconUrl.trim());
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          }
          Bitmap bit = BitmapFactory.decodeStream(fis);
          if (fis != null) {
            try {
              // The stream is closed after decoding; a failure to close is only logged.
              fis.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }

          iv_book.setImageBitmap(bit);
        }
      }
      if (!title.equals("")) {
        tv_title.setText(title);
      }
      if (!msgBook.equals("")) {
        tv_info.setText(msgBook);
      }
      // Final copy of the title captured by the listeners, so a later call that overwrites the
      // title field does not change what this view opens or forwards.
      final String finalTitle = title;
      if(msgType.equals("07")){
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // key and shareId are read again from the captured JSON rather than from the fields,
            // for the same reason. Key 1 opens the goods detail with shareId as goodsId, 2 opens
            // the activity list with shareId and the title, 3 opens shareURL in the web activity,
            // and any other key only logs.
            String shareKey = json.optString("key");//标记商品转发1 专题2 h5 3
            String shareId = "";

            // shareId stays an empty string when absent, so the trim calls below always have a
            // non-null value.
            if (json.has("shareId")) {
              shareId = json.optString("shareId");
            }
            if(shareKey.equals("1")){
              fragment.getActivity().startActivity(
                      new Intent(fragment.getActivity(), MallGoodsDetailActivity.class).putExtra("goodsId", shareId.trim())
              );
            }else if(shareKey.equals("2")){
              fragment.getActivity().startActivity(new Intent(fragment.getActivity(), GoodsAcitivityListActivity.class).putExtra("id", shareId.trim()).putExtra(
                      "name", finalTitle.trim()));
            }else if(shareKey.equals("3")){
              Log.i("share", "shareKey=" + 3);

              Intent intent = new Intent(fragment.getActivity(), MallDetailWebViewActivityWebView.class); //点击分享商品跳转页

              intent.putExtra("imagUrl", "");
              intent.putExtra("title", "");
              intent.putExtra("text", "");
              intent.putExtra("loadUrl", json.optString("shareURL").trim());
              intent.putExtra("share", "false");
              intent.putExtra("login", "0");
              intent.putExtra("pullRefreshOn", "false");
              intent.putExtra("hideHead", "true");

              fragment.getActivity().startActivity(intent);
            }

            Log.i("share", "shareKey=" + shareKey);
          }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            // A long press offers forwarding the goods card to a friend or to a group chat.
            AlertDialog dialog = new WxAlertDialog.Builder(fragment.getActivity(), 1001,
                    null, (YWMessage) null).setTitle("转发消息")
                    .setItems(ITEMS, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog,
                                          int which) {
                        if (TextUtils.equals(ITEMS[which], "选择好友")) {
                          String shareKey = json.optString("key");//标记商品转发1 专题2 h5 3
                          String shareId = "";
                          if (json.has("shareId")) {
                            shareId = json.optString("shareId");
                          }

                          Intent intent = new Intent(fragment.getActivity(), ForwardingGoodsMsgToFriendActivity.class);
                          // a "07" goods message is forwarded as it came: not a type "3" (msgType "08") share
                          intent.putExtra("shareType", "1");
                          // Type 1 selects friends; the group branch passes 2 with the same other
                          // extras.
                          intent.putExtra("type", "1");
                          intent.putExtra("title", finalTitle);
                          // Goods messages have no msg key, so desc fills both msg and desc for
                          // the forwarding page.
                          intent.putExtra("msg", json.optString("desc"));
                          intent.putExtra("desc", json.optString("desc"));
                          intent.putExtra("iconUrl", json.optString("iconUrl"));
                          intent.putExtra("url", json.optString("url"));
                          intent.putExtra("share", json.optString("share"));
                          intent.putExtra("shareURL", json.optString("shareURL"));
                          intent.putExtra("shareId", shareId);
                          intent.putExtra("key", shareKey);
                          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                          fragment.getActivity().startActivity(intent);
                        }else if(TextUtils.equals(ITEMS[which], "选择群聊")){
                          String shareKey = json.optString("key");//标记商品转发1 专题2 h5 3
                          String shareId = "";
                          if (json.has("shareId")) {
                            shareId = json.optString("shareId");
                          }

                          Intent intent = new Intent(fragment.getActivity(), ForwardingGoodsMsgToFriendActivity.class);
                          // a "07" goods message is forwarded as it came: not a type "3" (msgType "08") share
                          intent.putExtra("shareType", "1");
                          intent.putExtra("type", "2");
                          intent.putExtra("title", finalTitle);
                          intent.putExtra("msg", json.optString("desc"));
                          intent.putExtra("desc", json.optString("desc"));
                          intent.putExtra("iconUrl", json.optString("iconUrl"));
                          intent.putExtra("url", json.optString("url"));
                          intent.putExtra("share", json.optString("share"));
                          intent.putExtra("shareURL", json.optString("shareURL"));
                          intent.putExtra("shareId", shareId);
                          intent.putExtra("key", shareKey);
                          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                          fragment.getActivity().startActivity(intent);
                        }
                      }

                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog,
                                          int which) {
                        dialog.cancel();
                      }
                    }).create();
            if (!dialog.isShowing()) {
              dialog.show();
            }

            // Returning true consumes the long press, so no other long-click handling runs for
            // this view.
            return true;
          }
        });
      }else if(msgType.equals("08")){
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            String shareKey = json.optString("key");
            String shareId = "";
            if (json.has("shareId")) {
              shareId = json.optString("shareId");
            }

            Intent intent = new Intent(fragment.getActivity(), MallDetailWebViewActivityWebView.class);
            intent.putExtra("imagUrl", "");
            intent.putExtra("title", "");
            intent.putExtra("text", "");
            // Web shares open url, not shareURL, with pull-to-refresh off and the header hidden.
            intent.putExtra("loadUrl", json.optString("url").trim());
            intent.putExtra("share", "false");
            intent.putExtra("login", "0");
            intent.putExtra("pullRefreshOn", "false");
            intent.putExtra("hideHead", "true");
            fragment.getActivity().startActivity(intent);

            Log.i("share", "shareKey=" + shareKey);
          }
        });

        // 长按时不弹出转发菜单
        view.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            return true;
          }
        });
      }else {
        // Only article (00) messages reach this branch, since every other type either returned
        // earlier or took a branch above.
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Articles open with their title, share flag and share URL passed through,
            // pull-to-refresh on and a navigation header, unlike the goods and web-share pages.
            fragment.getActivity().startActivity(new Intent(fragment.getActivity(), MallDetailWebViewActivityWebView.class).putExtra("imagUrl", "").putExtra("title", finalTitle)
                    .putExtra("text", "").putExtra("loadUrl", json.optString("url")).putExtra("share", json.optString("share")).putExtra("shareUrl", json.optString("shareURL")).putExtra("login", "").putExtra("pullRefreshOn", "true")
                    .putExtra("NaviHead", true).putExtra("openNew", true)
            );
          }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            AlertDialog dialog = new WxAlertDialog.Builder(fragment.getActivity(), 1001,
                    null, (YWMessage) null).setTitle("转发消息")
                    .setItems(ITEMS, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog,
                                          int which) {
                        if (TextUtils.equals(ITEMS[which], "选择好友")) {
                          // Article forwarding uses ForwardingBookMsgToFriendActivity and the
                          // article key names msg and MsgIconUrl; type 1 means friends and 2 means
                          // groups.
                          Intent intent = new Intent(fragment.getActivity(), ForwardingBookMsgToFriendActivity.class);
                          intent.putExtra("type", "1");
                          intent.putExtra("title", finalTitle);
                          intent.putExtra("msg", json.optString("msg"));
                          intent.putExtra("MsgIconUrl", json.optString("MsgIconUrl"));
                          intent.putExtra("url", json.optString("url"));
                          intent.putExtra("share", json.optString("share"));
                          intent.putExtra("shareURL", json.optString("shareURL"));
                          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                          fragment.getActivity().startActivity(intent);
                        }else if(TextUtils.equals(ITEMS[which], "选择群聊")){
                          Intent intent = new Intent(fragment.getActivity(), ForwardingBookMsgToFriendActivity.class);
                          intent.putExtra("type", "2");
                          intent.putExtra("title", finalTitle);
                          intent.putExtra("msg", json.optString("msg"));
                          intent.putExtra("MsgIconUrl", json.optString("MsgIconUrl"));
                          intent.putExtra("url", json.optString("url"));
                          intent.putExtra("share", json.optString("share"));
                          intent.putExtra("shareURL", json.optString("shareURL"));
                          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                          fragment.getActivity().startActivity(intent);
                        }
                      }

                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog,
                                          int which) {
                        dialog.cancel();
                      }
                    }).create();
            if (!dialog.isShowing()) {
              dialog.show();
            }

            return true;
          }
        });
      }
    } catch (JSONException e) {
      // Only the two JSONObject constructors throw here, before any view is inflated, so a parse
      // failure returns null.
      return view;
    }
    return view;
  }


  /**
   * 某些自定义消息由于特殊需求，需要对于某些url的点击有特殊处理，则使用本接口
   * @param fragment
   * @param message
   * @param url
   * @param conversation
   * @return 返回true, 则拦截掉对于该url的点击
   */
  @Override
  public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
    //需要将这个url拦截掉，不让SDK处理
    //必须要有http 开头，少了这个开头，手机无法识别成链接
    String urlToUse = url ;
    if(!url.startsWith("http")){
      urlToUse = "http://" + url ;
    }
    //跳转到浏览器
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(urlToUse));
    // Started through the fragment as an ACTION_VIEW intent, so the system picks an app that
    // handles the web URI.
    fragment.startActivity(intent) ;
    return true ;
  }


}
