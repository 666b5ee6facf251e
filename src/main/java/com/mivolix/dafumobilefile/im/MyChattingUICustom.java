/*
 * Fixes chat-page UI choices for the IM SDK: chat images are not rounded, the face view is kept,
 * names show only on the user's own messages, avatars are rounded, and there is no title bar.
 */
package com.mivolix.dafumobilefile.im;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;

public class MyChattingUICustom extends IMChattingPageUI {

	  public MyChattingUICustom(Pointcut pointcut) {
	    super(pointcut);
	  }
	  
	  @Override
	  public boolean needRoundChattingImage() {
		  return false;
	  }
	  @Override
	  	public boolean needHideFaceView() {
	  	return false;
	  	}
	  
	   @Override
	    public boolean needShowName(YWConversation conversation, boolean isLeft) {
	        if(isLeft){
	          return false;//如果是对方，隐藏名字
	        }
	        // On the user's own side the name is shown for every conversation type, shop and tribe
	        // included.
	        YWConversationType conversationType = conversation.getConversationType();
	        if (conversationType != YWConversationType.SHOP && conversationType != YWConversationType.Tribe) {
	          return true;
	        }
	        return true;
	    }
	   
	   /**
	     * 用于logo是否需要圆角显示
	     *
	     * @return
	     */
	    @Override
	    public boolean isNeedRoundRectHead() {
	        return true;
	    }

	    /**
	     * 圆角半径值
	     * @return
	     */
	    @Override
	    public int getRoundRectRadius() {
	        // Evaluates to 30.
	        return 10*3;
	    }

	    /**
	     * @return 头像圆角角度
	     */
	    @Override
	    public float getRoundRadiusDps() {
	    	return 12.6f;
	    }
	   
	   @Override
	  	public boolean needHideTitleView(Fragment arg0, YWConversation arg1) {
	  		// The SDK title bar is hidden for every conversation.
	  		return true;
	  	}
	   
	   @Override
	    public int getCustomTextColor(YWConversation conversation, boolean left, int pos) {
	        // Text colour is left to the SDK default.
	        return super.getCustomTextColor(conversation, left, pos);
	    }


}
