package com.calbedor.scga;

import android.webkit.JavascriptInterface;

import com.calbedor.listdata.ItemInfo;
import com.calbedor.util.BaseJavaScriptObject;
import com.calbedor.util.TextUtils2;

public class DocumentDetailActivity$MyJavaScriptObject extends BaseJavaScriptObject {

	final DocumentDetailActivity activity;

	public DocumentDetailActivity$MyJavaScriptObject(
			DocumentDetailActivity documentdetailactivity) {
		super();
		activity = documentdetailactivity;
	}

	@JavascriptInterface
	public void showimages(String s) {
		if (activity.mediaList != null) {
			
			 if(activity.mediaList.size() == 0) {
				 return;
			 }else if(activity.mediaList.size() == 1){
				 DocumentDetailActivity.openImageZoom(activity, s);
				 return;
			 }
			int j = activity.mediaList.size();
			int i = 0;
			do {
				if (i >= j) {
					i = 0;
					break;
				}
				Object obj = activity.mediaList.get(i);
				String s1 = ((ItemInfo) (obj)).getUrl();
				if (!TextUtils2.isBlank(s1) && s1.endsWith(s)) {
					break;
				}
				i++;
			} while (true);
			DocumentDetailActivity.openImageGallery(activity, i);
		}
	}
}
