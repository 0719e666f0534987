package standin.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * STAND-IN for the Play Store billing service, which cannot be had here. It answers unpaid: no
 * subscription is owned, and a purchase flow ends without a purchase (its result is
 * RESULT_CANCELED).
 */
public class BillingStandIn extends IInAppBillingService.Stub {

    public static final String BUY_ACTION = "standin.billing.BUY";
    /** The store's result for a purchase flow: never bought. */
    public static final int PURCHASE_RESULT = Activity.RESULT_CANCELED;

    private final Context context;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        // Response 0 is the store's OK; the owned list is empty.
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        Intent buy = new Intent(BUY_ACTION).putExtra("sku", sku).putExtra("packageName", packageName);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
