/*
 * Screen that shows a stock quote for the code in stockCode and a chart image for a chosen period,
 * switching between a loading view and a data view. onCreate binds the views, wires the return and
 * refresh buttons, and titles the header from the channel whose id comes in the launching intent.
 * It then starts a quote download and clicks the minute-chart button. Each radio click that
 * changes the selection starts a new quote download and an image download for that period. The
 * static helpers fill the views from the shared StockInfo instance, colour prices against the
 * previous close, and swap the loading view back for the data view.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.listdata.StockInfo;
import com.calbedor.util.TextUtils2;
import com.calbedor.view.CMyTextView;

import java.text.DecimalFormat;

public class StockActivity extends Activity   {

	ImageView refreshButton;
	ProgressBar progressBar;
	RelativeLayout loadingLayout;
	LinearLayout dataLayout;
	RadioButton minKButton;
	/**
	 * Stock code used to build both the chart file names and the chart download paths.
	 */
	String stockCode="sz300229";  //默认显示结果
	private ChannelData channel;
	int channelId;
	/**
	 * Created with the instance, so it already exists before onCreate starts any download thread.
	 */
	Handler handler=new StockHandler(this) ;
	int screenWidth;
	int screenHeight;
	/**
	 * Id of the selected chart button. It starts at 0, which no resource id equals, so the first
	 * selection is never skipped.
	 */
	int checkedId;
	
	/**
	 * Hides the refresh icon and the data, and shows the progress bar and loading layout.
	 * showStockData reverses each of these four settings.
	 */
	final void showLoading()
	{
		 refreshButton.setVisibility(View.GONE);
		 progressBar.setVisibility(View.VISIBLE);
		 loadingLayout.setVisibility(View.VISIBLE);
		 dataLayout.setVisibility(View.GONE);
	}
	
	/**
	 * A blank value leaves the view unchanged. Numeric values are read with Float.parseFloat, so
	 * text that is not a number throws NumberFormatException.
	 */
	final void updateQuoteView(int viewId, String value,String refValue, boolean isPrice)
	{
		if (!TextUtils2.isBlank(value))
		{
			// The current price alone also fills the change value, the percentage and the trend
			// flag. isPrice is not consulted on this branch.
			if (viewId == R.id.current_price)
			{
				TextView textview=(TextView)findViewById(R.id.current_price);
				textview.setText(value);
				if(!TextUtils2.isBlank(refValue))   {
					float currentP=Float.parseFloat(value);
					float refP=Float.parseFloat(refValue);
					float changePrice=currentP-refP;
					ImageView imageView=(ImageView)findViewById(R.id.trend_flag);
					
					TextView changeView = (TextView)findViewById(R.id.change_value);
					TextView percentageView =(TextView)findViewById(R.id.change_percentage);
					DecimalFormat df = new DecimalFormat("0.00");
					changeView.setText(df.format(changePrice));
					// With value 10.50 and refValue 10.00, the change is 0.50 and the percentage
					// is 0.50/10.00*100, shown as "5.00%".
					String tmpPercentage = String.valueOf(df.format(changePrice/refP*100));
					tmpPercentage += "%";
					percentageView.setText(tmpPercentage);
					
					ColorStateList textColor = null;
					// Above the reference the text turns red with the rise flag, equal turns black
					// with no flag, and below turns green with the down flag.
					if(changePrice>0)
					{
						textColor = getResources().getColorStateList(R.color.red);
						imageView.setImageResource(R.drawable.rise_flag);
						imageView.setVisibility(View.VISIBLE);
					}
					else if(changePrice==0)
					{
						textColor = getResources().getColorStateList(R.color.black);
						imageView.setVisibility(View.GONE);
					}
					else{  
						textColor = getResources().getColorStateList(R.color.green);
						imageView.setImageResource(R.drawable.down_flg);
						imageView.setVisibility(View.VISIBLE);
					}

					if (textColor != null)
					{
						textview.setTextColor(textColor);
						changeView.setTextColor(textColor);
						percentageView.setTextColor(textColor);
					}
				}
				
			}
			else     //更新其他内容
			{
				// Other views are coloured only when isPrice is true and refValue is not blank.
				// For example, an open of 9.80 against a previous close of 10.00 turns green;
				// otherwise the text keeps its current colour.
				TextView textView=(TextView)findViewById(viewId);
				textView.setText(value);
				ColorStateList textColor = null;
				
				if (isPrice && !TextUtils2.isBlank(value) && !TextUtils2.isBlank(refValue))
				{
					float curPrice = Float.parseFloat(value);
					float openPrice = Float.parseFloat(refValue);
					if(curPrice>openPrice)  
						textColor = getResources().getColorStateList(R.color.red);
					else if(curPrice==openPrice)
						textColor = getResources().getColorStateList(R.color.black);
					else{
						textColor = getResources().getColorStateList(R.color.green);
						
					}
					
					if (textColor != null)
					{
						textView.setTextColor(textColor);
					}
				}
			}
		}
	}
	
	/**
	 * Each price field is compared with the previous close. The name, the date and time, and the
	 * previous close itself are passed with isPrice false, so they are not coloured.
	 */
	static void showStockInfo(StockActivity activity)
	{
		StockInfo stockInfo = StockInfo.getInstance();
		String yesterdayClose = stockInfo.getYesterdayClosePrice();
		activity.updateQuoteView(R.id.stock_name, stockInfo.getName(), yesterdayClose, false);
		activity.updateQuoteView(R.id.current_price, stockInfo.getCurrentPrice(), yesterdayClose, true);
		activity.updateQuoteView(R.id.stock_datetime, stockInfo.getDate() + " " + stockInfo.getTime(), null, false);
		activity.updateQuoteView(R.id.today_open, stockInfo.getOpenPrice(), yesterdayClose, true);
		activity.updateQuoteView(R.id.yesterday_close, yesterdayClose, null, false);
		activity.updateQuoteView(R.id.today_max, stockInfo.getMaxPrice(), yesterdayClose, true);
		activity.updateQuoteView(R.id.today_min, stockInfo.getMinPrice(), yesterdayClose, true);
		String tradeSum = stockInfo.getTradeVolume();
		if (!TextUtils2.isBlank(tradeSum))
		{
			// shown in lots of 100 shares
			long lots = Long.parseLong(tradeSum) / 100L;
			// Integer division drops the remainder, so a volume of 123456 becomes "1234手". Text
			// that is not an integer makes Long.parseLong throw.
			tradeSum = Long.toString(lots) + "手";
		}
		activity.updateQuoteView(R.id.trade_sum, tradeSum, null, false);
		String tradeMoney = stockInfo.getTradeAmount();
		if (!TextUtils2.isBlank(tradeMoney))
		{
			// shown in units of ten thousand
			double amount = Double.parseDouble(tradeMoney) / 10000.0;
			// For example, an amount of 12345678 becomes 1234.5678 and is shown as "1234.57万".
			DecimalFormat df = new DecimalFormat("0.00");
			tradeMoney = df.format(amount) + "万";
		}
		activity.updateQuoteView(R.id.trade_mone, tradeMoney, null, false);
	}
	
	/**
	 * Each call attaches a new StockImageClickListener carrying the clickable flag, replacing any
	 * listener the view already had.
	 */
	static void setImageClickListener(StockActivity activity, ImageView imageView, boolean clickable)
	{
		imageView.setOnClickListener(new StockImageClickListener(activity, clickable));
	}
	
	static void showStockData(StockActivity activity)
	{
		activity.refreshButton.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.dataLayout.setVisibility(View.VISIBLE);
	}
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
			
			this.setContentView(R.layout.stock_layout);

			loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
			dataLayout = (LinearLayout) findViewById(R.id.stock_data);
			refreshButton = (ImageView) findViewById(R.id.refresh);
			progressBar=(ProgressBar)findViewById(R.id.top_progressbar);
			loadingLayout.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			minKButton=(RadioButton)findViewById(R.id.min_k);
			showLoading();
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();
			ImageButton returnButton = (ImageButton) findViewById(R.id.doc_detail_return_btn);
			returnButton.setOnClickListener(new StockCloseListener(StockActivity.this));
			refreshButton.setOnClickListener(new StockRefreshListener(StockActivity.this));
			
			// getExtras() is null when the intent carries no extras, so the launching intent must
			// supply "ChannelId"; a missing key reads as 0.
			channelId = getIntent().getExtras().getInt("ChannelId");

			ChannelManager channelManager = new ChannelManager(getApplicationContext());
			// If the channel cannot be loaded or titled, the error is printed and the screen
			// carries on without a header title.
			try
			{

				channel = channelManager.getChannel(channelId);
				CMyTextView channelName = (CMyTextView) findViewById(R.id.doc_detail_channel_name);
				int attrValue = channelName.getAttrValue();
				channelName.setText(CMyTextView.truncate(channel.getName(), attrValue));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			StockInfoDownloadThread  stockInfoDownloadThread= new StockInfoDownloadThread(StockActivity.this);
			stockInfoDownloadThread.start();	
			
			// Clicks the minute-chart button from code, so its click handling runs as if the user
			// had chosen it.
			minKButton.performClick();
	  }
	  
	  
	  public void onRadioButtonClicked(View view)
	  {
	      RadioButton radioButton = (RadioButton) view;

	    	// Clicking the button that is already selected does nothing, so no extra downloads
	    	// start.
	    	if (radioButton.getId() == checkedId)
				return;
			checkedId = radioButton.getId();
			new StockInfoDownloadThread(StockActivity.this).start();
			showLoading();
	      // The cases differ only in the period used in the file name and chart path. For example,
	      // the minute case saves "sz300229_min.png". An unknown id still leaves the loading view
	      // showing, with no image download.
	      switch (radioButton.getId()) {
	          case R.id.min_k:
	        	  StockImageDownloadThread downloadThread=
			new StockImageDownloadThread(StockActivity.this, stockCode + "_min.png",
			"http://image.sinajs.cn/newchart/min/n/" + stockCode + ".gif");
			downloadThread.start() ;               
	                break;
	          case R.id.dailay_k: 
	        	  StockImageDownloadThread downloadThread1=
	        	  new StockImageDownloadThread(StockActivity.this, stockCode + "_daily.png",
	        		"http://image.sinajs.cn/newchart/daily/n/" + stockCode + ".gif");
	              downloadThread1.start();        
	                 break;
	          case R.id.weekly_k:
	        	  StockImageDownloadThread downloadThread2=
	        		  new  StockImageDownloadThread(StockActivity.this, stockCode + "_weekly.png",
	        	    		"http://image.sinajs.cn/newchart/weekly/n/" + stockCode + ".gif");
	        	  downloadThread2.start() ;   

	              break;
	          case R.id.monthly_k:
	        	  StockImageDownloadThread downloadThread3=
	        	  new StockImageDownloadThread(StockActivity.this, stockCode + "_monthly.png",
	        		"http://image.sinajs.cn/newchart/monthly/n/" + stockCode + ".gif");
	        	  downloadThread3.start(); 
	              break;
	          default:
	              break;
	      }
	  }

}
