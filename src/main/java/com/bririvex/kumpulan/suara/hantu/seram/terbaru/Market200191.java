/*
 * Opens a store page for the link in the Market200191_sublink string resource. MarketHelper's
 * checks pick Amazon, an alternative store or Google Play, and each branch hands
 * MarketHelper.openLink an app URI and a web fallback.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.widget.Toast;

public class Market200191 {
    public void runIntent(final Context context){
        final String sublink = context.getApplicationContext().getResources().getString(R.string.Market200191_sublink);
        if (MarketHelper.isAmazonMarket()) {
            String packageName = MarketHelper.toAmazonPath(sublink);
            // An empty Amazon name shows a toast instead of opening anything.
            if (packageName.length() > 0)
                MarketHelper.openLink(context, "amzn://apps/" + packageName, "http://www.amazon.com/gp/mas/dl/" + packageName);
            else
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        } else if (MarketHelper.isAlternativeMarket()) {
            String uri = MarketHelper.getAlternativeMarketLink(context, sublink);
            // A null or empty alternative link is skipped without any message.
            if (uri != null && !uri.equals("")) {
                MarketHelper.openLink(context, uri, uri);
            }
        } else {
            String playStoreUrl = null;
            if (sublink.startsWith("details?") || sublink.startsWith("developer?"))
                playStoreUrl = "http://play.google.com/store/apps/" + sublink;
            else if (sublink.startsWith("dev?"))
                playStoreUrl = "https://play.google.com/store/apps/" + sublink;
            else
                playStoreUrl = "http://play.google.com/store/" + sublink;
            MarketHelper.openLink(context, "market://" + sublink, playStoreUrl);
        }
    }
}
