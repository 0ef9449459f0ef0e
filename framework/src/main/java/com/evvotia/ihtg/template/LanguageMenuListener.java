/*
 * Receives the action command, a language code, of the button actioned in the language menu.
 */
package com.evvotia.ihtg.template;

interface LanguageMenuListener {
    void languageSelected(String language);
}
