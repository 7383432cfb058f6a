/*
 * Lazily creates one shared instance under the class lock; initSdk has an empty body.
 */
package com.telsanor.shelln.coren;

import android.content.Context;

public class ErAdManager {

	private static ErAdManager m_this = null;

	private ErAdManager() {
	}

	public synchronized static ErAdManager getInstance() {
		if (m_this == null) {
			m_this = new ErAdManager();
		}
		return m_this;
	}

	public void initSdk(final Context context) {

	}
}
