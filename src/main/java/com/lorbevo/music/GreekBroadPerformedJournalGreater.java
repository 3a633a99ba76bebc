/*
 * Keeps one shared object holding a language code and two boolean flags. getInstance creates it on
 * first use from the application context. The constructor leaves both flags false and sets the
 * language from the default locale.
 */
package com.lorbevo.music;

import android.content.Context;

import java.util.Locale;

class GreekBroadPerformedJournalGreater {

    public static GreekBroadPerformedJournalGreater instance;

    public String language;
    public boolean isTester;
    public boolean isG;

    public GreekBroadPerformedJournalGreater(Context context) {
        isTester = false;
        isG = false;
        language = DocumentaImagePentiumAddingJournal.get(context, R.string.AnyoneScriptingJialinCheap);
        // This replaces the resource value read on the line above, so language always ends up as
        // the default locale's language code, for example "en".
        language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);

        isTester = false;
    }

    public static synchronized GreekBroadPerformedJournalGreater getInstance(Context context) {
        if (null == instance) {
            // Using the application context means the static instance never holds on to an
            // activity's context.
            instance = new GreekBroadPerformedJournalGreater(context.getApplicationContext());
        }
        return instance;
    }

}
