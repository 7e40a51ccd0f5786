/*
 * Holds one billing Inventory in a lazily created shared instance, so code without a reference can
 * read what was last stored.
 */
package com.valneno.android.app.vakantieparkchecker.utils;

import com.android.vending.billing.utils.Inventory;

/**
 * Singleton data store for the purpose of storing inventory information.
 *
 */
public final class InventoryStore
{
	private static InventoryStore inventoryStore = null;
	/**
	 * Stays null until setInventory is called, so getInventory returns null before then.
	 */
	private Inventory inventory = null;
	
	private InventoryStore(){}
	
	public static InventoryStore getInstance()
	{
		if (inventoryStore==null)
		{
			inventoryStore = new InventoryStore();
		}
		return inventoryStore;
	}
	
	public Inventory getInventory()
	{
		return this.inventory;
	}
	
	public void setInventory(Inventory inventory)
	{
		this.inventory = inventory;
	}
}
