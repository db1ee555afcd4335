package com.calbedor.scga.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.ListBaseActivity;
import com.calbedor.scga.R;
import com.calbedor.scga.image.AsyncImageLoader;
import com.calbedor.util.AppUtils;
import com.calbedor.util.TextUtils2;

import java.util.List;

/**
 * Adapter for the top image strip of ArticleInfo items. The context must be a ListBaseActivity,
 * since it is cast to one.
 */
public class TopImageAdapter extends BaseAdapter {

    /**
     * Pager list.
     */
    protected List items;
    /**
     * Context.
     */
    protected Context context;
    /**
     * Image loader.
     */
    protected AsyncImageLoader imageLoader;
    /**
     * Position.
     */
    protected int position = 0;
    /**
     * Channel id passed to the image loader.
     */
    protected int channelId;

    /**
     * Main Constructors.
     * 
     * @param itemList pager's data
     * @param context activity
     * @param channelId channel id
     */
    public TopImageAdapter(final List itemList, final Context context, final int channelId) {
        this.channelId = channelId;
        this.items = itemList;
        this.context = context;
        this.imageLoader = new AsyncImageLoader(context);
        // Preloading runs in the constructor, so the items must be set first.
        preloadImages();
    }

    /**
     * Preload the images.
     */
    private void preloadImages() {
        for (int i = 0; i < items.size(); i++) {
            final Object item = items.get(i);
            if (item instanceof ArticleInfo) {
                String image = ((ArticleInfo) item).getIcon();
                // The same "_960" suffix is used in getView, so preloaded images match the URLs
                // displayed later. Items that are not ArticleInfo are skipped.
                image = AppUtils.insertSuffixBeforeExtension(image, "_960");
                imageLoader.preload(image, channelId);
            }
        }
    }

    /**
     * view item method.
     * 
     * @param index item index
     */
    public void openItem(final int index) {
        // No index wrapping here. The index must be within the list and point to an ArticleInfo.
        final ArticleInfo item = (ArticleInfo) items.get(index);
        ((ListBaseActivity) context).openDocument(item);
    }

    /**
     * Shows the selected item's name in the strip's caption and highlights its dot. The gallery
     * calls it whenever its selection changes.
     * 
     * @param index item index
     */
    public void showItem(final int index) {
        final ArticleInfo item = (ArticleInfo) items.get(index);
        // Set text; top_text is found in the activity layout, not in a row.
        final TextView tv = ((TextView) ((ListBaseActivity) context)
                .findViewById(R.id.top_text));
        tv.setText(item.getName());
        // Highlight
        ((ListBaseActivity) context).highlightPoint(index % items.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int index) {
        // The index wraps. With 5 items, index 7 gives item 2. An empty list throws
        // ArithmeticException.
        return items.get(index % items.size());
    }

    @Override
    public long getItemId(final int index) {
        return index;
    }

    @Override
    public View getView(final int index, final View convertView,
            final ViewGroup parent) {
        View view = convertView;
        // All binding happens only when a new view is inflated. A recycled convertView is returned
        // unchanged. The caption and the dot follow the selection (showItem), not the rows built.
        if (view == null) {
            final LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.top_image_text, null);
            final ArticleInfo item = (ArticleInfo) items.get(index);
            //  Load and set image
            final ImageView iv = (ImageView) view.findViewById(R.id.top_image);
            final DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            final int width = dm.widthPixels;
            // Height is two thirds of screen width, using integer division. A width of 1080 gives
            // 720, and 1000 gives 666.
            final int height = width * 2 / 3;
            final android.view.ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.width = width;
            lp.height = height;
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_START);
            // The placeholder is shown until a bitmap arrives.
            iv.setImageResource(R.drawable.imageswitcher_default);
            // Set image
            String image = item.getIcon();
            image = AppUtils.insertSuffixBeforeExtension(image, "_960");
            if (!TextUtils2.isBlank(image)) {
                final Bitmap bitmap = imageLoader.displayImage(image,
                        channelId, iv, new TopImageCallback(this,
                                width, height));
                // A bitmap returned right away is scaled and set here. Otherwise TopImageCallback
                // sets it with the same width and height.
                if (bitmap != null) {
                    final Bitmap scaledBitmap = AppUtils.
                            scaleBitmap(bitmap, width, height);
                    iv.setImageBitmap(scaledBitmap);
                }
            }
        }
        return view;
    }
}
