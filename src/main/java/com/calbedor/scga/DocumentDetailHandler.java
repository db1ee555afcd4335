/*
 * Runs on the looper of the thread that constructs it and applies the results of background work
 * to the document screen, switching on msg.what. Worker threads post comment lists (0 and 5), the
 * loaded document (1), a load failure (2), the channel title (3), the comment submit reply (4),
 * the load-more button state (6) and the image wall list (7). Each case casts msg.obj to the type
 * its sender puts there. Unknown codes fall to default and are ignored.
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

/**
 * 处理文档详情展现更新的Handler
 */
final class DocumentDetailHandler extends Handler {
    final DocumentDetailActivity activity;

    DocumentDetailHandler(DocumentDetailActivity documentDetailActivity) {
        this.activity = documentDetailActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 载入评论成功
                activity.items = (List) msg.obj;
                DocumentDetailActivity.updateFooterView(activity);
                activity.listAdapter = new CommentAdapter(activity.getApplicationContext(), activity.items);
                activity.commentsList.setAdapter(activity.listAdapter);
                activity.commentsList.setOnItemClickListener(new ListItemClickListener(this));
                break;
            case 1:// 载入主体内容成功
                DocInfo doc = (DocInfo) msg.obj;
                // A non-null "wpage" entry in the document data selects the web view; otherwise
                // the native layout inside the scroll view is shown.
                Object webPage = doc.getData().get("wpage");
                if (webPage != null) {
                    DocumentDetailActivity.showWebDocument(activity, doc);
                    activity.webView.setVisibility(View.VISIBLE);
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.noInfoText.setVisibility(View.GONE);
                } else {
                    DocumentDetailActivity.showNativeDocument(activity, doc);
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.scrollView.setVisibility(View.VISIBLE);
                    activity.noInfoText.setVisibility(View.GONE);
                }
                activity.refreshButton.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);

                // The bottom bar appears only when other info is enabled and the document was not
                // opened from a push; the page then gets a 50dp bottom margin, leaving room for
                // the bar.
                if (activity.showOtherInfo) {
                    if (!activity.isPush) {
                        activity.bottomLayout.setVisibility(View.VISIBLE);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.FILL_PARENT);
                        params.bottomMargin = DensityUtils.dipToPx(activity.getApplicationContext(), 50.0F);// 50dp
                        activity.originalPage.setLayoutParams(params);
                    }
                }
                break;
            case 2:// 错误处理
                // Error state: hides the content and the bottom bar, shows the no-info text and
                // the refresh button, and resets the page margin to 0 so the page fills the space
                // the bar used.
                activity.loadingLayout.setVisibility(View.GONE);
                activity.scrollView.setVisibility(View.GONE);
                activity.noInfoText.setVisibility(View.VISIBLE);
                activity.refreshButton.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                params.bottomMargin = 0;
                activity.originalPage.setLayoutParams(params);
                Toast.makeText(activity.getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();

                break;
            case 3://设置频道显示名称或文档对应的栏目名称
                String name = msg.obj.toString();
                // Truncates the title to the length taken from the text view's attribute value
                // before displaying it.
                int length = activity.channelNameText.getAttrValue();
                name = CMyTextView.truncate(name, length);
                activity.channelNameText.setText(name);
                break;
            case 4:
                String result = (String) msg.obj;
                // Only the exact reply "1" counts as success; anything else, including the
                // network-error text, is appended to the failure toast.
                if ("1".equals(result)) {
                    Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "评论失败:" + result, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                List more = (List) msg.obj;

                // The page counter advances only when this page returned items, so an empty result
                // leaves currentPage unchanged.
                if (more.size() > 0) {
                    activity.currentPage++;
                }

                for (int i = 0; i < more.size(); i++) {
                    // Requires case 0 to have run first, because listAdapter is created there.
                    activity.listAdapter.addItem(more.get(i));
                }
                activity.listAdapter.notifyDataSetChanged();
                break;

            case 6: //加载更多
                Button button = (Button) msg.obj;
                // arg1 of 0 means no more comments and 1 means more can be loaded; other values
                // leave the button text unchanged.
                switch (msg.arg1) {
                    case 0:
                        button.setText(R.string.no_more_comment);
                        break;
                    case 1:
                        button.setText(R.string.get_more);
                        break;
                    default:
                }
                break;
            case 7://相关图片初始化
                List images = (List) msg.obj;

                activity.videoPreviewLayout.setVisibility(View.GONE);
                activity.singleImage.setVisibility(View.GONE);
                activity.imagesLayout.setVisibility(View.VISIBLE);
                // Hides the video preview and single image in favour of the gallery, which gets a
                // new adapter over the image list.
                activity.imageWallGallery.setAdapter(
                        new TopImageAdapter(activity, images, activity, activity.channelId));

                LinearLayout pointLayout = (LinearLayout) activity
                        .findViewById(R.id.gallery_point_linear);
                // Rebuilds one indicator dot per image and marks the first as current. Removing
                // the old dots first keeps the dot count equal to the list size when this case
                // runs again.
                pointLayout.removeAllViews();
                for (int i = 0; i < images.size(); i++) {
                    ImageView image = new ImageView(activity);

                    if (i == 0) {
                        image.setBackgroundResource(R.drawable.feature_point_cur);
                    } else {
                        image.setBackgroundResource(R.drawable.feature_point);
                    }
                    pointLayout.addView(image);
                }

                break;
            default:
                break;
        }
    }
}
