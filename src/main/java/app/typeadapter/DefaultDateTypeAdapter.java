/*
 * Builds date adapters from either a date and time style pair or a pattern string, and is reached
 * only through DateAdapterFactory, which wraps each new adapter in a factory bound to its date
 * type. Each adapter keeps a list of DateFormat instances: the US-locale format comes first,
 * followed by a default-locale one when the default locale is not US.
 */
package app.typeadapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.PreJava9DateFormatProvider;

@SuppressWarnings("WeakerAccess")
public final class DefaultDateTypeAdapter extends pf.TypeAdapter {

    private final DateAdapterFactory dateFactory;
    private final List formats;

    /**
     * On Java 9 or later the list holds three formats when the default locale is not US and two
     * when it is. A null factory throws NullPointerException.
     */
    private DefaultDateTypeAdapter(DateAdapterFactory factory, int dateStyle, int timeStyle) {
        formats = new ArrayList<>();
        this.dateFactory = Objects.requireNonNull(factory);
        Locale locale = Locale.US;
        formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale));
        if (!Locale.getDefault().equals(locale)) formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        // A third format is added only when JavaVersion.isJava9OrLater() returns true.
        if (JavaVersion.isJava9OrLater()) formats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(dateStyle, timeStyle));
    }

    /**
     * Builds one format when the default locale is US and two otherwise, with no Java version
     * check.
     */
    private DefaultDateTypeAdapter(DateAdapterFactory factory, String datePattern) {
        formats = new ArrayList<>();
        this.dateFactory = Objects.requireNonNull(factory);
        Locale locale;
        formats.add(new SimpleDateFormat(datePattern, locale = Locale.US));
        if (!Locale.getDefault().equals(locale)) formats.add(new SimpleDateFormat(datePattern));
    }

    @Override
    public String toString() {
        // A pattern-based first format shows its pattern, for example
        // DefaultDateTypeAdapter(yyyy-MM-dd); any other format shows its class name.
        DateFormat format = (DateFormat) formats.get(0);
        return (format instanceof SimpleDateFormat) ? ("DefaultDateTypeAdapter(" + ((SimpleDateFormat) format).toPattern() + ")")
                : ("DefaultDateTypeAdapter(" + format.getClass().getSimpleName() + ")");
    }

    @SuppressWarnings("unused")
    public abstract static class DateAdapterFactory {

        /**
         * Needs an empty anonymous subclass because DateAdapterFactory is abstract; the adapters
         * it makes target java.util.Date.
         */
        public static final DateAdapterFactory DEFAULT_FACTORY = new DateAdapterFactory(Date.class) {};

        private final Class dateType;

        protected DateAdapterFactory(Class dateType) {
            this.dateType = dateType;
        }

        private pf.TypeAdapterFactory createAdapter(DefaultDateTypeAdapter adapter) {
            return AdapterFactories.newFactory(dateType, adapter);
        }

        public final pf.TypeAdapterFactory newStyleAdapter(int dateStyle, int timeStyle) {
            return createAdapter(new DefaultDateTypeAdapter(this, dateStyle, timeStyle));
        }

        public final pf.TypeAdapterFactory newPatternAdapter(final String datePattern) {
            return createAdapter(new DefaultDateTypeAdapter(this, datePattern));
        }
    }

}
