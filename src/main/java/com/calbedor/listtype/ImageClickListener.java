/*
 * Click handler that opens ImageViewZoomActivity for one image, passing its URL and channel as
 * extras.
 */
package com.calbedor.listtype;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calbedor.scga.imagezoom.ImageViewZoomActivity;

/**
 * 图片点击跳转事件
 */
final class ImageClickListener implements View.OnClickListener{

	private final int channelId;
	private final String imageUrl;
	final OfficialweiboList owner;

	ImageClickListener(OfficialweiboList owner, String picUrl, int channelId){
		this.owner = owner;
		this.imageUrl = picUrl;
		this.channelId = channelId;
	}
	@Override
	public void onClick(View imageView) {
		Intent imageIntent = new Intent();
		imageIntent.setClass(owner.context, ImageViewZoomActivity.class);
		Bundle extras = new Bundle();		
		extras.putString("imageurl", imageUrl);
		extras.putInt("channelid", channelId);
		imageIntent.putExtras(extras);
		// Uses the owner list's context, so attachContext must have run on that list before any
		// click.
		owner.context.startActivity(imageIntent);
	}

}
