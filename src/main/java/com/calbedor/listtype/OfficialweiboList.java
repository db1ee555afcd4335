/*
 * Shows a weibo timeline as a list of Status rows. loadData fetches statuses through a
 * WeiboSession timeline, but only when the app is not in offline mode and a network is connected.
 * getView binds each Status: the profile icon, the screen name, a relative or absolute creation
 * time, the text, an optional thumbnail, and an optional retweet with its own thumbnail. Tapping a
 * thumbnail hands its original picture URL to an ImageClickListener. setupListView may open
 * Authorize2Activity when the session is not valid, and uses the static resumeCount so the screen
 * is launched on at most every other call.
 */
package com.calbedor.listtype;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.scga.Authorize2Activity;
import com.calbedor.scga.R;
import com.calbedor.scga.config.WcmSettings;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.util.AppUtils;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;
import com.calbedor.weibo.Status;
import com.calbedor.weibo.Timeline;
import com.calbedor.weibo.User;
import com.calbedor.weibo.WeiboSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 官方微博
 */
public class OfficialweiboList extends BaseListType {

    /**
     * Tag for the log calls in getView.
     */
    private String logTag = "OfficailweiboList";
    /**
     * Static, so every instance shares it; setupListView flips it between 0 and 1.
     */
    private static int resumeCount = 0;
    /**
     * The listener receives this list type, the original picture URL and the channel id.
     */
    private void bindImageClick(ImageView imgView, int channelId, String imgUrl) {
    	imgView.setOnClickListener(new ImageClickListener(this, imgUrl, channelId));
    }      

