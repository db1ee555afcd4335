/*
 * Base for list handlers. Subclasses override getCount, getView and getItem to draw rows, and
 * loadData fetches one page from DocumentStore. attachContext must run first, since loading and
 * the image loader use its context, and setChannel must run before createListData. createListData
 * keeps the rows built up so far in listData: it replaces them on first load or refresh, and on
 * load more it appends only items not already shown. The supports* flags, setupListView and
 * createHeader let subclasses change list behaviour and add a header.
 */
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
	 * 列表所属栏目ID
	 */
	protected int channelId;
	/**
	 * 是否为“更多”栏目（从100000起加载，MoreChannelList据此跳过栏目导航中已显示的子栏目）
	 */
	protected boolean moreColumn;
	/**
	 * 已加载的列表数据，加载更多时在其后追加
	 */
	protected List listData = new ArrayList();

    /**
     * Must run before any loading or drawing; each call replaces the image loader with one bound
     * to the new context.
     */
    public final void attachContext(Context context)
    {
        this.context = context;
        this.imageLoader = new AsyncImageLoader(this.context);
    }

    public int getCount(List data)
    {
        return 0;
    }

    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int position, List data, int channelId)
    {
        return null;
    }

    public Object getItem(List data, int position) {
        return null;
    }

    /**
     * On any exception the stack trace is printed and the empty list made above is returned, so
     * callers get no rows instead of an error.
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

    /**
     * listView must really be a ListView or the cast throws ClassCastException.
     */
    public void setupListView(Context context, AbsListView listView) {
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
    
    /**
     * 设置列表所属栏目，须在createListData之前调用
     */
    public final void setChannel(int channelId, boolean moreColumn) {
        this.channelId = channelId;
        this.moreColumn = moreColumn;
    }

    /**
     * 创建列表数据
     *
     * @param loadType 1首次加载（优先用本地文件），2刷新（按LMT检查更新），3加载更多；作为loadData的第三个参数传给DocumentStore
     * @param page 页码，从1开始（DocumentStore的页码从0开始）
     * @return 首次加载、刷新时为第一页；加载更多时为到本页为止的全部数据，本页没有新数据时为空列表
     */
    public List createListData(int loadType, int page) {
        // Example: page 2 of a normal channel asks DocumentStore for page 1, while a more column
        // always asks for 100000 whatever the page.
        List result = loadData(channelId, moreColumn ? 100000 : page - 1, loadType);
        // First load and refresh replace listData outright with the fetched list.
        if (loadType != 3) {
            listData = result;
            return result;
        }
        // 栏目列表不分页，每页都返回全部子栏目（可能是ChannelManager缓存的列表本身）：复制后去掉已显示的项
        List fresh = new ArrayList(result);
        fresh.removeAll(listData);
        // Example: with [A, B] shown, a fetch of [A, B, C] leaves fresh as [C] and returns [A, B,
        // C]; a fetch of [A, B] returns this empty list and leaves listData unchanged. Items are
        // matched with equals.
        if (fresh.size() == 0) {
            return fresh;
        }
        // 新建列表，不改动正在显示的列表
        List all = new ArrayList(listData);
        all.addAll(fresh);
        listData = all;
        return all;
    }

    public Object[] createHeader(List objects, Activity context, int channelId) {
		return null;
	}
    
	public int getLimit() {
		return 605;
	}

}
