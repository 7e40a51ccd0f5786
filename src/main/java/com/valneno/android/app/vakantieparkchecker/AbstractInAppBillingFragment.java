/*
 * Drives in-app billing through IabHelper for subclass fragments. onCreate creates the helper and
 * starts async setup, and onIabSetupFinished sends the result to the subclass hooks. isOwnerOf and
 * handleIabPurchaseUpgrade use the helper, so they need setup to have succeeded first. The
 * InventoryStore singleton caches the inventory across screens: queries and purchases write it,
 * and onResume and the purchase path read it. Purchase results come back through onActivityResult
 * into the helper, which then calls onIabPurchaseFinished.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.valneno.android.app.vakantieparkchecker.utils.Constants;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;

import java.util.UUID;

public abstract class AbstractInAppBillingFragment extends Fragment implements IabHelper.OnIabSetupFinishedListener,
                                                                               IabHelper.OnIabPurchaseFinishedListener {

  // In-app billing.
  private IabHelper iabHelper = null;
  
  /**
   * A cached inventory gives the answer at once; otherwise the answer comes later from an async
   * query. If the query fails, no hook is called. The query branch needs a live iabHelper, which
   * handleIabSetupFailure sets to null.
   */
  protected void isOwnerOf(final String sku) {
    InventoryStore inventoryStore = InventoryStore.getInstance();

    // Use the stored inventory if available.
    if (inventoryStore.getInventory() != null) {      
      handleIabOwnerOf(inventoryStore.getInventory().hasPurchase(sku));
    } // Query if the user has purchased the SKU.
    else {
      iabHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          // Query was successful and retrieved inventory.
          if (result != null && result.isSuccess()) {
            // Store the inventory, so other activities know we've got the inventory.
            InventoryStore.getInstance().setInventory(inventory);

            // Caching here lets later isOwnerOf calls and onResume skip the query.
            handleIabOwnerOf(inventory.hasPurchase(sku));    
          } // Unable to retrieve user's inventory.
        } 
      });
    }
  }
  
  /**
   * The already-owned check looks for "pro_upgrade" in the cached inventory, not for the sku
   * argument. With no cached inventory, the purchase flow starts.
   */
  protected void handleIabPurchaseUpgrade(Activity activity, String sku) {
    Inventory inventory = InventoryStore.getInstance().getInventory();
    if (inventory != null &&
        inventory.hasPurchase("pro_upgrade")) {
      handleIabPurchaseAlready();
    } // Launch in-app purchase flow.
    else {
      // The random UUID goes out as the developer payload and is not kept here. Request code 1001
      // tags the purchase result that returns through onActivityResult.
      String payload = UUID.randomUUID().toString();

      // An Activity must be used for the purchase flow.
      iabHelper.launchPurchaseFlow(activity, sku, 1001, this, payload);
    }
  }

  protected void handleIabSetupFailure() {
    // A null helper marks billing as unavailable. onDestroy then skips dispose.
    iabHelper = null;
  }
	
  // Abstract methods to handle purchase results and availability.  
  protected abstract void handleIabOwnerOf(boolean result);
  protected abstract void handleIabPurchaseAlready();
  protected abstract void handleIabPurchaseFailure();
  protected abstract void handleIabPurchaseSuccess(); 
  protected abstract void handleIabSetupSuccess();
     
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);    
    
    // Every activity result is handed to the helper, which finishes a pending purchase flow and
    // calls onIabPurchaseFinished.
    iabHelper.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
 	
    // Setup in-app billing.
  	iabHelper = new IabHelper(getActivity(), Constants.PUBLIC_APP_KEY);
  	// Setup runs asynchronously, and this fragment receives the result in onIabSetupFinished.
  	iabHelper.startSetup(this);
  } 
  
  @Override
  public void onDestroy() {
  	super.onDestroy();
  	
  	// Clean up in-app billing.
  	if (iabHelper != null) {
  		// Disposing releases the helper's billing resources. Setting the field to null prevents a
  		// second dispose.
  		iabHelper.dispose();
  		iabHelper = null;
  	}
  }
    
  /**
   * Purchase finished handler.
   */
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		// Purchase was unsuccessful.
		if (result == null ||
        !result.isSuccess()) {
			handleIabPurchaseFailure();  
		} // Purchase was successful.
		else if (purchase != null &&
             purchase.getSku() != null &&
             purchase.getSku().equals("pro_upgrade")) {
      // The cached inventory is replaced by a new one holding only this purchase, so earlier
      // cached purchases are dropped. A successful purchase with any other SKU calls no hook.
      Inventory inventory = new Inventory();
      inventory.addPurchase(purchase);
      
      InventoryStore.getInstance().setInventory(inventory);
      
			handleIabPurchaseSuccess();
		}
	}
  
  /**
   * Setup finished handler.
   */
	@Override
	public void onIabSetupFinished(IabResult result) {
		// A null result counts as a setup failure.
		if (result == null || !result.isSuccess()) {
			handleIabSetupFailure();
		} 
		else {
			handleIabSetupSuccess();  
		}
	}
  
  @Override
  public void onResume() {
  	super.onResume();
  	
  	InventoryStore inventoryStore = InventoryStore.getInstance();
  	
  	// Only the cache is read here. With no cached inventory nothing happens, and ownership is
  	// found after setup succeeds instead.
  	if (inventoryStore.getInventory() != null &&
  		  inventoryStore.getInventory().hasPurchase("pro_upgrade")) {
  		handleIabOwnerOf(true);
  	}
  }
}
