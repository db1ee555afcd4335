/*
 * Runs the push service's endless polling loop. Every 10 seconds it checks that auto push is on
 * and a network is connected, then downloads a timestamp file. Only when that timestamp is recent
 * and differs from the one stored in the "push" preferences does it download a notification XML
 * file. It then shows a notification built from the file's first d element. The stored timestamp
 * is what keeps the same notification from appearing on every pass. A failure at any step is
 * logged, and the loop goes on with the next pass.
 */
package com.calbedor.scga;

import android.content.Context;
import android.text.format.DateUtils;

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

final class PushPoller implements Runnable
{
    final PushService service;

    public PushPoller(PushService pushService)
    {
        service = pushService;
    }

    /**
     * Returns true only when a fresh timestamp was downloaded and recorded. A blank config URL, a
     * missing file, a non-numeric body or any other exception all yield false.
     */
    private boolean checkLptUrl()
    {
        boolean changed;
        changed = false;
        try
        {
            String lptUrl = CsConfigLoader.getValue(service.getApplicationContext(), "notifylpturl");
            if (TextUtils2.isBlank(lptUrl))
            {
                LogUtils.logError("PushService", "notify_lpt_url is null");
            } else
            {
                // The target path is the base directory with a separator suffix, followed by
                // lpt.txt.
                String lptPath = (new StringBuilder(String.valueOf(TextUtils2.appendSuffix(FilePathHelper.getBaseDir(), File.separator)))).append("lpt.txt").toString();
                HttpUtil.download(lptUrl, lptPath);
                if (FileUtils.exists(lptPath))
                {
                    // The preferences handle is kept on the service, so other code reading
                    // service.prefs sees the same file.
                    service.prefs = service.getSharedPreferences("push", Context.MODE_PRIVATE);
                    String lpt = FileUtils.readFile(lptPath, "utf-8");
                    // DAY_IN_MILLIS is 24 hours. A timestamp later than now
                    // also passes, because the difference is then negative. The strings are
                    // compared exactly, so a changed value triggers once.
                    if (System.currentTimeMillis() - Long.parseLong(lpt) <= DateUtils.DAY_IN_MILLIS && !service.prefs.getString("lpt", "0").equals(lpt))
                    {
                        // The timestamp is committed before the notification download. So if that
                        // later step fails, the next pass finds equal strings and does not retry
                        // this timestamp.
                        android.content.SharedPreferences.Editor editor = service.prefs.edit();
                        editor.putString("lpt", lpt);
                        editor.commit();
                        changed = true;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            LogUtils.logError("PushService", exception.getMessage());
        }
        return changed;
    }

    /**
     * The loop has no exit condition. An InterruptedException from sleep is caught and logged like
     * any other exception, so polling continues.
     */
    public final void run()
    {
        while (true)
        {
            try
            {
                service.getApplicationContext();
                // The interval is set to 10000 ms on each pass, so any other value written to
                // service.interval is overwritten before it is used.
                service.interval = Long.valueOf(10000L);
                Thread.sleep(service.interval.longValue());
                // The checks short-circuit in order, so the timestamp download happens only when
                // auto push is on and the network is connected.
                if (WcmSettings.isAutoPush(service.getApplicationContext()) && AppUtils.isNetworkConnected(service.getApplicationContext()) && checkLptUrl())
                {
                    String notifyUrl = CsConfigLoader.getValue(service.getApplicationContext(), "notifyurl");
                    if (!TextUtils2.isBlank(notifyUrl))
                    {
                        String notifyPath = (new StringBuilder(String.valueOf(TextUtils2.appendSuffix(FilePathHelper.getBaseDir(), File.separator)))).append("notify.xml").toString();
                        HttpUtil.download(notifyUrl, notifyPath);
                        if (FileUtils.exists(notifyPath))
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
                            // Only the first d element is used, and any further ones are ignored.
                            // Its id, cid, t and url attributes are passed to showNotification in
                            // that order. A missing attribute throws inside this try, so the outer
                            // catch logs it and the delete below is skipped.
                            Node node = builder.parse(new File(notifyPath)).getElementsByTagName("d").item(0);
                            if (node != null)
                            {
                                NamedNodeMap attributes = node.getAttributes();
                                service.showNotification(attributes.getNamedItem("id").getNodeValue(), attributes.getNamedItem("cid").getNodeValue(), attributes.getNamedItem("t").getNodeValue(), attributes.getNamedItem("url").getNodeValue());
                            } else
                            {
                                LogUtils.logError("PushService", "node is null for push info");
                            }
                            // Deleting the file means a later pass whose download produces no file
                            // cannot show this notification again from the old copy.
                            FileUtils.delete(notifyPath);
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
