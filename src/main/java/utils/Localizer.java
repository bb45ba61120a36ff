/*
 * Looks up interface texts in one set of properties, loaded once by the single instance, under
 * keys of the form "<language>.<code>". The language is global and starts as "en", and a missing
 * key gives back the code itself, so "Language_xx" stays "Language_xx".
 */
package utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Translates text codes from strings.properties, whose keys are `language.code`.
 */
public class Localizer {

    public static final Localizer INSTANCE = new Localizer();

    private final Properties texts = new Properties();
    private String language = "en";

    private Localizer() {
        try (InputStream stream = Localizer.class.getResourceAsStream("strings.properties")) {
            this.texts.load(stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String translate(String code) {
        return translate(code, this.language);
    }

    public String translate(String code, String language) {
        // For "fr" and "Language_de" the key looked up is "fr.Language_de".
        return this.texts.getProperty(language + "." + code, code);
    }
}