    @Override
    public final View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int position, 
    		List data, int channelId)
    {
        Status status = (Status) data.get(position);        
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.officail_weibo_item_layout, parent, false);
        }
        
        ImageView imgView = null;
        
        TextView screenNameView = (TextView) itemView.findViewById(R.id.screen_name);
        ImageView picFlagView = (ImageView) itemView.findViewById(R.id.pic_flag);
        TextView createAtView = (TextView) itemView.findViewById(R.id.create_at);
        TextView weiboTextView = (TextView) itemView.findViewById(R.id.weibo_text);
        LinearLayout picHolderView = (LinearLayout) itemView.findViewById(R.id.weibo_pic_holder);
        ImageView picImgView = (ImageView) itemView.findViewById(R.id.weibo_pic);
        itemView.findViewById(R.id.gif);
        
        
        
        // retweet views
        LinearLayout retweetHolderView = (LinearLayout) itemView.findViewById(R.id.retweet_holder);
        TextView retweetTextView = (TextView) itemView.findViewById(R.id.retweet_text);
        LinearLayout retweetPicHolderView = (LinearLayout) itemView.findViewById(R.id.retweet_pic_holder);
        ImageView retweetPicInImgView = (ImageView) itemView.findViewById(R.id.retweet_pic);
        itemView.findViewById(R.id.gif2);
        
        User user = status.getUser();
        
        imgView = (ImageView) itemView.findViewById(R.id.weibo_profile_ic);
        
        String profileUrlMessage = "getProfileImageUrl:" + user.getProfileImageUrl().toString();
        if (!TextUtils2.isBlank(logTag) && !TextUtils2.isBlank(profileUrlMessage)) {
            Log.w(logTag, profileUrlMessage);
        }
        // The profile icon is loaded without the channel id.
        Bitmap bitmap = imageLoader.displayAsync(user.getProfileImageUrl().toString(), imgView, new ImageViewCallback());
        if (bitmap != null) {
        	  imgView.setImageBitmap(bitmap);
        }
        screenNameView.setText(user.getScreenName());
        
        // setup weibo text pic content begin 
        
        boolean hasPic = !TextUtils2.isBlank(status.getThumbnailPic()); 
        Date createdAt = status.getCreatedAt();
        Date  currentDate = new Date();
        // Age in whole seconds, truncated toward zero. A creation time in the future gives a
        // negative value, which falls into the first branch.
        int intervalSeconds =   (int) ((currentDate.getTime() - createdAt.getTime()) / 1000);
        String showDate = "";
        // Created on each call with the HH:mm pattern and switched by applyPattern for the longer
        // formats.
        SimpleDateFormat sfDate = new SimpleDateFormat("HH:mm");
        // Under a minute shows seconds and under an hour shows whole minutes. For example, 125
        // seconds gives 125/60 = 2, shown as "2分钟前".
        if (intervalSeconds < 60) {
            showDate = new StringBuilder(Integer.toString(intervalSeconds)).append("秒前").toString();
        } else if (intervalSeconds >= 60 && intervalSeconds < 3600) {
            int minutes = intervalSeconds / 60;
            showDate = new StringBuilder(Integer.toString(minutes)).append("分钟前").toString();
        } else if (intervalSeconds >= 3600 && intervalSeconds < 24 * 3600) {
            // Between one hour and one day, getDate compares only the day of the month. The same
            // day shows "今天" plus HH:mm; otherwise the month, day and time are shown.
            if (currentDate.getDate() == createdAt.getDate()) {
                showDate = "今天" + sfDate.format(createdAt);
            } else {
                sfDate.applyPattern("M'月'd'日'HH:mm");
                showDate = sfDate.format(createdAt);
            }
        } else {
            // A status a day old or more shows the year only when that year differs from the
            // current one.
            if (currentDate.getYear() != createdAt.getYear()) {
                sfDate.applyPattern("yyyy'年'M'月'd'日'HH:mm");
                showDate = sfDate.format(createdAt).toString();
            } else {
                sfDate.applyPattern("M'月'd'日'HH:mm");
                showDate = sfDate.format(createdAt);
            }
        }

        createAtView.setText(showDate);
        weiboTextView.setText(status.getText());
        LogUtils.logError(logTag, "getThumbnail_pic:" 
        		+ status.getThumbnailPic() + ";status id:" + status.getId());
        
        // Both branches set visibility, so a recycled row does not keep the picture area of an
        // earlier status. The thumbnail is loaded at the small size, while a click opens the
        // original picture.
        if (hasPic) {
        	picFlagView.setVisibility(View.VISIBLE);
        	picHolderView.setVisibility(View.VISIBLE);
        	bitmap = imageLoader.displaySmallImage(status.getThumbnailPic(), channelId, picImgView, new ImageViewCallback());
        	if (bitmap != null) {
        		picImgView.setImageBitmap(bitmap);
        	}
        	bindImageClick(picImgView, channelId, status.getOriginalPic());
        } else {
        	picFlagView.setVisibility(View.GONE);
        	picHolderView.setVisibility(View.GONE);
        }
        
        LogUtils.logDebug(logTag, "isRetweet:" + 
        		(status.hasRetweetedStatus() ? "true" : "false"));
        
        // The retweet block follows the same show-or-hide rule. Its text is the retweeted user's
        // screen name, a colon, and the retweeted text.
        if (status.hasRetweetedStatus()) {
        	retweetHolderView.setVisibility(View.VISIBLE);
        	Status retweetStatus = status.getRetweetedStatus();
        	retweetTextView.setText(retweetStatus.getUser().getScreenName() + ":" + retweetStatus.getText());
        	boolean retweetHasPic = !TextUtils2.isBlank(retweetStatus.getThumbnailPic());
        	if (retweetHasPic) {
        		LogUtils.logError(logTag, "small:" + retweetStatus.getThumbnailPic() 
        				+ " #### middle:" + retweetStatus.getBmiddlePic()
        				+ "#### origin:"+ retweetStatus.getOriginalPic());
        		retweetPicHolderView.setVisibility(View.VISIBLE);
        		bitmap = imageLoader.displaySmallImage(retweetStatus.getThumbnailPic(), 
        				channelId, retweetPicInImgView, new ImageViewCallback());
        		if (bitmap != null) {
        			retweetPicInImgView.setImageBitmap(bitmap);
        		}
        		
        		bindImageClick(retweetPicInImgView, channelId, retweetStatus.getOriginalPic());
        	} else {
        		retweetPicHolderView.setVisibility(View.GONE);
        	}	
        } else {
        	retweetHolderView.setVisibility(View.GONE);
        }
    
        return itemView;
    }
    
    /**
     * super runs first. Then the authorization screen is started only if the session is invalid
     * and resumeCount is 0. ensureValidSession runs on every call, because it is the first operand
     * of the condition.
     */
    @Override
    public final void setupListView(Context context, AbsListView listView) {
    	super.setupListView(context, listView);
    	final int FLAG_DIALOG_NOT_SHOW = 0;
    	WeiboSession weiboSession = WeiboSession.getInstance(this.context);
    	// session不合法且计数为0时显示授权界面
    	if (!weiboSession.ensureValidSession() &&
    			resumeCount == FLAG_DIALOG_NOT_SHOW) {    		
    		Intent intent = new Intent(this.context, Authorize2Activity.class);    		
    		this.context.startActivity(intent);
    	} 
    	// 避免重复启动
    	if (resumeCount > 0) {
    		resumeCount = 0;
    	} else {
    		resumeCount++;
    	}
    }

    /**
     * Returns an empty list when offline, when no network is connected, or when no timeline is
     * created. The to argument is ignored, and fetchStatuses receives from + 1, for example 1 when
     * from is 0.
     */
    @Override
    public final List loadData(int channelId, int from, int to) {
        List<Status> dataList = new ArrayList<Status>();
        boolean isListOnline = !WcmSettings.isOffline(context) && AppUtils.isNetworkConnected(context);
        if (isListOnline) {
            WeiboSession session = WeiboSession.getInstance(context);            
            Timeline timeline = session.createTimeline();            
            if (timeline != null) {
	            	dataList = timeline.fetchStatuses(from + 1);
            }
        }
        return dataList;
    }

    /**
     * 101 * 6 = 606, six times the value the channel list types return.
     */
    @Override
	public final int getLimit() {		
		return 101 * 6;
	}
}
