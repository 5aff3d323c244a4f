package com.elbedor.contentnode.activiti.i18n;

/**
 * Translations of the Elbedor integration, built from the core and custom resource bundles.
 */
public interface TranslationManager {
}
