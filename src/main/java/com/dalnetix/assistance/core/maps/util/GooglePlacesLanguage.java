/*
 * Translates between a fixed set of language constants and short code strings such as "en" or
 * "pt-BR", in both directions, with no state of its own. getLanguageCode maps a constant to its
 * code through a switch, and getLanguage maps a code back through a chain of case-insensitive
 * exact comparisons. Both methods fall back to English for null or unmatched input, so neither
 * returns null. For each of the 56 constants, the code getLanguageCode emits is matched by
 * getLanguage back to that same constant, so a new constant needs an entry in both methods to keep
 * that round trip.
 */
package com.dalnetix.assistance.core.maps.util;

/**
 * The Class GooglePlacesLanguage.
 */
public class GooglePlacesLanguage {

    /**
     * The Enum Language.
     */
    public enum Language {

        /** The arabic. */
        ARABIC,
        /** The basque. */
        BASQUE,
        /** The bulgarian. */
        BULGARIAN,
        /** The bengali. */
        BENGALI,
        /** The catalan. */
        CATALAN,
        /** The czech. */
        CZECH,
        /** The danish. */
        DANISH,
        /** The german. */
        GERMAN,
        /** The greek. */
        GREEK,
        /** The english. */
        ENGLISH,
        /** The english_australian. */
        ENGLISH_AUSTRALIAN,
        /** The english_great britain. */
        ENGLISH_GREAT_BRITAIN,
        /** The spanish. */
        SPANISH,
        /** The farsi. */
        FARSI,
        /** The finnish. */
        FINNISH,
        /** The filipino. */
        FILIPINO,
        /** The french. */
        FRENCH,
        /** The galician. */
        GALICIAN,
        /** The gujarati. */
        GUJARATI,
        /** The hindi. */
        HINDI,
        /** The croatian. */
        CROATIAN,
        /** The hungarian. */
        HUNGARIAN,
        /** The indonesian. */
        INDONESIAN,
        /** The italian. */
        ITALIAN,
        /** The hebrew. */
        HEBREW,
        /** The japanese. */
        JAPANESE,
        /** The kannada. */
        KANNADA,
        /** The korean. */
        KOREAN,
        /** The lithuanian. */
        LITHUANIAN,
        /** The latvian. */
        LATVIAN,
        /** The malayalam. */
        MALAYALAM,
        /** The marathi. */
        MARATHI,
        /** The dutch. */
        DUTCH,
        /** The norwegian_nynorsk. */
        NORWEGIAN_NYNORSK,
        /** The norwegian. */
        NORWEGIAN,
        /** The oriya. */
        ORIYA,
        /** The polish. */
        POLISH,
        /** The portuguese. */
        PORTUGUESE,
        /** The portuguese_brazil. */
        PORTUGUESE_BRAZIL,
        /** The portuguese_portugal. */
        PORTUGUESE_PORTUGAL,
        /** The romansch. */
        ROMANSCH,
        /** The romanian. */
        ROMANIAN,
        /** The russian. */
        RUSSIAN,
        /** The slovak. */
        SLOVAK,
        /** The slovenian. */
        SLOVENIAN,
        /** The serbian. */
        SERBIAN,
        /** The swedish. */
        SWEDISH,
        /** The tagalog. */
        TAGALOG,
        /** The tamil. */
        TAMIL,
        /** The telugu. */
        TELUGU,
        /** The thai. */
        THAI,
        /** The turkish. */
        TURKISH,
        /** The ukrainian. */
        UKRAINIAN,
        /** The vietnamese. */
        VIETNAMESE,
        /** The chinese_simplified. */
        CHINESE_SIMPLIFIED,
        /** The chinese_traditional. */
        CHINESE_TRADITIONAL
    }

