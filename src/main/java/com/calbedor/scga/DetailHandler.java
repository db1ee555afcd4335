/*
 * Applies the results of the detail screen's background work to its views on the handler's thread.
 * Each message's what selects a case: 0 installs the first comment page, 1 shows a loaded document
 * and 2 shows the failure state. 3 sets the channel name, 4 reports a comment submission, 5
 * appends more comments, 6 relabels the more-comments button and 7 fills the image gallery. The
 * obj of each message carries the payload cast in that case.
 */
package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbedor.listdata.DocInfo;
import com.calbedor.scga.adapters.CommentAdapter;
import com.calbedor.util.DensityUtils;
import com.calbedor.view.CMyTextView;

import java.util.List;

final class DetailHandler extends Handler {

	DetailHandler(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// This replaces the comment list and adapter outright; later pages are appended in
			// case 5.
			owner.comments = (List) msg.obj;
			owner.updateFooterView();
			owner.commentAdapter = new CommentAdapter(owner.getApplicationContext(),
					owner.comments);
			owner.commentList.setAdapter(owner.commentAdapter);
			owner.commentList.setOnItemClickListener(new ItemClickListener(this));
			break;
		// msg.what == 1 返回的数据正常
		case 1:
			DocInfo info = (DocInfo) msg.obj;
			// A document whose data has a "wpage" entry is shown in the WebView; any other is
			// rendered into the scroll view.
			if (info.getData().get("wpage") != null) {
				owner.loadWebPage(info);
				owner.webView.setVisibility(View.VISIBLE);
				owner.loadingLayout.setVisibility(View.GONE);
				owner.noInfoView.setVisibility(View.GONE);
			} else {
				owner.showDocument(info);
				owner.loadingLayout.setVisibility(View.GONE);
				owner.scrollView.setVisibility(View.VISIBLE);
				owner.noInfoView.setVisibility(View.GONE);
			}
			// 详细信息
			owner.refreshButton.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.GONE);
			// 底部的工具栏
			if (owner.showOtherInfo && !owner.isPush) {
				// Keeps the original page 50 dp above the bottom so the toolbar shown here does
				// not cover it; case 2 resets that margin to 0.
				owner.bottomFrame.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				params.bottomMargin = DensityUtils.dipToPx(
						owner.getApplicationContext(), 50F);
				owner.originalPage.setLayoutParams(params);
			}
			break;
		// 获取数据出错
		case 2:
			owner.loadingLayout.setVisibility(View.GONE);
			owner.scrollView.setVisibility(View.GONE);
			owner.noInfoView.setVisibility(View.VISIBLE);
			// 详细信息
			owner.refreshButton.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.GONE);
			// 底部的工具栏
			owner.bottomFrame.setVisibility(View.GONE);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			params2.bottomMargin = 0;
			owner.originalPage.setLayoutParams(params2);
			Toast.makeText(owner.getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			String name = msg.obj.toString();
			// The name is cut to the length read from the view's attribute before display.
			int maxLength = owner.channelNameView.getAttrValue();
			owner.channelNameView.setText(CMyTextView.truncate(name, maxLength));
			break;
		case 4:
			String result = (String) msg.obj;
			// Only the exact result "1" counts as success; any other value is shown after the
			// failure text.
			if ("1".equals(result)) {
				Toast.makeText(owner, "评论成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(owner, "评论失败:" + result, Toast.LENGTH_SHORT).show();
			}
			break;
		// 评论
		case 5:
			List comments = (List) msg.obj;
			// commentPage advances only when the page was non-empty, so an empty result does not
			// skip a page.
			if (comments.size() > 0) {
				owner.commentPage++;
			}
			for (int j = 0; j < comments.size(); j++) {
				owner.commentAdapter.addItem(comments.get(j));
			}
			owner.commentAdapter.notifyDataSetChanged();
			break;
		case 6:
			Button btn = (Button) msg.obj;
			// arg1 1 means more comments may follow and 0 means none are left; any other value
			// leaves the label unchanged.
			switch (msg.arg1) {
			case 0:
				btn.setText(R.string.no_more_comment);
				break;
			case 1:
				btn.setText(R.string.get_more);
				break;
			default:
				break;
			}
			break;
		case 7:
			List items = (List) msg.obj;
			owner.videoBtnBg.setVisibility(View.GONE);
			owner.docImageView.setVisibility(View.GONE);
			owner.imagesLayout.setVisibility(View.VISIBLE);
			owner.imageGallery.setAdapter(new TopImageAdapter2(owner, items,
					owner, owner.channelId));
			LinearLayout pointLinear = (LinearLayout) owner
					.findViewById(R.id.gallery_point_linear);
			pointLinear.removeAllViews();
			// One dot per image, with only the first marked current; TopImageAdapter2.showItem
			// moves the mark as the selection changes.
			for (int i = 0; i < items.size(); i++) {
				ImageView point = new ImageView(owner);
				if (i == 0) {
					point.setBackgroundResource(R.drawable.feature_point_cur);
				} else {
					point.setBackgroundResource(R.drawable.feature_point);
				}
				pointLinear.addView(point);
			}
			break;
		}
	}
}
