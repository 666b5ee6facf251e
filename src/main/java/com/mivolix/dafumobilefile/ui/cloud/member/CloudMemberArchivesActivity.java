/*
 * Shows one circle member's profile. initView takes memberId from the intent, sizes the avatar and
 * binds every text field. When the network state is 0 it inflates a retry panel; otherwise it
 * starts ArchiveTask. ArchiveTask sends the account, identifier, circle id and member id to a web
 * service, parses the JSON reply into MemberArchives and fills the views from the first record. A
 * progress indicator from the header base class covers each request.
 */
package com.mivolix.dafumobilefile.ui.cloud.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.MemberArchives;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudMemberArchivesActivity extends InitCloudHeadActivity {

	private ImageView avatar;
	private TextView name;
	private TextView phone;
	private TextView email;
	private TextView sex;
	private TextView origin;
	private TextView nation;
	private TextView place;
	private TextView date;
	private TextView politicalAffiliation,health,professional,education,cardNumber,educationExperience,jobExperience,other;
	
	/**
	 * The member whose archive is requested. It is read once in initView and sent with every
	 * request, so it must be set before ArchiveTask runs; a missing extra leaves it null.
	 */
	private String memberId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_member_archives);
		initHeader("成员档案");
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		Intent intent=getIntent();
		memberId=intent.getStringExtra("memberId");
		avatar=(ImageView) findViewById(R.id.avatar);
		// The margins below are raw pixels.
		LayoutParams params=new LayoutParams((int) (60*DaFuApp.screenDensityDpiRadio),(int) (60*DaFuApp.screenDensityDpiRadio));
		// The avatar is a square of 60 scaled by the app's density ratio and truncated by the int
		// cast: a ratio of 1.5 gives 90 px and 1.33 gives 79 px. It is pinned to the parent's
		// right edge.
		params.alignWithParent=false;
		params.bottomMargin=15;
		params.topMargin=15;
		params.rightMargin=15;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		avatar.setLayoutParams(params);
		name=(TextView) findViewById(R.id.name);
		phone=(TextView) findViewById(R.id.phone);
		email=(TextView) findViewById(R.id.email);
		sex=(TextView) findViewById(R.id.sex);
		origin=(TextView) findViewById(R.id.origin);
		nation=(TextView) findViewById(R.id.nation);
		place=(TextView) findViewById(R.id.place);
		date=(TextView) findViewById(R.id.date);
		politicalAffiliation=(TextView) findViewById(R.id.political_affiliation);
		health=(TextView) findViewById(R.id.health);
		professional=(TextView) findViewById(R.id.professional);
		education=(TextView) findViewById(R.id.education);
		cardNumber=(TextView) findViewById(R.id.card_number);
		educationExperience=(TextView) findViewById(R.id.education_experience);
		jobExperience=(TextView) findViewById(R.id.job_experience);
		other=(TextView) findViewById(R.id.other);
		// A network state of 0 shows the retry panel instead of loading now.
		if(NetUtil.getNetworkState(this)==0)
			netError();
		else new ArchiveTask().execute();
	}

	/**
	 * Inflates the retry panel from the view stub. After inflation the stub leaves the view
	 * hierarchy, so a later lookup returns null and the null check prevents a second inflate; the
	 * listener keeps the stub reference instead.
	 */
	private void netError() {
		final ViewStub viewStub=(ViewStub) findViewById(R.id.view_stub);
		if(viewStub!=null){
			viewStub.inflate().findViewById(R.id.net_layout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap retries only when the network state is nonzero, otherwise it does
					// nothing. Hiding the stub after inflation hides the inflated panel. A new
					// task is created because each AsyncTask instance can execute only once.
					if(NetUtil.getNetworkState(CloudMemberArchivesActivity.this)!=0){
						viewStub.setVisibility(View.GONE);
						new ArchiveTask().execute();
					}
					
				}
			});
		}
		
	}

	/**
	 * Runs the fetch off the main thread and returns null on any failure, which onPostExecute
	 * reports with a toast.
	 */
	private class ArchiveTask extends AsyncTask<Void,Void,List<Object>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string,true);
		}
		@Override
		protected List<Object> doInBackground(Void... params) {
			// The request joins app-wide login state from DaFuApp and FragmentTabs with this
			// screen's memberId.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("CircleID",FragmentTabs.circleId);
			map.put("memberId", memberId);
	        
	        try {
	        	String content =
						WebService.getWebServiceToString("http://Taifook.Member/",
								"https://apiv2.member.example:448/MemberWebService.asmx",
								map, "GetCircleUsers");
				// The parsed reply is a list, and only element 0 is read later.
				return ParseJsonCommon.parseJson(content, MemberArchives.class);
			} catch (Exception e) {
			}
			// Reached after any exception thrown by the call or by parsing.
			return null;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Closes the progress shown in onPreExecute on both success and failure.
			dismissProgress();
			if(result==null || result.isEmpty()){
				SingleToast.makeText(CloudMemberArchivesActivity.this, "获取档案失败", Toast.LENGTH_SHORT).show();
			}else{
				// The scroll container stays hidden until a record arrives.
				findViewById(R.id.sv).setVisibility(View.VISIBLE);
				MemberArchives archives=(MemberArchives) result.get(0);
				try {
					// The avatar URL is a fixed host followed by the relative path from getImgUrl.
					// Errors while loading the image are ignored so that the text fields still
					// fill.
					imageLoader.displayImage(new StringBuffer("https://images.member.example").append(archives.getImgUrl()).toString(), avatar, options);
				} catch (Exception e) {
				}
				name.setText(archives.getName());
				phone.setText(archives.getPhone());
				email.setText(archives.getEmail());
				// Only the exact string "true" selects the first label; anything else, including
				// null, selects the second.
				if(TextUtils.equals("true", archives.getSex()))
					sex.setText("男");
				else sex.setText("女");
				origin.setText(archives.getOrigin());
				nation.setText(archives.getNation());
				place.setText(archives.getPlace());
				date.setText(archives.getBirthday());
				politicalAffiliation.setText(archives.getPoliticalAffiliation());
				health.setText(archives.getHealth());
				professional.setText(archives.getProfessional());
				education.setText(archives.getEducation());
				cardNumber.setText(archives.getCardNumber());
				educationExperience.setText(archives.getEducationExperience());
				jobExperience.setText(archives.getJobExperience());
				other.setText(archives.getOther());
			}
		}
	}
	
	/**
	 * Builds a one-element list shaped like the parsed service result, so result.get(0) would read
	 * it as a MemberArchives.
	 */
	private List<Object> makeData(){
		List<Object> result=new ArrayList<Object>();
		MemberArchives archives=new MemberArchives();
		archives.setCardNumber("000000000000000000");
		archives.setBirthday("1959-5-5");
		archives.setEducation("本科");
		archives.setEducationExperience("北大青鸟");
		archives.setEmail("member@mail.example");
		archives.setHealth("身体将抗");
		archives.setId("1");
		archives.setImgUrl("/images/tour/product/20150427/201504271546167403_500_500.jpg");
		archives.setJobExperience("互联力量");
		archives.setName("Sample Member");
		archives.setNation("汉族");
		archives.setOrigin("广西");
		archives.setOther("没有其他信息");
		archives.setPhone("10000000000");
		archives.setPlace("示例路1号");
		archives.setPoliticalAffiliation("党员");
		archives.setProfessional("这个也忘记了");
		archives.setSex("男");
		result.add(archives);
		return result;
	}
}
