package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import ie.welsavik.powerball.settings.LotteryApplication;

import java.net.InetAddress;

import logging.AppLog;
import network.NetworkClient;

/**
 * Abstract and holding only static methods, so it is used without an instance.
 */
public abstract class NetworkUtils
{
    
    /**
     * Returns true on the first network reporting CONNECTED. It returns false when the
     * ConnectivityManager, the network array or every entry is not connected.
     */
    public static boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) LotteryApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] infoAvailableNetworks = cm.getAllNetworkInfo();
            if (infoAvailableNetworks != null)
            {
                for (int i = 0; i < infoAvailableNetworks.length; i++)
                {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        AppLog.log("internet connection available");
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    // check connection to server
    public static boolean isServerReachable()
    {
        try
        {
            // Waits up to 8 * 1000 = 8000 ms after the name lookup. The DNS lookup and the probe
            // are blocking network calls and must stay off the main thread.
            // server.url, when set, stands for the host (NetworkClient.resolve).
            String host = Uri.parse(NetworkClient.resolve("https://api.draw-service.example/")).getHost();
            if (InetAddress.getByName(host).isReachable(8 * 1000))
            {
                AppLog.log("connected to server!");
                return true;
            }
            // The host resolved but did not answer within the timeout.
            return false;
        }
        catch (Exception e)
        {
            // Any exception, including a failed name lookup, counts as unreachable.
            AppLog.log("not connected to server!");
            return false;
        }
    }
    
}