    /**
     * Gets the language code.
     *
     * @param name the name
     * @return the language code
     */
    public static String getLanguageCode(Language name) {
        // Switching on a null enum would throw NullPointerException, so null is handled before the
        // switch.
        if (name == null) {
            // Recursing with ENGLISH routes the null case through the same table, so it yields
            // "en" and stays in step if the English entry ever changes.
            return getLanguageCode(Language.ENGLISH);
        }

        // Declared without a value; the compiler accepts the return only because every case and
        // the default assign it before break.
        String languageCode;
        // Each of the 56 constants has its own case, so the result depends only on the constant
        // and not on the enum's declaration order.
        switch (name) {
            case ARABIC:              languageCode = "ar"; break;
            case BASQUE:              languageCode = "eu"; break;
            case BULGARIAN:           languageCode = "bg"; break;
            case BENGALI:             languageCode = "bn"; break;
            case CATALAN:             languageCode = "ca"; break;
            case CZECH:               languageCode = "cs"; break;
            case DANISH:              languageCode = "da"; break;
            case GERMAN:              languageCode = "de"; break;
            case GREEK:               languageCode = "el"; break;
            case ENGLISH:             languageCode = "en"; break;
            // Regional variants carry a hyphenated region suffix, so ENGLISH_AUSTRALIAN gives
            // "en-AU" while plain ENGLISH gives "en"; getLanguage keeps the two apart because it
            // compares whole strings.
            case ENGLISH_AUSTRALIAN:  languageCode = "en-AU"; break;
            case ENGLISH_GREAT_BRITAIN:   languageCode = "en-GB"; break;
            case SPANISH:             languageCode = "es"; break;
            case FARSI:               languageCode = "fa"; break;
            case FINNISH:             languageCode = "fi"; break;
            // FILIPINO is the only entry with a three-letter code; every other code here is two
            // letters, optionally followed by a region.
            case FILIPINO:            languageCode = "fil"; break;
            case FRENCH:              languageCode = "fr"; break;
            case GALICIAN:            languageCode = "gl"; break;
            case GUJARATI:            languageCode = "gu"; break;
            case HINDI:               languageCode = "hi"; break;
            case CROATIAN:            languageCode = "hr"; break;
            case HUNGARIAN:           languageCode = "hu"; break;
            case INDONESIAN:          languageCode = "id"; break;
            case ITALIAN:             languageCode = "it"; break;
            // HEBREW maps to "iw", and getLanguage accepts only "iw" for HEBREW, so any other
            // string for it comes back as ENGLISH.
            case HEBREW:              languageCode = "iw"; break;
            case JAPANESE:            languageCode = "ja"; break;
            case KANNADA:             languageCode = "kn"; break;
            case KOREAN:              languageCode = "ko"; break;
            case LITHUANIAN:          languageCode = "lt"; break;
            case LATVIAN:             languageCode = "lv"; break;
            case MALAYALAM:           languageCode = "ml"; break;
            case MARATHI:             languageCode = "mr"; break;
            case DUTCH:               languageCode = "nl"; break;
            // NORWEGIAN_NYNORSK and NORWEGIAN get distinct codes, "nn" and "no", so both survive a
            // round trip through getLanguage.
            case NORWEGIAN_NYNORSK:   languageCode = "nn"; break;
            case NORWEGIAN:           languageCode = "no"; break;
            case ORIYA:               languageCode = "or"; break;
            case POLISH:              languageCode = "pl"; break;
            case PORTUGUESE:          languageCode = "pt"; break;
            // The Portuguese constants yield three different strings, "pt", "pt-BR" and "pt-PT",
            // each matched back to its own constant.
            case PORTUGUESE_BRAZIL:   languageCode = "pt-BR"; break;
            case PORTUGUESE_PORTUGAL: languageCode = "pt-PT"; break;
            case ROMANSCH:            languageCode = "rm"; break;
            case ROMANIAN:            languageCode = "ro"; break;
            case RUSSIAN:             languageCode = "ru"; break;
            case SLOVAK:              languageCode = "sk"; break;
            case SLOVENIAN:           languageCode = "sl"; break;
            case SERBIAN:             languageCode = "sr"; break;
            case SWEDISH:             languageCode = "sv"; break;
            case TAGALOG:             languageCode = "tl"; break;
            case TAMIL:               languageCode = "ta"; break;
            case TELUGU:              languageCode = "te"; break;
            case THAI:                languageCode = "th"; break;
            case TURKISH:             languageCode = "tr"; break;
            case UKRAINIAN:           languageCode = "uk"; break;
            case VIETNAMESE:          languageCode = "vi"; break;
            // The two Chinese constants carry only regional codes, "zh-CN" and "zh-TW"; there is
            // no plain "zh" entry in either direction, so getLanguage("zh") returns ENGLISH.
            case CHINESE_SIMPLIFIED:  languageCode = "zh-CN"; break;
            case CHINESE_TRADITIONAL: languageCode = "zh-TW"; break;
            // With every constant listed above, this branch runs only for a constant added to the
            // enum without a case, and then it yields "en".
            default:                  languageCode = "en";
        }

        // The result is never null: every path assigns a code from the table or "en".
        return languageCode;
    }

