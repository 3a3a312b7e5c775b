// Stand-in for Minecraft's Component: literal and translatable text, resolved through the language
// with Minecraft's %s and %1$s arguments.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args.clone(), true);
    }

    public String getString() {
        if (!translatable) return text;
        String format = Language.getInstance().getOrDefault(text);
        StringBuilder result = new StringBuilder();
        Matcher matcher = FORMAT.matcher(format);
        int next = 0;
        int end = 0;
        while (matcher.find()) {
            result.append(format, end, matcher.start());
            end = matcher.end();
            if (matcher.group(2).equals("%")) {
                result.append('%');
                continue;
            }
            // On an unsupported conversion or an argument index out of range, this returns the key
            // itself, whereas Minecraft's TranslatableContents shows the whole translated format
            // string unformatted.
            if (!matcher.group(2).equals("s")) return text;
            int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
            if (index < 0 || index >= args.length) return text;
            result.append(args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]));
        }
        return result.append(format.substring(end)).toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component component && translatable == component.translatable
                && text.equals(component.text) && Arrays.equals(args, component.args);
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
