package com.calbedor.listtype;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calbedor.channel.DocumentStore;
import com.calbedor.scga.R;
import com.calbedor.scga.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图类型抽象类
 */
public abstract class BaseListType
{
	protected Context context = null;
	protected AsyncImageLoader imageLoader;

    /**
     * Must run before loadData or getView: both context and imageLoader stay null until then.
     * ListTypeRegistry calls it on every path.
     */
    public final void attachContext(Context context)
    {
        this.context = context;
        this.imageLoader = new AsyncImageLoader(this.context);
    }

    /**
     * The defaults give an empty list, so subclasses that show rows override this and getView.
     */
    public int getCount(List data)
    {
        return 0;
    }

    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int position, List data, int imageWidth)
    {
        return null;
    }

    public Object getItem(List data, int position) {
        return null;
    }

    /**
     * Exceptions are printed and swallowed; the caller then gets an empty list instead of a
     * failure.
     */
    public List loadData(int channelId, int currentPage, int limit) {
        List result = new ArrayList();
        DocumentStore ds = new DocumentStore(context);
        try {
            result = ds.loadDocuments(channelId, currentPage, limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setupListView(Context context, AbsListView listView) {
        // The cast fails for any AbsListView that is not a ListView.
        ListView lv = (ListView) listView;
        lv.setDivider(context.getResources().getDrawable(R.drawable.list_divider_line));
        lv.setSelector(R.drawable.listview_selected);
        lv.setBackgroundResource(R.color.content_bg);
    }
    
    public boolean supportsRefresh() {
    	return true;
    }
    
    public boolean supportsLoadMore() {
    	return true;
    }
    
    public boolean isEnabled() {
    	return true;
    }
    
    public Object[] createHeader(List objects, Activity context, int parentListHeight) {
		return null;
	}
    
	public int getLimit() {
		return 605;
	}

}