    /**
     * Gets the language.
     *
     * @param languageCode the language code
     * @return the language
     */
    public static Language getLanguage(String languageCode) {
        // A null code returns ENGLISH, matching the fallback at the end of the chain, so callers
        // get a usable constant for null or unknown input.
        if (languageCode == null) {
            return Language.ENGLISH;
        }

        // Assigned on every branch, including the final else, so the return always has a constant.
        Language name;
        // equalsIgnoreCase compares the whole string ignoring case, so "AR" and "ar" both give
        // ARABIC; no trimming happens, so "ar " with a trailing space matches nothing and ends as
        // ENGLISH.
        if (languageCode.equalsIgnoreCase("ar")) {
            name = Language.ARABIC;
        } else if (languageCode.equalsIgnoreCase("eu")) {
            name = Language.BASQUE;
        } else if (languageCode.equalsIgnoreCase("bn")) {
            name = Language.BENGALI;
        } else if (languageCode.equalsIgnoreCase("bg")) {
            name = Language.BULGARIAN;
        } else if (languageCode.equalsIgnoreCase("ca")) {
            name = Language.CATALAN;
        } else if (languageCode.equalsIgnoreCase("zh-CN")) {
            // Region codes match in any case, so "ZH-cn" gives CHINESE_SIMPLIFIED just as "zh-CN"
            // does.
            name = Language.CHINESE_SIMPLIFIED;
        } else if (languageCode.equalsIgnoreCase("zh-TW")) {
            name = Language.CHINESE_TRADITIONAL;
        } else if (languageCode.equalsIgnoreCase("hr")) {
            name = Language.CROATIAN;
        } else if (languageCode.equalsIgnoreCase("cs")) {
            name = Language.CZECH;
        } else if (languageCode.equalsIgnoreCase("da")) {
            name = Language.DANISH;
        } else if (languageCode.equalsIgnoreCase("nl")) {
            name = Language.DUTCH;
        } else if (languageCode.equalsIgnoreCase("en")) {
            // Only the exact string "en" reaches ENGLISH here; "en-US" matches no branch and also
            // ends as ENGLISH, but through the final fallback.
            name = Language.ENGLISH;
        } else if (languageCode.equalsIgnoreCase("en-AU")) {
            // The comparison is exact rather than prefix-based, so "en-AU" cannot be taken by the
            // "en" test before it and the order of these branches does not change any result.
            name = Language.ENGLISH_AUSTRALIAN;
        } else if (languageCode.equalsIgnoreCase("en-GB")) {
            name = Language.ENGLISH_GREAT_BRITAIN;
        } else if (languageCode.equalsIgnoreCase("fa")) {
            name = Language.FARSI;
        } else if (languageCode.equalsIgnoreCase("fil")) {
            // "fil" is tested before "fi"; since both comparisons are exact, swapping them would
            // still give FILIPINO for "fil" and FINNISH for "fi".
            name = Language.FILIPINO;
        } else if (languageCode.equalsIgnoreCase("fi")) {
            name = Language.FINNISH;
        } else if (languageCode.equalsIgnoreCase("fr")) {
            name = Language.FRENCH;
        } else if (languageCode.equalsIgnoreCase("gl")) {
            name = Language.GALICIAN;
        } else if (languageCode.equalsIgnoreCase("de")) {
            name = Language.GERMAN;
        } else if (languageCode.equalsIgnoreCase("el")) {
            name = Language.GREEK;
        } else if (languageCode.equalsIgnoreCase("gu")) {
            name = Language.GUJARATI;
        } else if (languageCode.equalsIgnoreCase("iw")) {
            // Matches only "iw", the code getLanguageCode emits for HEBREW, which keeps that pair
            // a round trip.
            name = Language.HEBREW;
        } else if (languageCode.equalsIgnoreCase("hi")) {
            name = Language.HINDI;
        } else if (languageCode.equalsIgnoreCase("hu")) {
            name = Language.HUNGARIAN;
        } else if (languageCode.equalsIgnoreCase("id")) {
            name = Language.INDONESIAN;
        } else if (languageCode.equalsIgnoreCase("it")) {
            name = Language.ITALIAN;
        } else if (languageCode.equalsIgnoreCase("ja")) {
            name = Language.JAPANESE;
        } else if (languageCode.equalsIgnoreCase("kn")) {
            name = Language.KANNADA;
        } else if (languageCode.equalsIgnoreCase("ko")) {
            name = Language.KOREAN;
        } else if (languageCode.equalsIgnoreCase("lv")) {
            name = Language.LATVIAN;
        } else if (languageCode.equalsIgnoreCase("lt")) {
            name = Language.LITHUANIAN;
        } else if (languageCode.equalsIgnoreCase("ml")) {
            name = Language.MALAYALAM;
        } else if (languageCode.equalsIgnoreCase("mr")) {
            name = Language.MARATHI;
        } else if (languageCode.equalsIgnoreCase("no")) {
            name = Language.NORWEGIAN;
        } else if (languageCode.equalsIgnoreCase("nn")) {
            name = Language.NORWEGIAN_NYNORSK;
        } else if (languageCode.equalsIgnoreCase("or")) {
            name = Language.ORIYA;
        } else if (languageCode.equalsIgnoreCase("pl")) {
            name = Language.POLISH;
        } else if (languageCode.equalsIgnoreCase("pt")) {
            // A bare "pt" gives PORTUGUESE, not either regional variant; "pt-br" in lower case
            // still reaches PORTUGUESE_BRAZIL on the next test.
            name = Language.PORTUGUESE;
        } else if (languageCode.equalsIgnoreCase("pt-BR")) {
            name = Language.PORTUGUESE_BRAZIL;
        } else if (languageCode.equalsIgnoreCase("pt-PT")) {
            name = Language.PORTUGUESE_PORTUGAL;
        } else if (languageCode.equalsIgnoreCase("ro")) {
            name = Language.ROMANIAN;
        } else if (languageCode.equalsIgnoreCase("rm")) {
            name = Language.ROMANSCH;
        } else if (languageCode.equalsIgnoreCase("ru")) {
            name = Language.RUSSIAN;
        } else if (languageCode.equalsIgnoreCase("sr")) {
            name = Language.SERBIAN;
        } else if (languageCode.equalsIgnoreCase("sk")) {
            name = Language.SLOVAK;
        } else if (languageCode.equalsIgnoreCase("sl")) {
            name = Language.SLOVENIAN;
        } else if (languageCode.equalsIgnoreCase("es")) {
            name = Language.SPANISH;
        } else if (languageCode.equalsIgnoreCase("sv")) {
            name = Language.SWEDISH;
        } else if (languageCode.equalsIgnoreCase("tl")) {
            name = Language.TAGALOG;
        } else if (languageCode.equalsIgnoreCase("ta")) {
            name = Language.TAMIL;
        } else if (languageCode.equalsIgnoreCase("te")) {
            name = Language.TELUGU;
        } else if (languageCode.equalsIgnoreCase("th")) {
            name = Language.THAI;
        } else if (languageCode.equalsIgnoreCase("tr")) {
            name = Language.TURKISH;
        } else if (languageCode.equalsIgnoreCase("uk")) {
            name = Language.UKRAINIAN;
        } else if (languageCode.equalsIgnoreCase("vi")) {
            name = Language.VIETNAMESE;
        } else {
            // Unknown codes fall back to English
            name = Language.ENGLISH;
        }

        // The result is never null; an unmatched input, an unlisted variant or mismatched spacing
        // all arrive here as ENGLISH.
        return name;
    }
}
