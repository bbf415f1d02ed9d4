/*
 * Runs a subscription screen on top of the anjlab BillingProcessor. onCreate sets up the
 * processor, the button starts a subscription flow, and the billing callbacks record ownership in
 * a boolean preference through Global. Once billing is initialized, owned purchases are reloaded
 * and the flag is set if the subscription is active, so an earlier purchase is recognised without
 * buying again. Activity results go to the processor first, and the processor is released in
 * onDestroy.
 */
package videodownloader.free.social.all.video.downloader.app.Subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Global;
import videodownloader.free.social.all.video.downloader.app.R;

public class InApp_Subscription_A extends Activity implements BillingProcessor.IBillingHandler {
    BillingProcessor bp;
    Button purchase_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_subscription);

        initlize_billing();

        purchase_btn = (Button) findViewById(R.id.purchase_btn);

        purchase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Puchase_item();
            }
        });

    }


    public void initlize_billing()
    {
        // This activity serves as both the context and the IBillingHandler, so every billing
        // callback below is delivered to this instance.
        bp = new BillingProcessor(InApp_Subscription_A.this, Constants.licencekey, this);
        bp.initialize();
    }




    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        new Global(this).setPrefBoolean(Constants.ispuduct_puchase,true);
        Toast.makeText(InApp_Subscription_A.this, "Item Purchased",Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(InApp_Subscription_A.this, ""+error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {

        // isSubscribed is only checked after a successful reload; this code only ever sets the
        // flag to true and never clears it.
        if (bp.loadOwnedPurchasesFromGoogle()) {
            if (bp.isSubscribed(Constants.product_ID)){
                new Global(this).setPrefBoolean(Constants.ispuduct_puchase,true);
            }
        }


    }




    public void Puchase_item()
    {

        // If the billing service is unavailable, the tap does nothing and shows no message.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            bp.subscribe(InApp_Subscription_A.this,Constants.product_ID);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor consumes results from its own purchase flow, and any other result falls
        // through to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        super.onDestroy();
    }




}
