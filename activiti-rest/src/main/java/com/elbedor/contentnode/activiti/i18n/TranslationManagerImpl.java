/*
 * Stores the two bundle name lists exactly as the constructor receives them and returns the same
 * list references through getters; nothing here loads, merges or looks up translations.
 */
package com.elbedor.contentnode.activiti.i18n;

import java.util.List;

public class TranslationManagerImpl implements TranslationManager {
	private final List<String> coreBundles;
	private final List<String> customBundles;

	public TranslationManagerImpl(List<String> coreBundles, List<String> customBundles) {
		this.coreBundles = coreBundles;
		this.customBundles = customBundles;
	}

	public List<String> getCoreBundles() {
		return coreBundles;
	}

	public List<String> getCustomBundles() {
		return customBundles;
	}
}
