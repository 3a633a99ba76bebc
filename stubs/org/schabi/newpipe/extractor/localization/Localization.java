// Stand-in for NewPipeExtractor (not served by any registry): the country and language that
// requests ask for, in the argument order of the app's call.
package org.schabi.newpipe.extractor.localization;

public class Localization {
    private final String countryCode;
    private final String languageCode;

    public Localization(String countryCode, String languageCode) {
        this.countryCode = countryCode == null ? "" : countryCode;
        this.languageCode = languageCode == null ? "" : languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
