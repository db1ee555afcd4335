package com.calbedor.scga;

import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Background loop that checks for a new push notice every 10 seconds. It never returns. Each
 * failed pass is logged and the next pass starts.
 */
final class PushPoller implements Runnable
{
    final PushService service;

    public PushPoller(PushService pushservice)
    {
        service = pushservice;
    }

    /**
     * Downloads lpt.txt and reads it as a millisecond timestamp. Returns true only when that
     * timestamp is at most 24 hours old and differs from the one stored under "lpt". Non-numeric
     * content throws and gives false.
     */
    private boolean checkLptUrl()
    {
        boolean flag;
        flag = false;
        try
        {
            String s = CsConfigLoader.getValue(service.getApplicationContext(), "notifylpturl");
            if (TextUtils2.isBlank(s))
            {
                LogUtils.logError("PushService", "notify_lpt_url is null");
            } else
            {
                String s1 = (new StringBuilder(String.valueOf(TextUtils2.appendSuffix(FilePathHelper.getBaseDir(), File.separator)))).append("lpt.txt").toString();
                HttpUtil.download(s, s1);
                if (FileUtils.exists(s1))
                {
                    service.prefs = service.getSharedPreferences("push", 0);
                    String s2 = FileUtils.readFile(s1, "utf-8");
                    // 0x5265c00 is 86,400,000 ms, which is 24 hours. A timestamp later than now
                    // also passes, because the difference is then negative. The strings are
                    // compared exactly, so a changed value triggers once.
                    if (System.currentTimeMillis() - Long.parseLong(s2) <= 0x5265c00L && !service.prefs.getString("lpt", "0").equals(s2))
                    {
                        android.content.SharedPreferences.Editor editor = service.prefs.edit();
                        // The timestamp is stored before notify.xml is fetched. If that fetch then
                        // fails, the same timestamp will not trigger again.
                        editor.putString("lpt", s2);
                        editor.commit();
                        flag = true;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            LogUtils.logError("PushService", exception.getMessage());
        }
        return flag;
    }

    /**
     * Sleeps before each check, so the first check comes 10 seconds after start. An interrupt is
     * caught below like any other exception, so the loop keeps running.
     */
    public final void run()
    {
        while (true)
        {
            try
            {
                service.getApplicationContext();
                // Reset on every pass, so any other value set on the service lasts at most one
                // sleep.
                service.interval = Long.valueOf(10000L);
                Thread.sleep(service.interval.longValue());
                // checkLptUrl runs last so that nothing is downloaded while auto push is off or
                // there is no network.
                if (WcmSettings.isAutoPush(service.getApplicationContext()) && AppUtils.isNetworkConnected(service.getApplicationContext()) && checkLptUrl())
                {
                    String s = CsConfigLoader.getValue(service.getApplicationContext(), "notifyurl");
                    if (!TextUtils2.isBlank(s))
                    {
                        String s1 = (new StringBuilder(String.valueOf(TextUtils2.appendSuffix(FilePathHelper.getBaseDir(), File.separator)))).append("notify.xml").toString();
                        HttpUtil.download(s, s1);
                        if (FileUtils.exists(s1))
                        {
                            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            // External entities in the downloaded file resolve to nothing
                            builder.setEntityResolver(new EntityResolver()
                            {
                                public InputSource resolveEntity(String publicId, String systemId)
                                {
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            // Only the first "d" element is read.
                            Node node = builder.parse(new File(s1)).getElementsByTagName("d").item(0);
                            if (node != null)
                            {
                                NamedNodeMap namednodemap = node.getAttributes();
                                // Each of id, cid, t and url must be present. A missing one
                                // throws, and the outer catch logs it.
                                service.showNotification(namednodemap.getNamedItem("id").getNodeValue(), namednodemap.getNamedItem("cid").getNodeValue(), namednodemap.getNamedItem("t").getNodeValue(), namednodemap.getNamedItem("url").getNodeValue());
                            } else
                            {
                                LogUtils.logError("PushService", "node is null for push info");
                            }
                            // Removed so that a later pass whose download fails does not parse
                            // this notice again.
                            FileUtils.delete(s1);
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                LogUtils.logError("PushService", exception.getMessage());
            }
        }
    }
}
