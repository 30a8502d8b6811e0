/*
 * Callback receiving a purchase's SKU parsed as a number, plus the purchase.
 */
package com.a.a.a;

import com.a.a.b.Purchase;

public abstract  class GooglePayListener 
{
	public abstract void googlePayFinished(int id,Purchase purchase);
}
