/*
 * Interview list whose rows show a subject, a guest, a time and a wide picture. getView keeps view
 * references in an InterViewHolder stored as the row's tag, fills the texts from the article name
 * and its extra data map, and requests a "_480" variant of the icon. A picture that arrives at
 * once goes through showFittedBitmap, which shrinks it to the screen width minus 16 dp; the static
 * showFitted gives other classes in this package the same fitting. The context must be an
 * Activity, because showFittedBitmap casts it to read the display size.
 */
package com.calbedor.listtype;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.util.AppUtils;
import com.calbedor.util.DensityUtils;
import com.calbedor.util.TextUtils2;

import java.util.List;
import java.util.Map;

/**
 * 访谈列表
 */
public class InterViewList extends BaseListType {

    /**
     * 显示图片. 适应屏幕大小
     */
    private void showFittedBitmap(ImageView imgView, Bitmap bitmap)
    {
        Bitmap showBitmap = bitmap;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 图片左右共留16dp
        int width = dm.widthPixels - DensityUtils.dipToPx(this.context, 16);
        // Only images wider than the available width are changed; narrower ones are shown at their
        // own size.
        if (width < bitmap.getWidth()) {
            // Height keeps the aspect ratio using integer division. For example, an available
            // width of 1064 and a 1200x800 bitmap give a height of 1064*800/1200 = 709.
            int height = width * bitmap.getHeight() / bitmap.getWidth();
            android.view.ViewGroup.LayoutParams params = imgView.getLayoutParams();
            params.width = width;
            params.height = height;
            imgView.setLayoutParams(params);
            // FIT_START aligns the image to the top-left of the view, whose size is now fixed.
            imgView.setScaleType(ImageView.ScaleType.FIT_START);

            // The bitmap itself is also scaled to the same width and height as the view.
            showBitmap = AppUtils.scaleBitmap(bitmap, width, height);
        }
        imgView.setImageBitmap(showBitmap);
    }

    /**
     * Gives code elsewhere in this package access to the private fitting method.
     */
    static void showFitted(InterViewList list, ImageView imgView, Bitmap bitmap) {
        list.showFittedBitmap(imgView, bitmap);
    }

    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        ArticleInfo article = (ArticleInfo) data.get(position);
        Map<String, Object> extendData = article.getData();
        // A new holder is built on every call but is replaced when convertView already carries one
        // in its tag.
        InterViewHolder holder = new InterViewHolder(this);
        View container = convertView;

        if (container == null) {
            container = inflater.inflate(R.layout.interview_item_layout, parent, false);
            holder.title = (TextView) container.findViewById(R.id.subject_value);
            holder.subtitle = (TextView) container.findViewById(R.id.guest_value);
            holder.date = (TextView) container.findViewById(R.id.time_value);
            holder.thumbnail = (ImageView) container.findViewById(R.id.image);
            container.setTag(holder);
        } else {
            holder = (InterViewHolder) container.getTag();
        }
        holder.title.setText(article.getName());
        // Guest and time come from the extra data under the keys "people" and "st". Both values
        // must be Strings, or the cast throws.
        holder.subtitle.setText((String) extendData.get("people"));
        holder.date.setText((String) extendData.get("st"));
        ImageView thumbnail = holder.thumbnail;
        thumbnail.setImageResource(R.drawable.imageswitcher_default);
        String icon = article.getIcon();
        // The "_480" suffix is placed before the file extension of the icon URL, and the blank
        // check below tests this derived value.
        String iconUrl = AppUtils.insertSuffixBeforeExtension(icon, "_480");
        // Resets the size, because showFittedBitmap may have fixed the width and height of a
        // recycled row's picture for an earlier article.
        android.view.ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        thumbnail.setLayoutParams(params);
        if (!TextUtils2.isBlank(iconUrl)) {
            // A bitmap available at once is fitted here. Otherwise the default image stays in the
            // view, which is handed to the loader together with an InterViewImageListener.
            Bitmap bitmap = imageLoader.displayImage(iconUrl, channelId, thumbnail, new InterViewImageListener(this));
            if (bitmap != null) {
                showFittedBitmap(thumbnail, bitmap);
            }
        }
        return container;
    }
}
